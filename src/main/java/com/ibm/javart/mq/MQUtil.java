/*
 * Wraps one IBM MQ queue manager connection and its open queues for the run unit, giving callers
 * small integer handles instead of library objects. Connecting yields connection handle 1, and
 * each opened queue gets an object handle equal to its index in two parallel lists of queues and
 * names. Put and get copy fields between positional record containers and the MQ message,
 * descriptor and options objects, then write the MQ results back into the same records. Zero
 * numbers, blank strings and all-zero byte fields in a record count as unset. The run unit drives
 * commit, backout and the final disconnect through the recoverable-resource callbacks.
 */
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
import com.ibm.mq.MQC;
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
 * One instance holds at most one queue manager at a time, so every connection-handle check only
 * accepts the value 1.
 */
public class MQUtil implements RecoverableResource {
	
	/**
	 * Either -1 while disconnected or 1 while connected; validateQueueManager checks this together
	 * with the caller's handle.
	 */
	private int currentConnectionHandle = -1;
	/**
	 * Handle of the queue opened through openQueueAndUpdateHandle, or -1; setPMOFields uses it as
	 * the put context reference.
	 */
	private int currentObjectHandle = -1;
	/**
	 * Kept the same length as queueList, with the same index for each queue, so a name's index is
	 * its object handle.
	 */
	private ArrayList queueNamesList = new ArrayList();
	private MQQueueManager queueManager;
	/**
	 * Closed slots hold null rather than being removed, so the handles of other open queues keep
	 * their positions.
	 */
	private ArrayList queueList = new ArrayList();

	/**
	 * Registering first lets the run unit call commit, rollback and exit on this object later.
	 */
	public MQUtil(RunUnit runUnit) {
		runUnit.registerResource(this);

		MQEnvironment.properties.put("transport", "MQSeries");
        // Setting the static log stream to null stops the MQ classes from writing their own
        // exception log.
        MQException.log = null;

		// index 0 is reserved so that valid object handles start at 1
		queueList.add(0, null);
		queueNamesList.add(0, null);
	}

	/**
	 * Starts a unit of work on the single queue manager once the handle passes validation;
	 * doBackout and doCommit end it the same way.
	 */
	public void doBegin(int connectionHandle) throws MQException {
		MQQueueManager manager = getQueueManager(connectionHandle);
		manager.begin();
	}


	public void doBackout(int connectionHandle) throws MQException {
		MQQueueManager manager = getQueueManager(connectionHandle);
		manager.backout();
	}


	public void doCommit(int connectionHandle) throws MQException {
		MQQueueManager manager = getQueueManager(connectionHandle);
		manager.commit();
	}


	/**
	 * @param connectionHandle
	 * @param queueHandle
	 * @param messageRec
	 * @param options
	 * @param optionsField
	 * @param messageArea
	 * @param overriddenMessageLength
	 * @throws MQException
	 */
	public int doGet(int connectionHandle, int queueHandle, Container messageRec, Container options, int optionsField, final byte[] messageArea, int overriddenMessageLength, IntValue intValue, Program program) throws MQException, IOException, JavartException {
		// Both handles are checked before any MQ objects are built, so a bad handle fails with the
		// MQ handle-error reason and nothing is read.
		validateQueueManager(connectionHandle);
		validateQueue(queueHandle);
		MQGetMessageOptions getOptions = createGetMessageOptions(options, optionsField);
		// The message starts from the descriptor record, so a nonzero message id or correlation id
		// there selects which message is retrieved.
		MQMessage mqMessage = createMQMessageForGet(messageRec);
		int dataLength = 0;
		try {
			// The third argument caps the bytes accepted to the caller's buffer size.
			getQueue(queueHandle).get(mqMessage, getOptions, overriddenMessageLength);
			setRecordMQGMO(options, getOptions);
			setRecordMQMDForGet(messageRec, mqMessage);
			// The copy length is the smaller of buffer and message. A 40-byte message in a
			// 100-byte buffer gives 40.
			dataLength = Math.min(overriddenMessageLength, mqMessage.getMessageLength());
			mqMessage.readFully(messageArea, 0, dataLength);
			if(intValue != null) {
				Assign.run(program, intValue, dataLength);
			}
		// 2079 is message truncated.  When the accept-truncated-message
		// option (0x40) is set, the truncated data is still copied into
		// the buffer and the returned length is the buffer size
		} catch (MQException e) {
			// For a 250-byte message and a 100-byte buffer, a set accept-truncated option copies
			// 100 bytes and reports 100. Without it the reported length is 0. Either way the
			// exception is rethrown, so the method never returns normally after a failure.
			if(e.reasonCode == MQC.MQRC_TRUNCATED_MSG_ACCEPTED && (getOptions.options & MQC.MQGMO_ACCEPT_TRUNCATED_MSG) != 0) {
				mqMessage.readFully(messageArea, 0, overriddenMessageLength);
				if(intValue != null) {
					Assign.run(program, intValue, overriddenMessageLength);
				}
			} else {
				if(intValue != null) {
					Assign.run(program, intValue, 0);
				}
			}
			// The partly read message is emptied before the exception goes back to the caller.
			mqMessage.clearMessage();
			throw e;
		}
	    return dataLength;		
	}


