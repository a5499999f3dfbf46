/*
 * Resets runtime items to their empty state: blanks for character data, zeros for numbers and
 * intervals, false for booleans, the empty string for strings, the current date for dates and the
 * current time for timestamps. The Object entry point rejects null. It then picks an overload by
 * value-type code for Value objects, or by instanceof for containers, references, dynamic arrays
 * and external type fields, and raises EGL0055E for anything unmatched. Most scalar overloads
 * either call setValue when getOffset() is -1, or write their bytes straight into the owning
 * overlay container's buffer at that offset. They then set the null status to 0 unless it is -2.
 * Containers are walked field by field back through run, arrays delegate to setElementsEmpty, LOBs
 * are freed, and references to non-arrays are assigned null.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Constants;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.ExternalTypeFieldBase;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayBigNumericItem;
import com.ibm.javart.OverlayBigintItem;
import com.ibm.javart.OverlayBinDecItem;
import com.ibm.javart.OverlayBooleanItem;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayDateItem;
import com.ibm.javart.OverlayDbcharItem;
import com.ibm.javart.OverlayFloatItem;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.OverlayMbcharItem;
import com.ibm.javart.OverlayNumericDecItem;
import com.ibm.javart.OverlayNumericItem;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.OverlaySmallfloatItem;
import com.ibm.javart.OverlaySmallintItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.OverlayUnicodeItem;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

/**
 * Sets the value of a top-level item, external type, or array to "empty",
 * which means blanks for character types, zeros for numerics and intervals,
 * and the current date or time for date and timestamp types
 */
public class SetEmpty {
    /** not instantiable */
    private SetEmpty() {
    }

    /**
     * Guards the Object entry point: a null argument is handed to
     * JavartUtil.throwNullValueException with the running program, before any instanceof test or
     * cast is attempted.
     */
    private static void checkNilReference(Program program, Object obj)
        throws JavartException {
        if (obj == null) {
            JavartUtil.throwNullValueException(program);
        }
    }

