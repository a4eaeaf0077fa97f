/*
 * Looks up message text in a property resource bundle loaded once when the class initializes,
 * fills its placeholders with MessageFormat, maps error keys to numeric exception ids, and maps
 * ids back to names. The static block must run before any lookup: it picks the locale, loads the
 * bundle and fills both lookup tables. Every getString overload ignores its Locale argument and
 * uses the bundle chosen at load time, and each returns a marker string instead of throwing when
 * the bundle or the key is absent.
 */
package lotus.domino.taglib;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

// this class contains all the code to manage calls to the resource bundle and
// the error int to string converter

class Resource implements DominoTagErrors {

    // static resources initialized by static intializer below
    private static PropertyResourceBundle c_resBundle = null;
    /**
     * Base name given to ResourceBundle.getBundle, which looks for locale-suffixed names first,
     * e.g. TagLibResources_fr_FR and TagLibResources_fr, before the base name.
     */
    private static final String RESBUNDLE_FILE = "lotus.domino.taglib.TagLibResources";
	/**
	 * Returned by every getString when no bundle is loaded; the static block replaces this empty
	 * value with a visible marker.
	 */
	private static String DEFAULT_MISSING_BUNDLE_STRING = "";
	private static String DEFAULT_BAD_STRING = "";

	// error converters
	private static IdLookupTable c_errorToIdTable = new IdLookupTable();
	/**
	 * Name-to-id table read in reverse by mapExceptionIdToName, so an error id can be shown as its
	 * constant's name.
	 */
	private static IdLookupTable c_errorStringIdTable = new IdLookupTable(false, true);


	// ***********************************************************************************
	// ***************************** Error Message Resources *****************************
	// ***********************************************************************************
	public static String format(String pattern, Object insert1) {
		// Wraps the single insert in an array so {0} in the pattern is filled, e.g. "View {0} not
		// found" with "Main" gives "View Main not found".
		return formatWithArgs(pattern, new Object[] {insert1});
	}

	public static String format(String pattern, Object insert1, Object insert2) {
		return formatWithArgs(pattern, new Object[] {insert1, insert2});
	}

	public static String formatWithArgs(String pattern, Object[] args) {
		// A new MessageFormat is built on each call. A single quote in the pattern starts quoted
		// text, so a literal apostrophe must be written as two quotes, and a placeholder with no
		// matching argument stays in the output as written, e.g. {1} when only one argument is
		// given.
		MessageFormat mf = new MessageFormat(pattern);
		return mf.format(args);
	}

    /**
     * Unlike the other overloads this one returns the bundle text without MessageFormat, so
     * placeholders such as {0} and doubled quotes come back unchanged.
     */
    public static String getString(Locale l, String key) {
		if(c_resBundle == null) return DEFAULT_MISSING_BUNDLE_STRING;

		try {
			// User specified Locale override not used at present
			return c_resBundle.getString(key);
		} catch (MissingResourceException mre) {
		    // A missing key yields text naming the key, e.g. "Resource Not found:err.foo", so the
		    // caller still gets a message.
		    return "Resource Not found:" + key;
		}
    }

    public static String getString(Locale l, String key, Object insert1) {
		if(c_resBundle == null) return DEFAULT_MISSING_BUNDLE_STRING;

		try {
		    // User specified Locale override not used at present

		    Object args[] = new Object[1];
		    args[0] = insert1;
			// Only the key lookup is guarded here; an IllegalArgumentException from a malformed
			// pattern in the bundle is not caught.
			return formatWithArgs(c_resBundle.getString(key), args);
		} catch (MissingResourceException mre) {
		    return "Resource Not found:" + key;
		}
    }

    public static String getString(Locale l, String key, Object insert1, Object insert2) {
		if(c_resBundle == null) return DEFAULT_MISSING_BUNDLE_STRING;

		try {
		    // User specified Locale override not used at present

		    Object args[] = new Object[2];
		    args[0] = insert1;
		    args[1] = insert2;
			return formatWithArgs(c_resBundle.getString(key), args);
		} catch (MissingResourceException mre) {
		    return "Resource Not found:" + key;
		}
    }

    public static String getString(Locale l, String key, Object insert1,
    											   Object insert2, Object insert3) {
		if(c_resBundle == null) return DEFAULT_MISSING_BUNDLE_STRING;

		try {
		    // User specified Locale override not used at present

		    Object args[] = new Object[3];
		    args[0] = insert1;
		    args[1] = insert2;
		    args[2] = insert3;
			return formatWithArgs(c_resBundle.getString(key), args);
		} catch (MissingResourceException mre) {
		    return "Resource Not found:" + key;
		}
    }

