package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A member of the runtime representation of an EGL record, in a record which overlays either itself or a member of another EGL record. This class extends
 * <code>SmallNumericValue</code> and keeps its value either in a cache or in the byte buffer of its container.
 */
public class OverlaySmallNumericItem extends SmallNumericValue implements OverlayValue {

    private static final long serialVersionUID = 70L;

    /**
     * Holds the number only while cache is true. It is transient, so writeObject and readObject
     * carry it explicitly after the default fields.
     */
    private transient int value;

    private boolean isLeaf;

    private boolean cache;

    private int offset;

    private int maxBufferOffset;

    private OverlayContainer container;

    /**
     * Constructor
     *
	 * @param name
	 *            The name of this EGL record member.
	 * @param container
	 *            The container which owns the storage for this member.
	 * @param nullStatus
	 *            Passed to the superclass constructor.
	 * @param length
	 *            The length in digits.
	 * @param type
	 *            The type code of this value.
	 * @param isLeaf
	 *            If true, this member is a leaf. Its null indicator is stored in bytes <code>offset-4</code> and <code>offset-3</code> of the container buffer.
	 * @param cache
	 *            If true, this overlay member uses cached storage; its value is stored in field <code>value</code>. If false, the value is stored in the container buffer
	 *            starting at <code>offset</code>.
	 * @param offset
	 *            Offset of this member within the container buffer.
	 * @param maxBufferOffset
	 *            Offset used for this member once caching stops.
	 */
    public OverlaySmallNumericItem(String name, OverlayContainer container, int nullStatus, int length,
        byte type, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String remark) {
        super(name, nullStatus, length, type, remark);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;

        // Only a leaf that lives in the container buffer gets its digits zeroed here. Cached
        // members start from the int default of 0, and non-leaf members leave the buffer
        // untouched.
        if (isLeaf && !cache) {

            // Set the default (zero) value
            byte[] buf = container.buffer();
            // Types 6 and 7 differ only in the positive sign mask. Type 9 and every unlisted type,
            // including 8 and 99, go through toDecimal, with 15 as the last argument for type 9
            // and 12 for the rest.
            switch (type) {
                case 6:
                    NumericUtil.toNum( 0, buf, offset, length,
                        NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                        NumericUtil.LOCAL_ZERO_DIFF );
                    break;
                case 7:
                    NumericUtil.toNum( 0, buf, offset, length,
                        NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                        NumericUtil.LOCAL_ZERO_DIFF );
                    break;
                case 9:
                    NumericUtil.toDecimal( 0, buf, offset, length,
                                           lengthInBytes, (byte) 15 );
                    break;
                default:
                    NumericUtil.toDecimal( 0, buf, offset, length,
                                           lengthInBytes, (byte) 12 );
                    break;
            }
        }
    }


    // Getter and setter overrides

    /**
     * Get the value <code>value</code> as an integer.
	 *
	 * @param program
	 *            The running program, needed to throw an exception if the data are not valid.
     */
    public int getValue(Program program) throws JavartException {
        if (cache) {

            // A non-null shadow means the last loadFromBuffer could not convert its bytes, so
            // value holds no valid number and the data-format error is reported instead of
            // returning it.
            if (shadow == null)
                return value;
            else
                JavartUtil.throwDataFormatException(name(), program);
        }

        // Data are in the local storage
        byte[] buf = container.buffer();
        switch (type) {
            case 6:
            case 7:
                // Both positive masks are passed for types 6 and 7, so either sign form is
                // accepted on read, although setValue writes only the one matching the type.
                return NumericUtil.numToInt( buf, offset, length,
                    NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                    NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                    NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                    Platform.IS_ASCII, this, program );
            default:
                return NumericUtil.decimalToInt( buf, offset, length, this, program );
        }
    }

    /**
     * Set the value <code>value</code> from an integer.
     *
     * @param value
     *            The value to set.
     */
    public void setValue(int value) {
        if (cache) {

            // Just store the value in the cached storage
            this.value = value;

            // In case a shadow was set due to a JavartException at
            // the time the record object was loaded from the buffer
            shadow = null;
        } else {

            // Put data in the local storage
            byte[] buf = container.buffer();
            switch (type) {
                case 6:
                    NumericUtil.toNum( value, buf, offset, length,
                        NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                        NumericUtil.LOCAL_ZERO_DIFF );
                    break;
                case 7:
                    NumericUtil.toNum( value, buf, offset, length,
                        NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                        NumericUtil.LOCAL_ZERO_DIFF );
                    break;
                case 9:
                    NumericUtil.toDecimal( value, buf, offset, length,
                                           lengthInBytes, (byte) 15 );
                    break;
                default:
                    NumericUtil.toDecimal( value, buf, offset, length,
                                           lengthInBytes, (byte) 12 );
            }

            // In case a shadow was set due to a JavartException at
            // the time the record object was loaded from the buffer
            shadow = null;
        }
    }


    // Overriding methods of the OverlayValue interface

