package com.ibm.javart.v6;

import java.util.Properties;

/**
 * This class represents a record for a VSAM Relative File resource.
 *
 * @see RelativeFile
 */
public class RelativeFileRecord extends FileRecord {
    /** Relative record id item. **/
    NumericItem recordIDItem = null;
    
    /**
     * Looked up lazily from the App on first use and kept for the lifetime of the record.
     */
    private RelativeFile file;

    /**
     * Record constructor.
     *
     * @param name Record object name.
     * @param pgm Program.
     * @param numItems Number of items.
     * @param length Logical record size.
     * @param fileName File (resource) name to which the record is bound during usage.
     */
    protected RelativeFileRecord(String name, App pgm, int numItems, int length, String fileName) {
        super(name, pgm, numItems, length, fileName);
    }

    /**
     * Writes out a new record from the contents of this record.
     *
     * @throws ResourceAccessException File not resolved.
     * @throws IOFailedException Physical I/O error.
     */
    public void add() throws ResourceAccessException, IOFailedException {
        if (file == null) {
            file = (RelativeFile)getApp().getFileResource(this);
        }

        // Inside a try block with EZEFEC not zero, driver exceptions go into the current exception
        // and are not thrown; otherwise they become VGJ0450E.
        try {
            file.add(this, getLogicalSize());
            // A driver error flagged on the record without an exception is reported only inside a
            // try block.
            if (getApp().ezeInTryBlock && errIsERR()) {
                updateCurrentExceptionFIO("Error on relative file add operation.");
            }
        } catch (Exception ex) {
            if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
                Object[] subs = new Object[] {"ADD", getName(), ex.getMessage()};
                throw new IOFailedException(this, "VGJ0450E", subs);
            }

            if (getApp().ezeInTryBlock) {
                updateCurrentExceptionFIO(ex.getMessage());
            }
        }
    }

    /**
     * Closes the file (resource) to which the record is bound.
     *
     * @throws ResourceAccessException File not resolved.
     * @throws IOFailedException Physical I/O error.
     */
    public void close() throws ResourceAccessException, IOFailedException {
        if (file == null) {
            file = (RelativeFile)getApp().getFileResource(this);
        }

        try {
            file.close(this);
            if (getApp().ezeInTryBlock && errIsERR()) {
                updateCurrentExceptionFIO("Error on relative file close operation.");
            }
        } catch (Exception ex) {
            if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
                Object[] subs = new Object[] {"CLOSE", getName(), ex.getMessage()};
                throw new IOFailedException(this, "VGJ0450E", subs);
            }

            if (getApp().ezeInTryBlock) {
                updateCurrentExceptionFIO(ex.getMessage());
            }
        }
    }
    
    /**
     * Creates a file (resource) for the record.
     *
     * @param factory I/O driver factory.
     * @param fileProps Properties object to be used by driver.
     * @return File object appropriate for the given record.
     * @throws JavartException File could not be generated.
     */
    JavartFile createFile(FileIODriverFactory factory, Properties fileProps)
        throws JavartException {
        RelativeFile file = null;
        file = new RelativeFile(
            factory.createVsamRelativeFileDriver(
                getApp(),
                getLogicalFileName(),
                fileProps,
                false));
        // The file is registered under its logical name with the run unit's recoverable resource
        // manager, so that manager can reach it later.
        getApp().getRunUnit().getRecoverableResourceManager().register(getLogicalFileName(), file);
        return file;
    }

    /**
     * Deletes the contents of the referenced record.
     *
     * @throws ResourceAccessException File not resolved.
     * @throws IOFailedException Physical I/O error.
     */
    public void delete() throws ResourceAccessException, IOFailedException {
        if (file == null) {
            file = (RelativeFile)getApp().getFileResource(this);
        }

        try {
            file.delete(this, getLogicalSize());
            if (getApp().ezeInTryBlock && errIsERR()) {
                updateCurrentExceptionFIO("Error on relative file delete operation.");
            }
        } catch (Exception ex) {
            if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
                Object[] subs = new Object[] {"DELETE", getName(), ex.getMessage()};
                throw new IOFailedException(this, "VGJ0450E", subs);
            }

            if (getApp().ezeInTryBlock) {
                updateCurrentExceptionFIO(ex.getMessage());
            }
        }
    }

    /**
     * Relative file records have no driver of their own.
     *
     * @return Always null.
     * @throws ResourceAccessException Never thrown here.
     */
    protected FileIODriver getDriver() throws ResourceAccessException {
        // Returns null because I/O goes through the RelativeFile, which holds the driver.
        return null;
    }

    /**
     * Looks up a file (resource) for the record.
     *
     * @return JavartFile Object requested by record.
     * @throws ResourceAccessException File could not be looked up.
     */
    protected JavartFile getFile() throws ResourceAccessException {
        if (file == null) {
            file = (RelativeFile)getApp().getFileResource(this);
        }

        return (JavartFile) file;
    }

    /**
     * Fetches contents of referenced record for update.
     *
     * @throws ResourceAccessException File not resolved.
     * @throws IOFailedException Physical I/O error.
     */
    public void getForUpdate() throws ResourceAccessException, IOFailedException {
        if (file == null) {
            file = (RelativeFile)getApp().getFileResource(this);
        }

        try {
            file.getForUpdate(this, getLogicalSize());
            if (getApp().ezeInTryBlock && errIsERR()) {
                updateCurrentExceptionFIO("Error on relative file getForUpdate operation.");
            }
        } catch (Exception ex) {
            if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
                Object[] subs = new Object[] {"GET FORUPDATE", getName(), ex.getMessage()};
                throw new IOFailedException(this, "VGJ0450E", subs);
            }

            if (getApp().ezeInTryBlock) {
                updateCurrentExceptionFIO(ex.getMessage());
            }
        }
    }

    /**
     * Looks for next record.
     *
     * @throws ResourceAccessException File not resolved.
     * @throws IOFailedException Physical I/O error.
     */
    public void getNext() throws ResourceAccessException, IOFailedException {
        if (file == null) {
            file = (RelativeFile)getApp().getFileResource(this);
        }

        try {
            file.getNext(this, getLogicalSize());
            if (getApp().ezeInTryBlock && errIsERR()) {
                updateCurrentExceptionFIO("Error on relative file getNext operation.");
            }
        } catch (Exception ex) {
            if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
                Object[] subs = new Object[] {"GET NEXT", getName(), ex.getMessage()};
                throw new IOFailedException(this, "VGJ0450E", subs);
            }

            if (getApp().ezeInTryBlock) {
                updateCurrentExceptionFIO(ex.getMessage());
            }
        }
    }

    /**
     * Writes contents of referenced record out to resource.
     *
     * @throws ResourceAccessException File not resolved.
     * @throws IOFailedException Physical I/O error.
     */
    public void replace() throws ResourceAccessException, IOFailedException {
        if (file == null) {
            file = (RelativeFile)getApp().getFileResource(this);
        }

        try {
            file.replace(this, getLogicalSize());
            if (getApp().ezeInTryBlock && errIsERR()) {
                updateCurrentExceptionFIO("Error on relative file replace operation.");
            }
        } catch (Exception ex) {
            if (!getApp().ezeInTryBlock || getApp().getEZEFEC() == 0) {
                Object[] subs = new Object[] {"REPLACE", getName(), ex.getMessage()};
                throw new IOFailedException(this, "VGJ0450E", subs);
            }

            if (getApp().ezeInTryBlock) {
                updateCurrentExceptionFIO(ex.getMessage());
            }
        }
    }

    /**
     * Sets up the record and remembers its record id item.
     *
     * @param physicalSize Physical record size
     * @param recordIDItem Relative record id item
     */
    public void setup(int physicalSize, NumericItem recordIDItem) {
        // The base setup runs first; the record id item is stored only after it.
        setup(physicalSize);
        this.recordIDItem = recordIDItem;
    }

    /**
     * @return Returns the recordIDItem.
     */
    public NumericItem getRecordIDItem() {
        return recordIDItem;
    }
}
