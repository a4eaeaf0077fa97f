<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<html>
<head><title>Documents and forms</title></head>
<body>
<h1>Documents and forms</h1>
<p>Open a topic below, then edit, save, delete, create a new topic or a response, or move to the next or previous topic of the view BySubject.</p>
<domino:form name="topic" schema="Topic" viewname="BySubject">
<p><domino:editmode>Editing</domino:editmode><domino:displaymode>Showing</domino:displaymode> document <domino:unid/></p>
<table>
<tr><td>Subject</td><td><domino:input name="Subject" size="40"/></td></tr>
<tr><td>Category</td><td><domino:radio name="Category" value="Books"/> Books <domino:radio name="Category" value="Fruit"/> Fruit <domino:radio name="Category" value="Tools"/> Tools</td></tr>
<tr><td>Price</td><td><domino:input name="Price" datatype="number"/></td></tr>
<tr><td>Due</td><td><domino:input name="Due" datatype="date" format="yyyy-MM-dd"/></td></tr>
<tr><td>Status</td><td><domino:select name="Status"><domino:option value="Open"/><domino:option value="Done"/></domino:select></td></tr>
<tr><td>Tags</td><td><domino:input name="Tags" multivalue="true" mvdisplayseparator="comma"/></td></tr>
<tr><td>Body</td><td><domino:richtext name="Body" control="rthtml"/></td></tr>
</table>
<p><domino:editdoc/> <domino:savedoc/> <domino:newdoc/> <domino:newdoc asresponse="true" text="New response"/>
<domino:deletedoc/> <domino:prevdoc/> <domino:nextdoc/></p>
</domino:form>
<domino:nodocument><p>No such document.</p></domino:nodocument>
<h2>Topics</h2>
<ul>
<domino:view viewname="BySubject">
<domino:viewloop><li><a href="documents.jsp?unid=<domino:unid/>"><domino:viewitem col="1"/></a></li></domino:viewloop>
</domino:view>
</ul>
<h2>Profile document</h2>
<domino:profiledocument profilename="Settings">
<p>Shared setting Color: <domino:profileitem name="Color"/></p>
</domino:profiledocument>
</body>
</html>
