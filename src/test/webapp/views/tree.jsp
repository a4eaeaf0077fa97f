<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view viewname="ByCategory">
<domino:viewloop>
<domino:categoryentry>CAT <domino:viewitem col="1"/></domino:categoryentry><domino:documententry><domino:indent>..</domino:indent><domino:viewitem col="2"/> <domino:viewitem col="3" format="#0.00"/></domino:documententry>
</domino:viewloop>
</domino:view></domino:db>
