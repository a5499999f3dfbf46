/*
 * Bridges a running program's MQ calls to the MQ Java classes. It keeps one queue manager
 * connection and a table of open queues, and the list indexes of that table are the integer
 * handles the program passes back in. Connect first, then open queues, then get, put, inquire, set
 * or close by handle; each of these operations validates its handles before it touches MQ. Get and
 * put copy fields from the program's overlay records into library option and message objects,
 * where a zero, all-zero or blank field keeps the library default, and copy results back into the
 * same records after the call. As a registered recoverable resource, run-unit commit, rollback and
 * exit drive commit, backout and a full disconnect.
 */
package com.ibm.javart.mq;

import com.ibm.javart.CharValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *
 * This class contains the logic for invoking MQ from JavaRT MQInterface
 */
public class MQUtil implements RecoverableResource
{
	/**
	 * Connection handle given to callers: -1 while not connected, 1 once connectQueueManager has
	 * created the queue manager; validateQueueManager accepts only 1.
	 */
	private int currentConnectionHandle = -1;
	/**
	 * Handle of the queue opened last through openQueueAndUpdateHandle. The no-argument getQueue
	 * reads it to find the put context queue, and it is reset to -1 when that queue is closed or
	 * everything is disconnected.
	 */
	private int currentObjectHandle = -1;
	/**
	 * The single queue manager behind every handle; null before connecting and after
	 * disconnectAll.
	 */
	private MQQueueManager queueManager;
	/**
	 * Parallel to queueList: the same index holds the resolved name of the queue at that handle,
	 * so openQueue can find an already open queue by name. Closed slots hold null.
	 */
	private ArrayList queueNamesList = new ArrayList();
	/**
	 * Open queues indexed by object handle. Slots are set to null on close rather than removed, so
	 * other handles keep their positions and a new open always appends at the end.
	 */
	private ArrayList queueList = new ArrayList();
	
	public MQUtil(RunUnit runUnit)
	{
		// Registering lets the run unit call commit, rollback and exit below at unit-of-work
		// boundaries.
		runUnit.registerResource(this);
		
		// set the MQ transport
		MQEnvironment.properties.put("transport", "MQSeries");			
		
		// turn off log
		com.ibm.mq.MQException.log = null;
				
		// reserve a position 0 for potential main queue manager, which will never be used
		queueList.add(0, null);
		// Both lists get the placeholder so their indexes stay aligned; validateQueue rejects
		// handle 0, so the first queue opened gets handle 1.
		queueNamesList.add(0, null);
	}
	
	/**
	 * getQueueManager throws reason 2018 before begin is reached if the handle is not the live
	 * connection; doBackout and doCommit work the same way.
	 */
	public void doBegin(int connectionHandle) throws MQException
	{
		getQueueManager(connectionHandle).begin();
	}
	
	public void doBackout(int connectionHandle) throws MQException 
	{
		getQueueManager(connectionHandle).backout();
	}
	
	public void doCommit(int connectionHandle) throws MQException
	{
		getQueueManager(connectionHandle).commit();
	}
	
