package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

/**
 * This class is used to describe an inline hex structure in a record.
 */
public class FlatHexItem extends OverlayHexItem implements TemporaryValue {
    /*
     * When the item is SQL nullable, the null indicator is held
     * in the bytes just before the data area.
     */

    private static final long serialVersionUID = 70L;

    /**
     * The data.
     */
    private byte[] buffer;

    /**
     * true if this item is subject to SQL null checks.
     */
    private boolean sqlNullable;

    /**
     * Link to next object in the temp pool.
     */
    FlatHexItem nextTemp;

    /**
     * No-argument form for the temp pool; get() sets the per-use fields before use.
     */
    FlatHexItem() {
        super("", null, -2, 2, false, false, 0, 0, "X2;");
    }

    /**
     * Private constructor. Use get() instead.
     */
    private FlatHexItem(byte[] newBuffer, int anOffset, int length, String aName, String aSignature, boolean isLeaf,
        OverlayContainer container, boolean sqlNullable) {
        // The length here counts hex digits; two digits fill one byte.
        super(aName, container, sqlNullable ? -1 : -2, length, isLeaf, false, anOffset, anOffset,
            aSignature);
        buffer = newBuffer;
        this.sqlNullable = sqlNullable;
    }

    /**
     * Get a flat hex item.
     * Note that we do set the lengthInBytes.
     */
    public static FlatHexItem get(String name, OverlayContainer container, int length, boolean isLeaf,
        int offset, String signature, byte[] buffer, boolean sqlNullable, Program program, boolean reuse) {
        if (reuse) {
            FlatHexItem temp = program._runUnit().getFlatItemFactory().nextHex();
            temp.buffer = buffer;
            temp.sqlNullable = sqlNullable;
            temp.offset = offset;
            temp.maxBufferOffset = offset;
            temp.length = length;
            // Two hex digits make one byte, so a length of 8 gives 4 bytes; an odd length rounds
            // down.
            temp.lengthInBytes = length / 2;
            temp.name = name;
            temp.signature = signature;
            temp.isLeaf = isLeaf;
            temp.setContainer(container);
            return temp;
        }
        return new FlatHexItem(buffer, offset, length, name, signature, isLeaf, container, sqlNullable);
    }

    /**
     * Produce a copy of this item.
     */
    public FlatHexItem copy() {
        return new FlatHexItem(buffer, offset, length, name, signature, isLeaf, getContainer(), sqlNullable);
    }

    /**
     * Get the value of this item as an array of bytes.
     * The returned array is not a mirror -- i.e. changing the returned value will
     * not change the value of the record.
     *
     * @return a non-null array
     */
    @Override
    public byte[] getValue() {
        // A fresh array is returned, so callers may change it without touching the record buffer.
        byte[] value = new byte[lengthInBytes];
        System.arraycopy(buffer, offset, value, 0, lengthInBytes);
        return value;
    }

    /**
     * Set the value of this item as an array of bytes.
     */
    @Override
    public void setValue(byte[] newValue) {
        // A shorter value is copied and the rest filled with zero bytes; a longer one is cut to
        // the item's size.
        if (lengthInBytes > newValue.length) {
            System.arraycopy(newValue, 0, buffer, offset, newValue.length);
            int zeroBytesNeeded = lengthInBytes - newValue.length;
            int insertAt = offset + newValue.length;
            byte[] zeros = Constants.HUNDRED_ZERO_BYTES;
            // Fill in chunks of 100 bytes.
            while (zeroBytesNeeded > 100) {
                System.arraycopy(zeros, 0, buffer, insertAt, 100);
                insertAt += 100;
                zeroBytesNeeded -= 100;
            }
            System.arraycopy(zeros, 0, buffer, insertAt, zeroBytesNeeded);
        } else {
            System.arraycopy(newValue, 0, buffer, offset, lengthInBytes);
        }
    }

    /**
     * Stop allowing storage to cache this value.
     *
     * @param buffer a non-null reference to the container of the data
     */
    @Override
    public void stopCaching(ByteStorage buffer) {
        // no-op
    }

    /**
     * Set memory area to zero
     */
    public static void setEmpty(byte[] buffer, int offset, int length) {
        byte[] zeros = Constants.HUNDRED_ZERO_BYTES;
        // Fill in chunks of 100 bytes.
        while (length >= 100) {
            System.arraycopy(zeros, 0, buffer, offset, 100);
            offset += 100;
            length -= 100;
        }
        if (length > 0) {
            System.arraycopy(zeros, 0, buffer, offset, length);
        }
    }

    /**
     * Set memory area to source value.
     */
    public static void setValue(byte[] source, int sourceOffset, int sourceBytes, byte[] target, int targetOffset, int targetBytes) {
        // A longer source is cut to the target size; a shorter one is copied and the rest
        // zero-filled.
        if (targetBytes <= sourceBytes) {
            System.arraycopy(source, sourceOffset, target, targetOffset, targetBytes);
        } else {
            System.arraycopy(source, sourceOffset, target, targetOffset, sourceBytes);
            setEmpty(target, targetOffset + sourceBytes, targetBytes - sourceBytes);
        }
    }

    /**
     * Return a hex string that represents the contents
     * of the passed-in field.
     */
    public static String toString(byte[] fieldBuffer, int offset, int numberOfBytes) {
        return bytesToString(fieldBuffer, offset, numberOfBytes);
    }

    /**
     * Get the bytes associated with the null status of the item.
     *
     * @return the SQL null status value of the item, or -2 if the item is not SQL nullable
     */
    @Override
    public int getNullStatus() {
        if (sqlNullable) {
            // Big-endian 16-bit indicator just before the data; the short cast sign-extends it.
            return (short) ((buffer[offset - 4] & 0xFF) << 8) | (buffer[offset - 3] & 0xFF);
        } else {
            return -2;
        }
    }

    /**
     * Set the the bytes associated with the SQL null status of the item
     *
     * @param newStatus the new SQL null status value of the item, if valid
     */
    @Override
    public void setNullStatus(int newStatus) {
        if (sqlNullable) {
            // Only the low 16 bits of newStatus are stored.
            buffer[offset - 4] = (byte) ((newStatus) >> 8);
            buffer[offset - 3] = (byte) (newStatus);
        }
    }

    @Override
    protected boolean maxSerialize() {
        return false;
    }
}
