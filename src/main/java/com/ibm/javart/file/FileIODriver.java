package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;
import java.util.Properties;

public abstract class FileIODriver
{
	/**
	 * This option is used to specify the fileType used to access a logical file, e.g., csv
	 */
	public static final String FILETYPE_OPTION       = "fileType";
	
	/**
	 * This option is used to specify the file/dataset name used to access a logical file
	 */
	public static final String SYSNAME_OPTION       = "systemName";
	/**
	 * With no systemName property, the physical name is empty.
	 */
	public static final String DEFAULT_SYSNAME      = "";
	
	/**
	 * This option is used to specify the Host system associated with the file/dataset
	 */
	public static final String SYSTEM_OPTION       = "system";
	public static final String DEFAULT_SYSTEM      = "";

	/**
	 * The logical name of the file this driver is attached to.
	 */
	protected String           logicalResourceName;

	/**
	 * This is the name of the physical resource (e.g. CSV file),
	 * initialized from a property
	 */
	protected String           physicalResourceName;

	protected String           resType;
	protected String           targetSystem;

	public FileIODriver(String logicalFile, Properties props)
	{
		this.logicalResourceName = logicalFile;
		// This is null when no fileType property is given.
		this.resType       = props.getProperty(FILETYPE_OPTION);
		this.physicalResourceName = props.getProperty(SYSNAME_OPTION,DEFAULT_SYSNAME);
		this.targetSystem  = props.getProperty(SYSTEM_OPTION,DEFAULT_SYSTEM);
	}

	abstract public void close(int exitMode) throws Exception;
	abstract public void close(Program context, FileIoObject fileItem) throws Exception;

	/**
	 * Deletes a record from the attached file
	 */
	public void delete(Program context, FileIoObject fileItem, int bufferLength) throws Exception { }

	/**
	 * Returns the logical resource name connected to this driver. 
	 */
	public String getLogicalResourceName()
	{
		return logicalResourceName;
	}

	/**
	 * Returns the physical resource name connected to this driver. 
	 */
	public String getPhysicalResourceName()
	{
		return physicalResourceName;
	}

	/**
	 * Stores the relative record number of the associated file
	 * in the record number field.
	 */
	public void getRecordNumber(Program context, FileIoObject fileItem, int bufferLength) throws Exception { }

	/**
	 * Returns resource type connected to this driver. 
	 */
	public String getResType()
	{
		return resType;
	}

	/**
	 * Returns the target system.
	 */
	public String getTargetSystem()
	{
		return targetSystem;
	}

	/**
	 * Opens the file associated with this record for read access.
	 */
	abstract public void openRead(Program context, FileIoObject fileItem) throws Exception;

	/**
	 * 	Opens the file associated with this record for read/write access.
	 */
	public void openReadWrite(Program context, FileIoObject fileItem) throws Exception { }

	/**
	 * Opens the file associated with this record for write access. 
	 */
	abstract public void openWrite(Program context, FileIoObject fileItem) throws Exception;

	/**
	 * 	Reads a record from the file to the contents array
	 */
	public int read(Program context, FileIoObject fileItem, int bufferLength) throws Exception
	{
		return 0;
	}

	/**
	 * Reads the next record from the file in a driver specific way.
	 * 	
	 */
	abstract public int readNext(Program context, FileIoObject fileItem, int bufferLength) throws Exception;

	/**
	 * 	Reads the prev record from the file in a driver specific way.
	 */
	public int readPrev(Program context, FileIoObject fileItem, int bufferLength) throws Exception
	{
		return 0;
	}

	/**
	 * 	Replaces a record in the file with the contents array
	 */
	public void replace(Program context, FileIoObject fileItem, int bufferLength) throws Exception { }

	/*==================================================*\ 
	|*            General Access functions              *|
	\*==================================================*/
	/**
	 * Sets the current file position.
	 */
	public void setPosition(Program context, FileIoObject fileItem, boolean forward) throws Exception { }

	/**
	 * Allows the physical resource name to be reset before open for read/write
	 */
	public void setPhysicalResourceName(String physicalResourceName)
	{
		// Has an effect only if called before openRead or openWrite, which read this name.
		this.physicalResourceName = physicalResourceName;
	}

	/**
	 * Set file operation status codes (EOF, NFD, etc.) and the errorCode
	 * system variable.
	 * 
	 * @param fileItem
	 * @param context
	 * @param ioStatus - I/O status stored in the file
	 * @param errorCode - value stored in the errorCode system variable
	 */
	protected void setStatus(FileIoObject fileItem, Program context, int ioStatus, String errorCode)
	{
		// A failure to store the I/O status is ignored. errorCode is still set if SysVar exists.
		try{
			fileItem.file(context).setIoStatus( ioStatus );
		}
		catch(JavartException jex){
			//Status cannot be stored, ignored
		}
		//Set errorCode value from any file operator
		if(null != context.egl__core__SysVar){
			context.egl__core__SysVar.errorCode.setValue( errorCode );
		}
	}
	
	
	public int update(Program context, FileIoObject fileObj, int bufferLength) throws Exception 
	{
		return 0;
	}

	
	/**
	 * Writes the record to the file.
	 */
	public abstract int write(Program context, FileIoObject fileObj, int bufferLength)
			throws Exception;

	/**
	 * Return true if the offset is the start of a record [list] item that is
	 * not a filler
	 */
	public boolean validRecordLength(FileIoObject recordItem, int offset)
	{
		OverlayStorage currStore;
		int storeOffset, storeSize;
		ArrayList collection;

		// Compare against record size
		if (((FileRecord) recordItem).maxBufferSize() == offset)
			return true;

		// Compare against start of items
		collection = recordItem.contents();
		int fieldCount = collection.size();
		for (int i = 0; i < fieldCount; i++) {
			currStore = (OverlayStorage) collection.get(i);
			// Only leaf items are checked
			if (!currStore.isLeaf()) {
				continue;
			}

			storeOffset = currStore.getMaxBufferOffset();
			if (storeOffset == offset)
				return true;

			// Collapsing into items
			storeSize = currStore.sizeInBytes();
			if (currStore instanceof DynamicArray) {
				// For an array, the element size is the total size divided by the element count.
				// The offset is then snapped to the start of the element containing it. For
				// example, with start 10, size 20 and 4 elements, the element size is 5, so offset
				// 17 checks element 15..19.
				storeSize = storeSize / ((DynamicArray) currStore).size();
				
				// Start of the array element containing the offset
				int numMultipleOffset = ((offset - storeOffset) / storeSize) * storeSize;
				
				storeOffset = numMultipleOffset + storeOffset;
			}

			// If the offset is inside the store, check if it's a
			// filler of any type
			if ((offset >= storeOffset) && (offset < (storeOffset + storeSize))) {
				// An offset inside an item is accepted for value types 2 and 6. For type 5 it is
				// accepted only when offset plus item start is even. All other types are rejected.
				switch (currStore.getValueType()) {
				case 2:
				case 6:
					return true;

				case 5:
					// Valid only when the combined offset is even
					if ((offset + storeOffset) % 2 == 0)
						return true;
					return false;

				default:
					break;
				}
			}
		}
		return false;
	}
}
