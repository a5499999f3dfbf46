package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayDbcharItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

/**
 * This class is used to describe an inline dbchar structure in a record.
 */
public class FlatDbcharItem extends OverlayDbcharItem implements TemporaryValue {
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
    FlatDbcharItem nextTemp;

    /**
     * No-argument form for the temp pool; get() overwrites the per-use fields before use.
     */
    FlatDbcharItem() {
        super("", null, -2, 1, true, false, false, 0, 0, "D1;", false);
    };

    /**
     * Private constructor. Use get() instead.
     */
    private FlatDbcharItem(byte[] buffer, int offset, int length, String name, String signature, boolean isLeaf,
        OverlayContainer container, boolean sqlNullable) {
        // The value passed as true marks the length as counted in double-byte characters;
        // lengthInBytes is twice length.
        super(name, container, sqlNullable ? -1 : -2, length, true, isLeaf, false, offset, offset,
            signature, false);
        this.buffer = buffer;
        this.sqlNullable = sqlNullable;
    }

    /**
     * Get a flat item
     */
    public static FlatDbcharItem get(String name, OverlayContainer container, int length, boolean isLeaf, int offset,
        String signature, byte[] buffer, boolean sqlNullable, Program program, boolean reuse) {
        if (reuse) {
            // Get a recycled object.
            FlatDbcharItem temp = program._runUnit().getFlatItemFactory().nextDbchar();
            // Set the starting values
            temp.buffer = buffer;
            temp.sqlNullable = sqlNullable;
            temp.offset = offset;
            temp.maxBufferOffset = offset;
            temp.length = length;
            // Each dbchar character takes two bytes, so a length of 10 gives 20 bytes.
            temp.lengthInBytes = length * 2;

            temp.name = name;
            temp.signature = signature;
            temp.isLeaf = isLeaf;
            temp.setContainer(container);

            return temp;
        }
        return new FlatDbcharItem(buffer, offset, length, name, signature, isLeaf, container, sqlNullable);
    }

    /**
     * Produce a copy of this item.
     */
    public FlatDbcharItem copy() {
        return new FlatDbcharItem(buffer, offset, length, name, signature, isLeaf, getContainer(), sqlNullable);
    }

    /*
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

    @Override
    public String getValueAsString() {
        try {
            // This decodes all lengthInBytes bytes of the item in the debug code page;
            // an unknown code page gives an empty string instead of an error.
            return new String(buffer, offset, lengthInBytes, DebugSupport.codepage);
        } catch (UnsupportedEncodingException uex) {
            return "";
        }
    }

    /*
     * Set the value of this item as an array of bytes.
     */
    @Override
    public void setValue(byte[] newValue) {
        int byteLength = newValue.length;

        // A longer value is cut to the item's size; a shorter one is copied and the rest filled
        // with double-byte blanks.
        if (lengthInBytes <= byteLength) {
            System.arraycopy(newValue, 0, buffer, offset, lengthInBytes);
        } else {
            System.arraycopy(newValue, 0, buffer, offset, byteLength);
            setEmpty(buffer, offset + newValue.length, lengthInBytes - byteLength);
        }
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean canStoreStringFast() {
        return false;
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
     * Set memory area to empty string
     */
    public static void setEmpty(byte[] buffer, int offset, int length) {
        // Fill in chunks of 100 bytes.
        byte[] blanks = Constants.FIFTY_DBCS_BLANK_BYTES;
        // The blank source holds fifty double-byte blanks, which is 100 bytes, so each pass can
        // copy at most 100 bytes.
        while (length >= 100) {
            System.arraycopy(blanks, 0, buffer, offset, 100);
            offset += 100;
            length -= 100;
        }
        if (length > 0) {
            System.arraycopy(blanks, 0, buffer, offset, length);
        }
    }

    /**
     * Set memory area to source value.
     */
    public static void setValue(byte[] source, int sourceOffset, int sourceBytes, byte[] target, int targetOffset, int targetBytes) {
        // Same truncate-or-pad rule as the instance setValue, for a source and target given as raw
        // areas.
        if (targetBytes <= sourceBytes) {
            System.arraycopy(source, sourceOffset, target, targetOffset, targetBytes);
        } else {
            System.arraycopy(source, sourceOffset, target, targetOffset, sourceBytes);
            setEmpty(target, targetOffset + sourceBytes, targetBytes - sourceBytes);
        }
    }

    /**
     * Get the bytes associated with the null status of the item.
     *
     * @return the SQL null status value of the item, or -2 if the item is not SQL nullable
     */
    @Override
    public int getNullStatus() {
        if (sqlNullable) {
            // Big-endian 16-bit indicator just before the data; the short cast restores the sign.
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
            // Only the low 16 bits are stored; nothing is written for a non-nullable item.
            buffer[offset - 4] = (byte) ((newStatus) >> 8);
            buffer[offset - 3] = (byte) (newStatus);
        }
    }

    @Override
    protected boolean maxSerialize() {
        return false;
    }
}
