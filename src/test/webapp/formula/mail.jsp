<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session>
<% if (request.getParameter("to") != null) { %>
<domino:db dbname="sample.nsf"><domino:mailto to="<%= request.getParameter(\"to\") %>" cc="cc@example.com" bcc="b1@example.com; b2@example.com" subject="<%= request.getParameter(\"subject\") %>" importance="high" returnreceipt="true" encoding="<%= request.getParameter(\"enc\") %>"><%= request.getParameter("body") %></domino:mailto></domino:db>
<% } %>
<domino:db dbname="mail.box"><domino:view viewname="Messages"><domino:viewloop>
<p><domino:viewitem col="2"/>|<domino:item name="Recipients"/>|<domino:item name="CopyTo"/>|<domino:viewitem col="3"/>|<domino:item name="Importance"/>|<domino:item name="DeliveryPriority"/>|<domino:item name="ReturnReceipt"/>|<domino:item name="Body"/></p>
</domino:viewloop></domino:view></domino:db>
</domino:session>
