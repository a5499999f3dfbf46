/*
 * Holds a fixed-length character value in two cached forms, a byte array in the debug codepage and
 * a String, and rebuilds whichever form is missing on demand. Each setter fills one form and
 * clears the other, and the value is fitted to the declared length. Buffer storing and loading use
 * raw bytes when the buffer has no encoding and is not Unicode. Otherwise they use string
 * conversion through the buffer.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base class for fixed-length character values.
 */
public abstract class CharValue extends Value {

    /**
     * Byte form of the value; null after a String setter until getValue rebuilds it.
     */
    protected transient byte[] value;

    /**
     * String form of the value; null after a byte setter until getValueAsString rebuilds it.
     */
    protected transient String valueAsString;

    /**
     * Declared character count; setters truncate or blank-pad to it, and it is the byte count used
     * in raw buffer I/O.
     */
    protected int length;

    /**
     * When true, toConcatString keeps trailing blanks instead of clipping them.
     */
    protected boolean sqlFixedLen;

    private static final long serialVersionUID = 70L;
    
    public CharValue(String name, int nullStatus, int length, boolean sqlFixedLen, String signature)
    {
        super(name, nullStatus, signature);
        this.length = length;
        this.sqlFixedLen = sqlFixedLen;
    }
    
    /**
     * @see Item#getEglType()
     */
    public byte getEglType()
    {
        return 2;
    }

    /**
     * @see Value#getValueType()
     */
    public int getValueType()
    {
        return 2;
    }
    
    /**
     * @see com.ibm.javart.Item#toConcatString(Program)
     */
    public String toConcatString(Program program)
    {
        // Fixed-length SQL values keep their padding, so a 10-character field holding "AB"
        // concatenates as "AB" plus eight blanks.
        if (sqlFixedLen)
        {
            // We need the full string, without clipping
            return getValueAsString();  
        }
        return program.egl__core__StrLib.clip(program, getValueAsString());
    }

    public int getLength()
    {
        return length;
    }
    
    /**
     * @see Value#getFixedStringLength()
     */
    public int getFixedStringLength() {
        return length;
    }

    public byte[] getValue()
    {
        if( value == null ) {
            try {
                // Decodes with DebugSupport.codepage; if the encoding is unsupported the value
                // stays null.
                value = valueAsString.getBytes(DebugSupport.codepage);
            } catch (UnsupportedEncodingException e) {}
        }
        
        return value;
    }
    
    public String getValueAsString()
    {
        if( valueAsString == null ) {
            try {
                valueAsString = new String(value, DebugSupport.codepage);
            } catch (UnsupportedEncodingException e) {}
        }
        
        return valueAsString;
    }

    /**
     * Sets the value from the given bytes, truncating or padding with blanks
     * to the fixed length.
     */
    public void setValue(byte value[])
    {
        // Example with length 250 and 30 input bytes: 220 blanks are needed, so the loop copies
        // 100 twice (positions 30 and 130) and the final copy adds the remaining 20 at position
        // 230. Input of exactly the declared length is stored as the caller's own array.
        if (value.length > length)
        {
            byte[] newBuffer = new byte[length];
            System.arraycopy(value, 0, newBuffer, 0, length);
            value = newBuffer;
        }
        else if (value.length < length)
        {
            byte[] newBuffer = new byte[length];
            System.arraycopy(value, 0, newBuffer, 0, value.length);
            int nextCopyLength = length - value.length;
            int posInValue = value.length;
            byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
            while (nextCopyLength > 100)
            {
                System.arraycopy(blanks, 0, newBuffer, posInValue, 100);
                posInValue += 100;
                nextCopyLength -= 100;
            }
            System.arraycopy(blanks, 0, newBuffer, posInValue, nextCopyLength);
            value = newBuffer;
        }
        
        this.value = value;
        this.valueAsString = null;
    }

    public void setValue(byte value[], int offset, int numBytes)
    {
        // A whole-length slice from offset 0 is kept by reference, not copied, so later changes to
        // the caller's array show through.
        if (offset == 0 && numBytes == length)
        {
            this.value = value;
        }
        else
        {
            if( this.value == null ) {
                this.value = new byte[length];
            }
            
            // Copies at most length bytes; a shorter slice is padded with blank bytes from
            // numBytes to the end.
            if( length <= numBytes )
            {
                System.arraycopy(value, offset, this.value, 0, length);
            }
            else
            {
                System.arraycopy(value, offset, this.value, 0, numBytes);
                JavartUtil.fillByteBufferWithBlankBytes(this.value, numBytes, length - numBytes);
            }
        }

        this.valueAsString = null;
    }
    
