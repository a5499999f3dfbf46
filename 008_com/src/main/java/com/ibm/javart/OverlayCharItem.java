package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Elementary item of type CHAR put in an Overlay container.
 */
public class OverlayCharItem extends CharValue implements OverlayValue {
    
    /**
     * Holds a CHAR of length bytes either in the inherited cache fields or in the container's
     * shared buffer from offset. A non-cached item keeps its null status at offset-4 and offset-3.
     */
    private static final long serialVersionUID = 70L;
    
    protected boolean isLeaf;
    protected boolean cache;
    
    private int offset;
    private int maxBufferOffset;
    private OverlayContainer container;
    
    /**
     * @see OverlayCharItem#OverlayCharItem(String, OverlayContainer, int, int, boolean, boolean, boolean, int, int, String, boolean)
     */
    public OverlayCharItem(String name, OverlayContainer container, int level, int length, boolean offsetIsOdd,
                           boolean isLeaf, boolean cache, int offset, int maxOffset, String alias) {
        // Blank initialization is on by default.
        this(name, container, level, length, offsetIsOdd, isLeaf, cache, offset, maxOffset, alias, true);
    }
    
    /**
     * @param name item name
     * @param container the container in which this item resides
     * @param level item level
     * @param length the number of bytes in the item
     * @param offsetIsOdd passed on to CharValue
     * @param isLeaf true if this item is a leaf in the overlay
     * @param cache true if this item's value should be kept in a cache field
     * @param offset this item's offset within the container's buffer
     * @param maxOffset this item's offset in the max-sized buffer
     * @param alias alias name, or null
     * @param initialize true to fill a non-cached leaf item with blanks
     */
    public OverlayCharItem(String name, OverlayContainer container, int level, int length, boolean offsetIsOdd,
                           boolean isLeaf, boolean cache, int offset, int maxOffset, String alias, boolean initialize) {
        super(name, level, length, offsetIsOdd, alias);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxOffset;
        // Blank-fills in chunks of at most 100 bytes from HUNDRED_BLANK_BYTES: length 250 copies
        // 100, 100, then 50.
        if (cache) {
            value = new byte[length];
            byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
            int remainingLength = length;
            int to = 0;
            while (remainingLength >= 100) {
                System.arraycopy(blanks, 0, value, to, 100);
                to += 100;
                remainingLength -= 100;
            }
            if (remainingLength > 0) {
                System.arraycopy(blanks, 0, value, to, remainingLength);
            }
        } else if (isLeaf && initialize) {
            // fill the field in the container's buffer with blanks
            byte[] buffer = container.buffer();
            byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
            int remainingLength = length;
            int to = offset;
            while (remainingLength >= 100) {
                System.arraycopy(blanks, 0, buffer, to, 100);
                to += 100;
                remainingLength -= 100;
            }
            if (remainingLength > 0) {
                System.arraycopy(blanks, 0, buffer, to, remainingLength);
            }
        }
    }
    
    /**
     * @see com.ibm.javart.CharValue#getValue()
     */
    public byte[] getValue() {
        if (cache) {
            return super.getValue();
        }
        byte[] buffer = container.buffer();
        // Returns a fresh copy, so changing the array does not change the buffer.
        byte[] value = new byte[length];
        System.arraycopy(buffer, offset, value, 0, length);
        return value;
    }
    
    /**
     * @see com.ibm.javart.CharValue#getValueAsString()
     */
    public String getValueAsString() {
        if (cache) {
            return super.getValueAsString();
        }
        try {
            return new String(container.buffer(), offset, length, DebugSupport.codepage);
        } catch (UnsupportedEncodingException e) {
            // An unsupported codepage yields an empty string instead of an exception.
            return "";
        }
    }
    
    /**
     * @see com.ibm.javart.CharValue#setValue(byte[])
     */
    public void setValue(byte[] value) {
        if (cache) {
            super.setValue(value);
        } else {
            byte[] buffer = container.buffer();
            // Longer values are cut to length and shorter ones padded with blanks: length 10 with
            // a 4-byte value copies 4 bytes and blanks the 6 from offset+4.
            System.arraycopy(value, 0, buffer, offset, Math.min(length, value.length));
            // pad value out with blanks:
            if (value.length < length) {
                int remainingLength = length - value.length;
                int to = offset + value.length;
                byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
                while (remainingLength >= 100) {
                    System.arraycopy(blanks, 0, buffer, to, 100);
                    to += 100;
                    remainingLength -= 100;
                }
                if (remainingLength > 0) {
                    System.arraycopy(blanks, 0, buffer, to, remainingLength);
                }
            }
        }
    }
    
