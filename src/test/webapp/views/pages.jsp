<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf"><domino:view viewname="BySubject" max="<%= request.getParameter(\"max\") %>">
<domino:page rows="2" id="pi">
<domino:viewloop>
ROW <domino:viewitem col="1"/>
</domino:viewloop>
<domino:pagefirst/> <domino:pageprev/> <domino:pagenext/> <domino:pagelast/> <domino:pagebar/>
Page <%= ((lotus.domino.taglib.PageInfo) pageContext.getAttribute("pi")).getPage() %> of <%= ((lotus.domino.taglib.PageInfo) pageContext.getAttribute("pi")).getPageCount() %>
</domino:page>
</domino:view></domino:db>
