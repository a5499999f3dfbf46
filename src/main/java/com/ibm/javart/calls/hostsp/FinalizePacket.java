/*
 * Sends a type 4 finalize command as an 8-character command followed by three integer fields, and
 * reads back the response and the DPSB return and reason codes in the same order. handleErrors
 * checks the response before the DPSB codes, so a nonzero response is reported even if the DPSB
 * codes are also set.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

public class FinalizePacket extends HostPacket {

	private CharValue command = new CharItem("command", 0, 8, true, "C8;");
	private IntValue response = new IntItem("response", 0, "I;");
	private IntValue aibretrn = new IntItem("aibretrn", 0, "I;");
	private IntValue aibreasn = new IntItem("aibreasn", 0, "I;");

	/**
	 * The command text exactly as given to setCommand, used in the EGL2106E message instead of the
	 * padded field.
	 */
	String command4Msg;

	public FinalizePacket() {
		super((byte) 4);
	}

	public void setCommand(String command, Program program) {
		this.command4Msg = command;
		Assign.run(program, this.command, command);
	}

	public int getRrsResponse() {
		return response.getValue();
	}

	public String getRrsCommand() {
		return command.getValueAsString();
	}

	public int getDpsbReturn() {
		return aibretrn.getValue();
	}

	public int getDpsbReason() {
		return aibreasn.getValue();
	}

	@Override
	public void loadFromBuffer(ByteStorage rba, ConversionAttributeSet convAttrSet, Program program) throws JavartException {
		command.loadFromBuffer(rba, program);
		response.loadFromBuffer(rba, program);
		aibretrn.loadFromBuffer(rba, program);
		aibreasn.loadFromBuffer(rba, program);
	}

	@Override
	public byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		header.storeInBuffer(lba, program);

		command.storeInBuffer(lba);
		response.storeInBuffer(lba);
		aibretrn.storeInBuffer(lba);
		aibreasn.storeInBuffer(lba);

		header.setLen(lba, program);
		return lba.getBytesCopy();
	}

	@Override
	protected void handleErrors(ConversionAttributeSet convAttrSet, Program program) throws JavartException {

		if (getRrsResponse() != 0) {
			// Codes are shown in hex; for example, a response of 12 appears as c.
			Utils.throwDLIException(program, "EGL2106E", new String[] { command4Msg, Integer.toHexString(getRrsResponse()) },
					program.egl__io__dli__DLIVar.statusCode.getValueAsString(), "");

		} else if (getDpsbReturn() != 0) {
			// Reports DPSB as the function, with a blank status code in place of a DLIVar value.
			JavartUtil.throwRuntimeException("EGL2107E", JavartUtil.errorMessage(program, "EGL2107E",
					new String[] { "DPSB", Integer.toHexString(getDpsbReturn()), Integer.toHexString(getDpsbReason()),
							"  " }), program);

		}

	}
}