    public static String getString(Locale l, String key, Object insert1,
    											   Object insert2, Object insert3, Object insert4) {
		if(c_resBundle == null) return DEFAULT_MISSING_BUNDLE_STRING;

		try {
		    // User specified Locale override not used at present

		    Object args[] = new Object[4];
		    args[0] = insert1;
		    args[1] = insert2;
		    args[2] = insert3;
		    args[3] = insert4;
			return formatWithArgs(c_resBundle.getString(key), args);
		} catch (MissingResourceException mre) {
		    return "Resource Not found:" + key;
		}
    }
    /**
     * Same as the four-insert form with a fifth placeholder {4}; the fifth insert is typed String,
     * the others Object.
     */
    public static String getString(Locale l, String key, Object insert1,
    		   Object insert2, Object insert3, Object insert4, String insert5) {
    	if(c_resBundle == null) return DEFAULT_MISSING_BUNDLE_STRING;

    	try {
    		// User specified Locale override not used at present

    		Object args[] = new Object[5];
    		args[0] = insert1;
    		args[1] = insert2;
    		args[2] = insert3;
    		args[3] = insert4;
    		args[4] = insert5;
    		return formatWithArgs(c_resBundle.getString(key), args);
    	} catch (MissingResourceException mre) {
    		return "Resource Not found:" + key;
    	}
    }


	/**
	 * General form for any number of inserts: args[i] fills {i}, e.g. {"a", "b"} puts a in {0} and
	 * b in {1}.
	 */
	public static String getString(Locale l, String key, Object[] args) {
		if(c_resBundle == null) return DEFAULT_MISSING_BUNDLE_STRING;

		try {
		    // User specified Locale override not used at present
			return formatWithArgs(c_resBundle.getString(key), args);
		} catch (MissingResourceException mre) {
		    return "Resource Not found:" + key;
		}
	}

	/**
	 * Turns a message key into the id carried by an exception, e.g. "err.invalid_input_value"
	 * gives INVALID_ATTRIBUTE.
	 */
	public static int mapKeyToExceptionId( String key ) {
		// Unknown keys map to UNKNOWN_ERROR, the same id err.unknown_err has.
		return c_errorToIdTable.lookup( key, UNKNOWN_ERROR );
	}

	/**
	 * Reverse lookup from an id to its constant name, e.g. the id of VIEW_NOT_FOUND gives
	 * "VIEW_NOT_FOUND".
	 */
	public static String mapExceptionIdToName( int id ) {
		return c_errorStringIdTable.reverseLookup( id );
	}

