package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

/**
 * A fixed-length character string value.  Can be backed by a byte array
 * or a string; either form is converted to the other when needed.
 */
public abstract class CharValue extends Value {
	private static final long serialVersionUID = 70L;

	/**
	 * The data is held as bytes, as a String, or as both. Each setter nulls the other form so the
	 * two never disagree, and the getters fill in a missing form when it is first needed. Both are
	 * transient, so the character data is not part of the serialized form.
	 */
	protected transient byte[] value;
	protected transient String valueAsString;
	/**
	 * The declared size in characters. It is also the byte size reported by sizeInBytes.
	 */
	protected int length;
	protected boolean sqlFixedLen;
	
	public CharValue(String name, int nullStatus, int length,
		boolean sqlFixedLen, String signature) {
		super(name, nullStatus, signature);
		this.length = length;
		this.sqlFixedLen = sqlFixedLen;
	}
	
	/**
	 * Get the eze enum type constant for this item.
	 * 
	 * @return the type constant for CHAR
	 */
	public byte getEglType() {
		return 2;
	}
	
	/**
	 * Get the value type constant for this item.
	 * 
	 * @return the value type constant for Char
	 */
	public int getValueType() {
		return 2;
	}
	
	/**
	 * Get this value as a string.  Trailing blanks are clipped unless
	 * the value has SQL fixed length.
	 * 
	 * @return string representation of the current value
	 */
	public String toConcatString(Program prog) {
		if (sqlFixedLen) {
			return getValueAsString();
		}
		else {
			return prog.egl__core__StrLib.clip(prog, getValueAsString());
		}
	}

	public int getLength() {
		return length;
	}
	
	/**
	 * Get the length of a fixed string.  Returns the same value as getLength.
	 * 
	 * @return the declared length
	 */
	public int getFixedStringLength() {
		return length;
	}
	
	/**
	 * Get this field's value as a byte array.
	 * 
	 * @return array of bytes in field's codepage
	 */
	public byte[] getValue() {
		if (value == null) {
			try {
				value = valueAsString.getBytes(DebugSupport.codepage);
			}
			catch (UnsupportedEncodingException e) {
			}
		}
		return value;
	}

	/**
	 * Get this field's value a String.
	 * 
	 * @return the internal string value
	 */
	public String getValueAsString() {
		if (valueAsString == null) {
			try {
				valueAsString = new String(value, DebugSupport.codepage);
			}
			catch (UnsupportedEncodingException e) {
			}
		}
		return valueAsString;
	}
	
	/**
	 * An array that already has exactly this length is kept as given, not copied, so later changes
	 * by the caller show through.
	 */
	public void setValue(byte[] byteValue) {
		// Longer input is truncated to the length. Shorter input is padded with blank bytes, 100
		// at a time. For example, length 250 with 20 input bytes needs 230 blanks: two copies of
		// 100, then one of 30.
		if (byteValue.length > length) {
			byte[] newValue = new byte[length];
			System.arraycopy(byteValue, 0, newValue, 0, length);
			byteValue = newValue;
		}
		else if (byteValue.length < length) {
			byte[] newValue = new byte[length];
			System.arraycopy(byteValue, 0, newValue, 0, byteValue.length);
			int distance = length - byteValue.length;
			int offset = byteValue.length;
			byte[] hundredBlanks = Constants.HUNDRED_BLANK_BYTES;
			while (distance >= 100) {
				System.arraycopy(hundredBlanks, 0, newValue, offset, 100);
				offset += 100;
				distance -= 100;
			}
			if (distance > 0) {
				System.arraycopy(hundredBlanks, 0, newValue, offset, distance);
			}
			byteValue = newValue;
		}
		value = byteValue;
		valueAsString = null;
	}

	/**
	 * Same rule for strings, padding 50 blanks at a time. For example, length 120 with a
	 * 10-character value needs 110 blanks: two runs of 50, then 10.
	 */
	public void setValue(String value) {
		final int vLength = value.length();
		if (vLength > length) {
			valueAsString = value.substring(0, length);
		}
		else if (vLength < length) {
			StringBuffer newString = new StringBuffer(length);
			newString.append(value);
			int distance = length - vLength;
			while (distance >= 50) {
				newString.append("                                                  ");
				distance -= 50;
			}
			if (distance > 0) {
				newString.append("                                                  ".substring(0, distance));
			}
			valueAsString = newString.toString();
		}
		else {
			valueAsString = value;
		}
		this.value = null;
	}
	
	/**
	 * Determine whether the internal String data is populated.
	 * 
	 * @return true if the string form of the value is present
	 */
    public boolean hasValueAsString() {
    	if (valueAsString != null) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
	
	/**
	 * Determine whether this CharValue is able to load/store its
	 * character value directly, without any codepage conversion.
	 * 
	 * @return boolean value for above description
	 */
	public abstract boolean canStoreStringFast();
	
	/**
	 * Store this field's value into a buffer.
	 * 
	 * @param buf Pointer to a buffer where this data should be stored
	 */
	public void storeInBuffer(ByteStorage buf) {
		// With no encoding and no Unicode, the stored bytes are copied as they are, exactly length
		// bytes. Otherwise the String form is encoded by the buffer.
		if (buf.getEncoding() == null && !buf.isUnicode()) {
			buf.storeBytes(getValue(), 0, length);
		}
		else {
			int stringStart = buf.getPosition();
			buf.storeString(getValueAsString());
			
			// If the bytes written are less than the length and we're in
			//   bidi mode, pad out with blanks
			if (buf.isBidi() && (buf.getPosition() - stringStart < length)) {
				byte[] bytes = buf.getBytes();
				
				// ASCII or EBCDIC blank
				byte blank;
				if (buf.isAscii()) {
					blank = 32;
				}
				else {
					blank = 64;
				}
				
				// Go back and pad the end of the string with blanks
				for (int x = buf.getPosition(); x < stringStart + length; x++) {
					bytes[x] = blank;
				}
				
				// Fix position when we're done
				buf.setPosition(stringStart + length);
			}
		}
	}

	/**
	 * Load this field's value from a buffer.
	 * 
	 * @param buf Pointer to the location where this value's data begins
	 */
	public void loadFromBuffer(ByteStorage buf, Program prog) {
		// This must take the same branch as storeInBuffer, so the raw path and the string path
		// read back what was written.
		if (buf.getEncoding() == null && !buf.isUnicode()) {
			value = new byte[length];
			buf.ensureAvailable(length);
			buf.loadBytes(value, 0, length);
			valueAsString = null;
		}
		else {
			// The string path reserves 2 bytes per character before reading length characters.
			buf.ensureAvailable(length * 2);
			valueAsString = buf.loadString(length, 2);
			value = null;
		}
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}
	
	public int sizeInBytes() {
		return length;
	}
	
	/**
	 * Retrieve a substring of this char value, between specified character indices.
	 *
	 * @param prog the program requesting the substring.  Used for throwing exceptions.
	 * @param start beginning index for substring indexing
	 * @param end ending index for substring indexing
	 * @return substring item between start and end
	 * @throws JavartException if the input indices are invalid for the length
	 */
	public CharItem substringItem(Program prog, int start, int end)
    	throws JavartException {
    	
		// Indices are checked against the declared length before the substring item is created.
		JavartUtil.checkSubstringIndices(prog, start, end, length);
		return new CharSubstringItem(this, start, end);
	}
	
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		
		ois.defaultReadObject();
		// Only length and sqlFixedLen are restored; the character data is transient.
		signature = JavartUtil.signatureFromItem(this);
	}
}
