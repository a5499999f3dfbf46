package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Elementary item of type BOOLEAN put in an Overlay container.
 */
public class OverlayBooleanItem extends BooleanValue implements OverlayValue {
    
    /**
     * Holds a BOOLEAN either in its own field (cache true) or as one byte at offset in the
     * container's shared buffer. A non-cached item keeps its null status in the two bytes at
     * offset-4 and offset-3, so such an offset must be at least 4.
     */
    private static final long serialVersionUID = 70L;
    
    private boolean isLeaf;
    private boolean cache;
    
    /**
     * Transient because writeObject writes the value itself through getValue, which covers both
     * cached and buffered items.
     */
    private transient boolean value;
    
    private int offset;
    private int maxBufferOffset;
    private OverlayContainer container;
    
    /**
     * @param name item name
     * @param container the container in which this item resides
     * @param level item level
     * @param isLeaf true if this item is a leaf in the overlay
     * @param cache true if this item's value should be kept in a cache field
     * @param offset this item's offset within the container's buffer
     * @param maxOffset this item's offset in the max-sized buffer
     * @param alias alias name, or null
     */
    public OverlayBooleanItem(String name, OverlayContainer container, int level, boolean isLeaf, boolean cache, int offset, int maxOffset, String alias) {
        super(name, level, alias);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxOffset;
    }
    
    /**
     * @see com.ibm.javart.BooleanValue#getValue()
     */
    public boolean getValue() {
        if (cache) {
            return value;
        }
        // Any nonzero byte reads as true, while setValue only ever writes 0 or 1.
        return (container.buffer()[offset] != 0);
    }
    
    /**
     * @see com.ibm.javart.BooleanValue#setValue(boolean)
     */
    public void setValue(boolean value) {
        if (cache) {
            this.value = value;
        } else {
            container.buffer()[offset] = (byte) (value ? 1 : 0);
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
     * @see com.ibm.javart.Storage#storeInBuffer(com.ibm.javart.ByteStorage)
     */
    public void storeInBuffer(ByteStorage byteStorage) {
        if (cache) {
            byteStorage.storeByte(value ? 1 : 0);
        } else {
            byteStorage.storeByte(container.buffer()[offset]);
        }
    }
    
    /**
     * @see com.ibm.javart.Storage#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    public void loadFromBuffer(ByteStorage byteStorage, Program program) {
        byteStorage.ensureAvailable(1);
        if (cache) {
            value = byteStorage.loadByte() != 0;
        } else {
            container.buffer()[offset] = byteStorage.loadByte();
        }
        
        // A null status of -1 becomes 0 once a value has been loaded; any other status is kept.
        if (getNullStatus() == -1) {
            setNullStatus(0);
        }
    }
    
    /**
     * Move the value of this item into @byteStorage at its max buffer offset and stop caching it.
     */
    public void stopCaching(ByteStorage byteStorage) {
        if (isLeaf) {
            // The store runs while offset and cache still describe the old location, so the value
            // is read from where it lives now before the item moves to the max-sized buffer.
            byteStorage.setPosition(maxBufferOffset);
            storeInBuffer(byteStorage);
            offset = maxBufferOffset;
            cache = false;
            
            // store the null status, to handle the scenario in which there is an overlay redefine
            int nullStatus = super.getNullStatus();
            if (nullStatus != -2) {
                byte[] buffer = byteStorage.getBytes();
                // Big-endian 16 bits, the layout getNullStatus reads back: 258 is stored as bytes
                // 1 and 2.
                buffer[offset - 4] = (byte) (nullStatus >> 8);
                buffer[offset - 3] = (byte) nullStatus;
            }
        } else {
            // An item that is not a leaf has no bytes of its own to copy and only moves its
            // offset.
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
        
        // A status of -2 is only ever held in the superclass field, so that field decides whether
        // the buffer copy is used.
        if (!cache && nullStatus != -2) {
            byte[] buffer = container.buffer();
            // The short cast sign-extends the high byte: bytes 0xFF 0xFF give -256 | 255 = -1.
            return ((short) ((buffer[offset - 4] & 0xFF) << 8)) | (buffer[offset - 3] & 0xFF);
        }
        return nullStatus;
    }
    
    /**
     * @see com.ibm.javart.NullValue#setNullStatus(int)
     */
    public void setNullStatus(int nullStatus) {
        if (!cache && nullStatus != -2) {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte) (nullStatus >> 8);
            buffer[offset - 3] = (byte) nullStatus;
        } else {
            super.setNullStatus(nullStatus);
        }
    }
    
    /**
     * The extra values are written under exactly the conditions readObject tests; changing one
     * side alone puts the stream out of step.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        if (cache || isLeaf) {
            outputStream.writeBoolean(getValue());
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            outputStream.writeInt(getNullStatus());
        }
    }
    
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        if (cache || isLeaf) {
            setValue(inputStream.readBoolean());
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            setNullStatus(inputStream.readInt());
        }
    }
}
