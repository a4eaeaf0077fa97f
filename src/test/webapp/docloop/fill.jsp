<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session user="Jane Admin" password="secret">
<domino:form name="f" dbname="sample.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0007" editmode="edit">
<domino:dbselect name="Pick" view="BySubject" key="Orange" displayitem="Subject"><domino:dbfill target="Cost" dbfield="Price"/><domino:dbfill target="Group">Category</domino:dbfill></domino:dbselect>
<domino:input name="Cost"/> <domino:input name="Group"/>
<domino:select name="Size"><domino:option value="S">Small<domino:fill target="Note" value="fits a pocket"/></domino:option><domino:option value="L">Large<domino:fill target="Note">needs a van</domino:fill></domino:option></domino:select>
</domino:form></domino:session>
