package com.ibm.javart.mq;

import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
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
import java.util.GregorianCalendar;

/**
 * This is the MQUtil class which implements RecoverableResource. It
 * provides access to MQSeries data queues.
 */
public class MQUtil implements RecoverableResource {

	private MQQueueManager queueManager;
	private ArrayList queueList;
	private int currentConnectionHandle = -1;
	private int currentObjectHandle = -1;
	private ArrayList queueNamesList;

	/**
	 * Registers this object with the run unit so that its commit, rollback and exit are called at
	 * unit-of-work boundaries and at the end of the run.
	 */
	public MQUtil(com.ibm.javart.resources.RunUnit runUnit) {
		queueNamesList = new ArrayList();
		queueList = new ArrayList();
		runUnit.registerResource(this);
		// set the transport
		MQEnvironment.properties.put("transport", "MQSeries");
		// Ensure no automatic FFDC logging by the MQ runtime!
		MQException.log = null;
		// Slot 0 holds a null placeholder in both lists, so handles start at 1. validateQueue
		// rejects 0, and disconnectAll stops shrinking the lists at size 1 so the placeholder
		// survives.
		queueList.add(0, null);
		queueNamesList.add(0, null);
	}

	/**
	 * Starts a global unit of work in the queue manager
	 * 
	 * @param connectionHandle
	 *            the handle of the connection.
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public void doBegin(int connectionHandle) throws MQException {
		MQQueueManager queueManager = getQueueManager(connectionHandle);
		queueManager.begin();
	}

	/**
	 * Rolls back the global unit of work in the queue manager
	 * 
	 * @param connectionHandle
	 *            the handle of the connection.
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public void doBackout(int connectionHandle) throws MQException {
		MQQueueManager queueManager = getQueueManager(connectionHandle);
		queueManager.backout();
	}

	/**
	 * Commits the global unit of work in the queue manager
	 * 
	 * @param connectionHandle
	 *            the handle of the connection.
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public void doCommit(int connectionHandle) throws MQException {
		MQQueueManager queueManager = getQueueManager(connectionHandle);
		queueManager.commit();
	}

	/**
	 * Gets the message in the specified buffer.
	 * 
	 * @param connectionHandle
	 *            the handle of the connection
	 * @param objectHandle
	 *            the handle of the queue
	 * @param messageDescriptorMQRec
	 *            the NativeRecord mapped to a com.ibm.mq.MQMessage object
	 * @param getMessageOptionsMQRec
	 *            the NativeRecord mapped to a com.ibm.mq.MQGetMessageOptions
	 *            object
	 * @param defaultGetMessageOptions
	 *            default value for the
	 *            com.ibm.mq.MQGetMessageOptions.MQGMO_options if the above
	 *            record is null.
	 * @param buffer
	 *            the buffer to use
	 * @param bufferLength
	 *            the length of the buffer
	 * @param messageLengthVar
	 *            the 4-byte int to receive the retrieved message length
	 * @param theProgram
	 *            the program.
	 * @throws MQException
	 *             if a MQ error occurs.
	 * @throws IOException
	 * @throws JavartException
	 */
	public int doGet(int connectionHandle, int objectHandle,
			Container messageDescriptorMQRec, Container getMessageOptionsMQRec,
			int defaultGetMessageOptions, byte[] buffer, int bufferLength,
			IntValue messageLengthVar, Program theProgram) throws MQException,
			IOException, JavartException {
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		MQGetMessageOptions mQGetMsgOpts = createGetMessageOptions(
				getMessageOptionsMQRec, defaultGetMessageOptions);
		MQMessage mQMsg = createMQMessageForGet(messageDescriptorMQRec);
		int dataLength;
		try {
			// bufferLength is passed as the most the queue may hand back. Any truncation check in
			// the catch below depends on this limit.
			getQueue(objectHandle).get(mQMsg, mQGetMsgOpts, bufferLength);
			// The output records are filled only after a successful get. On failure they keep the
			// values they had on input.
			setRecordMQGMO(getMessageOptionsMQRec, mQGetMsgOpts);
			setRecordMQMDForGet(messageDescriptorMQRec, mQMsg);
			// This never copies more than the buffer can hold. For example, a 100-byte buffer and
			// a 40-byte message copy 40 bytes, and a 250-byte message copies 100.
			dataLength = Math.min(bufferLength, mQMsg.getMessageLength());
			mQMsg.readFully(buffer, 0, dataLength);
			if (messageLengthVar != null) {
				Assign.run(theProgram, messageLengthVar, dataLength);
			}
		} catch (MQException mqe) {
			// Only this reason code, combined with the accept-truncated flag in the effective
			// options, counts as a partial success. The options may come from the record or from
			// the default.
			if (mqe.reasonCode == 2079/* mqrc.datalengtherror */
					&& (mQGetMsgOpts.options & 0x00000040 /* mqc.mqgmo_accept_truncated_msg */) != 0) {
				// We set the message length to the buffer length - to indicate
				// that the message length was actually returned.
				dataLength = bufferLength;
				// if buffer length was zero - we'd just read nothing...
				mQMsg.readFully(buffer, 0, dataLength);
				if (messageLengthVar != null) {
					Assign.run(theProgram, messageLengthVar, dataLength);
				}
			} else { // no accept truncated msg
				if (messageLengthVar != null) {
					Assign.run(theProgram, messageLengthVar, 0);
				}
			}
			// if an exception occurs - we need to clear the message - because
			// when the message is re-used - an exception is thrown - as the MQ
			// Jar writes over the previously read message
			mQMsg.clearMessage();
			// The exception is always rethrown, even after a truncated message was copied into the
			// buffer. Callers must read messageLengthVar and the buffer before treating the
			// failure as fatal.
			throw mqe;
		}
		return dataLength;
	}

