package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayFloatItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

/**
 * This class is used to describe an inline float structure in a record.
 */
public class FlatFloatItem extends OverlayFloatItem implements TemporaryValue {

    /**
     * Floats always use eight bytes, so no length field is kept.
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
    FlatFloatItem nextTemp;

    /**
     * No-argument form for the temp pool; get() sets the per-use fields before use.
     */
    FlatFloatItem() {
        super("", null, -2, false, false, 0, 0, "F;");
    }

    /**
     * Private constructor. Use get() instead.
     */
    private FlatFloatItem(byte[] buffer, int offset, String name, boolean isLeaf, OverlayContainer container,
        boolean sqlNullable) {
        // A null status of -1 marks an SQL-nullable item and -2 one that is not.
        super(name, container, sqlNullable ? -1 : -2, isLeaf, false, offset, offset, "F;");
        this.buffer = buffer;
        this.sqlNullable = sqlNullable;
    }

    /**
     * Get a flat float item.
     * Interface exactly matches other item types to standardize the calls.
     */
    public static FlatFloatItem get(String name, OverlayContainer container, boolean isLeaf, int offset, byte[] buffer,
        boolean sqlNullable, Program program, boolean reuse) {
        if (reuse) {
            FlatFloatItem temp = program._runUnit().getFlatItemFactory().nextFloat();
            temp.buffer = buffer;
            temp.sqlNullable = sqlNullable;
            temp.offset = offset;
            temp.maxBufferOffset = offset;
            temp.name = name;
            temp.isLeaf = isLeaf;
            temp.setContainer(container);
            return temp;
        }
        return new FlatFloatItem(buffer, offset, name, isLeaf, container, sqlNullable);
    }

    /**
     * Produce a copy of this item.
     */
    public FlatFloatItem copy() {
        return new FlatFloatItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
    }

    /**
     * Get the value of this item as a Java double.
     */
    @Override
    public double getValue() {
        long bits;
        // The eight bytes are a big-endian IEEE 754 double; the top byte needs no mask because
        // shifting it by 56 drops any sign-extension bits.
        bits = (((long) buffer[offset] << 56)
            | ((long) (buffer[offset + 1] & 0xff) << 48)
            | ((long) (buffer[offset + 2] & 0xff) << 40)
            | ((long) (buffer[offset + 3] & 0xff) << 32)
            | ((long) (buffer[offset + 4] & 0xff) << 24)
            | ((long) (buffer[offset + 5] & 0xff) << 16)
            | ((long) (buffer[offset + 6] & 0xff) << 8)
            | ((long) (buffer[offset + 7] & 0xff)));
        return Double.longBitsToDouble(bits);
    }

    /**
     * Set the value of this item as a Java double.
     */
    @Override
    public void setValue(double value) {
        // The raw form keeps the exact NaN bit pattern instead of turning every NaN into the
        // standard one.
        long bits = Double.doubleToRawLongBits(value);
        buffer[offset] = ((byte) ((bits >>> 56) & 0xFF));

        buffer[offset + 1] = ((byte) ((bits >>> 48) & 0xFF));
        buffer[offset + 2] = ((byte) ((bits >>> 40) & 0xFF));
        buffer[offset + 3] = ((byte) ((bits >>> 32) & 0xFF));
        buffer[offset + 4] = ((byte) ((bits >>> 24) & 0xFF));
        buffer[offset + 5] = ((byte) ((bits >>> 16) & 0xFF));
        buffer[offset + 6] = ((byte) ((bits >>> 8) & 0xFF));
        buffer[offset + 7] = ((byte) ((bits >>> 0) & 0xFF));
    }

    /**
     * Stop allowing storage to cache this value.
     *
     * @param buffer a non-null refence to the container of the data
     */
    @Override
    public void stopCaching(ByteStorage buffer) {
        // no-op
    }

    /**
     * Set item to default value
     */
    public static void setEmpty(byte[] buffer, int offset) {
        // All-zero bits decode as +0.0.
        buffer[offset] = (byte) 0;
        buffer[offset + 1] = (byte) 0;
        buffer[offset + 2] = (byte) 0;
        buffer[offset + 3] = (byte) 0;
        buffer[offset + 4] = (byte) 0;
        buffer[offset + 5] = (byte) 0;
        buffer[offset + 6] = (byte) 0;
        buffer[offset + 7] = (byte) 0;
    }

    /**
     * Compare two float areas, returning 0, negative, or positive.
     */
    public static int compare(byte[] op1Buffer, int op1Offset, byte[] op2Buffer, int op2Offset) {

        long bits;
        // The same big-endian decoding as getValue, done on raw areas so no item objects are
        // needed.
        bits = (((long) (op1Buffer[op1Offset] & 0xff) << 56)
            | ((long) (op1Buffer[op1Offset + 1] & 0xff) << 48)
            | ((long) (op1Buffer[op1Offset + 2] & 0xff) << 40)
            | ((long) (op1Buffer[op1Offset + 3] & 0xff) << 32)
            | ((long) (op1Buffer[op1Offset + 4] & 0xff) << 24)
            | ((long) (op1Buffer[op1Offset + 5] & 0xff) << 16)
            | ((long) (op1Buffer[op1Offset + 6] & 0xff) << 8)
            | ((long) (op1Buffer[op1Offset + 7] & 0xff)));
        double op1 = Double.longBitsToDouble(bits);

        bits = (((long) (op2Buffer[op2Offset] & 0xff) << 56)
            | ((long) (op2Buffer[op2Offset + 1] & 0xff) << 48)
            | ((long) (op2Buffer[op2Offset + 2] & 0xff) << 40)
            | ((long) (op2Buffer[op2Offset + 3] & 0xff) << 32)
            | ((long) (op2Buffer[op2Offset + 4] & 0xff) << 24)
            | ((long) (op2Buffer[op2Offset + 5] & 0xff) << 16)
            | ((long) (op2Buffer[op2Offset + 6] & 0xff) << 8)
            | ((long) (op2Buffer[op2Offset + 7] & 0xff)));
        double op2 = Double.longBitsToDouble(bits);

        // Comparisons with NaN are all false, so a NaN operand makes this return 0; -0.0 and +0.0
        // also compare as equal.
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