    /**
     * Direct this call to the run() method matching the runtime type of obj.
     * Throws EGL0055E when the type is not supported.
     */
    public static void run(Program program, Object obj)
        throws JavartException {
        checkNilReference(program, obj);

        // Value objects are routed by their getValueType() code rather than by instanceof. Each
        // case casts to the class that code maps to and returns at once. A code with no case
        // breaks out of the switch and reaches the EGL0055E error at the end.
        if (obj instanceof Value) {
            switch (((Value)obj).getValueType()) {
                // Codes 1 and 22 share the StringValue overload, so both are emptied by assigning
                // the empty string.
                case 1:
                case 22:
                    run(program, (StringValue) obj);
                    return;

                case 2:
                    run(program, (CharValue) obj);
                    return;

                case 3:
                    run(program, (MbcharValue) obj);
                    return;

                case 4:
                    run(program, (DbcharValue) obj);
                    return;

                case 5:
                    run(program, (UnicodeValue) obj);
                    return;

                case 6:
                    run(program, (HexValue) obj);
                    return;

                case 7:
                    run(program, (SmallintValue) obj);
                    return;

                case 8:
                    run(program, (IntValue) obj);
                    return;

                case 9:
                    run(program, (BigintValue) obj);
                    return;

                case 10:
                    run(program, (BinDecValue) obj);
                    return;

                case 11:
                    run(program, (FloatValue) obj);
                    return;

                case 12:
                    run(program, (SmallfloatValue) obj);
                    return;

                case 13:
                    run(program, (SmallNumericValue) obj);
                    return;

                case 14:
                    run(program, (NumericValue) obj);
                    return;

                case 15:
                    run(program, (BigNumericValue) obj);
                    return;

                case 16:
                    run(program, (NumericDecValue) obj);
                    return;

                case 17:
                    run(program, (DateValue) obj);
                    return;

                case 18:
                    run(program, (TimeValue) obj);
                    return;

                case 19:
                    run(program, (TimestampValue) obj);
                    return;

                // Codes 20 and 21 free the large object instead of writing an empty value.
                case 20:
                    run(program, (BlobValue) obj);
                    return;

                case 21:
                    run(program, (ClobValue) obj);
                    return;

                // Interval codes go to overloads that have no overlay branch and always call
                // setValue.
                case 23:
                    run(program, (MonthIntervalValue) obj);
                    return;

                case 24:
                    run(program, (SecondIntervalValue) obj);
                    return;

                case 25:
                    run(program, (BooleanValue) obj);
                    return;
            }
        }
        else if (obj instanceof Container) {
            // Containers are tested only when obj is not a Value; the if-else chain is evaluated
            // in order and the first matching branch wins.
            run(program, (Container) obj);
            return;
        }
        else if (obj instanceof Reference) {
            run(program, (Reference) obj);
            return;
        }
        else if (obj instanceof DynamicArray) {
            // Dynamic arrays are tested class by class, ContainerArray first, and the first
            // instanceof that matches picks the overload. A new array class must be listed here as
            // well as given its own overload; otherwise it falls through to the EGL0055E error.
            if (obj instanceof ContainerArray) {
                run(program, (ContainerArray) obj);
                return;
            }
            if (obj instanceof BigintArray) {
                run(program, (BigintArray) obj);
                return;
            }
            if (obj instanceof BigNumericArray) {
                run(program, (BigNumericArray) obj);
                return;
            }
            if (obj instanceof BinDecArray) {
                run(program, (BinDecArray) obj);
                return;
            }
            if (obj instanceof BooleanArray) {
                run(program, (BooleanArray) obj);
                return;
            }
            if (obj instanceof CharArray) {
                run(program, (CharArray) obj);
                return;
            }
            if (obj instanceof DateArray) {
                run(program, (DateArray) obj);
                return;
            }
            if (obj instanceof DbcharArray) {
                run(program, (DbcharArray) obj);
                return;
            }
            if (obj instanceof FloatArray) {
                run(program, (FloatArray) obj);
                return;
            }
            if (obj instanceof HexArray) {
                run(program, (HexArray) obj);
                return;
            }
            if (obj instanceof IntArray) {
                run(program, (IntArray) obj);
                return;
            }
            if (obj instanceof MbcharArray) {
                run(program, (MbcharArray) obj);
                return;
            }
            if (obj instanceof MonthIntervalArray) {
                run(program, (MonthIntervalArray) obj);
                return;
            }
            if (obj instanceof NumericArray) {
                run(program, (NumericArray) obj);
                return;
            }
            if (obj instanceof NumericDecArray) {
                run(program, (NumericDecArray) obj);
                return;
            }
            if (obj instanceof SecondIntervalArray) {
                run(program, (SecondIntervalArray) obj);
                return;
            }
            if (obj instanceof SmallfloatArray) {
                run(program, (SmallfloatArray) obj);
                return;
            }
            if (obj instanceof SmallintArray) {
                run(program, (SmallintArray) obj);
                return;
            }
            if (obj instanceof SmallNumericArray) {
                run(program, (SmallNumericArray) obj);
                return;
            }
            if (obj instanceof StringArray) {
                run(program, (StringArray) obj);
                return;
            }
            if (obj instanceof TimeArray) {
                run(program, (TimeArray) obj);
                return;
            }
            if (obj instanceof TimestampArray) {
                run(program, (TimestampArray) obj);
                return;
            }
            if (obj instanceof UnicodeArray) {
                run(program, (UnicodeArray) obj);
                return;
            }
            if (obj instanceof FixedArrayArray) {
                run(program, (FixedArrayArray) obj);
                return;
            }
            if (obj instanceof ReferenceArray) {
                run(program, (ReferenceArray) obj);
                return;
            }
        }
        else if (obj instanceof ExternalTypeFieldBase) {
            // External type fields are cleared by setting the field to null rather than by
            // emptying any members.
            run(program, (ExternalTypeFieldBase) obj);
            return;
        }

        // Reached for a Value whose type code has no case, a DynamicArray of an unlisted class, or
        // any other kind of object. The message is built from the object's name and EGL type and
        // raised as EGL0055E.
        String objectName = JavartUtil.getName(obj);
        String objectType = JavartUtil.getEglType(obj);
        String errMsg = JavartUtil.errorMessage(program, "EGL0055E", new Object[] {objectName, objectType});
        JavartUtil.throwRuntimeException("EGL0055E", errMsg, program);
    }

