<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
A=[<domino:lastaccessed onfailure="inline"/>]
<domino:form name="f" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002">B=[<domino:setitem onfailure="inline" name="X" datatype="bogus" value="1"/>]
C=[<domino:select onfailure="inline" name="Size" datatype="bogus"><domino:option value="S"/></domino:select>]</domino:form>
D=[<domino:form onfailure="inline" name="g" editmode="sideways">in form</domino:form>]
E=[<domino:form name="h" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0999">in form</domino:form>]<domino:nodocument>none</domino:nodocument>
F=[<domino:form onfailure="inline" name="k" dbname="nosuch.nsf">in form</domino:form>]
G=[<domino:document onfailure="inline" dbname="nosuch.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002">in doc</domino:document>]
