<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<%@ page import="lotus.domino.taglib.*" %>
<%! static class PortalAdapter extends DefaultContainerAdapter {
  public String encodeNS(String ns, PageContext c) { return "p1_" + ns; }
  public String createURI(String a, PageContext c) { return "/portal/p1?page=" + (a == null ? "self" : a); }
} %>
<% ContainerAdapterAccess.setInstance(new PortalAdapter()); try { %>
<domino:db dbname="sample.nsf">
<domino:document><domino:item name="Subject"/> <domino:formlink href="show.jsp">link</domino:formlink></domino:document>
<domino:view viewname="BySubject"><domino:action name="go">Go</domino:action></domino:view>
</domino:db>
<% } finally { ContainerAdapterAccess.setInstance(null); } %>