    /**
     * Set all fields of the Container to "empty"
     * @param program program that is currently running
     * @param container the Container to assign
     */
    public static void run(Program program, Container container) throws JavartException {
        // A container whose null status is -2 keeps it; any other container is marked 0 before
        // its fields are emptied.
        if (container.nullStatus() != -2) {
            container.nullStatus(0);
        }
        int size = container.size();

        // In an overlay container, only leaf entries are emptied. Each leaf writes its own bytes
        // at its offset in the container buffer, and non-leaf entries are skipped rather than
        // recursed into.
        if (container instanceof OverlayContainer) {
            int i = 0;
            for (; i < size; i++) {
                // The cast relies on every entry of an OverlayContainer being an OverlayStorage;
                // any other entry would raise a ClassCastException.
                OverlayStorage os = (OverlayStorage) container.content(i);
                if (os.isLeaf()) {
                    run(program, os);
                }
            }
            // Returns here so that overlay content never reaches the nullable-signature handling
            // in the loop below.
            return;
        }
        for (int i = 0; i < size; i++) {
            Storage content = container.content(i);
                // A field whose signature starts with '?' is treated as nullable. A nullable value
                // is emptied through run first and then given null status -1, overriding the 0
                // that the scalar overloads set. A nullable nested container is not emptied at
                // all, only marked -1. Setting -1 before calling run would not survive, since
                // those overloads reset any status other than -2 to 0.
                if (content instanceof Value && ((Value) content).signature().charAt(0) == '?') {
                    run(program, content);
                    ((Value) content).setNullStatus(-1);
                }
                else if (content instanceof Container && ((Container)content).signature().charAt(0) == '?') {
                    ((Container)content).nullStatus(-1);
                }
                else {
                    // Every other field, including nested containers without a '?' signature, is
                    // passed back to run. For containers this empties their fields recursively.
                    run(program, content);
                }
        }
    }

    /**
     * sets a bigint to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, BigintValue value) throws JavartException {
        // An offset of -1 means the item holds its own value and is set through setValue. Any
        // other offset is the item's start in its overlay container's buffer, where all eight
        // bytes are cleared in place. Eight zero bytes read as 0 in either byte order.
        int offset = value.getOffset();

        if (offset == -1) {
            value.setValue(0L);
        }
        else {
            // The cast relies on a non-negative offset occurring only on overlay items;
            // getContainer().buffer() is the byte array the container keeps for all its items.
            byte[] bytes = ((OverlayBigintItem) value).getContainer().buffer();
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset] = 0;
        }

        // A null status of -2 is left as it is; any other status becomes 0 once the value is
        // empty. Most overloads below end with the same rule.
        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * set bigNumeric formatted num or numc type value to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, BigNumericValue value) throws JavartException {
        int offset = value.getOffset();

        if (offset == -1) {
            // Local values take BigInteger.ZERO. The numericDec and binDec overloads use
            // BigDecimal.ZERO instead, and the numeric overload uses 0L.
            value.setValue(BigInteger.ZERO);
        }
        else {
            byte[] bytes = ((OverlayBigNumericItem) value).getContainer().buffer();

            // Overlay bytes are cleared by NumericUtil.toZero over sizeInBytes() bytes, with the
            // last two arguments chosen by getEglType(). Codes 6 and 7 use NumericUtil's local
            // masks with LOCAL_ZERO_DIFF, code 9 uses 0x0F and 0, and every other code uses 0x0C
            // and 0. The numericDec, numeric and smallNumeric overloads repeat this switch, so a
            // change to one mapping must be mirrored in all four to keep them consistent.
            switch(value.getEglType()) {
                case 6:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0F, (byte)0);
                    break;
                default:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0C, (byte)0);
            }
        }
        
        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a binDec to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, BinDecValue value) throws JavartException {
        int offset = value.getOffset();

        if (offset == -1) {
            value.setValue(BigDecimal.ZERO);
        }
        else {
            byte[] bytes = ((OverlayBinDecItem) value).getContainer().buffer();

            // The cases fall through: size 8 clears eight bytes, size 4 enters in the middle and
            // clears four, and size 2 clears two. For example, a 4-byte item at offset 10 clears
            // bytes 10 to 13 and stops at the break. Any other size matches no case and leaves the
            // buffer untouched, but its null status is still reset below.
            switch (value.sizeInBytes()) {
                case 8:
                    bytes[offset++] = 0;
                    bytes[offset++] = 0;
                    bytes[offset++] = 0;
                    bytes[offset++] = 0;
                case 4:
                    bytes[offset++] = 0;
                    bytes[offset++] = 0;
                case 2:
                    bytes[offset++] = 0;
                    bytes[offset] = 0;
                    break;
            }
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a boolean to false 
     *
     * @param program The current program
     * @param booleanValue The value to change
     * @throws JavartException
     */
    public static void run(Program program, BooleanValue booleanValue) throws JavartException {
        // An overlay boolean occupies one byte of the container buffer, which is set to 0; a local
        // one is set to false.
        int offset = booleanValue.getOffset();
        if(offset == -1) {
            booleanValue.setValue(false);
        }
        else {
            ((OverlayBooleanItem) booleanValue).getContainer().buffer()[offset] = 0;
        }

        if (booleanValue.getNullStatus() != -2) {
            booleanValue.setNullStatus(0);
        }
    }

