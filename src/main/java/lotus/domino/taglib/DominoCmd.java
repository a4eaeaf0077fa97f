package lotus.domino.taglib;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
* <p> This class is not part of the public API.</p>
* <p>
* Contains a collection of commands to be invoked by custom tags and beans
* </p>
*/
public class DominoCmd
{
  /**
   * <p>
   * Returns the URI of the current page as created by the container adapter.
   * </p>
   * 
   * @param pageContext PageContext of the current page.
   */
  public static String getPageName(PageContext pageContext)
  {
    return ContainerAdapterAccess.createURI(null, pageContext);
  }

  /**
   * <p>
   * Writes JavaScript statements that fill the DominoArgs array with the
   * preserved values and the standard request parameters.
   * </p>
   * 
   * @param pageContext PageContext for the page to be dumped.
   * @param out         JspWriter to dump the list to
   */
  public static void writePreserveList(PageContext pageContext, JspWriter out)
      throws IOException
  {
    // Get the namespace prefix from the container
    String prefix = ContainerAdapterAccess.encodeNS("", pageContext);

    // Get the list of existing preserved values
    Hashtable preserveArgs = (Hashtable)pageContext.findAttribute("lotus.domino.taglib.PreserveArgs");

    // This is what we'll be adding to the page
    DomStringBuffer sb = new DomStringBuffer();

    // Maintain list of parameters NOT to include
    HashSet filter = new HashSet();
    // The filter holds "unid" plus every preserved key already handled, so a standard parameter
    // never repeats a preserved one.
    filter.add("unid");

    if (preserveArgs != null)
    {
      Enumeration p = preserveArgs.keys();
      while (p.hasMoreElements())
      {
        String key = (String)p.nextElement();
        if (!filter.contains(key))
        {
          // The key is recorded before its values are checked, so even a key with no usable values
          // blocks the request parameter of the same name.
          filter.add(key);
          String values[] = (String[])preserveArgs.get(key);

          // If there are no values for this key, don't do anything
          if (values == null || values.length < 1)
            continue;

          // If there's only one value them just escape it
          else if (values.length == 1)
          {
            // If it's null, do nothing
            if (values[0] == null)
              continue;

            // Append to page
            if (prefix != null)
              sb.append(prefix);
            // With prefix "ns_", key "a" and value "x y" this writes:
            // ns_DominoArgs[escape('a')]='x+y'; URLEncoder turns the space into "+", and
            // the key is written as given.
            sb.append("DominoArgs[escape('");
            sb.append(key);
            sb.append("')]");
            sb.append("='");
            sb.append(URLEncoder.encode(values[0]));
            sb.append("';");

            // Each statement goes out as its own line, and the buffer is emptied for reuse.
            out.println(sb.substring(0, sb.length()));
            sb.setLength(0);
          }

          // If there's more than one, make this key an array to hold the values
          else
          {
            // Append the named array to the page
            if (prefix != null)
              sb.append(prefix);
            sb.append("DominoArgs[escape('");
            sb.append(key);
            sb.append("')]");
            sb.append("= new Array(");

            // first decides whether a comma is needed; null entries are skipped, so values that
            // are all null give "new Array();".
            boolean first = true;
            for (int i = 0; i < values.length; i++)
            {
              // If the value is null, don't make an array element
              if (values[i] == null)
                continue;

              // They can't leave commas out
              if (!first)
                sb.append(',');
              else
                first = false;

              // Add all the values as elements of the array
              sb.append("'");
              sb.append(URLEncoder.encode(values[i]));
              sb.append("'");
            }

            // Cap off the array and write to the page
            sb.append(");");
            out.println(sb.substring(0, sb.length()));
            sb.setLength(0);
          }
        }
      }
    }

    // Standard parameters are read after the preserved ones so the filter already holds every
    // preserved key.
    ServletRequest req = pageContext.getRequest();

    // Write the standard set of parameters as well
    for (int i = 0; i < Names.c_params.length; i++)
    {
      String key = Names.c_params[i];
      if (!filter.contains(key))
      {
        // getRequestParameter returns a URL-decoded value, which is encoded again for the script.
        String value = getRequestParameter(pageContext, prefix, req, key);
        if (value != null)
        {
          if (prefix != null)
            sb.append(prefix);
          sb.append("DominoArgs[escape('");
          sb.append(key);
          sb.append("')]");
          sb.append("='");
          sb.append(URLEncoder.encode(value));
          sb.append("';");
          out.println(sb.substring(0, sb.length()));
          sb.setLength(0);
        }
      }
    }

  }

