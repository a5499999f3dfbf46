package com.ibm.vgj.cso;

import java.util.Hashtable;
import java.util.Properties;

/**
 * The linkage tables a power server has read, by name.
 */
public class CSOLinkageTableList {

	private Hashtable tables = new Hashtable();

	/**
	 * Adds a linkage table built from properties under the given name.
	 */
	public void addTable(String name, Properties properties) {
		addTable(name, new CSOLinkageTable(properties));
	}

	/**
	 * Adds a linkage table under the given name; a table of the same name is replaced.
	 */
	public void addTable(String name, CSOLinkageTable table) {
		// Hashtable rejects a null name or table with NullPointerException.
		tables.put(name, table);
	}

	/**
	 * Returns the linkage table of the given name, or null.
	 */
	public CSOLinkageTable getTable(String name) {
		// Checked first because Hashtable.get(null) would throw NullPointerException.
		if (name == null)
			return null;
		return (CSOLinkageTable) tables.get(name);
	}
}
