/*
 * Stores java.sql.Timestamp elements in a dynamic array, converting each one to and from the
 * runtime's byte storage. Element layout is left to JavaWrapperUtil, which gets the pattern given
 * at construction. The superclass supplies the size limits and the elements collection.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

import java.sql.Timestamp;

public class TimestampArrayWrapper extends DynamicArrayWrapper {
	private static final long serialVersionUID = 70L;
	private String pattern;
	
	public TimestampArrayWrapper(int maxSize, int initialCapacity, String pattern) {
		this(maxSize, initialCapacity, pattern, null);
	}
	
	public TimestampArrayWrapper(int maxSize, int initialCapacity, String pattern, Program theProgram) {
		super(maxSize, initialCapacity, theProgram);
		this.pattern = pattern;
	}
	
	/**
	 * Shared by all instances; filled lazily on the first getElementClass call.
	 */
	static Class timestampClass;

	public Class getElementClass() {
		Class class1;
		if(timestampClass != null)
			class1 = timestampClass;
		else
			try {
				class1 = timestampClass = Class.forName("java.sql.Timestamp");
			}
			catch(ClassNotFoundException classnotfoundexception) {
				// The method declares no checked exceptions, so the lookup failure is rethrown as
				// an error.
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		return class1;
	}

	public Object makeNewElement() {
		return new Timestamp(System.currentTimeMillis());
	}

	public void storeItem(Object obj, ByteStorage bytestorage, Program theProgram) {
		JavaWrapperUtil.storeTimestampInBuffer(theProgram, bytestorage, (Timestamp)obj, pattern);
	}

	/**
	 * elemSize is not used; the pattern alone governs how the timestamp is read.
	 */
	public Object loadItem(ByteStorage bytestorage, int elemSize, Program theProgram) throws JavartException {
		return JavaWrapperUtil.loadTimestampFromBuffer(theProgram, bytestorage, pattern);
	}

	public Timestamp[] toArray() {
		return (Timestamp[])elements.toArray(new Timestamp[elements.size()]);
	}
}