	/**
	 * Reads one message from the queue at objectHandle into byteBuffer and returns the number of
	 * bytes copied. Options come from mqgmoRec when present, otherwise from options alone, and
	 * selection fields come from mqmdRec. On success both records are refreshed, and
	 * bufferLengthRec, when given, receives the same count.
	 */
	public int doGet(int connectionHandle, int objectHandle, OverlayContainer mqmdRec, OverlayContainer mqgmoRec, int options, byte[] byteBuffer, int bufferLength, IntValue bufferLengthRec, Program program) throws MQException, IOException, JavartException
	{
		int returnValue = 0;
		// Both handles are checked before any MQ object is built, so a bad handle fails with 2018
		// or 2019 and no record is touched.
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		MQGetMessageOptions mqgmo = createGetMessageOptions(mqgmoRec, options);
		MQMessage mqmdMsg = createMQMessageForGet(mqmdRec);
		

		try
		{
			// bufferLength is passed as the largest message MQ may return; a longer message raises
			// an MQException handled below.
			this.getQueue(objectHandle).get(mqmdMsg, mqgmo, bufferLength);
			
			setRecordMQGMO(mqgmoRec, mqgmo);
			setRecordMQMDForGet(mqmdRec, mqmdMsg);

			//bufferLength is the maximum space in the buffer, we need to pass back
			//the actual length read from MQ
			returnValue = Math.min(bufferLength, mqmdMsg.getMessageLength());
			// With bufferLength 100 and a 40-byte message, returnValue is 40 and only those bytes
			// are copied to the start of byteBuffer; the rest of the buffer keeps its old
			// contents.
			mqmdMsg.readFully(byteBuffer, 0, returnValue);
			
			// update bufferLengthRec if present
			if (bufferLengthRec != null)
			{
				Assign.run(program, bufferLengthRec, returnValue);			
			}				
		}
		catch (MQException mqex)
		{
			// 2079: truncated message accepted, 0x40: accept truncated message option
			if (mqex.reasonCode == 2079 &&
				 (mqgmo.options & 0x40) != 0)
			{
				// return the part of the message read from MQ even though there is
				// a truncation
				mqmdMsg.readFully(byteBuffer, 0, bufferLength);
				// The buffer is filled to bufferLength and the count recorded, yet the exception
				// is still rethrown below, so the caller receives both the data and the truncation
				// reason.
				returnValue = bufferLength;
				
				// update bufferLengthRec if present
				if (bufferLengthRec != null)
				{
					Assign.run(program, bufferLengthRec, returnValue);
				}
			}
			else if (bufferLengthRec != null)
			{
				// Any other failure reports zero bytes read.
				Assign.run(program, bufferLengthRec, 0);
			}
			
			// Runs on every failure path, after any partial data has already been copied out.
			mqmdMsg.clearMessage();
						
			// rethrow exception
			throw mqex;
		}				
		
		return returnValue;
	}
	
	/**
	 * Passes the selector codes through to the queue's inquire, which fills the caller's intAttrs
	 * and charAttrs arrays.
	 */
	public void doInquiry(int connectionHandle, int objectHandle, int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException
	{
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		MQQueue mqQueue = this.getQueue(objectHandle);
		mqQueue.inquire(selectors, intAttrs, charAttrs);
	}
	
	/**
	 * Builds a message from mqmdRec and the first bufferLength bytes of byteBuffer, puts it on the
	 * queue at objectHandle, then copies the updated option and descriptor fields back. If put
	 * throws, neither record is changed.
	 */
	public void doPut(int connectionHandle, int objectHandle, com.ibm.javart.OverlayContainer mqmdRec, com.ibm.javart.OverlayContainer mqpmoRec, int options, byte[] byteBuffer, int bufferLength) throws MQException, IOException, JavartException
	{
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		MQPutMessageOptions mqpmo = createPutMessageOptions(mqpmoRec, options);
		MQMessage mqmdMsg = createMQMessageForPut(mqmdRec, byteBuffer, bufferLength);
		MQQueue mqQueue = this.getQueue(objectHandle);
		
		//Do the put, if successful the following code will get executed
		mqQueue.put(mqmdMsg, mqpmo);

		//The message and the others provided option objects could have
		//been updated during the put, copy them back to the Egl programs
		//variables which hold these harenss records
		setRecordMQPMO(mqpmoRec, mqpmo);
		// Only identity, context, date, time and group fields are copied back, since these are the
		// ones the put may assign.
		setRecordMQMDForPut(mqmdRec, mqmdMsg);		
	}
	
	public int openQueue(int connectionHandle, OverlayContainer mqodRec, int options) throws MQException
	{
		// No queue name is passed, so no lookup of an already open queue is done and a new handle
		// is always created.
		return openQueue(connectionHandle, mqodRec, options, null, null);
	}
	
	public int openQueue(int connectionHandle, OverlayContainer mqodRec, int options, String queMgrName, String qName) throws MQException
	{
		int objectHandle = -1;
		
		// A queue whose resolved name equals qName is reused: its existing handle is returned
		// without checking the connection or reopening, and options and mqodRec are ignored. A
		// null qName always gives -1 here.
		objectHandle = getObjectHandle(qName);
		if (objectHandle == -1)
		{
			validateQueueManager(connectionHandle);
			
			// The next handle is the current list size; with only the placeholder present the
			// first queue gets 1, and handles of closed queues are not reused.
			objectHandle = this.queueNamesList.size();
			MQObjectDescriptor mqod = new MQObjectDescriptor(mqodRec);
			
			//use qmgr name and objname parms ..if they are specified..		
			if (queMgrName != null)
			{
				mqod.objectQueueManagerName = queMgrName;
			}
			
			if (qName != null)
			{
				mqod.objectName = qName; //override the name in the name record
			}
			
			// If accessQueue throws, neither list has been changed yet, so no handle is consumed.
			MQQueue mqQueue = this.getQueueManager(connectionHandle).accessQueue(mqod.objectName, options, mqod.objectQueueManagerName, 
				mqod.dynamicQueueName, mqod.alternateUserId);
			
			queueList.add(objectHandle, mqQueue);		
			// The library's resolved name is stored, not qName, so a later lookup matches only
			// that name.
			queueNamesList.add(objectHandle, mqQueue.name);
			
			// update the MQOD record with the resolve queue name
			setRecordMQOD(mqodRec, mqod, mqQueue.name);
		}

		return objectHandle;
	}
	
	/**
	 * Opens on the current connection and remembers the handle as the put context queue;
	 * connectQueueManager must have run first or validation fails with 2018.
	 */
	public int openQueueAndUpdateHandle(OverlayContainer mqodRec, int options, String queMgrName, String qName) throws MQException
	{	
		this.currentObjectHandle = openQueue(currentConnectionHandle, mqodRec, options, queMgrName, qName);
		
		return this.currentObjectHandle;
	}
	
	/**
	 * Passes selectors and values through to the queue's set.
	 */
	public void doSet(int connectionHandle, int objectHandle, int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException
	{
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);				
		MQQueue mqQueue = this.getQueue(objectHandle);
		mqQueue.set(selectors, intAttrs, charAttrs);
	}
	
	/**
	 * Closes with the given close options and clears the slot in both lists, so the handle fails
	 * with 2019 afterwards; if close throws, the slot stays filled.
	 */
	public void closeQueue(int connectionHandle, int objectHandle, int options) throws MQException
	{
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);			
		
		MQQueue mqQueue = (MQQueue)(this.queueList.get(objectHandle));
		mqQueue.closeOptions = options;
		mqQueue.close();
		this.queueList.set(objectHandle, null);
		this.queueNamesList.set(objectHandle, null);

		if (objectHandle == this.currentObjectHandle)
		{
			this.currentObjectHandle = -1;
		}					
	}
	
