<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view onfailure="inline" viewname="NoSuchView">body</domino:view></domino:db>
