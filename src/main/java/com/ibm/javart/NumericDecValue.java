package com.ibm.javart;

import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Abstract superclass of all numeric decimal runtime values
 *
 */
public abstract class NumericDecValue extends Value {
	/**
	 * Base for decimal values whose bounds and byte size are derived from length, decimals and
	 * type.
	 */
	private static final long serialVersionUID = 70L;
	
	/** length of this item */
	protected int length;
	/** length of this item in bytes */
	protected transient int lengthInBytes;
	/** number of decimals for this item */
	protected int decimals;
	/** eglType of this item */
	protected byte type;
	/** data in wrong format */
	protected byte[] shadow;
	/** max value of item */
	private transient BigDecimal maxValue;
	/** min value of item */
	private transient BigDecimal minValue;

	/**
	 * Constructs a <code>NumericDecValue</code> with specified name,
	 * null status, length, number of decimal places, and type
	 * 
	 * @param name name of the item
	 * @param nullStatus null status of the item
	 * @param len length of the item
	 * @param dec number of decimals for the item
	 * @param type type of the item
	 * @param signature signature of the item
	 */
	public NumericDecValue(String name, int nullStatus, int len, int dec, byte type, String signature) {
		super(name, nullStatus, signature);
		length = len;
		decimals = dec;
		this.type = type;
		// The next three values are transient and are rebuilt in initTransientFields after
		// deserialization, so keep both places in step.
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
		// The bounds depend only on length and decimals, so they are computed once here instead of
		// on every range check.
		maxValue = Assign.getNumericDecMax(length, decimals);
		minValue = Assign.getNumericDecMin(length, decimals);
	}

	/**
	 * Method to return the type of this item as a byte
	 *
	 * @return one of the type bytes (see <code>TypeUtils</code>)
	 */
	@Override
	public byte getEglType() {
		return type;
	}

	/**
	 * Method to return the type of this item
	 *
	 * @return one of the <code>VALUE_*</code> types (see <code>Class</code>)
	 */
	@Override
	public int getValueType() {
		return 16;
	}
	
	@Override
	public String toConcatString(Program program) throws JavartException {
		return ConvertToString.run(program, this);
	}

	/**
	 * Method to get the value of this item as a <code>BigDecimal</code>
	 *
	 * @return value of numeric item
	 */
	public abstract BigDecimal getValue(Program program) throws JavartException;

	/**
	 * Method to set the value of this item
	 *
	 * @param v new value for this item
	 */
	public abstract void setValue(BigDecimal v);

	/**
	 * Method to set the value of this item from a byte array
	 *
	 * @param val byte array from which to get value
	 * @param pos position to start reading data
	 * @param program the running program
	 */
	public abstract void setValue(byte[] val, int pos, Program program);
	
	/**
	 * Simple getter for length
	 *
	 * @return length of the this item
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Simple getter for decimals
	 *
	 * @return number of decimal places for this item
	 */
	public int getDecimals() {
		return decimals;
	}

	/**
	 * Simple getter for maxValue
	 */
	public BigDecimal getMaxValue() {
		return maxValue;
	}

	/**
	 * Simple getter for minValue
	 */
	public BigDecimal getMinValue() {
		return minValue;
	}

	/**
	 * Implementation of <code>Value.sizeInBytes()</code>. Returns the number of
	 * bytes used to store all data in this item.
	 *
	 * @return total number of bytes used to store this item
	 */
	@Override
	public int sizeInBytes() {
		return lengthInBytes;
	}

	/**
	 * Transient fields are not serialized, so they must be rebuilt here before the item is used
	 * again.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		initTransientFields();
		signature = JavartUtil.signatureFromItem(this);
	}
	
	private void initTransientFields() {
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
		maxValue = Assign.getNumericDecMax(length, decimals);
		minValue = Assign.getNumericDecMin(length, decimals);		
	}

	/**
	 * Common code in <code>getValue()</code> and
	 * <code>setValue()</code>
	 *
	 * @param value byte array from which to get data
	 * @param pos offset from start of array
	 * @param ascii whether data contained in <code>value</code> needs to
	 *	be converted for program's platform
	 * @return actual value of this item
	 */
	protected BigDecimal fromBuffer(byte[] value, int pos, boolean ascii, Program program) {
		BigDecimal temp = null;
		try {
			// Lengths under 18 digits are decoded through a long, which is cheaper; longer items
			// are decoded through a BigInteger.
			if (length < 18) {
				long tempLong;
				switch(type) {
					// num and numc
					case 6:
					case 7:
						tempLong = NumericUtil.numToLong(value, pos, length, ascii, this, program);
						break;
					default:
						tempLong = NumericUtil.decimalToLong(value, pos, length, this, program);
				}
				// The decoded digits become the unscaled value, so 12345 with 2 decimals gives
				// 123.45.
				temp = BigDecimal.valueOf(tempLong, decimals);
			}
			else {
				BigInteger tempBigInt;
				switch(type) {
					// num and numc
					case 6:
					case 7:
						tempBigInt = NumericUtil.numToBigInteger(value, pos, length, ascii, this, program);
						break;
					default:
						tempBigInt = NumericUtil.decimalToBigInteger(value, pos, length, this, program);
				}
				temp = new BigDecimal(tempBigInt, decimals);
			}
			shadow = null;
		}
		catch (JavartException itae) {
			// Undecodable bytes are kept as they are in shadow, and temp stays null; shadow is
			// reset to null on every successful decode.
			shadow = new byte[lengthInBytes];
			System.arraycopy(value, pos, shadow, 0, lengthInBytes);
		}
		// A status of -1 becomes 0 once data is loaded; any other status is left unchanged.
		if(getNullStatus() == -1)
			setNullStatus(0);
		return temp;
	}

}
