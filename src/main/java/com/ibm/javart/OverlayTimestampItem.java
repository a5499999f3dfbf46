/*
 * Holds a timestamp item either as cached TimestampData or as length encoded bytes at offset in
 * its OverlayContainer's buffer, and the cache flag picks which. Buffer reads position the
 * container's byte storage at offset and decode through the inherited loadValue. Buffer writes
 * update data and encode it back through the inherited two-argument storeInBuffer. ByteStorage
 * transfers copy length bytes and flip their high bits between ASCII and non-ASCII settings. The
 * null status lives at offset-4 and offset-3 unless it is -2.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * Runtime access form of a timestamp item.
 */
public class OverlayTimestampItem extends TimestampValue implements OverlayValue {

    private static final long serialVersionUID = 70L;

    protected boolean isLeaf;
    private boolean cache;
    protected int offset;
    protected int maxBufferOffset;
    private OverlayContainer container;

    public OverlayTimestampItem(
        String name,
        OverlayContainer container,
        int nullStatus,
        int startCode,
        int endCode,
        int length,
        String pattern,
        boolean isLeaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String signature) {
        this(
            name,
            container,
            nullStatus,
            startCode,
            endCode,
            length,
            pattern,
            isLeaf,
            cache,
            offset,
            maxBufferOffset,
            signature,
            true);
    }

    public OverlayTimestampItem(
        String name,
        OverlayContainer container,
        int nullStatus,
        int startCode,
        int endCode,
        int length,
        String pattern,
        boolean isLeaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String signature,
        boolean initialize) {
        super(
            name,
            nullStatus,
            startCode,
            endCode,
            length,
            pattern,
            signature);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        // Buffered leaves write the data set up by the superclass constructor into the buffer;
        // with initialize false the bytes are left alone.
        if (!cache && isLeaf && initialize) {
            // cache is already assigned, so setValue takes the buffer branch here.
            setValue(data.calendar, data.microseconds);
        }
    }

    /**
     * Gets the value of this field.
     */
    public TimestampData getValue(Program program) throws JavartException {
        if (cache) {
            if (shadow == null) {
                return data;
            } else {
                // a non-null shadow means the field holds invalid data
                JavartUtil.throwDataFormatException(this.name(), program);
                return null;
            }
        } else {
            // Decodes from the buffer on every call, overwriting data; a non-null shadow
            // afterwards signals bad bytes.
            container.byteStorage().setPosition(offset);
            loadValue(container.byteStorage());
            if (shadow == null) {
                return data;
            } else {
                // a non-null shadow means the field holds invalid data
                shadow = null;
                JavartUtil.throwDataFormatException(this.name(), program);
                return null;
            }
        }
    }

