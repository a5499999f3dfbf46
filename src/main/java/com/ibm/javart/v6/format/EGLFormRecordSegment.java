/*
 * Converts one form record segment between fields and a byte layout of a 4-byte offset, a 4-byte
 * length, then that many data bytes, with both integers read and written by CSOIntConverter in the
 * given fileOrder.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.cso.CSOIntConverter;

public class EGLFormRecordSegment {

	private int segmentOffset;
	private int segmentLength;
	private byte[] segmentData;
	
	public EGLFormRecordSegment() {
		super();
	}
	
	public EGLFormRecordSegment(byte[] bytes, int offset, int fileOrder) {
		super();
		fromBytes(bytes, offset, fileOrder);
	}
	
	
	public void fromBytes(byte[] bytes, int offset, int fileOrder) {
		
		segmentOffset = CSOIntConverter.intFrom4Bytes(bytes, offset, fileOrder);
		segmentLength = CSOIntConverter.intFrom4Bytes(bytes, offset+4, fileOrder);

		// The length read from the input sizes the copy, so bytes must hold offset+8+length bytes;
		// a length of 5 at offset 0 copies bytes 8 through 12.
		segmentData = new byte[segmentLength];
		System.arraycopy(bytes, offset+8, segmentData, 0, segmentLength);
		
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
	public void setData(byte[] segmentData) {
		this.segmentData = segmentData;
	}
	public void setLength(int segmentLength) {
		this.segmentLength = segmentLength;
	}
	public void setOffset(int segmentOffset) {
		this.segmentOffset = segmentOffset;
	}
		
	public byte[] toBytes(int fileOrder) {
		
		// setData and setLength are separate, so segmentData must hold at least segmentLength
		// bytes before this runs.
		byte[] outbytes = new byte[segmentLength+8];
		
		System.arraycopy(CSOIntConverter.get4Bytes(segmentOffset, fileOrder), 0, outbytes, 0, 4);
		System.arraycopy(CSOIntConverter.get4Bytes(segmentLength, fileOrder), 0, outbytes, 4, 4);
		System.arraycopy(segmentData, 0, outbytes, 8, segmentLength);
	
		return outbytes;
	}
	
}
