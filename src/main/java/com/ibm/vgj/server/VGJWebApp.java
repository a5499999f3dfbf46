package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJDataFormatException;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJEze;
import com.ibm.vgj.wgs.VGJInvalidIndexException;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJResourceAccessException;
import com.ibm.vgj.wgs.VGJTrace;
import com.ibm.vgj.wgs.VGJUiRecord;
import com.ibm.vgj.wgs.VGJUiRecordItem;

/**
 *
 * VGJWebApp is the parent of VGJ programs (VGWebApps) that communicate
 * with a web-architecture client.
 *
 */

public abstract class VGJWebApp extends VGJMainApp 
{
	/*******************************************************
	 *	Copyright and version
	 ******************************************************/ 
	public static final String COPYRIGHT="(C) Copyright IBM Corp. 2000";
	public static final String VERSION="4.5 fp 1";

	static final int XOP_NO_OP = 0;
	static final int XOP_CONVERSE_1ST_UI = 1;
	static final int XOP_RUN_EDITS = 2;

	private int transferOp = XOP_NO_OP;


    /*******************************************************************
	 *  VGJWebApp(runUnit, appName)
     *
	 *  Creates an instance of a VGJ (VisualAge Generator) 
	 *  application program.
	 *
	 *******************************************************************/

	protected VGJWebApp(VGJServerRunUnit runUnit, String appName, 
			int noRecords)
	{
		super(runUnit, appName, noRecords, true);
	}


	protected VGJWebApp(String appName, int noRecords) 
			throws VGJMissingResourceException
	{
		super(appName, noRecords, true);
	}
    


    /*******************************************************************
	 *  converse(uiRec)
     *
	 *  Causes conversation to take place on the passed uiRec.
	 *
	 *******************************************************************/

	public void converse(VGJUiRecord uiRec) throws VGJException
	{
		boolean traceIsOn = appTrace.traceIsOn();

		if (traceIsOn) {
			appTrace.put("   --> CONVERSE " + uiRec.getName());
		}

		getUiDriver().converse(uiRec); 
		// The EZE words are refreshed only after the whole converse loop ends, so they reflect the
		// client's last reply.
		updateWebTransEZEWords();  // copy session ID, user key and AID from the driver into EZE words
    
		if (traceIsOn) {
			appTrace.put("   <-- CONVERSE " + uiRec.getName());
		}
	}



    /*******************************************************************
	 *  EZEUIERR(item, occur, errMsgID, errMsgInserts)
     *
	 *  Triggers generation of a ui error runtime message when the item 
	 *  at the passed occur is found by bypass edit to be in error.
	 *
	 *******************************************************************/
   
	public void EZEUIERR(VGJUiRecordItem item, int occur, String errMsgID, 
			Object[] errMsgInserts) 
			throws VGJInvalidIndexException, VGJResourceAccessException
	{
		// The record's error flag is set as well, so the driver's converse loop sends the record
		// again with this error block.
		item.setInputError(occur, errMsgID, errMsgInserts);

		VGJDataItem dataItem = (VGJDataItem)item;
		VGJUiRecord uiRec = (VGJUiRecord) dataItem.getContainer();
        
		uiRec.setError(true);     
		String srName = uiRec.getName();

		// add an error block to the UI driver's message buffer
		VGJUiDriver driver = getUiDriver();
		// The error block is appended to the driver's buffer and goes out with the next send.
		driver.addError(srName, dataItem, occur, errMsgID, errMsgInserts);

	}



    /*******************************************************************
	 *  EZEUIERR(item)
     *
	 *  Triggers generation of a ui error runtime message when the item 
	 *  at the passed occur 0 is found by bypass edit to be in error.
     *
	 *******************************************************************/
   
	public void EZEUIERR(VGJUiRecordItem item, 
			String errMsgID, 
			Object[] errMsgInserts) 
			throws VGJInvalidIndexException, VGJResourceAccessException
	{
		EZEUIERR(item, 0, errMsgID, errMsgInserts);
	}


    /*******************************************************************
	 *  finishTransfer
     *
	 *  Calls the proper component of the UI recovery logic expected
	 *  by transferOp, which was set by setTransferOp().
	 *
	 *******************************************************************/
   
    @Override
    public void finishTransfer() throws VGJException
    {
     	VGJUiRecord nextUiRec;
    	VGJTrace trace;

		switch(transferOp) {

		case XOP_NO_OP:
			return;

		case XOP_CONVERSE_1ST_UI:
			trace = getRunUnit().getTrace();
			if (trace.traceIsOn(VGJTrace.UI_RECORD_TRACE)) {
				trace.put("   " + "finishTransfer: converse 1st UI");
			}
			nextUiRec = getFirstUI();
			// With the default getFirstUI (null) nothing is conversed.
			if (nextUiRec != null) converse(nextUiRec);
			break;

		case XOP_RUN_EDITS:
			trace = getRunUnit().getTrace();
			if (trace.traceIsOn(VGJTrace.UI_RECORD_TRACE)) {
				trace.put("   " + "finishTransfer: run edits of 1st UI");
			}
			nextUiRec = getFirstUI();
			if (nextUiRec != null) {
				runEditFunctions(nextUiRec);
				// The first UI is conversed only when its edits found an error; otherwise control
				// continues without a client round trip.
				if (nextUiRec.hasError()) converse(nextUiRec);
			}		
			break;

		default:
		}
    	// The operation is reset after any case except XOP_NO_OP, so each setTransferOp request
    	// runs once. If converse throws, the reset is skipped.
    	transferOp = XOP_NO_OP;
    }


