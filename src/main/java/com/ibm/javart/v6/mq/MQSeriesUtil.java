/*
 * Wraps the IBM MQ Java classes behind numeric connection and object handles, so callers can
 * connect, open queues, put, get, inquire, set and take part in the run unit's commit and backout.
 * All state is static and shared by every instance: one queue manager, a connection handle that is
 * 1 while connected and -1 otherwise, and two parallel lists, indexed by object handle, that hold
 * the open queues and their names. Calls must run in the order connect, open, then put, get,
 * inquire or set, then close or disconnect; a bad handle makes the checks throw MQException with
 * an HCONN or HOBJ reason code. Record fields are copied to and from MQ objects by fixed item
 * positions in each JavartRecord's item list.
 */
package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.RecoverableResource;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.UserOverflowException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.EOFException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Registers itself with the run unit's recoverable resource manager, which is how commit, rollBack
 * and exitCleanup get called.
 */
public final class MQSeriesUtil implements RecoverableResource
{

	/**
	 * In the shown code this is only ever 1 (connected) or -1 (not connected);
	 * validateQueueManager relies on that.
	 */
	private static int currentConnectionHandle = -1;
	/**
	 * The handle used by the overloads that take no handle; it is set by openQueueAndUpdateHandle
	 * and reset to -1 when that queue is closed or on cleanup.
	 */
	private static int currentObjectHandle = -1;

