/*
 * Packet of type 0 that carries only a header; storeInBuffer writes the header and returns the
 * stored bytes.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class UnknownPacket extends HostPacket
{
	public UnknownPacket()
	{
		super( (byte) 0 );
	}

	public byte[] storeInBuffer( ByteStorage storage, Program program ) throws JavartException
	{
		header.storeInBuffer( storage, program );
		return storage.getBytesCopy();
	}
}
