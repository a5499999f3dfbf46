package com.ibm.javart;

import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigInteger;

/**
 * A variable-size numeric field.  Backed by the BigInteger class, so 
 * arbitrary length arithmetic is possible.
 */
public abstract class BigNumericValue extends Value {
	private static final long serialVersionUID = 70L;
	
	protected int length;
	/**
	 * Derived from length and type, so it is recomputed after deserialization instead of being
	 * stored.
	 */
	protected transient int lengthInBytes;
	protected byte type;
	/**
	 * Raw bytes kept when loaded data could not be converted, so they can be written back
	 * unchanged; null while the value is valid.
	 */
	protected byte [] shadow;
	
	public BigNumericValue(String name, int nullStatus, int length, byte type, 
		String signature) {
		
		super(name, nullStatus, signature);
		this.length = length;
		this.type = type;
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
	}
	
	public abstract BigInteger getValue(Program prog) throws JavartException;
	
	public abstract void setValue(BigInteger value);
	
	/**
	 * Retrieve this item's type.
	 * 
	 * @return the egl type constant for this item's atomic EGL type
	 */
	public byte getEglType() {
		return type;
	}
	
	/**
	 * Get the value type constant for this item.
	 * 
	 * @return the value type constant
	 */
	public int getValueType() {
		return 15;
	}
	
	/**
	 * Get this value as a string.
	 * 
	 * @param prog Program context
	 * @return string representation of the current value
	 * @throws JavartException if the conversion fails
	 */
	public String toConcatString(Program prog) throws JavartException {
		return ConvertToString.run(prog, this);
	}
	
	/**
	 * Get the number of digits that can be held by this value.
	 * 
	 * @return the number of digits
	 */
	@Override
	public int getLength() {
		return length;
	}

	@Override
	public int sizeInBytes() {
		return lengthInBytes;
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, 
		ClassNotFoundException {
		
		ois.defaultReadObject();
		initTransientFields();
		// Transient fields must be rebuilt before the signature is derived from the item.
		signature = JavartUtil.signatureFromItem(this);
	}
	
	/**
	 * Must compute the byte width the same way as the constructor, so a deserialized field has the
	 * same size.
	 */
	private void initTransientFields() {
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
	}
}
