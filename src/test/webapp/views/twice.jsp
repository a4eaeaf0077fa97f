<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view viewname="BySubject">
TWICE:<domino:viewloop start="7" count="2"><domino:viewitem col="1"/>|</domino:viewloop><domino:viewloop count="2"><domino:viewitem col="1"/>|</domino:viewloop>
</domino:view>
<domino:view viewname='<%= request.getParameter("v") %>' category='<%= request.getParameter("c") %>' key='<%= request.getParameter("k") %>'><domino:page usepagenumbers='<%= request.getParameter("numbers") %>' rows="3" evaluateonnorows="false">
BODY<domino:viewloop>ROW <domino:viewitem col="2"/></domino:viewloop>
</domino:page><domino:novalues>NOTHING</domino:novalues></domino:view></domino:db>