	/**
	 * @param connectionHandle
	 * @param queueHandle
	 * @param selectors
	 * @param intAttrs
	 * @param charAttrs
	 */
	public void doInquiry(int connectionHandle, int queueHandle, int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException {
		// The selector and attribute arrays go to the library unchanged, so their sizes must match
		// what the selectors ask for.
		validateQueueManager(connectionHandle);
		validateQueue(queueHandle);
		getQueue(queueHandle).inquire(selectors, intAttrs, charAttrs);
	}


	/**
	 * @param connectionHandle
	 * @param queueHandle
	 * @param messageRec
	 * @param options
	 * @param optionsField
	 * @param messageArea
	 * @param overriddenMessageLength
	 * @throws IOException
	 * @throws MQException
	 */
	public void doPut(int connectionHandle, int queueHandle, Container messageRec, Container options, int optionsField, byte[] messageArea, int overriddenMessageLength) throws MQException, IOException, JavartException {
		// Options come from the options record when it is given, otherwise from the plain options
		// field.
		validateQueueManager(connectionHandle);
		validateQueue(queueHandle);
		MQPutMessageOptions putOptions = createPutMessageOptions(options, optionsField);
		// The first overriddenMessageLength bytes of messageArea become the message body, so that
		// length must not exceed the array.
		MQMessage mqMessage = createMQMessageForPut(messageRec, messageArea, overriddenMessageLength);
		// The records are updated only after a successful put; if put throws, the descriptor and
		// options records keep their input values.
		getQueue(queueHandle).put(mqMessage, putOptions);
		setRecordMQPMO(options, putOptions);
		setRecordMQMDForPut(messageRec, mqMessage);
	}


	
	/**
	 * @param connectionHandle
	 * @param objectDesc
	 * @param openOptionsField
	 * @throws MQException
	 */
	public int openQueue(int connectionHandle, Container objectDesc, int openOptionsField) throws MQException {
		// Without a default queue name there is no pre-open lookup, so each call opens a new
		// handle.
		return openQueue(connectionHandle, objectDesc, openOptionsField, null, null);
	}


	/**
	 * @param connectionHandle
	 * @param objectDesc
	 * @param openOptionsField
	 * @param defaultQueueManagerName
	 * @param defaultQueueName
	 * @throws MQException
	 */
	public int openQueue(int connectionHandle, Container objectDesc, int openOptionsField, String defaultQueueManagerName, String defaultQueueName) throws MQException {
		//check for the existence of a pre-open
		int objectHandle = getObjectHandle(defaultQueueName);
		//perform open only for a none pre-open state
		if (objectHandle == -1) {

			// The connection is only checked when a real open happens; a pre-opened name returns
			// its existing handle without this check.
			validateQueueManager(connectionHandle);
			// The new handle is the current list length, so a closed handle is never reused. With
			// the placeholder and two queues opened, the next handle is 3.
			objectHandle = queueNamesList.size();
			MQObjectDescriptor mqObjectDesc = new MQObjectDescriptor(objectDesc);
			//names passed in override those in the descriptor record
			if (defaultQueueManagerName != null) {
			    mqObjectDesc.objectQueueManagerName = defaultQueueManagerName;
			}
			if (defaultQueueName != null) {
			    mqObjectDesc.objectName = defaultQueueName;
			}
			// The descriptor's dynamic queue name and alternate user id are passed through, so a
			// model queue open can create a dynamic queue.
			MQQueue queue = getQueueManager(connectionHandle).accessQueue(
					mqObjectDesc.objectName,
					openOptionsField,
					mqObjectDesc.objectQueueManagerName,
					mqObjectDesc.dynamicQueueName,
					mqObjectDesc.alternateUserId);

			// Adding at the list size appends, which keeps both lists the same length.
			queueList.add(objectHandle, queue);
			queueNamesList.add(objectHandle, queue.name);
			// Writes the queue and manager names that were used back into the caller's descriptor
			// record.
			setRecordMQOD(objectDesc, mqObjectDesc);
		}
		return objectHandle;
	}
	
	/**
	 * @param objectDesc
	 * @param openOptionsField
	 * @param defaultQueueManagerName
	 * @param defaultQueueName
	 * @throws MQException
	 */
	public int openQueueAndUpdateHandle(Container objectDesc, int openOptionsField, String defaultQueueManagerName, String defaultQueueName) throws MQException {
		// Uses the stored connection handle, so connectQueueManager must have run first or
		// validation fails.
		currentObjectHandle = openQueue(currentConnectionHandle, objectDesc, openOptionsField, defaultQueueManagerName, defaultQueueName);
		return currentObjectHandle;
	}

	/**
	 * @param connectionHandle
	 * @param queueHandle
	 * @param selectors
	 * @param intAttrs
	 * @param charAttrs
	 */
	public void doSet(int connectionHandle, int queueHandle, int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException {
		validateQueueManager(connectionHandle);
		validateQueue(queueHandle);
		getQueue(queueHandle).set(selectors, intAttrs, charAttrs);
	}


	/**
	 * @param connectionHandle
	 * @param queueHandle
	 * @param closeOptionsField
	 * @throws MQException
	 */
	public void closeQueue(int connectionHandle, int queueHandle, int closeOptionsField) throws MQException {
		validateQueueManager(connectionHandle);
		validateQueue(queueHandle);
		// getQueue is not used here because validateQueue has already run on the line above.
		MQQueue queue = (MQQueue) queueList.get(queueHandle);
		queue.closeOptions = closeOptionsField;
		queue.close();
		// Both slots are nulled together so validateQueue rejects this handle from now on and the
		// name lookup no longer finds it.
		queueList.set(queueHandle, null);
		queueNamesList.set(queueHandle, null);
		if (queueHandle == currentObjectHandle) {
			currentObjectHandle = -1;
		}
	}
	
	/**
	 * @param queueManagerName
	 * @param connectOptions
	 * @throws MQException
	 */
	public int connectQueueManager(String queueManagerName, int connectOptions) throws MQException {
		// If already connected, the existing handle 1 is returned and the given name and options
		// are ignored.
		int qHandle = currentConnectionHandle;
		if(qHandle == -1) {
			// The constructor connects at once, so a failed connection throws here and the handle
			// stays at -1.
			queueManager = new MQQueueManager(queueManagerName, connectOptions);
			currentConnectionHandle = 1;
			qHandle = currentConnectionHandle; 
		}
		return qHandle;
	}
	
	/**
	 * @param connectionHandle
	 * @throws MQException
	 */
	public void disconnectQueueManager(int connectionHandle) throws MQException {
		// Disconnecting closes every open queue as well, not just the connection.
		validateQueueManager(connectionHandle);
		disconnectAll();
	}


	/**
	 * @param connectionHandle
	 * @throws MQException
	 */
	MQQueueManager getQueueManager(int connectionHandle) throws MQException {
		validateQueueManager(connectionHandle);
		return this.queueManager;
	}


	/**
	 * Returns the queue for the current object handle, or null when none is set; that null becomes
	 * the put context reference.
	 */
	private MQQueue getQueue() {
		if (currentObjectHandle == -1) {
			return null;
		}
		return (MQQueue) queueList.get(currentObjectHandle);
	}


	/**
	 * @param handle
	 */
	private MQQueue getQueue(int handle) throws MQException {
		validateQueue(handle);
		return (MQQueue) queueList.get(handle);
	}


	/**
	 * @param handleEGL
	 * @throws MQException
	 */
	private void validateQueueManager(int handleEGL) throws MQException {
		// Both sides must equal 1, so a stale handle kept from before a disconnect is rejected as
		// well.
		if (handleEGL != 1 || currentConnectionHandle != 1) {
            // completion code 2 = failed
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HCONN_ERROR, null);
        }
    }


	/**
	 * @param handle
	 * @throws MQException
	 */
	private void validateQueue(int handle) throws MQException {
		// Index 0 is the null placeholder, so handle 0 and closed handles both fail here.
		if (handle <= 0 || handle >= queueList.size() || queueList.get(handle) == null) {
		    throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HOBJ_ERROR, null);
		}
	}


