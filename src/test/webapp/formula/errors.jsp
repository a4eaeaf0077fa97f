<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
F[<domino:formula onfailure="inline">1 + 1</domino:formula>]
<domino:session><domino:db dbname="sample.nsf">
A[<domino:runagent onfailure="inline" name="NoSuchAgent"/>]
M[<domino:mailto onfailure="inline" to="z@example.com" subject="Rtf" encoding="text/rtf">x</domino:mailto>]
</domino:db></domino:session>
