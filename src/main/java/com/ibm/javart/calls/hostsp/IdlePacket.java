/*
 * Sends a type 6 packet made of only the 10-byte header, with no body, and without calling setLen.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class IdlePacket extends HostPacket {

	public IdlePacket() {
		super((byte) 6);
	}

	public byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		header.storeInBuffer(lba, program);

		return lba.getBytesCopy();
	}

}