	/**
	 * @throws MQException
	 */
	private void disconnectAll() throws MQException {
		// Always removes index 1, which shifts the rest down, until only the placeholder is left.
		while (queueList.size() > 1) {
			MQQueue queue = (MQQueue) queueList.get(1);
			if (queue != null) {
				queue.close();
			}
			queueList.remove(1);
			queueNamesList.remove(1);
		}
		currentObjectHandle = -1;
		// The manager is disconnected only when a connection exists, so calling this twice, or
		// before any connect, only clears the lists.
		if (currentConnectionHandle != -1) {
			queueManager.disconnect();
			currentConnectionHandle = -1;
		}
		queueManager = null;
	}


	private MQGetMessageOptions createGetMessageOptions(Container optionsRecord, int optionsField) {
		MQGetMessageOptions getOptions = new MQGetMessageOptions();
		// When a record is given, the separate options field is ignored even if the record's
		// options are zero.
		if (optionsRecord != null) {
			getOptions = setGMOFields(optionsRecord, getOptions);
		} else {
			getOptions.options = optionsField;
		}
		return getOptions;
	}


	private MQMessage createMQMessageForGet(Container messageRec) {
		MQMessage mqMessage = new MQMessage();
		return setMQMessageFieldsForGet(messageRec, mqMessage);
	}

