<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:preserve name="tab" value="a+b c"/>
<domino:document id="doc">
Subject=[<domino:item name="Subject"/>] Price=[<domino:item name="Price" format="#0.00"/>] Due=[<domino:item name="Due" format="yyyy-MM-dd"/>] Day=[<domino:item name="Due"/>]
Tags=[<domino:item name="Tags"/>] Body=[<domino:item name="Body"/>] Unid=[<domino:unid/>]
Created=[<domino:created format="yyyy-MM-dd"/>] Modified=[<domino:lastmodified/>] Accessed=[<domino:lastaccessed/>] Authors=[<domino:authors/>]
Fs=[<domino:item name="Subject" formattedid="fs"/><%= pageContext.getAttribute("fs") %>]
Form=[<domino:formlink href="edit.jsp">edit</domino:formlink>] Resp=[<domino:formlink href="edit.jsp" asresponse="true">respond</domino:formlink>]
Parent=[<domino:parentlink href="show.jsp">up</domino:parentlink>]
Doc=[<%= pageContext.getAttribute("doc") != null %>]
</domino:document>
<domino:nodocument>No such document.</domino:nodocument>
<domino:nodocument text="No such topic"/>