	/**
	 * Populates the selectorValues array with the MQ attribute values.
	 * 
	 * @param connectionHandle
	 *            the connection handle
	 * @param objectHandle
	 *            the queue handle
	 * @param selectors
	 *            the array of MQ attribute ints
	 * @param intAttrs
	 *            the array of integer values populated
	 * @param charAttrs
	 *            array of string attributes populated
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public void doInquiry(int connectionHandle, int objectHandle,
			int[] selectors, int[] intAttrs, byte[] charAttrs)
			throws MQException {
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		MQQueue mQQueue = getQueue(objectHandle);
		mQQueue.inquire(selectors, intAttrs, charAttrs);
	}

	/**
	 * Sends the specified message to the queue.
	 * 
	 * @param connectionHandle
	 *            the connection handle
	 * @param objectHandle
	 *            the queue handle
	 * @param messageDescriptorMQRec
	 * @param putMessageOptionsMQRec
	 * @param defaultPutMessageOptions
	 *            default value for the
	 *            com.ibm.mq.MQPutMessageOptions options if the above
	 *            record is null.
	 * @param buffer
	 *            buffer containing the message data
	 * @param messageLength
	 *            length of the data in the buffer
	 * @throws MQException
	 *             if a MQ error occurs.
	 * @throws IOException
	 * @throws JavartException
	 */
	public void doPut(int connectionHandle, int objectHandle,
			Container messageDescriptorMQRec, Container putMessageOptionsMQRec,
			int defaultPutMessageOptions, byte[] buffer, int messageLength)
			throws MQException, IOException, JavartException {
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		MQPutMessageOptions mQPutMsgOpts = createPutMessageOptions(
				putMessageOptionsMQRec, defaultPutMessageOptions);
		MQMessage mQMsg = createMQMessageForPut(messageDescriptorMQRec,
				buffer, messageLength);
		// The put options and descriptor are built before the put. The record is updated
		// afterwards with what the queue manager filled in.
		getQueue(objectHandle).put(mQMsg, mQPutMsgOpts);
		setRecordMQPMO(putMessageOptionsMQRec, mQPutMsgOpts);
		setRecordMQMDForPut(messageDescriptorMQRec, mQMsg);
	}

