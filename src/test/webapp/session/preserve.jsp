<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<% lotus.domino.taglib.DominoCmd.addPreserveValue(pageContext, "s1", "one", PageContext.SESSION_SCOPE);
   lotus.domino.taglib.DominoCmd.addPreserveValue(pageContext, "s2", "two", PageContext.SESSION_SCOPE); %>
<domino:preserve name="q"/>
<domino:db dbname="sample.nsf"><domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002">
link[<domino:formlink href="show.jsp">edit</domino:formlink>]
</domino:document></domino:db>
<domino:form name="f1" dbname="sample.nsf" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002"></domino:form>
