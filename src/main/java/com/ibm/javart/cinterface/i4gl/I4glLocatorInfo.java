package com.ibm.javart.cinterface.i4gl;

/**
 * The description of a CLOB or BLOB handed to a native C function as a
 * locator, and handed back after the call: its type (text or byte), whether
 * it is null, where its data is (in memory or in a file), the file name, and
 * the data and its size for a lob in memory.
 */
public class I4glLocatorInfo
{
    public byte type;

    public int isNull;

    public byte location;

    public String fileName;

    public byte[] memoryBuffer;

    public int size;
}
