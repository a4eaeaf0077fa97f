<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<% String q = request.getParameter("q"); %>
<domino:session user="Jane Admin" password="secret"><domino:db dbname="sample.nsf">
FT:<domino:ftsearch onfailure="inline" query="<%= q %>" sort='<%= request.getParameter("sort") %>' options='<%= request.getParameter("options") %>' max='<%= request.getParameter("max") %>'><domino:docloop><domino:item name="Subject"/>|</domino:docloop><domino:novalues>nothing found</domino:novalues></domino:ftsearch>
VIEW:<domino:view viewname="BySubject" ftsearch="<%= q %>"><domino:docloop><domino:item name="Subject"/>|</domino:docloop><domino:novalues>no entries</domino:novalues></domino:view>
</domino:db></domino:session>