	private MQPutMessageOptions createPutMessageOptions(Container optionsRecord, int optionsField) {
		MQPutMessageOptions putOptions = new MQPutMessageOptions();
		if (optionsRecord != null) {
			putOptions = setPMOFields(optionsRecord, putOptions);
		} else {
			putOptions.options = optionsField;
		}

		return putOptions;
	}


	/**
	 * @param messageRec
	 * @param messageArea
	 * @param messageLength
	 * @throws IOException
	 */
	private MQMessage createMQMessageForPut(Container messageRec, byte[] messageArea, int messageLength) throws IOException {
		final MQMessage mqMessage = new MQMessage();
		setMQMessageFieldsForPut(messageRec, mqMessage);
		// Writes from offset 0, so a messageLength of 0 puts an empty body.
		mqMessage.write(messageArea, 0, messageLength);
		return mqMessage;
	}


	/**
	 * @param pmoRecord
	 * @param pmoData
	 */
	private MQPutMessageOptions setPMOFields(Container pmoRecord, MQPutMessageOptions pmoData) {

		// Record positions are fixed: options at 2 and record fields at 11. A zero in either
		// leaves the library default.
		ArrayList contentList = pmoRecord.contents();
		pmoData.options = getInt(contentList, 2, pmoData.options);
		pmoData.contextReference = getQueue();
		pmoData.recordFields = getInt(contentList, 11, pmoData.recordFields);

		return pmoData;
	}


	/**
	 * @param gmoRecord
	 * @param gmoData
	 */
	private MQGetMessageOptions setGMOFields(Container gmoRecord, MQGetMessageOptions gmoData) {
		ArrayList contentList = gmoRecord.contents();
		// Indices 2, 3 and 7 hold options, wait interval and match options. A zero wait interval
		// in the record keeps the library default.
		gmoData.options = getInt(contentList, 2, gmoData.options);
		gmoData.waitInterval = getInt(contentList, 3, gmoData.waitInterval);
		gmoData.matchOptions = getInt(contentList, 7, gmoData.matchOptions);
		return gmoData;
	}


	/**
	 * @param messageRec
	 * @param mqMessage
	 */
	private MQMessage setMQMessageFieldsForGet(Container messageRec, MQMessage mqMessage) {
		// Without a descriptor record the library defaults are kept, so any message is matched.
		if (messageRec == null) {
			return mqMessage;
		}
		ArrayList contentList = messageRec.contents();

		// Only encoding, character set, message id and correlation id go into a get; the other
		// descriptor fields are filled by the get itself.
		mqMessage.encoding = getInt(contentList, 6, mqMessage.encoding);
		mqMessage.characterSet = getInt(contentList, 7, mqMessage.characterSet);
		mqMessage.messageId = getByteArray(contentList, 11, mqMessage.messageId);
		mqMessage.correlationId = getByteArray(contentList, 12, mqMessage.correlationId);
		return mqMessage;
	}


