package com.ibm.vgj.server;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJEze;
import com.ibm.vgj.wgs.VGJInvalidIndexException;
import com.ibm.vgj.wgs.VGJResourceAccessException;
import com.ibm.vgj.wgs.VGJRunUnit;
import com.ibm.vgj.wgs.VGJString;
import com.ibm.vgj.wgs.VGJTrace;
import com.ibm.vgj.wgs.VGJUiRecord;
import com.ibm.vgj.wgs.VGJUiRecordItem;
import com.ibm.vgj.wgs.VGJUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Random;

/**
 * 
 *	A VGJUiDriver is responsible for communicating runUnit
 *  to client user interface. This driver builds and
 *  sends a message buffer to the client user interface
 *  and reads a message buffer from the client user
 *  interface on converse() invocation.
 *
 */

public  abstract class VGJUiDriver
{

	/*******************************************************
	 *  Version and copyright notice
    *******************************************************/
	public static final String COPYRIGHT="(C) Copyright IBM Corp. 2000";
	public static final String VERSION  ="4.5";


	/*******************************************************
	 * Random object used for hash code generation
	 *******************************************************/
	 protected Random rand = new Random(System.currentTimeMillis());

	/*******************************************************
	 * Message buffer and current data size
	 *******************************************************/
	protected byte[] buffer;
	protected int currentDataSize;


	/*******************************************************
 	 * Message buffer constants
	 *******************************************************/

	// CSO Header
	protected static final int HEADER_SIZE = 128;
	protected static final int HEADER_LENGTH_OFFSET = 0;
	protected static final String EYECATCHER_STR = "CSOGWS01";
 	protected static final byte[] EYECATCHER = EYECATCHER_STR.getBytes();
	protected static final int EYECATCHER_OFFSET = 4;
	protected static final int DATA_LENGTH_OFFSET = 12;
	protected static final int BUFFER_LENGTH_OFFSET = 16;
	protected static final byte SSM_NOT_TERMINATING = (byte) 0xff;
	protected static final byte SSM_TERMINATING = 0x00;
	protected static final int SSM_OFFSET = 20;
	protected static final byte DATA_FLAG = 0x00;
	protected static final int DATA_FLAG_OFFSET = 21;

	protected static final int SESSION_ID_OFFSET = 22;	
	protected static final int TRANS_NAME_OFFSET = 30;
	protected static final int PROG_NAME_OFFSET = 38;

	protected static final byte[] BLANK_BEAN_NAME = "                  ".getBytes();
	protected static final int BEAN_NAME_OFFSET = 46;
	protected static final int HASH_CODE_OFFSET = 64;

	protected static final int IP1_OFFSET = 68;	
	protected static final int IP2_OFFSET = 70;	
	protected static final int IP3_OFFSET = 72;	
	protected static final int IP4_OFFSET = 74;	
	protected static final int PORT_OFFSET = 76;
	protected static final int SECURITY_KEY_OFFSET = 78;	

	protected static final int EZEAID_OFFSET = 82;
	protected static final int BYPASS_EDIT_OFFSET = 83;
	protected static final int USER_KEY_OFFSET = 84;


	// UI Record Header
	protected static final int RECORD_HEADER_SIZE = 28;
	protected static final int RECORD_HEADER_OFFSET = HEADER_SIZE;
	protected static final int RECORD_ID_OFFSET = RECORD_HEADER_OFFSET + 0;
	protected static final int RECORD_BEAN_NAME_OFFSET = RECORD_HEADER_OFFSET + 4;
	protected static final int RECORD_SEGMENT_COUNT_OFFSET = RECORD_HEADER_OFFSET + 24;

	// UI Record Data Segment Header
	protected static final int SEGMENT_HEADER_SIZE = 8;

