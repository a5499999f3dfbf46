/*
 * Ties a program record to a logical file name and reaches the file's physical name and I/O status
 * through the file object each subclass supplies via getFile. Exception updates pass the logical
 * name to the owning App.
 */
package com.ibm.javart.v6;

import java.util.Properties;

/**
 * A program-defined record for file I/O
 */
public abstract class FileRecord extends IORecord{
	private String logicalFileName;
	public ResAssocItem EZEDEST;

	protected FileRecord(String javaId, App program, int numItems, int length, String logicalFileName){
		super(javaId, program, numItems, length);
		this.logicalFileName = logicalFileName;
		// EZEDEST is built from this record after the logical name is stored.
		this.EZEDEST = new ResAssocItem(program, this);
	}

	abstract JavartFile createFile(FileIODriverFactory factory, Properties options) throws JavartException;

	protected abstract JavartFile getFile() throws ResourceAccessException;

	public String getLogicalFileName(){
		return this.logicalFileName;
	}

	String getPhysicalFileName() throws ResourceAccessException{
		return getFile().getPhysicalName();
	}

	/**
	 * Like the getter, this throws ResourceAccessException when getFile cannot supply a file.
	 */
	void setPhysicalFileName(String physicalFileName) throws ResourceAccessException{
		getFile().setPhysicalName(physicalFileName);
	}

	public int getIoStatus()
	{
		try {
			return getFile().getIoStatus();
		}
		catch (ResourceAccessException rax) {
			return (0);
		}
	}

	public void updateCurrentExceptionFIO(String dataset){
		getApp().updateCurrentExceptionFIO(dataset, getLogicalFileName());
	}

	public void updateCurrentExceptionMQ(String dataset){
		getApp().updateCurrentExceptionMQIO(dataset, getLogicalFileName());
	}
}
