package com.ibm.javart.calls.listener;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Platform;

/**
 * The 177-byte header of a call to a C program through the listener, in the
 * code page and byte order of this machine: the request code at 0, the
 * transaction name at 2 and the server name at 10 (8 characters each), the
 * total data length at 51, the parameter count at 55 and 30 parameter lengths
 * from 57.
 */
public class CommHeader {
	
	public static final int MAX_PARM_COUNT = 30;
	
	private String serverName;
	
	private String transactionName;
	
	private int totalDataLength;
	
	private short parmCount;
	
	/**
	 * Always holds 30 lengths, whatever parmCount says.
	 */
	private int[] parmLengthArray = new int[MAX_PARM_COUNT];
	
	public CommHeader(byte[] header) {
		ByteStorage bs = new ByteStorage(header);
		// Text and integers are read in this machine's byte order and code page.
		bs.setConversion(Platform.BYTE_ORDER, null, Platform.IS_ASCII, false, false, true);
		bs.setPosition(2);
		transactionName = bs.loadString(8, 1);
		serverName = bs.loadString(8, 1);
		bs.setPosition(51);
		totalDataLength = bs.loadInt();
		// The count sits at 55 and the lengths at 57, so 57 + 30 * 4 = 177 bytes.
		parmCount = bs.loadShort();
		for (int i = 0; i < MAX_PARM_COUNT; i++) {
			parmLengthArray[i] = bs.loadInt();
		}
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getTransactionName() {
		return transactionName;
	}
	
	public int getTotalDataLength() {
		return totalDataLength;
	}
	
	public short getParmCount() {
		return parmCount;
	}
	
	public int[] getParmLengthArray() {
		return parmLengthArray;
	}
}
