package com.ibm.vgj.wgs;

/**
 * The contents of a table file as read by VGJTableLoader: the file name,
 * the table version, the row count, the generation options and the row
 * data. A shared table's descriptor counts the tables that use it.
 */
public class VGJTableDescriptor {

	private String tableFileName;
	private byte tableVersion;
	private int tableRowCount;
	private byte tableAttribs;
	private byte[] tableData;
	/**
	 * Starts at 0. Only shared descriptors are counted, once per load, and the loader drops a
	 * descriptor from its cache at 0 unless the table is resident.
	 */
	private int useCount;

	public VGJTableDescriptor(String tableFileName, byte tableVersion,
			int tableRowCount, byte tableAttribs, byte[] tableData) {
		this.tableFileName = tableFileName;
		this.tableVersion = tableVersion;
		this.tableRowCount = tableRowCount;
		this.tableAttribs = tableAttribs;
		this.tableData = tableData;
	}

	public byte getTableAttribs() {
		return tableAttribs;
	}

	public byte[] getTableData() {
		return tableData;
	}

	public String getTableFileName() {
		return tableFileName;
	}

	public int getTableRowCount() {
		return tableRowCount;
	}

	public byte getTableVersion() {
		return tableVersion;
	}

	public int getUseCount() {
		return useCount;
	}

	/**
	 * Counts one more table that uses this descriptor.
	 */
	public synchronized void register() {
		// Synchronized so that concurrent loads and releases do not lose counts.
		useCount++;
	}

	/**
	 * Counts one table less that uses this descriptor.
	 */
	public synchronized void unregister() {
		useCount--;
	}
}
