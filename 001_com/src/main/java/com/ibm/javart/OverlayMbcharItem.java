package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * An MBCHAR item of an overlay container.  Its value is either cached in this object or kept in the
 * container's buffer.
 */
public class OverlayMbcharItem extends MbcharValue implements OverlayValue
{
    private static final long serialVersionUID = 70L;
    /** True if this value is a leaf in the hierarchy, false otherwise. */
    private boolean isLeaf;
    /** True while this value is not backed by the buffer, until this leaf is passed to stopCaching. */
    private boolean cache;
    /** The start offset in {@link #container}.*/
    private int offset;
    /** The offset of this leaf within the full buffer. */
    private int maxBufferOffset;
    /** The container with the buffer. */
    private OverlayContainer container;

    /**
     * This constructor initializes this item and fills its value with blanks.
     */
    public OverlayMbcharItem(String name, OverlayContainer container, int length, int lengthInBytes,
        boolean isUnicodeType, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String fillChar)
    {
        super(name, length, lengthInBytes, isUnicodeType, fillChar);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;

        // A cached item fills its own value with blanks; a leaf item fills its part of the buffer.
        if (cache)
        {
            // Blanks are copied from a 100-byte source in chunks; lengthInBytes 250 takes two full
            // copies and then 50 bytes.
            value = new byte[lengthInBytes];
            byte[] blankArray = Constants.HUNDRED_BLANK_BYTES;
            // Fill with blanks in chunks of 100 bytes.
            int count = 0, total = lengthInBytes;
            while (total >= 100)
            {
                System.arraycopy(blankArray, 0, value, count, 100);
                total -= 100;
                count += 100;
            }
            // Fill the rest (less than 100 bytes).
            if (total > 0)
            {
                System.arraycopy(blankArray, 0, value, count, total);
            }
        }
        else if (isLeaf)
        {
            // Only leaves fill their bytes in the buffer; a non-leaf item that does not cache
            // leaves the buffer untouched.
            byte[] buffer = container.buffer();
            byte[] blankArray = Constants.HUNDRED_BLANK_BYTES;
            // Fill with blanks in chunks of 100 bytes...
            int total = lengthInBytes;
            int startOffset = offset;
            while (total >= 100)
            {
                System.arraycopy(blankArray, 0, buffer, startOffset, 100);
                total -= 100;
                startOffset += 100;
            }
            // and the rest (less than 100 bytes).
            if (total > 0)
            {
                System.arraycopy(blankArray, 0, buffer, startOffset, total);
            }
        }
    }

    /** 
     * Returns the bytes of this item.
     *
     * @return A copy of the bytes of this item.
     */
    public byte[] getValue()
    {
        if (cache)
            return super.getValue();
        byte[] buffer = container.buffer();
        // Buffered bytes are copied into a new array, so changing the result never changes the
        // buffer.
        byte[] tempValue = new byte[length];
        System.arraycopy(buffer, offset, tempValue, 0, length);
        return tempValue;
    }
    
    /** 
     * Returns the String representation of this object, decoded with DebugSupport#codepage when it is in the buffer.
     *
     * @return The String representation of <code>value</code>.
     */
    public String getValueAsString()
    {
        if (cache)
            return super.getValueAsString();
        String stringValue;
        try
        {
            // An unsupported code page yields an empty string rather than an exception.
            stringValue = new String(container.buffer(), offset, length, DebugSupport.codepage);
        }
        catch (UnsupportedEncodingException e)
        {
            stringValue = "";
        }
        return stringValue;
    }
    
    /**
     * Sets this value based on the given byte array.
     *
     * @param input The input value to set.  Shorter input is padded with blanks, longer input is truncated.
     */
    protected void set(byte[] input, String encoding, Program program)
    {
        if (cache)
            super.set(input, encoding, program);
        else
        {
            byte[] buffer = container.buffer();
            // Short circuit the check
            if (input.length == length)
            {
                System.arraycopy(input, 0, buffer, offset, input.length);
            }
            else if (input.length < length)
            {
                System.arraycopy(input, 0, buffer, offset, input.length);
                // How many extra characters must be filled?
                int total = length - input.length;
                // For example, length 10 and 4 input bytes pad 6 blanks starting at offset + 4.
                int blanksOffset = offset + input.length;
                
                byte[] blankArray = Constants.HUNDRED_BLANK_BYTES;
                // Fill with blanks in chunks of 100 bytes.
                int startOffset = blanksOffset;
                while (total >= 100)
                {
                    System.arraycopy(blankArray, 0, buffer, startOffset, 100);
                    total -= 100;
                    startOffset += 100;
                }
                // Fill the rest (less than 100 bytes).
                if (total > 0)
                {
                    System.arraycopy(blankArray, 0, buffer, startOffset, total);
                }
            } else {
                // Longer input is cut by truncate, which is told that the buffer uses the local
                // platform's character set.
                truncate(input, 0, buffer, offset, Platform.IS_ASCII, program);
            }
        }
    }