    /**
     * Set a char to blanks
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, CharValue value) throws JavartException {
        // Blanks come from a constant and are copied in chunks of 100 bytes, so an item longer
        // than 100 is filled by repeated copies rather than being limited to the constant's size.
        byte[] bytes = Constants.HUNDRED_BLANK_BYTES;
        // The item's length is the number of blank bytes written, and the index starts at 0 for a
        // local value.
        int counter = value.getLength();
        int index = 0;

        byte[] data;
        int offset = value.getOffset();
        if (offset == -1) {
            // represents a local var or a field in which the value has been aliased
            data = new byte[counter];
        }
        else {
            // For an overlay item, the index starts at the item's offset, so the copies land on
            // its own bytes and leave the neighbouring items' bytes alone.
            data = ((OverlayCharItem) value).getContainer().buffer();
            index = offset;
        }

        // Example: a length of 250 copies 100 bytes twice, leaving counter at 50 for one final
        // partial copy. A length of 0 skips both copies, and a local value is then given an empty
        // array.
        while (counter >= 100) {
            System.arraycopy(bytes, 0, data, index, 100);
            index += 100;
            counter -= 100;
        }
        if (counter > 0) {
            System.arraycopy(bytes, 0, data, index, counter);
        }

        // only a var that resides in its own array needs the new array set as its value
        if (offset == -1) {
            value.setValue(data);
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a date to the current date.
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, DateValue value) throws JavartException {
        // The calendar from DateTimeUtil.getNewCalendar() supplies the year, month and day used by
        // both branches.
        Calendar calendar = DateTimeUtil.getNewCalendar();

        int offset = value.getOffset();
        if (offset == -1) {
            // For a local value the time of day is cleared: milliseconds through the MILLISECOND
            // field, and hours, minutes and seconds through the six-argument set, so only the date
            // part is kept.
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                         calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            value.setValue(calendar);
        }
        else {
            byte[] bytes = ((OverlayDateItem) value).getContainer().buffer();
            final int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added. A MONTH of 8 becomes 9 and is written
            // as the digit characters 0 and 9.
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int day = calendar.get(Calendar.DATE);

            // The overlay layout is eight digit characters: four for the year, two for the month
            // and two for the day. Each is formed by adding a single digit to ZERO_CHAR_BYTE. The
            // year is split with /1000, /100 %10, /10 %10 and %10, so the layout needs a year
            // below 10000 for the first digit to be a single digit.
            bytes[offset++] = (byte) (year / 1000 + Constants.ZERO_CHAR_BYTE);
            bytes[offset++] = (byte) ((year / 100) % 10 + Constants.ZERO_CHAR_BYTE);
            bytes[offset++] = (byte) ((year / 10) % 10 + Constants.ZERO_CHAR_BYTE);
            bytes[offset++] = (byte) (year % 10 + Constants.ZERO_CHAR_BYTE);

            bytes[offset++] = (byte) (month / 10 + Constants.ZERO_CHAR_BYTE);
            bytes[offset++] = (byte) (month % 10 + Constants.ZERO_CHAR_BYTE);

            bytes[offset++] = (byte) (day / 10 + Constants.ZERO_CHAR_BYTE);
            bytes[offset] = (byte) (day % 10 + Constants.ZERO_CHAR_BYTE);
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a dbchar to a sequence of DBCS blank characters 
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, DbcharValue value) throws JavartException {
        // Unlike the char and mbchar overloads, the byte count here is sizeInBytes() and the
        // source is the DBCS blank constant. It is still copied in chunks of 100 bytes, so a
        // 60-byte item gets one 60-byte copy and a 230-byte item gets two full copies and one of
        // 30.
        byte[] bytes = Constants.FIFTY_DBCS_BLANK_BYTES;
        int counter = value.sizeInBytes();
        int index = 0;

        byte[] data;
        int offset = value.getOffset();
        if (offset == -1) {
            data = new byte[counter];
        }
        else {
            data = ((OverlayDbcharItem) value).getContainer().buffer();
            index = offset;
        }

        while (counter >= 100) {
            System.arraycopy(bytes, 0, data, index, 100);
            index += 100;
            counter -= 100;
        }
        if (counter > 0) {
            System.arraycopy(bytes, 0, data, index, counter);
        }

        // Only a local value needs the freshly filled array stored; overlay bytes were already
        // written in place.
        if (offset == -1) {
            value.setValue(data);
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a 64 bit float to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, FloatValue value) throws JavartException {
        // An overlay float has its eight bytes cleared in the container buffer; a local float is
        // set to 0.0D.
        int offset = value.getOffset();

        if (offset == -1) {
            value.setValue(0.0D);
        }
        else {
            byte[] bytes = ((OverlayFloatItem) value).getContainer().buffer();
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset] = 0;
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a hex fields value to binary zeros.
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, HexValue value) throws JavartException {
        int offset = value.getOffset();
        // Overlay hex items get zero bytes copied in 100-byte chunks, with the offset itself
        // advancing as the write position.
        if (offset != -1) {
            byte[] data = ((OverlayHexItem) value).getContainer().buffer();

            int counter = value.sizeInBytes();
            final byte[] bytes = Constants.HUNDRED_ZERO_BYTES;
            while (counter >= 100) {
                System.arraycopy(bytes, 0, data, offset, 100);
                offset += 100;
                counter -= 100;
            }
            if (counter > 0) {
                System.arraycopy(bytes, 0, data, offset, counter);
            }
        }
        else {
               // A local hex item receives a fresh array of sizeInBytes() bytes, which Java fills
               // with zeros.
               value.setValue(new byte[value.sizeInBytes()]);
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a 32 bit signed integer to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, IntValue value) throws JavartException {
        // An overlay int covers four bytes of the container buffer. All four are cleared, which
        // reads as 0 in any byte order.
        int offset = value.getOffset();

        if (offset == -1) {
            value.setValue(0);
        }
        else {
            byte[] bytes = ((OverlayIntItem) value).getContainer().buffer();
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset] = 0;
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a mbchar to a sequence of blank bytes
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, MbcharValue value) throws JavartException {
        // Mirrors the char overload, except that a local value is stored with setValue(data,
        // program), which also takes the running program.
        byte[] bytes = Constants.HUNDRED_BLANK_BYTES;
        int counter = value.getLength();
        int index = 0;

        byte[] data;
        int offset = value.getOffset();
        if (offset == -1) {
    		data = new byte[counter];
        }
        else {
            data = ((OverlayMbcharItem) value).getContainer().buffer();
            index = offset;
        }

        while (counter >= 100) {
            System.arraycopy(bytes, 0, data, index, 100);
            index += 100;
            counter -= 100;
        }
        if (counter > 0) {
            System.arraycopy(bytes, 0, data, index, counter);
        }

        if (offset == -1) {
            value.setValue(data, program);
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a monthInterval to zero.
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, MonthIntervalValue value) throws JavartException {
        // There is no overlay branch: the interval is always set through setValue, here to 0L.
        value.setValue(0L);

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a numericDec formatted num or numc type value to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, NumericDecValue value) throws JavartException {
        int offset = value.getOffset();

        if (offset == -1) {
            value.setValue(BigDecimal.ZERO);
        }
        else {
            byte[] bytes = ((OverlayNumericDecItem) value).getContainer().buffer();

            // Same type-code mapping as the bigNumeric overload; only the local zero differs,
            // BigDecimal.ZERO here.
            switch(value.getEglType()) {
                case 6:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0F, (byte)0);
                    break;
                default:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0C, (byte)0);
            }
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * set a numeric formatted num or numc type value to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, NumericValue value) throws JavartException {
        int offset = value.getOffset();

        if (offset == -1) {
            // Local numeric values are zeroed with a long 0. The overlay path below uses the same
            // type-code switch as the bigNumeric and numericDec overloads.
            value.setValue(0L);
        }
        else {
            byte[] bytes = ((OverlayNumericItem) value).getContainer().buffer();

            switch(value.getEglType()) {
                case 6:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0F, (byte)0);
                    break;
                default:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0C, (byte)0);
            }
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a secondInterval to zero.
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, SecondIntervalValue value) throws JavartException {
        // Both long arguments are set to zero; as with the month interval, there is no overlay
        // branch.
        value.setValue(0L, 0L);

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * Set a 32 bit float to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, SmallfloatValue value) throws JavartException {
        // An overlay smallfloat has four bytes cleared in the buffer; a local one takes 0.0F.
        int offset = value.getOffset();

        if (offset == -1) {
            value.setValue(0.0F);
        }
        else {
            byte[] bytes = ((OverlaySmallfloatItem) value).getContainer().buffer();
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset++] = 0;
            bytes[offset] = 0;
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * set a smallint type var to 0
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, SmallintValue value) throws JavartException {
        // An overlay smallint covers two bytes, and both are cleared.
        int offset = value.getOffset();

        if (offset == -1) {
            value.setValue((short)0);
        }
        else {
            byte[] bytes = ((OverlaySmallintItem) value).getContainer().buffer();
            bytes[offset++] = 0;
            bytes[offset] = 0;
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * set a smallNumeric formatted num or numc type var to zero
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, SmallNumericValue value) throws JavartException {
        int offset = value.getOffset();

        if (offset == -1) {
            // Local smallNumeric values are zeroed with an int 0; the overlay path uses the shared
            // type-code switch.
            value.setValue(0);
        }
        else {
            byte[] bytes = ((OverlaySmallNumericItem) value).getContainer().buffer();

            switch(value.getEglType()) {
                case 6:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0F, (byte)0);
                    break;
                default:
                    NumericUtil.toZero(bytes, offset, value.sizeInBytes(), (byte)0x0C, (byte)0);
            }
        }

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /*
     * Assigns the empty string.
     */
    public static void run(Program program, StringValue stringValue) throws JavartException {
        // Emptying is delegated to Assign.run with the empty string. Unlike most scalar overloads,
        // this one does not adjust the null status itself.
        Assign.run(program, stringValue, "");
    }

