package com.ibm.javart;

import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Abstract superclass of all numeric runtime values
 */
public abstract class NumericValue extends Value {
	/**
	 * Base for numeric values without decimals, held as a long.
	 */
	private static final long serialVersionUID = 70L;
	/** length of this item */
	protected int length;
	/** length of this item in bytes */
	protected transient int lengthInBytes;
	/** eglType of this item */
	protected byte type;
	/** data in wrong format */
	protected byte[] shadow;
	
	public NumericValue(String name, int nullStatus, int len, byte type, String signature) {
		super(name, nullStatus, signature);
		length = len;
		this.type = type;
		// lengthInBytes is transient and is rebuilt in initTransientFields after deserialization;
		// keep both places in step.
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
	}
	
	/**
	 * Method to get the value of this item as a <code>long</code>
	 *
	 * @return value of numeric item
	 */
	public abstract long getValue(Program program) throws JavartException;

	/**
	 * Method to set the value of this item
	 *
	 * @param v new value for this item
	 */
	public abstract void setValue(long v);

	/**
	 * Method to set the value of this item from a byte array
	 *
	 * @param val byte array from which to get value
	 * @param pos position to start reading data
	 * @param program the running program
	 */
	public abstract void setValue(byte[] val, int pos, Program program);
	
	/**
	 * Method to return the type of this item as a byte
	 *
	 * @return one of the type bytes (see <code>TypeUtils</code>)
	 */
	public byte getEglType() {
		return type;
	}
	

	/**
	 * Method to return the type of this item
	 *
	 * @return one of the <code>VALUE_*</code> types (see <code>Class</code>)
	 */
	public int getValueType() {
		return 14;
	}

	/**
	 * Method to return a string representation of this item
	 * which is suitable for string concatenation
	 * 
	 * @param program the running program
	 * @return string representation
	 * @throws JavartException when number conversion fails
	 */
	@Override
	public String toConcatString(Program program) throws JavartException {
		return ConvertToString.run(program, this);
	}

	/**
	 * Simple getter for length
	 *
	 * @return length of the this item
	 */
	public int getLength() {
		return length;
	}
	
	/**
	 * Implementation of Value.sizeInBytes(). Returns the number of bytes
	 * used to store all data in this item.
	 *
	 * @return total number of bytes used to store this item
	 */
	@Override
	public int sizeInBytes() {
		return lengthInBytes;
	}

	/**
	 * Transient fields are not serialized, so they must be rebuilt before the item is used again.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		initTransientFields();
		signature = JavartUtil.signatureFromItem(this);
	}
	
	private void initTransientFields() {
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
	}
	
	/**
	 * Common code in <code>getValue()</code> and <code>setValue()</code>
	 *
	 * @param value byte array from which to get data
	 * @param pos offset from start of array
	 * @param ascii whether data contained in <code>value</code> needs to
	 *	be converted for program's platform
	 * @return actual value of this item
	 */
	protected long fromBuffer(byte[] value, int pos, boolean ascii, Program program) {
		// If decoding fails, 0 is returned, and shadow marks the value as invalid.
		long temp = 0;
		try {
			switch(type) {
				// num and numc
				case 6:
				case 7:
					temp = NumericUtil.numToLong(value, pos, length, ascii, this, program);
					break;
				default:
					temp = NumericUtil.decimalToLong(value, pos, length, this, program);
			}
			shadow = null;
		}
		catch (JavartException itae) {
			// Copies exactly lengthInBytes raw bytes so they can be stored back unchanged later.
			shadow = new byte[lengthInBytes];
			System.arraycopy(value, pos, shadow, 0, lengthInBytes);
		}
		// A status of -1 becomes 0 once data is loaded; any other status is left unchanged.
		if(getNullStatus() == -1)
			setNullStatus(0);
		return temp;
	}
}