	// UI Error Header
	protected static final int ERROR_HEADER_SIZE = 32;
	protected static final int ERROR_HEADER_OFFSET = HEADER_SIZE;
	protected static final int ERROR_ID_OFFSET = ERROR_HEADER_OFFSET + 0;
	protected static final int ERROR_BEAN_NAME_OFFSET = ERROR_HEADER_OFFSET + 4;
	protected static final int ERROR_ITEM_OFFSET = ERROR_HEADER_OFFSET + 24;
	protected static final int ERROR_TEXT_LENGTH_OFFSET = ERROR_HEADER_OFFSET + 28;

    
	/*******************************************************
	 * Record/Error ID string constants
	 *******************************************************/
	protected static final byte[] OK = {(byte)0x10, (byte)0x04}; // OK response
	protected static final byte[] CSOTCPUI2 = {(byte)0x43, (byte)0x53, (byte)0x4F, 
			(byte)0x54, (byte)0x43, (byte)0x50, (byte)0x55, (byte)0x49, (byte)0x02};
	protected static final byte[] UIRC = {(byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0xAA};
 	protected static final byte[] FERR = {(byte)0xBB, (byte)0xBB, (byte)0xBB, (byte)0xBB};

    
 	/*************************************************************
 	 * VGJUiDriver constructor.
 	 *************************************************************/
   
	public VGJUiDriver()
	{
		setCurrentDataSize(0);
	}



    /*******************************************************************
	 *  addError (VGJ integ):
	 *
	 *  Adds information about an input error to the message buffer.
     *	Used by VGJWebApp.EZEUIERR().
     *
	 *******************************************************************/

	public void addError (String srName,
			VGJDataItem item,
			int occur,
			String errorID, 
			Object[] errorArgs) 
	{
		int dataSize = getCurrentDataSize();
		int offset = dataSize;
		// This is the logical offset of the chosen occurrence: the item's start plus occur times
		// its stride. For example, an item at 40 with stride 10 gives 60 for occur 2.
		int itemOffset = item.getLogicalOffset() + (occur * item.getOccursOffset());

		// insert the error id
		System.arraycopy(FERR, 0, buffer, offset + ERROR_ID_OFFSET, FERR.length);

		// insert the screen record name
		setPaddedField(offset + ERROR_BEAN_NAME_OFFSET, 18, srName.getBytes());

		CSOIntConverter.get4Bytes(
				itemOffset, 
				CSOIntConverter.JAVA_ORDER, 
				buffer, 
				offset + ERROR_ITEM_OFFSET);
    
		// This moves past the CSO header and the 32-byte error header to the start of the text
		// area. For example, with dataSize 0 the text begins at 128 + 32 = 160.
		offset += ERROR_HEADER_SIZE + ERROR_HEADER_OFFSET;
		byte[] textbytes = errorID.getBytes();
	
		// The message ID is written NUL-terminated, and each insert follows it, also
		// NUL-terminated. No bounds check is made against the buffer length.
		System.arraycopy(textbytes, 0, buffer, offset, textbytes.length);
		buffer[offset + textbytes.length] = 0;
		offset += textbytes.length + 1;

		if (errorArgs != null) {
			for (int ii = 0; ii <  errorArgs.length; ii++) {
				textbytes = errorArgs[ii].toString().getBytes();
		
				System.arraycopy(textbytes, 0, buffer, offset, textbytes.length);
				buffer[offset + textbytes.length] = 0;
				offset += textbytes.length + 1;
			}
		}

		// This is the data length counted from the end of the CSO header. For example, with
		// dataSize 0, ID "ABC" and no inserts, offset is 164 and the length is 36.
		int currentDataLen = offset - ERROR_HEADER_OFFSET;
		// The stored text length leaves out the error header. In the example above it is 36 - 0 -
		// 32 = 4 (three ID bytes plus the NUL).
		CSOIntConverter.get4Bytes(
				currentDataLen - dataSize - ERROR_HEADER_SIZE, 
				CSOIntConverter.JAVA_ORDER, 
				buffer, 
				dataSize + ERROR_TEXT_LENGTH_OFFSET);

		// The next error block or segment is placed after this block.
		setCurrentDataSize(currentDataLen);
        
		VGJTrace trace = item.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(VGJTrace.UI_RECORD_TRACE)) {
			trace.put("Made UI error block for " + item.getQualifiedName());
			// The trace dump covers the CSO header plus all data so far.
			trace.putBytes(buffer, RECORD_HEADER_OFFSET + currentDataLen);
		}  

	}
	

