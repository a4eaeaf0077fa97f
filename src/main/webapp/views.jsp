<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<html>
<head><title>Views</title></head>
<body>
<h1>Views: show, page through, select</h1>
<domino:db dbname="sample.nsf">

<h2>A categorized view (ByCategory), responses indented under their parent</h2>
<table border="1">
<domino:view viewname="ByCategory">
<domino:viewloop>
<tr><domino:categoryentry><td colspan="2"><b><domino:viewitem col="1"/></b></td></domino:categoryentry>
<domino:documententry><td><domino:indent>&nbsp;&nbsp;&nbsp;</domino:indent><domino:viewitem col="2"/></td><td><domino:viewitem col="3" format="#0.00"/></td></domino:documententry></tr>
</domino:viewloop>
</domino:view>
</table>

<h2>A key: the prices of BySubject documents starting with "<%= request.getParameter("key") == null ? "Orange" : request.getParameter("key") %>"</h2>
<form method="GET" action="views.jsp"><input name="key" value=""> <input type="submit" value="Look up"></form>
<domino:view viewname="BySubject" key="<%= request.getParameter(\"key\") == null ? \"Orange\" : request.getParameter(\"key\") %>">
<ul><domino:viewloop><li><domino:viewitem col="1"/>: <domino:viewitem col="3" format="#0.00"/></li></domino:viewloop></ul>
<domino:novalues><p>No document matches this key.</p></domino:novalues>
</domino:view>

<h2>Page numbers (BySubject, 3 rows a page)</h2>
<domino:view viewname="BySubject">
<domino:page rows="3" name="np" id="pi">
<ol><domino:viewloop><li><domino:viewitem col="1"/> (<domino:viewitem col="2"/>)</li></domino:viewloop></ol>
<p><domino:pagefirst/> <domino:pageprev/> <domino:pagenext/> <domino:pagelast/> | <domino:pagebar/>
| page <%= ((lotus.domino.taglib.PageInfo) pageContext.getAttribute("pi")).getPage() %> of <%= ((lotus.domino.taglib.PageInfo) pageContext.getAttribute("pi")).getPageCount() %></p>
</domino:page>
</domino:view>

<h2>Paging on the top and bottom entries (ByCategory, 4 rows a page)</h2>
<domino:view viewname="ByCategory">
<domino:page rows="4" usepagenumbers="false" name="ap">
<ul><domino:viewloop><li><domino:categoryentry><b><domino:viewitem col="1"/></b></domino:categoryentry><domino:documententry><domino:indent>&nbsp;&nbsp;&nbsp;</domino:indent><domino:viewitem col="2"/></domino:documententry></li></domino:viewloop></ul>
<p><domino:pagefirst/> <domino:pageprev/> <domino:pagenext/> <domino:pagelast/></p>
</domino:page>
</domino:view>

<h2>Select entries (BySubject)</h2>
<domino:view viewname="BySubject" enableselect="true">
<domino:viewloop><domino:selectentry/> <domino:viewitem col="1"/><br></domino:viewloop>
<input type="submit" value="Select">
<p>Selected: <domino:selectedloop><domino:item name="Subject"/>; </domino:selectedloop></p>
</domino:view>

</domino:db>
</body>
</html>
