package com.ibm.javart.debug;

import com.ibm.icu.util.StringTokenizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries parsed from an info string of the form "f1,f2,...|f1,f2,...". Subclasses
 * decide how each entry's fields map to a PartPanelEntry.
 */
public abstract class PartPanel implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Used to separate individual info entries
	 */
	public static final String ENTRY_SEPARATOR = "|";

	/**
	 * Used to separate info within an entry
	 */
	public static final String INFO_SEPARATOR = ",";

	private List lines;

	protected PartPanel(String info) {
		lines = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(info, ENTRY_SEPARATOR);

		while (tokenizer.hasMoreTokens()) {
			// Each entry's comma-separated fields are handed to parseEntry in order.
			lines.add(parseEntry(new StringTokenizer(tokenizer.nextToken(), INFO_SEPARATOR)));
		}
	}

	protected abstract PartPanelEntry parseEntry(StringTokenizer tokenizer);

	/**
	 * Returns the first entry whose key matches the given key. If the key is null
	 * or no entry matches, returns null.
	 * 
	 * @param key
	 *            The given key to match with key mappings in the part engine, in the form "containerVarName.fieldName" or 
	 * 			"pgmName/containerVarName.fieldName".
	 * @return The matching entry, or null.
	 */
	public PartPanelEntry findEntry(String key) {
		if (key == null) {
			return null;
		}

		String unqualifiedKey = getUnqualifiedKey(key);

		PartPanelEntry entry;
		String entryKey;

		int size = lines.size();
		// Entries are tried in the order they appeared in the info string, and the first match
		// wins. An earlier "*" entry shadows every later one.
		for (int i = 0; i < size; i++) {
			entry = (PartPanelEntry) lines.get(i);
			entryKey = entry.getKey();
			
			if ((entryKey != null) && keyMatches(key, entryKey, unqualifiedKey)) {
				return entry;
			}
		}

		return null;
	}
	
	/**
	 * Matching ignores case. The key matches if the entry key equals the full key or its
	 * unqualified tail. A trailing "*" makes the entry a prefix match, so "pgm/rec*" matches
	 * "pgm/rec.field".
	 */
	private boolean keyMatches(String key, String entryKey, String unqualifiedKey) {
		if ("*".equals(entryKey) || key.equalsIgnoreCase(entryKey) || ((unqualifiedKey != null) && unqualifiedKey.equalsIgnoreCase(entryKey))) {
			return true;
		} else if (entryKey.endsWith("*")) {
			String checkKey = entryKey.substring(0, entryKey.length() - 1).toLowerCase();
			return (key.toLowerCase().startsWith(checkKey) || ((unqualifiedKey != null) && unqualifiedKey.toLowerCase().startsWith(checkKey)));
		} else {
			return false;
		}
	}
	
	private String getUnqualifiedKey(String key) {
		
		// The tail after the last '.', or after the last '/' when there is no dot. "pgm/rec.field"
		// gives "field". It is null when neither separator occurs or the key ends with one.
		int slashIndex = key.lastIndexOf('.');
		
		if (slashIndex == -1) {
			slashIndex = key.lastIndexOf('/');
		}
		
		if ((slashIndex == -1) || (slashIndex == key.length() - 1)) {
			return null;
		} else {
			return key.substring(slashIndex + 1);
		}
	}
}
