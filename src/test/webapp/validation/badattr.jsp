<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="f" schema="Memo">
W[<domino:validatewith onfailure="inline" name="W" operation="XX" message="w"/>]
L[<domino:validatelength onfailure="inline" name="L" message="l"/>]
</domino:form>
