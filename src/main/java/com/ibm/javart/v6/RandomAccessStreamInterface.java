package com.ibm.javart.v6;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The store behind a RandomAccessStream (the value of a large object): a buffer in memory
 * (RandomAccessMemory) or a file (JavartRandomAccessFile). Reads and writes happen at the
 * current position, which seek moves.
 */
public interface RandomAccessStreamInterface extends DataInput, DataOutput {

	public void close() throws IOException;

	/**
	 * Returns the current position.
	 */
	public long getPointer() throws IOException;

	public long length() throws IOException;

	/**
	 * Reads one byte, or returns -1 at the end.
	 */
	public int read() throws IOException;

	/**
	 * Reads up to b.length bytes; returns the number read, or -1 at the end.
	 */
	public int read(byte[] b) throws IOException;

	/**
	 * Reads up to len bytes into b at off; returns the number read, or -1 at the end.
	 */
	public int read(byte[] b, int off, int len) throws IOException;

	/**
	 * In RandomAccessMemory, negative positions throw an IOException, while positions past the end
	 * are accepted.
	 */
	public void seek(long pos) throws IOException;

	/**
	 * In RandomAccessMemory, new bytes are zero-filled, and the position is pulled back to the new
	 * end if it was past it.
	 */
	public void setLength(long newLength) throws IOException;
}