	/**
	 * Calls openQueue with null objectQueueManagerName and objectQueueName
	 * 
	 * @param connectionHandle
	 *            the connection handle
	 * @param messageDescriptorMQRec
	 *            the NativeRecord mapped to a com.ibm.mq.MQMessage object
	 * @param defaultOpenOptions
	 *            default open options if none set by get/put open options
	 *            message descriptor.
	 * @return an ID identifying the open queue to be used as the object handle
	 *         in other method calls.
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public int openQueue(int connectionHandle,
			Container messageDescriptorMQRec, int defaultOpenOptions)
			throws MQException {

		return openQueue(connectionHandle, messageDescriptorMQRec,
				defaultOpenOptions, null, null);
	}

	/**
	 * Opens the queue with the specified names. Calling open twice on the same
	 * queue without closing the first instance is ignored.
	 * 
	 * @param connectionHandle
	 *            the connection handle
	 * @param messageDescriptorMQRec
	 *            the NativeRecord mapped to a com.ibm.mq.MQMessage object
	 * @param defaultOpenOptions
	 *            default open options if none set by get/put open options
	 *            message descriptor.
	 * @param objectQueueManagerName
	 *            the queue manager name, if null, the queue manager name will
	 *            be taken from the messageDescriptorMQRec parameter.
	 * @param objectName
	 *            the queue name, if null, the queue name will be taken from
	 *            the messageDescriptorMQRec parameter.
	 * @return an ID identifying the open queue to be used as the object handle
	 *         in other method calls.
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public int openQueue(int connectionHandle,
			Container messageDescriptorMQRec, int defaultOpenOptions,
			String objectQueueManagerName, String objectName)
			throws MQException {
		MQQueue mQQueue = null;
		// A queue is looked up only by an explicit name. With a null objectName the result is -1,
		// so a new queue is always opened even if the record names an open one.
		int objectHandle = getObjectHandle(objectName);
		// open the queue if it hasn't already been opened
		if (objectHandle == -1) {
			validateQueueManager(connectionHandle);
			// The new handle is the current list size, so handles grow with each open. Slots freed
			// by closeQueue stay null and are not handed out again until disconnectAll empties the
			// lists.
			objectHandle = queueNamesList.size();
			MQObjectDescriptor mQObjectDescriptor = new MQObjectDescriptor(
					messageDescriptorMQRec);
			if (objectQueueManagerName != null) {
				mQObjectDescriptor.objectQueueManagerName = objectQueueManagerName;
			}
			if (objectName != null) {
				mQObjectDescriptor.objectName = objectName;
			}
			// In openQueue it is possible for the queueName in
			// objectDescriptor to get modified.
			// As the queueName in objectDescriptor can be blank and the queue
			// manager may fill in the actual queue name
			mQQueue = getQueueManager(connectionHandle).accessQueue(
					mQObjectDescriptor.objectName, defaultOpenOptions,
					mQObjectDescriptor.objectQueueManagerName,
					mQObjectDescriptor.dynamicQueueName,
					mQObjectDescriptor.alternateUserId);
			// Both lists are indexed by the same handle and must always stay the same length. Add
			// to or remove from them together.
			queueList.add(objectHandle, mQQueue);
			// The name stored is the one the queue reports after opening, not the requested name.
			// Later lookups by name therefore match only that reported name.
			queueNamesList.add(objectHandle, mQQueue.name);
			setRecordMQOD(messageDescriptorMQRec, mQObjectDescriptor,
					mQQueue.name);
		}
		return objectHandle;
	}

	/**
	 * Opens the queue and updates internal variable which contains the current
	 * MQ Object ID
	 * 
	 * @param defaultOpenOptions
	 *            value used if objectDescriptorMQRec is null
	 * @param objectDescriptorMQRec
	 *            if not null, objectQueueManagerName and objectName are
	 *            determined from this record. If null objectQueueManagerName
	 *            and objectName are required.
	 * @param objectQueueManagerName
	 *            lvalue used if objectDescriptorMQRec is null, otherwise it
	 *            overides the objectQueueManagerName from the
	 *            objectDescriptorMQRec record
	 * @param objectName
	 *            lvalue used if objectDescriptorMQRec is null, otherwise it
	 *            overides the objectName from the objectDescriptorMQRec record
	 * @return the new MQ Object ID
	 * @throws MQException
	 */
	public int openQueueAndUpdateHandle(Container objectDescriptorMQRec,
			int defaultOpenOptions, String objectQueueManagerName,
			String objectName) throws MQException {
		// This uses the single stored connection, so connectQueueManager must have succeeded
		// first. Otherwise validateQueueManager fails with reason 2018.
		currentObjectHandle = openQueue(currentConnectionHandle,
				objectDescriptorMQRec, defaultOpenOptions,
				objectQueueManagerName, objectName);
		return currentObjectHandle;
	}

	/**
	 * Sets MQ attributes.
	 * 
	 * @param connectionHandle
	 *            the connection handle
	 * @param objectHandle
	 *            the queue handle
	 * @param selectors
	 *            the array of MQ attribute ints to set
	 * @param intAttrs
	 *            the array of integer values to set
	 * @param charAttrs
	 *            array of string attributes to set
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public void doSet(int connectionHandle, int objectHandle, int[] selectors,
			int[] intAttrs, byte[] charAttrs) throws MQException {
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		MQQueue mQQueue = getQueue(objectHandle);
		mQQueue.set(selectors, intAttrs, charAttrs);
	}

	/**
	 * Closes the queue.
	 * 
	 * @param connectionHandle
	 *            the connection handle
	 * @param objectHandle
	 *            the queue handle
	 * @param closeOptions
	 *            the close options
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public void closeQueue(int connectionHandle, int objectHandle,
			int closeOptions) throws MQException {
		validateQueueManager(connectionHandle);
		validateQueue(objectHandle);
		// validateQueue has already guaranteed that the slot is in range and not null.
		MQQueue mQQueue = (MQQueue) queueList.get(objectHandle);
		mQQueue.closeOptions = closeOptions;
		mQQueue.close();
		// The slots are nulled rather than removed so that the handles of other open queues keep
		// their positions.
		queueList.set(objectHandle, null);
		// To aid in accuracy of objectHandles in getObjectHandles
		// clear the queue name
		queueNamesList.set(objectHandle, null);
		// Closing the current queue clears it, so setPMOFields then passes a null context
		// reference.
		if (objectHandle == currentObjectHandle) {
			currentObjectHandle = -1;
		}
	}

	/**
	 * Connects to the queue manager, unless already connected.
	 * 
	 * @param queueManagerName
	 *            name of the queue manager to use or null for the default.
	 * @param connectOptions
	 *            connect options.
	 * @return the connection handle.
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public int connectQueueManager(String queueManagerName, int connectOptions)
			throws MQException {
		// Only one connection is kept. A second call returns handle 1 even when it names a
		// different queue manager, and connectOptions are ignored.
		if (currentConnectionHandle != -1) {
			return currentConnectionHandle;
		} else {
			queueManager = new MQQueueManager(queueManagerName, connectOptions);
			// The connection handle is always 1 while connected and -1 otherwise.
			// validateQueueManager relies on exactly these two values.
			currentConnectionHandle = 1;
			return currentConnectionHandle;
		}
	}

	/**
	 * Disconnects from the queue manager.
	 * 
	 * @param connectionHandle
	 *            the handle of the connection.
	 * @throws MQException
	 *             if a MQ error occurs.
	 */
	public void disconnectQueueManager(int connectionHandle) throws MQException {
		validateQueueManager(connectionHandle);
		disconnectAll();
	}