    /**
     * Sets the timestamp to the current time. The calendar carries the time down to
     * the second; the milliseconds are passed separately, scaled to microseconds.
     *
     * @param timestampValue the var to update
     *
     * @throws JavartException
     */
    public static void run(Program program, TimestampValue timestampValue) throws JavartException {
        final Calendar calendar = DateTimeUtil.getNewCalendar();
        // Example: at 123 ms past the second, the second argument is 123000, and the calendar's
        // millisecond field is then cleared. The sub-second part is therefore passed only once,
        // through the second argument. There is no overlay branch.
        final int hundredthsAndNanos = calendar.get(Calendar.MILLISECOND) * 1000;
        calendar.set(Calendar.MILLISECOND, 0);
        timestampValue.setValue(calendar, hundredthsAndNanos);

        if (timestampValue.getNullStatus() != -2) {
            timestampValue.setNullStatus(0);
        }
    }

    /**
     * empty the value of a Time typed var by offsetting it with the default time zone
     * so that hours, minutes and seconds are 0
     *
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, TimeValue value) throws JavartException {
        // The default zone's offset at instant 0 is negated and stored. An offset of 3600000
        // stores -3600000, and an offset of 0 stores 0. There is no overlay branch.
        int timeZone = DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(0L);

        value.setValue(-timeZone);

        if (value.getNullStatus() != -2) {
            value.setNullStatus(0);
        }
    }

    /**
     * This method will set a unicode field to blanks
     * @param program The current program
     * @param value The value to change
     * @throws JavartException
     */
    public static void run(Program program, UnicodeValue value) throws JavartException {
        int offset = value.getOffset();
        // Overlay items receive the Unicode blank constant in 100-byte chunks, with the offset
        // advancing as the write position. They return early after applying the null-status rule,
        // so the string building below runs only for local items.
        if (offset != -1) {
            byte[] data = ((OverlayUnicodeItem) value).getContainer().buffer();
            int counter = value.sizeInBytes();
            byte[] bytes = Constants.FIFTY_UNICODE_BLANK_BYTES;

            while (counter >= 100) {
                System.arraycopy(bytes, 0, data, offset, 100);
                offset += 100;
                counter -= 100;
            }
            if (counter > 0) {
                System.arraycopy(bytes, 0, data, offset, counter);
            }

            if (value.getNullStatus() != -2) {
                value.setNullStatus(0);
            }
            return;
        }

        // A local item is filled with a String of getLength() spaces stored through Assign.run.
        // Example: a length of 120 appends 50 spaces, then 50 more, then the first 20 of the
        // 50-space literal; a length of 30 takes substring(0, 30) directly.
        int counter = value.getLength();
        String blankUnicode;
        // The else branch depends on this test, which keeps counter below 50 there so that
        // substring stays within the literal; a negative length would make substring throw.
        if (counter >= 50) {
            StringBuilder builder = new StringBuilder(counter);
            builder.append("                                                  ");
            counter -= 50;
            while (counter >= 50) {
                builder.append("                                                  ");
                counter -= 50;
            }
            if (counter > 0) {
                builder.append("                                                  ".substring(0, counter));
            }

            blankUnicode = builder.toString();
        }
        else {
            blankUnicode = "                                                  ".substring(0, counter);
        }

        Assign.run(program, value, blankUnicode);
    }

