package com.ibm.javart.v6.server;

import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.Eze;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.VGUiRecord;
import com.ibm.javart.v6.WorkingStorageRecord;

/**
 * Base for web transaction programs; UI conversations go through the run unit's UI driver, and a
 * pending transfer operation is run by finishTransfer at the end of the program.
 */
public abstract class VGWebTransaction extends MainApp {

    // Javart copyright and version
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2000";
    public static final String VERSION  = "6.01";

    // Transfer operations to do at end of Main()
    static final int XOP_NO_OP = 0;
    static final int XOP_CONVERSE_1ST_UI = 1;
    static final int XOP_RUN_EDITS = 2;
    /**
     * Only one pending operation is kept; a later setTransferOp call replaces an earlier one until
     * finishTransfer resets it to XOP_NO_OP.
     */
    private int xfrOp = XOP_NO_OP;

    protected VGWebTransaction(ServerRunUnit ru, String name, int numStdRecords) {
        super(ru, name, numStdRecords, true);
    }

    protected VGWebTransaction(String name, int numStdRecords) throws JavartException {
        super(name, numStdRecords, true);
    }

    /**
     * Writes the current state of the specified record to the display
     * through the UI driver, then updates the "EZE" words.
     * 
     * @param ui VGUIRecord to display
     * 
     * @exception JavartException - general EGL error 
     */
    public void converse(VGUiRecord ui) throws JavartException {
		// Read once so the entry and exit trace lines stay paired even if tracing changes during
		// the conversation.
		boolean tracing = appTrace.traceIsOn();

		if (tracing)
			appTrace.put("   --> CONVERSE " + ui.getName() + "(" + ui.getRecordBeanName() + ")");

		getUiDriver().converse(ui);

		// Update "EZE" EGL built-in vars
		updateWebTransEZEWords();

		if (tracing)
			appTrace.put("   <-- CONVERSE " + ui.getName() + "(" + ui.getRecordBeanName() + ")");
    }

    /**
     * Sets an input error with the given message key and message inserts 
     * on the specified occurrence of the item, marks its record as 
     * having an error and reports the error to the UI driver.
     * 
     * @param uiItem - item in error
     * @param index - occurrence index of the item
     * @param msgKey - message key
     * @param msgInserts - message inserts
     */
    public void EZEUIERR(JavartDataItem uiItem, int index, String msgKey, Object [] msgInserts) {
        // The error is stored on the occurrence first; the container cast below assumes the item
        // belongs to a VGUiRecord, otherwise a ClassCastException follows.
        uiItem.setInputError(index, msgKey, msgInserts);

	// Tell VgUiDriver we have an edit error to display (for immediate edits)
	JavartDataItem item = uiItem;
	VGUiRecord record = (VGUiRecord) item.getContainer();
	// Marking the record lets callers such as finishTransfer see hasError() and converse the
	// record again.
	record.setError(true);
	String beanName = record.getRecordBeanName();

	getUiDriver().addError(beanName, item, index, msgKey, msgInserts);
    }

    public void EZEUIERR(JavartDataItem uiItem, String msgKey, Object [] msgInserts) 
    {
	// Without an index the error goes to occurrence 0.
	this.EZEUIERR(uiItem, 0, msgKey, msgInserts);
    }

    public void setError(JavartDataItem uiItem, int index, String msgKey, Object [] inserts)
    {
	this.EZEUIERR(uiItem, index, msgKey, inserts);
    }


    public void $eglsetError(JavartDataItem uiItem, int index, String msgKey, Object [] inserts)
    {
	this.EZEUIERR(uiItem, index, msgKey, inserts);

    }


