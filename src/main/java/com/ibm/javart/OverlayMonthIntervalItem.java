package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * this class implements a month interval overlay item that works with a byte array
 */
public class OverlayMonthIntervalItem extends MonthIntervalValue implements OverlayValue {
    
    private static final long serialVersionUID = 70L;
    
    protected boolean isLeaf;
    
    /**
     * When false, the value is parsed from and written to the container buffer at offset on every
     * access, as a sign byte followed by the digit characters.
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
    
    private OverlayContainer container;
    
    /**
     * the constructor for OverlayMonthIntervalItem. The item is always initialized.
     * 
     * @param name the field name for the item
     * @param container the container that owns the item
     * @param nullStatus the null status of the item
     * @param yearDigits the number of digits for the year part of the interval
     * @param monthDigits the number of digits for the month part of the interval
     * @param maxValue the maximum value of the item
     * @param isLeaf whether this item is a leaf item
     * @param cache whether the value is cached using this item
     * @param offset the relative offset from the beginning of the owner's data buffer (if not
     * caching the value)
     * @param maxBufferOffset the maximum relative offset from the beginning of the owner's data
     * buffer if the item is variable
     * @param signature the signature of the item
     */
    public OverlayMonthIntervalItem(String name, OverlayContainer container, int nullStatus,
                                    int yearDigits, int monthDigits, long maxValue,
                                    boolean isLeaf, boolean cache, int offset,
                                    int maxBufferOffset, String signature) {
        // Delegates with initialize true.
        this(name, container, nullStatus, yearDigits, monthDigits, maxValue, isLeaf, cache, offset,
             maxBufferOffset, signature, true);
    }
    