    /*******************************************************************
	 *  converse (VGJ):
	 *
	 *  Sends data in the passed VGJUiRecord to the client, and receives
	 *  input data and AID key. The input data is copied into the 
	 *  VGJUiRecord and, unless bypass edit is set, the edit functions
	 *  are run; this repeats until the record has no input error.
	 *
	 *******************************************************************/
     
	public void converse(VGJUiRecord uiRec) throws VGJException
	{  
		// The cast requires the record's application to be a VGJWebApp; it supplies the segment
		// hooks and the edit functions used in the loop.
		VGJWebApp app = (VGJWebApp) uiRec.getApp();
		int recCount = 0;

		// Set all UI items to the "unmodified" state.
		setItemsUnmodified (uiRec);

		// convert uiRec to bytes
		makeHeaders(uiRec, app.getName(), false);

		// Send the record and repeat while the edits report an error.
		 do {
			makeRecordHeader(uiRec);
			makeSegments(uiRec);
			app.endSegment();
	    
			// call sendBuffer which will wait for a reply.
			try {
				// A forceReply of false means this is an ordinary exchange, not a termination; the
				// call returns once the client's reply is in the buffer.
				sendBuffer(app.getRunUnit(), false);
			} catch(VGJTimeOutException toe) {
				// The timeout is replaced by one whose message names this application. The client
				// is sent a termination request before the new exception is thrown, so the caller
				// sees only the rethrown exception.
				Object[] inserts = {app.getName()};
				toe = new VGJTimeOutException (app.getRunUnit(), 
						"VGJ0007E", 
						inserts);
				terminate(app.getRunUnit());
				throw toe;
			}

			app.startSegment();

			// The size is reset before the edits run, so any error blocks that addError appends
			// during this pass start at the front of the next outgoing buffer. Blocks from an
			// earlier pass are not kept.
			setCurrentDataSize(0);
			// The error flag is cleared before the edits, so only errors found in this pass
			// (through EZEUIERR) keep the loop going.
			uiRec.setError(false);
			updateRecordFromSegments(uiRec); 

			// Clear the "selected" states, and then 
			// run the edits if we're not doing bypass edit
			setItemsUnselected (uiRec);
			// A nonzero bypass byte in the client's header skips the edit functions. The record
			// then has no error and the loop ends after one exchange.
			if (!getBypassEdit()) {
				app.runEditFunctions(uiRec);
			}

			// OK, if we've got a field in error, we go back again, getting more
			// data, until edit is OK
		} while (uiRec.hasError());

	}



    /*******************************************************************
	 *  getAidKey:
	 *
	 *  Returns the aid key.
	 *
	 *******************************************************************/
     
    public int getAidKey() { return (int)buffer[EZEAID_OFFSET]; };



    /*******************************************************************
	 *  getBeanName:
	 *
	 *  Returns the bean name of the UI record currently in buffer.
	 *
	 *******************************************************************/	

	public String getBeanName() {
		String bname = new String(buffer,  BEAN_NAME_OFFSET, 18);
		// The result is cut to the length ezeStringLength gives for a blank fill, so the
		// blank-padded field reads back without its padding.
		return bname.substring(0,VGJString.ezeStringLength(bname.toCharArray(), ' '));
	}



    /*******************************************************************
	 *  getBufferLength:
	 *
	 *  Returns the buffer length.
	 *
	 *******************************************************************/
    
    public abstract int getBufferLength();



    /*******************************************************************
	 *  getBypassEdit:
	 *
	 *  Returns the bypass edit.
	 *
	 *******************************************************************/