	static {

		// Static initializers run in source order, so this assignment replaces the empty value set
		// at the field's declaration.
		DEFAULT_MISSING_BUNDLE_STRING = "*** MISSING RESOURCE BUNDLE ***";

		Locale l;
		// Without user.region the locale carries the language only, e.g. "fr" gives fr; with a
		// region both are combined, e.g. fr and CA give fr_CA.
		if (System.getProperty("user.region") == null)
			 l = new Locale(System.getProperty("user.language"),"");
		else l = new Locale(System.getProperty("user.language"),
										  System.getProperty("user.region"));

		// If no bundle matches, getBundle throws MissingResourceException and class initialization
		// fails; the cast also requires the bundle found to be properties-based.
		c_resBundle = (PropertyResourceBundle)ResourceBundle.getBundle(RESBUNDLE_FILE, l);

		// Initialize required invalid format
		c_errorToIdTable.add("err.unknown_err",   		 	  			UNKNOWN_ERROR);

		// Initialize potential exceptions for Resources.mapKeyToExceptionId()
		c_errorToIdTable.add("err.invalid_context",              		INVALID_CONTEXT);
   		// Many keys share one id, e.g. every err.invalid_attribute_* key maps to
   		// INVALID_ATTRIBUTE.
   		c_errorToIdTable.add("err.invalid_context_or",              	INVALID_CONTEXT);
		c_errorToIdTable.add("err.invalid_document_context",     		INVALID_CONTEXT);
   		c_errorToIdTable.add("err.invalid_docloop_context",     		INVALID_CONTEXT);
		c_errorToIdTable.add("err.view_not_found",               		VIEW_NOT_FOUND);
		// This key, err.cant_read_data and err.not_available map to literal ids rather than named
		// constants.
		c_errorToIdTable.add("err.schema_not_found",               		13);
   		c_errorToIdTable.add("err.domino_error",     					DOMINO_ERROR);
   		c_errorToIdTable.add("err.db_not_found",     					DB_NOT_FOUND);
		// A missing database name counts as a bad attribute, not as DB_NOT_FOUND.
		c_errorToIdTable.add("err.db_not_specified",               		INVALID_ATTRIBUTE);
		c_errorToIdTable.add("err.invalid_format",               		INVALID_FORMAT);
		c_errorToIdTable.add("err.invalid_length_validation",    		INVALID_ATTRIBUTE);
		c_errorToIdTable.add("err.missing_validation",           		INVALID_STATE);
		c_errorToIdTable.add("err.missing_filler",               		INVALID_STATE);
		c_errorToIdTable.add("err.missing_name",                 		INVALID_ATTRIBUTE);
		c_errorToIdTable.add("err.invalid_redirect",             		INVALID_STATE);
		c_errorToIdTable.add("err.missing_session",              		INVALID_CONTEXT);
		c_errorToIdTable.add("err.invalid_elseif_context",       		INVALID_CONTEXT);
		c_errorToIdTable.add("err.invalid_else_context",         		INVALID_CONTEXT);
   		c_errorToIdTable.add("err.too_many_conditions", 				INVALID_CONTEXT);
   		c_errorToIdTable.add("err.too_many_switch_values", 				INVALID_CONTEXT);
   		// Both err.field_not_found and err.item_not_found give ITEM_NOT_FOUND.
   		c_errorToIdTable.add("err.field_not_found",      				ITEM_NOT_FOUND);
		c_errorToIdTable.add("err.missing_config_file",          		INVALID_STATE);
		c_errorToIdTable.add("err.missing_bean_jar",             		INVALID_STATE);
		c_errorToIdTable.add("err.bean_security",                		INVALID_STATE);
		c_errorToIdTable.add("err.invalid_input_type",           		INVALID_ATTRIBUTE);
		c_errorToIdTable.add("err.invalid_input_value",          		INVALID_ATTRIBUTE);
		c_errorToIdTable.add("err.invaliddatatype",          			INVALID_ATTRIBUTE);
   		c_errorToIdTable.add("err.item_not_found",      				ITEM_NOT_FOUND);
  		c_errorToIdTable.add("err.use_docloop_instead",      			INVALID_CONTEXT);
   		c_errorToIdTable.add("err.invalid_attribute_value",      		INVALID_ATTRIBUTE);
   		c_errorToIdTable.add("err.invalid_attribute_name",      		INVALID_ATTRIBUTE);
  		c_errorToIdTable.add("err.invalid_attribute_id",      			INVALID_ATTRIBUTE);
    	c_errorToIdTable.add("err.agent_not_found",      				AGENT_NOT_FOUND);
    	c_errorToIdTable.add("err.invalid_attribute_int",      			INVALID_ATTRIBUTE);
    	c_errorToIdTable.add("err.invalid_attribute_range",      		INVALID_ATTRIBUTE);
    	c_errorToIdTable.add("err.invalid_attribute_number",      		INVALID_ATTRIBUTE);
    	c_errorToIdTable.add("err.invalid_attribute_date",      		INVALID_ATTRIBUTE);
    	c_errorToIdTable.add("err.invalid_attribute_version",      		INVALID_ATTRIBUTE);
    	c_errorToIdTable.add("err.invalid_value_number",      			INVALID_ATTRIBUTE);
   		// A missing document is reported as a state error, not as a context error.
   		c_errorToIdTable.add("err.no_document",      					INVALID_STATE);
   		c_errorToIdTable.add("err.missing_exclusive_attribute",  		INVALID_ATTRIBUTE);
   		c_errorToIdTable.add("err.expecting_number",  					INVALID_ATTRIBUTE);
		c_errorToIdTable.add("err.cant_read_data", 						14);
   		c_errorToIdTable.add("err.not_available",  						15);
   		c_errorToIdTable.add("err.missing_page_name",  					INVALID_ATTRIBUTE);
   		c_errorToIdTable.add("err.missing_page_preserve",  				INVALID_CONTEXT);
   		c_errorToIdTable.add("err.multi_enable_select",  				INVALID_CONTEXT);
   		c_errorToIdTable.add("err.view_key_type_mismatch",  			INVALID_CONTEXT);
  		c_errorToIdTable.add("err.page_numbers_disabled",  				INVALID_CONTEXT);
  		c_errorToIdTable.add("err.attr_mismatch",  						INVALID_ATTRIBUTE);

		// Initialize potential exceptions for Resources.mapExceptionIdToName()
   		c_errorStringIdTable.add("INVALID_CONTEXT",								INVALID_CONTEXT);
   		c_errorStringIdTable.add("INVALID_FORMAT",								INVALID_FORMAT);
   		c_errorStringIdTable.add("INVALID_STATE",								INVALID_STATE);
   		c_errorStringIdTable.add("INVALID_ATTRIBUTE",							INVALID_ATTRIBUTE);
   		c_errorStringIdTable.add("DOMINO_ERROR",								DOMINO_ERROR);
   		// IO_ERROR and JAVA_ERROR appear only in this reverse table; no key above maps to them.
   		c_errorStringIdTable.add("IO_ERROR",									IO_ERROR);
   		c_errorStringIdTable.add("JAVA_ERROR",									JAVA_ERROR);
   		c_errorStringIdTable.add("UNKNOWN_ERROR",								UNKNOWN_ERROR);
   		c_errorStringIdTable.add("VIEW_NOT_FOUND",								VIEW_NOT_FOUND);
   		c_errorStringIdTable.add("DB_NOT_FOUND",								DB_NOT_FOUND);
		c_errorStringIdTable.add("AGENT_NOT_FOUND",								AGENT_NOT_FOUND);
		c_errorStringIdTable.add("ITEM_NOT_FOUND",								ITEM_NOT_FOUND);
   }
}
