package com.ibm.vgj.wgs;

import java.util.Properties;

/**
 * A driver that does the I/O of a file for its VGJFile: it opens, reads,
 * writes and closes the physical resource named in the resource association
 * of the logical file, and sets the I/O status of the record.
 */
public abstract class VGJFileIODriver {

	/**
	 * Name of the resource association option that gives the file type.
	 */
	public static final String FILETYPE_OPTION = "fileType";

	/**
	 * Name of the resource association option that gives the physical name.
	 */
	public static final String SYSNAME_OPTION = "systemName";

	protected String logicalResourceName;
	protected String physicalResourceName;

	/**
	 * @param logicalName the logical file name
	 * @param properties the resource association of the file; its systemName
	 *        option names the physical resource (the logical name when absent)
	 */
	protected VGJFileIODriver(String logicalName, Properties properties) {
		logicalResourceName = logicalName;
		// properties must be non-null. Without a systemName option the logical name is used, e.g.
		// FILE1 stays FILE1.
		physicalResourceName = properties.getProperty(SYSNAME_OPTION, logicalName);
	}

	/**
	 * Closes the file for the given reason (VGJFile.CLOSE_ON_...).
	 */
	public abstract void close(int reason) throws Exception;

	/**
	 * Closes the file for the record.
	 */
	public abstract void close(VGJFileRecord record) throws Exception;

	public String getPhysicalResourceName() {
		return physicalResourceName;
	}

	public abstract void openRead(VGJFileRecord record) throws Exception;

	public abstract void openWrite(VGJFileRecord record) throws Exception;

	/**
	 * Reads the next record into the record's data and returns its length.
	 */
	public abstract int readNext(VGJFileRecord record, int maxLength) throws Exception;

	public void setPhysicalResourceName(String name) {
		// Only the name is stored; an open resource is not closed or reopened here. VGJFile marks
		// the close as pending instead.
		physicalResourceName = name;
	}

	/**
	 * Sets the I/O status of the record and EZERT8.
	 */
	protected void setStatus(VGJFileRecord record, int ioStatus, String rt8) {
		// The status is set first, so it holds even when the EZERT8 assign fails; that failure is
		// ignored.
		record.setIOStatus(ioStatus);
		try {
			record.getApp().EZERT8.assign(0, rt8);
		}
		catch (VGJException e) {
		}
	}

	/**
	 * Writes the first length bytes of the record's data and returns the length written.
	 */
	public abstract int write(VGJFileRecord record, int length) throws Exception;
}
