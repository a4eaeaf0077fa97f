<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session user="Bob Reader" password="reader" duration="REQUEST">[<domino:user/>]
<domino:session onfailure="inline" user="Bob Readerr" password="eader" duration="REQUEST">shifted=[<domino:user/>]</domino:session>
</domino:session>
