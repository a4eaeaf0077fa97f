<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:util" prefix="util" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
num[<util:format type="double" format="#,##0.00" value="${param.n}"/>|<util:format type="integer" format="000" value="42"/>|<util:format value="<%= 2.5 %>" format="0.000"/>]
date[<util:format type="javadate" format="dd.MM.yyyy" value="2026-12-17"/>|<domino:session><util:format type="date" format="yyyy/MM/dd" value="12/17/2026"/></domino:session>|<util:format type="javadate" value="2026-11-30"/>]
text[<util:format value="<b>"/>|<util:format id="p" type="double" format="0.0" value="29.99"/>${p}|<util:format type="double" format="0.00"> 7.5 </util:format>]
msg[<domino:msg bundle="sample.messages" msgkey="greeting" arg0="Jane" arg1="9"/>|<domino:msg msgkey="title"/>|<domino:msg id="t" bundle="sample.messages" msgkey="title"/>${t}]
conv[<util:converttag value="caf%C3%A9+au+lait"/>|<util:converttag value="caf%E9" charset="ISO-8859-1"/>]
bad[<util:format onfailure="inline" type="bogus" value="3"/>|<util:format onfailure="inline" type="javadate" value="05.03.2026"/>]
