package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * Detail of an abend on the host, after an error packet: the routine that
 * ended abnormally and the abend message, in that wire order.
 */
public class AbendPacket extends HostPacket {

	/**
	 * Fixed widths: 8 characters for the routine and 120 for the message.
	 */
	private CharValue routine = new CharItem("routine", 0, 8, true, "C8;");
	private CharValue abendMsg = new CharItem("abendMsg", 0, 120, true, "C120;");

	public AbendPacket() {
		super(Constants.PROXY_PKT_ABORT);
	}

	/**
	 * The number of bytes of the packet's fields.
	 */
	public int size() {
		// The header is not counted; with these widths this is 8 + 120 = 128.
		return routine.sizeInBytes() + abendMsg.sizeInBytes();
	}

	public void loadFromBuffer(ByteStorage rba, Program program) throws JavartException {
		// No header is read here, so rba must already be past it. The field order must match the
		// host's.
		routine.loadFromBuffer(rba, program);
		abendMsg.loadFromBuffer(rba, program);
	}

	public byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		header.storeInBuffer(lba, program);
		routine.storeInBuffer(lba);
		abendMsg.storeInBuffer(lba);
		// Runs after the fields are written so that len covers them.
		header.setLen(lba, program);
		return lba.getBytesCopy();
	}

	public String getRoutine() {
		return routine.getValueAsString().trim();
	}

	public String getAbendMsg() {
		return abendMsg.getValueAsString().trim();
	}
}