	// Queue names and open queues share the same index (the object handle);
	// index 0 holds a placeholder so that valid handles start at 1.
	private static ArrayList queueNamesList = new ArrayList();
	/**
	 * The single connection shared by all instances; it is null after exitCleanup.
	 */
	private static MQQueueManager queueManager = null;
	/**
	 * A closed queue's slot is overwritten with the Integer placeholder rather than removed, so
	 * the handles of other open queues keep their positions; validateQueue rejects any slot that
	 * does not hold an MQQueue.
	 */
	private static ArrayList queueList = new ArrayList();

/**
 * Sets the transport in the global MQEnvironment properties and clears MQException.log. Because
 * the lists are static, the placeholder at index 0 is seeded only while they are empty. The
 * instance is registered under "MESSAGE_QUEUE" only if no resource has that name yet, so the first
 * instance is the one the run unit calls back.
 */
public MQSeriesUtil(App app) {
        Integer dummy = new Integer(-1);
	MQEnvironment.properties.put(MQC.TRANSPORT_PROPERTY, MQC.TRANSPORT_MQSERIES);
	MQException.log = null;

	if (queueList.size() == 0) {
		queueList.add(0, dummy);
		queueNamesList.add(0, dummy);
        }

        if (! app.getRunUnit().getRecoverableResourceManager().contains("MESSAGE_QUEUE")) 
           app.getRunUnit().getRecoverableResourceManager().register("MESSAGE_QUEUE", this);
}
/**
 * Closes the current queue with the given options.
 */
public void closeQueue(int closeOptions) throws MQException {
	closeQueue(currentConnectionHandle, currentObjectHandle, closeOptions);
}
/**
 * Closes the current queue with no close options.
 */
public void closeQueue() throws MQException {
	closeQueue(MQC.MQCO_NONE);
}
/**
 * Both lists get the placeholder in this slot, so getObjectHandle no longer finds the name.
 * openQueue always appends at the end, so a closed slot is never reused until exitCleanup empties
 * the lists.
 */
public void closeQueue(int connectionHandle, int objectHandle, int closeOptions) throws MQException {
	validateQueueManager(connectionHandle);
	validateQueue(objectHandle);
	Integer dummy = new Integer(-1);
	MQQueue queue = (MQQueue) queueList.get(objectHandle);
	queue.closeOptions = closeOptions;
	queue.close();
	queueList.set(objectHandle, dummy);
	queueNamesList.set(objectHandle, dummy);
	// The current handle is cleared only when the closed queue is the current one; closing some
	// other handle leaves it in place.
	if (objectHandle == currentObjectHandle)
		currentObjectHandle = -1;
}
/**
 * Called by the run unit at commit; it does nothing when there is no connection.
 */
public void commit(RunUnit ru) throws MQException {
	if(currentConnectionHandle != -1)
		{
		queueManager.commit();
		}
}
public int connectQueueManager(String queueManagerName) throws MQException {
	return connectQueueManager(queueManagerName, MQC.MQCNO_NONE);
}
/**
 * If a connection already exists, its handle is returned, and the given name and options are not
 * compared with it. The handle is always 1 because only one queue manager is held.
 */
public int connectQueueManager(String queueManagerName, int connectionOptions) throws MQException {
	if (currentConnectionHandle != -1) {
		return currentConnectionHandle;
	}
	queueManager = new MQQueueManager(queueManagerName, connectionOptions);
	currentConnectionHandle = 1;
	return currentConnectionHandle;
}
/**
 * Starts from the library defaults and overlays the record's fields only when a record is
 * supplied.
 */
private MQGetMessageOptions createGetMessageOptions(JavartRecord mqGMORecord) {
	MQGetMessageOptions mqGMO = new MQGetMessageOptions();
	if(mqGMORecord != null){
		mqGMO = setGMOFields(mqGMORecord, mqGMO);
		}
	return mqGMO;
}
private MQMessage createMQMessageForGet(JavartRecord mqMDRecord) {
	return setMQMessageFieldsForGet(mqMDRecord, new MQMessage());
}
/**
 * The header fields are set before the first length bytes of messageBytes are written as the body.
 */
private MQMessage createMQMessageForPut(JavartRecord mqMDRecord,byte[] messageBytes, int length) throws IOException{
	MQMessage mqMessage = new MQMessage();
	mqMessage = setMQMessageFieldsForPut(mqMDRecord, mqMessage);
	mqMessage.write(messageBytes, 0, length);
	return mqMessage;
}
private MQPutMessageOptions createPutMessageOptions(JavartRecord mqPMORecord) {
	MQPutMessageOptions mqPMO = new MQPutMessageOptions();
	if(mqPMORecord != null){
		mqPMO = setPMOFields(mqPMORecord, mqPMO);
		}
	return mqPMO;
}
public void disconnectQueueManager() throws MQException {
	disconnectQueueManager(currentConnectionHandle);
}
/**
 * After validation, exitCleanup closes every open queue and disconnects.
 */
public void disconnectQueueManager(int connectionHandle) throws MQException {
	validateQueueManager(connectionHandle);
	exitCleanup(null);
}
/**
 * Backs out work on the validated connection; doBegin and doCommit likewise go through
 * getQueueManager, so each fails with HCONN when not connected.
 */
public void doBackout(int connectionHandle) throws MQException {
	getQueueManager(connectionHandle).backout();
}
public void doBegin() throws MQException {
	doBegin(currentConnectionHandle);
}
public void doBegin(int connectionHandle) throws MQException {
	getQueueManager(connectionHandle).begin();
}
public void doCommit(int connectionHandle) throws MQException {
	getQueueManager(connectionHandle).commit();
}
	// Issue the MQGET. If there is an exception, see if there is any data to move.
	
public int doGet(
	int connectionHandle, 
	int objectHandle, 
	JavartRecord mqMDRecord, 
	JavartRecord mqGMORecord, 
	byte[] data,
	int maxLength,
	byte dataLength[] /* optional */
) throws MQException, JavartException, IOException {

	validateQueueManager(connectionHandle);
	validateQueue(objectHandle);	
	MQGetMessageOptions mqGMO = createGetMessageOptions(mqGMORecord);
	MQMessage mqMessage = createMQMessageForGet(mqMDRecord);

	try {
		// maxLength is passed as the buffer size for the get, which limits how much data the
		// library accepts.
		getQueue(objectHandle).get(mqMessage, mqGMO, maxLength);

		setRecordMQGMO(mqGMORecord, mqGMO);
		setRecordMQMDForGet(mqMDRecord, mqMessage);
		// Example: with maxLength 100 and a 40-byte message, 40 bytes are copied into data and 40
		// is returned.
		int messageLength = Math.min(maxLength, mqMessage.getMessageLength());
		mqMessage.readFully(data, 0, messageLength);
		if (dataLength != null) {
			// Writes the copied length as four bytes at offset 0 of dataLength, in JAVA_ORDER.
			CSOIntConverter.get4Bytes(messageLength, CSOIntConverter.JAVA_ORDER, dataLength, 0);
		}
		return messageLength; 	
	}
	catch (MQException mqe) {
 		// With ACCEPT_TRUNCATED_MSG set, the library reports a truncated message through this
 		// reason code. For a 500-byte message and maxLength 100, 100 bytes are copied and
 		// dataLength is set to 100, but the exception is still rethrown and the GMO and MD records
 		// are not updated.
 		if (mqe.reasonCode == MQC.MQRC_TRUNCATED_MSG_ACCEPTED && ((mqGMO.options & MQC.MQGMO_ACCEPT_TRUNCATED_MSG) != 0))
		{
			// The message was truncated and GMO asks us to return as much as there is space for.
			mqMessage.readFully(data, 0, maxLength);
			if (dataLength != null)
				CSOIntConverter.get4Bytes(maxLength, CSOIntConverter.JAVA_ORDER, dataLength, 0);
		}
		else if (dataLength != null)
			CSOIntConverter.get4Bytes(0, CSOIntConverter.JAVA_ORDER, dataLength, 0);
		// Clear the message before rethrowing.
		mqMessage.clearMessage();
		// Any other failure leaves dataLength set to 0 when it was supplied; in every failure case
		// the caller receives the exception.
		throw mqe;
	}
}
/**
 * Uses the current handles and returns the length without writing a length field.
 */
public int doGet(JavartRecord mqMDRecord, JavartRecord mqGMORecord, byte[] data, int maxLength) throws MQException,JavartException,IOException{
	return doGet(currentConnectionHandle, currentObjectHandle, mqMDRecord, mqGMORecord, data, maxLength, null);
}
/**
 * The library fills integerAttributesArray and characterAttributesArray for the attributes named
 * in selectorsArray.
 */
public void doInquiry(int connectionHandle, int objectHandle, int[] selectorsArray, int[] integerAttributesArray,byte[] characterAttributesArray) throws MQException {
	validateQueueManager(connectionHandle);
	validateQueue(objectHandle);
	getQueue(objectHandle).inquire(selectorsArray, integerAttributesArray, characterAttributesArray);
}
public void doPut(int connectionHandle, int objectHandle, JavartRecord mqMDRecord, JavartRecord mqPMORecord, byte[] messageBytes, int length) throws MQException, IOException{
	validateQueueManager(connectionHandle);
	validateQueue(objectHandle);

	MQPutMessageOptions mqPMO = createPutMessageOptions(mqPMORecord);
	MQMessage mqMessage = createMQMessageForPut(mqMDRecord, messageBytes, length);
	// After the put, the output fields of the options and the message, such as the message id the
	// queue manager generated, are copied back into the caller's records.
	getQueue(objectHandle).put(mqMessage, mqPMO);
	setRecordMQPMO(mqPMORecord, mqPMO);
	setRecordMQMDForPut(mqMDRecord, mqMessage);
}
public void doPut(JavartRecord mqMDRecord, JavartRecord mqPMORecord, byte[] messageBytes, int length) throws MQException, IOException{
	// Puts to the current queue on the current connection.
	doPut(this.currentConnectionHandle, this.currentObjectHandle, mqMDRecord, mqPMORecord, messageBytes, length);
}
	

/**
 * Sets the queue attributes named in selectorsArray from the two value arrays.
 */
public void doSet(int connectionHandle, int objectHandle, int[] selectorsArray, int[] integerAttributesArray,byte[] characterAttributesArray) throws MQException{
	validateQueueManager(connectionHandle);
	validateQueue(objectHandle);
	getQueue(objectHandle).set(selectorsArray, integerAttributesArray, characterAttributesArray);
}
/**
 * Removes index 1 repeatedly until only the placeholder at index 0 is left, so handles restart at
 * 1 after cleanup. Only real MQQueue entries are closed. If a close throws, the loop stops there,
 * and the remaining entries and the connection stay as they are.
 */
public void exitCleanup(RunUnit ru) throws MQException{

	while(queueList.size() > 1)
		{
		if (queueList.get(1) instanceof MQQueue)
			{
			((MQQueue)queueList.get(1)).close();
			}
		queueList.remove(1);
		queueNamesList.remove(1);
		}

	currentObjectHandle = -1;

	if(currentConnectionHandle != -1)
		{
		queueManager.disconnect();
		currentConnectionHandle = -1;
		}

	queueManager = null;
	}
/**
 * Reads element 0 of the Hex item at sourceIndex. A null or all-zero value, or an access or index
 * error, gives initialValue instead.
 */
private byte[] getByteArrayFromVGJHex(ArrayList items, int sourceIndex, byte[] initialValue){
	try{
	JavartDataItem tempDataItem = (JavartDataItem)items.get(sourceIndex);
	byte[] tempHex = (byte[])((Hex)tempDataItem).getValue(0);
	
	if(!isInitialized(tempHex))
		return initialValue;
	return tempHex;
	
	}catch(ResourceAccessException rae){
		return initialValue;
	}catch(InvalidIndexException iie){
		return initialValue;
	}
	
	}
/**
 * Starts from the current date and time and overwrites only the parts that were supplied. The date
 * is read as yyyyMMdd and the time as HHmmss plus hundredths, so a time of "12345678" becomes
 * 12:34:56.780. Strings shorter than 8 characters or containing non-digits make substring or
 * parseInt throw.
 */
private GregorianCalendar getGregorianCalendar(String dateStr, String timeStr){
	GregorianCalendar calendar = new GregorianCalendar();

	if(dateStr != null && !dateStr.equals("")) {
		String yearStr = dateStr.substring(0,4);
		String monthStr = dateStr.substring(4,6);
		String dayStr = dateStr.substring(6,8);
		
		calendar.set(Calendar.YEAR, Integer.parseInt(yearStr));
		// Calendar months are zero-based
		calendar.set(Calendar.MONTH, Integer.parseInt(monthStr) - 1);
		calendar.set(Calendar.DATE, Integer.parseInt(dayStr));
		}

	if(timeStr != null && !timeStr.equals("")) {
		String hourStr = timeStr.substring(0,2);
		String minuteStr = timeStr.substring(2,4);
		String secondStr = timeStr.substring(4,6);
		String hundredthStr = timeStr.substring(6,8);
		
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr));
		calendar.set(Calendar.MINUTE, Integer.parseInt(minuteStr));
		calendar.set(Calendar.SECOND, Integer.parseInt(secondStr));
		// Hundredths are scaled to milliseconds, so 78 becomes 780.
		calendar.set(Calendar.MILLISECOND, Integer.parseInt(hundredthStr) * 10);
		}

	return calendar;
	}
