/*
 * Holds a 16-bit integer item either in a private cached field or as two big-endian bytes at
 * offset in its OverlayContainer's buffer, and the cache flag picks which. Reads, writes,
 * null-status access and serialization each branch on that flag, and getOffset reports -1 while
 * cached. stopCaching moves a leaf into a ByteStorage at maxBufferOffset and switches it to buffer
 * mode. From then on a null status other than -2 lives in the bytes four and three positions
 * before the value.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime access form of a numeric item.
 */
public class OverlaySmallintItem extends SmallintValue implements OverlayValue {

    private static final long serialVersionUID = 70L;

    protected boolean isLeaf;
    private boolean cache;
    /**
     * Used only while cache is true; because it is transient, writeObject and readObject carry it
     * explicitly.
     */
    private transient short value;
    protected int offset;
    protected int maxBufferOffset;
    private OverlayContainer container;

    public OverlaySmallintItem(
        String name,
        OverlayContainer container,
        int numElementsItem,
        boolean isLeaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String format) {
        super(name, numElementsItem, format);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
    }

    /**
     * Gets the value of this field.
     */
    public short getValue() {
        if (cache) {
            return value;
        }

        byte[] buffer = container.buffer();
        // Big-endian decode: bytes 0x12,0x34 give 0x1234 = 4660, and bytes 0xFF,0xFE give 0xFFFE,
        // which the short cast turns into -2.
        return (short) (((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF));
    }

    /**
     * Sets the value of this field.
     */
    public void setValue(short value) {
        if (cache) {
            this.value = value;
        } else {
            byte[] buffer = container.buffer();
            // High byte first, to match getValue; -2 is stored as 0xFF then 0xFE.
            buffer[offset] = (byte) (value >>> 8);
            buffer[offset + 1] = (byte) value;
        }
    }

    public boolean usesCache() {
        return cache;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void storeInBuffer(ByteStorage storage) {
        if (cache) {
            storage.storeShort(value);
        } else {
            storage.storeShort(container.buffer(), offset);
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program) {
        storage.ensureAvailable(2);
        if (cache) {
            value = storage.loadShort();
        } else {
            storage.loadShort(container.buffer(), offset);
        }
        // A -1 null status becomes 0 once a value has been loaded.
        if (getNullStatus() == -1) {
            setNullStatus(0);
        }
    }

    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            storage.setPosition(maxBufferOffset);
            // Called while cache is still true, so the cached value is what gets written; clearing
            // cache first would copy from the old buffer offset instead.
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            int nullStatus = super.getNullStatus();
            // -2 marks an item with no null bytes in the buffer; any other status is written
            // big-endian at offset-4 and offset-3, so 1 becomes 0x00,0x01.
            if (nullStatus != -2) {
                byte[] buffer = storage.getBytes();
                buffer[offset - 4] = (byte) (nullStatus >> 8);
                buffer[offset - 3] = (byte) nullStatus;
            }
        } else {
            offset = maxBufferOffset;
        }

    }

    /** {@inheritDoc} */
    public OverlayContainer getContainer() {
        return container;
    }

    /** {@inheritDoc} */
    public void setContainer(OverlayContainer container) {
        this.container = container;
    }

    /** {@inheritDoc} */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }

    /** {@inheritDoc} */
    public int getOffset() {
        return cache ? -1 : offset;
    }

    /** {@inheritDoc} */
    public int getNullStatus() {
        int nullStatus = super.getNullStatus();
        // Cached items, and items whose status is -2, keep the status in the superclass; buffered
        // items read it from the two bytes before the value.
        if (cache || nullStatus == -2) {
            return nullStatus;
        }
        byte[] buffer = container.buffer();
        return (short) ((buffer[offset - 4] & 0xFF) << 8)
            | (buffer[offset - 3] & 0xFF);
    }

    /** {@inheritDoc} */
    public void setNullStatus(int nullStatus) {
        // Passing -2 always goes to the superclass, even for a buffered item, so getNullStatus
        // stops reading the buffer afterwards.
        if (cache || nullStatus == -2) {
            super.setNullStatus(nullStatus);
            return;
        }
        byte[] buffer = container.buffer();
        buffer[offset - 4] = (byte) (nullStatus >> 8);
        buffer[offset - 3] = (byte) nullStatus;
    }

    /**
     * Writes the state of the object to an output stream, followed by the value and,
     * for buffered leaf items, the null status.
     * 
     * @param out Stream used to output data
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields go first so that readObject has cache, isLeaf and container back before
        // it reads the extra values that depend on them.
        out.defaultWriteObject();
        if (maxSerialize()) {
            if (cache || isLeaf) {
                out.writeShort(getValue());
            }
            if (!cache && super.getNullStatus() != -2
                && isLeaf) {
                out.writeInt(getNullStatus());
            }
        } else {
            if (cache) {
                out.writeShort(value);
            }
        }
    }

    /**
     * Reads in data from an input stream, mirroring what writeObject wrote.
     * 
     * @param in Stream used to read in data
     */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException {
        in.defaultReadObject();
        if (maxSerialize()) {
            if (cache || isLeaf) {
                setValue(in.readShort());
            }
            if (!cache && super.getNullStatus() != -2
                && isLeaf) {
                setNullStatus(in.readInt());
            }
        } else {
            if (cache) {
                this.value = in.readShort();
            }
        }
    }

    /**
     * Returns true here, so the else branches of writeObject and readObject run only in a subclass
     * that returns false; those branches carry only the cached value.
     */
    protected boolean maxSerialize() {
        return true;
    }

    public int referencePassable() {
        return 0;
    }
}
