package com.ibm.javart.v6;

/**
 * A large object passed to or from a C function (the locator of the 4GL C interface): its type
 * (1 text, 2 byte), whether it is null (1), where it is (11 in memory, 12 in a file), and the
 * file name or the bytes and their size. The native side reads and fills the fields.
 */
public class I4glLocatorInfo {

	public int type;

	/**
	 * setLocator treats only the value 1 as null; getLocator sets 1 or leaves 0.
	 */
	public int isNull;

	public int location;

	public String fileName;

	public byte[] memoryBuffer;

	public int size;
}
