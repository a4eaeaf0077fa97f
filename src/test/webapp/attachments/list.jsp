<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="DominoForm" dbname="sample.nsf" editmode="display">
<domino:attachments name="att"/>
<domino:attachmentlist enabledelete="true" enableconfirm="true"/>
<domino:deleteattachment text="Delete ticked"/>
</domino:form>