    /**
     * Sets the value of the item based on the value of the
     * given string.
     * 
     * @param valueAsString new value
     */
    public void setValue(String valueAsString)
    {
        int newLength = valueAsString.length();
        if (newLength > this.length)
        {
            this.valueAsString = valueAsString.substring(0, this.length);
        }
        else if (newLength < this.length)
        {
            StringBuilder stringBuilder = new StringBuilder(this.length);
            stringBuilder.append(valueAsString);
            int nextCopyLength = this.length - newLength;
            // Pads in 50-blank chunks: length 120 with a 10-character string appends 50, 50, then
            // the first 10 blanks of the literal.
            while (nextCopyLength > 50)
            {
                stringBuilder.append("                                                  ");
                nextCopyLength -= 50;
            }
            stringBuilder.append("                                                  ".substring(0, nextCopyLength));
            this.valueAsString = stringBuilder.toString();
        }
        else
        {
            this.valueAsString = valueAsString;
        }
        
        // Clears the byte form so getValue re-encodes from the new string.
        this.value = null;
    }
    
    public void setValue(String valueAsString, int direction) {
        // StringUtil.justify fits the string to length in the given direction before the normal
        // truncate-or-pad step.
        setValue(StringUtil.justify(valueAsString, direction, length));
    }
    
    public boolean hasValueAsString()
    {
        if (valueAsString != null) {
            return true;
        }
        return false;
    }
    
    public abstract boolean canStoreStringFast();
    
    public void storeInBuffer(ByteStorage buffer) {
        if (buffer.getEncoding() != null || buffer.isUnicode()) {
            int startPosition = buffer.getPosition();
            buffer.storeString(getValueAsString(), length);
        
            // In bidi mode storeString can write fewer than length bytes, so the gap is filled
            // with 0x20 for ASCII buffers or 0x40 otherwise, and the position is moved to exactly
            // startPosition + length.
            if (buffer.isBidi() && buffer.getPosition() - startPosition < length) {
                int fillChar = buffer.isAscii() ? 0x20 : 0x40;
                byte[] rawData = buffer.getBytes();
                for( int i = buffer.getPosition(); i < startPosition+length; i++) {
                    rawData[i] = (byte) fillChar;
                }
                buffer.setPosition(startPosition + length);
            }
        }
        else
        {
            // Raw path writes exactly length bytes of the byte form, which setValue already fitted
            // to length.
            buffer.storeBytes(getValue(), 0, length);
        }
    }
    
    public void loadFromBuffer(ByteStorage buffer, Program program) {
        if (buffer.getEncoding() == null && !buffer.isUnicode()) {
            value = new byte[length];
            buffer.ensureAvailable(length);
            buffer.loadBytes(value, 0, length);
            valueAsString = null;
        } else {
            // String path reserves two bytes per character before reading length characters.
            buffer.ensureAvailable(length * 2);
            valueAsString = buffer.loadString(length, 2);
            value = null;
        }
        // A successful load turns null status -1 into 0; other statuses are left unchanged.
        if( this.getNullStatus() == -1 ) {
            setNullStatus(0);
        }
    }
    
    /**
     * @see Value#sizeInBytes()
     */
    public int sizeInBytes()
    {
        return length;
    }
    
	public CharItem substringItem(Program program, int start, int end) throws JavartException {
    	// Checks start and end against the declared length first; the returned item is built on
    	// this value, not on a copy of it.
    	JavartUtil.checkSubstringIndices(program, start, end, length);
        return new CharSubstringItem(this, start, end);
    }
    
    /**
     * Recompute signature after de-serialization
     * @param ois an object input stream
     * @throws IOException if an I/O error occurs while reading stream header
     * @throws ClassNotFoundException if Class of a serialized object cannot be found.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Both value forms are transient, so only the fields that default deserialization restores
        // are available, and the signature is rebuilt from the item.
        signature = JavartUtil.signatureFromItem(this);
    }
}
