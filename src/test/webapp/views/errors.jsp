<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf">
A:<domino:view onfailure="inline" viewname="NoSuchView">body</domino:view>
B:<domino:view onfailure="inline" viewname="BySubject" key="x" keytype="bogus"><domino:viewloop count="1">R</domino:viewloop></domino:view>
</domino:db>