	/**
	 * @param messageRec
	 * @param mqMessage
	 */
	private MQMessage setMQMessageFieldsForPut(Container messageRec, MQMessage mqMessage) {
		if (messageRec == null) {
			return mqMessage;
		}
		ArrayList contentList = messageRec.contents();

		mqMessage.report = getInt(contentList, 2, mqMessage.report);
		mqMessage.messageType = getInt(contentList, 3, mqMessage.messageType);
		mqMessage.expiry = getInt(contentList, 4, mqMessage.expiry);
		mqMessage.feedback = getInt(contentList, 5, mqMessage.feedback);
		mqMessage.encoding = getInt(contentList, 6, mqMessage.encoding);
		mqMessage.characterSet = getInt(contentList, 7, mqMessage.characterSet);
		mqMessage.format = getString(contentList, 8, mqMessage.format);
		mqMessage.priority = getInt(contentList, 9, mqMessage.priority);
		mqMessage.persistence = getInt(contentList, 10, mqMessage.persistence);
		mqMessage.messageId = getByteArray(contentList, 11, mqMessage.messageId);
		mqMessage.correlationId = getByteArray(contentList, 12, mqMessage.correlationId);
		mqMessage.replyToQueueName = getString(contentList, 14, mqMessage.replyToQueueName);
		mqMessage.replyToQueueManagerName = getString(contentList, 15, mqMessage.replyToQueueManagerName);
		mqMessage.userId = getString(contentList, 16, mqMessage.userId);
		mqMessage.accountingToken = getByteArray(contentList, 17, mqMessage.accountingToken);
		mqMessage.applicationIdData = getString(contentList, 18, mqMessage.applicationIdData);
		mqMessage.putApplicationType = getInt(contentList, 19, mqMessage.putApplicationType);
		mqMessage.putApplicationName = getString(contentList, 20, mqMessage.putApplicationName);
		// Blank date and time give empty strings, so the put time falls back to the current time
		// instead of a library default.
		mqMessage.putDateTime = getGregorianCalendar(getString(contentList, 21, ""), getString(contentList, 22, ""));
		mqMessage.applicationOriginData = getString(contentList, 23, mqMessage.applicationOriginData);
		mqMessage.messageFlags = getInt(contentList, 27, mqMessage.messageFlags);
		mqMessage.originalLength = getInt(contentList, 28, mqMessage.originalLength);
		return mqMessage;
	}

	/**
	 * @param gmoRecord
	 * @param gmoData
	 */
	private void setRecordMQGMO(Container gmoRecord, MQGetMessageOptions gmoData) {
		if (gmoRecord == null) {
			return;
		}
		ArrayList contentList = gmoRecord.contents();
		Program program = gmoRecord.program();
		
		// Positions 6 and 8 to 10 of the options record receive the resolved queue name and the
		// one-character group, segment and segmentation status.
		CharValue item = (CharValue) contentList.get(6);
		Assign.run(program, item, gmoData.resolvedQueueName);

		// The status char is boxed so it can be written into the character field as a one-letter
		// string.
		Character temp = gmoData.groupStatus;
		item = (CharValue) contentList.get(8);
		Assign.run(program, item, temp.toString());

		temp = gmoData.segmentStatus;
		item = (CharValue) contentList.get(9);
		Assign.run(program, item, temp.toString());

		temp = gmoData.segmentation;
		item = (CharValue) contentList.get(10);
		Assign.run(program, item, temp.toString());
	}

	/**
	 * @param pmoRecord
	 * @param pmoData
	 * @throws JavartException 
	 */
	private void setRecordMQPMO(Container pmoRecord, MQPutMessageOptions pmoData) throws JavartException {
		if (pmoRecord == null) {
			return;
		}
		ArrayList contentList = pmoRecord.contents();
		Program program = pmoRecord.program();
		
		// Positions 5 to 7 get the known, unknown and invalid destination counts, and positions 8
		// and 9 get the resolved names.
		IntValue item = (IntValue) contentList.get(5);
		Assign.run(program, item, pmoData.knownDestCount);

		item = (IntValue) contentList.get(6);
		Assign.run(program, item, pmoData.unknownDestCount);

		item = (IntValue) contentList.get(7);
		Assign.run(program, item, pmoData.invalidDestCount);

		CharValue item2 = (CharValue) contentList.get(8);
		Assign.run(program, item2, pmoData.resolvedQueueName);

		item2 = (CharValue) contentList.get(9);
		Assign.run(program, item2, pmoData.resolvedQueueManagerName);

	}


