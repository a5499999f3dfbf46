package com.ibm.vgj.uibean;

import com.ibm.vgj.cso.CSOIntConverter;

/**
 * A changed part of a UI record sent between the gateway and the server
 * program: its offset in the record, its length and its bytes. On the
 * wire it is the 4-byte offset, the 4-byte length and the data.
 */
public class UIRecordSegment {

	private int segmentOffset;
	private int segmentLength;
	private byte[] segmentData;

	/**
	 * The data stays null until setData is called, and toBytes needs both the data and the length
	 * set first.
	 */
	public UIRecordSegment() {
	}

	/**
	 * Reads a segment from the bytes at offset, in the given byte order.
	 */
	public UIRecordSegment(byte[] data, int offset, int byteOrder) {
		// Layout is a 4-byte offset, a 4-byte length, then the data bytes. For a segment read at
		// offset 10 with length 5, the data is bytes 18 to 22.
		segmentOffset = CSOIntConverter.intFrom4Bytes(data, offset, byteOrder);
		segmentLength = CSOIntConverter.intFrom4Bytes(data, offset + 4, byteOrder);
		// A negative length makes this allocation throw. Input shorter than offset + 8 + length
		// makes the copy throw.
		segmentData = new byte[segmentLength];
		System.arraycopy(data, offset + 8, segmentData, 0, segmentLength);
	}

	public byte[] getData() {
		return segmentData;
	}

	public int getLength() {
		return segmentLength;
	}

	public int getOffset() {
		return segmentOffset;
	}

	/**
	 * The passed array is kept as is, not copied.
	 */
	public void setData(byte[] data) {
		segmentData = data;
	}

	public void setLength(int length) {
		segmentLength = length;
	}

	public void setOffset(int offset) {
		segmentOffset = offset;
	}

	/**
	 * Returns the segment as the 4-byte offset, the 4-byte length and the
	 * data, in the given byte order.
	 */
	public byte[] toBytes(int byteOrder) {
		// The length and the data are set independently. A length larger than the data array makes
		// the copy throw.
		byte[] data = new byte[segmentLength + 8];
		CSOIntConverter.get4Bytes(segmentOffset, byteOrder, data, 0);
		CSOIntConverter.get4Bytes(segmentLength, byteOrder, data, 4);
		System.arraycopy(segmentData, 0, data, 8, segmentLength);
		return data;
	}
}