/**
 * A zero value is treated as unset, so a record cannot force a field to 0 when the default is not
 * 0.
 */
private int getIntFromVGJBin4Int(ArrayList items, int sourceIndex, int initialValue){
	int tempInt = 0;
	
	try{
	JavartDataItem tempDataItem = (JavartDataItem)items.get(sourceIndex);
	tempInt = ((Bin4Int)tempDataItem).intValue(0);
	
	if(tempInt == 0)
		return initialValue;
	return tempInt;
	
	}catch(ResourceAccessException rae){
		return initialValue;
	}catch(InvalidIndexException iie){
		return initialValue;
	}
	
	}
/**
 * Placeholder Integers never equal a String, so only names of open queues match; the result is -1
 * when the name is not found or is null.
 */
private int getObjectHandle(String queueName) {
	if (queueName == null) return -1;
	return queueNamesList.indexOf(queueName);
}
/**
 * Item 0 of the record holds the options. Any non-zero value replaces the defaults entirely
 * instead of being OR'd with them, while 0 keeps the defaults.
 */
private int getOpenCloseOptions(
    JavartRecord mqOORecord,
    int openCloseOptions) {
	if (mqOORecord != null) {
		openCloseOptions = getIntFromVGJBin4Int(mqOORecord.getItemList(), 0, openCloseOptions);
	}
	return openCloseOptions;
}
public int getCloseOptions(
    JavartRecord mqOORecord,
    int closeOptions) {
	return getOpenCloseOptions(mqOORecord, closeOptions);
	}
