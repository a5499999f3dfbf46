package com.ibm.vgj.wgs;

/**
 * The bytes that hold the data of a record or table. The items of the
 * container read and write their occurrences at their offsets; binary
 * numbers are kept in big-endian order.
 */
public class VGJInternalData {


	/**
	 * Returned as is by getData, so writes made through that array change this data.
	 */
	private byte[] data;

	/**
	 * Creates data of the given length, all bytes zero.
	 */
	public VGJInternalData(int length) {
		data = new byte[length];
	}

	/**
	 * Uses the given bytes as the data (they are not copied).
	 */
	public VGJInternalData(byte[] bytes) {
		data = bytes;
	}

	/**
	 * Copies bytes.length bytes starting at offset into bytes.
	 */
	public void getBytes(int offset, byte[] bytes) {
		// Reading past the end of the data throws ArrayIndexOutOfBoundsException; no range check
		// is made here.
		System.arraycopy(data, offset, bytes, 0, bytes.length);
	}

	/**
	 * Returns the bytes of the data themselves.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Returns the length of the data in bytes.
	 */
	public int getLength() {
		return data.length;
	}

	public short readShort(int offset) {
		// The high byte keeps its sign and the low byte is masked with 0xff so it does not
		// sign-extend: bytes 0xFF 0xFE give -2.
		return (short) ((data[offset] << 8) | (data[offset + 1] & 0xff));
	}

	public int readInt(int offset) {
		// Only the top byte carries the sign; the other three are masked to 0 to 255 before
		// shifting.
		return (data[offset] << 24) | ((data[offset + 1] & 0xff) << 16)
			| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	public long readLong(int offset) {
		// The low word is masked with 0xffffffffL so its sign bit does not fill the high half:
		// bytes 00 00 00 01 FF FF FF FF give 0x1FFFFFFFF.
		return ((long) readInt(offset) << 32) | (readInt(offset + 4) & 0xffffffffL);
	}

	/**
	 * Copies all of bytes into the data starting at offset.
	 */
	public void setBytes(int offset, byte[] bytes) {
		System.arraycopy(bytes, 0, data, offset, bytes.length);
	}

	/**
	 * Copies length bytes from bytes, starting at srcOffset, into the data starting at offset.
	 */
	public void setBytes(int offset, byte[] bytes, int srcOffset, int length) {
		System.arraycopy(bytes, srcOffset, data, offset, length);
	}

	/**
	 * Replaces the content of the data with the given bytes; a shorter array
	 * only replaces the leading bytes.
	 */
	public void setData(byte[] bytes) {
		// An array longer than the data is cut to the data length, and the data never changes
		// size.
		System.arraycopy(bytes, 0, data, 0, Math.min(bytes.length, data.length));
	}

	public void writeShort(int offset, short value) {
		// The casts keep only the low 8 bits of each shift, so any short value writes in
		// big-endian order.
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
		// The high word is written first at offset; readLong reads the words back in the same
		// order.
		writeInt(offset, (int) (value >> 32));
		writeInt(offset + 4, (int) value);
	}
}