	/**
	 * Connects once per instance: while a connection exists, handle 1 is returned and qMgrName and
	 * options are ignored. The handle is set only after the queue manager is created, so a failed
	 * connect leaves the instance unconnected.
	 */
	public int connectQueueManager(String qMgrName, int options) throws MQException
	{
		if (this.currentConnectionHandle != -1)
		{
			return this.currentConnectionHandle;	
		}
		this.queueManager = new MQQueueManager(qMgrName, options);
		this.currentConnectionHandle = 1;
		return this.currentConnectionHandle;
	}

	public void disconnectQueueManager(int connectionHandle) throws MQException
	{
		validateQueueManager(connectionHandle);
		disconnectAll();
	}

	/**
	 * Package-level access that still validates, so the manager is reached only through the live
	 * handle.
	 */
	MQQueueManager getQueueManager(int connectionHandle) throws MQException
	{
		validateQueueManager(connectionHandle);
		return this.queueManager;
	}

	/**
	 * Returns null when no queue is current; setPMOFields uses the result as the put context
	 * reference.
	 */
	private MQQueue getQueue()
	{
		if (this.currentObjectHandle == -1)
		{
			return null;
		}
		return (MQQueue)(this.queueList.get(this.currentObjectHandle));
	}
	
	private MQQueue getQueue(int objectHandle) throws MQException
	{
		validateQueue(objectHandle);
		return (MQQueue)(this.queueList.get(objectHandle));
	}
	
	/**
	 * Passes only when the caller gives handle 1 and a connection is live.
	 */
	private void validateQueueManager(int connectionHandle) throws MQException
	{
		// completion code 2 (failed), reason 2018 (connection handle not valid)
		if (connectionHandle != 1 || this.currentConnectionHandle != 1)
		{
			throw new MQException(2, 2018, null);
		}
	}
	
