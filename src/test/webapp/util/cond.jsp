<%@ taglib uri="urn:domino-taglib:util" prefix="util" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
if[<util:if condition="${param.c}">yes</util:if><util:else>no</util:else>]
chain[<util:if isnull="v">null</util:if><util:elseif paramblank="v">blank</util:elseif><util:elseif><util:condition>${param.v == 'apple'}</util:condition>apple</util:elseif><util:else>other</util:else>]
excl[<util:if condition="1" trueaction="exclude">shown</util:if><util:else>excluded</util:else>]
any[<util:if isblank="*">some blank</util:if><util:else>none blank</util:else>]
browser[<util:if browser="explorer">IE</util:if><util:elseif browser="navigator">other browser</util:elseif>]
role[<util:if inrole="admin">admin</util:if><util:else>no role</util:else>]
switch[<util:switch value="${param.v}"><util:case value="apple">apple</util:case><util:case value="pear">pear</util:case><util:default>default</util:default></util:switch>]
opts[<util:switch ignorecase="true" value="${param.v}"><util:case value="APPLE">ic</util:case></util:switch>|<util:switch partialmatch="true" value="${param.v}"><util:case value="app">pm</util:case></util:switch>|<util:switch autotrim="false"><util:switchvalue> ${param.v}</util:switchvalue><util:case value="apple">trimmed</util:case><util:default>kept</util:default></util:switch>]
cap[<domino:ifcapability tag="view">view</domino:ifcapability> <domino:ifcapability tag="nosuch" is="false">no nosuch</domino:ifcapability> <domino:ifcapability taglibversion="1.5">1.5</domino:ifcapability> <domino:ifcapability taglibversion="2.0.1" is="false">not 2.0.1</domino:ifcapability> <domino:session><domino:ifcapability dominoversion="170">170</domino:ifcapability> <domino:ifcapability dominoversion="179" is="false">not 179</domino:ifcapability></domino:session>]
two[<util:if onfailure="inline" condition="true" isnull="v">x</util:if>]