    /**
     * the constructor for OverlayMonthIntervalItem.
     * 
     * @param name the field name for the item
     * @param container the container that owns the item
     * @param nullStatus the null status of the item
     * @param yearDigits the number of digits for the year part of the interval
     * @param monthDigits the number of digits for the month part of the interval
     * @param maxValue the maximum value of the item
     * @param isLeaf whether this item is a leaf item
     * @param cache whether the value is cached using this item
     * @param offset the relative offset from the beginning of the owner's data buffer (if not
     * caching the value)
     * @param maxBufferOffset the maximum relative offset from the beginning of the owner's data
     * buffer if the item is variable
     * @param signature the signature of the item
     * @param initialize whether the item should be initialized
     */
    public OverlayMonthIntervalItem(String name, OverlayContainer container, int nullStatus,
                                    int yearDigits, int monthDigits, long maxValue,
                                    boolean isLeaf, boolean cache, int offset, int maxBufferOffset,
                                    String signature, boolean initialize) {
        super(name, nullStatus, yearDigits, monthDigits, maxValue, signature);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        
        // Only a buffered leaf is initialized: a plus byte at offset, then yearDigits +
        // monthDigits zero characters. With 4 year digits and 2 month digits that fills 7 bytes.
        if (!cache && isLeaf && initialize) {
            byte[] buffer = container.buffer();
            buffer[offset] = Constants.PLUS_BYTE;
            System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, buffer, offset + 1, yearDigits
                + monthDigits);
        }
    }
    
    /**
     * retrieves the overlay item's value as a long
     * 
     * @param program the program for this JavaSide
     * @return long containing value
     * @throws JavartException if there is a problem with the data format
     */
    @Override
    public long getValue(Program program) throws JavartException {
        if (cache) {
            // On the cached path a non-null shadow marks an invalid value, which raises a data
            // format error instead of returning months.
            if (shadow == null) {
                return months;
            }
            JavartUtil.throwDataFormatException(name(), program);
        }
        else {
            // On the buffered path the value is parsed from the container buffer again on each
            // call.
            container.byteStorage().setPosition(offset);
            loadValue(container.byteStorage());
            if (shadow == null) {
                return months;
            }
            // shadow is cleared before the error so the buffered item is not left marked invalid,
            // and the next call parses the buffer again.
            shadow = null;
            JavartUtil.throwDataFormatException(name(), program);
        }
        // reached only if throwDataFormatException returns
        return 0L;
    }
    
    /**
     * Overrides the MonthIntervalValue version of setValue by routing the value either to the cache
     * or to the field buffer. No declared exceptions.
     */
    @Override
    public void setValue(long newValue) {
        // values out of range wrap around
        if (newValue > maxValue) {
            // Out-of-range values wrap by maxValue + 1. With maxValue 99, 100 becomes 0, 120
            // becomes 20 and -100 becomes 0.
            newValue = newValue - maxValue - 1;
        }
        else if (newValue < -maxValue) {
            newValue = newValue + maxValue + 1;
        }
        
        if (cache) {
            // Assigning a number clears shadow, so the cached item is valid again.
            months = newValue;
            shadow = null;
        }
        else {
            // On the buffered path the value is written straight into the container buffer at
            // offset.
            container.byteStorage().setPosition(offset);
            storeInBuffer(container.byteStorage(), newValue);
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
     */
    @Override
    public void storeInBuffer(ByteStorage storage) {
        if (cache) {
            super.storeInBuffer(storage);
        }
        else // the leaf-storage logic
        {
            // Copies the sign and digit bytes from the container buffer at offset to the storage's
            // current position.
            int byteCount = sizeInBytes();
            int destOffset = storage.getPosition();
            // Capacity is ensured before getBytes so that the array written to is already large
            // enough.
            storage.ensureCapacity(destOffset + byteCount);
            byte[] buffer = container.buffer();
            if (storage.isAscii() != Platform.IS_ASCII) // conversion is needed
            {
                byte[] storageBuffer = storage.getBytes();
                // Any sign byte other than PLUS_BYTE is written as the storage's minus byte.
                storageBuffer[destOffset] = (buffer[offset] == Constants.PLUS_BYTE) ? storage
                    .getPlusByte() : storage.getMinusByte();
                // shifts digits between the ASCII and EBCDIC code ranges
                int conversionOffset = Platform.IS_ASCII ? -64 : 64;
                // The sign at index 0 is skipped. From ASCII, '0' is 0x30 (48), and 48 - 64 = -16,
                // which is the byte 0xF0, '0' in EBCDIC.
                for (int i = 1; i < byteCount; i++) {
                    storageBuffer[destOffset + i] = (byte) (buffer[offset + i] + conversionOffset);
                }
                // The bytes went straight into the array, so the position is moved past them by
                // hand.
                storage.setPosition(destOffset + byteCount);
            }
            else // matching internal formats use System.arraycopy()
            {
                storage.storeBytes(buffer, offset, byteCount);
            }
        }
    }
    
    /**
     * @param storage
     */
    @Override
    public void loadFromBuffer(ByteStorage storage, Program program) {
        if (cache) {
            super.loadFromBuffer(storage, program);
        }
        else // the leaf-load logic
        {
            int byteCount = sizeInBytes();
            byte[] buffer = container.buffer();
            storage.ensureAvailable(byteCount);
            if (storage.isAscii() != Platform.IS_ASCII) // conversion is needed
            {
                int initialOffset = storage.getPosition();
                byte[] storageBuffer = storage.getBytes();
                // Any sign byte other than the storage's plus byte loads as MINUS_BYTE.
                buffer[offset] =
                                 (storageBuffer[initialOffset] == storage.getPlusByte()) ? Constants.PLUS_BYTE
                                                                                        : Constants.MINUS_BYTE;
                
                // shifts digits between the ASCII and EBCDIC code ranges
                int conversionOffset = Platform.IS_ASCII ? 64 : -64;
                
                // This reverses storeInBuffer. From EBCDIC, 0xF5 is -11 as a byte, and -11 + 64 =
                // 53, which is ASCII '5'.
                for (int i = 1; i < byteCount; i++) {
                    buffer[offset + i] = (byte) (storageBuffer[initialOffset + i] + conversionOffset);
                }
                storage.setPosition(initialOffset + byteCount);
            }
            else // matching internal formats use the byte ByteStorage method loadBytes()
            {
                storage.loadBytes(buffer, offset, byteCount);
            }
            // start assuming that the item isn't null
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }
    
    @Override
    public void stopCaching(ByteStorage storage) {
        if (isLeaf) {
            // storeInBuffer runs while cache is still true, so it writes the cached months. With
            // cache false it would copy from the container buffer at the old offset instead.
            storage.setPosition(maxBufferOffset);
            storeInBuffer(storage);
            offset = maxBufferOffset;
            cache = false;
            shadow = null;
            
            // The status held in the field, unless it is -2, moves into bytes offset-4 and
            // offset-3, high byte first. -2 stays only in the field.
            int nullStatus = super.getNullStatus();
            if (nullStatus != -2) {
                byte[] storageBuffer = storage.getBytes();
                storageBuffer[offset - 4] = (byte) (nullStatus >> 8);
                storageBuffer[offset - 3] = (byte) nullStatus;
            }
        }
        else {
            // A non-leaf item just moves to maxBufferOffset and keeps its cache flag.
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
        // -2 in the field takes precedence over the buffer. Otherwise bytes offset-4 and offset-3
        // are read as a signed short, so 0xFF 0xFF gives -1.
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
        // -2 is held in the field and leaves the buffer unchanged. Other values are written high
        // byte first.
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
     * For whole-item conditions (cache || isLeaf), the item's long value is fetched first and
     * written after the default fields if the value is valid. A buffered leaf item also writes its
     * null status.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // The value is read before defaultWriteObject, and a failed read leaves value at 0. On the
        // cached path shadow stays set and no long is written; the buffered path clears shadow and
        // so writes 0.
        if (maxSerialize()) {
            if (cache || isLeaf) {
                long value = 0;
                try {
                    value = getValue(Program._dummyProgram());
                }
                catch (JavartException e) {}
                oos.defaultWriteObject();
                if (shadow == null) {
                    oos.writeLong(value);
                }
            }
            else {
                oos.defaultWriteObject();
            }
            
            // readObject makes the same test after reading its default fields, so the int is read
            // exactly when it was written.
            if (!cache && super.getNullStatus() != -2
                && this.isLeaf) {
                oos.writeInt(this.getNullStatus());
            }
        }
        else if (cache) {
            long value = 0;
            try {
                value = getValue(Program._dummyProgram());
            }
            catch (JavartException e) {}
            oos.defaultWriteObject();
            if (shadow == null) {
                oos.writeLong(value);
            }
        }
        else {
            oos.defaultWriteObject();
        }
    }
    
    /**
     * Reads the default fields, then restores the item's value and, for a buffered leaf item, its
     * null status.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Mirrors writeObject: the default fields, then the long only when shadow is null, then
        // the null status for a buffered leaf.
        ois.defaultReadObject();
        
        if (maxSerialize()) {
            if (cache || isLeaf) {
                if (shadow == null) {
                    // setValue applies the maxValue wrap and, for a buffered item, writes into the
                    // container buffer.
                    setValue(ois.readLong());
                }
            }
            
            if (!cache && super.getNullStatus() != -2
                && this.isLeaf) {
                setNullStatus(ois.readInt());
            }
        }
        else if (cache && shadow == null) {
            // Without maxSerialize only a cached item whose shadow is null carries the long.
            setValue(ois.readLong());
        }
    }
    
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
