package lotus.domino.taglib;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Mapping class for keeping some name translations available to the rest of the world.
 * This class keeps track of the tag's attribute name, the defaults name,
 * and the parameter name and how to lookup these values in a way
 * that maps to a fragment's attributes upward through the translation.
 */
public class Names {
		/* WARNING/NOTE:
		   Indices etc. are referenced by other name tags so if you add/remove names,
		   THEY MUST STAY IN THE SAME ORDER AS THE ARRAYS BELOW, and if you add or delete,
		   make sure to change LAST as well.
		   REMEMBER: theses are indices into arrays...
		 */
		public static final int DBNAME=0;
		public static final int DBSERVER=1;
		public static final int VIEWNAME=2;
		public static final int UNID=3;
		public static final int RESPONSETO=4;
		public static final int HOST=5;
		public static final int BUNDLE=6;
		public static final int USER=7;
		public static final int PASSWORD=8;
		public static final int LOCALE=9;
		public static final int ONFAILURE=10;
		public static final int TIMEZONE=11;
		public static final int STSERVER=12;
		public static final int PROFILE=13;
		public static final int SESSIONDURATION=14;
		public static final int SESSIONMGRKEY=15;
		private static final int LAST = SESSIONMGRKEY;	// to sync with above

		static String[] c_name_map = {
			"DBNAME",
			"DBSERVER",
			"VIEWNAME",
			"UNID",
			"RESPONSETO",
			"HOST",
			"BUNDLE",
			"USER",
			"PASSWORD",
			"LOCALE",
			"ONFAILURE",
			"TIMEZONE",
			"STSERVER",
			"PROFILE",
			"SESSIONDURATION",
			"SESSIONMGRKEY",
		};


		/* careful to keep the default names and indices parallel */
		static String[] c_defaults = {
			"lotus.domino.default.dbname",
			"lotus.domino.default.dbserver",
			"lotus.domino.default.viewname",
			"lotus.domino.default.unid",
			"lotus.domino.default.responseto",
			"lotus.domino.default.host",
			"lotus.domino.default.msgbundle",
			"lotus.domino.default.user",
			"lotus.domino.default.password",
			"lotus.domino.default.locale",
			"lotus.domino.default.onfailure",
			"lotus.domino.default.timezone",
			"lotus.domino.default.stserver",
			"lotus.domino.default.profile",
			"lotus.domino.default.sessionduration",
			"lotus.domino.default.sessionmgrkey",
		};

		static String[] c_presets = {
			"lotus.domino.preset.dbname",
			"lotus.domino.preset.dbserver",
			"lotus.domino.preset.viewname",
			"lotus.domino.preset.unid",
			"lotus.domino.preset.responseto",
			"lotus.domino.preset.host",
			"lotus.domino.preset.msgbundle",
			"lotus.domino.preset.user",
			"lotus.domino.preset.password",
			"lotus.domino.preset.locale",
			"lotus.domino.preset.onfailure",
			"lotus.domino.preset.timezone",
			"lotus.domino.preset.stserver",
			"lotus.domino.preset.profile",
			"lotus.domino.preset.sessionduration",
			"lotus.domino.preset.sessionmgrkey",
		};

		/* generate the corresponding parameter names  */
		static String[] c_params = new String[c_defaults.length];
		static {
			for (int i=0; i < c_defaults.length; i++) {
				int n = c_defaults[i].lastIndexOf('.');
				if (n >= 0) {
					c_params[i] = c_defaults[i].substring((n+1),c_defaults[i].length());
				} else {
					c_params[i] = null;
				}
			}
		}

		public static String lookup(int name, PageContext ctxt, String parameterGroup) {
			Dbg.dbgAssert((name >= 0)&&(name <= LAST)&&(ctxt != null));
			if ((name >=0)&&(name <= LAST)&&(ctxt != null)) {

				/* here's our names */
				ServletContext app = null;
				String key;
				String result = null;

				/* see if we find something from the presets first: start with the application */
				key = c_presets[name];
				app = ctxt.getServletContext();
				if ((result = app.getInitParameter(key)) != null) return result;
				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.APPLICATION_SCOPE)) != null) return result;
				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.SESSION_SCOPE)) != null) return result;
				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.REQUEST_SCOPE)) != null) return result;
				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.PAGE_SCOPE)) != null) return result;

				/* get the parameter name that we should be looking up */
				key = c_params[name];

				/* Finally, try to pick up any parameters that were supplied on the URL */
				ServletRequest req = ctxt.getRequest();
				if (req != null) {
					result = DominoCmd.getRequestParameter(ctxt, parameterGroup, req, key);
					if (result != null) return result;
				}

				/* Now see if we still haven't found it and try opening up our defaults again */
				/* get the default names  */
				key = c_defaults[name];

				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.APPLICATION_SCOPE)) != null) return result;
				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.SESSION_SCOPE)) != null) return result;
				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.REQUEST_SCOPE)) != null) return result;
				if ((result = (String)ctxt.getAttribute(key, javax.servlet.jsp.PageContext.PAGE_SCOPE)) != null) return result;

				result = app.getInitParameter(key);
				return result;
			}
			return null;
		}
}
