package com.ibm.vgj.wgs;

import java.util.Properties;

/**
 * A record that is read from and written to a file. The file is found by
 * the record's logical file name through the run unit; the I/O status of
 * the last operation is kept as bits (IO_STATUS_...).
 */
public abstract class VGJFileRecord extends VGJRecord {

	/**
	 * The statuses are tested as bits, as errIsERR does. IO_STATUS_OK is zero, meaning no bit is
	 * set.
	 */
	public static final int IO_STATUS_OK = 0;
	public static final int IO_STATUS_EOF = 1;
	public static final int IO_STATUS_NRF = 2;
	public static final int IO_STATUS_FNF = 1024;
	public static final int IO_STATUS_ERR = 4096;
	public static final int IO_STATUS_HRD = 8192;

	private String logicalFileName;
	private int ioStatus = IO_STATUS_OK;

	/**
	 * @param name the name of the record
	 * @param app the program that holds the record
	 * @param numItems the number of items of the record
	 * @param logicalSize the size of the record in bytes
	 * @param logicalFileName the logical name of the file
	 */
	protected VGJFileRecord(String name, VGJApp app, int numItems, int logicalSize, String logicalFileName) {
		super(name, app, numItems, logicalSize);
		this.logicalFileName = logicalFileName;
	}

	/**
	 * Creates the file of the record with a driver from the factory, for the
	 * given resource association.
	 */
	abstract VGJFile createFile(VGJFileIODriverFactory factory, Properties props) throws VGJException;

	/**
	 * Returns true if the last operation failed (IO_STATUS_ERR is set).
	 */
	public boolean errIsERR() {
		// Only the ERR bit counts: 4096 | 8192 = 12288 gives true, while 8192 alone gives false.
		return (ioStatus & IO_STATUS_ERR) != 0;
	}

	/**
	 * Returns the file of the record.
	 */
	protected abstract VGJFile getFile() throws VGJResourceAccessException;

	public int getIOStatus() {
		return ioStatus;
	}

	public String getLogicalFileName() {
		return logicalFileName;
	}

	/**
	 * Returns the physical name of the record's file (EZEDEST).
	 */
	public String getPhysicalFileName() throws VGJResourceAccessException {
		return getFile().getPhysicalName();
	}

	/**
	 * Sets the physical name of the record's file (EZEDEST); the file is
	 * closed when the name changes.
	 */
	public void setPhysicalFileName(String physicalFileName) throws VGJResourceAccessException {
		// VGJFile.setPhysicalName defers the close: it happens before the next ADD or SCAN, and
		// only when the name differs.
		getFile().setPhysicalName(physicalFileName);
	}

	public void setIOStatus(int status) {
		// Replaces every bit at once. VGJFile.clearStatus uses this to reset to IO_STATUS_OK
		// before each operation.
		ioStatus = status;
	}
}
