/*
 * Holds the 10-byte header that starts every host packet: a one-byte type, a one-byte trace flag,
 * a 4-byte proxy id and a 4-byte body length. Packets call storeInBuffer at the start of the
 * buffer, write their body, and then call setLen to patch the length in place; on load, the trace
 * byte is read and discarded.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

public class HostHeader {
	public HostHeader(byte type) {
		this.type = type;
	}

	public HostHeader() {
	}

	/**
	 * Copies the type, proxy id and length along with their null status; jobID is not copied.
	 */
	public void load(HostHeader another) throws JavartException {
		type = another.getType();
		proxyId.setValue(another.getProxyId());
		proxyId.setNullStatus(another.proxyId.getNullStatus());
		len.setValue(another.getLen());
		len.setNullStatus(another.len.getNullStatus());
	}

	/**
	 * Read the rba buffer into the fields of this header.
	 */
	public void loadFromBuffer(ByteStorage rba, Program program) throws JavartException {
		HexValue type = new HexItem("type", 0, 2, "X2;");
		HexValue trace = new HexItem("trace", 0, 2, "X2;");
		type.loadFromBuffer(rba, program);
		trace.loadFromBuffer(rba, program);
		proxyId.loadFromBuffer(rba, program);
		len.loadFromBuffer(rba, program);
		this.type = type.getValue()[0];
	}

	public static int size() {
		return 10;
	}

	public void setLen(ByteStorage lba, Program program) throws JavartException {
		int position = lba.getPosition();
		// Offset 6 is the len field, after type, trace and proxy id, so the header must have been
		// written at position 0; for example, a write position of 110 stores 100.
		lba.setPosition(6);
		Assign.run(program, len, position - size());
		len.storeInBuffer(lba);

		// Restores the write position so the caller can keep appending after the body.
		lba.setPosition(position);
	}

	public void storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		HexValue type = new HexItem("type", 0, 2, "X2;");
		byte[] val = { this.type };
		Assign.run(program, type, val);

		HexValue trace = new HexItem("trace", 0, 2, "X2;");
		// trace flag is 1 when tracing is on
		byte[] traceOn = { (byte) (program._runUnit().getTrace().traceIsOn(1) ? 01 : 00) };
		Assign.run(program, trace, traceOn);

		type.storeInBuffer(lba);
		trace.storeInBuffer(lba);
		proxyId.storeInBuffer(lba);
		len.storeInBuffer(lba);
	}

	public int getLen() {
		return len.getValue();
	}

	public byte getType() {
		return type;
	}

	void setProxyId(Program program, int proxyId) throws JavartException {
		Assign.run(program, this.proxyId, proxyId);
	}

	public int getProxyId() {
		return proxyId.getValue();
	}

	/**
	 * The host job that serves the proxy ("" when the host did not name
	 * it); it is not part of the header's bytes.
	 */
	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID == null ? "" : jobID;
	}

	private String jobID = "";
	private IntValue proxyId = new IntItem("proxyId", 0, "I;");
	private IntValue len = new IntItem("len", 0, "I;");
	private byte type;
}
