package com.ibm.javart.v6;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for UI records. It tracks whether the record was already conversed, an error flag and
 * the command value item.
 */
public abstract class EGLUIRecord extends WorkingStorageRecord {

    // We use this flag to indicate that this uiRecord
    // instance has been conversed on this app instance
    // before.
    private boolean conversedAlready = false;

    private boolean error = false;

    /**
     * newLocality is accepted but not stored.
     */
    protected EGLUIRecord(String newName, App pgm, int newNum,
                          int newLogicalSize, boolean newLocality) {
        super(newName, pgm, newNum, newLogicalSize);
    }

    protected void clearAllSelected() {
        Iterator itr = getItemList().iterator();
        while (itr.hasNext()) {
            JavartDataItem di = (JavartDataItem) itr.next();
            try {
                di.setSelectedAll(false);
            } catch (ResourceAccessException rax) {
            }
        }
    }

    public InternalData getData() {
        return super.getData();
    }

    public int getHashCode() {
        return 0;
    }

    /**
     * Retrieve a collection of the instance items eligible to under go
     * validations before they are marshalled from the form to the record.
     * 
     * @return a collection of JavartDataItem objects
     */
    public abstract ArrayList getInputItemList();

    public boolean hasError() {
        return error;
    }

    public boolean isAnyModified() {
        Iterator items = getItemList().iterator();
        while (items.hasNext()) {
            if (((JavartDataItem) items.next()).isAnyModified()) {
                return true;
            }
        }
        return false;
    }

    public void setConversedAlready(boolean newConversedAlready) {
        conversedAlready = newConversedAlready;
    }

    public void setError(boolean newError) {
        error = newError;
    }

    public void setInitialValues() throws JavartException {
    }

    /**
     * Selection flags are cleared only after setup has initialised the item list.
     */
    protected void setUp(int maxWorkRecs) {
        setup(maxWorkRecs);
        clearAllSelected();
    }

    public boolean wasConversedAlready() {
        return conversedAlready;
    }

    private JavartDataItem _commandValueItem = null;

    public JavartDataItem getCommandValueItem() {
        return _commandValueItem;
    }

    public void setCommandValueItem(JavartDataItem cvi) {
        _commandValueItem = cvi;
    }
}
