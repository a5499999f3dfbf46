package com.ibm.javart;

import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A class representing a unicode item in an overlay structure.
 */
public class OverlayUnicodeItem extends UnicodeValue implements OverlayValue {
    private static final long serialVersionUID = 70L;

    /**
     * Fifty blank characters, used to initialize cached values
     */
    private static final String FIFTY_BLANKS = "          " + "          " + "          " + "          "
            + "          ";

    /**
     * The offset of this overlay item into the overlay structure's buffer
     */
    protected int offset;
    
    /**
     * An offset of this overlay structure beyond the maximum offset of this structure containing
     * variables - all storage from this offset for a certain length should be reserved for this
     * item when flushing
     */
    protected int maxBufferOffset;
    
    protected boolean isLeaf;
    
    private boolean cache;
    private OverlayContainer container;
    
    /**
     * Creates a new OverlayUnicodeItem whose value starts out as blanks
     */
    public OverlayUnicodeItem(String name, OverlayContainer container, int nullStatus, int length, 
            boolean sqlFixedLen, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, 
            String signature) {
        this(name, container, nullStatus, length, sqlFixedLen, isLeaf, cache, offset, maxBufferOffset, 
                signature, true);
    }
    
    /**
     * Creates a new OverlayUnicodeItem
     */
    public OverlayUnicodeItem(String name, OverlayContainer container, int nullStatus, int length, 
            boolean sqlFixedLen, boolean isLeaf, boolean cache, int offset,
            int maxBufferOffset, String signature, boolean hasBeenSetUp) {
        super(name, nullStatus, length, sqlFixedLen, signature);
        
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        
        if (cache) {
            if (hasBeenSetUp) {
                // Builds length blanks from fifty-char pieces; e.g. length 120 gives 50, then 50
                // in the loop, then a 20-char substring.
                if (length > 50) {
                    StringBuilder sb = new StringBuilder(length);
                    sb.append(FIFTY_BLANKS);
                    int chars = length - 50;
                    while (chars >= 50) {
                        sb.append(FIFTY_BLANKS);
                        chars -= 50;
                    }
                    if (chars > 0) {
                        sb.append(FIFTY_BLANKS.substring(0, chars));
                    }
                    this.value = sb.toString();
                }
                else {
                    this.value = FIFTY_BLANKS.substring(0, length);
                }
            }
            else {
                // A value that has not been set up starts as length NUL chars instead of blanks.
                this.value = new String(new char[length]);
            }
        }
        else if (isLeaf && hasBeenSetUp) {
            //If not caching, fill the leaf element of the buffer with blanks
            int realLength = length * 2;
            int blankLength = realLength;
            byte[] buffer = container.buffer();
            byte[] fifty = Constants.FIFTY_UNICODE_BLANK_BYTES;
            int thisOffset = offset;
            
            // Blanks are copied in 100-byte chunks, so the constant array must hold at least 100
            // bytes. The loop stops above 100 rather than at 0, so the last copy covers 1 to 100
            // bytes; e.g. length 120 is 240 bytes: two copies of 100, then one of 40.
            while (blankLength > 100) {
                System.arraycopy(fifty, 0, buffer, thisOffset, 100);
                thisOffset += 100;
                blankLength = blankLength - 100;
            }
            
            System.arraycopy(fifty, 0, buffer, thisOffset, blankLength);
        }
    }
    
    /**
     * Gets the current value of this string
     */
    public String getValue() {
        if (cache) {
            return super.getValue();
        }
        else {
            byte[] buffer = container.buffer();
            char[] valBuffer = new char[this.length];
            for (int i = 0, j = offset; i < length; i++, j+=2) {
                // Each char takes two bytes in the container buffer, high byte first; offset
                // through offset + 2*length must lie inside the buffer.
                valBuffer[i] = (char) (buffer[j] << 8);
                int second = buffer[j+1];
                // Bytes are signed, so the low byte is masked back to 0..255; e.g. 0x00 then 0xE9
                // reads as -23, is masked to 233 and gives U+00E9.
                if (second < 0) {
                    second = second & 0xff;
                }
                valBuffer[i] = (char) (valBuffer[i] | second);
            }
            return new String(valBuffer);
        }
    }
    
