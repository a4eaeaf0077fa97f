<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:preserve name="cat" value="Fruit"/><domino:preserve name="mode"/>
<domino:db dbname="sample.nsf">
<domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0101">
link[<domino:formlink href="edit.jsp">edit</domino:formlink>|<domino:formlink href="edit.jsp" asresponse="true">reply</domino:formlink>|<domino:parentlink href="show.jsp">up</domino:parentlink>]
</domino:document>
<domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002">top[<domino:parentlink href="show.jsp" showdisabled="true">up</domino:parentlink>]</domino:document>
<domino:form name="f1" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002" viewname="BySubject">
img[<domino:docnavimg type="E" enabled="edit.gif" disabled="edit-off.gif" alttext="Edit"/>|<domino:docnavimg type="S" showdisabled="true" enabled="save.gif" disabled="save-off.gif" alttext="Save"/>|<domino:docnavimg type="N" enabled="next.gif" disabled="next-off.gif" alttext="Next"/>]
bad[<domino:docnavimg onfailure="inline" type="X" enabled="x.gif"/>]
</domino:form>
</domino:db>