    /**
     * Determine whether this EGL record member uses cached storage rather than the local byte image.
     *
     * @return If true, this overlay member uses cached storage. If false, it uses the container buffer starting at <code>offset</code>.
     */
    public boolean usesCache() {
        return cache;
    }

    /**
     * Determine whether this member object is a leaf.
     *
     * @return Whether this member object is a leaf.
     */
    public boolean isLeaf() {
        return isLeaf;
    }

    /**
     * Store the data from this item in a byte storage buffer. The bytes used for the value's null indicator are not included.
     *
     * @param storage
     *            The byte storage buffer in which the value is to be placed. Its position is advanced past the stored data.
     */
    public void storeInBuffer(ByteStorage storage) {
        int position = storage.getPosition();
        if (cache) {

            // If there was no data problem when the value was obtained
            if (shadow == null) {

                // Add the current value of the element to the storage
                // buffer
                storage.ensureCapacity(position + lengthInBytes);
                // The bytes array is fetched after ensureCapacity so that it has room for
                // lengthInBytes at position. The position is then advanced by hand past the
                // written item.
                byte[] bytes = storage.getBytes();
                switch (type) {
                    case 6:
                        // Here the digits are encoded for the character set of the target storage,
                        // given by isAscii, not for the platform.
                        NumericUtil.toNum( value, bytes, position, length,
                            storage.isAscii(), true );
                        break;
                    case 7:
                        NumericUtil.toNum( value, bytes, position, length,
                            storage.isAscii(), false );
                        break;
                    case 9:
                        NumericUtil.toDecimal( value, bytes, position, length,
                                               lengthInBytes, (byte) 15 );
                        break;
                    default:
                        NumericUtil.toDecimal( value, bytes, position, length,
                                               lengthInBytes, (byte) 12 );
                }
                storage.setPosition(position + lengthInBytes);

            } else {
                // Store the original invalid data
                storage.storeBytes(shadow, 0, shadow.length);
            }
        } else {
            // Types 8, 99 and 9 are copied byte for byte even between ASCII and EBCDIC. Only the
            // other types have their digit bytes converted.
            if (storage.isAscii() == Platform.IS_ASCII ||
                type == 8 ||
                type == 99 ||
                type == 9) {

                // No ASCII/EBCDIC conversion of the numeric digits
                // is needed
                storage.storeBytes(container.buffer(), offset, lengthInBytes);

            } else {

                // Convert numeric digits to ASCII format or to EBCDIC format
                storage.ensureCapacity(position + lengthInBytes);
                NumericUtil.numToRemote( container.buffer(), offset, lengthInBytes,
                    type == 6,
                    storage.getBytes(), position );
                storage.setPosition(position + lengthInBytes);
            }
        }
    }

    /**
     * Load the data into this item from a byte storage buffer. The bytes used for the value's null indicator are not included.
     *
     * @param storage
     *            The byte storage buffer from which the value is obtained. Its position is advanced past the loaded data.
     * @param program
     *            The running program, needed to throw an exception if the data are not valid.
     */
    public void loadFromBuffer(ByteStorage storage, Program program) {
        int position = storage.getPosition();

        if (cache) {
            try {

                // Convert the data in the buffer to an integer
                byte[] bytes = storage.getBytes();
                switch (type) {
                    case 6:
                    case 7:
                        value = NumericUtil.numToInt( bytes, position,
                            length, storage.isAscii(), this, program );
                        break;
                    default:
                        value = NumericUtil.decimalToInt( bytes, position, length, this, program );
                }
                shadow = null;
                    // setPosition comes only after a successful conversion. When the conversion
                    // throws, the position still points at the first byte of the item, so the
                    // catch copies exactly these lengthInBytes bytes into shadow.
                    storage.setPosition(position + lengthInBytes);
            } catch (JavartException ex) {
                // The data are not valid
                // Shadow a copy of the original data
                shadow = new byte[lengthInBytes];
                // shadow keeps the raw bytes so that storeInBuffer writes them back unchanged and
                // getValue rejects them. The next setValue discards them.
                storage.loadBytes(shadow, 0, lengthInBytes);
            }
        } else {
            // Store data in the local byte array, with no data validation
            if (storage.isAscii() == Platform.IS_ASCII ||
                type == 8 ||
                type == 99 ||
                type == 9) {

                // No ASCII/EBCDIC conversion of the numeric digits is needed
                storage.loadBytes(container.buffer(), offset, lengthInBytes);
            } else {
                // Convert the numeric digits to the platform's encoding
                NumericUtil.numToLocal( storage.getBytes(),
                    storage.getPosition(), lengthInBytes,
                    type == 6,
                    container.buffer(), offset );
                // No validation happens on this path. Bad digits are only checked when getValue
                // later converts the buffer.
                storage.setPosition(storage.getPosition() + lengthInBytes);
            }
        }

        // The value was explicitly set from a source that might or
        // might not have set its null indicator
        if (getNullStatus() == -1) {
            // When the cache is not used, the status read and written here is the two indicator
            // bytes before offset, not the superclass field.
            setNullStatus(0);
        }
    }


    // Overriding methods of the OverlayValue interface

