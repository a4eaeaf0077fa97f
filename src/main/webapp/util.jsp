<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<%@ taglib uri="urn:domino-taglib:util" prefix="util" %>
<html>
<head><title>Utility tags</title></head>
<body>
<h1>Utility tags</h1>
<domino:preserve name="cat"/>
<form method="GET" action="util.jsp">Category: <input name="cat" value="<util:format value="${param.cat}"/>"> <input type="submit" value="Show"></form>
<h2>Conditionals</h2>
<p><util:if isnull="cat">No category asked for.</util:if><util:elseif paramblank="cat">The category is blank.</util:elseif><util:else>Category asked for.</util:else>
<util:switch ignorecase="true" value="${param.cat}"><util:case value="fruit">Fruit is sweet.</util:case><util:case value="tools">Tools are handy.</util:case><util:case value="books">Books are read.</util:case><util:default>Try Fruit, Tools or Books.</util:default></util:switch></p>
<p><domino:session><domino:ifcapability dominoversion="170">The server is at least at version 170 (@Version).</domino:ifcapability></domino:session>
<domino:ifcapability taglibversion="3.0" is="false">This library is older than 3.0.</domino:ifcapability></p>
<h2>Formatting and messages</h2>
<table border="1"><tr><th>Subject</th><th>Price</th></tr>
<domino:db dbname="sample.nsf"><domino:view viewname="ByPrice"><domino:viewloop count="4">
<tr><td><domino:viewitem col="2"/></td><td><util:format type="double" format="#,##0.00" onfailure="inline"><domino:viewitem col="1"/></util:format></td></tr>
</domino:viewloop></domino:view></domino:db></table>
<p><util:format type="javadate" format="EEEE d MMMM yyyy" value="2026-12-24"/> |
<domino:msg bundle="sample.messages" msgkey="greeting" arg0="Jane" arg1="9"/> |
<util:converttag value="caf%C3%A9+au+lait"/></p>
<h2>Your browser</h2>
<p><util:browsertag value="browser"/> supports frames: <util:browsertag supports="frames"/>, VBScript: <util:browsertag supports="vbscript"/></p>
<h2>Links that keep the category</h2>
<domino:db dbname="sample.nsf"><domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0101">
<p><domino:formlink href="util.jsp">Open "<domino:item name="Subject"/>"</domino:formlink> -
<domino:parentlink href="util.jsp">its parent</domino:parentlink></p></domino:document></domino:db>
<domino:form name="nav" dbname="sample.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002" viewname="BySubject">
<p><domino:docnavimg type="P" showdisabled="true" enabled="prev.gif" disabled="prev-off.gif" alttext="Previous"/>
<domino:docnavimg type="N" showdisabled="true" enabled="next.gif" disabled="next-off.gif" alttext="Next"/></p>
</domino:form>
<h2>Errors written into the page</h2>
<p><util:format onfailure="inline" type="bogus" value="3"/></p>
</body>
</html>
