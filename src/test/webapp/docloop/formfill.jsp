<%@ page import="lotus.domino.taglib.FormFill" %>FF:<%= FormFill.fill(pageContext) %>
