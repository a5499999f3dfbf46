package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Holds the value as bytes, as a string, or both. Each setter stores one form and nulls the other,
 * and the getters rebuild the missing form through DebugSupport.codepage.
 */
public abstract class CharValue extends Value {
	
	private static final long serialVersionUID = 70L; 
	
	/**
	 * Both forms are transient, so default serialization keeps only length and sqlFixedLen; a
	 * subclass has to write the value itself.
	 */
	protected transient byte[] value;
	protected transient String valueAsString;
    
    protected int length;
    protected boolean sqlFixedLen;
    
    public CharValue(String aName, int aNullStatus, int aLength, boolean anSqlFixedLen, String aSignature) {
        super(aName, aNullStatus, aSignature);
        
        length = aLength;
        sqlFixedLen = anSqlFixedLen;
    }
    
    public byte getEglType() {
        return 2;
    }
    
    public int getValueType() {
        return 2;
    }
    
    /**
     * Returns the value of this character item. If
     * the item is a fixed-length CHAR, trailing blanks
     * are <i>not</i> stripped off
     */
    public String toConcatString(Program aProgram) {
        // Fixed-length char items will NOT be clipped 
        // if their value are being cast to string for a concatenation
        // operation. Variable length char items will be clipped.
        if(sqlFixedLen) {
          return getValueAsString(); 
        } 
        else {
          return aProgram.egl__core__StrLib.clip(aProgram, getValueAsString());
        }
    }

    /** Returns my length as a CHAR or HEX value */
    public int getLength() {
        return length;
    }
    
    /** Returns my length as a fixed-length STRING value */
    public int getFixedStringLength() {
        return length;
    }

    /**
     * If the codepage is unsupported, the exception is swallowed and null is returned.
     */
    public byte[] getValue() {
        if(value == null) {
            try {
                value = valueAsString.getBytes(DebugSupport.codepage);
            }
            catch(UnsupportedEncodingException ex) { }
        }
        return value;
    }

    /**
     * Returns this value as a string
     */
    public String getValueAsString() {
        // As with getValue, an unsupported codepage leaves this null and returns null.
        if(valueAsString == null) {
            try {
                valueAsString = new String(value, DebugSupport.codepage);
            }
            catch(UnsupportedEncodingException ex) { }
        }
        return valueAsString;
    }

    /**
     * Sets the byte array representation, truncated or
     * blank-padded to my length
     * @param aValue an array of bytes
     */
    public void setValue(byte[] aValue) {

        byte[] valueBytes;

        // Longer input keeps only its first length bytes; for example, 7 bytes into a length of 5
        // keeps bytes 0..4.
        if(aValue.length > length) {
        	valueBytes = new byte[length];
        	System.arraycopy(aValue, 0, valueBytes, 0, length);
            aValue = valueBytes;
        }
        else
        if(aValue.length < length){
        	valueBytes = new byte[length];
        	System.arraycopy(aValue, 0, valueBytes, 0, aValue.length);
        	int numBlanks = length - aValue.length;
        	int index = aValue.length;
        	byte[] blanks = HUNDRED_BLANK_BYTES;
        	// Pads in chunks of up to 100 from HUNDRED_BLANK_BYTES. For example, length 250 with
        	// 20 input bytes needs 230 blanks: two chunks of 100, then 30.
        	while(numBlanks >= 100){
        	    System.arraycopy(blanks, 0, valueBytes, index, 100);
        	    index += 100;
        		numBlanks -= 100;
        	}
        	if(numBlanks > 0) {
        		System.arraycopy(blanks, 0, valueBytes, index, numBlanks);
        	}
        	aValue = valueBytes;
        }
        
        // When the input already has exactly length bytes, the caller's array is kept as is, not
        // copied.
        value = aValue;
        // Clearing the string forces it to be rebuilt from the new bytes.
        valueAsString = null;
    }

    /**
     * Sets the parameter value as a string, truncated or
     * blank-padded to my length
     * @param aValue a string value
     */
    public void setValue(String aValue) {
        int nameLength = aValue.length();
        if(nameLength > length) {
        	valueAsString = aValue.substring(0, length);
        }
        else if(nameLength < length) {
        	StringBuffer busy = new StringBuffer(length);
        	busy.append(aValue);
            int i = length - nameLength;
            // Same chunking with 50 spaces. For example, length 120 with 10 chars appends 50, 50,
            // then 10.
            while(i >= 50) {
                busy.append("                                                  ");
                i -= 50;
            }
            if(i > 0) {
            	busy.append("                                                  ".substring(0, i));
            }
        	valueAsString = busy.toString();
        }
        else {
        	valueAsString = aValue;
        }
        
        // Clearing the bytes forces them to be re-encoded from the new string.
        value = null;
    }
    
    public boolean hasValueAsString(){
        if(valueAsString != null){
            return true;
        }
        else {
            return false;
        }
    }
    
    
    public abstract boolean canStoreStringFast();
    
    /** 
     * Copies this CharValue into a buffer slot.  
     * For bidi storage, a string shorter than my length 
     * is padded with blanks up to my length.  
     */
    public void storeInBuffer(ByteStorage storage) {
        
        int start = storage.getPosition();
        
        //make sure unicode or ASCII strings are stored with the correct ends of bytes
        if(storage.getEncoding() != null || storage.isUnicode()) {
            storage.storeString(getValueAsString());
            // Bidi storage is padded only when the encoded string took fewer than length bytes.
            // The pad byte is 32 for ASCII storage, otherwise 64.
            if(storage.isBidi() && (storage.getPosition() - start) < length){
                byte[] buffPart=storage.getBytes();
                int padVal = 32;
                if(storage.isAscii()) {
                    padVal=32;
                }
                else { 
                    padVal=64;
                } 
                for(int buff=storage.getPosition(); buff<start + length; buff++) {
                    buffPart[buff]=(byte) padVal;
                }
                storage.setPosition((int)(start + length));
            }
        }
        else {
            // Writes exactly length bytes, so getValue must supply at least that many.
            storage.storeBytes(getValue(), 0, length);
        }
	}
	
    /** 
     * Sets my value by copying the right number of 
     * bytes out of a buffer slot.
     */
    public void loadFromBuffer(ByteStorage storage, Program program) {
        if(storage.getEncoding() != null || storage.isUnicode()) { 
            valueAsString = storage.loadString(length, 2);                          
            value = null;
        }
        else {
            value = new byte[length];
            storage.loadBytes(value, 0, length);
            valueAsString = null;
        }
        
        // A null status of -1 becomes 0 once a value is loaded.
        if(getNullStatus() == -1) {
            setNullStatus(0);
        }
    }

    /** Returns the number of bytes used by this item when stored in a buf slot */
    public int sizeInBytes() {
        return length;
    }

    /**
     * Returns a CharSubstringItem representing the substring
     * referenced by this CharItem, after checking that
     * [aStartIndex..anEndIndex] is within [1..length].
     */
    public CharItem substringItem(Program aProgram, int aStartIndex, int anEndIndex) 
        throws JavartException {
        JavartUtil.checkSubstringIndices(aProgram, aStartIndex, anEndIndex, length);
        
        return new CharSubstringItem(this, aStartIndex, anEndIndex);
    }
    
    private void readObject(java.io.ObjectInputStream in)
    	 throws IOException, ClassNotFoundException {
    	  in.defaultReadObject();
    	
    	  // The signature is recomputed from the item after the default fields are read.
    	  signature = JavartUtil.signatureFromItem(this);
    }
}
