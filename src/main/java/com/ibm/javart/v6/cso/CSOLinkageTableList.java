package com.ibm.javart.v6.cso;

import java.util.HashMap;
import java.util.Properties;

/**
 * The linkage tables loaded by a power server proxy, by name. A table is loaded once and then
 * taken from this list.
 */
public class CSOLinkageTableList {

	/**
	 * Every access goes through a synchronized method, so one list can be shared by calls on
	 * several threads. A later add under the same name replaces the earlier table.
	 */
	private HashMap _tables = new HashMap();

	public CSOLinkageTableList() {
	}

	/**
	 * Adds (or replaces) a table under the given name.
	 */
	public synchronized void addTable(String name, CSOLinkageTable table) {
		_tables.put(name, table);
	}

	/**
	 * Adds (or replaces) a table built from the given linkage properties.
	 */
	public synchronized void addTable(String name, Properties properties) {
		_tables.put(name, new CSOLinkageTable(properties));
	}

	/**
	 * Returns the table of the given name, or null if none was added under it.
	 */
	public synchronized CSOLinkageTable getTable(String name) {
		return (CSOLinkageTable) _tables.get(name);
	}
}
