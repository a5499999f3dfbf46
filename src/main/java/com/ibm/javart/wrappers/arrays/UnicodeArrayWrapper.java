/*
 * Stores String elements in a dynamic array, converting each one to and from byte storage through
 * JavaWrapperUtil. Every conversion uses the fixed element length given at construction. The
 * superclass supplies the size limits and the elements collection.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

public class UnicodeArrayWrapper extends DynamicArrayWrapper {
	private static final long serialVersionUID = 70L;
	private int elementLength;
	
	public UnicodeArrayWrapper(int maxSize, int initialCapacity, int elementLength) {
		this(maxSize, initialCapacity, elementLength, null);
	}
	
	public UnicodeArrayWrapper(int maxSize, int initialCapacity, int elementLength, Program theProgram) {
		super(maxSize, initialCapacity, theProgram);
		this.elementLength = elementLength;
	}

	/**
	 * Shared by all instances; set on the first getElementClass call and reused after.
	 */
	static Class stringClass;

	public Class getElementClass() {
		Class class1;
		if(stringClass != null)
			class1 = stringClass;
		else
			try {
				class1 = stringClass = Class.forName("java.lang.String");
			}
			catch(ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		return class1;
	}

	public Object makeNewElement() {
		// New elements start as empty strings.
		return new String();
	}

	public void storeItem(Object obj, ByteStorage bytestorage, Program theProgram) {
		JavaWrapperUtil.storeUnicodeInBuffer(theProgram, bytestorage, (String)obj, elementLength);
	}

	/**
	 * elemSize is ignored; elementLength from construction governs the read.
	 */
	public Object loadItem(ByteStorage bytestorage, int elemSize, Program theProgram) {
		return
			JavaWrapperUtil.loadUnicodeFromBuffer(theProgram, bytestorage, elementLength);
	}

	public String[] toArray() {
		return (String[])elements.toArray(new String[elements.size()]);
	}
}