	/**
	 * Accepts handles from 1 to the list size minus one whose slot is not null; handle 0, closed
	 * slots and out-of-range values all fail.
	 */
	private void validateQueue(int objectHandle) throws MQException
	{
		// completion code 2 (failed), reason 2019 (object handle not valid)
		if (objectHandle <= 0 || objectHandle >= this.queueList.size() || queueList.get(objectHandle) == null)
		{
			throw new MQException(2, 2019, null);				
		}
	}
	
	/**
	 * Shared by disconnectQueueManager and exit. Removing index 1 repeatedly shifts the remaining
	 * queues down until only the placeholder is left, which keeps both lists aligned for handle 1
	 * on the next open. An MQException from a close stops the loop before the disconnect.
	 */
	private void disconnectAll() throws MQException
	{
		//Close all the queues on this Queue Manager
		
		//Queue manager and all hadles are stored in arrays, start this loop
		//at 1 since we don't want to try and	close the Queue Manager
		//using the close() method
		MQQueue mqQueue;
		
		while (this.queueList.size() > 1)
		{
			mqQueue = (MQQueue)(this.queueList.get(1));
			if (null != mqQueue)
			{
				mqQueue.close();
			}
			this.queueList.remove(1);
			this.queueNamesList.remove(1);
		}
		this.currentObjectHandle = -1;
		// When no connection exists the disconnect is skipped, so exit after an explicit
		// disconnect only clears fields.
		if (this.currentConnectionHandle != -1)
		{		
			this.queueManager.disconnect();
			this.currentConnectionHandle = -1;
		}
		this.queueManager = null;
	}
	
	/**
	 * When a record is given, its options element replaces the default and the options argument is
	 * not used.
	 */
	private MQGetMessageOptions createGetMessageOptions(OverlayContainer mqgmo, int options)
	{
		MQGetMessageOptions mqgmo1 = new MQGetMessageOptions();
		if (mqgmo != null)
		{
			mqgmo1 = setGMOFields(mqgmo, mqgmo1);
		}
		else
		{
			//create one with just options value
			mqgmo1.options = options;
		}
		return mqgmo1;	
	}

	private MQMessage createMQMessageForGet(OverlayContainer mqmdRec)
	{
		MQMessage mqmdMsg1 = new MQMessage();
		return setMQMessageFieldsForGet(mqmdRec, mqmdMsg1);
	}

	private MQPutMessageOptions createPutMessageOptions(OverlayContainer mqpmo, int options)
	{
		MQPutMessageOptions mqPutMessageOptions = new MQPutMessageOptions();
		if (mqpmo != null)
		{
			mqPutMessageOptions = setPMOFields(mqpmo, mqPutMessageOptions);
		}
		else
		{
			//create one with just options value
			mqPutMessageOptions.options = options;
		}
		return mqPutMessageOptions;	
	}

	/**
	 * Descriptor fields are set before the body is written; byteBuffer must hold at least
	 * bufferLength bytes.
	 */
	private MQMessage createMQMessageForPut(OverlayContainer mqmdRec, byte[] byteBuffer, int bufferLength) throws IOException
	{
		MQMessage mqmdMsg1 = new MQMessage();
		mqmdMsg1 = setMQMessageFieldsForPut(mqmdRec, mqmdMsg1);
		mqmdMsg1.write(byteBuffer ,0 ,bufferLength);
		return mqmdMsg1;
	}
	
	/**
	 * Element 2 gives the options and element 11 the record fields, zero keeping the library
	 * value. The context reference is the current queue from openQueueAndUpdateHandle, or null.
	 */
	private MQPutMessageOptions setPMOFields(OverlayContainer mqpmoRec, MQPutMessageOptions mqpmo)
	{
		ArrayList mqPMOList = mqpmoRec.contents();
	
		mqpmo.options = getInt(mqPMOList, 2, mqpmo.options);
		mqpmo.contextReference = getQueue();
		mqpmo.recordFields = getInt(mqPMOList, 11, mqpmo.recordFields);

		return mqpmo;
	}

