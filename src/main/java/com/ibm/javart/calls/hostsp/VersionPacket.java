/*
 * Asks the host proxy for its version. The request sent is the header alone, and loadFromBuffer
 * reads the reply's integer for getHostVersion.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Program;

/**
 * Asks the host proxy for its version; the reply carries it after the header.
 */
public class VersionPacket extends HostPacket {

	private IntValue hostVersion = new IntItem("hostVersion", 0, "I;");

	public VersionPacket() {
		super(Constants.PROXY_PKT_HOST_VERSION);
	}

	/**
	 * Reads only the version integer, from rba at its current position; the header is not read
	 * here.
	 */
	public void loadFromBuffer(ByteStorage rba, ConversionAttributeSet convAttrSet, Program program) throws JavartException {
		hostVersion.loadFromBuffer(rba, program);
	}

	/**
	 * No body is written: the request is the header with its length set.
	 */
	public byte[] storeInBuffer(ByteStorage lba, Program program) throws JavartException {
		header.storeInBuffer(lba, program);
		header.setLen(lba, program);
		return lba.getBytesCopy();
	}

	public int getHostVersion() {
		return hostVersion.getValue();
	}
}
