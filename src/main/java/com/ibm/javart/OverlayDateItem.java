package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * Elementary item of type DATE put in an Overlay container.
 */
public class OverlayDateItem extends DateValue implements OverlayValue {
    
    /**
     * Holds a DATE either in the inherited Calendar (cache true) or as eight digit characters,
     * year, month, day, at offset in the container buffer. A non-cached item keeps its null status
     * at offset-4 and offset-3.
     */
    private static final long serialVersionUID = 70L;
    
    protected boolean isLeaf;
    private boolean cache;
    
    protected int offset;
    protected int maxBufferOffset;
    private OverlayContainer container;
    
    /**
     * @see OverlayDateItem#OverlayDateItem(String, OverlayContainer, int, boolean, boolean, int, int, String, boolean)
     */
    public OverlayDateItem(String name, OverlayContainer container, int nullStatus, boolean isLeaf, boolean cache, int offset, int maxOffset, String signature) {
        this(name, container, nullStatus, isLeaf, cache, offset, maxOffset, signature, true);
    }
    
    /**
     * @param name item name
     * @param container the container in which this item resides
     * @param nullStatus item null status
     * @param isLeaf true if this item is a leaf in the overlay
     * @param cache true if this item's value should be kept in a cache field
     * @param offset this item's offset within the container's buffer
     * @param maxOffset this item's offset in the max-sized buffer
     * @param signature item signature
     * @param initialize true to write the initial date of a non-cached leaf item into the buffer
     */
    public OverlayDateItem(String name, OverlayContainer container, int nullStatus, boolean isLeaf, boolean cache, int offset, int maxOffset, String signature, boolean initialize) {
        super(name, nullStatus, signature);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxOffset;
        // Only a non-cached leaf writes its initial Calendar into the buffer; a cached item keeps
        // it in cal.
        if (isLeaf && !cache && initialize) {
            setValue(cal);
        }
    }
    
