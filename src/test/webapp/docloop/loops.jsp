<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session user="Jane Admin" password="secret"><domino:db dbname="sample.nsf">
DB:<domino:docloop count="3"><domino:item name="Subject"/>|</domino:docloop>
TWO:<domino:docloop start="3" count="1"><domino:item name="Subject"/>|</domino:docloop><domino:docloop count="1"><domino:item name="Subject"/>|</domino:docloop>
VIEW:<domino:view viewname="BySubject"><domino:docloop start="2" count="2" id="d"><domino:item name="Subject"/>=<%= ((lotus.domino.Document) pageContext.getAttribute("d")).getUniversalID().substring(28) %>|</domino:docloop></domino:view>
DESC:<domino:view viewname="ByPrice"><domino:docloop direction="descending" count="2"><domino:item name="Subject"/>|</domino:docloop></domino:view>
FT:<domino:ftsearch query="orange"><domino:docloop><domino:item name="Subject"/>|</domino:docloop></domino:ftsearch>
PAGE:<domino:view viewname="ByCategory"><domino:page rows="2" viewasdocuments="true"><domino:docloop><domino:item name="Subject"/>|</domino:docloop></domino:page></domino:view>
RESP:<domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002"><domino:responses max="1"><domino:docloop><domino:item name="Subject"/>|</domino:docloop></domino:responses></domino:document>
<% if (request.getParameter("inline") != null) { %>INLINE:<domino:view viewname="BySubject"><domino:page onfailure="inline" name="p2" rows="2"><domino:docloop><domino:item name="Subject"/>|</domino:docloop></domino:page></domino:view><% } %>
</domino:db></domino:session>
