<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view>
<domino:page rows="4" usepagenumbers="false">
<domino:viewloop>
ROW <domino:viewitem col="1"/>|<domino:viewitem col="2"/>
</domino:viewloop>
<domino:pagefirst/> <domino:pageprev/> <domino:pagenext/> <domino:pagelast/>
</domino:page>
</domino:view></domino:db>