  /**
   * <p>
   * Chains the preserved values and the standard request parameters onto the
   * given parameter list.
   * </p>
   * 
   * @param next        Parameter list to chain onto.
   * @param pageContext PageContext that we are working from.
   * @return            The extended parameter list.
   */
  public static Param addPreserveListToParams(Param next, PageContext pageContext)
  {
    // Preserved values come first, then standard request parameters not already preserved; each
    // new Param wraps the previous one as next.
    String prefix = ContainerAdapterAccess.encodeNS("", pageContext);

    // Get the list of existing preserved values
    Hashtable preserveArgs = (Hashtable)pageContext.findAttribute("lotus.domino.taglib.PreserveArgs");

    // Maintain list of parameters NOT to include
    HashSet filter = new HashSet();
    filter.add("unid");

    ServletRequest req = pageContext.getRequest();

    if (preserveArgs != null)
    {
      Enumeration p = preserveArgs.keys();
      while (p.hasMoreElements())
      {
        String key = (String)p.nextElement();
        // Unlike writePreserveList, every key is filtered here, including keys whose values are
        // null.
        filter.add(key);
        String values[] = (String[])preserveArgs.get(key);
        if (values != null)
        {
          for (int i = 0; i < values.length; i++)
          {
            Dbg.trace("value of " + key + " = " + values[i]);
            if (values[i] != null)
              next = new Param(key, values[i], next);
          }
        }
      }
    }

    // Write the standard set of parameters as well
    for (int i = 0; i < Names.c_params.length; i++)
    {
      String key = Names.c_params[i];
      if (!filter.contains(key))
      {
        String value = getRequestParameter(pageContext, prefix, req, key);
        if (value != null)
          next = new Param(key, value, next);
      }
    }
    return next;
  }

  /**
   * <p>
   * Adds a named value to the list of URL parameters to be preserved.
   * </p>
   * 
   * @param pageContext PageContext that we are working from.
   * @param key         Name of the variable we're adding.
   * @param value       Value of the variable we're adding.
   */
  public static void addPreserveValue(PageContext pageContext, String key,
      String value)
  {
    // New preserve tables default to request scope.
    addPreserveValue(pageContext, key, value, PageContext.REQUEST_SCOPE);
  }

  /**
   * <p>
   * Adds a named value to the list of URL parameters to be preserved.
   * </p>
   * 
   * @param pageContext PageContext that we are working from.
   * @param key         Name of the variable we're adding.
   * @param value       Value of the variable we're adding.
   * @param scope       Scope in which a new list is stored.
   */
  public static void addPreserveValue(PageContext pageContext, String key,
      String value, int scope)
  {
    // A single value is wrapped in a one-element array so the table always holds String[], which
    // every reader casts to.
    String values[] =
    { value };
    addPreserveValues(pageContext, key, values, scope);
  }

  /**
   * <p>
   * Adds named values to the list of URL parameters to be preserved.
   * </p>
   * 
   * @param pageContext PageContext that we are working from.
   * @param key         Name of the variable we're adding.
   * @param values      Values of the variable we're adding.
   */
  public static void addPreserveValues(PageContext pageContext, String key,
      String values[])
  {
    addPreserveValues(pageContext, key, values, PageContext.REQUEST_SCOPE);
  }