    /**
     * Write the cached data to the buffer and stop using the cache. Afterwards this member uses the storage at <code>maxBufferOffset</code>.
     *
     * @param storage
     *            The byte storage buffer into which the data are written.
     */
    public void stopCaching(ByteStorage storage) {

        // Order matters: storeInBuffer runs while cache is still true, so it writes the cached
        // value, or the invalid bytes in shadow, at maxBufferOffset. Only afterwards do offset and
        // reads switch to the buffer.
        if (isLeaf) {
            storage.setPosition(maxBufferOffset);
            storeInBuffer(storage);
            cache = false;
            this.offset = maxBufferOffset;
            shadow = null;

            // Copy the null indicator
            int nullStatus = super.getNullStatus();
            // A status of -2 marks a member without indicator bytes and stays in the superclass
            // field. Any other status is written high byte first at offset-4 and offset-3, the
            // positions getNullStatus uses; for example, 1 becomes 0x00 0x01.
            if (nullStatus != -2) {
                byte[] bytes = storage.getBytes();
                bytes[this.offset - 4] = (byte) (nullStatus >> 8);
                bytes[this.offset - 3] = (byte) nullStatus;
            }
        } else {

            // The member is not a leaf
            this.offset = maxBufferOffset;
        }
    }


    /**
     * Get the <code>container</code> for this member.
     *
     * @return <code>container</code>
     */
    public OverlayContainer getContainer() {
        return container;
    }

    /**
     * Set the <code>container</code> for this member.
     *
     * @param container
     *            The container to be set for this member.
     */
    public void setContainer(OverlayContainer container) {
        this.container = container;
    }

    /**
     * Get the offset used for this member once caching stops.
     *
     * @return <code>maxBufferOffset</code>
     */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }


    // Null indicator overrides

    /**
     * Return the null indicator for this value. If the cache is not used and a null indicator exists, the two-byte quantity is read from bytes
     * <code>offset-4</code> and <code>offset-3</code> of the container buffer.
     */
    public int getNullStatus() {
        int nullStatus = super.getNullStatus();

        // The superclass field still decides whether an indicator exists, so -2 comes from it even
        // when the value lives in the buffer.
        if (cache || nullStatus == -2) {

            return nullStatus;
        } else {

            byte[] buf = container.buffer();
            // The short cast sign-extends the high byte, so 0xFF 0xFF reads back as -1 and 0x00
            // 0x01 as 1.
            return (short) ( ( ((int) buf[offset-4]) & 0xFF ) << 8 ) |
                ( ((int) buf[offset-3]) & 0xFF );
        }
    }

    /**
     * Set the null indicator for this value. If the cache is not used and the status is not -2, it is written to bytes <code>offset-4</code> and
     * <code>offset-3</code> of the container buffer; otherwise the superclass stores it.
     *
     * @param nullStatus
     *            The null status to set.
     */
    public void setNullStatus(int nullStatus) {
        // Setting -2 always goes to the superclass, and that also turns off the buffer path of
        // getNullStatus.
        if (cache || nullStatus == -2) {
            super.setNullStatus(nullStatus);
        } else {
            byte[] buf = container.buffer();
            buf[offset-4] = (byte) ( nullStatus >> 8 );
            buf[offset-3] = (byte) nullStatus;
        }
    }


    // From the interface java.io.Serializable

    /**
     * Save the runtime object. The transient value is written manually after the default serialization.
     */
    private void writeObject(ObjectOutputStream stream)
        throws IOException {

        // Stays 0 if getValue fails.
        int value = 0;

        // The value field is transient, so get the value before
        // serialization
        if( cache || isLeaf ) {

            // Get the value
            try {
                // getValue needs a program only to report bad data. A dummy is passed, and the
                // failure is ignored here.
                value = getValue(Program._dummyProgram());
            } catch (JavartException e) {
                // The shadow holds the invalid data
            }
        }

        // Use automatic serialization to serialize everything but the value
        stream.defaultWriteObject();

        // writeObject and readObject must test the same conditions in the same order. The int is
        // present only for cached or leaf members whose shadow is null, and the indicator follows
        // only for a leaf in the buffer that has one.
        if( cache || isLeaf ) {

            // Serialize the value, but only if the data are valid
            if ( shadow == null )
                stream.writeInt(value);
        }

        // Serialize the null indicator, if it exists and is kept in the
        // local storage
        if( !cache && super.getNullStatus()!=-2
            && isLeaf ) {
            stream.writeInt(getNullStatus());
        }
    }

    /**
     * Recover a saved runtime object. The value is set manually after the default de-serialization.
     */
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        // Use automatic serialization to recover everything but the value
        stream.defaultReadObject();

        // When cache is false, setValue writes into the buffer of container, so defaultReadObject
        // must already have restored container.
        if( (cache || isLeaf) && shadow == null ) {
            // Recover the value
            setValue(stream.readInt());
        }

        if( !cache && super.getNullStatus()!=-2
            && isLeaf ) {
            setNullStatus(stream.readInt());
        }
    }
}
