<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<% String q = request.getParameter("q") == null ? "orange" : request.getParameter("q"); %>
<html>
<head><title>Document loops, full-text search, select lists</title></head>
<body>
<h1>Document loops, full-text search, select lists</h1>
<domino:session user="Jane Admin" password="secret">
<domino:db dbname="sample.nsf">
<h2>Full-text search</h2>
<form method="get"><input name="q" value="<%= q.replace("\"", "&quot;") %>"> <input type="submit" value="Search"> (try orange, bread, baking)</form>
<ul>
<domino:ftsearch query="<%= q %>" sort="datedescending">
<domino:docloop><li><domino:item name="Subject"/> (<domino:item name="Category"/>)</li></domino:docloop>
<domino:novalues><li>No document contains that.</li></domino:novalues>
</domino:ftsearch>
</ul>
<h2>The three dearest topics (view ByPrice, descending)</h2>
<ul>
<domino:view viewname="ByPrice"><domino:docloop direction="descending" count="3"><li><domino:item name="Subject"/>: <domino:item name="Price"/></li></domino:docloop></domino:view>
</ul>
<h2>Responses to "Apple pie"</h2>
<ul>
<domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002"><domino:responses><domino:docloop><li><domino:item name="Subject"/></li></domino:docloop></domino:responses></domino:document>
</ul>
</domino:db>
<h2>Select list from a view, filling other fields</h2>
<p>Pick a Fruit topic: its price and status fill the fields below.</p>
<domino:form name="pickform" dbname="sample.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0007" editmode="edit">
<domino:dbselect name="Pick" view="ByStatus" category="Fruit" displayitem="Subject"><domino:dbfill target="Cost" dbfield="Price"/><domino:dbfill target="State" dbfield="Status"/></domino:dbselect>
Price: <domino:input name="Cost"/> Status: <domino:input name="State"/>
</domino:form>
</domino:session>
</body>
</html>
