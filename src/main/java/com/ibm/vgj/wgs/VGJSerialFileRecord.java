package com.ibm.vgj.wgs;

import java.util.Properties;

/**
 *   The VGJSerialFileRecord class represents a Serial file record description.
 */
public class VGJSerialFileRecord extends VGJMultiFormatFileRecord {
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";
    /**
     * Cached on first use; every operation resolves it through the application's file resource
     * lookup if still null.
     */
    private VGJSerialFile file;
    /**
     *   Defines a serial file record instance.
     *
     *   @param vgjId the identifier for the new run-time field
     *   @param logicalSize the logical length of the file record
     *   @param logicalFileName the logical name of the data source used by
     *   this record.
     */
    protected VGJSerialFileRecord( String vgjId,VGJApp app,int logicalSize,int videoSize,String logicalFileName ) {
        super(vgjId,app,logicalSize,videoSize,logicalFileName);
    }
    /**
     *   Adds a new record to the underlying file being managed by this instance.
     *
     *   @exception VGJResourceAccessException    the file resource could not be obtained.
     *   @exception VGJIOFailedException the add failed and EZEFEC is 0.
     *   @exception VGJUserOverflowException
     */
    public void add() throws VGJResourceAccessException, VGJIOFailedException, VGJUserOverflowException {
        if ( file == null ) {
            file = (VGJSerialFile) super.getApp().getFileResource(this);
        }
        String cmdName = "ADD";
        try {
            file.add(this,super.getWriteLength());
        } catch (Exception e) {
        	try {
                if (getApp().EZEFEC.intValue(0) == 0) {
                    Object[] exceptionParams = new Object[] {cmdName,getName(),e.getMessage()};
                    throw new VGJIOFailedException(this, "VGJ0450E", exceptionParams);
                }
        	} catch (VGJDataFormatException e1) {
        	} catch (VGJInvalidIndexException e1) {
    		}
        }

    }
    /**
     *   Close the current file if opened.
     *
     *   @exception VGJResourceAccessException    the file resource could not be obtained.
     *   @exception VGJIOFailedException the close failed and EZEFEC is 0.
     */
    public void close() throws VGJResourceAccessException, VGJIOFailedException {
        if ( file == null ) {
            file = (VGJSerialFile) super.getApp().getFileResource(this);
        }
        String cmdName = "CLOSE";
        try {
            file.close(this);
        } catch (Exception e) {
        	try {
                if (getApp().EZEFEC.intValue(0) == 0) {
                    Object[] exceptionParams = new Object[] {cmdName,getName(),e.getMessage()};
                    throw new VGJIOFailedException(this, "VGJ0450E", exceptionParams);
                }
        	} catch (VGJDataFormatException e1) {
        	} catch (VGJInvalidIndexException e1) {
    		}
        }        
    }
    /**
     *   Create the specific run-time driver for this file.
     *
     *   @param factory the factory used to construct the driver, this
     *   driver controls the run-time access to the file specific to the
     *   type of file.
     *   @param props name-value pairs used to construct the underlying
     *   run-time driver specific for the type of file.
     *   @exception VGJException
     */
    VGJFile createFile( VGJFileIODriverFactory factory,Properties props) throws VGJException {
        // Registered under the logical file name so VGJRunUnit.removeFiles can unregister it by
        // the same key.
        VGJFile newfile = new VGJSerialFile(factory.createSerialFileDriver(super.getApp(),super.getLogicalFileName(),props,super.isVariableLength()));
        getApp().getRunUnit().getRecoverableResourceManager().register(getLogicalFileName(),newfile);
        return  newfile;
    }
    /**
     *   Return this file record's <code>VGJFile</code> instance. The
     *   driver for this file will be created in this method if it does
     *   not exist.
     *
     *   @exception VGJResourceAccessException an error is encountered when obtaining a
     *   new <code>VGJFile</code> instance from the current application.
     *   @return the <code>VGJFile</code> instance associated
     *   with this file record.
     */
    protected VGJFile getFile() throws VGJResourceAccessException {
        if ( file == null ) {
            file = (VGJSerialFile) super.getApp().getFileResource(this);
        }
        return  file;
    }
    /**
     *   Scans the current file being managed by this record class instance.
     *
     *   @exception VGJResourceAccessException the file resource could not be obtained.
     *   @exception VGJIOFailedException the scan failed and EZEFEC is 0.
     *   @exception VGJUserOverflowException
     */
    public void scan() throws VGJResourceAccessException, VGJIOFailedException, VGJUserOverflowException {
        if ( file == null ) {
            file = (VGJSerialFile) super.getApp().getFileResource(this);
        }
        String cmdName = "SCAN";
        try {
            // Scan reads the full record length in bytes, while add writes only the write length.
            file.scan(this,super.getLengthInBytes());
        } catch (Exception e) {
        	try {
                if (getApp().EZEFEC.intValue(0) == 0) {
                    Object[] exceptionParams = new Object[] {cmdName,getName(),e.getMessage()};
                    throw new VGJIOFailedException(this, "VGJ0450E", exceptionParams);                
                }
        	} catch (VGJDataFormatException e1) {
        	} catch (VGJInvalidIndexException e1) {
    		}        
        }
    }
    /**
     *   Sets up the criteria used to filter the contents of the file being managed by this record instance.
     */
    public void setup( int keyLength, VGJNumericItem keyLengthVarItem, VGJNumericItem keyStartVarItem, int keyEnd, int lastKeyEnd ) {
        super.setup(keyLength,keyLengthVarItem,keyStartVarItem,keyEnd,lastKeyEnd);
    }
}