    public boolean getBypassEdit() { 
    	// Any nonzero byte counts as bypass, not only a specific value.
    	if (buffer[BYPASS_EDIT_OFFSET] != 0x00) {
    		return true;
    	} else {
    		return false;
    	}
    };



 	/*************************************************************
 	 * Returns the current data size (bytes in bfr after header)
 	 *************************************************************/
 	protected int getCurrentDataSize() { return currentDataSize; }


    /*******************************************************************
	 *  getSessionID:
	 *
	 *  Returns the web session ID on the client.
	 *
	 *******************************************************************/
     
	public String getSessionID()
	{
		// These are 8 blank-padded bytes from the client header; the blank padding is removed the
		// same way as for the bean name.
		String sid = new String(buffer, SESSION_ID_OFFSET, 8);
		return sid.substring(0,VGJString.ezeStringLength(sid.toCharArray(), ' '));
	}


    /*******************************************************************
	 *  getUserKey:
	 *
	 *  Returns the current user key.
	 *
	 *******************************************************************/
     
	public String getUserKey()
	{
		String vgjuser = new String(buffer, USER_KEY_OFFSET, 8);
		return vgjuser.substring(0,VGJString.ezeStringLength(vgjuser.toCharArray(), ' '));
	}
    

	 
 	/*************************************************************
 	 * initUiHeader: sets up basic header info.
 	 *************************************************************/
 	protected void initUiHeader () 
 	{
		// The header length field always holds 128, the fixed CSO header size.
		CSOIntConverter.get4Bytes(HEADER_SIZE, CSOIntConverter.JAVA_ORDER, buffer, HEADER_LENGTH_OFFSET);
		System.arraycopy(EYECATCHER, 0, buffer, EYECATCHER_OFFSET, EYECATCHER.length);
		CSOIntConverter.get4Bytes(getBufferLength(), CSOIntConverter.JAVA_ORDER, buffer, BUFFER_LENGTH_OFFSET);		
		// A new header starts as not terminating; only terminate paths set SSM to terminating.
		buffer[SSM_OFFSET] = SSM_NOT_TERMINATING;
		buffer[DATA_FLAG_OFFSET] = DATA_FLAG;
 	}




    /*******************************************************************
	 *  makeHeaders (private):
	 *
	 *  Called by converse. Updates the message buffer header.
	 *
	 *******************************************************************/
     
	private void makeHeaders (VGJUiRecord uiRec, String appName, boolean termflag) 
	 {

		// make sure the termination flag is off unless it's set on
		 if (termflag) {
			buffer[SSM_OFFSET] = SSM_TERMINATING;
		} else {
			buffer[SSM_OFFSET] = SSM_NOT_TERMINATING;
		}
	    
		// NOTE: do not overwrite EZESEGTR, EZEAID, or ipAddress
	    
		setPaddedField (PROG_NAME_OFFSET, 8, appName.getBytes());
		// Names longer than 18 bytes are truncated and shorter ones are blank-padded (see
		// setPaddedField).
		setPaddedField (BEAN_NAME_OFFSET, 18, uiRec.getName().getBytes());
		CSOIntConverter.get4Bytes(uiRec.getHashCode(), CSOIntConverter.JAVA_ORDER, buffer, HASH_CODE_OFFSET);
	    
		makeRecordHeader(uiRec);

	}



    /*******************************************************************
	 *  makeRecordHeader (private):
	 *
	 *  Writes a Ui record header (UIRC) to the message buffer.
	 *
	 *******************************************************************/
     
	private void makeRecordHeader (VGJUiRecord uiRec)
	{
		int offset = getCurrentDataSize();
		
		// The record header is written at the current data size, so any error blocks already in
		// the buffer come before it.
		System.arraycopy(UIRC, 0, buffer, offset + RECORD_ID_OFFSET, UIRC.length);
		setPaddedField(offset + RECORD_BEAN_NAME_OFFSET, 18, uiRec.getName().getBytes());
	}



    /*******************************************************************
	 *  makeSegmentHeader (private):
	 *
	 *  Adds a segment header to the message buffer.
	 *
	 *******************************************************************/
     
