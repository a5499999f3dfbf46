package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayDateItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.Calendar;

/**
 * This class is used to describe an inline date structure in a record.
 */
public class FlatDateItem extends OverlayDateItem implements TemporaryValue {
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
    FlatDateItem nextTemp;

    /**
     * No-argument form for the temp pool; get() overwrites every per-use field before a pooled
     * object is handed out.
     */
    FlatDateItem() {
        super("", null, -2, false, false, 0, 0, "K;", false);
    };

    /**
     * Private constructor. Use get() instead.
     */
    private FlatDateItem(byte[] buffer, int offset, String name, boolean isLeaf, OverlayContainer container,
        boolean sqlNullable) {
        // A null status of -1 marks an SQL-nullable item and -2 one that is not, the same -2 that
        // getNullStatus returns for non-nullable items.
        super(name, container, sqlNullable ? -1 : -2, isLeaf,
            false, offset, offset, "K;", false);
        this.buffer = buffer;
        this.sqlNullable = sqlNullable;
    }

    /**
     * Get a flat date item.
     * Interface exactly matches other item types to standardize the calls.
     */
    public static FlatDateItem get(String name, OverlayContainer container, boolean isLeaf, int offset, byte[] buffer,
        boolean sqlNullable, Program program, boolean reuse) {
        // A recycled object keeps whatever cal it last held; only the buffer-position fields and
        // identity fields below are reset.
        if (reuse) {
            // Get a recycled object.
            FlatDateItem temp = program._runUnit().getFlatItemFactory().nextDate();
            // Set the starting values
            temp.buffer = buffer;
            temp.sqlNullable = sqlNullable;
            temp.offset = offset;
            // Offset and maxBufferOffset start equal, as in the constructor, so a reused item
            // matches a fresh one.
            temp.maxBufferOffset = offset;
            temp.name = name;
            temp.isLeaf = isLeaf;
            temp.setContainer(container);
            return temp;
        }
        return new FlatDateItem(buffer, offset, name, isLeaf, container, sqlNullable);
    }

    /**
     * Produce a copy of this item.
     */
    public FlatDateItem copy() {
        return new FlatDateItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
    }

    /**
     * Return the field value.
     * The stored value is in ISO format: the first four characters are the year,
     * the second two are the month, and the third two are the day.
     */
    @Override
    public Calendar getValue(Program program) throws JavartException {
        // Each byte is an ASCII-style digit; subtracting ZERO_CHAR_BYTE gives its value, so the
        // digits 2,0,2,4 become 2*1000+0*100+2*10+4 = 2024.
        int year = (buffer[offset] - Constants.ZERO_CHAR_BYTE) * 1000 + (buffer[offset + 1] - Constants.ZERO_CHAR_BYTE)
            * 100 + (buffer[offset + 2] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer[offset + 3] - Constants.ZERO_CHAR_BYTE);
        int month = (buffer[offset + 4] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer[offset + 5] - Constants.ZERO_CHAR_BYTE);
        int day = (buffer[offset + 6] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer[offset + 7] - Constants.ZERO_CHAR_BYTE);

        // must check for well-formedness
        if (1 <= year && year <= 9999 && 1 <= month && month <= 12 && 1 <= day && day <= 31) {

            // have to clone if we're about to overwrite the shared seed with the calls to set
            if (cal == seed) {
                // Cloning before set() keeps the shared seed calendar unchanged for every other
                // item that still refers to it.
                cal = (Calendar) cal.clone();
            }

            // Days above the month's length, such as 31 in a 30-day month, pass the range check
            // above; any such date the calendar rejects ends up at the data-format error below.
            try {
                // set year, month, and day
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1); // Calendar months are zero-based
                cal.set(Calendar.DAY_OF_MONTH, day);
                return cal;
            } catch (IllegalArgumentException e) {
            }
        }

        // Non-digit bytes give values outside the checked ranges and also end here.
        JavartUtil.throwDataFormatException(name(), program);
        return null; // unreachable
    }

    /**
     * Set the value of the item, storing the year, month, and day as digits.
     */
    @Override
    public void setValue(Calendar cal) {
        // Keep this calendar as the item's calendar.
        this.cal = cal;
        // fixYear runs before the digits are read, so the year written is the one it leaves in the
        // calendar.
        fixYear();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; // Calendar months are zero based
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // The year is written as exactly four digits, e.g. 2024 becomes bytes 2,0,2,4; year / 1000
        // is only a single digit for years up to 9999.
        buffer[offset] = (byte) (year / 1000 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 1] = (byte) ((year / 100) % 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 2] = (byte) ((year / 10) % 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 3] = (byte) (year % 10 + Constants.ZERO_CHAR_BYTE);

        buffer[offset + 4] = (byte) (month / 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 5] = (byte) (month % 10 + Constants.ZERO_CHAR_BYTE);

        buffer[offset + 6] = (byte) (day / 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 7] = (byte) (day % 10 + Constants.ZERO_CHAR_BYTE);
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
     * Set Date field to the default value taken from newCalendar().
     */
    public static void setEmpty(byte[] buffer, int offset) {

        // Initialize date variable to a default value.
        Calendar cal = newCalendar();
        // The default date comes from newCalendar(), so an empty date is a real date in the same
        // eight-digit form, not blanks or zeros.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; // Calendar months are zero based
        int day = cal.get(Calendar.DAY_OF_MONTH);

        buffer[offset] = (byte) (year / 1000 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 1] = (byte) ((year / 100) % 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 2] = (byte) ((year / 10) % 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 3] = (byte) (year % 10 + Constants.ZERO_CHAR_BYTE);

        buffer[offset + 4] = (byte) (month / 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 5] = (byte) (month % 10 + Constants.ZERO_CHAR_BYTE);

        buffer[offset + 6] = (byte) (day / 10 + Constants.ZERO_CHAR_BYTE);
        buffer[offset + 7] = (byte) (day % 10 + Constants.ZERO_CHAR_BYTE);
    }

    /**
     * Get the bytes associated with the null status of the item.
     *
     * @return the SQL null status value of the item, or -2 if the item is not SQL nullable
     */
    @Override
    public int getNullStatus() {
        if (sqlNullable) {
            // The two bytes at offset-4 and offset-3 hold a big-endian 16-bit indicator; the short
            // cast sign-extends it, so 0xFF,0xFF reads as -1.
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
            // Only the low 16 bits of newStatus are kept; a non-nullable item ignores the call.
            buffer[offset - 4] = (byte) ((newStatus) >> 8);
            buffer[offset - 3] = (byte) (newStatus);
        }
    }

    @Override
    protected boolean maxSerialize() {
        return false;
    }
}