	/**
	 * @param ObjDescrip
	 * @param ObjectDescrip
	 */
	private void setRecordMQOD(Container ObjDescrip, MQObjectDescriptor ObjectDescrip) {
		if (ObjDescrip == null) {
			return;
		}
		ArrayList contentList = ObjDescrip.contents();
		Program program = ObjDescrip.program();
		// Position 5 gets the dynamic queue name, then 3 and 4 get the object and manager names,
		// so overrides passed to openQueue show up in the record.
		CharValue item = (CharValue) contentList.get(5);
		Assign.run(program, item, ObjectDescrip.dynamicQueueName);

		item = (CharValue) contentList.get(3);
		Assign.run(program, item, ObjectDescrip.objectName);

		item = (CharValue) contentList.get(4);
		Assign.run(program, item, ObjectDescrip.objectQueueManagerName);

	}


	private void setRecordMQMDForGet(Container mdRecord, MQMessage mqMessage) throws JavartException {
		if (mdRecord == null) {
			return;
		}
		ArrayList contentList = mdRecord.contents();
		Program program = mdRecord.program();
		// Copies the received descriptor into the record at positions 2 to 28, in record order,
		// with the date and time at 21 and 22 handled by setMQMDDateTime.
		IntValue item = (IntValue) contentList.get(2);
		Assign.run(program, item, mqMessage.report);

		item = (IntValue) contentList.get(3);
		Assign.run(program, item, mqMessage.messageType);

		item = (IntValue) contentList.get(4);
		Assign.run(program, item, mqMessage.expiry);

		item = (IntValue) contentList.get(5);
		Assign.run(program, item, mqMessage.feedback);

		item = (IntValue) contentList.get(6);
		Assign.run(program, item, mqMessage.encoding);

		item = (IntValue) contentList.get(7);
		Assign.run(program, item, mqMessage.characterSet);

		CharValue item2 = (CharValue) contentList.get(8);
		Assign.run(program, item2, mqMessage.format);

		item = (IntValue) contentList.get(9);
		Assign.run(program, item, mqMessage.priority);

		item = (IntValue) contentList.get(10);
		Assign.run(program, item, mqMessage.persistence);

		HexValue item3 = (HexValue) contentList.get(11);
		Assign.run(program, item3, mqMessage.messageId);

		item3 = (HexValue) contentList.get(12);
		Assign.run(program, item3, mqMessage.correlationId);

		item = (IntValue) contentList.get(13);
		Assign.run(program, item, mqMessage.backoutCount);

		item2 = (CharValue) contentList.get(14);
		Assign.run(program, item2, mqMessage.replyToQueueName);

		item2 = (CharValue) contentList.get(15);
		Assign.run(program, item2, mqMessage.replyToQueueManagerName);

		item2 = (CharValue) contentList.get(16);
		Assign.run(program, item2, mqMessage.userId);

		item3 = (HexValue) contentList.get(17);
		Assign.run(program, item3, mqMessage.accountingToken);

		item2 = (CharValue) contentList.get(18);
		Assign.run(program, item2, mqMessage.applicationIdData);

		item = (IntValue) contentList.get(19);
		Assign.run(program, item, mqMessage.putApplicationType);

		item2 = (CharValue) contentList.get(20);
		Assign.run(program, item2, mqMessage.putApplicationName);

		item2 = (CharValue) contentList.get(21);
		CharValue item4 = (CharValue) contentList.get(22);
		setMQMDDateTime(program, item2, item4, mqMessage.putDateTime);

		item2 = (CharValue) contentList.get(23);
		Assign.run(program, item2, mqMessage.applicationOriginData);

		item3 = (HexValue) contentList.get(24);
		Assign.run(program, item3, mqMessage.groupId);

		item = (IntValue) contentList.get(25);
		Assign.run(program, item, mqMessage.messageSequenceNumber);

		item = (IntValue) contentList.get(26);
		Assign.run(program, item, mqMessage.offset);

		item = (IntValue) contentList.get(27);
		Assign.run(program, item, mqMessage.messageFlags);

		item = (IntValue) contentList.get(28);
		Assign.run(program, item, mqMessage.originalLength);
	}


