/*
 * Holds a fixed-length character item whose text lives in one of two caches: a byte array in
 * DebugSupport.codepage and a String. Each setter fills one cache and clears the other, so the
 * getters convert lazily on demand. Both setters force the data to exactly length units by
 * truncating or blank-padding it. The ByteStorage methods choose raw bytes or string encoding from
 * the store's settings, and the bidi path pads so each item stays length bytes wide.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

public abstract class CharValue extends Value
{
    private static final long serialVersionUID = 70;

    /**
     * Item width used for truncation, padding, buffer size and substring bounds; the byte setter
     * counts it in bytes and the String setter in chars.
     */
    protected int length;
    protected boolean sqlFixedLen;
    /**
     * Transient caches: the setters keep at most one of them fresh and leave the other null until
     * a getter rebuilds it.
     */
    protected transient byte[] value;
    protected transient String valueAsString;
    
    public CharValue(
	String name, 
	int nullStatus, 
	int length, 
	boolean sqlFixedLen,
	String sqlName)
    {
	super(name, nullStatus, sqlName);

	this.length = length;

	this.sqlFixedLen = sqlFixedLen;
    }

    public byte getEglType()
    {
	return 2;
    }
    
    public int getValueType()
    {
	return 2;
    }

    public String toConcatString(Program programRecord)
    {
	// A fixed-length SQL item keeps its padding in concatenation; any other item is passed through
	// StrLib.clip first.
	if (sqlFixedLen)
	    return getValueAsString();
	else
	    return programRecord.egl__core__StrLib.clip(programRecord, getValueAsString());
    }

    public int getLength()
    {
	return length;
    }

    public int getFixedStringLength()
    {
	return length;
    }
    
    public byte[] getValue()
    {
        // If the codepage is not supported the exception is swallowed, the cache stays null and
        // null is returned; getValueAsString behaves the same way.
        if (value == null) {
            try {
                value = valueAsString.getBytes(DebugSupport.codepage);
            }
            catch (UnsupportedEncodingException x) {}
        }

	return value;
    }

    public String getValueAsString()
    {
        if (valueAsString == null) {
            try {
                valueAsString = new String(value, DebugSupport.codepage);
            }
            catch (UnsupportedEncodingException x) {}
        }
        
	return valueAsString;
    }

    /**
     * Stores the bytes, truncated or blank-padded to the item length.
     */
    public void setValue(byte[] value)
    {
	// For example, with length 250 and 30 input bytes the residue is 220: two 100-byte blank
	// blocks, then 20 more. An input of exactly length bytes is stored as is, not copied, so the
	// caller's later changes show through.
	if (value.length > length) {
	    byte[] trimValue = new byte[length];
	    System.arraycopy(value, 0, trimValue, 0, length);
	    value = trimValue;
	}
	else if (value.length < length) {
	    byte[] padValue = new byte[length];
	    System.arraycopy(value, 0, padValue, 0, value.length);
	    int residueLength = length - value.length;
	    int nextIndex = value.length;
	    byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
	    while (residueLength >= 100) {
		System.arraycopy(blanks, 0, padValue, nextIndex, 100);
		residueLength -= 100;
		nextIndex += 100;
	    }
	    if (residueLength > 0)
		System.arraycopy(blanks, 0, padValue, nextIndex, residueLength);
	    value = padValue;
	}
	
	this.value = value;
        
        // Dropping the string cache makes getValueAsString decode the new bytes.
        valueAsString = null;
    }

    /**
     * Stores the string, truncated or blank-padded to the item length.
     */
    public void setValue(String value)
    {
        // A null argument fails here with NullPointerException.
        int stringValueLength = value.length();
        
	if (stringValueLength > length) {
	    valueAsString = value.substring(0, length);
        }
	else if (stringValueLength < length) {
	    StringBuilder padValue = new StringBuilder(length);
	    padValue.append(value);
	    int residueLength = length - stringValueLength;
	    String fifty = "                                                  ";
	    // For example, length 120 and a 10-char value leave 110: two 50-space appends, then a
	    // 10-space substring.
	    while (residueLength >= 50) {
		padValue.append(fifty);
		residueLength -= 50;
	    }
	    if (residueLength > 0)
		padValue.append(fifty.substring(0, residueLength));
	    valueAsString = padValue.toString();
	}
        else {
            valueAsString = value;
        }
        
        // Clearing the bytes makes getValue re-encode the new text.
        this.value = null;
    }
    
    public boolean hasValueAsString()
    {
        if (valueAsString != null)
            return true;
        else
            return false;
    }
    
    public abstract boolean canStoreStringFast();

    public void storeInBuffer(ByteStorage store)
    {
        // pboth and ezestring both store in the encoding
        if( (store.getEncoding() == null) && (!store.isUnicode()) ) {
	    // getValue is already exactly length bytes, so the raw path writes a full-width field.
	    store.storeBytes(getValue(), 0, length);
        }
        else {
            int startPos = store.getPosition();
            store.storeString(getValueAsString());
            // pad with blanks if bidi
            if( store.isBidi() && ((store.getPosition() - startPos) < length) ) {
                byte[] buffer = store.getBytes();
                int bearCall = store.isAscii() ? 0x20 : 0x40;
                for( int i=store.getPosition(); i<(startPos+length); ++i ) {
                    buffer[i] = (byte)bearCall;
                }
                store.setPosition(startPos+length);
            }
        }
    }

    public void loadFromBuffer(ByteStorage store, Program programRecord)
    {
	  // pboth and ezestring both load from the encoding
        if( (store.getEncoding() == null) && (!store.isUnicode()) ) {
          value = new byte[length];
          store.ensureAvailable(length);
          store.loadBytes(value, 0, length);
          valueAsString = null;
        }
        else {
          // The string path reserves two bytes per character and reads length characters, then
          // drops the byte cache.
          store.ensureAvailable(length * 2);
          valueAsString = store.loadString(length, 2);
          value = null;
        }
	// A null status of -1 is turned to 0 once data is loaded; other statuses are left unchanged.
	if (getNullStatus() == -1)
	    setNullStatus(0);
    }
    
    public int sizeInBytes()
    {
	return length;
    }
    
    public CharItem substringItem(Program programRecord, int startIndex, int endIndex)
    	throws JavartException 
    {
	// Indices are checked against the item length before the substring item is built on this item.
	JavartUtil.checkSubstringIndices(programRecord, startIndex, endIndex, length);

	return new CharSubstringItem(this, startIndex, endIndex);
    }
    
    private void readObject(ObjectInputStream ois)
	throws IOException, ClassNotFoundException
    {
	ois.defaultReadObject();
	// The signature is rebuilt from the item after the default fields are read.
	signature = JavartUtil.signatureFromItem(this);
    }
    
}
