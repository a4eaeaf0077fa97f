<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<% String t = request.getParameter("t");
   if ("request".equals(t)) request.setAttribute("k", lotus.domino.NotesFactory.createSession("", "Bob Reader", "reader"));
   if ("session".equals(t)) session.setAttribute("k", lotus.domino.NotesFactory.createSession("", "Ed Editor", "editor"));
   if ("mgr".equals(t)) session.setAttribute("myMgr", new lotus.domino.taglib.DominoSessionManager(true)); %>
<domino:session onfailure="inline" dojkey="k" sessionmgrkey='<%= t.equals("mgr") || t.equals("nomgr") ? "myMgr" : null %>'>
user=<domino:user/>
<domino:db dbname="sample.nsf" dojkey="d" id="first"/><domino:db dbname="other.nsf" dojkey="d" id="second">db-shared=<%= pageContext.getAttribute("first") == pageContext.getAttribute("second") %></domino:db>
</domino:session>