/**
 * Exclusive or queue-defined input access, each combined with fail-if-quiescing, unless the record
 * overrides the value.
 */
public int getOpenOptionsForGet(
    JavartRecord mqOORecord,
    boolean isOpenExclusive) {
	int openOptions;

	if (isOpenExclusive) {
		openOptions = MQC.MQOO_INPUT_EXCLUSIVE | MQC.MQOO_FAIL_IF_QUIESCING;
	}
	else {
		openOptions = MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_FAIL_IF_QUIESCING;
	}
	openOptions = getOpenCloseOptions(mqOORecord, openOptions);

	return openOptions;
}
public int getOpenOptionsForPut(
    JavartRecord mqOORecord) {
        int openOptions;

	openOptions = MQC.MQOO_OUTPUT | MQC.MQOO_FAIL_IF_QUIESCING;
	openOptions = getOpenCloseOptions(mqOORecord, openOptions);

	return openOptions;
}

/**
 * Returns null when there is no current queue; setPMOFields relies on this for the context
 * reference.
 */
public MQQueue getQueue() {
	if (this.currentObjectHandle == -1) return null;
	return (MQQueue)queueList.get(this.currentObjectHandle);
}
/**
 * Throws an HOBJ error for an out-of-range handle or a closed slot.
 */
public MQQueue getQueue(int objectHandle) throws MQException {
	validateQueue(objectHandle);
	return (MQQueue)queueList.get(objectHandle);
}
public MQQueueManager getQueueManager(int connectionHandle) throws MQException {
	validateQueueManager(connectionHandle);
	return queueManager;
}
/**
 * A null or all-blank Cha value, or an access or index error, gives initialValue instead.
 */