    /**
     * Sets the current value of this string
     */
    public void setValue(String value) {
        if (!cache) {
            byte[] buffer = container.buffer();
            int j = offset;
            int min = Math.min(this.length, value.length());
            for (int i = 0; i < min; i++, j+=2) {
                char current = value.charAt(i);
                // Stored high byte first, matching getValue.
                buffer[j] = (byte) (current >> 8);
                buffer[j + 1] = (byte) current;
            }
            
            //If the string has finished, fill the remaining leaf elements with blanks
            if (min < length) {
                int numberToFill = (length - min) * 2;
                byte[] fifty = Constants.FIFTY_UNICODE_BLANK_BYTES;
                // Same chunking as the constructor: each unfilled char takes two blank bytes, e.g.
                // length 10 with a 4-char value fills 12 bytes.
                while (numberToFill > 100) {
                    System.arraycopy(fifty, 0, buffer, j, 100);
                    j += 100;
                    numberToFill = numberToFill - 100;
                }
                System.arraycopy(fifty, 0, buffer, j, numberToFill);
            }
        }
        else {
            super.setValue(value);
        }
    }
    
    public void setValue(byte[] buffer, int offset, int length) {
        if (cache) {
            setValue(new String(buffer, offset, length));
        }
        else {
            byte[] thisBuffer = container.buffer();
            if (this.length <= length) {
                System.arraycopy(buffer, offset, thisBuffer, this.offset, this.length);
            }
            else {
                System.arraycopy(buffer, offset, thisBuffer, this.offset, length);
                JavartUtil.fillByteBufferWithUnicodeBlankBytes(thisBuffer, this.offset + length, this.length - length);
            }
        }
    }
    
    /**
     * Returns whether or not this value is currently using its cache
     */
    public boolean usesCache() {
        return cache;
    }
    
    /**
     * Returns whether or not this value is (logically) the leaf item of an overlay structure that is
     * this item's container
     */
    public boolean isLeaf() {
        return isLeaf;
    }
    
    /**
     * Places this value into a ByteStorage object at the current offset of the ByteStorage,
     * advancing the ByteStorage's offset by the data's length
     */
    public void storeInBuffer(ByteStorage byteStorage) {
        if (cache) {
            super.storeInBuffer(byteStorage);
        }
        else {
            if (byteStorage.isBidi()) {
                int fullLen = length * 2;
                String timp = getValue();
                String remote = BidiConversion.toRemoteOrder(timp, byteStorage.getEncoding());
                int len = remote.length();
                
                int i = byteStorage.getPosition();
                int calculatedEnd = i + fullLen;
                
                byteStorage.ensureCapacity(calculatedEnd);
                byte[] bytes = byteStorage.getBytes();
                
                // Byte order 2 writes each char low byte first; any other order writes high byte
                // first.
                if (byteStorage.getByteOrder() != 2) {
                    for (int f = 0; f < len; f++) {
                        char neapole = remote.charAt(f);
                        bytes[i++] = (byte) (neapole >> 8);
                        bytes[i++] = (byte) neapole;
                    }
                }
                else {
                    for (int f = 0; f < len; f++) {
                        char neapole = remote.charAt(f);
                        bytes[i++] = (byte) neapole;
                        bytes[i++] = (byte) (neapole >> 8);
                    }
                }
                
                // Shorter text is padded with U+0020 spaces in the same byte order.
                if (len < length) {
                    if (byteStorage.getByteOrder() != 2) {
                        for (int x = len; x < length; x++) {
                            bytes[i++] = (byte) 0x00;
                            bytes[i++] = (byte) 0x20;
                        }
                    }
                    else {
                        for (int x = len; x < length; x++) {
                            bytes[i++] = (byte) 0x20;
                            bytes[i++] = (byte) 0x00;
                        }
                    }
                }
                
                // The position always advances by exactly length*2 bytes.
                byteStorage.setPosition(calculatedEnd);
            }
            else {
                byte[] buffer = container.buffer();
                // The container buffer is high byte first, so order 2 swaps each pair on the way
                // out; other orders copy the bytes unchanged.
                if (byteStorage.getByteOrder() == 2) {
                    int position = byteStorage.getPosition();
                    int length = this.length * 2;
                    byteStorage.ensureCapacity(position + length);
                    byte[] bytes = byteStorage.getBytes();
                    for (int i = 0; i < length; i+=2) {
                        bytes[position++] = buffer[offset + i + 1];
                        bytes[position++] = buffer[offset + i];
                    }
                    byteStorage.setPosition(position);
                }
                else {
                    byteStorage.storeBytes(buffer, offset, this.length * 2);
                }
            }
        }
    }
    
