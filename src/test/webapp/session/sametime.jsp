<%@ taglib uri="urn:domino-taglib:st" prefix="st" %>
<% String s = request.getParameter("s"); %>
<st:session stserver="<%= s %>" user="Jane Admin" password="secret">
<st:link userid="CN=Ed Editor/O=Sample" showicon="true">Ed</st:link><st:link userid="bob" username="Bob R.">ignored</st:link><st:link userid="ann" username="Ann"/>
</st:session>
<st:framesession stserver="<%= s %>">[fs]</st:framesession>
<st:framebody stserver="<%= s %>" user="Bob Reader" password="reader"/>
<st:frameset stserver="<%= s %>" rows="20%,*" src="stbody.jsp"><frame src="main.jsp"></st:frameset>
