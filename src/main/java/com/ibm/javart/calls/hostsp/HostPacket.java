package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Program;

public abstract class HostPacket {

	/**
	 * Called before a reply is read. By default nothing needs clearing.
	 */
	public void reset4Reply(Program program) throws JavartException {
	}

	/**
	 * The packet type is copied into the header so it is sent as the header's first field.
	 */
	public HostPacket(byte type) {
		this.type = type;
		this.header = new HostHeader(type);
	}

	protected byte getType() {
		return type;
	}

	public HostHeader getHeader() {
		return header;
	}

	/**
	 * Read the ByteStorage rba into the fields of this packet.
	 */
	public void loadFromBuffer(ByteStorage rba, ConversionAttributeSet convAttrSet, Program program) throws JavartException {

	}

	public abstract byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException;
	
	/**
	 * Package-private hook that subclasses override to turn reply codes into exceptions.
	 */
	void handleErrors(ConversionAttributeSet convAttrSet, Program program) throws JavartException {
		// nothing to do by default
	}

	/**
	 * The hook as Utils calls it, with the proxy of the call; by default the one above.
	 */
	void handleErrors(ConversionAttributeSet convAttrSet, Proxy proxy, Program program) throws JavartException {
		handleErrors(convAttrSet, program);
	}

	/**
	 * The host job of the call, for error messages ("" when unknown).
	 */
	protected static String getJobID(Proxy proxy) {
		String id = proxy == null ? null : proxy.getJobID();
		return id == null ? "" : id;
	}

	private final byte type;

	protected HostHeader header;
}
