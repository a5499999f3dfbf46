/*
 * Holds a hexadecimal item of an overlay record either in the inherited value array or as
 * lengthInBytes bytes at offset in the container's shared buffer. The cache flag chooses which
 * form every accessor uses. Strings go through the inherited bytesToString and stringToBytes, and
 * short byte input is padded with zero bytes copied in chunks of up to 100 bytes. stopCaching
 * writes a cached leaf to storage at maxBufferOffset and switches it to the buffer. After that, a
 * null status other than -2 lives in the two bytes four and three before offset.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OverlayHexItem extends HexValue implements OverlayValue {
    private static final long serialVersionUID = 70L;
	private OverlayContainer container;
    private boolean isLeaf;
    private boolean cache;
    private int offset;
    private int maxBufferOffset;

    public OverlayHexItem(
        String name,
        OverlayContainer container,
        int length,
        int lengthInBytes,
        boolean leaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String defaultValueFieldName)
    {
        super(name, length, lengthInBytes, defaultValueFieldName);
        this.container = container;
        isLeaf = leaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        if (cache) {
            // A new array starts as all zero bytes, the same filler setValue pads with; the buffer
            // form is not initialised here.
            value = new byte[this.lengthInBytes];
        }
    }

    public byte[] getValue() {
        if (cache) {
            return super.getValue();
        }
        byte[] buffer = container.buffer();
        byte[] result = new byte[lengthInBytes];
        // Returns a fresh copy, so changing the result leaves the buffer as it was.
        System.arraycopy(buffer, offset, result, 0, lengthInBytes);
        return result;
    }

    public String getValueAsString() {
        if (cache) {
            return super.getValueAsString();
        }
        return bytesToString(container.buffer(), offset, lengthInBytes);
    }

    public void setValue(byte[] toValue) {
        if (cache) {
            super.setValue(toValue);
        } else {
            byte[] buffer = container.buffer();
            // Longer input is cut to lengthInBytes; shorter input is padded with zero bytes, so
            // lengthInBytes 6 with two input bytes leaves four zeros after them.
            System.arraycopy(toValue, 0, buffer, offset, Math.min(lengthInBytes, toValue.length));
            if (toValue.length >= lengthInBytes) {
                return;
            }
            int remaining = lengthInBytes - toValue.length;
            int pos = offset + toValue.length;
            // At most 100 bytes of HUNDRED_ZERO_BYTES are copied per step.
            byte[] zeroBytes = Constants.HUNDRED_ZERO_BYTES;
            while (remaining >= 100) {
                System.arraycopy(zeroBytes, 0, buffer, pos, 100);
                pos += 100;
                remaining -= 100;
            }
            if (remaining > 0) {
                System.arraycopy(zeroBytes, 0, buffer, pos, remaining);
            }
        }
    }

    public void setValue(String toValue, Program program) throws JavartException {
        if (cache) {
            super.setValue(toValue, program);
        } else {
            // Characters past length are dropped first, so with length 4 the text ABCDEF becomes
            // ABCD before conversion.
            if (toValue.length() > length) {
                toValue = toValue.substring(0, length);
            }    
            setValue(stringToBytes(toValue, program));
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
            super.storeInBuffer(storage);
        } else {
            // Buffer bytes go to storage unchanged, with no encoding conversion.
            storage.storeBytes(container.buffer(), offset, lengthInBytes);
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program) {
        if (cache) {
            super.loadFromBuffer(storage, program);
        } else {
            byte[] buffer = container.buffer();
            // Checks that lengthInBytes bytes remain before copying them into the shared buffer; a
            // null status of -1 then becomes 0.
            storage.ensureAvailable(lengthInBytes);
            storage.loadBytes(buffer, offset, lengthInBytes);
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }

    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            storage.setPosition(maxBufferOffset);
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            // The cached byte and string forms are dropped, since the accessors now read the
            // buffer.
            value = null;
            valueAsString = null;
            int status = super.getNullStatus();
            // Put any non-default null status in the buffer instead of the cache.
            if (status != -2) {
                byte[] buf = storage.getBytes();
                buf[offset -4] = (byte)(status >> 8);
                buf[offset - 3] = (byte)status;
            }
        } else {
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
        // Signed 16-bit status from two buffer bytes, so 0x00 0x05 gives 5 and 0xFF 0xFF gives -1.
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
            s.writeObject(getValueAsString());
        } 
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            s.writeInt(getNullStatus());
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        if (cache || isLeaf) {
            try {
                // The string written by writeObject is converted back through setValue, and a
                // conversion failure becomes an IOException with the same message.
                setValue((String) s.readObject(), Program._dummyProgram());
            } catch (JavartException x) {
                throw new IOException(x.getMessage());
            }
        } 
        // The int is read only under the condition writeObject used, judged on the restored
        // fields.
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            setNullStatus(s.readInt());
        }
    }

}
