package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * this class implements an mbchar (doublebyte) overlay item that works with a byte array
 */
public class OverlayMbcharItem extends MbcharValue implements OverlayValue {
    
    private static final long serialVersionUID = 70L;
    
    protected boolean isLeaf;
    
    /**
     * When true the bytes live in this object's own value array. When false they are read and
     * written in place in the container's buffer at offset, and stopCaching sets value to null.
     */
    private boolean cache;
    
    /**
     * the byte offset for this item in the container's buffer, used when not caching the value
     */
    protected int offset;
    
    /**
     * the byte offset for this item in a record's buffer
     */
    protected int maxBufferOffset;
    
    /**
     * This supplies the buffer for every non-cached access. setContainer can replace it, so each
     * call fetches the buffer again rather than keeping a reference.
     */
    private OverlayContainer container;
    
    /**
     * the constructor for OverlayMbcharItem. The item is always filled with blanks.
     * 
     * @param name the field name for the item
     * @param container the container that owns the item
     * @param nullStatus the null status of the item
     * @param length the number of bytes required for the item
     * @param sqlFixedLen whether this item may inherit the greater length of something else
     * @param isLeaf whether this item is a leaf item
     * @param cache whether the value is cached using this item
     * @param offset the relative offset from the beginning of the owner's data buffer (if not
     * caching the value)
     * @param maxBufferOffset the maximum relative offset from the beginning of the owner's data
     * buffer if the item is variable
     * @param signature the signature of the item
     */
    public OverlayMbcharItem(String name, OverlayContainer container, int nullStatus, int length,
                             boolean sqlFixedLen, boolean isLeaf, boolean cache, int offset,
                             int maxBufferOffset, String signature) {
        // Delegates with fillBlank true, which is what makes the item start as blanks.
        this(name, container, nullStatus, length, sqlFixedLen, isLeaf, cache, offset, maxBufferOffset,
             signature, true);
    }
    
    /**
     * the constructor for OverlayMbcharItem.
     * 
     * @param name the field name for the item
     * @param container the container that owns the item
     * @param nullStatus the null status of the item
     * @param length the number of bytes required for the item
     * @param sqlFixedLen whether this item may inherit the greater length of something else
     * @param isLeaf whether this item is a leaf item
     * @param cache whether the value is cached using this item
     * @param offset the relative offset from the beginning of the owner's data buffer (if not
     * caching the value)
     * @param maxBufferOffset the maximum relative offset from the beginning of the owner's data
     * buffer if the item is variable
     * @param signature the signature of the item
     * @param fillBlank whether the item should be blanked
     */
    public OverlayMbcharItem(String name, OverlayContainer container, int nullStatus, int length,
                             boolean sqlFixedLen, boolean isLeaf, boolean cache, int offset,
                             int maxBufferOffset, String signature, boolean fillBlank) {
        super(name, nullStatus, length, sqlFixedLen, signature);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        
        if (cache) {
            // A cached item gets its own array of length bytes, and the container buffer is not
            // touched.
            value = new byte[length];
            if (fillBlank) {
                // Blanks are copied at most 100 bytes per call from this source. A length of 250
                // gives two 100-byte copies and one of 50; a length of 0 copies nothing.
                byte[] hundredBlankBytes = Constants.HUNDRED_BLANK_BYTES;
                int spaceRemaining = length;
                int curOffset = 0;
                while (spaceRemaining >= 100) {
                    System.arraycopy(hundredBlankBytes, 0, value, curOffset, 100);
                    curOffset += 100;
                    spaceRemaining -= 100;
                }
                if (spaceRemaining > 0) {
                    System.arraycopy(hundredBlankBytes, 0, value, curOffset, spaceRemaining);
                }
            }
        }
        else if (isLeaf && fillBlank) {
            // Only a buffered leaf blanks its slice of the container buffer, from offset to offset
            // + length - 1. A buffered non-leaf writes nothing here.
            byte[] buffer = container.buffer();
            byte[] hundredBlankBytes = Constants.HUNDRED_BLANK_BYTES;
            int spaceRemaining = length;
            int curOffset = offset;
            while (spaceRemaining >= 100) {
                System.arraycopy(hundredBlankBytes, 0, buffer, curOffset, 100);
                curOffset += 100;
                spaceRemaining -= 100;
            }
            if (spaceRemaining > 0) {
                System.arraycopy(hundredBlankBytes, 0, buffer, curOffset, spaceRemaining);
            }
        }
    }
    
