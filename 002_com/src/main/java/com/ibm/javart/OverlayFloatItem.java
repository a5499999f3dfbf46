/*
 * Holds a float item of an overlay record either in the transient value field or as eight
 * big-endian IEEE 754 bytes at offset in the container's shared buffer. The cache flag chooses
 * which form every accessor uses. storeInBuffer and loadFromBuffer copy those bytes directly when
 * the storage uses IEEE floats, and otherwise pass the double through storeDouble or loadDouble.
 * stopCaching writes a cached leaf to storage at maxBufferOffset and switches it to the buffer.
 * After that, a null status other than -2 lives in the two bytes four and three before offset.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OverlayFloatItem extends FloatValue implements OverlayValue {
    private static final long serialVersionUID = 70L;
	private OverlayContainer container;

    private boolean isLeaf;
    private boolean cache;
    private int offset;
    private int maxBufferOffset;
    /**
     * Cached value; because it is transient, writeObject and readObject carry it explicitly.
     */
    private transient double value;

    public OverlayFloatItem(
        String name,
        OverlayContainer container,
        int length,
        boolean leaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String defaultValueFieldName)
    {
        super(name, length, defaultValueFieldName);
        this.container = container;
        isLeaf = leaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
    }

    public double getValue() {
        if (cache) {
            return value;
        }
        byte[] buffer = container.buffer();
        // Assembles the bytes most significant first; the first byte needs no mask because its
        // sign-extended bits shift out, and bytes 3F F0 followed by six zeros give 1.0.
        return Double.longBitsToDouble(
            ((long) buffer[offset] << 56)
                | ((long) (buffer[offset + 1] & 0xff) << 48)
                | ((long) (buffer[offset + 2] & 0xff) << 40)
                | ((long) (buffer[offset + 3] & 0xff) << 32)
                | ((long) (buffer[offset + 4] & 0xff) << 24)
                | ((long) (buffer[offset + 5] & 0xff) << 16)
                | ((long) (buffer[offset + 6] & 0xff) << 8)
                | ((long) (buffer[offset + 7] & 0xff)));
    }

    public void setValue(double toValue) {
        if (cache) {
            value = toValue;
        } else {
            // Raw bits keep every NaN pattern as it is, written most significant byte first to
            // match getValue.
            long longVal = Double.doubleToRawLongBits(toValue);
            byte[] buffer = container.buffer();
            buffer[offset] = (byte) ((longVal >>> 56) & 0xff);
            buffer[offset + 1] = (byte) ((longVal >>> 48) & 0xff);
            buffer[offset + 2] = (byte) ((longVal >>> 40) & 0xff);
            buffer[offset + 3] = (byte) ((longVal >>> 32) & 0xff);
            buffer[offset + 4] = (byte) ((longVal >>> 24) & 0xff);
            buffer[offset + 5] = (byte) ((longVal >>> 16) & 0xff);
            buffer[offset + 6] = (byte) ((longVal >>> 8) & 0xff);
            buffer[offset + 7] = (byte) (longVal & 0xff);
        }
    }

    public boolean usesCache() {
        return cache;
    }

    /**
    Indicates whether this overlay item is a leaf item.
    */
    public boolean isLeaf() {
        return isLeaf;
    }

    public void storeInBuffer(ByteStorage storage) {
        if (cache) {
            storage.storeDouble(value);
        } else {
            // IEEE storage takes the buffer bytes unchanged; any other storage converts the double
            // through storeDouble.
            if (storage.isIeeeFloat()) {
                storage.storeBytes(container.buffer(), offset, 8);
            } else {
                storage.storeDouble(getValue());
            }
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program) {
        // Eight bytes are checked for in every mode, including cache mode.
        storage.ensureAvailable(8);
        if (cache) {
            value = storage.loadDouble();
        } else if (storage.isIeeeFloat()) {
            storage.loadBytes(container.buffer(), offset, 8);
        } else {
            setValue(storage.loadDouble());
        }
        // Loading data in any mode replaces a null status of -1 with 0.
        if (getNullStatus() == -1) {
            setNullStatus(0);
        }
    }

    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            storage.setPosition(maxBufferOffset);
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            // The cached double needs no clearing; a status other than -2 is copied as two
            // big-endian bytes four and three before the new offset.
            int status = super.getNullStatus();
            if (status != -2) {
                byte[] buf = storage.getBytes();
                buf[offset -4] = (byte)(status >> 8);
                buf[offset - 3] = (byte)status;
            }
        } else {
            // A non-leaf item only adopts the new offset.
            offset = maxBufferOffset;
        }
    }
    
    public OverlayContainer getContainer() {
        return container;
    }

    public void setContainer(OverlayContainer container) {
        this.container = container;
    }

    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }

    public int getNullStatus() {
        int status = super.getNullStatus();
        if (cache || status == -2) {
            return status;
        }
        byte[] buf = container.buffer();
        // Signed 16-bit status from two buffer bytes, so 0xFF 0xFF gives -1.
        status = (short)((buf[offset -4] & 0xff) << 8); 
        status |= buf[offset - 3] & 0xff;  
       return status;
    }

    public void setNullStatus(int value) {
        // -2 stays in the superclass field, where getNullStatus finds it before reading the
        // buffer.
        if (cache || value == -2) {
            super.setNullStatus(value);
            return;
        }
        byte[] buffer = container.buffer();
        buffer[offset -4] = (byte)(value >> 8);
        buffer[offset - 3] = (byte)value;
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        if (cache || isLeaf) {
            // Written for cached and leaf items, and read back by readObject under the same test.
            s.writeDouble(getValue());
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            s.writeInt(getNullStatus());
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        if (cache || isLeaf) {
            setValue(s.readDouble());
        } 
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            setNullStatus(s.readInt());
        }
    }
}
