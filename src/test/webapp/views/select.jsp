<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view viewname="BySubject" enableselect="true">
<domino:viewloop count="4">
<domino:selectentry/> <domino:viewitem col="1"/>
</domino:viewloop>
Selected: <domino:selectedloop><domino:item name="Subject"/>; </domino:selectedloop>
</domino:view></domino:db>
