package com.ibm.javart.operations;

import com.ibm.javart.BigNumericItem;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.DateItem;
import com.ibm.javart.DateValue;
import com.ibm.javart.DictionaryType;
import com.ibm.javart.FloatItem;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.arrays.ArrayDictionary;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.BigNumericArrayRef;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Only static methods and no fields, so every call builds new items, arrays and refs and shares
 * nothing with earlier calls.
 */
public class Java2Egl
{
	
    /**
     * Wraps a primitive char in a one-character Unicode item built with -2 and a descriptor
     * without a leading question mark. The char, byte, boolean, short, int, long, float and double
     * primitive overloads all follow this pattern. The cast on the result requires Assign.run to
     * return a UnicodeValue here, and there is no null case to handle.
     */
    public static UnicodeValue dim0char(Program program, char value) throws JavartException
    {
        return (UnicodeValue)Assign.run(program, new UnicodeItem("char", -2, 1, true, "U1;"), value);
    }
    
    /**
     * Sizes the item to the string so no characters need to be dropped. For "abc", declaredLength
     * is 3 and the descriptor becomes "?U3;". For null or "" the length falls back to 1, so the
     * item is never declared with length zero.
     */
    public static UnicodeValue dim0char(Program program, String value) throws JavartException
    {
        int declaredLength = (value != null && value.length() > 0) ? value.length() : 1;
        
        UnicodeItem target = new UnicodeItem("Character", -1, declaredLength, true, "?U" + declaredLength + ";");
        // Only null skips the assignment, so an empty string is still assigned into the length-1
        // item; null returns the item exactly as the constructor left it.
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Boxed single character with a fixed length of 1 and the same "?U1;" descriptor that
     * dim0char(String) builds for a one-character string. A null Character returns the item
     * unassigned instead of reaching Assign.run.
     */
    public static UnicodeValue dim0char(Program program, Character value) throws JavartException
    {
        UnicodeItem target = new UnicodeItem("Character", -1, 1, true, "?U1;");
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * The string item is built without a length argument, so any non-null string is passed to
     * Assign.run as is. A null string returns the item without an assignment.
     */
    public static StringValue dim0string(Program program, String value) throws JavartException
    {
        StringItem target = new StringItem("String", -1, "?S;");
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Wraps the byte in a one-element array so that Assign.run gets a byte[] source, as it does in
     * the other byte overloads. The item length of 2 equals what dim0byte(byte[]) computes for a
     * one-byte array.
     */
    public static HexValue dim0byte(Program program, byte value) throws JavartException
    {
        return (HexValue)Assign.run(program, new HexItem("byte", -2, 2, "X2;"), new byte[] { value });
    }
    
    /**
     * The declared length is two per input byte: a 3-byte array gives length 6 and descriptor
     * "?X6;". A null or empty array falls back to length 2, which matches the single-byte
     * overloads.
     */
    public static HexValue dim0byte(Program program, byte[] value) throws JavartException
    {
        int declaredLength = (value != null && value.length > 0) ? 2 * value.length : 2;
        
        HexItem target = new HexItem("Byte", -1, declaredLength, "?X" + declaredLength + ";");
        // An empty array is still assigned into the length-2 item; only null returns it
        // unassigned.
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Boxed byte: unwrapped with byteValue and placed in a one-element array, the same source
     * shape as dim0byte(byte). The null check must come first, because byteValue on a null
     * reference throws NullPointerException.
     */
    public static HexValue dim0byte(Program program, Byte value) throws JavartException
    {
        HexItem target = new HexItem("Byte", -1, 2, "?X2;");
        if (value != null)
        {
            Assign.run(program, target, new byte[] { value.byteValue() });
        }
        return target;
    }
    
    /**
     * Primitive boolean: always assigned, and the result of Assign.run is cast to BooleanValue
     * rather than returning the constructed item.
     */
    public static BooleanValue dim0boolean(Program program, boolean value) throws JavartException
    {
        return (BooleanValue)Assign.run(program, new BooleanItem("Boolean", -2, "0;"), value);
    }
    
    /**
     * Boxed Boolean: a null value returns the item unassigned. The check must come before
     * booleanValue, which would throw NullPointerException on null.
     */
    public static BooleanValue dim0boolean(Program program, Boolean value) throws JavartException
    {
        BooleanItem target = new BooleanItem("Boolean", -1, "?0;");
        if (value != null)
        {
            Assign.run(program, target, value.booleanValue());
        }
        return target;
    }
    
    /**
     * Primitive short passed straight to Assign.run; the cast requires that call to return a
     * SmallintValue.
     */
    public static SmallintValue dim0short(Program program, short value) throws JavartException
    {
        return (SmallintValue)Assign.run(program, new SmallintItem("Short", -2, "i;"), value);
    }
    
    /**
     * Boxed Short: unboxed with shortValue only after the null check; null yields the unassigned
     * "?i;" item.
     */
    public static SmallintValue dim0short(Program program, Short value) throws JavartException
    {
        SmallintItem target = new SmallintItem("Short", -1, "?i;");
        if (value != null)
        {
            Assign.run(program, target, value.shortValue());
        }
        return target;
    }
    
    /**
     * Primitive int: always assigned into a new Int item built with -2, with no null path.
     */
    public static IntValue dim0int(Program program, int value) throws JavartException
    {
        return (IntValue)Assign.run(program, new IntItem("Int", -2, "I;"), value);
    }
    
    /**
     * Boxed Integer: null returns the unassigned item; otherwise intValue feeds Assign.run, so the
     * assigned source is an int, not the Integer object.
     */
    public static IntValue dim0int(Program program, Integer value) throws JavartException
    {
        IntItem target = new IntItem("Int", -1, "?I;");
        if (value != null)
        {
            Assign.run(program, target, value.intValue());
        }
        return target;
    }
    
    /**
     * Primitive long assigned into a Bigint item; the result of Assign.run is returned after a
     * cast to BigintValue.
     */
    public static BigintValue dim0long(Program program, long value) throws JavartException
    {
        return (BigintValue)Assign.run(program, new BigintItem("Long", -2, "B;"), value);
    }
    
    /**
     * Boxed Long: null-safe counterpart of dim0long(long) that returns the target itself instead
     * of Assign.run's result.
     */
    public static BigintValue dim0long(Program program, Long value) throws JavartException
    {
        BigintItem target = new BigintItem("Long", -1, "?B;");
        if (value != null)
        {
            Assign.run(program, target, value.longValue());
        }
        return target;
    }
    
    /**
     * Builds a decimal item with a fixed 31 digits and a number of decimals taken from the value's
     * own scale, so no fraction digits need to be dropped on assignment. The descriptor repeats
     * the decimals: a scale of 3 gives "?d31:3;".
     */
    public static NumericDecValue dim0bigDecimal(Program program, BigDecimal value) throws JavartException
    {
        // Negative scales are clamped to 0: 1.2E+3 has scale -1 and gets 0 decimals. A null value
        // gets 2 decimals and is returned unassigned.
        int declaredDecimals = (value != null) ? Math.max(value.scale(), 0) : 2;
        
        NumericDecItem target = new NumericDecItem("BigDecimal", -1, 31, declaredDecimals, (byte)8, "?d31:" + declaredDecimals + ";");
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Big numeric item with a fixed 31 digits and zero decimals whatever the value's size. Null
     * returns the item unassigned; a value with more digits is left to Assign.run to handle.
     */
    public static BigNumericValue dim0bigInteger(Program program, BigInteger value) throws JavartException
    {
        BigNumericItem target = new BigNumericItem("BigInteger", -1, 31, (byte)6, "?N31:0;");
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Primitive float into a Smallfloat item; always assigned, with Assign.run's result cast and
     * returned.
     */
    public static SmallfloatValue dim0float(Program program, float value) throws JavartException
    {
        return (SmallfloatValue)Assign.run(program, new SmallfloatItem("Float", -2, "f;"), value);
    }
    
    /**
     * Boxed Float: floatValue is only called after the null check, and null returns the unassigned
     * "?f;" item.
     */
    public static SmallfloatValue dim0float(Program program, Float value) throws JavartException
    {
        SmallfloatItem target = new SmallfloatItem("result", -1, "?f;");
        if (value != null)
        {
            Assign.run(program, target, value.floatValue());
        }
        return target;
    }
    
    /**
     * Primitive double into a Float item; there is no null case, and Assign.run's result is
     * returned.
     */
    public static FloatValue dim0double(Program program, double value) throws JavartException
    {
        return (FloatValue)Assign.run(program, new FloatItem("Double", -2, "F;"), value);
    }
    
    /**
     * Boxed Double: null returns the unassigned item; otherwise the unboxed double is assigned and
     * the item itself is returned.
     */
    public static FloatValue dim0double(Program program, Double value) throws JavartException
    {
        FloatItem target = new FloatItem("Double", -1, "?F;");
        if (value != null)
        {
            Assign.run(program, target, value.doubleValue());
        }
        return target;
    }
    
    /**
     * Date item for any java.util.Date. A null date returns the item unassigned.
     */
    public static DateValue dim0date(Program program, Date value) throws JavartException
    {
        DateItem target = new DateItem("Date", -1, "?K;");
        if (value != null)
        {
            // A java.sql.Date passes through unchanged; any other java.util.Date, including a
            // java.sql.Timestamp, is rebuilt as a java.sql.Date from its epoch milliseconds.
            // Assign.run therefore always receives a java.sql.Date here.
            Assign.run(program, target, value instanceof java.sql.Date ? (java.sql.Date)value : new java.sql.Date(value.getTime()));
        }
        return target;
    }
    
    /**
     * Time item for a java.sql.Time; null returns it unassigned, and otherwise the Time object
     * itself is the assignment source.
     */
    public static TimeValue dim0time(Program program, Time value) throws JavartException
    {
        TimeItem target = new TimeItem("Time", -1, "?L;");
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Timestamp item built with the same numeric arguments and the same date-time pattern that
     * dim1timestamp uses for its arrays, so scalar and array timestamps are declared alike. Null
     * returns the item unassigned.
     */
    public static TimestampValue dim0timestamp(Program program, Timestamp value) throws JavartException
    {
        TimestampItem target = new TimestampItem("Timestamp", -1, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "?J'yyyyMMddHHmmssfff';");
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Takes a primitive long, so there is no null case and the value is always assigned. It is the
     * only primitive overload that returns the constructed target rather than Assign.run's result.
     * Its numeric arguments equal those dim1monthInterval gives its arrays.
     */
    public static MonthIntervalValue dim0monthInterval(Program program, long value) throws JavartException
    {
        MonthIntervalItem target = new MonthIntervalItem("interval", -1, 9, 2, 11999999999L, "Q'yyyyyyyyyMM';");
        Assign.run(program, target, value);
        return target;
    }
    
    /**
     * Second-interval item whose numeric arguments equal those of the dim1secondInterval arrays. A
     * null BigInteger returns the item unassigned; otherwise the BigInteger itself is the
     * assignment source.
     */
    public static SecondIntervalValue dim0secondInterval(Program program, BigInteger value) throws JavartException
    {
        SecondIntervalItem target = new SecondIntervalItem("result", -1, 9, 2, 2, 2, 6, 86399999999999L, "q'dddddddddHHmmssffffff';");
        if (value != null)
        {
            Assign.run(program, target, value);
        }
        return target;
    }
    
    /**
     * Turns a list into a one-dimensional array of one-character elements. A null list returns a
     * ref that holds no array. Otherwise an array sized to the list is installed and each entry is
     * assigned in order.
     */
    public static UnicodeArrayRef dim1char(Program program, List values) throws JavartException
    {
        // The ref starts with a null value. The override below is the code here that can give it
        // an empty array, built with 0 and 10 where the filled array uses the list size twice.
        UnicodeArrayRef returnValue = new UnicodeArrayRef("result", null, "1?U1;")
        {
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new UnicodeArray("result", program, 0, 10, 2147483647, -1, 1, "1?U1;");
			}

        };
        if (values != null)
        {
            // Install the sized array before the loop: checkedValue and Subscript.run below read
            // the ref's current array, so swapping the order would subscript a ref with no array.
            // An empty list installs a size-0 array and the loop does nothing.
            returnValue.update(new UnicodeArray("result", program, values.size(), values.size(), 2147483647, -1, 1, "1?U1;"));
            // List index i maps to subscript i + 1. For ["x", null], "x" goes to element 1 and
            // Null.NULL to element 2.
            for (int i = 0; i < values.size(); i++)
            {
                // Null entries become Null.NULL so Assign.run always receives a non-null source.
                // Entries longer than one character, or not characters at all, are passed as they
                // are and left to Assign.run.
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? (Object)values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional string array built with the same steps as dim1char. This ref has no
     * createNewValue override, so a null list returns a ref with no array.
     */
    public static StringArrayRef dim1string(Program program, List values) throws JavartException
    {
        StringArrayRef returnValue = new StringArrayRef("result", null, "1?S;");
        if (values != null)
        {
            // The list size fills both size arguments, so the array holds exactly as many elements
            // as the list before any assignment.
            returnValue.update(new StringArray("result", program, values.size(), values.size(), 2147483647, -1, "1?S;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional byte array whose elements are declared with length 2, the size dim0byte
     * gives a single byte. Each entry, whether a byte[] of any length or something else, goes to
     * Assign.run unchanged.
     */
    public static HexArrayRef dim1byte(Program program, List values) throws JavartException
    {
        HexArrayRef returnValue = new HexArrayRef("result", null, "1?X2;")
        {
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				// The override creates an empty array with the same element length of 2 and the
				// same descriptor as the filled array below.
				value = new HexArray("result", program, 0, 10, 2147483647, -1, 2, "1?X2;");
			}

        };
        if (values != null)
        {
            returnValue.update(new HexArray("result", program, values.size(), values.size(), 2147483647, -1, 2, "1?X2;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional boolean array: entries are assigned in list order at subscripts 1 to size. A
     * null list returns the ref with no array, since this class defines no createNewValue
     * override.
     */
    public static BooleanArrayRef dim1boolean(Program program, List values) throws JavartException
    {
        BooleanArrayRef returnValue = new BooleanArrayRef("result", null, "1?0;");
        if (values != null)
        {
            returnValue.update(new BooleanArray("result", program, values.size(), values.size(), 2147483647, -1, "1?0;"));
            for (int i = 0; i < values.size(); i++)
            {
                // A null Boolean entry becomes Null.NULL rather than false; other entries are
                // passed to Assign.run without unboxing.
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional smallint array. For [1, null, 3] the array has three elements, with
     * Null.NULL assigned at subscript 2.
     */
    public static SmallintArrayRef dim1short(Program program, List values) throws JavartException
    {
        SmallintArrayRef returnValue = new SmallintArrayRef("result", null, "1?i;");
        if (values != null)
        {
            returnValue.update(new SmallintArray("result", program, values.size(), values.size(), 2147483647, -1, "1?i;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional int array. The list size sets the array size up front, and each entry is
     * then assigned at its 1-based position.
     */
    public static IntArrayRef dim1int(Program program, List values) throws JavartException
    {
        IntArrayRef returnValue = new IntArrayRef("result", null, "1?I;");
        if (values != null)
        {
            returnValue.update(new IntArray("result", program, values.size(), values.size(), 2147483647, -1, "1?I;"));
            for (int i = 0; i < values.size(); i++)
            {
                // checkedValue is re-read on every iteration; the array installed by update stays
                // in place across the loop because nothing here replaces it.
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional bigint array. An empty list gives a size-0 array, while a null list leaves
     * the ref without one.
     */
    public static BigintArrayRef dim1long(Program program, List values) throws JavartException
    {
        BigintArrayRef returnValue = new BigintArrayRef("result", null, "1?B;");
        if (values != null)
        {
            returnValue.update(new BigintArray("result", program, values.size(), values.size(), 2147483647, -1, "1?B;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional decimal array with 31 digits whose decimals equal the largest BigDecimal
     * scale found in the list. This takes two passes: first scan for the scale, then build the
     * array and assign.
     */
    public static NumericDecArrayRef dim1bigDecimal(Program program, List values) throws JavartException
    {
        // When no list is supplied, this override builds an empty array fixed at 2 decimals,
        // independent of any scan.
        NumericDecArrayRef returnValue = new NumericDecArrayRef("result", null, "1?d31:2;")
        {
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new NumericDecArray("result", program, 0, 10, 2147483647, -1, 31, 2, (byte)8, "1?d31:2;");
			}

        };
        if (values != null)
        {
            // Starts at 0, so negative scales never lower it, and an empty list or a list with no
            // BigDecimal entries yields 0 decimals.
            int largestScale = 0;
            
            // First pass: only BigDecimal entries count. For [1.5, 2.25, 3] the scales are 1 and
            // 2, the Integer 3 is skipped, and largestScale ends at 2.
            for (int i = 0; i < values.size(); i++)
            {
                if(values.get(i) instanceof BigDecimal && ((BigDecimal)values.get(i)).scale() > largestScale)
                {
                    largestScale = ((BigDecimal)values.get(i)).scale();
                }
            }
            
            // The scale must be known before construction, because the array's decimals and
            // descriptor are fixed here: a scale of 2 gives "1?d31:2;". The list size sets the
            // element count.
            returnValue.update(new NumericDecArray("result", program, values.size(), values.size(), 2147483647, -1, 31, largestScale, (byte)8, "1?d31:" + largestScale + ";"));
            // Second pass: assigns every entry, including non-BigDecimal ones skipped by the scan,
            // into elements that all use the same number of decimals.
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional big numeric array with 31 digits and no decimals. The override and the
     * filled array share the descriptor, differing only in their size arguments.
     */
    public static BigNumericArrayRef dim1bigInteger(Program program, List values) throws JavartException
    {
        BigNumericArrayRef returnValue = new BigNumericArrayRef("result", null, "1?N31:0;")
        {
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new BigNumericArray("result", program, 0, 10, 2147483647, -1, 31, (byte)6, "1?N31:0;");
			}

        };
        if (values != null)
        {
            returnValue.update(new BigNumericArray("result", program, values.size(), values.size(), 2147483647, -1, 31, (byte)6, "1?N31:0;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional smallfloat array. A null list returns the ref with no array; otherwise each
     * entry, or Null.NULL for null, goes to Assign.run.
     */
    public static SmallfloatArrayRef dim1float(Program program, List values) throws JavartException
    {
        SmallfloatArrayRef returnValue = new SmallfloatArrayRef("result", null, "1?f;");
        if (values != null)
        {
            returnValue.update(new SmallfloatArray("result", program, values.size(), values.size(), 2147483647, -1, "1?f;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional float array built from a list of doubles or other values that Assign.run
     * accepts.
     */
    public static FloatArrayRef dim1double(Program program, List values) throws JavartException
    {
        FloatArrayRef returnValue = new FloatArrayRef("result", null, "1?F;");
        if (values != null)
        {
            returnValue.update(new FloatArray("result", program, values.size(), values.size(), 2147483647, -1, "1?F;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional date array. Unlike dim0date, entries are not converted to java.sql.Date
     * here; each list entry is passed to Assign.run as it is.
     */
    public static DateArrayRef dim1date(Program program, List values) throws JavartException
    {
        DateArrayRef returnValue = new DateArrayRef("result", null, "1?K;");
        if (values != null)
        {
            returnValue.update(new DateArray("result", program, values.size(), values.size(), 2147483647, -1, "1?K;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional time array: size fixed from the list, entries assigned at subscripts 1 to
     * size, null entries replaced by Null.NULL.
     */
    public static TimeArrayRef dim1time(Program program, List values) throws JavartException
    {
        TimeArrayRef returnValue = new TimeArrayRef("result", null, "1?L;");
        if (values != null)
        {
            returnValue.update(new TimeArray("result", program, values.size(), values.size(), 2147483647, -1, "1?L;"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional timestamp array using the same numeric arguments and date-time pattern as
     * dim0timestamp. Its override supplies an empty array of that layout.
     */
    public static TimestampArrayRef dim1timestamp(Program program, List values) throws JavartException
    {
        TimestampArrayRef returnValue = new TimestampArrayRef("result", null, "1?J'yyyyMMddHHmmssfff';")
        {
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new TimestampArray("result", program, 0, 10, 2147483647, -1, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1?J'yyyyMMddHHmmssfff';");
			}

        };
        if (values != null)
        {
            // The filled array repeats the override's arguments except for the two size slots,
            // which take the list size in place of 0 and 10.
            returnValue.update(new TimestampArray("result", program, values.size(), values.size(), 2147483647, -1, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1?J'yyyyMMddHHmmssfff';"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional second-interval array whose numeric arguments match dim0secondInterval's
     * item. Each entry, for example a BigInteger, is assigned without conversion.
     */
    public static SecondIntervalArrayRef dim1secondInterval(Program program, List values) throws JavartException
    {
        SecondIntervalArrayRef returnValue = new SecondIntervalArrayRef("result", null, "1?q'dddddddddHHmmssffffff';")
        {
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new SecondIntervalArray("result", program, 0, 10, 2147483647, -1, 9, 2, 2, 2, 6, 86399999999999L, "1?q'dddddddddHHmmssffffff';");
			}

        };
        if (values != null)
        {
            returnValue.update(new SecondIntervalArray("result", program, values.size(), values.size(), 2147483647, -1, 9, 2, 2, 2, 6, 86399999999999L, "1?q'dddddddddHHmmssffffff';"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * One-dimensional month-interval array with the same numeric arguments as dim0monthInterval.
     * Because this path takes a list, null entries are allowed and become Null.NULL, which
     * dim0monthInterval's primitive parameter cannot express.
     */
    public static MonthIntervalArrayRef dim1monthInterval(Program program, List values) throws JavartException
    {
        MonthIntervalArrayRef returnValue = new MonthIntervalArrayRef("result", null, "1?Q'yyyyyyyyyMM';")
        {
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new MonthIntervalArray("result", program, 0, 10, 2147483647, -1, 9, 2, 11999999999L, "1?Q'yyyyyyyyyMM';");
			}

        };
        if (values != null)
        {
            returnValue.update(new MonthIntervalArray("result", program, values.size(), values.size(), 2147483647, -1, 9, 2, 11999999999L, "1?Q'yyyyyyyyyMM';"));
            for (int i = 0; i < values.size(); i++)
            {
                Assign.run(program, Subscript.run(program, returnValue.checkedValue(program), i + 1), values.get(i) != null ? values.get(i) : Null.NULL);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional character data: an outer reference array whose elements are dim1char refs,
     * one per sublist. A null list returns the ref with no dictionary; an empty list gets an empty
     * dictionary.
     */
    public static ReferenceArrayRef dim2char(Program program, List values) throws JavartException
    {
        // The element dictionary built by createNewValue uses a descriptor with one fewer leading
        // 1 than the ref's own.
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?U1;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?U1;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	// The ref is constructed with no value, so createNewValue must run before checkedValue
        	// and appendElement below. It is skipped for a null list, which leaves the ref empty.
        	returnValue.createNewValue(program);
            // Each entry is cast to List, so a non-list entry throws ClassCastException. A null
            // entry becomes a dim1char ref holding no array, and it is still appended, so
            // positions stay aligned with the input.
            for (int i = 0; i < values.size(); i++)
            {
                UnicodeArrayRef appendValue = dim1char(program, (List)values.get(i));
                // Appending in list order keeps the outer ordering: [["a"], ["b", "c"]] yields two
                // entries, the first holding a one-element array and the second a two-element
                // array.
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional strings: each sublist becomes a dim1string array ref, appended to a
     * dictionary that is created only when the list is non-null.
     */
    public static ReferenceArrayRef dim2string(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?S;")
        {
			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?S;");
		        value = returnElement;
			}
        };
        if (values != null)
        {
        	// Must precede the loop; without it checkedValue would find no dictionary to append
        	// to.
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                StringArrayRef appendValue = dim1string(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional bytes: each sublist goes through dim1byte, so every inner element is
     * declared with length 2 no matter how long its byte[] is.
     */
    public static ReferenceArrayRef dim2byte(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?X2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?X2;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                HexArrayRef appendValue = dim1byte(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional booleans: outer dictionary of dim1boolean refs. A null sublist produces a
     * ref with no array, still appended in its place.
     */
    public static ReferenceArrayRef dim2boolean(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?0;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?0;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                BooleanArrayRef appendValue = dim1boolean(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional shorts: for [[1, 2], [3]] the dictionary gets two refs, holding arrays of
     * sizes 2 and 1.
     */
    public static ReferenceArrayRef dim2short(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?i;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?i;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                SmallintArrayRef appendValue = dim1short(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional ints built by calling dim1int once per sublist and appending each resulting
     * ref in order.
     */
    public static ReferenceArrayRef dim2int(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?I;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?I;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                IntArrayRef appendValue = dim1int(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional longs. An empty outer list still gets a dictionary with no elements, while a
     * null one gets none.
     */
    public static ReferenceArrayRef dim2long(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?B;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                BigintArrayRef appendValue = dim1long(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional decimals. Each sublist goes through dim1bigDecimal, which picks its own
     * decimals from that sublist's largest scale, so rows can differ: [[1.5], [2.125]] gives 1 and
     * 3 decimals.
     */
    public static ReferenceArrayRef dim2bigDecimal(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?d32:2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?d32:2;");
		        value = returnElement;    
			}
        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                NumericDecArrayRef appendValue = dim1bigDecimal(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional big numerics: each sublist becomes a dim1bigInteger ref with 31 digits and
     * no decimals.
     */
    public static ReferenceArrayRef dim2bigInteger(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?N31:0;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?N31:0;");
		        value = returnElement;     
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                BigNumericArrayRef appendValue = dim1bigInteger(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional smallfloats built row by row through dim1float.
     */
    public static ReferenceArrayRef dim2float(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?f;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?f;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                SmallfloatArrayRef appendValue = dim1float(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional floats: each sublist is cast to List and converted by dim1double before
     * being appended.
     */
    public static ReferenceArrayRef dim2double(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?F;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?F;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                FloatArrayRef appendValue = dim1double(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional dates: entries inside each sublist are assigned by dim1date without any
     * java.sql.Date conversion.
     */
    public static ReferenceArrayRef dim2date(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?K;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?K;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                DateArrayRef appendValue = dim1date(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional times, one dim1time ref per sublist, appended in the same order as the input
     * list.
     */
    public static ReferenceArrayRef dim2time(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?L;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?L;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                TimeArrayRef appendValue = dim1time(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional timestamps; each row is built by dim1timestamp with its fixed numeric
     * arguments and pattern.
     */
    public static ReferenceArrayRef dim2timestamp(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?J'yyyyMMddHHmmssfff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?J'yyyyMMddHHmmssfff';");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                TimestampArrayRef appendValue = dim1timestamp(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional month intervals; null entries inside a row become Null.NULL through
     * dim1monthInterval.
     */
    public static ReferenceArrayRef dim2monthInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?Q'yyyyyyyyyMM';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?Q'yyyyyyyyyMM';");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                MonthIntervalArrayRef appendValue = dim1monthInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Two-dimensional second intervals, one dim1secondInterval ref appended per sublist.
     */
    public static ReferenceArrayRef dim2secondInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11?q'dddddddddHHmmssffffff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1?q'dddddddddHHmmssffffff';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                SecondIntervalArrayRef appendValue = dim1secondInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three levels of character data: each entry must be a list of lists and is converted by
     * dim2char. For [[["a"]], [["b"], ["c"]]] the outer dictionary holds two refs, whose own
     * dictionaries hold one and two rows.
     */
    public static ReferenceArrayRef dim3char(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?C1;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?U1;");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	// Skipped for a null list, so the returned ref then has no dictionary; with an empty
        	// list it has an empty one.
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2char(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional strings: recursion runs dim3string, then dim2string, then dim1string, and
     * only dim1string assigns values.
     */
    public static ReferenceArrayRef dim3string(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?S;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?S;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2string(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional bytes: a null entry becomes a dim2byte ref with no dictionary, which is
     * appended like any other entry.
     */
    public static ReferenceArrayRef dim3byte(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?X2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?X2;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2byte(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional booleans built by appending one dim2boolean ref per entry, in list order.
     */
    public static ReferenceArrayRef dim3boolean(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?0;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?0;");
		        value = returnElement;      
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2boolean(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional shorts; every innermost list goes through dim1short, which turns null
     * entries into Null.NULL.
     */
    public static ReferenceArrayRef dim3short(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?i;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?i;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2short(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional ints. For [[[1, 2]], [[3]]] the outer dictionary gets two refs, each
     * wrapping one row.
     */
    public static ReferenceArrayRef dim3int(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?I;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?I;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2int(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional longs; an entry that is not a List fails at the cast before anything is
     * appended for it.
     */
    public static ReferenceArrayRef dim3long(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?B;");
		        value = returnElement;          
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2long(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional decimals. The decimals are chosen separately for each innermost row by
     * dim1bigDecimal, not once for the whole structure.
     */
    public static ReferenceArrayRef dim3bigDecimal(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?d32:2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?d32:2;");
		        value = returnElement;    
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2bigDecimal(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional big numerics: each entry is converted by dim2bigInteger and appended.
     */
    public static ReferenceArrayRef dim3bigInteger(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?B;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2bigInteger(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional smallfloats, built recursively through dim2float and dim1float.
     */
    public static ReferenceArrayRef dim3float(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?f;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?f;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2float(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional floats; the outer dictionary is created only when the list is non-null.
     */
    public static ReferenceArrayRef dim3double(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?F;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?F;");
		        value = returnElement;     
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2double(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional dates: leaf entries reach Assign.run unconverted through dim1date.
     */
    public static ReferenceArrayRef dim3date(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?K;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?K;");
		        value = returnElement;    
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2date(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Three-dimensional times, one dim2time ref per entry, appended in input order.
     */
    public static ReferenceArrayRef dim3time(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?L;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?L;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2time(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Three-dimensional timestamps built through dim2timestamp; each leaf array shares the fixed
     * timestamp layout of dim1timestamp.
     */
    public static ReferenceArrayRef dim3timestamp(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?J'yyyyMMddHHmmssfff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?J'yyyyMMddHHmmssfff';");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2timestamp(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Three-dimensional month intervals, converted level by level through dim2monthInterval.
     */
    public static ReferenceArrayRef dim3monthInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?Q'yyyyyyyyyMM';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?Q'yyyyyyyyyMM';");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2monthInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Three-dimensional second intervals: each entry is converted by dim2secondInterval before
     * being appended.
     */
    public static ReferenceArrayRef dim3secondInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111?q'dddddddddHHmmssffffff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11?q'dddddddddHHmmssffffff';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim2secondInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional characters: each entry is handed to dim3char, which recurses two more
     * levels before any character is assigned.
     */
    public static ReferenceArrayRef dim4char(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111C1;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?C1;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3char(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional strings. The depth of the input lists must match the method: each entry is
     * cast to List at every level, down to dim1string.
     */
    public static ReferenceArrayRef dim4string(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111S;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?S;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3string(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional bytes via dim3byte; innermost elements keep the length of 2 declared in
     * dim1byte.
     */
    public static ReferenceArrayRef dim4byte(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111X2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?X2;");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3byte(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional booleans: a null list returns the ref without a dictionary, an empty list
     * with an empty one.
     */
    public static ReferenceArrayRef dim4boolean(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11110;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?0;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3boolean(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional shorts, appending one dim3short ref per entry in list order.
     */
    public static ReferenceArrayRef dim4short(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111i;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?i;");
		        value = returnElement;          
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3short(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional ints. The call chain is dim4int, dim3int, dim2int, dim1int, and then one
     * Assign.run per leaf value.
     */
    public static ReferenceArrayRef dim4int(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111I;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?I;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3int(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional longs; a null entry becomes a dim3long ref with no dictionary and keeps its
     * position.
     */
    public static ReferenceArrayRef dim4long(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?B;");
		        value = returnElement;          
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3long(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional decimals; each innermost row still gets its own decimals from its largest
     * BigDecimal scale.
     */
    public static ReferenceArrayRef dim4bigDecimal(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111d32:2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?d32:2;");
		        value = returnElement;      
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3bigDecimal(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional big numerics, converted through dim3bigInteger.
     */
    public static ReferenceArrayRef dim4bigInteger(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?B;");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3bigInteger(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional smallfloats: createNewValue runs once for this level, and then one ref is
     * appended per entry.
     */
    public static ReferenceArrayRef dim4float(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111f;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?f;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3float(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional floats, each entry converted by dim3double.
     */
    public static ReferenceArrayRef dim4double(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111F;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?F;");
		        value = returnElement;           
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3double(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional dates; leaves reach Assign.run through dim1date without conversion to
     * java.sql.Date.
     */
    public static ReferenceArrayRef dim4date(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111K;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?K;");
		        value = returnElement;    
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3date(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Four-dimensional times via dim3time, appended in the order of the input list.
     */
    public static ReferenceArrayRef dim4time(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111L;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?L;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3time(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Four-dimensional timestamps, converted level by level through dim3timestamp.
     */
    public static ReferenceArrayRef dim4timestamp(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111J'yyyyMMddHHmmssfff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?J'yyyyMMddHHmmssfff';");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3timestamp(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Four-dimensional month intervals via dim3monthInterval; null leaves become Null.NULL at the
     * bottom level.
     */
    public static ReferenceArrayRef dim4monthInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111Q'yyyyyyyyyMM';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?Q'yyyyyyyyyMM';");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3monthInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Four-dimensional second intervals: each entry is converted by dim3secondInterval and
     * appended.
     */
    public static ReferenceArrayRef dim4secondInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111q'dddddddddHHmmssffffff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111?q'dddddddddHHmmssffffff';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim3secondInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional characters: each entry is converted by dim4char, so an input must nest
     * lists five deep to reach single values.
     */
    public static ReferenceArrayRef dim5char(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111C1;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?C1;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4char(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional strings via dim4string. A null entry at any level produces an empty ref at
     * that level instead of failing.
     */
    public static ReferenceArrayRef dim5string(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111S;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?S;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4string(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional bytes, one dim4byte ref appended per entry.
     */
    public static ReferenceArrayRef dim5byte(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111X2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?X2;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4byte(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional booleans built through dim4boolean; the dictionary for this level exists
     * only for a non-null list.
     */
    public static ReferenceArrayRef dim5boolean(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111110;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?0;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4boolean(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional shorts: entries are processed in order and each becomes a dim4short ref.
     */
    public static ReferenceArrayRef dim5short(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111i;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?i;");
		        value = returnElement;          
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4short(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional ints. With an empty outer list the result holds an empty dictionary and no
     * recursion takes place.
     */
    public static ReferenceArrayRef dim5int(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111I;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?I;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4int(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional longs; an entry that is not a List throws ClassCastException after earlier
     * entries have already been appended.
     */
    public static ReferenceArrayRef dim5long(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?B;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4long(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional decimals converted through dim4bigDecimal; decimals are still fixed per
     * innermost row.
     */
    public static ReferenceArrayRef dim5bigDecimal(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111d32:2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?d32:2;");
		        value = returnElement;      
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4bigDecimal(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional big numerics via dim4bigInteger.
     */
    public static ReferenceArrayRef dim5bigInteger(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?B;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4bigInteger(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional smallfloats: one createNewValue call for this level, then one append per
     * entry.
     */
    public static ReferenceArrayRef dim5float(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111f;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?f;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4float(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional floats, each entry handed to dim4double.
     */
    public static ReferenceArrayRef dim5double(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111F;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?F;");
		        value = returnElement;          
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4double(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional dates via dim4date; leaf values are passed through to Assign.run
     * unconverted.
     */
    public static ReferenceArrayRef dim5date(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111K;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?K;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4date(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Five-dimensional times, converted entry by entry through dim4time.
     */
    public static ReferenceArrayRef dim5time(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111L;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?L;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4time(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Five-dimensional timestamps via dim4timestamp, each level appending refs in input order.
     */
    public static ReferenceArrayRef dim5timestamp(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111J'yyyyMMddHHmmssfff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?J'yyyyMMddHHmmssfff';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4timestamp(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Five-dimensional month intervals built recursively through dim4monthInterval.
     */
    public static ReferenceArrayRef dim5monthInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111Q'yyyyyyyyyMM';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?Q'yyyyyyyyyMM';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4monthInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Five-dimensional second intervals: each entry becomes a dim4secondInterval ref.
     */
    public static ReferenceArrayRef dim5secondInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111q'dddddddddHHmmssffffff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "1111?q'dddddddddHHmmssffffff';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim4secondInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional characters: each entry goes to dim5char, and the recursion bottoms out at
     * dim1char.
     */
    public static ReferenceArrayRef dim6char(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111C1;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?C1;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5char(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional strings via dim5string; a null outer list skips createNewValue and returns
     * an empty ref.
     */
    public static ReferenceArrayRef dim6string(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111S;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?S;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5string(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional bytes, one dim5byte ref per entry, with innermost elements declared at
     * length 2.
     */
    public static ReferenceArrayRef dim6byte(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111X2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?X2;");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5byte(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional booleans, converted through dim5boolean and appended in order.
     */
    public static ReferenceArrayRef dim6boolean(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111110;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?0;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5boolean(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional shorts; each entry must itself be a List or null.
     */
    public static ReferenceArrayRef dim6short(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111i;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?i;");
		        value = returnElement;           
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5short(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional ints: the recursion passes through five lower dim*int methods before dim1int
     * assigns leaf values.
     */
    public static ReferenceArrayRef dim6int(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111I;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?I;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5int(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional longs via dim5long; null entries are kept as empty refs in their positions.
     */
    public static ReferenceArrayRef dim6long(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?B;");
		        value = returnElement;           
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5long(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional decimals; each innermost row picks its decimals from its own largest scale.
     */
    public static ReferenceArrayRef dim6bigDecimal(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111d32:2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?d32:2;");
		        value = returnElement;       
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5bigDecimal(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional big numerics, each entry converted by dim5bigInteger.
     */
    public static ReferenceArrayRef dim6bigInteger(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?B;");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5bigInteger(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional smallfloats via dim5float.
     */
    public static ReferenceArrayRef dim6float(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111f;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?f;");
		        value = returnElement;          
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5float(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional floats: one append per entry, each built by dim5double.
     */
    public static ReferenceArrayRef dim6double(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111F;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?F;");
		        value = returnElement;           
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5double(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional dates through dim5date, with no date conversion at any level.
     */
    public static ReferenceArrayRef dim6date(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111K;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?K;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5date(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Six-dimensional times via dim5time, appended in input order.
     */
    public static ReferenceArrayRef dim6time(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111L;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?L;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5time(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Six-dimensional timestamps, converted entry by entry through dim5timestamp.
     */
    public static ReferenceArrayRef dim6timestamp(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111J'yyyyMMddHHmmssfff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?J'yyyyMMddHHmmssfff';");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5timestamp(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Six-dimensional month intervals via dim5monthInterval.
     */
    public static ReferenceArrayRef dim6monthInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111Q'yyyyyyyyyMM';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?Q'yyyyyyyyyMM';");
		        value = returnElement;   
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5monthInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Six-dimensional second intervals: each entry becomes a dim5secondInterval ref.
     */
    public static ReferenceArrayRef dim6secondInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "111111q'dddddddddHHmmssffffff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "11111?q'dddddddddHHmmssffffff';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim5secondInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional characters, the deepest level here: each entry is converted by dim6char,
     * and the chain runs down to dim1char for assignment.
     */
    public static ReferenceArrayRef dim7char(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111C1;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?C1;");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6char(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Seven-dimensional strings via dim6string; an empty outer list gives an empty dictionary with
     * no recursion.
     */
    public static ReferenceArrayRef dim7string(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111S;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?S;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
        	
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6string(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional bytes, one dim6byte ref appended per entry.
     */
    public static ReferenceArrayRef dim7byte(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111X2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?X2;");
		        value = returnElement;
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6byte(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional booleans built through dim6boolean.
     */
    public static ReferenceArrayRef dim7boolean(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "11111110;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?0;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6boolean(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional shorts; each entry is cast to List before dim6short converts it.
     */
    public static ReferenceArrayRef dim7short(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111i;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?i;");
		        value = returnElement;           
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6short(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional ints. The Java call stack grows by one frame per level, seven in all,
     * before dim1int reaches Assign.run.
     */
    public static ReferenceArrayRef dim7int(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111I;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?I;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6int(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional longs via dim6long; null entries remain as empty refs.
     */
    public static ReferenceArrayRef dim7long(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?B;");
		        value = returnElement;           
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6long(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional decimals; decimals are still chosen separately for each innermost row by
     * dim1bigDecimal.
     */
    public static ReferenceArrayRef dim7bigDecimal(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111d32:2;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?d32:2;");
		        value = returnElement;      
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6bigDecimal(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional big numerics via dim6bigInteger.
     */
    public static ReferenceArrayRef dim7bigInteger(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111B;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?B;");
		        value = returnElement;     
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6bigInteger(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional smallfloats, each entry converted by dim6float.
     */
    public static ReferenceArrayRef dim7float(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111f;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?f;");
		        value = returnElement;         
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6float(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional floats via dim6double, appended in list order.
     */
    public static ReferenceArrayRef dim7double(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111F;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?F;");
		        value = returnElement;           
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6double(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional dates through dim6date, with leaf values reaching Assign.run unconverted.
     */
    public static ReferenceArrayRef dim7date(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111K;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?K;");
		        value = returnElement;    
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6date(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Seven-dimensional times, one dim6time ref per entry.
     */
    public static ReferenceArrayRef dim7time(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111L;")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?L;");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6time(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Seven-dimensional timestamps via dim6timestamp.
     */
    public static ReferenceArrayRef dim7timestamp(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111J'yyyyMMddHHmmssfff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?J'yyyyMMddHHmmssfff';");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6timestamp(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Seven-dimensional month intervals, converted through dim6monthInterval.
     */
    public static ReferenceArrayRef dim7monthInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111Q'yyyyyyyyyMM';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?Q'yyyyyyyyyMM';");
		        value = returnElement; 
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6monthInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
    
    /**
     * Seven-dimensional second intervals: each entry becomes a dim6secondInterval ref, and a null
     * list returns the ref without a dictionary.
     */
    public static ReferenceArrayRef dim7secondInterval(Program program, List values) throws JavartException
    {
        ReferenceArrayRef returnValue = new ReferenceArrayRef("result", null, "1111111q'dddddddddHHmmssffffff';")
        {

			public void createNewValue(Program program) throws JavartException {
		        ArrayDictionary returnElement = new ArrayDictionary("result", program, 0, 10, 2147483647, -1, DictionaryType.SETVALUES, "111111?q'dddddddddHHmmssffffff';");
		        value = returnElement;  
			}

        };
        if (values != null)
        {
        	returnValue.createNewValue(program);
            for (int i = 0; i < values.size(); i++)
            {
                ReferenceArrayRef appendValue = dim6secondInterval(program, (List)values.get(i));
                returnValue.checkedValue(program).appendElement(program, appendValue);
            }
        }
        return returnValue;
    }
	
}
