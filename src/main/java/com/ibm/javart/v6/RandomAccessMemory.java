/*
 * Keeps a large object value in a growable byte array with a logical length and a read/write
 * position, giving it DataInput/DataOutput behaviour. Operations other than close reach checkOpen,
 * directly or through read or write, and then work at pointer and advance it. Writes grow the
 * array through ensureCapacity and raise length when pointer passes it. Reads stop at length, not
 * at the array size. Multi-byte values are built from or split into single-byte reads and writes,
 * most significant byte first.
 */
package com.ibm.javart.v6;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;

/**
 * A large object value kept in memory: a byte buffer that grows as it is written, with a length
 * and a current position. Numbers are written with the most significant byte first, as by
 * java.io.DataOutput.
 */
public class RandomAccessMemory implements RandomAccessStreamInterface {

	/**
	 * An I/O error of the memory store (a negative position or length, or a closed store).
	 */
	public static class VGJIOException extends IOException {
		public VGJIOException(String msg) {
			super(msg);
		}
	}

	/**
	 * The end of the data was reached before all the bytes asked for were read.
	 */
	public static class VGJEOFException extends EOFException {
		public VGJEOFException(String msg) {
			super(msg);
		}
	}

	/**
	 * Set to null by close, which checkOpen treats as the closed state; its size is the capacity,
	 * and only the first length bytes are data.
	 */
	private byte[] buffer;

	private int length = 0;

	/**
	 * seek may place this beyond length; setLength pulls it back to length.
	 */
	private int pointer = 0;

	/**
	 * @param initialBufferLengthInBytes the initial capacity of the buffer
	 */
	public RandomAccessMemory(int initialBufferLengthInBytes) {
		// The floor of 16 gives a zero or negative request a usable array, and gives
		// ensureCapacity a nonzero size to double.
		buffer = new byte[Math.max(initialBufferLengthInBytes, 16)];
	}

	private void checkOpen() throws VGJIOException {
		if (buffer == null) {
			throw new VGJIOException("The stream is closed");
		}
	}

	/**
	 * Takes a long so that pointer + len cannot wrap around before the size check. It grows to the
	 * larger of needed and twice the capacity: with capacity 16, needing 20 gives 32, and needing
	 * 40 gives 40.
	 */
	private void ensureCapacity(long needed) throws VGJIOException {
		if (needed > Integer.MAX_VALUE) {
			throw new VGJIOException("Length " + needed + " is too large");
		}
		if (needed > buffer.length) {
			long newSize = Math.max(needed, 2L * buffer.length);
			byte[] newBuffer = new byte[(int) Math.min(newSize, Integer.MAX_VALUE)];
			// Only the first length bytes are copied, because bytes past length are not data.
			System.arraycopy(buffer, 0, newBuffer, 0, length);
			buffer = newBuffer;
		}
	}

	public void close() throws IOException {
		buffer = null;
		length = 0;
		pointer = 0;
	}

	public long getPointer() throws IOException {
		checkOpen();
		return pointer;
	}

	public long length() throws IOException {
		checkOpen();
		return length;
	}

	public void seek(long pos) throws IOException {
		checkOpen();
		if (pos < 0 || pos > Integer.MAX_VALUE) {
			throw new VGJIOException("Invalid position " + pos);
		}
		pointer = (int) pos;
	}

	public void setLength(long newLength) throws IOException {
		checkOpen();
		if (newLength < 0) {
			throw new VGJIOException("Invalid length " + newLength);
		}
		ensureCapacity(newLength);
		if (newLength > length) {
			// The region between the old and new length is zeroed, since it may still hold bytes
			// from an earlier shrink.
			java.util.Arrays.fill(buffer, length, (int) newLength, (byte) 0);
		}
		// ensureCapacity has already thrown for lengths above Integer.MAX_VALUE, so the cast keeps
		// the value.
		length = (int) newLength;
		if (pointer > length) {
			pointer = length;
		}
	}

