/*
 * Resets runtime values, records, arrays and references to their empty state. The untyped run
 * entry point first rejects null, then picks a typed overload: values by their numeric type code,
 * other objects by an instanceof chain. Anything it cannot match raises EGL0055E. Scalar overloads
 * write zero, blanks, an empty string, a zero-filled buffer or the current date or time, and
 * several also set the null status to 0 unless it is -2. Records walk their storage, arrays
 * delegate to setElementsEmpty, and references either recurse into a dynamic array or are set to
 * Null.NULL. The Program handle is passed through to every assignment and error report.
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
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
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

import java.math.BigInteger;
import java.util.Calendar;

public class SetEmpty {
    /**
     * Private so the class is never instantiated; all behaviour is reached through the static run
     * overloads.
     */
    private SetEmpty() {
    }

    /**
     * Shared guard: a null target raises the runtime's null-value exception through JavartUtil, so
     * callers need no null checks of their own.
     */
    private static void checkNilReference(Program dj, Object o) throws JavartException {
        if (o == null) {
            JavartUtil.throwNullValueException(dj);
        }
    }

    /**
     * Entry point for callers that only hold an Object. The type-specific overloads below assume a
     * non-null, correctly typed argument, so this method casts only after the matching code or
     * instanceof test.
     */
    public static void run(Program dj, Object x) throws JavartException {
        // Runs before any instanceof test; a null would otherwise fail every test and be reported
        // as an unsupported type rather than a null value.
        checkNilReference(dj, x);
        if (x instanceof Value) {
            // Each matched case returns. A type code not listed here leaves the switch and falls
            // to the EGL0055E error at the end of the method.
            switch(((Value) x).getValueType()) {
                // Codes 1 and 22 share one branch, so both kinds of value are cast to StringValue
                // and emptied with an empty string.
                case 1:
                case 22:
                    run(dj, (StringValue) x);
                    return;
                case 2:
                    run(dj, (CharValue) x);
                    return;
                case 3:
                    run(dj, (MbcharValue) x);
                    return;
                case 4:
                    run(dj, (DbcharValue) x);
                    return;
                case 5:
                    run(dj, (UnicodeValue) x);
                    return;
                case 6:
                    run(dj, (HexValue) x);
                    return;
                case 7:
                    run(dj, (SmallintValue) x);
                    return;
                case 8:
                    run(dj, (IntValue) x);
                    return;
                case 9:
                    run(dj, (BigintValue) x);
                    return;
                case 10:
                    run(dj, (BinDecValue) x);
                    return;
                case 11:
                    run(dj, (FloatValue) x);
                    return;
                case 12:
                    run(dj, (SmallfloatValue) x);
                    return;
                case 13:
                    run(dj, (SmallNumericValue) x);
                    return;
                case 14:
                    run(dj, (NumericValue) x);
                    return;
                case 15:
                    run(dj, (BigNumericValue) x);
                    return;
                case 16:
                    run(dj, (NumericDecValue) x);
                    return;
                case 17:
                    run(dj, (DateValue) x);
                    return;
                case 18:
                    run(dj, (TimeValue) x);
                    return;
                case 19:
                    run(dj, (TimestampValue) x);
                    return;
                case 20:
                    run(dj, (BlobValue) x);
                    return;
                case 21:
                    run(dj, (ClobValue) x);
                    return;
                case 23:
                    run(dj, (MonthIntervalValue) x);
                    return;
                case 24:
                    run(dj, (SecondIntervalValue) x);
                    return;
                case 25:
                    run(dj, (BooleanValue) x);
                    return;
            }
        } else if (x instanceof Container) {
            run(dj, (Container) x);
            return;
        } else if (x instanceof Reference) {
            run(dj, (Reference) x);
            return;
        } else if (x instanceof DynamicArray) {
            // ContainerArray is tested first and the rest follow one by one. A DynamicArray
            // matching none of these subclasses falls through to the error below.
            if (x instanceof ContainerArray) {
                run(dj, (ContainerArray) x);
                return;
            } else if (x instanceof BigintArray) {
                run(dj, (BigintArray) x);
                return;
            } else if (x instanceof BigNumericArray) {
                run(dj, (BigNumericArray) x);
                return;
            } else if (x instanceof BinDecArray) {
                run(dj, (BinDecArray) x);
                return;
            } else if (x instanceof BooleanArray) {
                run(dj, (BooleanArray) x);
                return;
            } else if (x instanceof CharArray) {
                run(dj, (CharArray) x);
                return;
            } else if (x instanceof DateArray) {
                run(dj, (DateArray) x);
                return;
            } else if (x instanceof DbcharArray) {
                run(dj, (DbcharArray) x);
                return;
            } else if (x instanceof FloatArray) {
                run(dj, (FloatArray) x);
                return;
            } else if (x instanceof HexArray) {
                run(dj, (HexArray) x);
                return;
            } else if (x instanceof IntArray) {
                run(dj, (IntArray) x);
                return;
            } else if (x instanceof MbcharArray) {
                run(dj, (MbcharArray) x);
                return;
            } else if (x instanceof MonthIntervalArray) {
                run(dj, (MonthIntervalArray) x);
                return;
            } else if (x instanceof NumericArray) {
                run(dj, (NumericArray) x);
                return;
            } else if (x instanceof NumericDecArray) {
                run(dj, (NumericDecArray) x);
                return;
            } else if (x instanceof SecondIntervalArray) {
                run(dj, (SecondIntervalArray) x);
                return;
            } else if (x instanceof SmallfloatArray) {
                run(dj, (SmallfloatArray) x);
                return;
            } else if (x instanceof SmallintArray) {
                run(dj, (SmallintArray) x);
                return;
            } else if (x instanceof SmallNumericArray) {
                run(dj, (SmallNumericArray) x);
                return;
            } else if (x instanceof StringArray) {
                run(dj, (StringArray) x);
                return;
            } else if (x instanceof TimeArray) {
                run(dj, (TimeArray) x);
                return;
            } else if (x instanceof TimestampArray) {
                run(dj, (TimestampArray) x);
                return;
            } else if (x instanceof UnicodeArray) {
                run(dj, (UnicodeArray) x);
                return;
            } else if (x instanceof FixedArrayArray) {
                run(dj, (FixedArrayArray) x);
                return;
            } else if (x instanceof ReferenceArray) {
                run(dj, (ReferenceArray) x);
                return;
            }
        } else if (x instanceof ExternalTypeFieldBase) {
            run(dj, (ExternalTypeFieldBase) x);
            return;
        }
        // Reached only when nothing above returned. The field name and its EGL type name both go
        // into the EGL0055E message before the runtime exception is thrown.
        String progName = JavartUtil.getName(x);
        String typeName = JavartUtil.getEglType(x);
        JavartUtil.throwRuntimeException("EGL0055E", JavartUtil.errorMessage(dj, "EGL0055E", new Object[] { progName, typeName }), dj);
    }

    /**
     * Empties every field of a record. A null status of -2 is kept as it is; any other status
     * becomes 0 before the fields are reset.
     */
    public static void run(Program dj, Container x) throws JavartException {
        // Status 0 is written before the loop, so the record itself reads as set even when some of
        // its fields end up with status -1.
        if (x.nullStatus() != -2) {
            x.nullStatus(0);
        }
        int storageSize = x.size();
        // For an overlay record only leaf storages are emptied and non-leaf entries are skipped.
        // Each leaf is emptied according to its own type.
        if (x instanceof OverlayContainer) {
            for (int i = 0; i < storageSize; i++) {
                OverlayStorage s = (OverlayStorage) x.content(i);
                if (s.isLeaf()) {
                    run(dj, s);
                }
            }
        } else {
            for (int i = 0; i < storageSize; i++) {
                Storage s = x.content(i);
                // Fields whose signature starts with '?' end with null status -1 instead of an
                // empty, set value. Values are emptied first and then marked. Several scalar
                // overloads set status 0 unless it is -2, so marking them afterwards keeps -1 from
                // being overwritten.
                if ((s instanceof Value) && (((Value) s).signature().charAt(0) == '?')) {
                    run(dj, s);
                    ((Value) s).setNullStatus(-1);
                } else if ((s instanceof Container) && (((Container) s).signature().charAt(0) == '?')) {
                    ((Container) s).nullStatus(-1);
                } else {
                    // Every other field is emptied by type. A nested record without the '?' marker
                    // recurses through the record overload, which resets its own fields in turn.
                    run(dj, s);
                }
            }
        }
    }

    public static void run(Program dj, BigintValue x) throws JavartException {
        // Goes through Assign, which receives the Program handle, instead of writing the field
        // directly.
        Assign.run(dj, x, 0);
    }

    public static void run(Program dj, BigNumericValue x) throws JavartException {
        Assign.run(dj, x, BigInteger.ZERO);
    }

    public static void run(Program dj, BinDecValue x) throws JavartException {
        // BinDec and NumericDec values are both emptied with the shared BigDecimal zero constant
        // rather than with an int literal.
        Assign.run(dj, x, Constants.BIG_DECIMAL_ZERO);
    }

    public static void run(Program dj, BooleanValue x) throws JavartException {
        Assign.run(dj, x, false);
    }

    public static void run(Program dj, CharValue x) throws JavartException {
        // Builds a blank buffer exactly getLength bytes long from the hundred-byte blank source.
        // For length 250 the loop copies 100 bytes twice and the tail copies 50. A length of 0
        // yields an empty buffer and skips both copies.
        byte[] buffer = new byte[x.getLength()];
        byte[] HUNDRED_BYTES_SOURCE = Constants.HUNDRED_BLANK_BYTES;
        int bytesLeftToCopy = x.getLength();
        int copyDestStart = 0;
        while (bytesLeftToCopy >= 100) {
            System.arraycopy(HUNDRED_BYTES_SOURCE, 0, buffer, copyDestStart, 100);
            copyDestStart += 100;
            bytesLeftToCopy -= 100;
        }
        if (bytesLeftToCopy > 0) {
            System.arraycopy(HUNDRED_BYTES_SOURCE, 0, buffer, copyDestStart, bytesLeftToCopy);
        }
        Assign.run(dj, x, buffer);
    }

    public static void run(Program dj, DateValue x) throws JavartException {
        // Empties a date to today's date in the calendar's zone. The six-argument set resets the
        // hour, minute and second fields but leaves milliseconds alone, so MILLISECOND is cleared
        // separately first.
        Calendar cal = DateTimeUtil.getNewCalendar();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Assign.run(dj, x, cal);
    }

    public static void run(Program dj, DbcharValue x) throws JavartException {
        // Sized by sizeInBytes, not by character length. Blanks are copied from the DBCS blank
        // source in 100-byte chunks, so 230 bytes becomes 100, 100 and then 30.
        byte[] buffer = new byte[x.sizeInBytes()];
        byte[] DBCS_BLANKS_SOURCE = Constants.FIFTY_DBCS_BLANK_BYTES;
        int bytesLeftToCopy = x.sizeInBytes();
        int copyDestStart = 0;
        while (bytesLeftToCopy >= 100) {
            System.arraycopy(DBCS_BLANKS_SOURCE, 0, buffer, copyDestStart, 100);
            copyDestStart += 100;
            bytesLeftToCopy -= 100;
        }
        if (bytesLeftToCopy > 0) {
            System.arraycopy(DBCS_BLANKS_SOURCE, 0, buffer, copyDestStart, bytesLeftToCopy);
        }
        // Writes the buffer straight into the value instead of going through Assign. The null
        // status is therefore handled here: -2 is kept and anything else becomes 0.
        x.setValue(buffer);
        if (x.getNullStatus() != -2) {
            x.setNullStatus(0);
        }
    }

    public static void run(Program dj, FloatValue x) throws JavartException {
        Assign.run(dj, x, 0);
    }

    public static void run(Program dj, HexValue x) throws JavartException {
        // A freshly allocated Java byte array is all zeros, so a hex value is emptied to zero
        // bytes across its full sizeInBytes.
        byte[] buffer = new byte[x.sizeInBytes()];
        Assign.run(dj, x, buffer);
    }

    public static void run(Program dj, IntValue x) throws JavartException {
        Assign.run(dj, x, 0);
    }

    public static void run(Program dj, MbcharValue x) throws JavartException {
        // Uses the same hundred-byte blank source and chunking as the char overload, but sized by
        // sizeInBytes. setValue also takes the Program handle.
        byte[] buffer = new byte[x.sizeInBytes()];
        byte[] BLANKS_SOURCE = Constants.HUNDRED_BLANK_BYTES;
        int bytesLeftToCopy = x.sizeInBytes();
        int copyDestStart = 0;
        while (bytesLeftToCopy >= 100) {
            System.arraycopy(BLANKS_SOURCE, 0, buffer, copyDestStart, 100);
            copyDestStart += 100;
            bytesLeftToCopy -= 100;
        }
        if (bytesLeftToCopy > 0) {
            System.arraycopy(BLANKS_SOURCE, 0, buffer, copyDestStart, bytesLeftToCopy);
        }
        x.setValue(buffer, dj);
        if (x.getNullStatus() != -2) {
            x.setNullStatus(0);
        }
    }

    public static void run(Program dj, MonthIntervalValue x) throws JavartException {
        // Set directly to 0 as a long. The null-status rule matches the other direct setters: -2
        // is kept and any other status becomes 0.
        x.setValue(0L);
        if (x.getNullStatus() != -2) {
            x.setNullStatus(0);
        }
    }

    public static void run(Program dj, NumericDecValue x) throws JavartException {
        Assign.run(dj, x, Constants.BIG_DECIMAL_ZERO);
    }

    public static void run(Program dj, NumericValue x) throws JavartException {
        Assign.run(dj, x, 0);
    }

    public static void run(Program dj, SecondIntervalValue x) throws JavartException {
        // Both parts of the interval are set to zero together, followed by the usual null-status
        // reset.
        x.setValue(0L, 0L);
        if (x.getNullStatus() != -2) {
            x.setNullStatus(0);
        }
    }

    public static void run(Program dj, SmallfloatValue x) throws JavartException {
        Assign.run(dj, x, 0);
    }

    public static void run(Program dj, SmallintValue x) throws JavartException {
        // The cast selects the short form of Assign.run, matching the smallint storage.
        Assign.run(dj, x, (short) 0);
    }

    public static void run(Program dj, SmallNumericValue x) throws JavartException {
        // Set directly rather than through Assign, so the null-status reset that follows is needed
        // here.
        x.setValue(0);
        if (x.getNullStatus() != -2) {
            x.setNullStatus(0);
        }
    }

    public static void run(Program dj, StringValue x) throws JavartException {
        // Empties to a zero-length string, unlike the fixed-length text overloads, which fill with
        // blanks.
        Assign.run(dj, x, "");
    }

    public static void run(Program dj, TimestampValue x) throws JavartException {
        // Empties to the current instant. The milliseconds are read first and turned into
        // microseconds, so 345 ms becomes 345000, before the calendar's millisecond field is
        // cleared. The fraction is then passed only through the separate micros argument.
        Calendar cal = DateTimeUtil.getNewCalendar();
        int currentMicros = cal.get(Calendar.MILLISECOND) * 1000;
        cal.set(Calendar.MILLISECOND, 0);
        x.setValue(cal, currentMicros);
        if (x.getNullStatus() != -2) {
            x.setNullStatus(0);
        }
    }

    public static void run(Program dj, TimeValue x) throws JavartException {
        // Stores the negation of the offset the default time zone reports for instant 0. An offset
        // of +3600000 ms stores -3600000.
        x.setValue(-DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(0L));
        if (x.getNullStatus() != -2) {
            x.setNullStatus(0);
        }
    }

    public static void run(Program dj, UnicodeValue x) throws JavartException {
        String s;
        // Fills the value with getLength blanks built from a 50-space source. Length 120 appends
        // 50, 50 and then a 20-space substring. Lengths under 50, including 0, take a substring
        // directly, so 0 yields an empty string.
        String BLANK_STRING_50_SOURCE = "                                                  ";
        int bytesLeftToCopy = x.getLength();
        if (bytesLeftToCopy >= 50) {
            StringBuilder b = new StringBuilder(bytesLeftToCopy);
            b.append(BLANK_STRING_50_SOURCE);
            bytesLeftToCopy -= 50;
            while (bytesLeftToCopy >= 50) {
                b.append(BLANK_STRING_50_SOURCE);
                bytesLeftToCopy -= 50;
            }
            if (bytesLeftToCopy > 0) {
                b.append(BLANK_STRING_50_SOURCE.substring(0, bytesLeftToCopy));
            }
            s = b.toString();
        } else {
            s = BLANK_STRING_50_SOURCE.substring(0, bytesLeftToCopy);
        }
        Assign.run(dj, x, s);
    }

    public static void run(Program dj, ExternalTypeFieldBase x) throws JavartException {
        // Emptying an external-type field just sets it to null; no null-status handling happens
        // here.
        x.set(null);
    }

    public static void run(Program dj, FixedArrayArray x) throws JavartException {
        // Every array overload delegates to the array's own setElementsEmpty. The array decides
        // how each element is emptied and what happens to its length.
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, BigintArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, BigNumericArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, BinDecArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, CharArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, ContainerArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, DateArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, DbcharArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, FloatArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, HexArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, IntArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, MbcharArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, MonthIntervalArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, NumericArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, NumericDecArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, SecondIntervalArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, SmallfloatArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, SmallintArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, SmallNumericArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, StringArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, TimeArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, TimestampArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, UnicodeArray x) throws JavartException {
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, BooleanArray x) throws JavartException {
        // As with the other typed arrays, the Program handle is passed so the array can report
        // errors in the same runtime context.
        x.setElementsEmpty(dj);
    }

    public static void run(Program dj, BlobValue x) throws JavartException {
        try {
            // Emptying a large object means freeing its current content. Any exception, checked or
            // unchecked, becomes an EGL0111E runtime error naming the field and carrying the
            // caught exception.
            x.getValue().free();
        } catch (Exception e) {
            String progName = JavartUtil.getName(x);
            JavartUtil.throwRuntimeException("EGL0111E", JavartUtil.errorMessage(dj, "EGL0111E", new Object[] { progName, e }), dj);
        }
    }

    public static void run(Program dj, ClobValue x) throws JavartException {
        try {
            // Same free-and-wrap handling as the blob overload, so both large-object kinds report
            // failures with the same message code.
            x.getValue().free();
        } catch (Exception e) {
            String progName = JavartUtil.getName(x);
            JavartUtil.throwRuntimeException("EGL0111E", JavartUtil.errorMessage(dj, "EGL0111E", new Object[] { progName, e }), dj);
        }
    }

    public static void run(Program dj, Reference x) throws JavartException {
        // A reference that holds nothing is left untouched. One holding a dynamic array has that
        // array emptied in place, so the reference still points to the same array. Any other
        // referent is replaced by assigning Null.NULL.
        Object object = x.valueObject();
        if (object != null) {
            if (object instanceof DynamicArray) {
                // The argument's static type is Object, so this call goes through the untyped
                // dispatcher, which picks the matching array overload.
                run(dj, object);
            } else {
                Assign.run(dj, x, Null.NULL);
            }
        }
    }

    public static void run(Program dj, ReferenceArray x) throws JavartException {
        // Delegates to the array, so each element reference is handled by the array class rather
        // than by the single-reference overload above.
        x.setElementsEmpty(dj);
    }
}
