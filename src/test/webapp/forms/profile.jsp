<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:profiledocument profilename="Settings" profileuser="CN=Jane Admin/O=Sample" id="p">
<% String v = request.getParameter("color");
   if (v != null) { lotus.domino.Document p = (lotus.domino.Document) pageContext.getAttribute("p");
                    p.replaceItemValue("Color", v); p.save(true); } %>
Color=[<domino:profileitem name="Color"/>] Item=[<domino:item name="Color"/>]
</domino:profiledocument>
<domino:profiledocument profilename="Settings">Shared=[<domino:profileitem name="Color"/>]
<% if (request.getParameter("shared") != null) { %><domino:setitem name="Color" value='<%= request.getParameter("shared") %>'/><domino:savenow/><% } %>Item=[<domino:item name="Color"/>]</domino:profiledocument>