  /**
   * <p>
   * Adds named values to the list of URL parameters to be preserved.
   * </p>
   * 
   * @param pageContext PageContext that we are working from.
   * @param key         Name of the variable we're adding.
   * @param values      Values of the variable we're adding.
   * @param scope       Scope in which a new list is stored.
   */
  public static void addPreserveValues(PageContext pageContext, String key,
      String values[], int scope)
  {
    // Get the namespace prefix from the container
    ContainerAdapterAccess.encodeNS("", pageContext);

    // Get the list of existing preserved values
    Hashtable preserveArgs = (Hashtable)pageContext.findAttribute("lotus.domino.taglib.PreserveArgs");
    // The lookup finds the table in any scope; scope only decides where a newly created table is
    // stored.
    if (preserveArgs == null)
    {
      preserveArgs = new Hashtable();
      pageContext.setAttribute("lotus.domino.taglib.PreserveArgs", preserveArgs, scope);
    }

    // Save the value
    preserveArgs.put(key, values);
  }

  /**
   * <p>
   * Determines whether a named value is in the list of URL parameters to be
   * preserved.
   * </p>
   * 
   * @param pageContext PageContext that we are working from.
   * @param key         Name of the variable to look for.
   */
  public static boolean hasPreserveValue(PageContext pageContext, String key)
  {
    // Looks in every scope, the same way addPreserveValues finds the table.
    boolean found = false;

    // Get the namespace prefix from the container
    ContainerAdapterAccess.encodeNS("", pageContext);

    // Get the list of existing preserved values
    Hashtable preserveArgs = (Hashtable)pageContext.findAttribute("lotus.domino.taglib.PreserveArgs");
    if (preserveArgs != null)
      found = preserveArgs.containsKey(key);

    return found;
  }

  // Map the regular Keys to the namespaced keys
  protected static String makeScopedName(PageContext pageContext, String prefix,
      String key)
  {
    // Returns null when pageContext is null; with prefix "ns_" and key "unid" the name is
    // "ns_unid", and with no prefix it is the key.
    String name = null;
    if (pageContext != null)
    {
      // Construct the name by appending the key to the prefix
      if (prefix != null)
      {
        DomStringBuffer buf = new DomStringBuffer();
        buf.append(prefix);
        buf.append(key);
        name = buf.toString();
      }
      else
        name = key;
    }
    return name;
  }

  /**
   * try to get namespaced parameter first, but then get normal parameter
   */

  public static String getRequestParameter(PageContext ctx, String prefix,
      ServletRequest request, String key)
  {
    String value = null;
    String name = makeScopedName(ctx, prefix, key);

    if (name != null)
    {
      // The namespaced name is tried first; the plain key is tried only when a prefix exists,
      // because without one the name already is the key. The container has decoded the value.
      value = request.getParameter(name);
      if (value == null && prefix != null)
        value = request.getParameter(key);
    }
    return value;
  }

  public static void removeSessionAttribute(PageContext ctx, String prefix,
      HttpSession session, String key)
  {
    String name = makeScopedName(ctx, prefix, key);
    session.removeAttribute(name);
  }

  public static Object getSessionAttribute(PageContext ctx, String prefix,
      HttpSession session, String key)
  {
    // Translate the key to add the namespace, and then
    // lookup to see if that value is in session scope.
    String name = makeScopedName(ctx, prefix, key);
    return session.getAttribute(name);
  }

  public static void setSessionAttribute(PageContext ctx, String prefix,
      HttpSession session, String key, Object value)
  {
    String name = makeScopedName(ctx, prefix, key);
    session.setAttribute(name, value);
  }

  public static String[] getRequestParameterValues(PageContext ctx,
      String prefix, ServletRequest request, String key)
  {
    String[] value = null;
    String name = makeScopedName(ctx, prefix, key);

    // Unlike getRequestParameter, there is no fallback to the plain key.
    if (name != null)
      value = request.getParameterValues(name);

    return value;
  }

}
