<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<% String d = request.getParameter("d"); Object prev = session.getAttribute("remote" + d); %>
<domino:session duration="<%= d %>" id="outer"><domino:session duration="<%= d %>" id="inner">
nested-shared=<%= pageContext.getAttribute("outer") == pageContext.getAttribute("inner") %>
</domino:session></domino:session>
<domino:session host="remote.example.com" user="Bob Reader" password="reader" duration="<%= d %>" id="r">
<% session.setAttribute("remote" + d, pageContext.getAttribute("r")); %>
remote-kept=<%= prev == pageContext.getAttribute("r") %>
</domino:session>