    /**
     * Places the next length storage units of this object's type from the ByteStorage buffer at
     * the current offset into this object
     */
    public void loadFromBuffer(ByteStorage byteStorage, Program program) {
        if (cache) {
            super.loadFromBuffer(byteStorage, program);
        }
        else {
            //Sanity check
            byteStorage.ensureAvailable(length * 2);
            
            if (byteStorage.isBidi()) {
                char[] timp = new char[length];
                
                int i = byteStorage.getPosition();
                byte[] bytes = byteStorage.getBytes();
                
                int low, high;
                if (byteStorage.getByteOrder() != 2) {
                    for (int f = 0; f < length; f++) {
                        high = bytes[i++];
                        if (high < 0) {
                            high = high & 0xff;
                        }
                        low = bytes[i++];
                        if (low < 0) {
                            low = low & 0xff;
                        }
                        
                        high = high << 8;
                        timp[f] = (char) (high | low);
                    }
                }
                else {
                    for (int f = 0; f < length; f++) {
                        low = bytes[i++];
                        if (low < 0) {
                            low = low & 0xff;
                        }
                        high = bytes[i++];
                        if (high < 0) {
                            high = high & 0xff;
                        }
                    
                        high = high << 8;
                        timp[f] = (char) (high | low);
                    }
                }
                
                byteStorage.setPosition(i);
                String newVal = new String(timp);
                // setValue writes the local-order text into the buffer, padding with blanks if it
                // is shorter.
                setValue(BidiConversion.toLocalOrder(newVal, byteStorage.getEncoding()));
                if (getNullStatus() == -1) {
                    setNullStatus(0);
                }
            }
            else {
                byte[] buffer = container.buffer();
                // Mirror of storeInBuffer: order 2 input is low byte first, so each pair is
                // swapped into the buffer.
                if (byteStorage.getByteOrder() == 2) {
                    int position = byteStorage.getPosition();
                    byte[] bytes = byteStorage.getBytes();
                    for (int i = 0; i < length * 2; i+=2) {
                        buffer[i+1+offset] = bytes[position++];
                        buffer[i+offset] = bytes[position++];
                    }
                    byteStorage.setPosition(position);
                }
                else {
                    byteStorage.loadBytes(buffer, offset, length * 2);
                }
                // After a load from storage, a status of -1 becomes 0.
                if (getNullStatus() == -1) {
                    setNullStatus(0);
                }
            }
        }
    }
    
