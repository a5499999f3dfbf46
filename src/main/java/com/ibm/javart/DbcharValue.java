/*
 * Holds a fixed-length double-byte character item in two cached forms: raw bytes in
 * DebugSupport.codepage and a String. Each setter stores one form and clears the other, and
 * getValue or getValueAsString rebuilds the missing form on demand. The byte setter and the
 * padding branch of the String setter bring the value to exactly length characters, or
 * lengthInBytes bytes, by cutting or by padding with DBCS blanks. storeInBuffer and loadFromBuffer
 * use the String form when the buffer has an encoding or is Unicode, and use the raw bytes
 * otherwise.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

public abstract class DbcharValue extends Value {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * value, valueAsString and lengthInBytes are transient, so readObject must rebuild
	 * lengthInBytes from the serialized length.
	 */
	protected transient byte[] value; 
	protected transient String valueAsString;
	protected int length;
	protected transient int lengthInBytes; // == length * 2
	protected boolean sqlFixedLen;
	
	public DbcharValue(String name, int nullStatus, int length, boolean sqlFixedLen, String signature)
	{
		super(name, nullStatus, signature);
		this.length = length;
		this.lengthInBytes = 2 * length;
		this.sqlFixedLen = sqlFixedLen;
	}
	
	public byte getEglType() {
		return 3;
	}
	
	public int getValueType(){
		return 4; 
	}

	/**
	 * Returns the concatenation form of this Item: untrimmed when sqlFixedLen is set, clipped otherwise.
	 */
	public String toConcatString(Program prog) {
		if (this.sqlFixedLen) return this.getValueAsString();
		return prog.egl__core__StrLib.clip(prog, getValueAsString());   
	}

	public int getLength() {
		return length;
	}

	public int getFixedStringLength() {
        return length;
    }
	
	public byte[] getValue() {
		// Return sequence of bytes in *internal* representation
		if (this.value == null) {
			try {
				this.value = this.valueAsString.getBytes(DebugSupport.codepage);
				// On a non-ASCII platform the encoder can add one leading and one trailing shift
				// byte. A result of exactly lengthInBytes + 2 bytes is taken to have them, and the
				// middle lengthInBytes bytes are kept.
				if (!Platform.IS_ASCII && value.length == lengthInBytes + 2) {
					// Strip out shift bytes as needed
					byte[] strippedEncoding = new byte[lengthInBytes];
					System.arraycopy(value, 1, strippedEncoding, 0, lengthInBytes);
					value = strippedEncoding;
				}
			}
			catch (UnsupportedEncodingException e) {
			}
		}
		return this.value;
	}
	
	public String getValueAsString() {
		if (valueAsString == null) {
			try {
				if (Platform.IS_ASCII) {
					valueAsString = new String(value, DebugSupport.codepage);
				}
				else {
					// Surround the bytes with shift-out / shift-in before decoding
					byte[] bytesWithShifts = new byte[lengthInBytes + 2];
					System.arraycopy(value, 0, bytesWithShifts, 1, lengthInBytes);
					bytesWithShifts[0] = 14;
					bytesWithShifts[lengthInBytes + 1] = 15;
					valueAsString = new String(bytesWithShifts, DebugSupport.codepage);
					if (valueAsString.length() == length + 2) {
						valueAsString = valueAsString.substring(1, length + 1);
					}
				}
			}
			catch (UnsupportedEncodingException e) {
			}
		}
		return valueAsString;
	}

	public void setValue(byte[] val) {
		// Input longer than the field is cut to lengthInBytes bytes. Shorter input is padded, so
		// value always ends up exactly lengthInBytes bytes long.
		if (val.length > lengthInBytes) {
			byte[] shorter = new byte[lengthInBytes];
			System.arraycopy(val, 0, shorter, 0, lengthInBytes);
			val = shorter;
		}
		else if (val.length < lengthInBytes) {
			// Pad the remainder with DBCS blanks
			byte[] longer = new byte[lengthInBytes];
			System.arraycopy(val, 0, longer, 0, val.length);
			int i, remainingBytes = lengthInBytes - val.length;
			int startOffset = val.length;
			final byte[] DBCS_BLANKS = Constants.FIFTY_DBCS_BLANK_BYTES;
			
			// The blanks are copied in 100-byte chunks. For example, with lengthInBytes 250 and 20
			// input bytes, 230 bytes remain: two chunks fill offsets 20 to 219, and i = 30 copies
			// the last 30 bytes.
			for (i = remainingBytes; i >= 100; i -= 100) {
				System.arraycopy(DBCS_BLANKS, 0, longer, startOffset, 100);
				startOffset += 100;
			}
			if (i > 0) {
				System.arraycopy(DBCS_BLANKS, 0, longer, startOffset, i);
			}
			val = longer;
		}
		value = val;
		// Clearing the string forces getValueAsString to decode the new bytes.
		valueAsString = null;
	}
	
	/**
	 * Sets the value from numBytes bytes of val starting at offset, cut or
	 * padded with DBCS blanks as setValue(byte[]) does.
	 */
	public void setValue(byte[] val, int offset, int numBytes) {
		byte[] part = new byte[numBytes];
		System.arraycopy(val, offset, part, 0, numBytes);
		setValue(part);
	}
	
	public void setValue(String val) {
		int valLen = val.length();
		if (valLen > this.length) {
			this.valueAsString = val.substring(0, this.length);
		}
		else if (valLen < this.length) {
			// Pad the remainder with DBCS blanks
			StringBuffer sb = new StringBuffer(this.length);
			sb.append(val);
			int i, remainingBytes = length - valLen;
			// Padding is counted in characters, appended 50 at a time. For example, with length 60
			// and a 5-character value, one 50-blank chunk is appended and then a 5-character
			// substring.
			for (i = remainingBytes; i >= 50; i -= 50) {
				sb.append("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000");
			}
			if (i > 0) {
				sb.append("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".substring(0, i));
			}
			valueAsString = sb.toString();
		}
		else {
		    this.valueAsString = val;
		}
		// Clearing the bytes forces getValue to re-encode the new string.
		value = null;    
    }
    
    public boolean hasValueAsString() {
        if (this.valueAsString != null) return true;
        return false;
    }
	
	public abstract boolean canStoreStringFast();
	
	public void storeInBuffer(ByteStorage buf) {
	    if (buf.getEncoding() != null || buf.isUnicode()) {
	        int startPos = buf.getPosition();
	        buf.storeDbchar(getValueAsString());
	        if (!buf.isBidi()) return;
	        // Pad out the rest of the field with blanks when the stored string came up short
	        if (buf.getPosition() - startPos < this.lengthInBytes) {
				byte[] bufAsBytes = buf.getBytes();
				int fillByte = buf.isAscii() ? ' ' : 64;
				int packOutIndex = buf.getPosition();
				// Blank out the remainder of the field, always as double-byte data
				int packOutEndIndex = startPos + lengthInBytes;
				// Fill bytes are written in pairs. For example, with startPos 0, lengthInBytes 10
				// and 6 bytes stored, offsets 6 to 9 are filled. The position then moves to the
				// end of the field in either case.
				while (packOutIndex + 1 < packOutEndIndex) {
					bufAsBytes[packOutIndex] = (byte) fillByte;
					bufAsBytes[packOutIndex + 1] = (byte) fillByte;
					packOutIndex+=2;
				}
				buf.setPosition(startPos + lengthInBytes);
			}
	    }
		else {
			// The byte path always writes exactly lengthInBytes bytes, taken from getValue.
			buf.storeBytes(getValue(), 0, lengthInBytes);
		}
	}

	public void loadFromBuffer(ByteStorage buf, Program prog) {
	    if (buf.getEncoding() != null || buf.isUnicode()) {
	        // Only one form is loaded, and the other is cleared so it is rebuilt lazily from the
	        // loaded one.
	        valueAsString = buf.loadDbchar(lengthInBytes);
	        value = null;
	    }
		else {
			this.value = new byte[lengthInBytes];
			buf.loadBytes(this.value, 0, lengthInBytes);
			valueAsString = null;
		}
		// After loading, move the null status from -1 to 0
		if (this.getNullStatus() == -1) {
			this.setNullStatus(0);
		}
	}
	
	public int sizeInBytes() {
		return lengthInBytes;
	}
	
	public DbcharItem substringItem(Program program, int startIndex, int endIndex) throws JavartException {
		// The indices are checked against the length in characters before the substring item is
		// built over this value.
		JavartUtil.checkSubstringIndices(program, startIndex, endIndex, this.length);
		return new DbcharSubstringItem(this, startIndex, endIndex);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		lengthInBytes = this.length << 1;
		signature = JavartUtil.signatureFromItem(this);
	}
}
