/*
 * Maps string ids to constant values, lowercasing keys in case-insensitive mode so lookups ignore
 * case, and can keep a reverse map from each value back to its stored key. Int values are boxed on
 * add and unboxed on lookup, with INVALID_ID or a caller default for absent ids. The tag-aware
 * lookups report unknown ids through the tag's logException, listing the valid keys from a string
 * built once and cached.
 */
package lotus.domino.taglib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A convenience class for doing repetitive lookups.
 */
class IdLookupTable {
	//~ Static fields/initializers ---------------------------------------------

	static final int INVALID_ID = Integer.MIN_VALUE;

	//~ Instance fields --------------------------------------------------------

	private java.util.HashMap i_map = new HashMap();
	/**
	 * Stays null unless reverse mapping is requested in the constructor.
	 */
	private java.util.HashMap i_reverseMap = null;

	private boolean i_caseInsensitive = true;

	private boolean i_doReverseMap = false;

	// Cached comma-separated list of the keys, used in error messages
	private String i_cachedList = null;

	//~ Constructors -----------------------------------------------------------

	IdLookupTable() {
		// Defaults to case-insensitive keys with no reverse map.
		this(true, false);
	}

	IdLookupTable(boolean caseInsensitive, boolean doReverseMap) {
		i_caseInsensitive = caseInsensitive;
		i_doReverseMap = doReverseMap;

		if (i_doReverseMap) {
			i_reverseMap = new HashMap();
		}
	}

	// //////////////////////////////////////////////////////
	// Add methods
	// //////////////////////////////////////////////////////
	void add(String id, int constEnum) {
		add(id, new Integer(constEnum));
	}

	void add(String id, Object constEnum) {
		String key = id;

		if (i_caseInsensitive) {
			// For example, "Top" is stored as "top", so a later lookup of "TOP" finds it.
			key = key.toLowerCase();
		}

		i_map.put(key, constEnum);

		if (i_doReverseMap) {
			// Two ids sharing one value overwrite each other here, so reverseLookup returns the id
			// added last.
			i_reverseMap.put(constEnum, key);
		}
	}

	// //////////////////////////////////////////////////////
	// lookup methods
	// //////////////////////////////////////////////////////
	int lookup(String id, int defaultVal) {
		Object value = lookupObj(id);

		// The cast assumes the value was stored through add(String, int); an Object of another
		// type added through the other add would throw ClassCastException.
		if (value != null) {
			// Unboxing
			return ((Integer) value).intValue();

		} else {
			return defaultVal;
		}
	}

	int lookup(String id) {
		return lookup(id, INVALID_ID);
	}

	Object lookupObj(String id) {
		String key = id;

		if (i_caseInsensitive) {
			key = key.toLowerCase();
		}

		return i_map.get(key);
	}

	String reverseLookup(int i) {
		return reverseLookupObj(new Integer(i));
	}

	String reverseLookupObj(Object i) {
		if (i_doReverseMap) {
			return (String) i_reverseMap.get(i);

		} else {
			// Without a reverse map every reverse lookup yields null.
			return null;
		}
	}

	Object lookupObj(String id, String attName, DominoTag tag)
			throws DominoTagException {
		Object value = lookupObj(id);

		if (value == null) {
			String tagLookupList = getLookupList();
			// If logException returns instead of throwing, the null value is passed back to the
			// caller.
			tag
					.logException("err.invalid_attribute_value", attName, tag
							.getShortName(), tagLookupList, id);
		}

		return value;
	}

	int lookup(String id, String attName, DominoTag tag)
			throws DominoTagException {
		Integer iConst = (Integer) lookupObj(id, attName, tag);

		// Unboxing; a value logged as invalid without a throw (inline mode) gives INVALID_ID
		return (iConst == null) ? INVALID_ID : iConst.intValue();
	}

	String getLookupList() {
		if (i_cachedList == null) {
			synchronized (this) {
				// Checked again under the lock so only one thread builds the list; key order
				// follows HashMap iteration, not insertion.
				if (i_cachedList == null) {
					DomStringBuffer buff = new DomStringBuffer();
					boolean firstTime = true;
					Set s = i_map.keySet();
					Iterator i = s.iterator();

					while (i.hasNext()) {
						if (firstTime) {
							firstTime = false;

						} else {
							buff.append(", ");
						}

						buff.append((String) i.next());
					}

					i_cachedList = buff.toString();
				}
			}
		}

		return i_cachedList;
	}
}