	/**
	 * @param mdRecord
	 * @param mqMessage
	 * @throws JavartException 
	 */
	private void setRecordMQMDForPut(Container mdRecord, MQMessage mqMessage) throws JavartException {
		if (mdRecord == null) {
			return;
		}
		ArrayList contentList = mdRecord.contents();
		Program program = mdRecord.program();
		
		// Only positions 11, 12 and 16 to 26 are written back after a put; report, type, priority
		// and the other inputs keep the caller's values.
		HexValue item = (HexValue) contentList.get(11);
		Assign.run(program, item, mqMessage.messageId);

		item = (HexValue) contentList.get(12);
		Assign.run(program, item, mqMessage.correlationId);

		CharValue item2 = (CharValue) contentList.get(16);
		Assign.run(program, item2, mqMessage.userId);

		item = (HexValue) contentList.get(17);
		Assign.run(program, item, mqMessage.accountingToken);

		item2 = (CharValue) contentList.get(18);
		Assign.run(program, item2, mqMessage.applicationIdData);

		IntValue item3 = (IntValue) contentList.get(19);
		Assign.run(program, item3, mqMessage.putApplicationType);

		item2 = (CharValue) contentList.get(20);
		Assign.run(program, item2, mqMessage.putApplicationName);

		item2 = (CharValue) contentList.get(21);
		CharValue item4 = (CharValue) contentList.get(22);
		setMQMDDateTime(program, item2, item4, mqMessage.putDateTime);

		item2 = (CharValue) contentList.get(23);
		Assign.run(program, item2, mqMessage.applicationOriginData);

		item = (HexValue) contentList.get(24);

		Assign.run(program, item, mqMessage.groupId);
		item3 = (IntValue) contentList.get(25);
		Assign.run(program, item3, mqMessage.messageSequenceNumber);

		item3 = (IntValue) contentList.get(26);
		Assign.run(program, item3, mqMessage.offset);

	}
	