    /**
     * @see com.ibm.javart.CharValue#setValue(java.lang.String)
     */
    public void setValue(String value) {
        if (cache) {
            super.setValue(value);
        } else {
            try {
                // If the codepage is unsupported, the buffer is left unchanged and no error is
                // raised.
                setValue(value.getBytes(DebugSupport.codepage));
            } catch (UnsupportedEncodingException e) {}
        }
    }
    
    /**
     * @see com.ibm.javart.OverlayValue#usesCache()
     */
    public boolean usesCache() {
        return cache;
    }
    
    /**
     * @see com.ibm.javart.OverlayValue#isLeaf()
     */
    public boolean isLeaf() {
        return isLeaf;
    }
    
    /**
     * @see com.ibm.javart.CharValue#canStoreStringFast()
     */
    public boolean canStoreStringFast() {
        // Only a cached item reports fast string storage.
        return cache;
    }
    
    /**
     * @see com.ibm.javart.CharValue#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    public void loadFromBuffer(ByteStorage byteStorage, Program program) {
        if (cache) {
            super.loadFromBuffer(byteStorage, program);
        } else if (byteStorage.getEncoding() == null && !byteStorage.isUnicode()) {
            byteStorage.ensureAvailable(length);
            byteStorage.loadBytes(container.buffer(), offset, length);
            
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        } else {
            byteStorage.ensureAvailable(length * 2);
            this.setValue(byteStorage.loadString(length, 2));
            
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }
    
    /**
     * Move the value of this item into @byteStorage at its max buffer offset and stop caching it.
     */
    public void stopCaching(ByteStorage byteStorage) {
        if (isLeaf) {
            byteStorage.setPosition(maxBufferOffset);
            // The store runs before offset and cache are switched, so it still sees the item's
            // current location.
            storeInBuffer(byteStorage);
            int nullStatus = getNullStatus();
            offset = maxBufferOffset;
            cache = false;
            
            // the cached values are no longer used:
            value = null;
            valueAsString = null;
            
            // store the null status, to handle the scenario in which there is an overlay redefine
            if (nullStatus != -2) {
                byte[] buffer = byteStorage.getBytes();
                buffer[offset - 4] = (byte) (nullStatus >> 8);
                buffer[offset - 3] = (byte) nullStatus;
            }
        } else {
            offset = maxBufferOffset;
        }
    }
    
    /**
     * Return the container in which this item appears.
     */
    public OverlayContainer getContainer() {
        return container;
    }
    
    /**
     * Set the container in which this item appears.
     */
    public void setContainer(OverlayContainer record) {
        container = record;
    }
    
    /**
     * Return the offset within a container's max-sized buffer for this item.
     */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }
    
    /**
     * @see com.ibm.javart.NullValue#getNullStatus()
     */
    public int getNullStatus() {
        int nullStatus = super.getNullStatus();
        
        if (!cache && nullStatus != -2) {
            byte[] buffer = container.buffer();
            // The short cast sign-extends the high byte: bytes 0xFF 0xFF give -1.
            return ((short) ((buffer[offset - 4] & 0xFF) << 8)) | (buffer[offset - 3] & 0xFF);
        }
        return nullStatus;
    }
    
    /**
     * @see com.ibm.javart.NullValue#setNullStatus(int)
     */
    public void setNullStatus(int nullStatus) {
        // -2 always goes to the superclass field, even for a buffered item, and getNullStatus
        // relies on finding it there.
        if (!cache && nullStatus != -2) {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte) (nullStatus >> 8);
            buffer[offset - 3] = (byte) nullStatus;
        } else {
            super.setNullStatus(nullStatus);
        }
    }
    
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        if (cache || isLeaf) {
            // The value travels as a decoded String and is re-encoded on read, so both ends depend
            // on DebugSupport.codepage.
            outputStream.writeObject(getValueAsString());
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            outputStream.writeInt(getNullStatus());
        }
    }
    
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        if (cache || isLeaf) {
            restoreSerializedValue((String) inputStream.readObject());
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            setNullStatus(inputStream.readInt());
        }
    }
    
    /**
     * Subclasses may override this to restore the string another way; by default it is re-encoded
     * through setValue.
     */
    protected void restoreSerializedValue(String value) {
        setValue(value);
    }
}