    /**
     * set this object to null
     * @param value external type that will be set to null
     * @throws JavartException
     */
    public static void run(Program program, ExternalTypeFieldBase value) throws JavartException {
        value.set(null);
    }

    /**
     * All the array overloads delegate to the array's own setElementsEmpty, passing the running
     * program along. How the elements are emptied is decided by each array class, not here.
     */
    public static void run(Program program, FixedArrayArray fixedArrayArray) throws JavartException {
        fixedArrayArray.setElementsEmpty(program);
    }

    public static void run(Program program, BigintArray bigintArray) throws JavartException {
        bigintArray.setElementsEmpty(program);
    }

    public static void run(Program program, BigNumericArray bignumericArray) throws JavartException {
        bignumericArray.setElementsEmpty(program);
    }

    public static void run(Program program, BinDecArray bindecArray) throws JavartException {
        bindecArray.setElementsEmpty(program);
    }

    public static void run(Program program, CharArray charArray) throws JavartException {
        charArray.setElementsEmpty(program);
    }

    /**
     * The Object dispatcher reaches this overload before any other array test, because
     * ContainerArray is checked first there.
     */
    public static void run(Program program, ContainerArray containerArray) throws JavartException {
        containerArray.setElementsEmpty(program);
    }

    public static void run(Program program, DateArray dateArray) throws JavartException {
        dateArray.setElementsEmpty(program);
    }