private String getStringFromVGJCha(ArrayList items, int sourceIndex, String initialValue){
	try{
	JavartDataItem tempDataItem = (JavartDataItem)items.get(sourceIndex);
	String tempString = (String)((Cha)tempDataItem).getValue(0);
	
	if(!isInitialized(tempString))
		return initialValue;
	return tempString;
	
	}catch(ResourceAccessException rae){
		return initialValue;
	}catch(InvalidIndexException iie){
		return initialValue;
	}
	
	}
/**
 * Returns true once any non-zero byte is found; a null or empty array counts as uninitialised.
 */
private boolean isInitialized(byte[] checkBytes) {
	if(checkBytes == null)
		return false;
	int length = checkBytes.length;
	for(int i=0; i<length; i++)
		if(checkBytes[i] != 0)
			return true;
	return false;
	}
/**
 * Returns true once any character other than a space is found; null, empty and all-blank strings
 * count as uninitialised.
 */
private boolean isInitialized(String checkString) {
	if(checkString == null)
		return false;
	int length = checkString.length();
	for(int i=0; i<length; i++)
		if(checkString.charAt(i) != ' ')
			return true;
	return false;
	}

public int openQueue(int connectionHandle, JavartRecord mqODRecord, int openOptions) throws MQException {
	return openQueue(connectionHandle, mqODRecord, openOptions, null, null);
	}

/**
 * If a queue with this name is already open, its handle is returned as is: the connection is not
 * checked and the new options and record are not applied. A null name never matches, so it always
 * opens a new queue.
 */
public int openQueue(int connectionHandle, JavartRecord mqODRecord, int openOptions, String ezeDestQueueManagerName, String ezeDestQueueName) throws MQException {
	int objectHandle = getObjectHandle(ezeDestQueueName);
	 if (objectHandle == -1) {
		validateQueueManager(connectionHandle);
		// The new handle is the next free index. For example, with lists holding [placeholder,
		// Q1], the new handle is 2.
		objectHandle = queueNamesList.size();

		MQSeriesMQODClass mqOD = new MQSeriesMQODClass(mqODRecord);
		// Explicit destination names take precedence over the names in the descriptor record.
		if (ezeDestQueueManagerName != null) {
			mqOD.objectQueueManagerName = ezeDestQueueManagerName;
		}
		if (ezeDestQueueName != null) {
			mqOD.objectName = ezeDestQueueName;
		}
		MQQueueManager queueManager = getQueueManager(connectionHandle);
		MQQueue mqQueue = queueManager.accessQueue(
			mqOD.objectName,
			openOptions,
			mqOD.objectQueueManagerName,
			mqOD.dynamicQueueName,
			mqOD.alternateUserId);

		queueList.add(objectHandle, mqQueue);
		// The stored name is the one the queue object reports, and later getObjectHandle lookups
		// compare against it.
		queueNamesList.add(objectHandle, mqQueue.name);
		// Copies the resolved names, such as a generated dynamic queue name, back into the
		// caller's record.
		setRecordMQOD(mqODRecord, mqOD);
		}
	return objectHandle;
	}
/**
 * Makes the opened or reused queue the current one for the handle-less overloads.
 */
public int openQueueAndUpdateHandle(JavartRecord mqODRecord, int openOptions, String ezeDestQueueManagerName, String ezeDestQueueName) throws MQException {
	currentObjectHandle = openQueue(this.currentConnectionHandle, mqODRecord, openOptions, ezeDestQueueManagerName, ezeDestQueueName);
	return currentObjectHandle;
	}


	/**
	 * Called by the run unit on rollback; it backs out only when connected.
	 */
	public void rollBack(RunUnit ru) throws MQException{
		if(currentConnectionHandle != -1)
			queueManager.backout();
		}
/**
 * Takes options, wait interval and match options from items 2, 3 and 7; a zero value keeps the
 * library default.
 */
private MQGetMessageOptions setGMOFields(JavartRecord mqGMORecord, MQGetMessageOptions mqGMO) {
	ArrayList items = mqGMORecord.getItemList();
	mqGMO.options = getIntFromVGJBin4Int(items, 2, mqGMO.options);
	mqGMO.waitInterval = getIntFromVGJBin4Int(items, 3, mqGMO.waitInterval);
	mqGMO.matchOptions = getIntFromVGJBin4Int(items, 7, mqGMO.matchOptions);
	return mqGMO;
}
/**
 * Formats the calendar into the record's date and time character fields; assignment errors are
 * ignored and leave the fields as they were.
 */
