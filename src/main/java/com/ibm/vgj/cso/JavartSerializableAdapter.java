package com.ibm.vgj.cso;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;

/**
 * The serializable version of parameter data. isVariableDataLength() is true when
 * the parameter is a dynamic array and false otherwise.
 */
public class JavartSerializableAdapter implements JavartSerializable {
	//serial version UID 
	private static final long serialVersionUID = 70L; 

	private byte[] data;

	private byte[] desc;
	private int elementLength;
	private boolean isDynamicArray;
	
	/**
	 * desc is kept as given. The element length is recorded only for dynamic arrays.
	 */
	public JavartSerializableAdapter(byte[] data, byte[] desc, CSOParameter paramDescription) {
		setData(data);
		this.desc = desc;

		isDynamicArray = paramDescription instanceof CSODynamicArray;
		if (isDynamicArray)
			elementLength = ((CSODynamicArray) paramDescription).elementSize;
	}

	/**
	 * Indicates whether the data length is variable or static.
	 * Always true for Dynamic array.
	 */
	public boolean isVariableDataLength() {
		return isDynamicArray;
	}

	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		if (isDynamicArray) {
			// peek the element count, then resize the data to hold all elements
			int start = buffer.position;
			int numElements = buffer.loadInt();
			buffer.setPosition(start);
			long size = 8L + (long) numElements * elementLength;
			// The size is computed in long arithmetic, so a negative count or a size past the int
			// range is rejected before anything is allocated.
			if (numElements < 0 || size < 0 || size > Integer.MAX_VALUE)
				throw new IllegalArgumentException(
					"Invalid dynamic array element count: " + numElements);
			// The existing array is reused when its size already matches.
			if (size != data.length)
				data = new byte[(int) size];
			buffer.loadBytes(data, 0, data.length);
		} else 
			buffer.loadBytes(data, 0, data.length);
	}

	public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException {
		loadFromBuffer(buffer, program);
	}

	public int sizeInBytes() {
		return data.length;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		buffer.storeBytes(data, 0, data.length);
	}

	public void storeInBufferNullable(ByteStorage buffer) throws JavartException {
		storeInBuffer(buffer);
	}

	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		// Null is stored as an empty array, so sizeInBytes and storeInBuffer never see null.
		this.data = data == null ? new byte[0] : data;
	}

	public byte[] getDesc() {
		return desc;
	}	
}
