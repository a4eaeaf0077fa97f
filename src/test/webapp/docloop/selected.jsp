<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session user="Jane Admin" password="secret"><domino:db dbname="sample.nsf">
<domino:view viewname="BySubject" enableselect="true"><domino:viewloop count="3"><domino:selectentry/><domino:viewitem col="1"/>
</domino:viewloop></domino:view>
SEL:<domino:selectedloop viewname="BySubject"><domino:item name="Subject"/>|</domino:selectedloop>
</domino:db></domino:session>
