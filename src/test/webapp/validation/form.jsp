<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="f" schema="Topic">
Sum[<domino:validatesummary bundle="sample.messages" captionkey="errors" format="separator=semicolon"/>]
<domino:input name="Subject"/>
R[<domino:validaterequired name="Subject" nonspace="true" bundle="sample.messages" msgkey="required"/>]
L[<domino:validatelength name="Subject" min="3" max="20" class="err">Subject needs 3 to 20 characters.</domino:validatelength>]
<domino:input name="Price"/>
N[<domino:validaterange name="Price" min="1" max="100" style="color:red" message="Price must lie in 1..100."/>]
<domino:input name="Due"/>
D[<domino:validatedate name="Due" min="2026-01-01" max="2027-12-31" msgkey="invalid.date"/>]
<domino:input name="Code"/>
P[<domino:validatepattern name="Code" pattern="^[A-Z][0-9]+$">Code looks like A123.</domino:validatepattern>]
<domino:input name="Qty"/>
W[<domino:validatewith name="Qty" otherfield="Price" type="number" operation="LT" message="Qty must be below Price."/>]
<domino:input name="Card"/>
C[<domino:validatecc name="Card" message="Bad card."/>]
</domino:form>
