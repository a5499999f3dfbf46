package com.ibm.javart.v6;

import java.util.Properties;

/**
 * This class is implemented by the driver for a particular file handler.
 */

public abstract class FileIODriver {

/**
 * Name of configuration option "fileType".
 */

public static final String FILETYPE_OPTION = "fileType";

/**
 * Name of configuration option "systemName".
 */

public static final String SYSNAME_OPTION = "systemName";

/**
 * Default value for SYSNAME_OPTION.
 */

public static final String DEFAULT_SYSNAME = "";

/**
 * Name of configuration option "system".
 */

public static final String SYSTEM_OPTION = "system";

/**
 * Default value for SYSTEM_OPTION.
 */

public static final String DEFAULT_SYSTEM = "";

/*
 * The resource information taken from the resource association properties.
 */

protected String logicalResourceName;
protected String physicalResourceName;
protected String resType;
protected String targetSystem;

/**
 * Because this constructor is private, subclasses cannot use an implicit super(). They must pass a
 * logical name and properties.
 */
private FileIODriver() {
  this.logicalResourceName = null;
  this.physicalResourceName = null;
  this.resType = null;
  this.targetSystem = null;
}

/**
 * properties must not be null. fileType has no default, so resType is null when it is missing.
 * systemName and system fall back to empty strings.
 */
public FileIODriver(String logicalName, Properties properties) {
  this.logicalResourceName = logicalName;
  this.resType = properties.getProperty(FILETYPE_OPTION);
  this.physicalResourceName = properties.getProperty(SYSNAME_OPTION, DEFAULT_SYSNAME);
  this.targetSystem = properties.getProperty(SYSTEM_OPTION, DEFAULT_SYSTEM);
}

/**
 * Close a file.
 *
 * @param opt
 *          the close option
 */

public abstract void close(int opt) throws Exception;

/**
 * Close the file of a record.
 *
 * @param record
 *          the record instance
 */

public abstract void close(FileRecord record) throws Exception;

/**
 * Delete a record. Does nothing by default.
 *
 * @param record
 *          the record instance
 * @param length
 *          the length to delete
 */
public void delete(FileRecord record, int length)
  throws Exception {
}

/**
 * Returns the logical resource name.
 *
 * @return String the logical resource name
 *
 */

public String getLogicalResourceName() {
  return this.logicalResourceName;
}

/**
 * Returns the physical resource name.
 *
 * @return String the physical resource name
 *
 */

public String getPhysicalResourceName() {
  return this.physicalResourceName;
}

/**
 * Returns the file type.
 *
 * @return String the file type
 */

public String getResType() {
  return this.resType;
}

/**
 * Returns the target system.
 *
 * @return String the target system
 */

public String getTargetSystem() {
  return this.targetSystem;
}

/**
 * Open a file for input.
 *
 * @param record
 *          the record instance
 */

public abstract void openRead(FileRecord record) throws Exception;

/**
 * Open a file for input/output. Does nothing by default.
 *
 * @param record
 */

public void openReadWrite(FileRecord record) throws Exception {
}

/**
 * Open a file for output.
 *
 * @param record
 *          the record instance
 */

public abstract void openWrite(FileRecord record) throws Exception;

/**
 * Read a record. Returns 0 by default.
 *
 * @param record
 *          the record instance
 * @param length
 *          the length to read
 */
public int read(FileRecord record, int length)
  throws Exception {
  // Drivers that do not override this method read nothing and report 0.
  return 0;
}

/**
 * @param record
 * @param length
 * @return
 * @throws Exception
 */
public abstract int readNext(FileRecord record, int length) throws Exception;

/**
 * @param record
 * @param length
 * @return
 * @throws Exception
 */
public int readPrev(FileRecord record, int length) throws Exception {
  return 0;
}

/**
 * Replace a record. Does nothing by default.
 *
 * @param record
 *          the record instance
 * @param length
 *          the length to replace
 */
public void replace(FileRecord record, int length)
  throws Exception {
}

/**
 * Set the driver's current position. Does nothing by default.
 *
 * @param record
 *          the record instance
 */

public void setPosition(FileRecord record)
  throws Exception {
}

/**
 * Sets the physical resource name.
 *
 * @param physicalResourceName
 *          the physical resource name to be set
 */

public void setPhysicalResourceName(String physicalResourceName) {
  this.physicalResourceName = physicalResourceName;
}

/**
 * Set the I/O status of the record's file and the EZERT8 field.
 */

protected void setStatus(FileRecord fileRecord, int ioStatus,
  String errorDetails) {
  try {
    // The I/O status is set first, so it stays set even if assigning EZERT8 fails. Failures from
    // either step are ignored.
    fileRecord.getFile().setIoStatus(ioStatus);
    fileRecord.getApp().EZERT8.assign(0, errorDetails);    
  } catch (InvalidIndexException e) {
    // Ignored
  } catch (ResourceAccessException e) {
    // Ignored
  }
}

/**
 * Update a record. Returns 0 by default.
 *
 * @param record
 *          the record instance
 * @param length
 *          the length to update
 */
public int update(FileRecord record, int length)
  throws Exception {
  return 0;
}

/**
 * @param record
 * @param length
 * @return
 * @throws Exception
 */
public abstract int write(FileRecord record, int length) throws Exception;
}
