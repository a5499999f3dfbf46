package com.ibm.javart.v6;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of a large object value (a RandomAccessStream) from its current position.
 */
public class JavartInputStream extends InputStream {

	/**
	 * Reads, length and pointer all come from this one stream, so reading through this object
	 * moves the stream's shared position.
	 */
	private RandomAccessStream iRandomAccessStream;

	public JavartInputStream(RandomAccessStream vgjRandomAccessStream) {
		iRandomAccessStream = vgjRandomAccessStream;
	}

	public int read() throws IOException {
		return iRandomAccessStream.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return iRandomAccessStream.read(b, off, len);
	}

	public int available() throws IOException {
		long left = iRandomAccessStream.length() - iRandomAccessStream.getPointer();
		// Clamped to the range 0 to Integer.MAX_VALUE. A pointer past the end gives 0, and more
		// than 2^31 - 1 remaining bytes report Integer.MAX_VALUE.
		return (int) Math.max(0, Math.min(left, Integer.MAX_VALUE));
	}

	/**
	 * Returns the size of the value in bytes.
	 */
	public long getSize() throws IOException {
		return iRandomAccessStream.length();
	}

	/**
	 * Truncates the value to the given length.
	 */
	public void truncate(long newLen) throws IOException {
		iRandomAccessStream.setLength(newLen);
	}
}
