<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session onfailure="inline" user='<%= request.getParameter("u") %>' password='<%= request.getParameter("p") %>'>
<domino:db onfailure="inline" dbname='<%= request.getParameter("db") %>'>
<domino:user/>:[<domino:noaccess is="false">-</domino:noaccess><domino:depositor>De</domino:depositor><domino:reader>R</domino:reader><domino:author>A</domino:author><domino:editor>E</domino:editor><domino:designer>D</domino:designer><domino:manager>M</domino:manager><domino:manager is="false">notM</domino:manager>]
<domino:document unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0001">{<domino:docauthor>docauthor</domino:docauthor><domino:docauthor is="false">notauthor</domino:docauthor><domino:docreader>+docreader</domino:docreader>}</domino:document>
</domino:db>
</domino:session>
