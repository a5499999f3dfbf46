package com.ibm.vgj.wgs;

import java.util.Properties;

/**
 * A record that is added to or scanned from a message queue. The generated
 * record gives its queue control blocks (object descriptor, message
 * descriptor, get and put message options, open options) and whether the
 * messages belong to the unit of work and the queue is opened exclusively.
 */
public abstract class VGJMQSeriesMessageRecord extends VGJFileRecord {

	private VGJFile file;

	protected VGJMQSeriesMessageRecord(String name, VGJApp app, int numItems, int logicalSize,
			String logicalFileName) {
		super(name, app, numItems, logicalSize, logicalFileName);
	}

	VGJFile createFile(VGJFileIODriverFactory factory, Properties props) throws VGJException {
		VGJFile newfile = new VGJSerialFile(factory.createMQSeriesFileDriver(getApp(), getLogicalFileName(), props));
		// The file is registered under the logical file name so that commit and rollback of the
		// run unit reach its queue work.
		getApp().getRunUnit().getRecoverableResourceManager().register(getLogicalFileName(), newfile);
		return newfile;
	}

	protected VGJFile getFile() throws VGJResourceAccessException {
		// The file is looked up on first use and kept, so later calls return the same file.
		if (file == null)
			file = getApp().getFileResource(this);
		return file;
	}

	/**
	 * Returns the get message options record, or null.
	 */
	public abstract VGJRecord getMQGMO();

	/**
	 * Returns the message descriptor record, or null.
	 */
	public abstract VGJRecord getMQMD();

	/**
	 * Returns the object descriptor record, or null.
	 */
	public abstract VGJRecord getMQOD();

	/**
	 * Returns the open options record, or null.
	 */
	public abstract VGJRecord getMQOPT();

	/**
	 * Returns the put message options record, or null.
	 */
	public abstract VGJRecord getMQPMO();

	/**
	 * Returns true if the messages belong to the unit of work.
	 */
	public abstract boolean includeInTX();

	/**
	 * Returns true if the queue is opened for exclusive use.
	 */
	public abstract boolean openExclusive();
}
