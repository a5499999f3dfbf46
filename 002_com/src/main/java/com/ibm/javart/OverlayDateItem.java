/*
 * Keeps a date item of an overlay record either in a cached Calendar or as eight digit bytes at
 * offset in the container's shared buffer: four for the year, two for the month and two for the
 * day. The cache flag chooses which form every accessor uses. getValue parses those digits and
 * setValue writes them back. storeInBuffer and loadFromBuffer copy the eight bytes to and from a
 * ByteStorage, switching digit bytes between ASCII and EBCDIC zone forms when the storage and the
 * platform differ. stopCaching writes a cached leaf into storage at maxBufferOffset and turns
 * caching off, after which a null status other than -2 lives in the two bytes four and three
 * before offset.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

public class OverlayDateItem extends DateValue implements OverlayValue {
    private static final long serialVersionUID = 70L;
    private OverlayContainer container;
    private boolean isLeaf;
    /**
     * When true, the value lives in the inherited cal and shadow fields and the buffer is not
     * touched; when false, container.buffer() holds it.
     */
    private boolean cache;
    /**
     * Start of this item's eight bytes in the container buffer; stopCaching replaces it with
     * maxBufferOffset.
     */
    private int offset;
    private int maxBufferOffset;

    public OverlayDateItem(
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
        // A buffer-backed leaf writes the initial Calendar at once, so the buffer holds digits
        // before any read.
        if (leaf && !cache) {
            setValue(cal);
        }
    }

    public Calendar getValue(Program program) throws JavartException {
        // In cache mode the cached Calendar is returned only while shadow is null; otherwise the
        // data format error below is reported.
        if (cache) {
            if (shadow == null) {
                return cal;
            }
        } else {
            byte[] buffer = container.buffer();

            // Each byte is a digit counted from Constants.ZERO_CHAR_BYTE, so digit bytes 0, 0, 4,
            // 2 give year 42.
            int year =
                (buffer[offset] - Constants.ZERO_CHAR_BYTE) * 1000
                    + (buffer[offset + 1] - Constants.ZERO_CHAR_BYTE) * 100
                    + (buffer[offset + 2] - Constants.ZERO_CHAR_BYTE) * 10
                    + (buffer[offset + 3] - Constants.ZERO_CHAR_BYTE);
           
            int month =
                (buffer[offset + 4] - Constants.ZERO_CHAR_BYTE) * 10
                    + (buffer[offset + 5] - Constants.ZERO_CHAR_BYTE);
           
            int day =
                (buffer[offset + 6] - Constants.ZERO_CHAR_BYTE) * 10
                    + (buffer[offset + 7] - Constants.ZERO_CHAR_BYTE);
            
            // Values outside these ranges go straight to the data format error; Calendar months
            // count from zero, hence month - 1 below.
            if (1 <= year && year <= 9999 && 1 <= month && month <= 12 && 1 <= day && day <= 31) {
                try {
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month - 1);
                    cal.set(Calendar.DAY_OF_MONTH, day);
                    return cal;
                } catch (IllegalArgumentException x) {
                    // reported as a data format error below
                }
            }
        }
        JavartUtil.throwDataFormatException(name(), program);
        return null;
    }

    public void setValue(Calendar value) {
        // The caller's Calendar object itself becomes the cached value, and in cache mode clearing
        // shadow lets getValue return it.
        cal = value;
        fixYear();
        if (cache) {
            shadow = null;
        } else {
            int year = value.get(Calendar.YEAR);
            int month = value.get(Calendar.MONTH) + 1; // January is zero, not one.
            int day = value.get(Calendar.DAY_OF_MONTH);
            byte[] buffer = container.buffer();
           
            // Year 1234 is stored as the digits 1, 2, 3 and 4, followed by two digits each for
            // month and day.
            buffer[offset    ] = (byte) (year / 1000       + Constants.ZERO_CHAR_BYTE); // Millenium
            buffer[offset + 1] = (byte) (year / 100  % 10  + Constants.ZERO_CHAR_BYTE); // Century
            buffer[offset + 2] = (byte) (year / 10   % 10  + Constants.ZERO_CHAR_BYTE); // Decade
            buffer[offset + 3] = (byte) (year        % 10  + Constants.ZERO_CHAR_BYTE); // Year
            buffer[offset + 4] = (byte) (month / 10        + Constants.ZERO_CHAR_BYTE); // Month
            buffer[offset + 5] = (byte) (month       % 10  + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 6] = (byte) (day / 10          + Constants.ZERO_CHAR_BYTE); // Day
            buffer[offset + 7] = (byte) (day         % 10  + Constants.ZERO_CHAR_BYTE);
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
            // Always eight bytes, matching the digit layout that getValue reads.
            storage.storeBytes(container.buffer(), offset, 8);
            // convert bytes to desired sign encoding, if there is one
            if (!storage.isAscii() && Platform.IS_ASCII) {
                // change ASCII sign characters to ZEBCDIC
                byte[] bytes = storage.getBytes();
                // Steps back eight from the storage position to reach the bytes just stored; OR
                // with 0xf0 turns an ASCII digit such as 0x35 into 0xF5.
                int pos = storage.getPosition() - 8;
                for (int i = 0; i < 8; i++) {
                    bytes[pos + i] |= (byte) 0xf0;
                }
            } else if (storage.isAscii() && !Platform.IS_ASCII) {
                // change ZEBCDIC sign characters to ASCII
                byte[] bytes = storage.getBytes();
                // AND with 0x3f reverses that, turning 0xF5 back into 0x35.
                int pos = storage.getPosition() - 8;
                for (int i = 0; i < 8; i++) {
                    bytes[pos + i] &= (byte) 0x3f;
                }
            }
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program) {
        if (cache) {
            super.loadFromBuffer(storage, program);
        } else {
            // Checks that eight bytes remain before copying them straight into the shared buffer,
            // where the zone conversion below happens in place.
            storage.ensureAvailable(8);
            byte[] buffer = container.buffer();
            storage.loadBytes(buffer, offset, 8);
            // convert buffer bytes from desired sign encoding, if there is one
            if (!storage.isAscii() && Platform.IS_ASCII) {
                // change ZEBCDIC sign characters to ASCII
                for (int i = 0; i < 8; i++) {
                    buffer[offset + i] &= (byte) 0x3f;
                }
            } else if (storage.isAscii() && !Platform.IS_ASCII) {
                // change ASCI sign characters to ZEBCDIC
                for (int i = 0; i < 8; i++) {
                    buffer[offset + i] |= (byte) 0xf0;
                }
            }
            // Loading data replaces a null status of -1 with 0.
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }

    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            // The cached value is written into storage at maxBufferOffset, which then becomes this
            // item's offset for the buffer form.
            storage.setPosition(maxBufferOffset);
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            shadow = null;
            // Put any non-default null status in the buffer instead of the cache.
            int status = super.getNullStatus();
            // A -2 status stays in the superclass field; any other value is copied as two
            // big-endian bytes four and three before the new offset, where getNullStatus looks for
            // it.
            if (status != -2) {
                byte[] buf = storage.getBytes();
                buf[offset -4] = (byte)(status >> 8);
                buf[offset - 3] = (byte)status;
            }
        } else {
            // A non-leaf item stores nothing itself and only adopts the new offset.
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
        // Otherwise reads a signed 16-bit status from the buffer: bytes 0xFF 0xFF give
        // (short)0xFF00, which is -256, and ORing in 255 makes -1.
        if (cache || status == -2) {
            return status;
        }
        byte[] buf = container.buffer();
        status = (short)((buf[offset -4] & 0xff) << 8); 
        status |= buf[offset - 3] & 0xff;  
       return status;
    }

    public void setNullStatus(int value) {
        // -2 goes to the superclass field, where getNullStatus finds it before reading the buffer.
        if (cache || value == -2) {
            super.setNullStatus(value);
            return;
        }
        byte[] buffer = container.buffer();
        buffer[offset -4] = (byte)(value >> 8);
        buffer[offset - 3] = (byte)value;
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // A failing getValue leaves dummyVal null, and that null is still written so readObject
        // stays in step.
        if (cache || isLeaf) {
            Calendar dummyVal = null;
            try {
                dummyVal = getValue(Program._dummyProgram());
            } catch (JavartException x) {
                // ignore
            }
            s.defaultWriteObject();
            // The Calendar follows the default fields only when shadow is null, the same test
            // readObject applies.
            if (shadow == null) {
                s.writeObject(dummyVal);
            }
        } else {
            s.defaultWriteObject();
        }
        // The buffer-held null status is written as an extra int under the same condition
        // readObject checks on the restored fields.
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            s.writeInt(getNullStatus());
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        if ((cache || isLeaf) && shadow == null) {
            Calendar value = (Calendar) s.readObject();
            // A null Calendar, written when getValue failed, leaves the restored value unchanged.
            if (value != null) {
                setValue(value);
            }
        } 
        if (!cache && super.getNullStatus() != -2 && isLeaf) {
            setNullStatus(s.readInt());
        }
    }
}
