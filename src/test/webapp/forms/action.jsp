<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="a" viewname="ByDue">
<domino:serverevent event="QuerySave"><domino:setitem name="Stamp" value="checked"/></domino:serverevent>
<domino:serverevent event="QueryClose">closing</domino:serverevent>
<domino:serverevent event="OnAction" for="Done"><domino:setitem name="Status" value="Done"/><domino:savenow/>marked</domino:serverevent>
<domino:action name="Done" text="Mark done"/>
Status=[<domino:item name="Status"/>] Stamp=[<domino:item name="Stamp"/>]
<domino:input name="Subject"/>
</domino:form>
