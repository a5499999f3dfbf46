package com.ibm.javart.v6;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bytes into a large object value (a RandomAccessStream) at its current position.
 */
public class JavartOutputStream extends OutputStream {

	private RandomAccessStream iRandomAccessStream;

	public JavartOutputStream(RandomAccessStream vgjRandomAccessStream) {
		iRandomAccessStream = vgjRandomAccessStream;
	}

	public void write(int b) throws IOException {
		iRandomAccessStream.write(b);
	}

	/**
	 * Passes the whole range in one call instead of OutputStream's default of one write per byte.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		iRandomAccessStream.write(b, off, len);
	}
}