    /**
     * Stops caching for this value
     */
    public void stopCaching(ByteStorage byteStorage) {
        // A leaf is flushed at maxBufferOffset and then switches to reading and writing the
        // buffer; a non-leaf only moves its offset.
        if (isLeaf) {
            //Flush this value to the buffer
            byteStorage.setPosition(maxBufferOffset);
            // This must run while cache is still true so the cached string is written through the
            // superclass; after the switch, getValue would read the buffer instead.
            storeInBuffer(byteStorage);
            offset = maxBufferOffset;
            cache = false;
            value = null;
            
            //Set the null status to this value's actual null status
            int nullStatus = super.getNullStatus();
            // A status of -2 is always kept in the field and never written to the buffer.
            if (nullStatus != -2) {
                byte[] bytes = byteStorage.getBytes();
                // The null status is stored as a big-endian 16-bit value in the two bytes that
                // start four bytes before the data.
                bytes[offset - 4] = (byte) (nullStatus >> 8);
                bytes[offset - 3] = (byte) nullStatus;
            }
        }
        else {
            offset = maxBufferOffset;
        }
    }

    /**
     * Returns the container for this item
     */
    public OverlayContainer getContainer() {
        return container;
    }

    /**
     * Sets the container for this item
     */
    public void setContainer(OverlayContainer container) {
        this.container = container;
    }
    
    /**
     * Gets the maximum offset of a variable in this item's container
     */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }
    
    /**
     * Gets the offset of this item in its container
     */
    public int getOffset() {
        // A cached value has no place in the buffer, so -1 is returned.
        return (cache ? -1 : offset);
    }
    
    /**
     * Returns the null status of this value - the action performed upon calling this
     * method is dependent on its caching status
     */
    public int getNullStatus() {
        int nullStatus = super.getNullStatus();
        
        if (!cache && nullStatus != -2) {
            byte[] buffer = container.buffer();
            
            // Reads the two status bytes at offset-4 and offset-3, high byte first; masking undoes
            // Java's sign extension of bytes.
            int high = buffer[offset - 4];
            if (high < 0) {
                high = high & 0xff;
            }
            int low = buffer[offset - 3];
            if (low < 0) {
                low = low & 0xff;
            }
            
            high = high << 8;
            // The cast to short restores the sign, so bytes 0xFF 0xFF give -1 rather than 65535.
            return (short) (high | low);
        }
        else {
            return nullStatus;
        }
    }

    /**
     * Sets the null status of this value - the action performed upon calling this
     * method is dependent on its caching status
     */
    public void setNullStatus(int nullStatus) {
        // While caching, or for -2, the status lives in the field; otherwise it goes into the
        // buffer ahead of the data.
        if (cache || nullStatus == -2) {
            super.setNullStatus(nullStatus);
        }
        else {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte) (nullStatus >> 8);
            buffer[offset - 3] = (byte) nullStatus;
        }
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        
        // The writes here must stay in the same order and under the same conditions as the reads
        // in readObject: the value string first, then the int status.
        if (maxSerialize()) {
            /* Cached and leaf items record their value; leaf items whose null status is kept in
            the buffer record that null status as well */
            if (cache || isLeaf) {
                out.writeObject(getValue());
            }
            if (!cache && super.getNullStatus() != -2 && isLeaf) {
                out.writeInt(getNullStatus());
            }
        }
        else {
            // Maximum serialization is off - only a cached value is recorded
            if (cache) {
                out.writeObject(getValue());
            }
        }
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        
        if (maxSerialize()) {
            if (cache || isLeaf) {
                // Read and set value information
                setValue((String) in.readObject());
            }
            if (!cache && super.getNullStatus() != -2 && isLeaf) {
                setNullStatus(in.readInt());
            }
        }
        else {
            // Not serializing at max - rebuild cache variables
            if (cache) {
                value = (String) in.readObject();
            }
        }
    }
    
    // Return whether or not maximum serialization compression should be turned on.  Return value
    // should be true if subclass is intended to be ultimately serializable
    protected boolean maxSerialize() {
        return true;
    }
    
    /**
     * Returns whether or not this item may be passed by reference - this method will 
     * always return 0
     */
    public int referencePassable() {
        return 0;
    }
    
}
