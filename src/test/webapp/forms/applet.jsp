<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<%@ page import="lotus.domino.taglib.*" %>
<%! static class PortalAdapter extends DefaultContainerAdapter {
  public String encodeNS(String ns, PageContext c) { return "p1_" + ns; }
} %>
<% ContainerAdapterAccess.setInstance(new PortalAdapter()); try { %>
<domino:form name="r" unid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002" editmode="edit"><domino:richtext name="Body" control="applet"/></domino:form>
<% } finally { ContainerAdapterAccess.setInstance(null); } %>
