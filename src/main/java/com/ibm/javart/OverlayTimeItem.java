/*
 * Holds a time-of-day item either as cached milliseconds or as six digit bytes HHMMSS at offset in
 * its OverlayContainer's buffer, and the cache flag picks which. Buffer reads parse the digits
 * onto a Calendar and return its milliseconds. Buffer writes shift millis into the default time
 * zone and split it into hours, minutes and seconds. ByteStorage transfers copy the six bytes and
 * adjust their high bits when storage and platform differ in their ASCII setting, while
 * stopCaching moves a leaf into buffer mode at maxBufferOffset.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * Runtime access form of a time item.
 */
public class OverlayTimeItem extends TimeValue implements OverlayValue {

    private static final long serialVersionUID = 70L;

    protected boolean isLeaf;
    private boolean cache;
    protected int offset;
    protected int maxBufferOffset;
    private OverlayContainer container;

    public OverlayTimeItem(
        String name,
        OverlayContainer container,
        int nullStatus,
        boolean isLeaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String signature) {
        this(
            name,
            container,
            nullStatus,
            isLeaf,
            cache,
            offset,
            maxBufferOffset,
            signature,
            true);
    }

    /**
     * The parameter initialize determines whether the current time should be written
     * to the buffer.
     */
    public OverlayTimeItem(
        String name,
        OverlayContainer container,
        int nullStatus,
        boolean isLeaf,
        boolean cache,
        int offset,
        int maxBufferOffset,
        String signature,
        boolean initialize) {
        super(name, nullStatus, signature);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        if (cache) {
            // Cached items start at the current time cut to whole seconds, so 1234567 ms becomes
            // 1234000.
            millis = (System.currentTimeMillis() / 1000) * 1000;
        } else {
            // Buffer-mode getValue needs cal; cached items leave it unset until stopCaching
            // creates one.
            cal = DateTimeUtil.getNewCalendar();
            if (isLeaf) {
                // With initialize false the buffer bytes are left as they are.
                if (initialize) {
                    byte[] buffer = container.buffer();
                    millis = System.currentTimeMillis();
                    int zoneOffset = DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(millis);
                    // Shifts UTC millis into local time and drops the milliseconds, giving local
                    // seconds since the epoch.
                    long localMillis = (millis + zoneOffset) / 1000;
                    // Example: 45296 local seconds give seconds 56, minutes 754, minutesComponent
                    // 34 and hours 12, so the six bytes hold the digits 1,2,3,4,5,6.
                    int seconds = (int) (localMillis % 60);
                    long minutes = localMillis / 60;
                    int minutesComponent = (int) (minutes % 60);
                    int hours = (int) ((minutes / 60) % 24);
                    // Each two-digit field is written tens first, each digit counted up from
                    // ZERO_CHAR_BYTE.
                    buffer[offset] = (byte) ((hours / 10) + Constants.ZERO_CHAR_BYTE);
                    buffer[offset + 1] = (byte) ((hours % 10) + Constants.ZERO_CHAR_BYTE);
                    buffer[offset + 2] = (byte) ((minutesComponent / 10) + Constants.ZERO_CHAR_BYTE);
                    buffer[offset + 3] = (byte) ((minutesComponent % 10) + Constants.ZERO_CHAR_BYTE);
                    buffer[offset + 4] = (byte) ((seconds / 10) + Constants.ZERO_CHAR_BYTE);
                    buffer[offset + 5] = (byte) ((seconds % 10) + Constants.ZERO_CHAR_BYTE);
                }
            }
        }
    }