	private void makeSegmentHeader (int offset, int itemOffset, int length) 
	{
		// SEGMENT HEADER CONTAINS LOGICAL OFFSET OF SOURCE UIRECORD BYTES
		CSOIntConverter.get4Bytes(itemOffset, CSOIntConverter.JAVA_ORDER, buffer, offset);
		// Each segment header is 8 bytes: the logical offset into the record bytes, then the
		// segment length.
		CSOIntConverter.get4Bytes(length, CSOIntConverter.JAVA_ORDER, buffer, offset + 4);
	}



    /*******************************************************************
	 *  makeSegments (private):
	 *
	 *  Adds data segments to the message buffer, using "previously
	 *  conversed" logic if appropriate.
	 *
	 *******************************************************************/
     
	private void makeSegments (VGJUiRecord uiRec) throws VGJException
	{
		int dataSize = getCurrentDataSize();
		int recHeaderSize = HEADER_SIZE + RECORD_HEADER_SIZE;
		// currentDataLen counts from the start of the buffer, so it begins past the CSO header and
		// the record header (128 + 28 = 156).
		int currentDataLen = recHeaderSize;
		int numSegments = 0;
		int destLen;
		// The space still free is the buffer length minus existing data minus both headers. Each
		// segment must fit its 8-byte header and its data in this space, or VGJ0052E is thrown.
		int remainingAvailSize = getBufferLength() - dataSize - currentDataLen;
		VGJTrace trace = uiRec.getApp().getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(VGJTrace.UI_RECORD_TRACE); 

		// get the uiRec bytes
		byte[] uiRecBytes = uiRec.getBytes(3);

		// CASE 1: Previously Conversed. Send only those items that are selected.
		if (uiRec.wasConversedAlready()) {
	
			if (traceOn) {
				trace.put("This record has been conversed before.");
			}

			// The bit set marks record bytes of array elements already sent. Only an element's
			// first byte is tested, so an element is sent at most once even if several items
			// select it.
			BitSet bset = new BitSet(uiRecBytes.length);

			// Run through all the uiRec items, checking for selection
			Enumeration iter =
				uiRec.getItemList().elements();
		    
			while (iter.hasMoreElements()) {
				VGJDataItem item = (VGJDataItem) iter.nextElement();
				VGJUiRecordItem uiItem = (VGJUiRecordItem)item;

				int occurs = item.getOccurs();
				int occurOffset = item.getOccursOffset();
				int logicalOffset = item.getLogicalOffset();
				int itemByteLength = item.getLengthInBytes();

				for (int ii = 0; ii < occurs; ++ii) {

					// Only occurrences marked selected are resent on a later converse. With none
					// selected, zero segments go out.
					if (uiItem.isSelected(ii)) {
						if (traceOn) {
							trace.put(item.getName() + "["  + ii + "] " + "is selected");
						}	

						int segOffset = logicalOffset + (ii * occurOffset);
						if (!bset.get(segOffset)) {
							if (traceOn) {
								trace.put("Copying it");
							}
	
							int segmentLen = itemByteLength;
							int usedSize = SEGMENT_HEADER_SIZE + segmentLen;

							if (remainingAvailSize < usedSize) {
								throw new VGJUiException(uiRec,"VGJ0052E", 
										new Object[]{uiRec.getName()});
							}

							++numSegments;	
							makeSegmentHeader(dataSize + currentDataLen, segOffset, segmentLen);
							currentDataLen += SEGMENT_HEADER_SIZE;

							System.arraycopy(uiRecBytes, segOffset, buffer,
									dataSize + currentDataLen, segmentLen);
							currentDataLen += segmentLen;
					
							remainingAvailSize -= usedSize;
							// Single and shared-single items are not marked in the bit set, so
							// only array elements are deduplicated.
							if (item.isSingle() || item.isSharedSingle()) {
								// Nothing to do.
							} else {
								// Mark any array bytes as visited so that we know that we
								// don't have to send any OCCURS array element that has
								// the select bit on more than once.
								for (int jj = segOffset; jj < segOffset + segmentLen; ++jj) {
									bset.set(jj);
								}
							}
						}
					}	
				}
		    }

		} else {

			// CASE 2: NOT Previously Conversed: Send all record bytes
		    
			if (traceOn) {
				trace.put("This record has not been conversed before.");
			}

			destLen = uiRecBytes.length;
			int usedSize = SEGMENT_HEADER_SIZE + destLen;

			if (usedSize > remainingAvailSize) {
				throw new VGJUiException(uiRec,"VGJ0052E", 
						new Object[]{uiRec.getName()});
			}
	    
			// set up segment 1
			// (copy uiRecBytes to buffer after the segment header)
			makeSegmentHeader(dataSize + currentDataLen, 0, destLen);
			currentDataLen += SEGMENT_HEADER_SIZE;
			System.arraycopy(uiRecBytes, 0, buffer,
					   dataSize + currentDataLen, destLen);
			currentDataLen += destLen;

			++numSegments;
			// Later converses of this record send only the selected items.
			uiRec.setConversedAlready(true);			

		}

		// Set the segment count
		CSOIntConverter.get4Bytes(numSegments, 
				CSOIntConverter.JAVA_ORDER, 
				buffer, 
				dataSize + RECORD_SEGMENT_COUNT_OFFSET);

		// data size includes the record header and all segments
		int buffDataLen = dataSize + (currentDataLen - recHeaderSize + RECORD_HEADER_SIZE);
		setCurrentDataSize(buffDataLen);
	    
		// set Data Length in the header with the total bytes payload
		CSOIntConverter.get4Bytes(buffDataLen, 
				CSOIntConverter.JAVA_ORDER, 
				buffer, 
				DATA_LENGTH_OFFSET);

		if (traceOn) {
			trace.put("Made " + numSegments + " segment(s), "
					+ "data length is " + buffDataLen);
    	}
	}