    /**
     * Overrides the MbcharValue method so that the value is retrieved from the buffer, if this
     * field is not caching the value
     * 
     */
    @Override
    public byte[] getValue() {
        if (cache) {
            return super.getValue();
        }
        else {
            byte[] buffer = container.buffer();
            // A fresh copy is returned, so changes the caller makes do not reach the container
            // buffer.
            byte[] returnValue = new byte[length];
            System.arraycopy(buffer, offset, returnValue, 0, length);
            return returnValue;
        }
    }
    
    /**
     * Overrides the MbcharValue method so that the value is retrieved from the buffer, if this
     * field is not caching the value
     * 
     * Here we do the conversion from bytes into a string on the fly.
     * 
     * @return the DBCS content of the item that is associated with the overlay
     * 
     */
    @Override
    public String getValueAsString() {
        if (cache) {
            return super.getValueAsString();
        }
        else {
            // Decodes length bytes at offset with DebugSupport.codepage. An unsupported code page
            // yields an empty string, not an exception.
            try {
                return new String(container.buffer(), offset, length,
                                  DebugSupport.codepage);
            }
            catch (UnsupportedEncodingException e) {
                // should never happen
                return "";
            }
        }
    }
    
    @Override
    protected void set(byte[] bytes, int startingOffset, int numBytes,
                       String insertedValueAsString, Program program) {
        if (cache) {
            super.set(bytes, startingOffset, numBytes, insertedValueAsString, program);
        }
        else {
            byte[] deliveryBuffer = container.buffer();
            // There are three cases by input size: an exact fit, shorter input padded with blanks,
            // and longer input truncated.
            if (numBytes == this.length) {
                System.arraycopy(bytes, startingOffset, deliveryBuffer, this.offset, this.length);
            }
            else if (numBytes <= this.length) {
                System.arraycopy(bytes, startingOffset, deliveryBuffer, this.offset, numBytes);
                // The pad loop tests > 100, so the last copy takes 1 to 100 bytes. A length of 230
                // with numBytes 10 pads 220 bytes as 100, 100 and 20.
                int spaceRemaining = this.length - numBytes;
                int curOffset = offset + numBytes;
                byte[] hundredSpaceBytes = Constants.HUNDRED_BLANK_BYTES;
                while (spaceRemaining > 100) {
                    System.arraycopy(hundredSpaceBytes, 0, deliveryBuffer, curOffset, 100);
                    curOffset += 100;
                    spaceRemaining -= 100;
                }
                System.arraycopy(hundredSpaceBytes, 0, deliveryBuffer, curOffset, spaceRemaining);
            }
            else // truncate!
            {
                // Longer input is cut to fit by truncate, which is given the platform's ASCII flag
                // and the program.
                truncate(bytes, startingOffset, deliveryBuffer, this.offset, Platform.IS_ASCII,
                         program);
            }
        }
    }
    
    @Override
    public boolean usesCache() {
        return cache;
    }
    
    @Override
    public boolean isLeaf() {
        return isLeaf;
    }
    
    /**
     * @param storage
     * @param program
     */
    @Override
    public void loadFromBuffer(ByteStorage storage, Program program) {
        // Cached items and Unicode storage take the inherited path. Only byte storage with a null
        // encoding is copied straight into the container buffer.
        if (cache || storage.isUnicode()) {
            super.loadFromBuffer(storage, program);
        }
        else {
            // for the byte buffer storage only!
            // note that we know that the nullStatus must be set to 0 if it is set to -1 here
            if (storage.getEncoding() == null) {
                // This is a raw copy with no conversion, after which a null status of -1 is
                // changed to 0.
                storage.ensureAvailable(length);
                storage.loadBytes(container.buffer(), offset, length);
                if (getNullStatus() == -1) {
                    setNullStatus(0);
                }
            }
            else {
                super.loadFromBuffer(storage, program);
            }
        }
    }
    