private void setMQMDDateTime(Cha putDateItem, Cha putTimeItem, GregorianCalendar calendar) {
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmssSS");
	String date = dateFormat.format(calendar.getTime());
	String time = timeFormat.format(calendar.getTime());
	try{
		putDateItem.assign(0, date);
		putTimeItem.assign(0, time);
	}catch(ResourceAccessException rae){
	}catch(InvalidIndexException iie){
	}

	return;
}
/**
 * Only encoding, character set, message id and correlation id are taken from the record for a get,
 * because these are the header fields a get uses for matching and conversion.
 */
private MQMessage setMQMessageFieldsForGet(JavartRecord mqMDRecord, MQMessage mqMessage){
	if(mqMDRecord == null){
		return mqMessage;
	}

	ArrayList items = mqMDRecord.getItemList();
	mqMessage.encoding = getIntFromVGJBin4Int(items, 6, mqMessage.encoding);
	mqMessage.characterSet = getIntFromVGJBin4Int(items, 7, mqMessage.characterSet);
	mqMessage.messageId = getByteArrayFromVGJHex(items, 11, mqMessage.messageId);
	mqMessage.correlationId = getByteArrayFromVGJHex(items, 12, mqMessage.correlationId);
	return mqMessage;
}
/**
 * Copies each non-zero or non-blank record field over the library default.
 */
private MQMessage setMQMessageFieldsForPut(JavartRecord mqMDRecord, MQMessage mqMessage){

	if(mqMDRecord == null) {
		return mqMessage;
	}

	ArrayList items = mqMDRecord.getItemList();
	mqMessage.report = getIntFromVGJBin4Int(items, 2, mqMessage.report);
	mqMessage.messageType = getIntFromVGJBin4Int(items,3, mqMessage.messageType);
	mqMessage.expiry = getIntFromVGJBin4Int(items,4, mqMessage.expiry);
	mqMessage.feedback = getIntFromVGJBin4Int(items,5, mqMessage.feedback);
	mqMessage.encoding = getIntFromVGJBin4Int(items,6, mqMessage.encoding);
	mqMessage.characterSet = getIntFromVGJBin4Int(items,7, mqMessage.characterSet);
	mqMessage.format = getStringFromVGJCha(items, 8, mqMessage.format);
	mqMessage.priority = getIntFromVGJBin4Int(items,9, mqMessage.priority);
	mqMessage.persistence = getIntFromVGJBin4Int(items,10, mqMessage.persistence);
	mqMessage.messageId = getByteArrayFromVGJHex(items, 11, mqMessage.messageId);
	mqMessage.correlationId = getByteArrayFromVGJHex(items, 12, mqMessage.correlationId);
	mqMessage.replyToQueueName = getStringFromVGJCha(items, 14, mqMessage.replyToQueueName);
	mqMessage.replyToQueueManagerName = getStringFromVGJCha(items, 15, mqMessage.replyToQueueManagerName);
	mqMessage.userId = getStringFromVGJCha(items, 16, mqMessage.userId);
	mqMessage.accountingToken = getByteArrayFromVGJHex(items, 17, mqMessage.accountingToken);
	mqMessage.applicationIdData = getStringFromVGJCha(items, 18, mqMessage.applicationIdData);
	mqMessage.putApplicationType = getIntFromVGJBin4Int(items, 19, mqMessage.putApplicationType);
	mqMessage.putApplicationName = getStringFromVGJCha(items, 20, mqMessage.putApplicationName);
	// Blank date or time fields default to "", which leaves those parts of the put time at the
	// current date and time.
	String dateStr = getStringFromVGJCha(items, 21, "");
	String timeStr = getStringFromVGJCha(items, 22, "");
	mqMessage.putDateTime = getGregorianCalendar(dateStr, timeStr);
	mqMessage.applicationOriginData = getStringFromVGJCha(items, 23, mqMessage.applicationOriginData);
	mqMessage.messageFlags = getIntFromVGJBin4Int(items, 27, mqMessage.messageFlags);
	mqMessage.originalLength = getIntFromVGJBin4Int(items, 28, mqMessage.originalLength);
	return mqMessage;

}
/**
 * The context reference is always the current queue from getQueue(), not the queue being put to,
 * and it is null when no queue is current.
 */