	/**
	 * Elements 2, 3 and 7 give options, wait interval and match options; a zero element keeps the
	 * library default.
	 */
	private MQGetMessageOptions setGMOFields(OverlayContainer mqgmoRec, MQGetMessageOptions mqgmo)
	{
		ArrayList mqgmoList = mqgmoRec.contents();
		
		mqgmo.options = getInt(mqgmoList, 2, mqgmo.options);
		mqgmo.waitInterval = getInt(mqgmoList, 3, mqgmo.waitInterval);
		mqgmo.matchOptions = getInt(mqgmoList, 7, mqgmo.matchOptions);
	
		return mqgmo;
	}
	
	/**
	 * Returns msg unchanged for a null record; the same holds in setMQMessageFieldsForPut.
	 */
	private MQMessage setMQMessageFieldsForGet(OverlayContainer mqmdRec, MQMessage msg)
	{
		if (mqmdRec == null)
		{
			return msg;
		}
		ArrayList mqmdList = mqmdRec.contents();
		
		//only the fields used to select and convert the message are copied
		msg.encoding = getInt(mqmdList, 6, msg.encoding);
		msg.characterSet = getInt(mqmdList, 7, msg.characterSet);
		msg.messageId = getByteArray(mqmdList, 11, msg.messageId);
		msg.correlationId = getByteArray(mqmdList, 12, msg.correlationId);

		return msg;
	}
			
	private MQMessage setMQMessageFieldsForPut(OverlayContainer mqmdRec, MQMessage msg)
	{
		if (mqmdRec == null)
		{
			return msg;
		}
		ArrayList mqmdList = mqmdRec.contents();
		
		msg.report = getInt(mqmdList, 2, msg.report);
		msg.messageType = getInt(mqmdList, 3, msg.messageType);
		msg.expiry = getInt(mqmdList, 4, msg.expiry);
		msg.feedback = getInt(mqmdList, 5, msg.feedback);
		msg.encoding  = getInt(mqmdList, 6, msg.encoding);
		msg.characterSet = getInt(mqmdList, 7, msg.characterSet);
		msg.format = getString(mqmdList, 8, msg.format);
		msg.priority = getInt(mqmdList, 9, msg.priority);

		msg.persistence = getInt(mqmdList, 10, msg.persistence);
		msg.messageId = getByteArray(mqmdList, 11, msg.messageId);
		msg.correlationId = getByteArray(mqmdList, 12, msg.correlationId);
		msg.replyToQueueName = getString(mqmdList, 14, msg.replyToQueueName);
		msg.replyToQueueManagerName = getString(mqmdList, 15, msg.replyToQueueManagerName);

		msg.userId = getString(mqmdList, 16, msg.userId);
		msg.accountingToken = getByteArray(mqmdList, 17, msg.accountingToken);
		msg.applicationIdData = getString(mqmdList, 18, msg.applicationIdData);
		msg.putApplicationType = getInt(mqmdList, 19, msg.putApplicationType);
		msg.putApplicationName = getString(mqmdList, 20, msg.putApplicationName);

		// Elements 21 and 22 hold the date and time text. A blank field falls back to the empty
		// default, which is too short to parse, so that part keeps the current time of the new
		// calendar.
		msg.putDateTime = getGregorianCalendar(
			getString(mqmdList, 21, ""), getString(mqmdList, 22, ""));

		msg.applicationOriginData = getString(mqmdList, 23, msg.applicationOriginData);

		msg.messageFlags = getInt(mqmdList, 27, msg.messageFlags);
		msg.originalLength = getInt(mqmdList, 28, msg.originalLength);

		return msg;
	}

	/**
	 * Writes the resolved queue name and the group, segment and segmentation status characters,
	 * each as a one-character string, into elements 6, 8, 9 and 10.
	 */
	private void setRecordMQGMO(OverlayContainer mqgmoRec, MQGetMessageOptions mqgmo)
	{
		if (mqgmoRec == null)
		{
			return;
		}
		ArrayList mqmdList = mqgmoRec.contents();
		Program program = mqgmoRec.program();
 
		
		Assign.run(program, (CharValue)mqmdList.get(6), mqgmo.resolvedQueueName);
		Character c = new Character(mqgmo.groupStatus);
		Assign.run(program, (CharValue)mqmdList.get(8), c.toString());
		c = new Character(mqgmo.segmentStatus);
		Assign.run(program, (CharValue)mqmdList.get(9), c.toString());
		c = new Character(mqgmo.segmentation);
		Assign.run(program, (CharValue)mqmdList.get(10), c.toString());

	}