    /**
     * Sets the value of this field.
     */
    public void setValue(Calendar calendar, int microseconds) {
        if (cache) {
            super.setValue(calendar, microseconds);
        } else {
            // data is updated first because the encoder below reads from it.
            data.calendar = calendar;
            data.microseconds = microseconds;

            container.byteStorage().setPosition(offset);
            storeInBuffer(container.byteStorage(), data);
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
            super.storeInBuffer(storage);
        } else {
            // Copies length bytes; the storage position then sits just past them, so the loops
            // step back length bytes to adjust them.
            storage.storeBytes(container.buffer(), offset, length);
            // Storage not ASCII while the platform is: OR-ing 0xF0 turns 0x35 into 0xF5; the
            // opposite case masks with 0x3F, turning 0xF5 back into 0x35.
            if (!storage.isAscii() && Platform.IS_ASCII) {
                byte[] buf = storage.getBytes();
                int start = storage.getPosition() - length;
                for (int i = 0; i < length; i++) {
                    buf[start + i] |= 0xF0;
                }
            } else if (storage.isAscii() && !Platform.IS_ASCII) {
                byte[] buf = storage.getBytes();
                int start = storage.getPosition() - length;
                for (int i = 0; i < length; i++) {
                    buf[start + i] &= 0x3F;
                }
            }
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program) {
        if (cache) {
            super.loadFromBuffer(storage, program);
        } else {
            byte[] buffer = container.buffer();
            // length bytes must be readable before they are copied into the container buffer.
            storage.ensureAvailable(length);
            storage.loadBytes(buffer, offset, length);
            // These conversions undo the ones in storeInBuffer for digit bytes.
            if (!storage.isAscii() && Platform.IS_ASCII) {
                for (int i = 0; i < length; i++) {
                    buffer[offset + i] &= 0x3F;
                }
            } else if (storage.isAscii() && !Platform.IS_ASCII) {
                for (int i = 0; i < length; i++) {
                    buffer[offset + i] |= 0xF0;
                }
            }
            // A -1 null status becomes 0 after a buffered load.
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }

    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            storage.setPosition(maxBufferOffset);
            // Called while cache is still true, so the superclass writes the cached data into
            // storage at maxBufferOffset before the switch to buffer mode.
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            shadow = null;
            int nullStatus = super.getNullStatus();
            // -2 stays in the superclass; any other status is written big-endian at offset-4 and
            // offset-3.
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
        // Cached items and status -2 use the superclass value; buffered items read the bytes
        // before the value.
        if (cache || nullStatus == -2) {
            return nullStatus;
        }
        byte[] buffer = container.buffer();
        return (short) ((buffer[offset - 4] & 0xFF) << 8)
            | (buffer[offset - 3] & 0xFF);
    }

    /** {@inheritDoc} */
    public void setNullStatus(int nullStatus) {
        // -2 always goes to the superclass, so getNullStatus stops reading the buffer afterwards.
        if (cache || nullStatus == -2) {
            super.setNullStatus(nullStatus);
            return;
        }
        byte[] buffer = container.buffer();
        buffer[offset - 4] = (byte) (nullStatus >> 8);
        buffer[offset - 3] = (byte) nullStatus;
    }

    /**
     * Writes the state of the object to an output stream. For cached or leaf items the
     * timestamp data is written after the default fields unless the shadow is set;
     * buffered leaf items also write their null status.
     * 
     * @param out Stream used to output data
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (maxSerialize()) {
            if (cache || isLeaf) {
                TimestampData temp = null;
                try {
                    // If decoding fails temp stays null; in buffer mode getValue has cleared
                    // shadow, so that null is written and readObject skips it.
                    temp = getValue(Program._dummyProgram());
                } catch (JavartException javaEx) {
                    // Handle silently
                }
                out.defaultWriteObject();
                if (shadow == null) {
                    out.writeObject(temp);
                }
            } else {
                out.defaultWriteObject();
            }
            // Buffered leaves with a null status other than -2 append it after the data.
            if (!cache && super.getNullStatus() != -2
                && isLeaf) {
                out.writeInt(getNullStatus());
            }
        } else {
            if (cache) {
                TimestampData temp = null;
                try {
                    temp = getValue(Program._dummyProgram());
                } catch (JavartException javaEx) {
                    // Handle silently
                }
                out.defaultWriteObject();
                if (shadow == null) {
                    out.writeObject(temp);
                }
            } else {
                // just do a default write
                out.defaultWriteObject();
            }
        }
    }

    /**
     * Reads in data from an input stream, mirroring what writeObject wrote. The
     * timestamp data is restored through setValue.
     * 
     * @param in Stream used to read in data
     */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException {
        in.defaultReadObject();
        if (maxSerialize()) {
            if (cache || isLeaf) {
                if (shadow == null) {
                    TimestampData temp = (TimestampData) in.readObject();
                    // A null written after a failed read is skipped, leaving data as
                    // defaultReadObject restored it.
                    if (temp != null) {
                        setValue(temp.calendar, temp.microseconds);
                    }
                }
            }

            if (!cache && super.getNullStatus() != -2
                && isLeaf) {
                setNullStatus(in.readInt());
            }
        } else {
            if (cache) {
                if (shadow == null) {
                    TimestampData temp = (TimestampData) in.readObject();
                    if (temp != null) {
                        setValue(temp.calendar, temp.microseconds);
                    }
                }
            }
        }
    }

    /**
     * Returns true, so the else branches run only in a subclass that returns false.
     */
    protected boolean maxSerialize() {
        return true;
    }

    public int referencePassable() {
        return 0;
    }
}