private MQPutMessageOptions setPMOFields(JavartRecord mqPMORecord, MQPutMessageOptions mqPMO) {
	ArrayList items = mqPMORecord.getItemList();
	mqPMO.options = getIntFromVGJBin4Int(items, 2, mqPMO.options);
	mqPMO.contextReference = getQueue();
	mqPMO.recordFields = getIntFromVGJBin4Int(items, 11, mqPMO.recordFields);
	return mqPMO;	
}

/**
 * Copies back the resolved queue name and the group, segment and segmentation status characters,
 * each converted to a one-character string.
 */
private void setRecordMQGMO(JavartRecord mqGMORecord, MQGetMessageOptions mqGMO) {
	if(mqGMORecord == null)
		return;

	ArrayList itemList = mqGMORecord.getItemList();
	try 
		{
		// Only the fields that the get has filled in are copied back
	    ((Cha)itemList.get(6)).assign(0, mqGMO.resolvedQueueName);

	    Character temp = new Character(mqGMO.groupStatus);
	    ((Cha)itemList.get(8)).assign(0, temp.toString());

	    temp = new Character(mqGMO.segmentStatus);
	    ((Cha)itemList.get(9)).assign(0, temp.toString());

	    temp = new Character(mqGMO.segmentation);
	    ((Cha)itemList.get(10)).assign(0, temp.toString());
		}
	catch(ResourceAccessException rae) 
		{
		// ignored
		} 
	catch(InvalidIndexException iie) 
		{
		// ignored
		}
	}
/**
 * Copies the whole returned descriptor into items 2 to 28 by position. An assignment error stops
 * the copy at that item, and later items keep their old values.
 */
private void setRecordMQMDForGet(JavartRecord mqMDRecord, MQMessage mqMessage) throws IOException, EOFException, DataFormatException {

	if(mqMDRecord == null) 
		return;

	ArrayList itemList = mqMDRecord.getItemList();

	try 
		{
		((Bin4Int)itemList.get(2)).assign(0,mqMessage.report);
		((Bin4Int)itemList.get(3)).assign(0,mqMessage.messageType);
		((Bin4Int)itemList.get(4)).assign(0,mqMessage.expiry);
		((Bin4Int)itemList.get(5)).assign(0,mqMessage.feedback);
		((Bin4Int)itemList.get(6)).assign(0,mqMessage.encoding);
		((Bin4Int)itemList.get(7)).assign(0,mqMessage.characterSet);
		((Cha)itemList.get(8)).assign(0,mqMessage.format);
		((Bin4Int)itemList.get(9)).assign(0,mqMessage.priority);
		((Bin4Int)itemList.get(10)).assign(0,mqMessage.persistence);
		((Hex)itemList.get(11)).setElementFromBytes(0,mqMessage.messageId,0);
		((Hex)itemList.get(12)).setElementFromBytes(0,mqMessage.correlationId,0);
		((Bin4Int)itemList.get(13)).assign(0,mqMessage.backoutCount);
		((Cha)itemList.get(14)).assign(0,mqMessage.replyToQueueName);
		((Cha)itemList.get(15)).assign(0,mqMessage.replyToQueueManagerName);
		((Cha)itemList.get(16)).assign(0,mqMessage.userId);
		((Hex)itemList.get(17)).setElementFromBytes(0,mqMessage.accountingToken,0);
		((Cha)itemList.get(18)).assign(0,mqMessage.applicationIdData);
		((Bin4Int)itemList.get(19)).assign(0,mqMessage.putApplicationType);
		((Cha)itemList.get(20)).assign(0,mqMessage.putApplicationName);
		// Splits the put date and time into the record's date field (item 21) and time field (item
		// 22).
		setMQMDDateTime((Cha)itemList.get(21), (Cha)itemList.get(22), mqMessage.putDateTime);
		((Cha)itemList.get(23)).assign(0,mqMessage.applicationOriginData);
		((Hex)itemList.get(24)).setElementFromBytes(0,mqMessage.groupId,0);
		((Bin4Int)itemList.get(25)).assign(0,mqMessage.messageSequenceNumber);
		((Bin4Int)itemList.get(26)).assign(0,mqMessage.offset);
		((Bin4Int)itemList.get(27)).assign(0,mqMessage.messageFlags);
		((Bin4Int)itemList.get(28)).assign(0,mqMessage.originalLength);
		}
	catch(ResourceAccessException rae) 
		{
		// ignored
		} 
	catch(InvalidIndexException iie) 
		{
		// ignored
		} 
	catch (UserOverflowException uoe) 
		{
		// ignored
		}
	}
/**
 * After a put, only the identity, context, group and put date-time fields are copied back.
 */
