<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<% String t = request.getParameter("t"); %>
<% if ("preset".equals(t)) { %><domino:preset dbname="other.nsf" user="Ed Editor" password="editor"/><% } %>
<% if ("default".equals(t)) { %><domino:default scope="session" dbname="other.nsf" user="Bob Reader" password="reader"/><% } %>
<domino:db id="db">
<domino:user/> in <%= ((lotus.domino.Database) pageContext.getAttribute("db")).getView("Notes") != null ? "other.nsf" : "sample.nsf" %>
</domino:db>