	MQQueueManager getQueueManager(int connectionHandle) throws MQException {
		validateQueueManager(connectionHandle);
		return queueManager;
	}

	/**
	 * This returns the queue behind currentObjectHandle, or null when no queue is current.
	 */
	private MQQueue getQueue() {
		if (currentObjectHandle == -1) {
			return null;
		}
		return (MQQueue) queueList.get(currentObjectHandle);
	}

	private MQQueue getQueue(int objectHandle) throws MQException {
		validateQueue(objectHandle);
		return (MQQueue) queueList.get(objectHandle);
	}

	private void validateQueueManager(int connectionHandle) throws MQException {
		// Both the caller's handle and the stored state must be 1. A stale handle used after a
		// disconnect fails here.
		if (connectionHandle != 1 || currentConnectionHandle != 1) {
			// completion code 2 (failed), reason 2018 (connection handle error)
			throw new MQException(2, 2018, null);
		}
	}

	private void validateQueue(int objectHandle) throws MQException {
		// A handle is valid only if it is within 1..size-1 and its slot has not been closed.
		if (objectHandle <= 0 || objectHandle >= queueList.size()
				|| queueList.get(objectHandle) == null) {
			// completion code 2 (failed), reason 2019 (object handle error)
			throw new MQException(2, 2019, null);
		}
	}

	/**
	 * Each queue is closed before the queue manager is disconnected. Removing index 1 repeatedly
	 * leaves only the placeholder, so handles restart at 1 on the next open.
	 */
	private void disconnectAll() throws MQException {
		while (queueList.size() > 1) {
			MQQueue mQQueue = (MQQueue) queueList.get(1);
			if (mQQueue != null) {
				mQQueue.close();
			}
			// remove the entries so that reopens work
			queueList.remove(1);
			queueNamesList.remove(1);
		}
		currentObjectHandle = -1;
		if (currentConnectionHandle != -1) {
			queueManager.disconnect();
			currentConnectionHandle = -1;
		}
		// The manager reference is dropped even when no connection was held, which leaves the
		// object ready for a new connectQueueManager.
		queueManager = null;
	}

	private MQGetMessageOptions createGetMessageOptions(Container record,
			int defaultOptions) {
		MQGetMessageOptions mQGetMsgOpts = new MQGetMessageOptions();
		// A non-null record overrides the default options completely. Record fields left at 0 fall
		// back to the library's own defaults, not to defaultOptions.
		if (record != null) {
			mQGetMsgOpts = setGMOFields(record, mQGetMsgOpts);
		} else {
			mQGetMsgOpts.options = defaultOptions;
		}
		return mQGetMsgOpts;
	}

	private MQMessage createMQMessageForGet(Container record) {
		MQMessage mQMsg = new MQMessage();
		return setMQMessageFieldsForGet(record, mQMsg);
	}

	private MQPutMessageOptions createPutMessageOptions(Container record,
			int defaultOptions) {
		MQPutMessageOptions mQPutMsgOpts = new MQPutMessageOptions();
		if (record != null) {
			mQPutMsgOpts = setPMOFields(record, mQPutMsgOpts);
		} else {
			mQPutMsgOpts.options = defaultOptions;
		}
		return mQPutMsgOpts;
	}