	/**
	 * Copies the destination counts and the resolved names into elements 5 to 9.
	 */
	private void setRecordMQPMO(OverlayContainer mqpmoRec, MQPutMessageOptions mqpmo) throws JavartException
	{
		if (mqpmoRec == null)
		{
			return;
		}
		ArrayList mqmdList = mqpmoRec.contents();
		Program program = mqpmoRec.program();

		Assign.run(program, (IntValue)mqmdList.get(5), mqpmo.knownDestCount);
		Assign.run(program, (IntValue)mqmdList.get(6), mqpmo.unknownDestCount);
		Assign.run(program, (IntValue)mqmdList.get(7), mqpmo.invalidDestCount);
		Assign.run(program, (CharValue)mqmdList.get(8), mqpmo.resolvedQueueName);
		Assign.run(program, (CharValue)mqmdList.get(9), mqpmo.resolvedQueueManagerName);

	}

	/**
	 * Element 3 receives the name resolved by the opened queue rather than the one requested.
	 */
	private void setRecordMQOD(OverlayContainer mqodRec, MQObjectDescriptor mqod, String resolvedName)
	{
		if (mqodRec == null)
		{
			return;
		}
		ArrayList mqodList = mqodRec.contents();
		Program program = mqodRec.program();

		Assign.run(program, (CharValue)mqodList.get(5), mqod.dynamicQueueName);
		Assign.run(program, (CharValue)mqodList.get(3), resolvedName);
		Assign.run(program, (CharValue)mqodList.get(4), mqod.objectQueueManagerName);
	}

	/**
	 * Copies the whole descriptor of the received message into elements 2 to 28, including backout
	 * count and group fields that only a get fills.
	 */
	private void setRecordMQMDForGet(OverlayContainer mqmdRec, MQMessage mqmdMsg) throws JavartException
	{
		if (mqmdRec == null)
		{
			return;
		}
		ArrayList mqmdList = mqmdRec.contents();
		Program program = mqmdRec.program();

		Assign.run(program, (IntValue)mqmdList.get(2), mqmdMsg.report);
		Assign.run(program, (IntValue)mqmdList.get(3), mqmdMsg.messageType);
		Assign.run(program, (IntValue)mqmdList.get(4), mqmdMsg.expiry);
		Assign.run(program, (IntValue)mqmdList.get(5), mqmdMsg.feedback);
		Assign.run(program, (IntValue)mqmdList.get(6), mqmdMsg.encoding);
		Assign.run(program, (IntValue)mqmdList.get(7), mqmdMsg.characterSet);
		Assign.run(program, (CharValue)mqmdList.get(8), mqmdMsg.format);
		Assign.run(program, (IntValue)mqmdList.get(9), mqmdMsg.priority);
		Assign.run(program, (IntValue)mqmdList.get(10), mqmdMsg.persistence);
		Assign.run(program, (HexValue) mqmdList.get(11), mqmdMsg.messageId);
		Assign.run(program, (HexValue) mqmdList.get(12), mqmdMsg.correlationId);
		Assign.run(program, (IntValue)mqmdList.get(13), mqmdMsg.backoutCount);
		Assign.run(program, (CharValue)mqmdList.get(14), mqmdMsg.replyToQueueName);
		Assign.run(program, (CharValue)mqmdList.get(15), mqmdMsg.replyToQueueManagerName);
		Assign.run(program, (CharValue)mqmdList.get(16), mqmdMsg.userId);
		Assign.run(program, (HexValue) mqmdList.get(17), mqmdMsg.accountingToken);
		Assign.run(program, (CharValue)mqmdList.get(18), mqmdMsg.applicationIdData);
		Assign.run(program, (IntValue)mqmdList.get(19), mqmdMsg.putApplicationType);
   	Assign.run(program, (CharValue)mqmdList.get(20), mqmdMsg.putApplicationName);
    
    // Splits putDateTime into the separate date and time character fields.
    setMQMDDateTime(program,
			(CharValue)mqmdList.get(21),
			(CharValue)mqmdList.get(22),
			mqmdMsg.putDateTime);
		
    Assign.run(program, (CharValue)mqmdList.get(23), mqmdMsg.applicationOriginData);
	    
    Assign.run(program, (HexValue) mqmdList.get(24), mqmdMsg.groupId);
		Assign.run(program, (IntValue)mqmdList.get(25), mqmdMsg.messageSequenceNumber);
		Assign.run(program, (IntValue)mqmdList.get(26), mqmdMsg.offset);
		Assign.run(program, (IntValue)mqmdList.get(27), mqmdMsg.messageFlags);
		Assign.run(program, (IntValue)mqmdList.get(28), mqmdMsg.originalLength);
	}

