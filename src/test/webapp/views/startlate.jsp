<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view viewname="BySubject">
<domino:page start="1" usepagenumbers="false" rows="4">
<domino:viewloop>
ROW <domino:viewitem col="1"/>
</domino:viewloop>
<domino:pagenext/>
</domino:page>
</domino:view></domino:db>
