<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session>
A[<domino:formula>@UpperCase("ab") + "-" + @Text(2 + 3)</domino:formula>]
B[<domino:formula id="r">"x" : "y"</domino:formula><%= pageContext.getAttribute("r") %>]
<domino:db dbname="sample.nsf"><domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0003">
C[<domino:formula>Subject + " " + @If(Price > 5; "dear"; "cheap")</domino:formula>]
D[<domino:formula format="0.00">Price * 2</domino:formula>]
</domino:document></domino:db>
</domino:session>
