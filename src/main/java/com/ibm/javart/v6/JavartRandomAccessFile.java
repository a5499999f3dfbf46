/*
 * Keeps a large object value in a file opened through RandomAccessFile, and reports the current
 * file position through getPointer.
 */
package com.ibm.javart.v6;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A large object value kept in a file.
 */
public class JavartRandomAccessFile extends RandomAccessFile implements RandomAccessStreamInterface {

	/**
	 * The mode is a RandomAccessFile mode such as "r" or "rw"; a file that cannot be opened gives
	 * FileNotFoundException.
	 */
	public JavartRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	public JavartRandomAccessFile(String name, String mode) throws FileNotFoundException {
		super(name, mode);
	}

	/**
	 * The byte offset from the start of the file where the next read or write happens.
	 */
	public long getPointer() throws IOException {
		return getFilePointer();
	}
}