private void setRecordMQMDForPut(JavartRecord mqMDRecord, MQMessage mqMessage) {
	if(mqMDRecord == null)
		return;

	ArrayList itemList = mqMDRecord.getItemList();
	try 
		{
		((Hex)itemList.get(11)).setElementFromBytes(0,mqMessage.messageId,0);
		((Hex)itemList.get(12)).setElementFromBytes(0,mqMessage.correlationId,0);
		((Cha)itemList.get(16)).assign(0,mqMessage.userId);
		((Hex)itemList.get(17)).setElementFromBytes(0,mqMessage.accountingToken,0);
		((Cha)itemList.get(18)).assign(0,mqMessage.applicationIdData);
		((Bin4Int)itemList.get(19)).assign(0,mqMessage.putApplicationType);
		((Cha)itemList.get(20)).assign(0,mqMessage.putApplicationName);
		setMQMDDateTime((Cha)itemList.get(21), (Cha)itemList.get(22), mqMessage.putDateTime);
		((Cha)itemList.get(23)).assign(0,mqMessage.applicationOriginData);
		((Hex)itemList.get(24)).setElementFromBytes(0,mqMessage.groupId,0);
		((Bin4Int)itemList.get(25)).assign(0,mqMessage.messageSequenceNumber);
		((Bin4Int)itemList.get(26)).assign(0,mqMessage.offset);
		}
	catch(ResourceAccessException rae) 
		{
		// ignored
		} 
	catch(InvalidIndexException iie) 
		{
		// ignored
		} 
	catch (UserOverflowException uoe) 
		{
		// ignored
		}
	}
/**
 * Writes back the dynamic, object and queue manager names, which may have been resolved by the
 * open.
 */
private void setRecordMQOD(JavartRecord mqODRecord, MQSeriesMQODClass mqOD) {
	if(mqODRecord == null)
		return;

	ArrayList itemList = mqODRecord.getItemList();
	try 
		{
		((Cha)itemList.get(5)).assign(0, mqOD.dynamicQueueName);
		((Cha)itemList.get(3)).assign(0, mqOD.objectName);
		((Cha)itemList.get(4)).assign(0, mqOD.objectQueueManagerName);
		}
	catch(ResourceAccessException rae) 
		{
		// ignored
		} 
	catch(InvalidIndexException iie) 
		{
		// ignored
		} 

	}
/**
 * Copies back the distribution-list counts and the resolved queue and queue manager names.
 */
private void setRecordMQPMO(JavartRecord mqPMORecord, MQPutMessageOptions mqPMO) {
	if(mqPMORecord == null)
		return;

	ArrayList itemList = mqPMORecord.getItemList();
	try 
		{
		((Bin4Int)itemList.get(5)).assign(0,mqPMO.knownDestCount);
		((Bin4Int)itemList.get(6)).assign(0,mqPMO.unknownDestCount);
		((Bin4Int)itemList.get(7)).assign(0,mqPMO.invalidDestCount);
		((Cha)itemList.get(8)).assign(0,mqPMO.resolvedQueueName);
		((Cha)itemList.get(9)).assign(0,mqPMO.resolvedQueueManagerName);
		}
	catch(ResourceAccessException rae) 
		{
		// ignored
		} 
	catch(InvalidIndexException iie) 
		{
		// ignored
		} 
	catch (UserOverflowException uoe) 
		{
		// ignored
		}
	}
/**
 * Does nothing, so the static connection and open queues stay as they are.
 */
public void transferCleanup(int options, RunUnit ru) {
	}
/**
 * A handle is valid only when it lies between 1 and size minus 1 and its slot still holds an
 * MQQueue; closed slots fail.
 */
private void validateQueue(int objectHandle) throws MQException{
	if (validIndex(objectHandle, queueList.size()) && queueList.get(objectHandle) instanceof MQQueue)
		return;
	throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HOBJ_ERROR, null); 
	}
/**
 * Both the given handle and the stored one must be 1, so every call after a disconnect fails with
 * HCONN.
 */
private void validateQueueManager(int connectionHandle) throws MQException {
	if (connectionHandle != 1 || currentConnectionHandle != 1) 
		throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HCONN_ERROR, null);
	}
/**
 * Index 0 is excluded because it always holds the placeholder.
 */
private boolean validIndex(int index, int size) {
	return index > 0 && index < size;
}
/**
 * Returns 1 while connected and -1 otherwise.
 */
public int getCurrentConnectionHandle() {
	return currentConnectionHandle;
}
/**
 * Returns -1 when no queue is current.
 */
public int getCurrentObjectHandle() {
	return currentObjectHandle;
}
}
