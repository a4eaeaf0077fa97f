<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf">
Selected: <domino:selectedloop viewname="BySubject"><domino:item name="Subject"/>; </domino:selectedloop>
</domino:db>