    public static void run(Program program, DbcharArray dbcharArray) throws JavartException {
        dbcharArray.setElementsEmpty(program);
    }

    public static void run(Program program, FloatArray floatArray) throws JavartException {
        floatArray.setElementsEmpty(program);
    }

    public static void run(Program program, HexArray hexArray) throws JavartException {
        hexArray.setElementsEmpty(program);
    }

    public static void run(Program program, IntArray intArray) throws JavartException {
        intArray.setElementsEmpty(program);
    }

    public static void run(Program program, MbcharArray mbcharArray) throws JavartException {
        mbcharArray.setElementsEmpty(program);
    }

    public static void run(Program program, MonthIntervalArray monthintervalArray) throws JavartException {
        monthintervalArray.setElementsEmpty(program);
    }

    public static void run(Program program, NumericArray numericArray) throws JavartException {
        numericArray.setElementsEmpty(program);
    }

    public static void run(Program program, NumericDecArray numericdecArray) throws JavartException {
        numericdecArray.setElementsEmpty(program);
    }

    public static void run(Program program, SecondIntervalArray secondIntervalArray) throws JavartException {
        secondIntervalArray.setElementsEmpty(program);
    }

    public static void run(Program program, SmallfloatArray smallfloatArray) throws JavartException {
        smallfloatArray.setElementsEmpty(program);
    }