    /**
     * @see com.ibm.javart.DateValue#getValue(Program)
     */
    public Calendar getValue(Program program) throws JavartException {
        if (cache) {
            // A cached item with shadow set falls through to the data-format exception below.
            if (shadow == null) {
                return cal;
            }
        } else {
            byte[] buffer = container.buffer();
            // Each digit is its byte minus ZERO_CHAR_BYTE: digits 0, 0, 1, 2 give year 12.
            int year  = (buffer[offset    ] - Constants.ZERO_CHAR_BYTE) * 1000 +
                        (buffer[offset + 1] - Constants.ZERO_CHAR_BYTE) *  100 +
                        (buffer[offset + 2] - Constants.ZERO_CHAR_BYTE) *   10 +
                        (buffer[offset + 3] - Constants.ZERO_CHAR_BYTE);
            int month = (buffer[offset + 4] - Constants.ZERO_CHAR_BYTE) *   10 +
                        (buffer[offset + 5] - Constants.ZERO_CHAR_BYTE);
            int day   = (buffer[offset + 6] - Constants.ZERO_CHAR_BYTE) *   10 +
                        (buffer[offset + 7] - Constants.ZERO_CHAR_BYTE);
            // Day is checked only against 31, not against the month. Values outside these ranges,
            // such as those from non-digit bytes, end in the data-format exception.
            if (1 <= year && year <= 9999 &&
                1 <= month && month <= 12 &&
                1 <= day && day <= 31) {
                // When cal is the seed object, it is cloned first so the set calls leave seed
                // unchanged.
                if (cal == seed) {
                    cal = (Calendar) cal.clone();
                }
                try {
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month - 1);
                    cal.set(Calendar.DATE, day);
                    return cal;
                } catch (IllegalArgumentException e) {}
            }
        }
        // bad data:
        JavartUtil.throwDataFormatException(name(), program);
        return null;
    }
    
    /**
     * @see com.ibm.javart.DateValue#setValue(Calendar)
     */
    public void setValue(Calendar value) {
        cal = value;
        fixYear();
        // Clearing shadow lets getValue return cal for a cached item.
        if (cache) {
            shadow = null;
        } else {
            int year  = value.get(Calendar.YEAR);
            int month = (value.get(Calendar.MONTH) + 1);
            int day   = value.get(Calendar.DATE);
            byte[] buffer = container.buffer();
            // The year must lie within 0..9999 to fit four digits: 987 is written as 0, 9, 8, 7.
            buffer[offset    ] = (byte) (year / 1000 + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 1] = (byte) (year /  100 % 10 + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 2] = (byte) (year /   10 % 10 + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 3] = (byte) (year        % 10 + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 4] = (byte) (month / 10 + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 5] = (byte) (month      % 10 + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 6] = (byte) (day / 10 + Constants.ZERO_CHAR_BYTE);
            buffer[offset + 7] = (byte) (day      % 10 + Constants.ZERO_CHAR_BYTE);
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
     * @see com.ibm.javart.DateValue#storeInBuffer(com.ibm.javart.ByteStorage)
     */
    public void storeInBuffer(ByteStorage byteStorage) {
        if (cache) {
            super.storeInBuffer(byteStorage);
        } else {
            // The eight bytes are copied first, then converted in place just behind the storage
            // position.
            byteStorage.storeBytes(container.buffer(), offset, 8);
            // platform is ASCII, storage is EBCDIC: turn the digits into EBCDIC digits
            if (!byteStorage.isAscii() && Platform.IS_ASCII){
               byte[] buffer = byteStorage.getBytes();
               int i = byteStorage.getPosition() - 8;
               for(int len = i + 8; i < len; i++) {
                   // OR 0xF0 turns an ASCII digit into the EBCDIC one: 0x35 becomes 0xF5. Only
                   // digit bytes convert correctly.
                   buffer[i] |= 0x0000000F0;
               }
            }
            // platform is EBCDIC, storage is ASCII: turn the digits into ASCII digits
            else if (byteStorage.isAscii() && !Platform.IS_ASCII) {
                byte[] buffer = byteStorage.getBytes();
                int i = byteStorage.getPosition() - 8;
                for(int len = i + 8; i < len; i++) {
                    // AND 0x3F turns an EBCDIC digit into the ASCII one: 0xF5 becomes 0x35.
                    buffer[i] &= 0x0000003F;
                }
            }
        }
    }
    
    /**
     * @see com.ibm.javart.DateValue#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    public void loadFromBuffer(ByteStorage byteStorage, Program program) {
        if (cache) {
            super.loadFromBuffer(byteStorage, program);
        } else {
            byteStorage.ensureAvailable(8);
            byte[] buffer = container.buffer();
            byteStorage.loadBytes(buffer, offset, 8);
            // platform is ASCII, storage is EBCDIC:
            if (!byteStorage.isAscii() && Platform.IS_ASCII) {
                // convert all eight bytes:
                for(int i = 0; i < 8; i++) {
                    // Converted in the container buffer so it holds digits in the platform's
                    // character set, which getValue reads with ZERO_CHAR_BYTE.
                    buffer[offset + i] &= 0x0000003F;
                }
            }
            // platform is EBCDIC, storage is ASCII:
            else if (byteStorage.isAscii() && !Platform.IS_ASCII) {
                for(int i = 0; i < 8; i++) {
                    buffer[offset + i] |= 0x0000000F0;
                }
            }
            // A null status of -1 becomes 0 once a value has been loaded.
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }
    
    /**
     * @see com.ibm.javart.OverlayValue#stopCaching(com.ibm.javart.ByteStorage)
     */
    public void stopCaching(ByteStorage byteStorage) {
        if (isLeaf) {
            byteStorage.setPosition(maxBufferOffset);
            // The store runs before offset and cache are switched, so it reads the value from its
            // current location.
            storeInBuffer(byteStorage);
            offset = maxBufferOffset;
            cache = false;
            shadow = null;
            
            // store the null status, to handle the scenario in which there is an overlay redefine
            int nullStatus = super.getNullStatus();
            if (nullStatus != -2) {
                byte[] buffer = byteStorage.getBytes();
                buffer[offset - 4] = (byte) (nullStatus >> 8);
                buffer[offset - 3] = (byte) nullStatus;
            }
        } else {
            offset = maxBufferOffset;
        }
    }
    
    /**
     * @see com.ibm.javart.OverlayValue#getContainer()
     */
    public OverlayContainer getContainer() {
        return container;
    }
    
    /**
     * @see com.ibm.javart.OverlayValue#setContainer(OverlayContainer)
     */
    public void setContainer(OverlayContainer record) {
        container = record;
    }
    
    /**
     * @see com.ibm.javart.OverlayValue#getMaxBufferOffset()
     */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }
    
    /**
     * @see com.ibm.javart.NullValue#getNullStatus()
     */
    public int getNullStatus() {
        int nullStatus = super.getNullStatus();
        
        if (!cache && nullStatus != -2) {
            byte[] buffer = container.buffer();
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
     * @see Value#getOffset()
     */
    public int getOffset() {
        return cache ? -1 : offset;
    }

    /**
     * True: the value of a leaf that is not cached is written with the item.
     * A subclass whose bytes are serialized elsewhere returns false.
     */
    protected boolean maxSerialize() {
        return true;
    }

    /**
     * @see Value#referencePassable()
     */
    public int referencePassable() {
        return 0;
    }
    
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        if (cache || isLeaf && maxSerialize()) {
            Calendar value = null;
            try {
                // The value is fetched before the default fields are written. A failed read is
                // swallowed and null is written; _dummyProgram stands in because no program is at
                // hand.
                value = getValue(Program._dummyProgram());
            } catch (JavartException e) {}
            outputStream.defaultWriteObject();
            // The Calendar is written only when shadow is null, and readObject tests shadow after
            // restoring the default fields, so both sides must keep the same condition.
            if (shadow == null) {
                outputStream.writeObject(value);
            }
        } else {
            outputStream.defaultWriteObject();
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf && maxSerialize()) {
            outputStream.writeInt(getNullStatus());
        }
    }
    
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        if (cache || isLeaf && maxSerialize()) {
            if (shadow == null) {
                Calendar value = (Calendar) inputStream.readObject();
                if (value != null) {
                    setValue(value);
                }
            }
        }
        if (!cache && super.getNullStatus() != -2 && isLeaf && maxSerialize()) {
            setNullStatus(inputStream.readInt());
        }
    }
}
