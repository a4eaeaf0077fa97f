<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="DominoForm" dbname="sample.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0003">
<domino:deleteattachment onfailure="inline" text="Delete"/>
<domino:attachments/>
</domino:form>