    /**
     * Performs the pending transfer operation on the first UI record 
     * and resets the operation.
     * 
     */
    public void finishTransfer() throws JavartException{
    	// Both cases depend on getFirstUI, which returns null here, so nothing happens unless a
    	// subclass overrides it.
    	VGUiRecord ui = null;
        switch (xfrOp) 
        {
            case XOP_CONVERSE_1ST_UI:
				Trace trace = getRunUnit().getTrace();
				if (trace.traceIsOn(Trace.UI_RECORD_TRACE))
					trace.put("   finishTransfer: converse 1st UI");
				if ((ui = getFirstUI()) != null)
            	{
            		converse(ui);
            	}
                break;
            case XOP_RUN_EDITS:
				trace = getRunUnit().getTrace();
				if (trace.traceIsOn(Trace.UI_RECORD_TRACE))
					trace.put("   finishTransfer: run edits of 1st UI");
				if ((ui = getFirstUI()) != null)
				{
					// Edits run first; the record is only sent back to the user when an edit set
					// an error through EZEUIERR.
					runEditFunctions(ui);
					// If user vars set, we should send back to user for rectification  
					if(ui.hasError())
						converse(ui);
				}
            	break;
            
        }
        // Reset happens even when no first UI exists or converse throws before reaching here is
        // not covered; only normal completion resets.
        xfrOp = XOP_NO_OP;
    }

    /**
     * Default has no UI record; subclasses with a first UI override this.
     */
    public VGUiRecord getFirstUI()
    {
    	return null;
    }
    /**
     * Returns a constant type tag for this application type.
     * 
     * @return a constant type tag for this application type. 
     */
    public int getType() {
		return 505;
    }

    /**
     * Returns a string type tag for this application type.
     * 
     * @return a string type tag for this application type.
     */
    public String getTypeInString(){
    	return "VGJWebApp";
    }

    /** 
     * Returns the VGUiDriver 
     *  
     * @return the VGUiDriver.  
     */
    public VGUiDriver getUiDriver() {
    	return sru.getUiDriver();
    }

    /** 
     * Helper method to perform Symbolic modulus check 
     * on a UI record item.
     * 
     * @param item the DataItem to check
     * @param isEZEC10 true, for C10 check; false, for C11
     */
    public void modulusCheck(JavartDataItem item, boolean isEZEC10) throws JavartException{
	// Scans occurrences from last to first and checks only those marked modified.
	String msgKey = "";
	
	// The number of occurrences of the item.
	int items = item.getOccurs() - 1;
	char[] stringDump;
	// Go through all modified items
	for ( ; items >= 0; items--) {
	    if (item.isModified(items)) {
		stringDump = (item.toString(items)).toCharArray();
		// Index of the check digit; the digits before it are checked
		int index = stringDump.length - 1;
		// Every character before the check digit must be numeric; on failure a message is raised
		// and the check-digit test is skipped for that occurrence.
		if (!Eze.prefixIsNumeric(stringDump, index)) {
		    // Inserts use a one-based occurrence number, so occurrence 0 shows as name[1].
		    Object[] msgInserts = {item.getName() + "[" + (items + 1) + "]"};
		    msgKey = "VGJ0507E"; 
		    EZEUIERR(item, items, msgKey, msgInserts);
		    // This one failed so there is no reason to pile on.
		    continue;
					
		}
				
		// Did we pass or fail this one?
		char calculatedCheckDigit = 
		    (  isEZEC10 ?  Eze.mod10CheckDigit(stringDump, index)
		       : Eze.mod11CheckDigit(stringDump, index )	);
		// The last character is compared with the digit computed from the preceding characters,
		// mod 10 or mod 11 as chosen by isEZEC10.
		if (calculatedCheckDigit != stringDump[index]) {
		    Object[] msgInserts = {item.getName() + "[" + (items + 1) + "]"};
		    msgKey = "VGJ0507E";
		    // Here the message text is resolved now and passed as the insert with a blank key,
		    // unlike the non-numeric case which passes the key itself.
		    msgKey = getRunUnit().getRTMessage(msgKey, msgInserts);
		    msgInserts[0] = msgKey;
		    msgKey = " ";
		    EZEUIERR(item, items, msgKey, msgInserts);
		}
	    }
	}
    }

    /**
     * Provided so we can run user-defined edit functions 
     * for the specified VGUiRecord
     * 
     * @param ui the VGUiRecord whose edits are to be run. 
     * 
     */
    public void runEditFunctions(VGUiRecord ui) throws JavartException{
    }

