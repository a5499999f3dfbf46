/*
 * Holds an error reply of type 7: a return code, an error number, a 16-character TCP/IP function
 * name, a hex packet type and a 20-character detail, read and written in that fixed order, with
 * the text getters trimming padding.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class ErrorPacket extends HostPacket {

	private IntValue retCode = new IntItem("retCode", 0, "I;");
	private IntValue errNo = new IntItem("errNo", 0, "I;");
	private CharValue tcpipFunction = new CharItem("tcpipFunction", 0, 16, true, "C16;");
	private HexValue errPacketType = new HexItem("errPacketType", 0, 2, "X2;");
	private CharValue errPacketTypeDetail = new CharItem("errPacketTypeDetail", 0, 20, true, "C20;");

	public ErrorPacket() {
		super((byte) 7);
	}

	public void loadFromBuffer(ByteStorage rba, Program program) throws JavartException {
		retCode.loadFromBuffer(rba, program);
		errNo.loadFromBuffer(rba, program);
		tcpipFunction.loadFromBuffer(rba, program);
		errPacketType.loadFromBuffer(rba, program);
		errPacketTypeDetail.loadFromBuffer(rba, program);
	}

	/**
	 * Writes the common header first and patches its length last, once the body size is known.
	 */
	public byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		header.storeInBuffer(lba, program);

		retCode.storeInBuffer(lba);
		errNo.storeInBuffer(lba);
		tcpipFunction.storeInBuffer(lba);
		errPacketType.storeInBuffer(lba);
		errPacketTypeDetail.storeInBuffer(lba);

		header.setLen(lba, program);
		return lba.getBytesCopy();
	}

	public int getErrNo() {
		return errNo.getValue();
	}

	public byte getErrPacketType() {
		// Returns the first byte of the hex packet-type field.
		return errPacketType.getValue()[0];
	}

	public int getRetCode() {
		return retCode.getValue();
	}

	public String getTcpipFunction() {
		return tcpipFunction.getValueAsString().trim();
	}

	public String getErrPacketTypeDetail() {
		return errPacketTypeDetail.getValueAsString().trim();
	}

}
