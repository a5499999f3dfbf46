/*
 * Holds a table's fixed metadata and raw bytes, set once at construction, plus a use count and a
 * replaceable InternalData slot.
 */
package com.ibm.javart.v6;

/**
 * Descriptor of a Table: its file name, version, row count, attributes and
 * data, plus a use count maintained through register and unregister.
 */
public class TableDescriptor {
	private String tableFileName;

	private byte tableVersion;

	private int tableRowCount;

	private byte tableAttribs;

	private byte[] tableData;

	/**
	 * Starts at zero; only register and unregister change it, by one each, with no lower bound.
	 */
	private int useCount;

	private InternalData internalData;

	public TableDescriptor(String tableFileName, byte tableVersion,
			int tableRowCount, byte tableAttribs, byte[] tableData) {
		this.tableFileName = tableFileName;
		this.tableVersion = tableVersion;
		this.tableRowCount = tableRowCount;
		this.tableAttribs = tableAttribs;
		// The array reference is kept as passed, not copied, so the caller's later changes show
		// through getTableData.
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
	 * Synchronized so concurrent increments are not lost.
	 */
	public synchronized void register() {
		useCount++;
	}

	public synchronized void unregister() {
		useCount--;
	}

	public InternalData getInternalData() {
		return internalData;
	}

	/**
	 * Overwrites any earlier value; null clears it.
	 */
	public void setInternalData(InternalData data) {
		this.internalData = data;
	}

}
