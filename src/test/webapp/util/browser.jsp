<%@ taglib uri="urn:domino-taglib:util" prefix="util" %>
ie[<util:browsertag useragent="Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)" supports="vbscript" value="browser"/>]
ff[<util:browsertag useragent="Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0" supports="vbscript" value="browser"/>]
