<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:view viewname="BySubject"><domino:viewloop>[<domino:viewitem col="1"/>]</domino:viewloop></domino:view>
