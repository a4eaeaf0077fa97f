<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session user="Jane Admin" password="secret">
<domino:form name="f" dbname="sample.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0008" editmode="edit">
Related=<domino:item name="Related"/>;
<domino:dbselect name="Related" view="BySubject" key="Orange" displayitem="Subject"/>
<% if (request.getParameter("bad") != null) { %><domino:dbselect onfailure="inline" name="Kind" datatype="sideways" view="BySubject" key="H" displayitem="Subject"> </domino:dbselect><% } %>
</domino:form></domino:session>