	private MQMessage createMQMessageForPut(Container record, byte[] buffer,
			int messageLength) throws IOException {
		MQMessage mQMsg = new MQMessage();
		mQMsg = setMQMessageFieldsForPut(record, mQMsg);
		// The write length is clamped to the buffer. For example, a 10-byte buffer with
		// messageLength 25 writes 10 bytes. A negative length is not clamped.
		if (messageLength > buffer.length) {
			messageLength = buffer.length;
		}
		mQMsg.write(buffer, 0, messageLength);
		return mQMsg;
	}

	private MQPutMessageOptions setPMOFields(Container record,
			MQPutMessageOptions mQOps) {
		// options
		mQOps.options = getInt(record, 2,
				mQOps.options);
		// The context reference is the current queue from openQueueAndUpdateHandle, or null if
		// none is current.
		mQOps.contextReference = this.getQueue();
		// recordFields
		mQOps.recordFields = getInt(record, 11, mQOps.recordFields);
		return mQOps;
	}

	private MQGetMessageOptions setGMOFields(Container record,
			MQGetMessageOptions mQOps) {
		// options
		mQOps.options = getInt(record, 2,
				mQOps.options);
		// waitInterval
		mQOps.waitInterval = getInt(record, 3,
				mQOps.waitInterval);
		// matchOptions
		mQOps.matchOptions = getInt(record, 7,
				mQOps.matchOptions);
		return mQOps;
	}

	private MQMessage setMQMessageFieldsForGet(Container record, MQMessage mQMsg) {
		// With no descriptor record, the new message keeps the library defaults, so the get
		// matches on no message or correlation id set here.
		if (record == null) {
			return mQMsg;
		}

		// encoding
		mQMsg.encoding = getInt(record, 6,
				mQMsg.encoding);
		// characterSet
		mQMsg.characterSet = getInt(record,
				7, mQMsg.characterSet);
		// messageID
		mQMsg.messageId = getByteArray(record, 11,
				mQMsg.messageId);
		// correlationID
		mQMsg.correlationId = getByteArray(record, 12,
				mQMsg.correlationId);
		return mQMsg;
	}

	private MQMessage setMQMessageFieldsForPut(Container record, MQMessage mQMsg) {
		if (record == null) {
			return mQMsg;
		}
		// report
		mQMsg.report = getInt(record, 2, mQMsg.report);
		// msgType
		mQMsg.messageType = getInt(record, 3,
				mQMsg.messageType);
		// expiry
		mQMsg.expiry = getInt(record, 4, mQMsg.expiry);
		// feedback
		mQMsg.feedback = getInt(record, 5,
				mQMsg.feedback);
		// encoding
		mQMsg.encoding = getInt(record, 6,
				mQMsg.encoding);
		// characterSet
		mQMsg.characterSet = getInt(record,
				7, mQMsg.characterSet);
		// format
		mQMsg.format = getString(record, 8, mQMsg.format);
		// priority
		mQMsg.priority = getInt(record, 9,
				mQMsg.priority);
		// persistence
		mQMsg.persistence = getInt(record, 10,
				mQMsg.persistence);
		// messageID
		mQMsg.messageId = getByteArray(record, 11,
				mQMsg.messageId);
		// correlationID
		mQMsg.correlationId = getByteArray(record, 12,
				mQMsg.correlationId);
		// replyToQueueName
		mQMsg.replyToQueueName = getString(record,
				14, mQMsg.replyToQueueName);
		// replyToQueueManagerName
		mQMsg.replyToQueueManagerName = getString(record,
				15, mQMsg.replyToQueueManagerName);
		// userId
		mQMsg.userId = getString(record, 16,
				mQMsg.userId);
		// accountingToken
		mQMsg.accountingToken = getByteArray(record,
				17, mQMsg.accountingToken);
		// applicationIDData
		mQMsg.applicationIdData = getString(record, 18,
				mQMsg.applicationIdData);
		// putApplicationType
		mQMsg.putApplicationType = getInt(record,
				19, mQMsg.putApplicationType);
		// putApplicationName
		mQMsg.putApplicationName = getString(record,
				20, mQMsg.putApplicationName);
		// putDateTime
		mQMsg.putDateTime = getGregorianCalendar(getString(record,
				21, ""), getString(record,
				22, ""));
		// applicationOriginData
		mQMsg.applicationOriginData = getString(record,
				23, mQMsg.applicationOriginData);
		// messageFlags
		mQMsg.messageFlags = getInt(record, 27,
				mQMsg.messageFlags);
		// originalLength
		mQMsg.originalLength = getInt(record,
				28, mQMsg.originalLength);
		return mQMsg;
	}

	private void setRecordMQGMO(Container
			record, MQGetMessageOptions options) {
		if (record == null) {
			return;
		}

		Program theProgram = record.program();
		CharValue statusValue = (CharValue) record.content(6);
		Assign.run(theProgram, statusValue, options.resolvedQueueName);

		// Each status is written as a one-character string.
		Character c = new Character(options.groupStatus);
		statusValue = (CharValue) record.content(8);
		Assign.run(theProgram, statusValue, c.toString());

