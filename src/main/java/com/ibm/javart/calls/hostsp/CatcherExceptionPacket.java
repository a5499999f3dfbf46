/*
 * Carries the message of an exception caught on the host as a single 256-character field.
 * loadFromBuffer reads just that field from a received buffer. storeInBuffer writes the header and
 * then the field.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * Detail of an exception caught by the host catcher program, after an error
 * packet: its message.
 */
public class CatcherExceptionPacket extends HostPacket {

	private CharValue catcherExceptionMsg = new CharItem("catcherExceptionMsg", 0, 256, true, "C256;");

	public CatcherExceptionPacket() {
		super(Constants.PROXY_PKT_ERROR);
	}

	public void loadFromBuffer(ByteStorage rba, Program program) throws JavartException {
		catcherExceptionMsg.loadFromBuffer(rba, program);
	}

	public byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		header.storeInBuffer(lba, program);
		catcherExceptionMsg.storeInBuffer(lba);
		// Comes last so the header's length is set once the message field has been written to lba.
		header.setLen(lba, program);
		return lba.getBytesCopy();
	}

	/**
	 * Trimmed, so the field's padding is not returned.
	 */
	public String getCatcherExceptionMsg() {
		return catcherExceptionMsg.getValueAsString().trim();
	}
}