    /*******************************************************************
	 *  sendBuffer (protected abstract void)
	 *
	 *  Passes control to the communications code that implements 
	 *  communication between the server and client. 
	 *
	 *  @param	runUnit	The run unit
	 *	@param	forceReply	True when the buffer is sent for termination
	 *
	 *******************************************************************/
    
	protected abstract void sendBuffer(VGJRunUnit runUnit, boolean forceReply)
			throws VGJException;



 	/*************************************************************
 	 * Sets the current data size (bytes in bfr after header)
 	 *************************************************************/
 	protected void setCurrentDataSize(int size) { currentDataSize = size; }
 	



    /*******************************************************************
	 *  setItemModified
	 *
	 *  Marks as modified the item occurrence that starts at the
	 *  passed logical offset.
	 *
	 *******************************************************************/     
	protected void setItemModified (VGJUiRecord rec, int offset) throws VGJException 
	{
		// run through all the uiRec items, checking for offset match
		Enumeration iter = rec.getItemList().elements();

		while (iter.hasMoreElements()) {
			VGJDataItem item = (VGJDataItem) iter.nextElement();
			int occurs = item.getOccurs();
			int occurOffset = item.getLogicalOffset();
			int occurLen = item.getOccursOffset();
	   
			for (int ii = 0; ii < occurs; ++ii) {
	      
				// This match uses the offset only; the first item whose occurrence starts there is
				// marked and the search stops.
				if (offset == occurOffset) {
					((VGJUiRecordItem)item).setModified(ii, true);
					return;
				}
				occurOffset += occurLen;
			}
		}
	}


	protected void setItemsUnmodified (VGJUiRecord rec) throws VGJException
	  {	
		Enumeration iter =
		  rec.getItemList().elements();
		while (iter.hasMoreElements()) {
		  VGJUiRecordItem item = 
			(VGJUiRecordItem) iter.nextElement();
		  int occurs = ((VGJDataItem)item).getOccurs();
		  for (int ii = 0; ii < occurs; ++ii) {
			item.setModified(ii, false);
		  }
		}
	  }

  
    /*******************************************************************
	 *  setItemsUnSelected
	 *
	 *  Reset the "last selected" item list
	 *
	 *******************************************************************/ 
    