		c = new Character(options.segmentStatus);
		statusValue = (CharValue) record.content(9);
		Assign.run(theProgram, statusValue, c.toString());

		c = new Character(options.segmentation);
		statusValue = (CharValue) record.content(10);
		Assign.run(theProgram, statusValue, c.toString());
	}

	private void setRecordMQPMO(Container
			record, MQPutMessageOptions options) throws JavartException {
		if (record == null) {
			return;
		}

		Program theProgram = record.program();
		IntValue statusValue = (IntValue) record
				.content(5);
		Assign.run(theProgram, statusValue, options.knownDestCount);

		statusValue = (IntValue) record.content(6);
		Assign.run(theProgram, statusValue, options.unknownDestCount);

		statusValue = (IntValue) record.content(7);
		Assign.run(theProgram, statusValue, options.invalidDestCount);

		CharValue stringValue = (CharValue) record
				.content(8);
		Assign.run(theProgram, stringValue, options.resolvedQueueName);

		stringValue = (CharValue) record
				.content(9);
		Assign.run(theProgram, stringValue, options.resolvedQueueManagerName);

	}

	private void setRecordMQOD(Container record, MQObjectDescriptor od,
			String queueName) {
		if (record == null) {
			return;
		}

		Program theProgram = record.program();
		CharValue statusValue = (CharValue) record
				.content(5);
		Assign.run(theProgram, statusValue, od.dynamicQueueName);
		// The queue name written back is the resolved name from the open, which can differ from
		// the one requested, for example for a model queue.
		statusValue = (CharValue) record.content(3);
		Assign.run(theProgram, statusValue, queueName);

		statusValue = (CharValue) record
				.content(4);
		Assign.run(theProgram, statusValue, od.objectQueueManagerName);
	}

	private void setRecordMQMDForGet(Container record, MQMessage mQMsg)
			throws JavartException {
		if (record == null) {
			return;
		}
		IntValue statusValue;
		CharValue stringValue;
		HexValue hexValue;
		Program theProgram = record.program();

		statusValue = (IntValue) record.content(2);
		Assign.run(theProgram, statusValue, mQMsg.report);

		statusValue = (IntValue) record.content(3);
		Assign.run(theProgram, statusValue, mQMsg.messageType);

		statusValue = (IntValue) record.content(4);
		Assign.run(theProgram, statusValue, mQMsg.expiry);

		statusValue = (IntValue) record.content(5);
		Assign.run(theProgram, statusValue, mQMsg.feedback);

		statusValue = (IntValue) record.content(6);
		Assign.run(theProgram, statusValue, mQMsg.encoding);

		statusValue = (IntValue) record.content(7);
		Assign.run(theProgram, statusValue, mQMsg.characterSet);

		stringValue = (CharValue) record.content(8);
		Assign.run(theProgram, stringValue, mQMsg.format);

		statusValue = (IntValue) record.content(9);
		Assign.run(theProgram, statusValue, mQMsg.priority);

		statusValue = (IntValue) record.content(10);
		Assign.run(theProgram, statusValue, mQMsg.persistence);

		hexValue = (HexValue) record.content(11);
		Assign.run(theProgram, hexValue, mQMsg.messageId);

		hexValue = (HexValue) record.content(12);
		Assign.run(theProgram, hexValue, mQMsg.correlationId);

		statusValue = (IntValue) record.content(13);
		Assign.run(theProgram, statusValue, mQMsg.backoutCount);

		stringValue = (CharValue) record.content(14);
		Assign.run(theProgram, stringValue, mQMsg.replyToQueueName);

		stringValue = (CharValue) record.content(15);
		Assign.run(theProgram, stringValue, mQMsg.replyToQueueManagerName);

		stringValue = (CharValue) record.content(16);
		Assign.run(theProgram, stringValue, mQMsg.userId);

		hexValue = (HexValue) record.content(17);
		Assign.run(theProgram, hexValue, mQMsg.accountingToken);

		stringValue = (CharValue) record.content(18);
		Assign.run(theProgram, stringValue, mQMsg.applicationIdData);

		statusValue = (IntValue) record.content(19);
		Assign.run(theProgram, statusValue, mQMsg.putApplicationType);

		stringValue = (CharValue) record.content(20);
		Assign.run(theProgram, stringValue, mQMsg.putApplicationName);
		setMQMDDateTime(theProgram, (CharValue) record
				.content(21), (CharValue) record
				.content(22), mQMsg.putDateTime);

		stringValue = (CharValue) record.content(23);
		Assign.run(theProgram, stringValue, mQMsg.applicationOriginData);

		hexValue = (HexValue) record.content(24);
		Assign.run(theProgram, hexValue, mQMsg.groupId);

		statusValue = (IntValue) record.content(25);
		Assign.run(theProgram, statusValue, mQMsg.messageSequenceNumber);

		statusValue = (IntValue) record.content(26);
		Assign.run(theProgram, statusValue, mQMsg.offset);

		statusValue = (IntValue) record.content(27);
		Assign.run(theProgram, statusValue, mQMsg.messageFlags);

		statusValue = (IntValue) record.content(28);
		Assign.run(theProgram, statusValue, mQMsg.originalLength);
	}