    /** 
     * Copies the data of the given UI record into this program's 
     * first UI record and updates the "EZE" words. 
     * 
     * @param firstUI the UI record whose data is copied; it must have 
     * the same record bean name as this program's first UI record 
     * 
     */
    public void setFirstUI(VGUiRecord firstUI) 
            throws VGUiException, DataFormatException {
        VGUiRecord ui = getFirstUI() ;
        // With either record missing the copy is silently skipped and the EZE words are not
        // refreshed.
        if (ui == null || firstUI == null)
            return;
        else    if (!firstUI.getRecordBeanName().equals(ui.getRecordBeanName())) {
            String fstUI = firstUI.getName() + '(' + firstUI.getRecordBeanName() + ')';
            String appUI = ui .getName() + '(' + ui .getRecordBeanName() + ')';
            Object [] inserts = {fstUI,appUI};
                throw new VGUiException(this , "VGJ0061E", inserts);
        }

	// The same argument 3 is used to read and write so the bytes are taken and applied in one
	// format.
	byte[] uiData = firstUI.getBytes(3);
	ui.setFromBytes(uiData, 3);

	updateWebTransEZEWords();
    }

    /**
     * Sets the transfer operation which will be done at the end of program. 
     * @param newOp transfer operation which will be done at the end of program
     * 
     */
    void setTransferOp(int newOp) {
	xfrOp = newOp;
    }

    /**
     * Helper method to set EGL "EZE" logic & terminal fields.
     */
    public void updateWebTransEZEWords() {
	VGUiDriver driver = getUiDriver();

	// Failures while assigning are ignored, so some EZE words may stay unset if an earlier
	// assignment throws.
	try {
	    EZELTERM.assign(0, driver.getSessionID());
	    EZEUSR.assign(0, driver.getUserKey());
	    EZEAID.setKey(mapVgAidByteToEglEventKey(driver.getAidKey()));
	    EZEAID.setBypass(driver.getBypassEdit());
	}
	catch (InvalidIndexException iix) {
	}
	catch (ResourceAccessException rax) {
	}
    }

    /**
     * Transfers control to another application through xfer.
     * 
     * @param rtnApp name of the application
     * @param ws WorkingStorageRecord passed on the transfer
     * @param uir VGUiRecord passed on the transfer
     * @param isEGL passed through to xfer
     * 
     * @exception JavartException - general EGL error
     */
    public void show(String rtnApp, WorkingStorageRecord ws, VGUiRecord uir,
			boolean isEGL) throws JavartException {
    	xfer(rtnApp, ws, uir, isEGL);
    }

    /**
     * Transfers control to another application through dxfr.
     * 
     * @param appName name of the application to transfer to
     * @param inputRecord record passed to that application
     * @param isEGL passed through to dxfr
     * 
     * @exception JavartException - general EGL error
     */
    public void transfer(String appName, JavartRecord inputRecord, boolean isEGL) throws JavartException{
    	dxfr(appName, inputRecord, isEGL);
    }



    /**
     * AID lookup table
     */
    private  static char[] _aidBytes = {
		'\'','1','2','3','4','5','6','7','8','9',':','#','@',
		'A','B','C','D','E','F','G','H','I','[','.','<','%','>',','
    };

    // Event key values, at the same index as the matching AID byte
    private   static int[] _eventKeyValues = {
		0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
		17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 1, 2, 3
    };

    /**
     * Helper method to get "EZE" EGL built-in word value based upon conversation AID byte.
     *
     * @param vgAid AID key byte to map
     * 
     * @returns the corresponding "EZE" EGL event key from given AID byte.
     */
    public int mapVgAidByteToEglEventKey(int vgAid) {

	// An AID byte not in the table yields 0, the same value as the first entry's key.
	int retVal = 0;	// Default in case no match

        // Find the AID byte and take the event key at the same index
        for (int i = 0; i < _aidBytes.length; i++) {
            if (_aidBytes[i] == vgAid) {
                retVal =  _eventKeyValues[i];
		break;
            }
        }

        return retVal;
    }
}