	private void setMQMDDateTime(Program program, CharValue dateArg, CharValue timeArg, GregorianCalendar put) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The time gives eight characters, the same HHMMSSTT layout that getGregorianCalendar
		// parses. The milliseconds are scaled to two-digit hundredths, so a value of 450
		// prints as "45".
		SimpleDateFormat sdt = new SimpleDateFormat("HHmmss");
		String sd = sdf.format(put.getTime());
		// Integer division drops the last millisecond digit: 456 gives 45, and 5 gives 0, which is
		// padded to "00".
		int hundredths = put.get(GregorianCalendar.MILLISECOND) / 10;
		String st = sdt.format(put.getTime()) + (hundredths < 10 ? "0" : "") + hundredths;
		Assign.run(program, dateArg, sd);
		Assign.run(program, timeArg, st);
	}


	/**
	 * @param contentList
	 * @param index
	 * @param defaultValue
	 */
	private int getInt(ArrayList contentList, int index, int defaultValue) {
		IntValue val = (IntValue) contentList.get(index);
		// Zero cannot override a default, so a record field set to 0 on purpose behaves like an
		// unset field.
		if (val.getValue() != 0) {
			return val.getValue();
		}
		return defaultValue;
	}


	/**
	 * @param contentList
	 * @param index
	 * @param defaultValue
	 */
	private byte[] getByteArray(ArrayList contentList, int index, byte[] defaultValue) {
		HexValue val = (HexValue) contentList.get(index);
		// An empty or all-zero array counts as unset and gives the default.
		byte[] str = val.getValue();
		if (notAllZeros(str)) {
			return str;
		} else {
			return defaultValue;
		}
	}


	/**
	 * @param str
	 */
	private boolean notAllZeros(byte[] str) {
		for (int i = 0; i < str.length; i++) {
			if (str[i] != 0) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @param contentList
	 * @param index
	 * @param defaultValue
	 */
	private String getString(ArrayList contentList, int index, String defaultValue) {
		CharValue val = (CharValue) contentList.get(index);
		String str = val.getValueAsString();
		// An empty string or one made only of spaces counts as unset; other whitespace such as
		// tabs counts as a value.
		if (notAllBlanks(str)) {
			return str;
		} else {
			return defaultValue;
		}
	}


	/**
	 * @param str
	 */
	private boolean notAllBlanks(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != ' ') {
				return true;
			}
		}
		return false;
	}
	
	public int getOpenOptionsForGet(Container queueOpenOptionsRec, boolean exclusive) {
		// fail-if-quiescing (8192) plus input shared (2) or input exclusive (4)
		int openOptions = 8194;
		if(exclusive) {
			openOptions = 8196;
		}
		return getOpenCloseOptions(queueOpenOptionsRec, openOptions);
	}
	
	public int getOpenOptionsForPut(Container queueOpenOptionsRec) {
		// fail-if-quiescing (8192) plus output (16)
		int openOptions = 8208;
		return getOpenCloseOptions(queueOpenOptionsRec, openOptions);
	}
	
	/**
	 * Position 0 of the options record holds the whole options word; a zero there keeps the
	 * default passed in.
	 */
	public int getOpenCloseOptions(Container optionsRec, int openOptions) {
		if(optionsRec != null) {
			ArrayList contentList = optionsRec.contents();
			openOptions = getInt(contentList, 0, openOptions);  
		}
		return openOptions;
	}

	private GregorianCalendar getGregorianCalendar(String dateStr, String timeStr) {
		// Starts from the current time, so a missing or short date or time keeps the current
		// values for those fields.
		GregorianCalendar putDate = new GregorianCalendar();

		// Needs at least eight characters in yyyyMMdd order; anything after the eighth is ignored.
		if (dateStr != null && dateStr.length() > 7) {
			String year = dateStr.substring(0,4);
			String month = dateStr.substring(4, 6);
			String day = dateStr.substring(6, 8);
			try {
				// Fields set before a parse failure stay set, so a bad day still leaves the parsed
				// year and month in place.
				putDate.set(GregorianCalendar.YEAR, Integer.parseInt(year));
				// calendar months are zero-based
				putDate.set(GregorianCalendar.MONTH, Integer.parseInt(month) - 1);
				putDate.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(day));
			}
			catch (NumberFormatException e) {
				// unparsable date parts are ignored
			}
		}
		if (timeStr != null && timeStr.length() > 7) {
			String hour = timeStr.substring(0, 2);
			String min = timeStr.substring(2, 4);
			String sec = timeStr.substring(4,6);
			String hundreths = timeStr.substring(6,8);
			try {
				putDate.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(hour));
				putDate.set(GregorianCalendar.MINUTE, Integer.parseInt(min));
				putDate.set(GregorianCalendar.SECOND, Integer.parseInt(sec));
				// Hundredths become milliseconds: "14030745" gives 14:03:07.450.
				putDate.set(GregorianCalendar.MILLISECOND, 10 * Integer.parseInt(hundreths));
			}
			catch (NumberFormatException e) {
				// unparsable time parts are ignored
			}
			
		}
		return putDate;
	}

	public int getCurrentConnectionHandle() {
		return currentConnectionHandle;
	}


	/**
	 * Looks up by the stored queue name from the opened queue, so the name given must match that
	 * stored string exactly.
	 */
	private int getObjectHandle(String queueName) {
		if(queueName == null) {
			return -1;
		}
		// indexOf gives -1 when the name is not found, which tells openQueue to do a real open.
		return queueNamesList.indexOf(queueName);
	}

	public void commit(RunUnit runUnit) throws JavartException {
		// Commits only while connected; an MQ failure becomes the runtime error EGL0099E carrying
		// the exception text.
		if(currentConnectionHandle != -1) {
			try {
				queueManager.commit();
			} catch (MQException e) {
				JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] { e.toString() }), runUnit.activeProgram());
			}
		}
	}

	public void exit(RunUnit runUnit) throws JavartException {
		try {
			// Runs even when not connected, which then only clears the lists and handles.
			disconnectAll();
		} catch (MQException e) {
            JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] { e.toString() }), runUnit.activeProgram());
		}
	}

	public void rollback(RunUnit runUnit) throws JavartException {
		if(currentConnectionHandle != -1) {
			try {
				// Backs out the open unit of work on the single manager, mirroring commit.
				queueManager.backout();
			} catch (MQException e) {
                JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] { e.toString() }), runUnit.activeProgram());
			}
		}
	}

	public void transferCleanup(RunUnit runUnit, boolean committed) {
	}
}