	private void setRecordMQMDForPut(Container record, MQMessage mQMsg)
			throws JavartException {
		if (record == null) {
			return;
		}
		HexValue hexValue;
		CharValue stringValue;
		IntValue statusValue;
		Program theProgram = record.program();

		hexValue = (HexValue) record.content(11);
		Assign.run(theProgram, hexValue, mQMsg.messageId);

		hexValue = (HexValue) record.content(12);
		Assign.run(theProgram, hexValue, mQMsg.correlationId);

		stringValue = (CharValue) record.content(16);
		Assign.run(theProgram, stringValue, mQMsg.userId);

		hexValue = (HexValue) record.content(17);
		Assign.run(theProgram, hexValue, mQMsg.accountingToken);

		stringValue = (CharValue) record.content(18);
		Assign.run(theProgram, stringValue, mQMsg.applicationIdData);

		statusValue = (IntValue) record.content(19);
		Assign.run(theProgram, statusValue, mQMsg.putApplicationType);

		stringValue = (CharValue) record.content(20);
		Assign.run(theProgram, stringValue, mQMsg.putApplicationName);
		setMQMDDateTime(theProgram, (CharValue) record
				.content(21), (CharValue) record
				.content(22), mQMsg.putDateTime);

		stringValue = (CharValue) record.content(23);
		Assign.run(theProgram, stringValue, mQMsg.applicationOriginData);

		hexValue = (HexValue) record.content(24);
		Assign.run(theProgram, hexValue, mQMsg.groupId);

		statusValue = (IntValue) record.content(25);
		Assign.run(theProgram, statusValue, mQMsg.messageSequenceNumber);

		statusValue = (IntValue) record.content(26);
		Assign.run(theProgram, statusValue, mQMsg.offset);
	}

	/**
	 * The date is written as 8 digits, yyyyMMdd. The time uses the pattern HHmmssSS.
	 */
	private void setMQMDDateTime(Program theProgram, CharValue datePart,
			CharValue timePart, GregorianCalendar value) {
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFmt = new SimpleDateFormat("HHmmss");
		String date = dateFmt.format(value.getTime());
		int hundredths = value.get(GregorianCalendar.MILLISECOND) / 10;
		String time = timeFmt.format(value.getTime()) + (hundredths < 10 ? "0" : "") + hundredths;
		Assign.run(theProgram, datePart, date);
		Assign.run(theProgram, timePart, time);
	}

	/**
	 * A record field of 0 counts as unset, so an explicit 0 can never override a non-zero default.
	 */
	private int getInt(Container record, int index,
			int defaultValue) {
		IntValue value = (IntValue) record.content(index);
		if (value.getValue() != 0) {
			return value.getValue();
		}
		return defaultValue;
	}

	/**
	 * An all-zero id counts as unset, and the default is used instead.
	 */
	private byte[] getByteArray(Container record, int index,
			byte[] defaultValue) {
		byte[] arr = ((HexValue) record.content(index)).getValue();
		if (notAllZeros(arr)) {
			return arr;
		} else {
			return defaultValue;
		}
	}

	private boolean notAllZeros(byte[] value) {
		for (int i = 0; i < value.length; i++) {
			if (value[i] != 0)
				return true;
		}
		return false;
	}

	/**
	 * An all-blank string counts as unset. An empty string also counts as blank.
	 */
	private String getString(Container record, int index,
			String defaultValue) {
		String temp = ((CharValue) record.content(index))
				.getValueAsString();
		if (notAllBlanks(temp)) {
			return temp;
		} else {
			return defaultValue;
		}
	}

	private boolean notAllBlanks(String str) {
		for (int iCounter = 0; iCounter < str.length(); iCounter++) {
			if (str.charAt(iCounter) != ' ')
				return true;
		}
		return false;
	}

	/**
	 * Returns the open options for a get: the options set in the record, or
	 * the default input options if the record is null or sets none.
	 * 
	 * @param meta
	 *            the options record, may be null
	 * @param checkForBrowseOptions
	 *            selects the alternate default options
	 * @return the open options
	 */
	public int getOpenOptionsForGet(Container meta,
			boolean checkForBrowseOptions) {
		// checkForBrowseOptions selects the exclusive default. The record's options still override
		// either default when they are non-zero.
		int defaultOpenOptions = 0;
		if (checkForBrowseOptions) {
			// input exclusive, fail if quiescing
			defaultOpenOptions = 8196;
		} else {
			// input shared, fail if quiescing
			defaultOpenOptions = 8194;
		}
		return getOpenCloseOptions(meta, defaultOpenOptions);
	}

