package com.ibm.vgj.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This class is an extension of ByteArrayOutputStream that lets you write
 * anywhere in the stream.
 */
public class VGJRandomAccessByteArrayOutputStream extends ByteArrayOutputStream {
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

	/**
	 * Where we are in writing the stream.
	 */
	protected int offset = count;

	/**
	 * Construct an instance with the default size for the internal buffer.
	 * @see ByteArrayOutputStream#ByteArrayOutputStream
	 */
	public VGJRandomAccessByteArrayOutputStream() {
		super();
	}

	public VGJRandomAccessByteArrayOutputStream(int size) {
		super(size);
	}

	/**
	 * Resets the instance.  This is the same as reset() for ByteArrayOutputStream,
	 * and also moves the position back to the start.
	 * @see ByteArrayOutputStream#reset
	 */
	public synchronized void reset() {
		super.reset();
		// After reset the position returns to zero along with count.
		this.offset = count;
	}

	/**
	 * Sets the stream's current position to the specified new index without altering count.
	 * @exception java.io.IOException
	 */
	public synchronized void seek(int pos) throws IOException {
		// Positions past count are allowed; a later write there extends count, and the gap keeps
		// whatever bytes the buffer already holds.
		if (pos < 0) throw new IOException(pos + " is less than zero.");
		this.offset = pos;
	}

	/**
	 * Skips the specified number of bytes from the stream's current position. The new
	 * position may exceed count without setting count.
	 * @param n int  Number of bytes to skip. May be negative to skip backwards.
	 * @exception java.io.IOException
	 */
	public synchronized void skip(int n) throws IOException {
		// A negative n that moves before position 0 throws IOException and leaves the position
		// unchanged.
		this.seek(this.offset + n);
	}

	/**
	 * Return the position.
	 * @see java.io.RandomAccessFile#getFilePointer
	 */
	public synchronized int tell() {
		return this.offset;
	}

	/**
	 * Writes len bytes from the specified byte array starting at offset 
	 * off to this byte array output stream at the current position.
	 * If the attempted write exceeds the endpoint of the internal byte
	 * array, the array is first enlarged by double its current
	 * size, or enough to enclose the position plus len, whichever is bigger.
	 * @see ByteArrayOutputStream#write	
	 * @param buffer	byte[]	The buffer to get bytes from.
	 * @param off int The starting index in the buffer.
	 * @param len int The number of bytes to obtain.
	 */
	public synchronized void write(byte[] buffer, int off, int len) {
		int newcount = this.offset + len;
		if (newcount > this.buf.length) {
			// Only the first count bytes are copied into the new buffer, since bytes beyond count
			// are not kept. For example, with a 32-byte buffer, position 40 and len 10, the new
			// size is max(64, 50) = 64.
			byte newbuf[] = new byte[Math.max(this.buf.length << 1, newcount)];
			System.arraycopy(this.buf, 0, newbuf, 0, this.count);
			this.buf = newbuf;
		}
		System.arraycopy(buffer, off, this.buf, this.offset, len);
		this.offset = newcount;
		// Writing inside the existing data overwrites it without changing count; count only grows
		// when a write ends past it.
		if (this.offset > count) count = this.offset;
	}

	/**
	 * Writes the specified byte to the internal buffer at the current position.
	 * If the attempted write exceeds the endpoint of the internal byte
	 * array, the array is first enlarged by double its current
	 * size, or enough to enclose the position, whichever is bigger.
	 * @see ByteArrayOutputStream#write	
	 * @param b int the byte to be written.
	 */
	public synchronized void write(int b) {
		int newcount = this.offset + 1;
		if (newcount > this.buf.length) {
			byte newbuf[] = new byte[Math.max(this.buf.length << 1, newcount)];
			System.arraycopy(this.buf, 0, newbuf, 0, this.count);
			this.buf = newbuf;
		}
		// No bounds check on the position is needed, because the buffer was grown to hold it.
		this.buf[this.offset] = (byte) b;
		this.offset = newcount;
		if (this.offset > count) count = this.offset;
	}
}
