package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.Eze;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.VGUiRecord;
import com.ibm.javart.v6.cso.CSOIntConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.ListIterator;
import java.util.Random;

/**
 * Abstract class for communicating with the front-end of a Java(tm) web 
 * transaction running with Transaction Server support.
 */

public abstract class VGUiDriver {

    public static final String COPYRIGHT =  "(C) Copyright IBM Corp. 2000";
    public static final String VERSION =  "6.01";

    //A randon number generator
    protected Random rand = new Random(System.currentTimeMillis());

    //The buffer used to communicate with the client
    protected byte[] buffer;

    //The size of the data in the buffer
    protected int currentDataSize;

    //Constants for accessing the buffer

    //Header
    protected static final int HEADER_SIZE = 0x0080;
    protected static final int HEADER_LENGTH_OFFSET = 0;      //Full size of the header

    //The EYECATCHER is formatted according to the CSO standard
    protected static final String EYECATCHER_STR = "CSOGWS01";
    protected static final byte[] EYECATCHER = EYECATCHER_STR.getBytes();
    protected static final int EYECATCHER_OFFSET = 4;

    protected static final int DATA_LENGTH_OFFSET = 12;     //Size of the data
    protected static final int BUFFER_LENGTH_OFFSET = 16;   //Maximum buffer length

    //Segmented session mode
    protected static final byte SSM_NOT_TERMINATING = (byte)0xFF;
    protected static final byte SSM_TERMINATING = 0;
    protected static final int SSM_OFFSET = 20;

    protected static final byte DATA_FLAG = 0;
    protected static final int DATA_FLAG_OFFSET = 21; 	  
    protected static final int SESSION_ID_OFFSET = 22;      //Always 8 bytes
    protected static final int TRANS_NAME_OFFSET = 30;      //Always 8 bytes
    protected static final int PROG_NAME_OFFSET = 38;       //Always 8 bytes
    protected static final byte[] BLANK_BEAN_NAME = "                  ".getBytes();
    protected static final int BEAN_NAME_OFFSET = 46;       //Always 18 bytes
    protected static final int HASH_CODE_OFFSET = 64;       //The hash code of the bean
    protected static final int IP1_OFFSET = 68;
    protected static final int IP2_OFFSET = 70;
    protected static final int IP3_OFFSET = 72;
    protected static final int IP4_OFFSET = 74;
    protected static final int PORT_OFFSET = 76;
    protected static final int SECURITY_KEY_OFFSET = 78;
    protected static final int EZEAID_OFFSET = 82;
    protected static final int BYPASS_EDIT_OFFSET = 83;	 
    protected static final int USER_KEY_OFFSET = 84;        //Always 8 bytes

    //UI Record Header
    protected static final int RECORD_HEADER_SIZE = 28;
    protected static final int RECORD_HEADER_OFFSET = 0x80;
    protected static final int RECORD_ID_OFFSET = RECORD_HEADER_OFFSET; 
    protected static final int RECORD_BEAN_NAME_OFFSET = RECORD_HEADER_OFFSET + 4;
    protected static final int RECORD_SEGMENT_COUNT_OFFSET = 152;

    //Segment Header
    protected static final int SEGMENT_HEADER_SIZE = 8;

    //Error Header Record
    protected static final int ERROR_HEADER_SIZE = 32;
    protected static final int ERROR_HEADER_OFFSET = 0x80;
    protected static final int ERROR_ID_OFFSET = ERROR_HEADER_OFFSET;
    protected static final int ERROR_BEAN_NAME_OFFSET = ERROR_HEADER_OFFSET + 4;
    protected static final int ERROR_ITEM_OFFSET = 152;         //Offset of dataItem within the UI Record 
    protected static final int ERROR_TEXT_LENGTH_OFFSET = 156;

