package com.ibm.javart.v6.server;

/**
 * 
 * This class encapsulates a 'segment' of a ui record,
 * ie, the offset into the ui record where the segment
 * begins, the length of the segment and its data.
 *
 */
public class VGUIRecordSegment {
	
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	/**
	 * Version number
	 */
	public static final String VERSION = "4.5";
	
	/**
	 * The offset of the segment relative to the beginning of the UI record
	 */
	private int segmentOffset;
	
	/**
	 * The length of the segment
	 */
	private int segmentLength;
	
	/**
	 * the data of the segment
	 */
	private byte[] segmentData;
	
	/**
	 * Default constructor
	 */
	public VGUIRecordSegment(){}
	
	/**
	 * Constructor accepting a full set of data
	 */
	public VGUIRecordSegment(byte[] data, int offset, int byteorder) {
		fromBytes(data, offset, byteorder);
	}
	

	
	/**
	 * fromBytes - to build the segment from bytes
	 * 
	 * @param data data array
	 * @param offset start of bytes to use
	 * @param byteOrder the byte order
	 */
public void fromBytes(byte[] data, int offset, int byteOrder)
{
		// Layout is a 4-byte offset, a 4-byte length, then that many data bytes. For example,
		// reading at offset 10 takes the length from bytes 14 to 17 and copies data from byte 18.
		segmentOffset = com.ibm.javart.v6.cso.CSOIntConverter.intFrom4Bytes(data, offset, byteOrder);
		segmentLength = com.ibm.javart.v6.cso.CSOIntConverter.intFrom4Bytes(data, offset+4, byteOrder);
		// A negative length fails here, and a length running past the end of data fails in the
		// copy below.
		segmentData = new byte[segmentLength];
		System.arraycopy(data, offset+8, segmentData, 0, segmentLength);
}

	/**
	 * getData - get the segment data
	 * 
	 * @return byte array
	 */
	public byte[] getData() {
		return segmentData;
	}

	/**
	 * getLength - get length of the segment data
	 * 
	 * @return int number of data bytes
	 */
	public int getLength() {
		return segmentLength;
	}

	/**
	 * getOffset - get the offset of this segment
	 * 
	 * @return int the offset value
	 */
	public int getOffset() {
		return segmentOffset;
	}

	/**
	 * setData - set the segment data
	 * 
	 * @param data to set
	 */
	public void setData(byte[] data) {
		// Keeps the caller's array itself, and setLength does not change to match it.
		segmentData = data;
	}

	/**
	 * setLength - set the length of the segment data
	 * 
	 * @param value to be stored
	 */
	public void setLength(int value) {
		segmentLength = value;
	}

	/**
	 * setOffset - set the segment offset
	 * 
	 * @param value to be stored
	 */
	public void setOffset(int value) {
		segmentOffset = value;
	}
	
	/**
	 * toBytes - convert self to a byte array
	 * 
	 * @param byteOrder the byte order
	 * @return byte array of the appropriate size
	 */
public byte[] toBytes(int byteOrder)
{
	// An 8-byte header plus the data, so a length of 5 gives 13 bytes.
	byte[] data = new byte[segmentLength + 8];
	System.arraycopy(com.ibm.javart.v6.cso.CSOIntConverter.get4Bytes(segmentOffset, byteOrder), 0, data, 0, 4);
	System.arraycopy(com.ibm.javart.v6.cso.CSOIntConverter.get4Bytes(segmentLength, byteOrder), 0, data, 4, 4);
	// segmentLength decides the count, so segmentData must hold at least that many bytes.
	System.arraycopy(segmentData, 0, data, 8, segmentLength);
	return data;
}
}
