<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="f" schema="Memo" clientvalidate="true">
<domino:input name="S" clientvalidate="onsubmit"/>
<domino:validaterange name="S" type="string" min="b" max="d" message="s"/>
<domino:validaterange name="S" type="string" min="b" max="d" casesensitive="true" message="s"/>
</domino:form>
