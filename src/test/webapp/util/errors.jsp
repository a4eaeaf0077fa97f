<%@ taglib uri="urn:domino-taglib:util" prefix="util" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
before
tag[<domino:db dbname="sample.nsf"><domino:view onfailure="inline" viewname="NoSuchView">body</domino:view></domino:db>]
scoped[<util:if trueaction="Exclude">x</util:if>]
cond[<util:if><util:condition onfailure="inline">maybe</util:condition>body</util:if>]
setter[<domino:pagebar onfailure="inline" navstyle="bogus"/>]
trace[<util:if debug="true" time="true" condition="yes">traced</util:if>]
after