    public static void run(Program program, SmallintArray smallintArray) throws JavartException {
        smallintArray.setElementsEmpty(program);
    }

    public static void run(Program program, SmallNumericArray smallNumericArray) throws JavartException {
        smallNumericArray.setElementsEmpty(program);
    }

    public static void run(Program program, StringArray stringArray) throws JavartException {
        stringArray.setElementsEmpty(program);
    }

    public static void run(Program program, TimeArray timeArray) throws JavartException {
        timeArray.setElementsEmpty(program);
    }

    public static void run(Program program, TimestampArray timestampArray) throws JavartException {
        timestampArray.setElementsEmpty(program);
    }

    public static void run(Program program, UnicodeArray unicodeArray) throws JavartException {
        unicodeArray.setElementsEmpty(program);
    }

    /**
     * Boolean arrays are only reached through the Object dispatcher because BooleanArray is listed
     * in its array chain; an array class missing from that chain raises EGL0055E even when it has
     * an overload here.
     */
    public static void run(Program program, BooleanArray booleanArray) throws JavartException {
        booleanArray.setElementsEmpty(program);
    }

    /** frees up lob associated resources 
     * @param lob Blob value  */
    public static void run(Program program, BlobValue lob) throws JavartException {
        // Emptying a LOB frees its underlying resource instead of writing a value, and the null
        // status is not changed. Any exception from getValue() or free() is caught and rethrown as
        // EGL0111E with the item name and the exception, including a NullPointerException when
        // getValue() returns null.
        try {
            lob.getValue().free();
        }
        catch (Exception exc) {
            JavartUtil.throwRuntimeException("EGL0111E", JavartUtil.errorMessage(program, "EGL0111E",
                                             new Object[] { JavartUtil.getName(lob), exc }), program);
        }
    }

    /** Frees up lob associated resources. 
     * @param lob Clob value  */
    public static void run(Program program, ClobValue lob) throws JavartException {
        // Same handling as the blob overload, with the same EGL0111E message and the item name
        // taken from the clob.
        try {
            lob.getValue().free();
        }
        catch (Exception exc) {
            JavartUtil.throwRuntimeException("EGL0111E", JavartUtil.errorMessage(program, "EGL0111E",
                                             new Object[] { JavartUtil.getName(lob), exc }), program);
        }
    }
    
    /** Empties a referenced dynamic array; any other referenced value is replaced by null.
     * @param referenceValue the Reference value
     * @throws JavartException  */
    public static void run(Program program, Reference referenceValue) throws JavartException {
        // A reference with no referent is left alone: nothing is emptied and nothing is assigned.
        Object itemToSet = referenceValue.valueObject();

        if (itemToSet != null) {
            if (itemToSet instanceof DynamicArray) {
                // The referent, not the reference, goes back through the Object dispatcher, which
                // sends it to its array overload. The reference keeps pointing at the same array,
                // now emptied.
                run(program, itemToSet);
            }
            else {
                // Any other referent is dropped by assigning the Null.NULL marker to the reference
                // itself, leaving the former referent unchanged.
                Assign.run(program, referenceValue, Null.NULL);
            }
        }
    }

    /**
     * Reference arrays delegate like the other arrays; they are the last class tested in the
     * dispatcher's array chain.
     */
    public static void run(Program program, ReferenceArray array) throws JavartException {
        array.setElementsEmpty(program);
    }
}