    /**
     * Handing control off to this overlay so that the use of the buffer begins
     * 
     * @param storage ByteStorage instance
     */
    @Override
    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            // The cached bytes are written at maxBufferOffset before value is cleared. After this
            // the item reads only from the buffer.
            storage.setPosition(maxBufferOffset);
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            value = null;
            valueAsString = null;
            // super.getNullStatus gives the status held in the field. Any status except -2 is
            // written high byte first into bytes offset-4 and offset-3, so -1 becomes 0xFF 0xFF.
            int nullStatus = super.getNullStatus();
            if (nullStatus != -2) {
                byte[] storageBuffer = storage.getBytes();
                storageBuffer[offset - 4] = (byte) (nullStatus >> 8);
                storageBuffer[offset - 3] = (byte) nullStatus;
            }
        }
        else {
            // A non-leaf item only moves to maxBufferOffset and keeps its cache flag.
            offset = maxBufferOffset;
        }
    }
    
    @Override
    public OverlayContainer getContainer() {
        return container;
    }
    
    @Override
    public void setContainer(OverlayContainer newContainer) {
        container = newContainer;
    }
    
    @Override
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }
    
    @Override
    public int getOffset() {
        // -1 means the item has no buffer position while caching.
        return cache ? -1 : offset;
    }
    
    /**
     * returns the NullStatus for this overlay by either returning the cached value or access into
     * the underlying buffer, if appropriate
     * 
     * @return the short indicating the NullStatus
     */
    @Override
    public int getNullStatus() {
        int nullStatus = super.getNullStatus();
        // -2 is kept only in the field and bypasses the buffer. While the field holds -2 this
        // returns -2, whatever the buffer holds. Otherwise the two bytes are read as a signed
        // short: 0xFF 0xFF gives -1, and 0x00 0x01 gives 1.
        if (cache || nullStatus == -2) {
            return nullStatus;
        }
        else {
            byte[] storageBuffer = container.buffer();
            return (short) (((storageBuffer[offset - 4] & 0xFF) << 8) | (storageBuffer[offset - 3] & 0xFF));
        }
    }
    
    /**
     * sets the NullStatus for this overlay by either caching the value or storing in the underlying
     * buffer, if appropriate
     */
    @Override
    public void setNullStatus(int newNullStatus) {
        // -2 goes to the field even for a buffered item and leaves the buffer bytes as they were.
        // Other values go to offset-4 and offset-3, high byte first.
        if (cache || newNullStatus == -2) {
            super.setNullStatus(newNullStatus);
        }
        else {
            byte[] storageBuffer = container.buffer();
            storageBuffer[offset - 4] = (byte) (newNullStatus >> 8);
            storageBuffer[offset - 3] = (byte) newNullStatus;
        }
    }
    
    /**
     * Writes the default fields, followed by the item's value and, for a buffered leaf item, its
     * null status.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // The order is default fields, then the value string, then the null status int. readObject
        // reads in the same order, so the two methods must change together.
        oos.defaultWriteObject();
        
        if (maxSerialize()) {
            if (cache || isLeaf) {
                oos.writeObject(getValueAsString());
            }
            
            // readObject makes the same test after reading its default fields, so the int is read
            // exactly when it was written.
            if (!cache && super.getNullStatus() != -2
                && this.isLeaf) {
                oos.writeInt(this.getNullStatus());
            }
        }
        else if (cache) {
            // Without maxSerialize only a cached item carries its value, and no null status is
            // written.
            oos.writeObject(getValueAsString());
        }
    }
    
    /**
     * Reads the default fields, followed by the item's value and, for a buffered leaf item, its
     * null status.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        
        if (maxSerialize()) {
            try {
                if (cache || isLeaf) {
                    // The string goes back through setValue with a dummy program. A
                    // JavartException surfaces as an IOException carrying only its message.
                    setValue((String) ois.readObject(), Program._dummyProgram());
                }
            }
            catch (JavartException e) {
                throw new IOException(e.getMessage());
            }
            
            if (!cache && super.getNullStatus() != -2
                && this.isLeaf) {
                setNullStatus(ois.readInt());
            }
        }
        else if (cache) {
            try {
                setValue((String) ois.readObject(), Program._dummyProgram());
            }
            catch (JavartException e) {
                throw new IOException(e.getMessage());
            }
        }
    }
    
    /**
     * @return 0, no references can be passed
     */
    @Override
    public int referencePassable() {
        return 0;
    }
    
    /**
     * Returns whether the item's serialization writes and reads all of the item. Defaults to true,
     * but may be overridden by subclasses.
     */
    protected boolean maxSerialize() {
        return true;
    }
}
