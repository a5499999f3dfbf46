package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

/**
 * This class is used to describe an inline int structure in a record.
 */
public class FlatIntItem extends OverlayIntItem implements TemporaryValue {

    /**
     * Ints always use four bytes, so no length field is kept.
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
     * Link to the next object in the temp pool.
     */
    FlatIntItem nextTemp;

    /**
     * No-argument form for the temp pool; get() sets the per-use fields before use.
     */
    FlatIntItem() {
        super("", null, -2, false, false, 0, 0, "I;");
    };

    /**
     * Private constructor. Use get() instead.
     */
    private FlatIntItem(byte[] buffer, int offset, String name, boolean isLeaf, OverlayContainer container,
        boolean sqlNullable) {
        // A null status of -1 marks an SQL-nullable item and -2 one that is not.
        super(name, container, sqlNullable ? -1 : -2, isLeaf, false, offset, offset, "I;");
        this.buffer = buffer;
        this.sqlNullable = sqlNullable;
    }

    /**
     * Get a flat int item.
     * Interface exactly matches other item types to standardize the calls.
     */
    public static FlatIntItem get(String name, OverlayContainer container, boolean isLeaf, int offset, byte[] buffer,
        boolean sqlNullable, Program program, boolean reuse) {
        // Only the buffer-position fields and identity fields are reset on a recycled object.
        if (reuse) {
            // Get a recycled object.
            FlatIntItem temp = program._runUnit().getFlatItemFactory().nextInt();
            // Set the starting values
            temp.buffer = buffer;
            temp.sqlNullable = sqlNullable;
            temp.offset = offset;
            temp.maxBufferOffset = offset;
            temp.name = name;
            temp.isLeaf = isLeaf;
            temp.setContainer(container);
            return temp;
        }
        return new FlatIntItem(buffer, offset, name, isLeaf, container, sqlNullable);
    }

    /**
     * Produce a copy of this item.
     */
    public FlatIntItem copy() {
        return new FlatIntItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
    }

    /**
     * Get the value of this item as a Java int.
     */
    @Override
    public int getValue() {
        // Four big-endian bytes form a signed 32-bit two's-complement value; for example FF FF FF
        // FE reads as -2.
        return ((buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
            | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    /**
     * Set the value of this item as a Java int.
     */
    @Override
    public void setValue(int value) {
        // Each byte is the matching eight bits of the value, high byte first, the reverse of
        // getValue.
        buffer[offset] = ((byte) ((value >>> 24) & 0xFF));
        buffer[offset + 1] = ((byte) ((value >>> 16) & 0xFF));
        buffer[offset + 2] = ((byte) ((value >>> 8) & 0xFF));
        buffer[offset + 3] = ((byte) ((value >>> 0) & 0xFF));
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
     * Put zero bytes in the specified area, for use by initial assignment.
     */
    public static void setEmpty(byte[] buffer, int offset) {
        buffer[offset] = (byte) 0;
        buffer[offset + 1] = (byte) 0;
        buffer[offset + 2] = (byte) 0;
        buffer[offset + 3] = (byte) 0;
    }

    /**
     * Compare two int areas.
     */
    public static int compare(byte[] op1Buffer, int op1Offset, byte[] op2Buffer, int op2Offset) {
        // Both operands are decoded as signed ints, so a stored negative value sorts below a
        // positive one.
        int op1 = (op1Buffer[op1Offset] & 0xff) << 24 | (op1Buffer[op1Offset + 1] & 0xff) << 16
            | (op1Buffer[op1Offset + 2] & 0xff) << 8 | (op1Buffer[op1Offset + 3] & 0xff);
        int op2 = (op2Buffer[op2Offset] & 0xff) << 24 | (op2Buffer[op2Offset + 1] & 0xff) << 16
            | (op2Buffer[op2Offset + 2] & 0xff) << 8 | (op2Buffer[op2Offset + 3] & 0xff);

        if (op1 > op2) {
            return 1;
        } else if (op1 < op2) {
            return -1;
        } else {
            return 0;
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
            // Big-endian 16-bit indicator held in the two bytes before the data; the short cast
            // sign-extends it.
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
            // Only the low 16 bits of newStatus are stored; nothing is written for a non-nullable
            // item.
            buffer[offset - 4] = (byte) ((newStatus) >> 8);
            buffer[offset - 3] = (byte) newStatus;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean maxSerialize() {
        return false;
    }
}
