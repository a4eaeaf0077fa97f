<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view viewname="BySubject" key='<%= request.getParameter("k") %>'>
<domino:page rows="2" usepagenumbers="false" viewasdocuments="true">
<domino:docloop>
ROW <domino:item name="Subject"/>
</domino:docloop>
</domino:page>
</domino:view></domino:db>
