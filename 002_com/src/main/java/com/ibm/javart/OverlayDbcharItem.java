/*
 * Holds a double-byte character item of an overlay record either in the inherited value array or
 * as lengthInBytes bytes at offset in the container's shared buffer. The cache flag chooses which
 * form every accessor uses. Unfilled space, at construction or after a short setValue, is padded
 * with double-byte blanks copied in chunks of up to 100 bytes. String conversion uses
 * DebugSupport.codepage, adding or removing shift-out and shift-in bytes on non-ASCII platforms.
 * stopCaching writes a cached leaf into storage at maxBufferOffset, after which a null status
 * other than -2 lives in the two bytes four and three before offset.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

public class OverlayDbcharItem extends DbcharValue implements OverlayValue {
    private static final long serialVersionUID = 70L;
	private OverlayContainer container;
    private boolean isLeaf;
    private boolean cache;
    private int offset;
    private int maxBufferOffset;

    public OverlayDbcharItem(
        String name,
        OverlayContainer container,
        int length,
        int lengthInBytes,
        boolean isASCII,
        boolean isLeaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String defaultValueFieldName)
    {
        super(name, length, lengthInBytes, isASCII, defaultValueFieldName);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        // Each step copies at most 100 bytes of FIFTY_DBCS_BLANK_BYTES, so lengthInBytes 250 takes
        // two full copies and then 50 bytes.
        if (cache) {
            value = new byte[this.lengthInBytes];
            byte[] isoDblByBlank = Constants.FIFTY_DBCS_BLANK_BYTES;
            int remaining = this.lengthInBytes;
            int pos = 0;
            while (remaining >= 100) {
                System.arraycopy(isoDblByBlank, 0, value, pos, 100);
                pos += 100;
                remaining -= 100;
            }
            if (remaining > 0) {
                System.arraycopy(isoDblByBlank, 0, value, pos, remaining);
            }
        } else {
            // Only a leaf item fills its part of the buffer with blanks.
            if (isLeaf) {
                // Fills this leaf's own range of the shared buffer, starting at offset rather than
                // 0.
                byte[] buffer = container.buffer();
                byte[] isoDblByBlank = Constants.FIFTY_DBCS_BLANK_BYTES;
                int remaining = this.lengthInBytes;
                int pos = offset;
                while (remaining >= 100) {
                    System.arraycopy(isoDblByBlank, 0, buffer, pos, 100);
                    pos += 100;
                    remaining -= 100;
                }
                if (remaining > 0) {
                    System.arraycopy(isoDblByBlank, 0, buffer, pos, remaining);
                }
            }
        }
    }

    public byte[] getValue() {
        if (cache) {
            return super.getValue();
        }
        byte[] buffer = container.buffer();
        // Returns a fresh copy, so changing the result leaves the buffer as it was.
        byte[] result = new byte[lengthInBytes];
        System.arraycopy(buffer, offset, result, 0, lengthInBytes);
        return result;
    }

    public String getValueAsString() {
        if (cache) {
            return super.getValueAsString();
        }
        String result = "";
        try {
            if (Platform.IS_ASCII) {
                result = new String(container.buffer(), offset, lengthInBytes, DebugSupport.codepage);
            } else {
                // Wrap the bytes in shift-out and shift-in bytes for the conversion
                // to a Java Unicode string.
                byte[] buf = new byte[lengthInBytes + 2];
                // The data starts at index 1, leaving index 0 for shift-out byte 14 and the last
                // index for shift-in byte 15.
                System.arraycopy(container.buffer(), offset, buf, 1, lengthInBytes);
                buf[0] = 14;
                buf[lengthInBytes +1] = 15;
                String tmp = new String(buf, DebugSupport.codepage);
                // When decoding yields exactly two more characters than length, the first and last
                // are dropped as the wrapping bytes; any other result is returned whole.
                if (tmp.length() == length + 2) {
                    result = tmp.substring(1, length + 1);
                } else {
                    result = tmp;
                }
            }
        } catch (UnsupportedEncodingException x) {
            // Not harmful - leave as empty string.
        }
        return result;
    }


    public void setValue(byte[] toValue) {
        if (cache) {
            super.setValue(toValue);
        } else {
            byte[] buffer = container.buffer();
            // Longer input is cut to lengthInBytes; shorter input is padded with double-byte
            // blanks, so lengthInBytes 10 with four input bytes leaves six blank bytes after them.
            System.arraycopy(toValue, 0, buffer, offset, Math.min(lengthInBytes, toValue.length));
            if (toValue.length >= lengthInBytes) {
                return;
            }
            int remaining = lengthInBytes - toValue.length;
            int pos = offset + toValue.length;
            byte[] isoDblByBlank = Constants.FIFTY_DBCS_BLANK_BYTES;
            while (remaining >= 100) {
                System.arraycopy(isoDblByBlank, 0, buffer, pos, 100);
                pos += 100;
                remaining -= 100;
            }
            if (remaining > 0) {
                System.arraycopy(isoDblByBlank, 0, buffer, pos, remaining);
            }
        }
    }

    public void setValue(String toValue) {
        if (cache) {
            super.setValue(toValue);
        } else {
            try {
                byte[] value = toValue.getBytes(DebugSupport.codepage);
                // EBCDIC DBCS has an extra IN and OUT character - strip it off.
                if (!Platform.IS_ASCII && value.length == toValue.length() * 2 + 2) {
                    byte[] v2 = new byte[value.length - 2];
                    System.arraycopy(value, 1, v2, 0, v2.length);
                    value = v2;
                }
                // The byte form then does the truncation and blank padding.
                setValue(value);
            } catch (UnsupportedEncodingException x) {
                // ignore
            }
        }
    }

    public boolean usesCache() {
        return cache;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public boolean canStoreStringFast() {
        return cache;
    }

    public void loadFromBuffer(ByteStorage storage, Program program) {
        if (cache) {
            super.loadFromBuffer(storage, program);
        } else if (storage.getEncoding() == null && !storage.isUnicode()) {
            storage.ensureAvailable(lengthInBytes);
            byte[] buffer = container.buffer();
            storage.loadBytes(buffer, offset, lengthInBytes);
            // Loading data replaces a null status of -1 with 0.
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        } else { //ByteStorage is unicode or has an encoding
            storage.ensureAvailable(lengthInBytes);
            setValue(storage.loadDbchar(lengthInBytes));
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
            // Put any non-default null status in the buffer instead of the cache.
            int status = super.getNullStatus();
            // A -2 status stays in the superclass field; any other value is copied as two
            // big-endian bytes four and three before the new offset.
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
        // -2 is kept in the superclass field, where getNullStatus finds it before reading the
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
            // Cached and leaf items are serialized as their string form, which readObject passes
            // back to setValue.
            s.writeObject(getValueAsString());
        } 
        // The extra int is written only under the condition readObject checks once the default
        // fields are restored.
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            s.writeInt(getNullStatus());
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        if (cache || isLeaf) {
            setValue((String) s.readObject());
        } 
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            setNullStatus(s.readInt());
        }
    }
}
