/*
 * Stand-in for a queue of the maker's message queueing client (com.ibm.mq.MQQueue), a product
 * no registry may serve: messages (their data and put date and time) kept in memory, got in the
 * order they were put.
 */
package com.ibm.mq;

import java.util.GregorianCalendar;
import java.util.LinkedList;

public class MQQueue {

	public int closeOptions = MQC.MQCO_NONE;

	public String name;

	private LinkedList messages;

	private boolean open = true;

	/**
	 * Ignores the wait and match options, unlike the real client: an empty queue fails at once,
	 * and the first message is always taken.
	 */
	MQQueue(String name, LinkedList messages) {
		this.name = name;
		this.messages = messages;
	}

	private void checkOpen() throws MQException {
		if (!open) {
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HOBJ_ERROR, this);
		}
	}

	/**
	 * Gets the first message of the queue into message. A message longer than maxLength is cut
	 * when the options accept truncation and left on the queue otherwise.
	 */
	public void get(MQMessage message, MQGetMessageOptions options, int maxLength) throws MQException {
		checkOpen();
		byte[] data;
		synchronized (messages) {
			if (messages.isEmpty()) {
				throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, this);
			}
			Object[] first = (Object[]) messages.getFirst();
			data = (byte[]) first[0];
			message.putDateTime = (GregorianCalendar) first[1];
			if (data.length > maxLength && (options.options & MQC.MQGMO_ACCEPT_TRUNCATED_MSG) == 0) {
				throw new MQException(MQC.MQCC_WARNING, MQC.MQRC_TRUNCATED_MSG_FAILED, this);
			}
			messages.removeFirst();
		}
		options.resolvedQueueName = name;
		message.originalLength = data.length;
		if (data.length > maxLength) {
			byte[] cut = new byte[maxLength];
			System.arraycopy(data, 0, cut, 0, maxLength);
			message.setData(cut);
			throw new MQException(MQC.MQCC_WARNING, MQC.MQRC_TRUNCATED_MSG_ACCEPTED, this);
		}
		message.setData(data);
	}

	public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
		checkOpen();
		byte[] data = message.getData().clone();
		// the queue manager's put date and time go with the message
		message.putDateTime = new GregorianCalendar();
		synchronized (messages) {
			messages.addLast(new Object[] { data, message.putDateTime });
		}
		options.resolvedQueueName = name;
	}

	/**
	 * Reads queue attributes; this stand-in has no attributes, so all are zero or blank.
	 */
	public void inquire(int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException {
		checkOpen();
		if (intAttrs != null) {
			java.util.Arrays.fill(intAttrs, 0);
		}
		if (charAttrs != null) {
			java.util.Arrays.fill(charAttrs, (byte) ' ');
		}
	}

	/**
	 * Sets queue attributes; this stand-in keeps none.
	 */
	public void set(int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException {
		checkOpen();
	}

	public void close() throws MQException {
		open = false;
	}
}
