<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<html>
<head><title>Domino tag library</title></head>
<body>
<h1>Domino tag library</h1>
<domino:session user="Jane Admin" password="secret">
<p>Signed in as <b><domino:user/></b>.</p>
<domino:db dbname="sample.nsf">
<h2>Documents of the view BySubject</h2>
<table border="1">
<tr><th>Subject</th><th>Category</th><th>Price</th></tr>
<domino:view viewname="BySubject">
<domino:viewloop count="5">
<tr><td><domino:viewitem col="1"/></td><td><domino:viewitem col="2"/></td><td><domino:viewitem col="3"/></td></tr>
</domino:viewloop>
</domino:view>
</table>
</domino:db>
</domino:session>
<h2>More examples</h2>
<ul>
<li><a href="views.jsp">Views: categories, paging, selecting entries</a></li>
<li><a href="search.jsp">Document loops, full-text search, select lists</a></li>
<li><a href="documents.jsp">Documents and forms</a></li>
<li><a href="validation.jsp">Form validation</a></li>
<li><a href="attachments.jsp">Attachments and the upload servlet</a></li>
<li><a href="formula.jsp">Formulas, mail and agents</a></li>
<li><a href="util.jsp">Utility tags</a></li>
<li><a href="sessions.jsp">Sessions, access levels, Sametime links</a></li>
</ul>
</body>
</html>