	public int read() throws IOException {
		checkOpen();
		if (pointer >= length) {
			return -1;
		}
		// The mask gives 0..255, so a stored 0xFF reads as 255 and is not taken for the -1 end
		// marker.
		return buffer[pointer++] & 0xFF;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		checkOpen();
		// A zero-length request returns 0 even at the end of the data, before the end check.
		if (len == 0) {
			return 0;
		}
		if (pointer >= length) {
			return -1;
		}
		int n = Math.min(len, length - pointer);
		System.arraycopy(buffer, pointer, b, off, n);
		pointer += n;
		return n;
	}

	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		checkOpen();
		// If fewer than len bytes remain, nothing is copied and the pointer does not move.
		if (length - pointer < len) {
			throw new VGJEOFException("End of data reached after " + (length - pointer) + " of " + len + " bytes");
		}
		System.arraycopy(buffer, pointer, b, off, len);
		pointer += len;
	}

	public int skipBytes(int n) throws IOException {
		checkOpen();
		// A negative n, or a pointer past length, skips nothing and returns 0.
		int skipped = Math.max(0, Math.min(n, length - pointer));
		pointer += skipped;
		return skipped;
	}

	private int readOne() throws IOException {
		int b = read();
		if (b < 0) {
			throw new VGJEOFException("End of data reached");
		}
		return b;
	}

	public boolean readBoolean() throws IOException {
		return readOne() != 0;
	}

	public byte readByte() throws IOException {
		return (byte) readOne();
	}

	public int readUnsignedByte() throws IOException {
		return readOne();
	}

	public short readShort() throws IOException {
		// Operands are evaluated left to right, so the first byte read is the high byte: bytes
		// 0x12, 0x34 give 0x1234.
		return (short) ((readOne() << 8) | readOne());
	}

	public int readUnsignedShort() throws IOException {
		return (readOne() << 8) | readOne();
	}

	public char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	public int readInt() throws IOException {
		return (readOne() << 24) | (readOne() << 16) | (readOne() << 8) | readOne();
	}

	public long readLong() throws IOException {
		// The low word is masked so that its sign bit does not spread into the high word.
		return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * Reads up to the next line end (\n, \r or \r\n); returns null at the end of the data.
	 */
	public String readLine() throws IOException {
		int c = read();
		if (c < 0) {
			return null;
		}
		StringBuffer line = new StringBuffer();
		while (c >= 0 && c != '\n' && c != '\r') {
			// Each byte becomes one char with no charset decoding.
			line.append((char) c);
			c = read();
		}
		// The \n of a \r\n pair is consumed by looking at the buffer directly, so a lone \r at the
		// end needs no extra read.
		if (c == '\r' && pointer < length && buffer[pointer] == '\n') {
			pointer++;
		}
		return line.toString();
	}

	public String readUTF() throws IOException {
		int utfLength = readUnsignedShort();
		byte[] bytes = new byte[utfLength];
		readFully(bytes);
		StringBuffer s = new StringBuffer(utfLength);
		for (int i = 0; i < utfLength;) {
			int c = bytes[i] & 0xFF;
			if (c < 0x80) {
				s.append((char) c);
				i++;
			} else if ((c & 0xE0) == 0xC0 && i + 1 < utfLength) {
				s.append((char) (((c & 0x1F) << 6) | (bytes[i + 1] & 0x3F)));
				i += 2;
			} else if ((c & 0xF0) == 0xE0 && i + 2 < utfLength) {
				s.append((char) (((c & 0x0F) << 12) | ((bytes[i + 1] & 0x3F) << 6) | (bytes[i + 2] & 0x3F)));
				i += 3;
			} else {
				throw new UTFDataFormatException("Malformed input at byte " + i);
			}
		}
		return s.toString();
	}

	public void write(int b) throws IOException {
		checkOpen();
		// Adding in long means a pointer at Integer.MAX_VALUE reaches the size error instead of
		// wrapping.
		ensureCapacity(pointer + 1L);
		buffer[pointer++] = (byte) b;
		if (pointer > length) {
			length = pointer;
		}
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		checkOpen();
		ensureCapacity((long) pointer + len);
		System.arraycopy(b, off, buffer, pointer, len);
		pointer += len;
		if (pointer > length) {
			length = pointer;
		}
	}

	public void writeBoolean(boolean v) throws IOException {
		write(v ? 1 : 0);
	}

	public void writeByte(int v) throws IOException {
		write(v);
	}

	public void writeShort(int v) throws IOException {
		// write keeps only the low 8 bits, so v >>> 8 stores the high byte.
		write(v >>> 8);
		write(v);
	}

	public void writeChar(int v) throws IOException {
		writeShort(v);
	}

	public void writeInt(int v) throws IOException {
		write(v >>> 24);
		write(v >>> 16);
		write(v >>> 8);
		write(v);
	}

	public void writeLong(long v) throws IOException {
		writeInt((int) (v >>> 32));
		writeInt((int) v);
	}

	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	/**
	 * Writes the low byte of each char.
	 */
	public void writeBytes(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			write(s.charAt(i));
		}
	}

	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	public void writeUTF(String str) throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// DataOutputStream builds the length prefix and the encoding that readUTF decodes. If it
		// throws, nothing reaches this store, because the bytes are written only after encoding
		// completes.
		new java.io.DataOutputStream(bytes).writeUTF(str);
		write(bytes.toByteArray());
	}
}
