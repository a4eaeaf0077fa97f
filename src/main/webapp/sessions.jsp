<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<%@ taglib uri="urn:domino-taglib:st" prefix="st" %>
<html>
<head><title>Sessions, databases and access levels</title></head>
<body>
<h1>Sessions, databases and access levels</h1>
<p>Each row opens a session as one user (<code>domino:session</code>), the database <code>sample.nsf</code>
(<code>domino:db</code>), and shows which access-level tags include their body.</p>
<table border="1">
<tr><th>User</th><th>reader</th><th>author</th><th>editor</th><th>designer</th><th>manager</th><th>docauthor of "Orange marmalade"</th></tr>
<% String[][] users = {{"Jane Admin", "secret"}, {"Ed Editor", "editor"}, {"Bob Reader", "reader"}};
   for (String[] u : users) { %>
<domino:session user="<%= u[0] %>" password="<%= u[1] %>">
<domino:db dbname="sample.nsf">
<tr><td><domino:user/></td>
<td><domino:reader>yes</domino:reader></td><td><domino:author>yes</domino:author></td><td><domino:editor>yes</domino:editor></td>
<td><domino:designer>yes</domino:designer></td><td><domino:manager>yes</domino:manager></td>
<td><domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0001"><domino:docauthor>may edit</domino:docauthor><domino:docauthor is="false">may not edit</domino:docauthor></domino:document></td></tr>
</domino:db>
</domino:session>
<% } %>
</table>
<h2>Mistakes the library reports</h2>
<p>A wrong password: <domino:session onfailure="inline" user="Ed Editor" password="wrong">not shown</domino:session></p>
<p>An unknown database: <domino:db onfailure="inline" dbname="nosuch.nsf">not shown</domino:db></p>
<h2>Sametime links</h2>
<p>With <a href="sessions.jsp?stserver=st.example.com">?stserver=st.example.com</a> the page writes the Sametime
server's stylesheet, script and links (see the page source); without it, none of that.</p>
<st:session user="Jane Admin" password="secret">
<st:link userid="CN=Ed Editor/O=Sample" showicon="true">Ed Editor</st:link>
</st:session>
</body>
</html>