    /*******************************************************************
	 *  getFirstUI
     *
	 *  Returns the FIRST XFER UI of this application. The name of the 
	 *  UI is specified on the FIRST XFER statement. If the app doesn't 
	 *  specify a first dialog, null is returned.
	 *
	 *******************************************************************/
    
    public VGJUiRecord getFirstUI()
    {
		// The default has no first UI. Subclasses that declare one override this, and the transfer
		// and setFirstUI paths depend on it.
		return null;
    }



	/****************************************************************
	 *  getType
	 ****************************************************************/  
	@Override
	public int getType()
	{
		return 505;
	}



	/****************************************************************
	 *  getTypeInString
	 ****************************************************************/     
	@Override
	public String getTypeInString()
	{
		return "VGJWebApp";
	}



    /*******************************************************************
	 *  getUiDriver
     *
	 *  @return VGJUiDriver	Returns the VGJUiDriver associated with the
	 *				current runUnit.
	 *<p>
	 *******************************************************************/
     
    public VGJUiDriver getUiDriver() 
    { 
   		return sru.getUiDriver(); 
    }
    

    /*******************************************************************
	 *  modulusCheck
     *
	 *  Asserts that the preceding data in the passed item is conformant
	 *  with the passed check digit style.
	 *
	 *	@param	item	UI record item to verify modulus
	 *	@param	mod10	True for Modulus-10, false for default Mod-11
	 *
	 *******************************************************************/
		
	public void modulusCheck(VGJUiRecordItem item, boolean mod10)
                throws VGJException
    {
		VGJDataItem dataItem = (VGJDataItem)item;
		// Occurrences are checked from the last down to 0, and only modified ones are checked.
		int occur = dataItem.getOccurs() - 1;
	
		for (int ii = occur; ii >= 0 ; ii--) {
			if (item.isModified(ii)) {
				char[] itemNumber = dataItem.toString(ii).toCharArray();
				// The last character is the check digit; every character before it must be
				// numeric.
				int checkDigitOffset = itemNumber.length - 1;
				// check that the characters before the check digit are numeric
				if (!VGJEze.prefixIsNumeric(itemNumber, checkDigitOffset)) {
					EZEUIERR(item, ii, "VGJ0507E", 
						new Object [] {dataItem.getName() + "[" + (ii + 1) + "]"});    
				} else {
					char checkDigit;

					// compute digit
					if (mod10) {
						checkDigit = VGJEze.mod10CheckDigit(itemNumber, checkDigitOffset);
					} else {
						checkDigit = VGJEze.mod11CheckDigit(itemNumber, checkDigitOffset);
					}
					if (checkDigit != itemNumber[checkDigitOffset]) {
						Object[] text = new Object [] {dataItem.getName() + "[" + (ii + 1) + "]"};
						// The message text is resolved here and passed as the insert with a blank
						// message ID, so the full text travels in the error block.
						text[0] = this.getRunUnit().getRTMessage("VGJ0507E", text);
						EZEUIERR(item, ii, " ", text);
					}
				}	
			}
		}
    }



	/*******************************************************************
	 *  runEditFunctions:
     *
	 *  Runs the edit functions for the passed VGJUiRecord. Generated
	 *  programs override this method; by default it does nothing.
	 *
	 *******************************************************************/
   
	public void runEditFunctions(VGJUiRecord uiRec) throws VGJException
	{
	}



	/*******************************************************************
	 *  setFirstUi
     *
	 *  Copies the passed UI record's data into the first UI record
     *  and updates the EZE words from the UI driver.
	 *******************************************************************/
   
	public void setFirstUI(VGJUiRecord uiRec) 
			throws VGJDataFormatException, VGJFirstUiException
	{
		VGJUiRecord firstUI = getFirstUI();
    
		// Nothing is saved if there is no first UI or no passed UI record.
		if (firstUI != null && uiRec != null) {
    
			// Check for a mismatch between the current ui record and the first ui 
			if (!uiRec.getName().equals(firstUI.getName())) {
				Object[] args = new Object[2];
				args[0] = uiRec.getName();
				args[1] = firstUI.getName();
				throw new VGJFirstUiException(this,"VGJ0061E", args);
			} else {
				// Only the bytes are copied into the first UI; the passed record object itself is
				// not kept.
				firstUI.setFromBytes(uiRec.getBytes(3),
				3);
			}

			// update ezelterm, ezeusr and ezeaid words
			updateWebTransEZEWords();
		}
		
    }




    void setTransferOp(int transOp)
    {
    	this.transferOp = transOp;
    }



	/*******************************************************************
	 *  updateWebTransEZEWords
     *
	 *  Copies the session ID, user key, AID key and bypass edit flag
	 *  from the CSO communications header held by the UI driver into
	 *  the EZE words.
	 *******************************************************************/
   
	public void updateWebTransEZEWords()
	{ 
		VGJUiDriver uiDriver = getUiDriver();

		try {
			// An exception from any assignment stops the rest, so later words keep their old
			// values.
			EZELTERM.assign(0, uiDriver.getSessionID());
			EZEUSR.assign(0, uiDriver.getUserKey());		
			EZEAID.setKey(uiDriver.getAidKey());
			EZEAID.setBypass(uiDriver.getBypassEdit());
		} catch (VGJInvalidIndexException iie) {
		} catch (VGJResourceAccessException irae) { }
	}

}
