<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<% String u = request.getParameter("u"), d = request.getParameter("d"); %>
<domino:session><domino:db dbname="sample.nsf">
<% if (u != null) { %><domino:runagent name="MarkDone" unid="<%= u %>"/><% } %>
<% if (d != null) { %><domino:document unid="<%= d %>"><domino:runagent name="MarkDone"/></domino:document><% } %>
<% if (request.getParameter("all") != null) { %><domino:runagent name="MarkDone"/><% } %>
<domino:view viewname="BySubject"><domino:viewloop>
<p><domino:viewitem col="1"/>=<domino:item name="Status"/></p></domino:viewloop></domino:view>
</domino:db></domino:session>