    /**
     * @see com.ibm.javart.OverlayValue#usesCache
     */
    public boolean usesCache()
    {
        return cache;
    }

    /**
     * @see com.ibm.javart.OverlayValue#isLeaf
     */
    public boolean isLeaf()
    {
        return isLeaf;
    }

    /**
     * @see com.ibm.javart.DataValue#loadFromBuffer
     */
    public void loadFromBuffer(ByteStorage inputBuffer, Program program)
    {
        // Unicode or encoded input needs conversion and is left to the superclass; only raw input
        // is copied straight into the buffer.
        if (cache || inputBuffer.isUnicode() || inputBuffer.getEncoding() != null)
            super.loadFromBuffer(inputBuffer, program);
        else
        {
            inputBuffer.loadBytes(container.buffer(), offset, length);
            // A null status of -1 becomes 0 once data is loaded.
            if (getNullStatus() == -1)
                setNullStatus(0);
        }
    }

    /**
     * @see com.ibm.javart.OverlayValue#stopCaching(ByteStorage)
     */
    public void stopCaching(ByteStorage container)
    {
        if (isLeaf)
        {
            // The value is stored while cache is still true, so storeInBuffer takes the cached
            // bytes. Both value and valueAsString are then dropped, so no stale copy remains.
            container.setPosition(maxBufferOffset);
            storeInBuffer(container);
            offset = maxBufferOffset;
            cache = false;
            value = null;
            valueAsString = null;
            // super is needed because getNullStatus would now read the buffer; the indicator sits
            // big-endian at offset - 4 and offset - 3.
            int nullStatus = super.getNullStatus();
            if (nullStatus != -2)
            {
                byte[] buffer = container.getBytes();
                buffer[offset - 4] = (byte)(nullStatus >> 8);
                buffer[offset - 3] = (byte)nullStatus;
            }
        }
        else
            offset = maxBufferOffset;
    }

    /**
     * @see com.ibm.javart.OverlayValue#getContainer()
     */
    public OverlayContainer getContainer()
    {
        return container;
    }

    /**
     * @see com.ibm.javart.OverlayValue#setContainer(OverlayContainer)
     */
    public void setContainer(OverlayContainer container)
    {
        this.container = container;
    }

    /**
     * @see com.ibm.javart.OverlayValue#getMaxBufferOffset
     */
    public int getMaxBufferOffset()
    {
        return maxBufferOffset;
    }

    /**
     * @see com.ibm.javart.DataValue#getNullStatus
     */
    public int getNullStatus()
    {
        int nullStatus = super.getNullStatus();
        if (cache || nullStatus == -2)
            return nullStatus;
        byte[] buffer = container.buffer();
        // The (short) cast sign-extends: bytes 0xFF 0xFF read as -1.
        return ((short)((buffer[offset - 4] & 0xff) << 8)) | (buffer[offset - 3] & 0xff);
    }

    /**
     * @see com.ibm.javart.DataValue#setNullStatus
     */
    public void setNullStatus(int status)
    {
        // -2 always stays in the superclass field and is never written to the buffer.
        if (cache || status == -2)
            super.setNullStatus(status);
        else
        {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte)(status >> 8);
            buffer[offset - 3] = (byte)status;
        }
    }

    /**
     * @see java.io.Serializable
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        // The value travels as a decoded string and is restored through setValue(String); these
        // conditions must match readObject.
        if (cache || isLeaf)
            out.writeObject(getValueAsString());
        if (!cache && super.getNullStatus() != -2 && isLeaf)
            out.writeInt(getNullStatus());
    }

    /**
     * @see java.io.Serializable
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        if (cache || isLeaf)
        {
            try
            {
                setValue((String)in.readObject(), Program._dummyProgram());
            }
            catch (JavartException e)
            {
                // readObject may throw only IOException or ClassNotFoundException, so the
                // JavartException is wrapped.
                throw new IOException(e.getMessage());
            }
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf)
            setNullStatus(in.readInt());
    }
}