	private void setRecordMQMDForPut(OverlayContainer mqmdRec, MQMessage mqmdMsg) throws JavartException
	{
		if (mqmdRec == null)
		{
			return;
		}
		ArrayList mqmdList = mqmdRec.contents();
		Program program = mqmdRec.program();

		Assign.run(program, (HexValue) mqmdList.get(11), mqmdMsg.messageId);
		Assign.run(program, (HexValue) mqmdList.get(12), mqmdMsg.correlationId);
		Assign.run(program, (CharValue)mqmdList.get(16), mqmdMsg.userId);
		Assign.run(program, (HexValue) mqmdList.get(17), mqmdMsg.accountingToken);
		Assign.run(program, (CharValue)mqmdList.get(18), mqmdMsg.applicationIdData);
		Assign.run(program, (IntValue)mqmdList.get(19), mqmdMsg.putApplicationType);
   	Assign.run(program, (CharValue)mqmdList.get(20), mqmdMsg.putApplicationName);

    setMQMDDateTime(program,
    		(CharValue)mqmdList.get(21),
    		(CharValue)mqmdList.get(22),
			mqmdMsg.putDateTime);

    Assign.run(program, (CharValue)mqmdList.get(23), mqmdMsg.applicationOriginData);
    Assign.run(program, (HexValue) mqmdList.get(24), mqmdMsg.groupId);
		Assign.run(program, (IntValue)mqmdList.get(25), mqmdMsg.messageSequenceNumber);
		Assign.run(program, (IntValue)mqmdList.get(26), mqmdMsg.offset);
	}

	/**
	 * Formats the calendar as yyyyMMdd and as HHmmss followed by two hundredths digits. 437
	 * milliseconds gives hundredths 43; 50 milliseconds gives 5, padded to 05, so the time is
	 * always eight characters. calendar must not be null.
	 */
	private void setMQMDDateTime(Program program,
		CharValue dateRecord,
		CharValue timeRecord,
		GregorianCalendar calendar)
	{
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd");	
			SimpleDateFormat formatter2 = new SimpleDateFormat("HHmmss");	

			String date = formatter1.format(calendar.getTime());
			int hundredths = calendar.get(GregorianCalendar.MILLISECOND) / 10;
			String time = formatter2.format(calendar.getTime()) + (hundredths < 10 ? "0" : "") + hundredths;
				
			Assign.run(program, dateRecord, date);
			Assign.run(program, timeRecord, time);
	}

	/**
	 * Returns the element's value unless it is 0, in which case elemValue is kept; for example, an
	 * element holding 0 leaves waitInterval as the library set it.
	 */
	private int getInt(ArrayList arrayList, int elemNumber, int elemValue)
	{
		IntValue ret1 = (IntValue)arrayList.get(elemNumber);
		if( ret1.getValue() != 0)
			return ret1.getValue();
		return elemValue;
	}

	/**
	 * Any nonzero byte makes the record value win; an all-zero array keeps byteArray.
	 */
	private byte[] getByteArray(ArrayList arrayList, int elemNumber, byte[] byteArray)
	{
		HexValue ret1 = (HexValue)arrayList.get(elemNumber);
		byte[] ret = ret1.getValue();
		if (notAllZeros(ret))
		{
			return ret;
		}
		return byteArray;
	}

