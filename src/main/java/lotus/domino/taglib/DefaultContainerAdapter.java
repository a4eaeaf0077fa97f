package lotus.domino.taglib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * Container adapter that passes values through unchanged: namespace, action and URL encoding
 * return their input, and the stream and writer methods delegate to the request or response. Its
 * only real work is building URIs. A null value falls back to the current request URI, and the
 * three-argument form appends request parameters to it.
 */
public class DefaultContainerAdapter extends ContainerAdapter {

  public String encodeNS(String value, PageContext context) {
    return value;
  }
  
  public String createURI(String value, PageContext context) {
    if (value != null) {
      return value;
    }

    HttpServletRequest req = (HttpServletRequest) context.getRequest();
    return (req != null) ? req.getRequestURI() : null;
  }
  
  /**
   * Inserts each parameter before any #anchor and then re-appends the anchor; for example
   * "page.jsp?a=1#top" with b="x y" gives "page.jsp?a=1&b=x+y#top".
   */
  public String createURI(String value, PageContext context, Param params) {
    String uri = createURI(value, context);
    if (params == null) {
      return uri;
    }
    
    int anchorIdx = uri.indexOf('#');
    DomStringBuffer href;
    if (anchorIdx != -1) {
      href = new DomStringBuffer(uri.substring(0, anchorIdx));
    } else {
      href = new DomStringBuffer(uri);
    }

    // An existing '?' in the URI makes the first parameter start with '&'; after the first
    // appended parameter the separator is always '&'.
    char separator = (uri.indexOf("?") == -1) ? '?' : '&';
    for (Param param = params; param != null; param = param.getNext()) {
      String name = param.getName();
      String val = param.getValue();
      Dbg.trace("value of " + name + " = " + val);
      // A parameter whose value is null is skipped entirely, name included.
      if (val != null) {
        href.append(separator);
        separator = '&';
        href.append(name);
        href.append("=");
        href.append(URLEncoder.encode(val));
      }
    }
    
    if (anchorIdx != -1) {
      href.append(uri.substring(anchorIdx));
    }
    return href.toString();
  }
  
  public String encodeAction(String value, PageContext context) {
    return value;
  }
  
  public String decodeAction(String value, PageContext context) {
    return value;
  }
  
  public String encodeURL(String value, PageContext context) {
    return value;
  }
  
  public ServletInputStream getInputStream(HttpServletRequest req)
      throws IOException {
    return req.getInputStream();
  }

  public BufferedReader getReader(HttpServletRequest req)
      throws IOException {
    return req.getReader();
  }
  
  public ServletOutputStream getOutputStream(HttpServletResponse res)
      throws IOException {
    return res.getOutputStream();
  }
  
  public PrintWriter getWriter(HttpServletResponse res)
      throws IOException {
    return res.getWriter();    
  }
}