    /**
     * Gets the value of this field.
     */
    public long getValue(Program program) throws JavartException {
        if (cache) {
            if (shadow == null) {
                return millis;
            } else {
                // a non-null shadow means the field holds invalid data
                JavartUtil.throwDataFormatException(this.name(), program);
                return 0L;
            }
        }

        byte[] buffer = container.buffer();
        // Each field is tens digit times 10 plus units digit, both counted from ZERO_CHAR_BYTE,
        // the reverse of setValue's encoding.
        int hours =
            (buffer[offset] - Constants.ZERO_CHAR_BYTE) * 10
                + (buffer[offset + 1] - Constants.ZERO_CHAR_BYTE);
        int minutes =
            (buffer[offset + 2] - Constants.ZERO_CHAR_BYTE) * 10
                + (buffer[offset + 3] - Constants.ZERO_CHAR_BYTE);
        int seconds =
            (buffer[offset + 4] - Constants.ZERO_CHAR_BYTE) * 10
                + (buffer[offset + 5] - Constants.ZERO_CHAR_BYTE);
        try {
            // Only the time fields are set, so the year, month and day already held by cal carry
            // into the result.
            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, minutes);
            cal.set(Calendar.SECOND, seconds);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        } catch (Exception ex) {
            JavartUtil.throwDataFormatException(this.name(), program);
            return 0L;
        }
    }

    /**
     * Sets the value of this field.
     */
    public void setValue(long millis) {
        if (cache) {
            this.millis = millis;
            // Storing a value clears shadow, so cached reads succeed again.
            shadow = null;
        } else {
            byte[] buffer = container.buffer();
            // Same local-time split as the constructor; the modulo 24 on hours discards the date
            // part of millis.
            long localMillis = (millis + DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(millis)) / 1000;
            int seconds = (int) (localMillis % 60);
            long minutes = localMillis / 60;
            int minutesComponent = (int) (minutes % 60);
            int hours = (int) ((minutes / 60) % 24);
            buffer[offset] = (byte) ((hours / 10) + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 1] = (byte) ((hours % 10) + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 2] = (byte) ((minutesComponent / 10) + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 3] = (byte) ((minutesComponent % 10) + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 4] = (byte) ((seconds / 10) + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 5] = (byte) ((seconds % 10) + Constants.ZERO_CHAR_BYTE);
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
            // Copies the six bytes and leaves the storage position just past them, which the loops
            // below rely on when they step back six.
            storage.storeBytes(container.buffer(), offset, 6);
            // Storage not ASCII while the platform is: OR-ing 0xF0 turns a digit byte such as 0x35
            // into 0xF5; the opposite case masks with 0x3F, turning 0xF5 back into 0x35.
            if (!storage.isAscii() && Platform.IS_ASCII) {
                byte[] buf = storage.getBytes();
                int start = storage.getPosition() - 6;
                for (int i = 0; i < 6; i++) {
                    buf[start + i] |= 0xF0;
                }
            } else if (storage.isAscii() && !Platform.IS_ASCII) {
                byte[] buf = storage.getBytes();
                int start = storage.getPosition() - 6;
                for (int i = 0; i < 6; i++) {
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
            // Six bytes must be readable before they are copied into the container buffer.
            storage.ensureAvailable(6);
            storage.loadBytes(buffer, offset, 6);
            // These conversions undo the ones in storeInBuffer, so a digit byte sent through a
            // storage with the other ASCII setting comes back unchanged.
            if (!storage.isAscii() && Platform.IS_ASCII) {
                for (int i = 0; i < 6; i++) {
                    buffer[offset + i] &= 0x3F;
                }
            } else if (storage.isAscii() && !Platform.IS_ASCII) {
                for (int i = 0; i < 6; i++) {
                    buffer[offset + i] |= 0xF0;
                }
            }
            // Only the buffered branch turns a -1 null status into 0 here.
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }

    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            storage.setPosition(maxBufferOffset);
            // Called while cache is still true, so the superclass storeInBuffer writes the cached
            // value into storage at maxBufferOffset.
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            // Clearing shadow, and creating cal when the constructor skipped it, lets buffer-mode
            // getValue work after the switch.
            shadow = null;
            if (cal == null) {
                cal = DateTimeUtil.getNewCalendar();
            }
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
        // Cached items and status -2 use the superclass value; buffered items read the two bytes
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
     * millis value is written after the default fields unless the shadow is set; buffered
     * leaf items also write their null status.
     * 
     * @param out Stream used to output data
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // getValue runs before defaultWriteObject; if it throws, temp stays 0 and 0 is written.
        if (maxSerialize()) {
            if (cache || isLeaf) {
                long temp = 0;
                try {
                    temp = getValue(Program._dummyProgram());
                } catch (JavartException javaEx) {
                    // Handle silently
                }
                out.defaultWriteObject();
                // With shadow set no long is written, and readObject makes the same shadow test
                // after defaultReadObject, so the reads stay in step with the writes.
                if (shadow == null) {
                    out.writeLong(temp);
                }
            } else {
                out.defaultWriteObject();
            }
            // Buffered leaves with a null status other than -2 append it after the value.
            if (!cache && super.getNullStatus() != -2
                && isLeaf) {
                out.writeInt(getNullStatus());
            }
        } else {
            if (cache) {
                long temp = 0;
                try {
                    temp = getValue(Program._dummyProgram());
                } catch (JavartException javaEx) {
                    // Handle silently
                }
                out.defaultWriteObject();
                if (shadow == null) {
                    out.writeLong(temp);
                }
            } else {
                // just do a default write
                out.defaultWriteObject();
            }
        }
    }

    /**
     * Reads in data from an input stream, mirroring what writeObject wrote. The millis
     * value is restored through setValue.
     * 
     * @param in Stream used to read in data
     */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException {
        in.defaultReadObject();
        if (maxSerialize()) {
            if (cache || isLeaf) {
                if (shadow == null) {
                    // In buffer mode setValue re-encodes the long as six digit bytes in the buffer
                    // of the container that defaultReadObject restored.
                    setValue(in.readLong());
                }
            }

            if (!cache && super.getNullStatus() != -2
                && isLeaf) {
                setNullStatus(in.readInt());
            }
        } else {
            if (cache) {
                if (shadow == null) {
                    setValue(in.readLong());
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
