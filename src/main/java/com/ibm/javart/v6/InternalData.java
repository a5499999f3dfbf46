package com.ibm.javart.v6;

/**
 * The bytes behind a record or a table: the items of the container read and write their values
 * at their offsets in it. Binary numbers are kept with the most significant byte first.
 */
public class InternalData {

	/**
	 * Every offset below indexes this array directly; reading or writing past its end throws an
	 * index exception.
	 */
	private byte[] data;

	/**
	 * Creates storage of the given size, filled with zeros.
	 */
	public InternalData(int size) {
		data = new byte[size];
	}

	/**
	 * Uses the given bytes as the storage (they are not copied).
	 */
	public InternalData(byte[] newData) {
		data = newData;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Replaces the storage with the given bytes (they are not copied).
	 */
	public void setData(byte[] newData) {
		data = newData;
	}

	public int getLength() {
		return data.length;
	}

	/**
	 * Copies target.length bytes, starting at offset, into target.
	 */
	public void getBytes(int offset, byte[] target) {
		System.arraycopy(data, offset, target, 0, target.length);
	}

	/**
	 * Copies all of source into the storage, starting at offset.
	 */
	public void setBytes(int offset, byte[] source) {
		System.arraycopy(source, 0, data, offset, source.length);
	}

	/**
	 * Copies length bytes of source, starting at sourceOffset, into the storage at offset.
	 */
	public void setBytes(int offset, byte[] source, int sourceOffset, int length) {
		System.arraycopy(source, sourceOffset, data, offset, length);
	}

	public short readShort(int offset) {
		// Bytes 0x01 0x02 give 258; a first byte of 0x80 or more gives a negative short.
		return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
	}

	public int readInt(int offset) {
		return ((data[offset] & 0xFF) << 24)
			| ((data[offset + 1] & 0xFF) << 16)
			| ((data[offset + 2] & 0xFF) << 8)
			| (data[offset + 3] & 0xFF);
	}

	public long readLong(int offset) {
		// The low word is masked to 32 bits so its sign does not fill the high half; without the
		// mask, a low word of -1 would make the whole result -1.
		return ((long) readInt(offset) << 32) | (readInt(offset + 4) & 0xFFFFFFFFL);
	}

	public void writeShort(int offset, short value) {
		// The casts keep only the low 8 bits, so 258 is written as 0x01 then 0x02.
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
	}

	public void writeInt(int offset, int value) {
		data[offset] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
	}

	public void writeLong(int offset, long value) {
		writeInt(offset, (int) (value >> 32));
		writeInt(offset + 4, (int) value);
	}
}
