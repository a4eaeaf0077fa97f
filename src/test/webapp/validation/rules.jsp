<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="f" schema="Memo">
R[<domino:validaterequired name="R" message="r"/>] RS[<domino:validaterequired name="RS" nonspace="true" message="rs"/>]
L[<domino:validatelength name="L" min="2" max="4" message="l"/>] N[<domino:validaterange name="N" min="1" max="10" message="n"/>]
S[<domino:validaterange name="S" type="string" min="b" max="d" casesensitive='<%= request.getParameter("scs") %>' message="s"/>] D[<domino:validatedate name="D" min="2026-01-01" max="2026-12-31" message="d"/>]
P[<domino:validatepattern name="P" pattern="^[A-Z][0-9]+$" message="p"/>] C[<domino:validatecc name="C" message="c"/>]
W[<domino:validatewith name="W" operation='<%= request.getParameter("op") %>' type='<%= request.getParameter("type") %>'
 casesensitive='<%= request.getParameter("cs") %>' value='<%= request.getParameter("v") %>' otherfield='<%= request.getParameter("of") %>' message="w"/>]
</domino:form>