	private boolean notAllZeros(byte[] byteArray)
	{
		for (int i = 0; i < byteArray.length; i++)
		{
			if (byteArray[i] != 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Any character other than a space makes the record value win; otherwise str is returned.
	 */
	private String getString(ArrayList arrayList, int elemNumber, String str)
	{
		CharValue ret1 = (CharValue)arrayList.get(elemNumber);
		String ret = ret1.getValueAsString();
		if (notAllBlanks(ret))
		{
			return ret;
		}
		return str;
	}

	private boolean notAllBlanks(String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) != ' ')
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A nonzero element 0 of the descriptor record overrides these defaults.
	 */
	public int getOpenOptionsForGet(OverlayContainer mqodRec, boolean exclusive)
	{
		// 8196: exclusive input, 8194: shared input; both fail if quiescing
		int options = exclusive ? 8196 : 8194;
		return getOpenCloseOptions(mqodRec, options);
	}

	public int getOpenOptionsForPut(OverlayContainer mqodRec)
	{
		// 8208: output, fail if quiescing
		return getOpenCloseOptions(mqodRec, 8208);
	}

	/**
	 * Uses element 0 of mqodRec when nonzero, else defVal; a null record gives defVal.
	 */
	public int getOpenCloseOptions(OverlayContainer mqodRec, int defVal)
	{
		if (mqodRec == null)
		{
			return defVal;
		}

		return getInt(mqodRec.contents(), 0, defVal);
	}

	/**
	 * Parses yyyymmdd and HHmmss plus hundredths into a calendar that starts at the current time.
	 * Each string needs at least eight characters to be used; the month is made zero-based, and
	 * hundredths are multiplied by 10, so 07 becomes 70 milliseconds. A non-numeric part stops the
	 * remaining sets for that string but keeps those already made.
	 */
	private GregorianCalendar getGregorianCalendar(String date, String time)
	{
		GregorianCalendar greg = new GregorianCalendar();
		
		if (date != null && date.length() > 7)
		{
			String year = date.substring(0,4);
			String month = date.substring(4,6);
			String day = date.substring(6,8);
	
			//ok just hard set the values from the string date of yyyymmdd
			try
			{
				greg.set(Calendar.YEAR, Integer.parseInt(year) );
				greg.set(Calendar.MONTH, Integer.parseInt(month) - 1 );
				greg.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day) );
			}
			catch (NumberFormatException ex)
			{
				//ignore
			}			
		}
		
		if (time != null && time.length() > 7)
		{
			String hour = time.substring(0,2);
			String minute = time.substring(2,4);
			String second = time.substring(4,6);
			String milliSecond = time.substring(6,8);

			try
			{
				greg.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour) );
				greg.set(Calendar.MINUTE, Integer.parseInt(minute) );
				greg.set(Calendar.SECOND, Integer.parseInt(second) );
				greg.set(Calendar.MILLISECOND, Integer.parseInt(milliSecond)*10 );
			}
			catch (NumberFormatException ex)
			{
				//ignore
			}
		}
		return greg;
	}
	
	public int getCurrentConnectionHandle()
	{
		return this.currentConnectionHandle;
	}
	
	/**
	 * indexOf gives the first matching slot or -1; a null name is never searched, so it cannot
	 * match the placeholder or a closed slot.
	 */
	private int getObjectHandle(String objectName)
	{
		if (objectName == null)
		{
			return -1;
		}
		else
		{
			return this.queueNamesList.indexOf(objectName);
		}
	}

	/**
	 * Run-unit commit: commits only when connected, turning an MQException into runtime error
	 * EGL0099E with the exception text.
	 */
	public void commit(RunUnit runUnit) throws JavartException
	{
		try 
		{
			if (this.currentConnectionHandle != -1)
			{
				this.queueManager.commit();
			}
		} 
		catch (MQException e) 
		{
			JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] {e.toString()}), runUnit.activeProgram());			
		}
		
	}

	/**
	 * Run-unit exit closes all queues and disconnects, reporting a failure the same way.
	 */
	public void exit(RunUnit runUnit) throws JavartException
	{
		try 
		{
			disconnectAll();
		} 
		catch (MQException e) 
		{
			JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] {e.toString()}), runUnit.activeProgram());			
		}
	}

	/**
	 * Run-unit rollback backs out only when connected.
	 */
	public void rollback(RunUnit runUnit) throws JavartException
	{
		try 
		{
			if (this.currentConnectionHandle != -1)
			{
				this.queueManager.backout();
			}
		} 
		catch (MQException e) 
		{
			JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] {e.toString()}), runUnit.activeProgram());			
		}
		
	}

	/**
	 * Queues and the connection stay open across a transfer.
	 */
	public void transferCleanup(RunUnit runUnit, boolean viaExceptionHandler)
	{
		//do nothing
	}
}
