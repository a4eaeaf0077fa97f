<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session user="Jane Admin" password="secret"><domino:db dbname="sample.nsf">
<domino:dbselect name="k" view="BySubject" key="Orange" displayitem="Subject"/>
<domino:dbselect name="c" view="ByCategory" category="Tools" displayitem="Subject" valueitem="Price"> </domino:dbselect>
<domino:dbselect name="q" view="BySubject" query="baking" max="2" formula="@UpperCase(Subject)"> </domino:dbselect>
<domino:dbselect name="s" view="BySubject" key="H" displayitem="Subject" valueitem="Category" selected="Tools"> </domino:dbselect>
<domino:dbselect name="p" view="ByCategory" category="Tools" formula="Price"> </domino:dbselect>
<% if (request.getParameter("more") != null) { %><domino:dbselect name="all" max="3" displayitem="Subject"> </domino:dbselect>
<domino:dbselect name="sub" view="ByStatus" category="Fruit" displayitem="Subject"> </domino:dbselect><% } %>
</domino:db></domino:session>
