/*
 * Stand-in for a message of the maker's message queueing client (com.ibm.mq.MQMessage), a product
 * no registry may serve: the message descriptor fields and a buffer of bytes that is written at
 * the end and read from a cursor.
 */
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.util.GregorianCalendar;

public class MQMessage {

	public byte[] messageId = new byte[24];
	public byte[] correlationId = new byte[24];
	public byte[] groupId = new byte[24];
	public byte[] accountingToken = new byte[32];
	public String format = "        ";
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	public String userId = "";
	public String applicationIdData = "";
	public String applicationOriginData = "";
	public String putApplicationName = "";
	public int report;
	public int messageType = 8;
	public int expiry = -1;
	public int feedback;
	public int encoding = 273;
	public int characterSet;
	public int priority = -1;
	public int persistence = 2;
	public int backoutCount;
	public int putApplicationType;
	public int messageSequenceNumber = 1;
	public int offset;
	public int messageFlags;
	public int originalLength = -1;
	public GregorianCalendar putDateTime;

	private byte[] data = new byte[0];

	private int readCursor = 0;

	public MQMessage() {
	}

	/**
	 * Empties the message data; the descriptor fields stay.
	 */
	public void clearMessage() throws IOException {
		data = new byte[0];
		readCursor = 0;
	}

	public int getMessageLength() {
		return data.length;
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		if (readCursor + len > data.length) {
			throw new EOFException();
		}
		System.arraycopy(data, readCursor, b, off, len);
		readCursor += len;
	}

	/**
	 * Appends bytes to the message data.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		byte[] newData = new byte[data.length + len];
		System.arraycopy(data, 0, newData, 0, data.length);
		System.arraycopy(b, off, newData, data.length, len);
		data = newData;
	}

	byte[] getData() {
		return data;
	}

	void setData(byte[] newData) {
		data = newData;
		readCursor = 0;
	}
}