	protected void setItemsUnselected (VGJUiRecord uiRec) throws VGJException 
	{
		// run through all the uiRec items, clearing selection
		Enumeration iter = uiRec.getItemList().elements();

		while (iter.hasMoreElements()) {
			VGJUiRecordItem item = (VGJUiRecordItem) iter.nextElement();
			item.setSelectedAll(false);
		}
	}


	protected void setPaddedField (int offset, int fillLen, byte[] bstring)
	{
		// Longer input is truncated to fillLen. The pad byte is the first byte of
		// VGJChaItem.BLANK_BYTES.
		int minLen = Math.min(bstring.length, fillLen);

		// Copy as much as fits
		System.arraycopy(bstring, 0, buffer, offset, minLen);

		// Now pad
		if (minLen < fillLen) {
			byte fillValue = VGJChaItem.BLANK_BYTES[0];
			for (int ii = minLen; ii < fillLen; ++ii) {
				buffer[offset + ii] = fillValue;
			}
		}
	}





    /*******************************************************************
	 *  terminate:
	 *
	 *  Sends an error record describing the passed exception to the
	 *  client as a termination request.
	 *
	 *  @param	app		Application that is terminating.
	 *  @param	except	An exception that caused the termination condition.
	 *
	 *******************************************************************/
     
	public void terminate (VGJApp app, VGJException except) throws VGJException {

		VGUirCSOERRORUIR csoerrorUir = new VGUirCSOERRORUIR(app);

		// The error record is marked as conversed already, so makeSegments sends only its selected
		// items rather than the whole record.
		csoerrorUir.ERRDATE.assign(0, VGJUtil.getCurrentDate());
		csoerrorUir.ERRTIME.assign(0, VGJEze.EZETIM());
		csoerrorUir.PGMNAME.assign(0, app.getName());
		csoerrorUir.MSGCOUNT.assign(0, (long)1);
		csoerrorUir.ERRMSG.assign(0, except.getMessage());
		csoerrorUir.setConversedAlready(true);		   	
		// This sends the error record with the terminating flag set.
		terminate(csoerrorUir, app.getName());
	}




    /*******************************************************************
	 *  terminate:
	 *
	 *  Sends a termination request with no data to the client.
	 *
	 *******************************************************************/
  
	public void terminate(VGJRunUnit runUnit) throws VGJException
	{
		// set the data length to 0
		CSOIntConverter.get4Bytes(0,CSOIntConverter.JAVA_ORDER,buffer, DATA_LENGTH_OFFSET);

		// set the ssm to terminating
		buffer[SSM_OFFSET] = SSM_TERMINATING;
    
		// set the bean name to blanks
		System.arraycopy(BLANK_BEAN_NAME, 0, buffer, BEAN_NAME_OFFSET, BLANK_BEAN_NAME.length);

		// call sendBuffer (with the forceReply option set to true)
		sendBuffer(runUnit, true);
	}


	public void terminate(VGJUiRecord uiRec) throws VGJException {
		try {
			// If the transaction word cannot be read, the exception is ignored and the field keeps
			// its previous value.
			setPaddedField(TRANS_NAME_OFFSET, 8,
					((VGJServerApp) uiRec.getApp()).EZESEGTR.toByteArray(0));
		} catch (VGJInvalidIndexException iie){
		} catch (VGJResourceAccessException irae){ }
 		// An empty application name makes the program-name field all blanks.
 		terminate(uiRec, "");
	}

	private void terminate(VGJUiRecord uiRec, String appName) throws VGJException {

		makeHeaders(uiRec, appName, true);
		makeSegments(uiRec);
		sendBuffer(uiRec.getApp().getRunUnit(), true);
	}

	
	

	/*******************************************************************
	 *  updateRecordFromSegments(public):
	 *   converts segment info to VGJUiRecord values
	 *******************************************************************/ 
    
