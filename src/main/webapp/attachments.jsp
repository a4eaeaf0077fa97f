<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<html>
<head><title>Attachments</title></head>
<body>
<h1>Attachments of "Orange marmalade"</h1>
<p>The upload control is an ActiveX object; without it, post files to UploadHandler
(multipart, tagaction=upload, dbname, unid), e.g.
<code>curl -c c http://localhost:8080/attachments.jsp</code> then <code>curl -b c -F f1=@a.txt -F f2=@b.png "http://localhost:8080/UploadHandler?tagaction=upload&amp;dbname=sample.nsf&amp;unid=8A1E5C0F3B2D4E6F8A1E5C0F3B2D0001"</code>.</p>
<domino:form name="DominoForm" dbname="sample.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0001" editmode="display">
<domino:attachments name="att"/>
<domino:attachmentlist enabledelete="true" enableconfirm="true"/>
<domino:deleteattachment text="Delete ticked attachments"/>
</domino:form>
<script>
// No browser here runs the ActiveX upload control: let the form submit without it.
var att = document.getElementById("att");
if (att && !att.Attachment_UploadFiles) { att.Attachment_UploadFiles = function() {}; att.Attachment_Times = ""; }
</script>
</body>
</html>
