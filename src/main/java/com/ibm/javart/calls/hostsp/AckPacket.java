/*
 * Builds a no-op acknowledgement packet that is only a header, whose length field is set after the
 * header is written.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * An acknowledgement (no-op) packet: only a header.
 */
public class AckPacket extends HostPacket {

	public AckPacket() {
		super(Constants.PROXY_PKT_NOOP);
	}

	public byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		header.storeInBuffer(lba, program);
		header.setLen(lba, program);
		return lba.getBytesCopy();
	}
}