	public int getOpenOptionsForPut(Container meta) {
		// output, fail if quiescing
		int defaultOptions = 8208;
		return getOpenCloseOptions(meta, defaultOptions);
	}

	/**
	 * Field 0 of meta holds the options. A 0 there keeps the passed default.
	 */
	public int getOpenCloseOptions(Container meta, int options) {
		int temp = options;
		if (meta != null) {
			temp = getInt(meta, 0, temp);
		}
		return temp;
	}

	private GregorianCalendar getGregorianCalendar(String datePart,
			String timePart) {
		GregorianCalendar temp = new GregorianCalendar();
		// At least 8 characters are needed before reading positions 0..7. Shorter strings leave
		// that part at the current time.
		if (datePart != null && datePart.length() > 7) {
			String year = datePart.substring(0, 4);
			String month = datePart.substring(4, 6);
			String day = datePart.substring(6, 8);
			try {
				temp.set(GregorianCalendar.YEAR, Integer.parseInt(year));
				// calendar months are zero-based
				temp.set(GregorianCalendar.MONTH, Integer.parseInt(month) - 1);
				temp.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(day));
			} catch (NumberFormatException e) {
			}
		}
		if (timePart != null && timePart.length() > 7) {
			String hour = timePart.substring(0, 2);
			String minute = timePart.substring(2, 4);
			String second = timePart.substring(4, 6);
			String hundredths = timePart.substring(6, 8);
			try {
				temp.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(hour));
				temp.set(GregorianCalendar.MINUTE, Integer.parseInt(minute));
				temp.set(GregorianCalendar.SECOND, Integer.parseInt(second));
				// gregorianCalendar doesn't support 1/100s!
				temp.set(GregorianCalendar.MILLISECOND, Integer
						.parseInt(hundredths) * 10);
			} catch (NumberFormatException e) {
			}
		}
		return temp;
	}

	public int getCurrentConnectionHandle() {
		return currentConnectionHandle;
	}

	private int getObjectHandle(String objectName) {
		int ret = -1;
		// A null name never matches, because the null placeholder at index 0 must not be returned
		// as a handle.
		if (objectName != null) {
			ret = queueNamesList.indexOf(objectName);
		}
		return ret;
	}

	/**
	 * Commits the unit of work on the queue manager, if connected.
	 * 
	 * @param runUnit
	 */
	public void commit(com.ibm.javart.resources.RunUnit runUnit)
			throws JavartException {
		// Without a connection there is nothing to commit, so the commit is a no-op.
		if (currentConnectionHandle != -1) {
			try {
				queueManager.commit();
			} catch (MQException mqe) {
				// The MQ failure is rethrown as a run-unit error carrying the exception text.
				JavartUtil.throwRuntimeException(
						"EGL0099E",
						JavartUtil.errorMessage(runUnit, "EGL0099E",
								new Object[] { mqe.toString() }), runUnit
								.activeProgram());
			}
		}
	}

	/**
	 * @see com.ibm.javart.resources.RecoverableResource#exit(com.ibm.javart.resources.RunUnit)
	 */
	public void exit(com.ibm.javart.resources.RunUnit runUnit)
			throws JavartException {
		try {
			// This closes all open queues and disconnects, even if the program never disconnected
			// explicitly.
			disconnectAll();
		} catch (MQException mqe) {
			JavartUtil.throwRuntimeException(
					"EGL0099E",
					JavartUtil.errorMessage(runUnit, "EGL0099E",
							new Object[] { mqe.toString() }), runUnit
							.activeProgram());
		}
	}

	/**
	 * @see com.ibm.javart.resources.RecoverableResource#transferCleanup(com.ibm.javart.resources.RunUnit,
	 *      boolean)
	 */
	public void transferCleanup(com.ibm.javart.resources.RunUnit runUnit,
			boolean commitOnReturn) {
		// nothing to clean up for MQ
	}

	/**
	 * Backs out the unit of work on the queue manager, if connected.
	 * 
	 * @param runUnit
	 */
	public void rollback(com.ibm.javart.resources.RunUnit runUnit)
			throws JavartException {
		// Without a connection there is nothing to back out, so the rollback is a no-op.
		if (currentConnectionHandle != -1) {
			try {
				queueManager.backout();
			} catch (MQException mqe) {
				JavartUtil.throwRuntimeException(
						"EGL0099E",
						JavartUtil.errorMessage(runUnit, "EGL0099E",
								new Object[] { mqe.toString() }), runUnit
								.activeProgram());
			}
		}
	}
}