	public void updateRecordFromSegments (VGJUiRecord uiRec)
			throws VGJException {

		int numSegs = CSOIntConverter.intFrom4Bytes(
				buffer, 
				RECORD_SEGMENT_COUNT_OFFSET, 
				CSOIntConverter.JAVA_ORDER);

		// With zero segments the record keeps its current values and no item is marked modified.
		if (numSegs == 0) {
			return;
		}

		int segOffset;
		int segmentLen;

		// get the uiRecordBytes
		byte[] uiRecordBytes = uiRec.getBytes(3);

		int currentOffset = HEADER_SIZE + RECORD_HEADER_SIZE;

		// copy the segments into uiRecordBytes
		for (int ii = numSegs; ii > 0 ; --ii) {

			// The segment header must lie wholly within the buffer before its two 4-byte fields
			// are read.
			if (currentOffset < 0 || currentOffset > buffer.length - SEGMENT_HEADER_SIZE) {
				throw new VGJUiException(uiRec,"VGJ0052E", 
						new Object[]{uiRec.getName()});
			}

			// offset is the segment's value
			segOffset = CSOIntConverter.intFrom4Bytes(
					buffer, 
					currentOffset, 
					CSOIntConverter.JAVA_ORDER);

			segmentLen = CSOIntConverter.intFrom4Bytes(
					buffer, 
					currentOffset + 4, 
					CSOIntConverter.JAVA_ORDER);

			// advance
			currentOffset += SEGMENT_HEADER_SIZE;
			// These checks are written as subtractions so that large client-supplied values cannot
			// overflow the sum. Each segment must fit both the record bytes and the remaining
			// buffer; otherwise VGJ0052E is thrown.
			if (segOffset < 0 || segmentLen < 0
					|| segOffset > uiRecordBytes.length - segmentLen
					|| currentOffset > buffer.length - segmentLen) {
				throw new VGJUiException(uiRec,"VGJ0052E", 
						new Object[]{uiRec.getName()});
			}
			System.arraycopy(buffer, currentOffset, uiRecordBytes, segOffset, segmentLen);
			currentOffset += segmentLen;
			// Only a segment that exactly covers one item occurrence marks that occurrence
			// modified.
			setItemModified(uiRec, segOffset, segmentLen);

		}

		// set uiRec values from the updated uiRecordBytes
		uiRec.setFromBytes(uiRecordBytes, 3);      
	}


	
    /*******************************************************************
	 *  verify (protected): checks bytes from the stream against
	 *  the passed byte array. Used to check the EYECATCHER.
	 *
	 *******************************************************************/
     
	protected static boolean verify(InputStream in, byte[] check) 
			throws IOException {

		for (int ii = 0; ii < check.length; ++ii) {
			// Both sides are masked to 0..255 so the signed bytes compare as stream byte values.
			// The first mismatch returns false, leaving the stream part-read.
			if ((check[ii] & 0xff) != (in.read() & 0xff)) {
				return false;
			}
		}
	  
		return true;
	}


	protected void setItemModified (VGJUiRecord rec, int itemOffset,
			int itemLength) throws VGJException {
	
		// run through all the uiRec items, checking for offset match
		Enumeration iter = rec.getItemList().elements();
	    
		while (iter.hasMoreElements()) {
			VGJDataItem item = (VGJDataItem) iter.nextElement();
			int occurs = item.getOccurs();
			int occurOffset = item.getLogicalOffset();
			int occurLen = item.getOccursOffset();
		    
			for (int ii = 0; ii < occurs; ++ii) {
			    
				// The match needs both the starting offset and the item's full byte length; a
				// partial segment marks nothing.
				if (itemOffset == occurOffset) {
					if (itemLength == item.getLengthInBytes()) {
						((VGJUiRecordItem)item).setModified(ii, true);
						return;
					}
				}
				// Occurrences advance by the stride, not by the item length.
				occurOffset += occurLen;
			}
		}
	}

}
