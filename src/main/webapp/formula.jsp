<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<%! static String p(javax.servlet.ServletRequest r, String n, String d) { String v = r.getParameter(n); return v == null ? d : v; } %>
<% String doc = p(request, "doc", "8A1E5C0F3B2D4E6F8A1E5C0F3B2D0001").replaceAll("\\W", ""), f = p(request, "f", "Subject + \" costs \" + @Text(Price * 2)"); %>
<html>
<head><title>Formulas, mail and agents</title></head>
<body>
<h1>Formulas, mail and agents</h1>
<domino:session user="Jane Admin" password="secret">
<domino:db dbname="sample.nsf">
<h2>Formulas</h2>
<p>@UpperCase("jane") + " " + @Text(6 * 7) gives <b><domino:formula>@UpperCase("jane") + " " + @Text(6 * 7)</domino:formula></b>;
"a" : "b" : "c" gives <b><domino:formula>"a" : "b" : "c"</domino:formula></b>;
@Name([Abbreviate]; @UserName) gives <b><domino:formula>@Name([Abbreviate]; @UserName)</domino:formula></b>.</p>
<% if ("Run MarkDone".equals(request.getParameter("op"))) { %><domino:runagent name="MarkDone" unid="<%= doc %>"/><% } %>
<form method="post">
<p>Document <select name="doc"><domino:view viewname="BySubject"><domino:viewloop>
<option value="<domino:unid/>"><domino:viewitem col="1"/> (<domino:item name="Status"/>)</option>
</domino:viewloop></domino:view></select><script>document.forms[0].doc.value = "<%= doc %>";</script>
formula <input name="f" size="50" value="<%= f.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>">
<input type="submit" name="op" value="Evaluate"> <input type="submit" name="op" value="Run MarkDone"></p>
</form>
<domino:document unid="<%= doc %>">
<p><domino:item name="Subject"/>: <b><domino:formula onfailure="inline"><%= f %></domino:formula></b>, Status <b><domino:item name="Status"/></b></p>
</domino:document>
<h2>Mail</h2>
<form method="post">
<p>To <input name="to" value="ann@example.com, bob@example.com"> Subject <input name="subject" value="Hello">
<input name="body" value="Plain text body"> <input type="submit" name="op" value="Send"></p>
</form>
<% if ("Send".equals(request.getParameter("op"))) { %>
<domino:mailto to="<%= request.getParameter(\"to\") %>" subject="<%= request.getParameter(\"subject\") %>" importance="high"><%= request.getParameter("body") %></domino:mailto>
<% } %>
</domino:db>
<p>Messages delivered to mail.box:</p>
<table border="1"><tr><th>To</th><th>Recipients</th><th>Subject</th><th>From</th><th>Body</th></tr>
<domino:db dbname="mail.box"><domino:view viewname="Messages"><domino:viewloop>
<tr><td><domino:viewitem col="1"/></td><td><domino:item name="Recipients"/></td><td><domino:viewitem col="2"/></td><td><domino:viewitem col="3"/></td><td><domino:item name="Body"/></td></tr>
</domino:viewloop></domino:view></domino:db>
</table>
</domino:session>
</body>
</html>