    //Identifiers
    protected static final byte[] OK = {0x10, 0x04};
    protected static final byte[] CSOTCPUI2 = {0x43, 0x53, 0x4F, 0x54, 0x43, 0x50, 0x55, 0x49, 0x02};
    protected static final byte[] UIRC = {(byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0xAA};
    protected static final byte[] FERR = {(byte)0xBB, (byte)0xBB, (byte)0xBB, (byte)0xBB};
    protected static final byte[] PKID = {(byte)0xEE, (byte)0xEE, (byte)0xEE, (byte)0xEE};


/**
* Constructor
**/

    public VGUiDriver () {
        super();
	setCurrentDataSize(0);
    }


/**
 * Adds a UI error block to the current data.
 */
 
 public void addError(String beanName, JavartDataItem item, 
 int occurrence, String msgKey, Object[] msgInserts) {

    //If there is already some data, then the new error will have to be appended
    int initialDataSize = getCurrentDataSize();
    // All offsets below are relative to the end of any data already in the buffer, so several
    // blocks can be chained one after another.
    int dataSize = initialDataSize;

    //Offset of the occurrence within the UI record
    int itemOffset = item.getLogicalOffset() + occurrence * item.getOccursOffset();

    //Error id
    System.arraycopy(FERR, 0, buffer, dataSize + ERROR_ID_OFFSET, FERR.length);

    //Bean Name field
    setPaddedField(dataSize + ERROR_BEAN_NAME_OFFSET, 0x12, beanName.getBytes());

    //Data Item within UI Record
    CSOIntConverter.get4Bytes(itemOffset, CSOIntConverter.JAVA_ORDER, buffer, dataSize + ERROR_ITEM_OFFSET);

    //Message key and insert values
    dataSize += ERROR_HEADER_SIZE;
    // The message text starts right after the 32-byte error header, which itself sits after the
    // fixed 0x80-byte buffer header.
    int offset = dataSize + ERROR_HEADER_OFFSET;
    byte[] text = msgKey.getBytes();
    System.arraycopy(text, 0, buffer, offset, text.length);
    // Each string is written as its bytes followed by a single zero byte, so the front end can
    // split key and inserts on zeros.
    buffer[offset + text.length] = 0;  //c string termination
    offset += text.length + 1;

    //Message inserts
    if (msgInserts != null) {
	// Each insert is written through toString(), so a null element would fail here; a null array
	// only means there are no inserts.
	for (int insert = 0; insert < msgInserts.length; insert++) {
	    text = msgInserts[insert].toString().getBytes();
	    System.arraycopy(text, 0, buffer, offset, text.length);
	    buffer[offset + text.length] = 0; //c string termination
	    offset += text.length + 1;
	}
    }

    //Size of error text, not including header
    dataSize = offset - ERROR_HEADER_OFFSET;
    // The stored text length leaves out the error header, e.g. a 5-byte key plus a zero with no
    // inserts gives 6.
    CSOIntConverter.get4Bytes(dataSize - initialDataSize - ERROR_HEADER_SIZE, CSOIntConverter.JAVA_ORDER,
	buffer, initialDataSize + ERROR_TEXT_LENGTH_OFFSET);

    //Set new data size
    setCurrentDataSize(dataSize);

    //Trace the error block
    Trace trace = item.getApp().getRunUnit().getTrace();
    // The trace covers the fixed header and all the data, error blocks included.
    if (trace.traceIsOn(Trace.UI_RECORD_TRACE)) {
	trace.put("Made UI error block for " 
	    + item.getQualifiedName());
	trace.putBytes(buffer, ERROR_HEADER_OFFSET + dataSize);
    }
}

/**
 * Display the record indicated on the logical screen buffer to the front-end,
 * and request input from the user. All of the data that entered by the user
 * will be returned, and the edit functions are executed until the record
 * has no errors.
 * @param ui The record to be sent to the front end
 * @exception JavartException Thrown when one of the VGUi classes has an exception.
 */
 
public void converse(VGUiRecord ui) throws JavartException {

    //Cast types to remove some error checking code
    VGWebTransaction app = (VGWebTransaction) ui.getApp();  

    //Indicates if there is an error
    boolean convErr = false;

    //Flag the items as unmodified before receiving data
    setItemsUnmodified(ui);

    //Create the headers
    makeHeaders(ui, app.getName(), false);

    //Send the buffer to the front end until there are no errors 
    do {  
        // The segments are rebuilt on every pass, because a record that has been conversed before
        // sends only its selected items.
        makeRecordHeader(ui);
        makeSegments(ui);		                  
	app.endSegment();

        //Send the buffer
	try {
	    // If the send fails, the session is ended with a terminating empty buffer before the error
	    // goes to the caller.
	    sendBuffer(app.getRunUnit(), false);
	} catch (JavartException e) {
	    //Let the user know there was an error while sending the data
            Object[] subs = {app.getName()};
	    VGUiException eui = new VGUiException(app.getRunUnit(), "VGJ0022E", subs);
	    terminate(app.getRunUnit());
	    throw eui;
        } 

        // After the send, the same buffer holds the reply, and the reply is read from offset zero.
        app.startSegment();

        //Set current data size to zero
        setCurrentDataSize(0);
            
        //Indicate that there is no error now, 
        //but that it will set if this data is not valid
        ui.setError(false);

        //Update the record from the data sent 
        //and flag the items that were updated
        updateRecordFromSegments(ui);
            
        //Clear the selection
        setItemsUnselected(ui);
            
        //Run the edit functions triggered by user input
        if (!getBypassEdit()) {
            // Edit functions may set the record's error flag, and that flag makes the loop send
            // the record again.
            app.runEditFunctions(ui);
	}
    }
    while (ui.hasError());
}

    
/**
 * Returns the key stroke that was used to end the screen interaction. 
 */

public int getAidKey() {
    // The cast keeps the sign of the byte, so values of 0x80 and above come back negative.
    return (int)buffer[EZEAID_OFFSET];
}


/**
 * Extracts the bean name form the data of the driver buffer.
 */
          
public String getBeanName() {
    // The bean name is a fixed 18-byte blank-padded field, and trailing blanks are trimmed before
    // it is returned.
    String name = new String(buffer, BEAN_NAME_OFFSET, 0x12);
    // Trailing blanks are dropped from the 8-byte field.
    int length = JavartUtil.ezeStringLength(name.toCharArray(), ' ');
    return name.substring(0, length);
}


/**
 * Returns the size of the communication buffer
 */
 
 public abstract int getBufferLength();


/**
 * Returns the value of the bypass flag.
 */

public boolean getBypassEdit() {

    return (buffer[BYPASS_EDIT_OFFSET] != (byte)0);
}
  

/**
 * Returns the current data size.
 */
 
protected int getCurrentDataSize() {
    return currentDataSize;
}


/**
 * Extracts the session id from the data of the driver buffer.
 */
          
public String getSessionID() {
    String sessionID = new String(buffer, SESSION_ID_OFFSET, 8);
    int length = JavartUtil.ezeStringLength(sessionID.toCharArray(), ' ');
    return sessionID.substring(0, length);
}
  

/**
 * Extracts the user key from the data buffer
 */
         
public String getUserKey() {
    String userKey = new String(buffer, USER_KEY_OFFSET, 8);
    int length = JavartUtil.ezeStringLength(userKey.toCharArray(), ' ');
    return userKey.substring(0, length);
}


/**
 * Initialize a UI header. 
 */

protected void initUiHeader() {
    CSOIntConverter.get4Bytes(HEADER_SIZE, CSOIntConverter.JAVA_ORDER, buffer, HEADER_LENGTH_OFFSET);
    System.arraycopy(EYECATCHER, 0, buffer, EYECATCHER_OFFSET, EYECATCHER.length);
    // The maximum buffer length is taken from the subclass, so the buffer has to be set up before
    // this is called.
    CSOIntConverter.get4Bytes(getBufferLength(), CSOIntConverter.JAVA_ORDER, buffer, BUFFER_LENGTH_OFFSET);
    buffer[SSM_OFFSET] = SSM_NOT_TERMINATING;
    buffer[DATA_FLAG_OFFSET] = DATA_FLAG;
}


/**
 * Prepares the buffer with the specified headers
 */

protected void makeHeaders(VGUiRecord ui, String progName, boolean quit) {
    // A terminating segment mode tells the front end that this is the last exchange of the
    // session.
    if (quit) {
        buffer[SSM_OFFSET] = SSM_TERMINATING;
    } else { 
        buffer[SSM_OFFSET] = SSM_NOT_TERMINATING;
    }          
	          	
    setPaddedField(PROG_NAME_OFFSET, 8, progName.getBytes());
    setPaddedField(BEAN_NAME_OFFSET, 0x12, ui.getRecordBeanName().getBytes());
    CSOIntConverter.get4Bytes(ui.getHashCode(), CSOIntConverter.JAVA_ORDER, buffer, HASH_CODE_OFFSET);

    // The record header is placed after any data already in the buffer.
    makeRecordHeader(ui);
}


/**
 * Prepares a UI Record header
 */
 
private void makeRecordHeader(VGUiRecord ui) {
    int len = getCurrentDataSize();

    //Record identifier
    System.arraycopy(UIRC, 0, buffer, len + RECORD_ID_OFFSET, UIRC.length);

    //Bean name
    setPaddedField(len + RECORD_BEAN_NAME_OFFSET, 0x12, ui.getRecordBeanName().getBytes());
}


/**
 * Prepares a UI Record segment header
 */
 
private void makeSegmentHeader(int offset, int segmentOffset, int segmentLength) {
    CSOIntConverter.get4Bytes(segmentOffset, CSOIntConverter.JAVA_ORDER, buffer, offset);
    CSOIntConverter.get4Bytes(segmentLength, CSOIntConverter.JAVA_ORDER, buffer, offset + 4);    
}


/**
 * Builds the data part of buffer from a UI record.  The structure of the
 * data part is as follows:  The whole record is sent as one segment the
 * first time, afterwards there is one segment for each selected item
 * occurrence.  A segment consists of the following:<br>
 * 1 4-byte integer, the offset of the segment within the record<br>
 * 1 4-byte integer, the amount of data in the segment <br>
 * n bytes, where n is previous integer<br>
 * 
 * @param ui The record to convert to segmented form
 * @exception JavartException Thrown when one of the VGUi classes has an exception.
 */

protected void makeSegments(VGUiRecord ui) throws JavartException {

    int initialDataSize = getCurrentDataSize();
    int dataSize = initialDataSize;
    // Segment data starts after the fixed header and the 28-byte record header, e.g. 0 + 128 + 28
    // = 156 for an empty buffer.
    int initialOffset = initialDataSize + RECORD_HEADER_OFFSET + RECORD_HEADER_SIZE;
    int offset = initialOffset;
    int roomInBuffer = getBufferLength() - initialOffset;
    int segmentCount = 0;

    //Trace related objects
    Trace trace = ui.getApp().getRunUnit().getTrace();
    boolean tracing = trace.traceIsOn(Trace.UI_RECORD_TRACE);

    //Get the bytes of this Ui Record
    byte[] data = ui.getBytes(3);

    //If this ui has been conversed before, send only the selected items
    if (ui.wasConversedAlready()) {

	if (tracing) {
	    trace.put("This record has been conversed before.");
	}

        //Store the offsets of the items that have been included in the segments
        BitSet bits = new BitSet(data.length);

	ListIterator items = ui.getItemList().listIterator();

        while (items.hasNext()) {
            JavartDataItem item = (JavartDataItem) items.next();
            int occurs = item.getOccurs();
            int occursOffset = item.getOccursOffset();
            int logicalOffset = item.getLogicalOffset();
	    int itemLength = item.getLengthInBytes();

            for (int index = 0; index < occurs; index++) {
                if (item.isSelected(index)) {
		    if (tracing) {
			trace.put(item.getName() + "[" + index + "] is selected");	    
		    }
                    int itemOffset = logicalOffset + index * occursOffset;
		    // Only the first byte of an occurrence is checked, so a selected item that starts
		    // inside bytes already sent is skipped.
		    if (!bits.get(itemOffset)) {
			if (tracing) {
			    trace.put("Copying it");
			}

			//If there is not enough room for the data, throw exception
			if (roomInBuffer < itemLength + SEGMENT_HEADER_SIZE) {
			    String qName = ui.getName() + " (" + ui.getRecordBeanName() + ") ";
			    Object[] subs = {qName};
			    throw new VGUiException(ui, "VGJ0052E", subs);
			}

                        segmentCount++;

			makeSegmentHeader(offset, itemOffset, itemLength);

			offset += SEGMENT_HEADER_SIZE;
                        System.arraycopy(data, itemOffset, buffer, offset, itemLength);
                        offset += itemLength;
			roomInBuffer -= itemLength + SEGMENT_HEADER_SIZE;

                        //If not scalar, make a note of which bytes have been copied already
                        if (!item.isSingle() && !item.isSharedSingle()) {
                            int end = itemOffset + itemLength;
                            for (int bit = itemOffset; bit < end; bit++) {
                                bits.set(bit);
			    }
                        }
		    }
		}
	    }
	}
    } else {
	//If this UI has never been conversed before then send the entire UI

	if (tracing) {
	    trace.put("This record has not been conversed before.");
	}

	//If there is not enough room for the data, throw exception
	if (data.length + SEGMENT_HEADER_SIZE > roomInBuffer) {
	    String qName = ui.getName() + " (" + ui.getRecordBeanName() + ") ";
	    Object[] subs = {qName};
	    throw new VGUiException(ui, "VGJ0052E", subs);
	}

	// On the first converse the whole record goes as one segment at offset 0;
	// updateRecordFromSegments treats one segment that size as a change to every item.
	makeSegmentHeader(offset, 0, data.length);
	offset += SEGMENT_HEADER_SIZE;
	System.arraycopy(data, 0, buffer, offset, data.length);
	offset += data.length;
	segmentCount = 1;
	// From here on, only selected items are sent.
	ui.setConversedAlready(true);
    }

    //Copy the package name
    String pkg = ui.getPackageName();
    if (pkg != null && pkg.length() > 0) {
	if (tracing) {
	    trace.put("UIR Package name = " + pkg);
	}
	//The name is stored after its identifier and a four byte length
        System.arraycopy(PKID, 0, buffer, offset, PKID.length);
        offset += PKID.length;
	byte[] pkgInBytes = pkg.getBytes();
	CSOIntConverter.get4Bytes(pkgInBytes.length, CSOIntConverter.JAVA_ORDER, buffer, offset);
	offset += 4;
        System.arraycopy(pkgInBytes, 0, buffer, offset, pkgInBytes.length);
        offset += pkgInBytes.length;
    }

    //Calculate the new data size, including record header
    CSOIntConverter.get4Bytes(segmentCount, CSOIntConverter.JAVA_ORDER, buffer, initialDataSize + RECORD_SEGMENT_COUNT_OFFSET);
    // The new size adds the record header and everything written after it, e.g. two 10-byte
    // segments give 2*(8+10) + 28 = 64 more.
    dataSize += offset - initialOffset + RECORD_HEADER_SIZE;
    setCurrentDataSize(dataSize);
    // The length in the header is the total data size and leaves out the fixed header.
    CSOIntConverter.get4Bytes(dataSize, CSOIntConverter.JAVA_ORDER, buffer, DATA_LENGTH_OFFSET);

    if (tracing) {
        trace.put("Made " + segmentCount + " segment(s), data length is " + dataSize);
    }	
}

 
/**
 * Send the buffer to the front end. 
 * @param quit boolean indicates if the session should end
 * @exception JavartException Thrown when the buffer cannot be sent
 */

protected abstract void sendBuffer(RunUnit ru, boolean quit) throws JavartException;


/**
 * Sets the current data size.
 * @param newSize The new data size
 */
 
protected void setCurrentDataSize(int newSize) {
    currentDataSize = newSize;
}


/**
 * Sets the modified flag on the UI item indicated by the byte offset.
 * @param ui The UI record whose item is to be indicated
 * @param offset The byte offset of the item in the UI record
 */
 
 protected void setItemModified(VGUiRecord ui, int offset) throws JavartException {
        ListIterator items = ui.getItemList().listIterator();
	while (items.hasNext()) {
            JavartDataItem item = (JavartDataItem) items.next();
            int occurs = item.getOccurs();
            int itemOffset = item.getLogicalOffset();
            int occursOffset = item.getOccursOffset();
            for (int index = 0; index < occurs; index++) {
                if (offset == itemOffset) {
                    item.setModified(index, true);
		    return;
		}
                itemOffset += occursOffset;
            }
        }
 }

/**
 * Sets all modified flags to false
 */

protected void setItemsUnmodified(VGUiRecord ui) throws JavartException {
	ListIterator items = ui.getItemList().listIterator();
	while (items.hasNext()) {
        JavartDataItem item = (JavartDataItem) items.next();
        int occurs = item.getOccurs();
            for (int index = 0; index < occurs; index++) {
                item.setModified(index, false);
	        }
	}
}


/**
 * Sets all selection flags to false
 */

protected void setItemsUnselected(VGUiRecord ui) throws JavartException {
	ListIterator items = ui.getItemList().listIterator();
	while (items.hasNext()) {
            JavartDataItem item = (JavartDataItem) items.next();
            item.setSelectedAll(false);
	}
}


/**
 * Sets a field of the buffer to valid data.
 * @param offset The offset of the field
 * @param length The fixed lenth of the field
 * @param data The data to add to the field
 */

protected void setPaddedField(int offset, int length, byte[] data) {
    int bytesToCopy = Math.min(data.length, length);
    System.arraycopy(data, 0, buffer, offset, bytesToCopy);	

    //Pad it if necessary
    if (bytesToCopy < length) {
	// Padding uses the runtime's blank byte so that the fields match blank-padded character data.
	byte pad = ChaItem.BLANK_BYTES[0]; 
	for (int i = bytesToCopy; i < length; i++) {
	    buffer[i + offset] = pad;
	}
    }
}


/**
 * Ends the current transaction by sending an error record that
 * describes the exception.
 */

public void terminate(App app, JavartException ex) 
    throws JavartException {
    //Create a UIR CSOERRORUIR
    VGUirCSOERRORUIR uiError = new VGUirCSOERRORUIR(app);

    //Transfer information to the UIR
    uiError.ERRDATE.assign(0, JavartUtil.getCurrentDate());
    uiError.ERRTIME.assign(0, Eze.EZETIM());
    uiError.PGMNAME.assign(0, app.getName());
    uiError.MSGCOUNT.assign(0, 1L);
    // Only one message is reported, matching the count of 1 above.
    uiError.ERRMSG.assign(0, ex.getMessage());

    //Indicate that it has already been conversed for web
    uiError.setConversedAlready (true);

    //Send the UIR CSOERRORUIR
    terminate(uiError, app.getName());
}

/**
 * Terminates the current transaction but indicates that there was an exception.
 */

public void terminate (RunUnit ru) throws JavartException {
    // A zero data length with a blank bean name tells the front end that the session ended without
    // a record.
    CSOIntConverter.get4Bytes(0, CSOIntConverter.JAVA_ORDER, buffer, DATA_LENGTH_OFFSET);
    buffer[SSM_OFFSET] = SSM_TERMINATING;                                
    System.arraycopy(BLANK_BEAN_NAME, 0, buffer, BEAN_NAME_OFFSET, BLANK_BEAN_NAME.length);
    sendBuffer(ru, true);
}

/**
 * Ends the current transaction with the specified record
 */

public void terminate (VGUiRecord ui) throws JavartException {
    try {
        ServerApp app = (ServerApp) ui.getApp();
        // The transaction name is set only when it can be read; if it cannot, the field is left as
        // it was.
        setPaddedField(TRANS_NAME_OFFSET, 8, app.EZESEGTR.toByteArray(0));
    } catch (InvalidIndexException iix) {
    } catch (ResourceAccessException rax) {
    }
    terminate(ui, "");
}

private void terminate (VGUiRecord ui, String progName) throws JavartException {
    //Create the headers
    makeHeaders(ui, progName, true);   

    //Send the UI segments
    makeSegments(ui);

    //Send the buffer
    sendBuffer(ui.getApp().getRunUnit(), true);
}


/**
 * Update the logical screen buffer indicated from the data in the physical screen 
 * buffer.
 * @param ui The screen buffer to be updated 
 */

public boolean updateRecordFromSegments(VGUiRecord ui) throws JavartException {

    //Get the number of segments
    int segmentCount = CSOIntConverter.intFrom4Bytes(buffer, RECORD_SEGMENT_COUNT_OFFSET, CSOIntConverter.JAVA_ORDER);
    // A reply with no segments leaves the record unchanged and returns false.
    if (segmentCount == 0) {
        return false; 
    }

    //Get the data of the UI Record whose segments are to be applied
    byte[] uiData = ui.getBytes(3);

    //The segment information starts at RECORD_HEADER_OFFSET + RECORD_HEADER_SIZE
    int offset = RECORD_HEADER_OFFSET + RECORD_HEADER_SIZE;

    for (int i = segmentCount; i > 0; i--) {
	// The header and segment bounds come from the client and are checked before any copy, so bad
	// counts or lengths raise an exception instead of an index error.
	if (offset < 0 || offset > buffer.length - SEGMENT_HEADER_SIZE) {
	    throw new VGUiException("Invalid segment header in UI record data");
	}
	int segOffset = CSOIntConverter.intFrom4Bytes(buffer, offset, CSOIntConverter.JAVA_ORDER);
	int segLength = CSOIntConverter.intFrom4Bytes(buffer, offset + 4, CSOIntConverter.JAVA_ORDER);
	offset += SEGMENT_HEADER_SIZE;
	// The subtraction form keeps offset plus length from overflowing int.
	if (segOffset < 0 || segLength < 0
	    || segOffset > uiData.length - segLength
	    || offset > buffer.length - segLength) {
	    throw new VGUiException("Invalid segment in UI record data");
	}
	System.arraycopy(buffer, offset, uiData, segOffset, segLength);
	offset += segLength;

	//If there is one segment as big as the UI, then update everything
        if (segmentCount == 1 && ui.getSize() <= segLength) {
	    ui.setModifiedFlagForAllItems(true);

	//Else flag just the item that was updated
	} else {
	    setItemModified(ui, segOffset, segLength);
	}
    }

    // The record is rebuilt from the patched copy only once, after all the segments have been
    // applied.
    ui.setFromBytes(uiData, 3);
    return true;
}

/*
* Compares the bytes read from the stream with the bytes
* of the specified byte array.
* Returns true if the contents matches, false otherwise.
*
* @param in InputStream
* @param string byte[]
*/


protected static boolean verify(InputStream in, byte[] string) throws IOException {
	for (int i = 0; i < string.length; i++) {
		// read() returns -1 at end of stream, and after masking that becomes 0xFF, so a 0xFF byte
		// at the end of the stream still matches.
		if ((string[i]&0xFF) != (in.read()&0xFF)) {
			return false;
		}
	}
    return true;
}


/**
 * Sets the modified flag on the UI item whose byte offset and size
 * match the specified offset and length.
 * @param ui UI record being updated
 * @param offset Offset of the item to update
 * @param length Size of the item to update
 */

protected void setItemModified(VGUiRecord ui, int offset, int length) throws JavartException {
	ListIterator items = ui.getItemList().listIterator();
	while (items.hasNext()) {
	    JavartDataItem item = (JavartDataItem) items.next();
	    int occurs = item.getOccurs();
	    int itemOffset = item.getLogicalOffset();
	    int occursOffset = item.getOccursOffset();
	    for (int index = 0; index < occurs; index++) {
		// An item is flagged only when both its start and its full length match, so a segment
		// covering part of an item, or several items, flags nothing.
		if (offset == itemOffset && length == item.getLengthInBytes()) {
		    item.setModified(index, true);
                    return;
		}
		itemOffset += occursOffset;
	    }
	}
}
}
