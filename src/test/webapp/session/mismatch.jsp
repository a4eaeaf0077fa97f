<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:session host="srv1.example.com" user="Bob Reader" password="reader">
[<domino:db onfailure="inline" host="SRV1.example.com" user="Bob Reader" dbname="sample.nsf"><domino:user/></domino:db>]
[<domino:db onfailure="inline" host="other.example.com" dbname="sample.nsf"><domino:user/></domino:db>]
[<domino:db onfailure="inline" user="Ed Editor" dbname="sample.nsf"><domino:user/></domino:db>]
</domino:session>
