package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Convert to a float.
 */
public class ConvertToFloat
{

    /**
     * Prevent instantiation
     */
    private ConvertToFloat()
    {
    }

    /**
     * Reports a failed conversion to the target type "smallfloat". Callers follow it with a
     * placeholder return that is reached only if it returns.
     */
    private static void conversionError( Program program, String msg, String typeDesc )
        throws JavartException
    {
        JavartUtil.throwTypeCastException( msg, typeDesc, "smallfloat", program );
    }

    private static void checkNilReference( Program program, Object o )
        throws JavartException
    {
        if ( o == null )
        {
            // A null reference is reported as the text "null" of type "reference".
            conversionError( program, "null", "reference" );
        }
    }

    /**
     * Converts an int to a float.
     * 
     * @param program the calling program
     * @param i the int value to convert
     * @return the converted float value
     */
    public static float run( Program program, int i )
    {
        // Every int is within float range, but values beyond 2^24 round. For example, 16777217
        // becomes 16777216.
        return i;
    }

    /**
     * Converts a long to a float.
     * 
     * @param program the calling program
     * @param i the long value to convert
     * @return the converted float value
     */
    public static float run( Program program, long i )
    {
        // Rounds like the int overload. Every long magnitude is below Float.MAX_VALUE, so this
        // never overflows.
        return i;
    }

    /**
     * Converts a double to a float.
     * 
     * @param program the calling program
     * @param value the double value to convert
     * @return the converted float value
     */
    public static float run( Program program, double value )
        throws JavartException
    {
        // Magnitudes above Float.MAX_VALUE, including both infinities, are errors, so 1e39 fails.
        // NaN compares false both ways and passes through as NaN. Tiny magnitudes are not checked:
        // 1e-50 becomes 0.0f.
        if ( value > Float.MAX_VALUE || value < -Float.MAX_VALUE )
        {
            conversionError( program, Double.toString( value ), "float" );
        }
        return (float)value;
    }

    /**
     * Converts a BigDecimal to a float.
     * 
     * @param program the calling program
     * @param value the BigDecimal value to convert
     * @return the converted float value
     */
    public static float run( Program program, BigDecimal value )
        throws JavartException
    {
        // The range test runs on the double form. A BigDecimal beyond double range becomes an
        // infinity there and so also fails.
        double d = value.doubleValue();
        if ( d > Float.MAX_VALUE || d < -Float.MAX_VALUE )
        {
            conversionError( program, value.toString(), "number" );
        }
        // Converted from the BigDecimal itself, not from d.
        return value.floatValue();
    }

    /**
     * Converts a BigInteger to a float.
     * 
     * @param program the calling program
     * @param value the BigInteger value to convert
     * @return the converted float value
     */
    public static float run( Program program, BigInteger value )
        throws JavartException
    {
        // Same double-based range test as the BigDecimal overload.
        double d = value.doubleValue();
        if ( d > Float.MAX_VALUE || d < -Float.MAX_VALUE )
        {
            conversionError( program, value.toString(), "number" );
        }
        return value.floatValue();
    }

    /**
     * Converts a BigintValue to a float.
     * 
     * @param program the calling program
     * @param value the BigintValue to convert
     * @return the converted float value
     */
    public static float run( Program program, BigintValue value )
    {
        // Widening from long rounds beyond 2^24 but never leaves float range.
        return value.getValue();
    }

    /**
     * Converts a BigNumericValue to a float.
     * 
     * @param program the calling program
     * @param value the BigNumericValue to convert
     * @return the converted float value
     */
    public static float run( Program program, BigNumericValue value )
        throws JavartException
    {
        // Delegates so that the matching overload's range check applies.
        return run( program, value.getValue( program ) );
    }

    /**
     * Converts a BinDecValue to a float.
     * 
     * @param program program the calling program
     * @param value the BinDecValue to convert
     * @return the converted float value
     */
    public static float run( Program program, BinDecValue value )
        throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a FloatValue to a float.
     * 
     * @param program the calling program
     * @param value the FloatValue to convert
     * @return the converted float value
     */
    public static float run( Program program, FloatValue value )
        throws JavartException
    {
        // Same range rule as run(double), but the error names the variable and uses the value's
        // text as the type.
        double d = value.getValue();
        if ( d > Float.MAX_VALUE || d < -Float.MAX_VALUE )
        {
            conversionError( program, JavartUtil.getName( value ), value.toString() );
        }
        // Narrowing rounds to the nearest float.
        return (float)d;
    }

    /**
     * Converts an IntValue to a float.
     * 
     * @param program the calling program
     * @param value the IntValue to convert
     * @return the converted float value
     */
    public static float run( Program program, IntValue value )
    {
        return value.getValue();
    }

    /**
     * Converts a NumericValue to a float.
     * 
     * @param program the calling program
     * @param value the NumericValue to convert
     * @return the converted float value
     */
    public static float run( Program program, NumericValue value )
        throws JavartException
    {
        return value.getValue( program );
    }

    /**
     * Converts a NumericDecValue to a float.
     * 
     * @param program the calling program
     * @param value the NumericDecValue to convert
     * @return the converted float value
     */
    public static float run( Program program, NumericDecValue value )
        throws JavartException
    {
        return run( program, value.getValue( program ) );
    }

    /**
     * Converts a SmallfloatValue to a float.
     * 
     * @param program the calling program
     * @param value the SmallfloatValue to convert
     * @return the converted float value
     */
    public static float run( Program program, SmallfloatValue value )
    {
        return value.getValue();
    }

    /**
     * Converts a SmallintValue to a float.
     * 
     * @param program the calling program
     * @param value the SmallintValue to convert
     * @return the converted float value
     */
    public static float run( Program program, SmallintValue value )
    {
        return value.getValue();
    }

    /**
     * Converts a SmallNumericValue to a float.
     * 
     * @param program the calling program
     * @param value the SmallNumericValue to convert
     * @return the converted float value
     */
    public static float run( Program program, SmallNumericValue value )
        throws JavartException
    {
        return value.getValue( program );
    }

    /**
     * Converts a DateValue to a float.
     * 
     * @param program the calling program
     * @param value the DateValue to convert
     * @return the converted float value
     */
    public static float run( Program program, DateValue value )
        throws JavartException
    {
        // Same day offset as the double conversion; a julianDayCount of 2415385 gives 365.0f.
        return DateTimeUtil.julianDayCount( value.getValue( program ) ) - 2415020L;
    }

    /**
     * Converts a CharValue to a float.
     * 
     * @param program the calling program
     * @param value the CharValue to convert
     * @return the converted float value
     */
    public static float run( Program program, CharValue value )
        throws JavartException
    {
        return run( program, value.getValueAsString() );
    }

    /**
     * Converts an MbcharValue to a float.
     * 
     * @param program the calling program
     * @param value the MbcharValue to convert
     * @return the converted float value
     */
    public static float run( Program program, MbcharValue value )
        throws JavartException
    {
        return run( program, value.getValueAsString() );
    }

    /**
     * Converts a StringValue to a float.
     * 
     * @param program the calling program
     * @param value the StringValue to convert
     * @return the converted float value
     */
    public static float run( Program program, StringValue value )
        throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a UnicodeValue to a float.
     * 
     * @param program the calling program
     * @param value the UnicodeValue to convert
     * @return the converted float value
     */
    public static float run( Program program, UnicodeValue value )
        throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a String to a float.
     * 
     * @param program the calling program
     * @param value the String to convert
     * @return the converted float value
     */
    public static float run( Program program, String value )
        throws JavartException
    {

        // A null string is reported with the text "\"\"".
        if (value == null) {
            conversionError(program, "\"\"", "string");
        }
        
        // Trimmed first. Empty text after trimming is an error, which guards the charAt(0) below.
        value = value.trim();
        if (value.length() == 0) {
            conversionError(program, value, "string");
        }
        
        try {

            // ignore the leading '+'
            if (value.charAt(0) == '+') {
                value = value.substring(1);
            }

            // The decimal symbol depends on the run unit's localized text, as in ConvertToDouble.
            char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
            
            // Exponent form is parsed as a double first. So "1e39" parses but then fails the float
            // range test in run(BigDecimal). "1e999" becomes infinity, and new BigDecimal throws
            // NumberFormatException, which is reported as a string error.
            if ((value.indexOf('e') != -1) || (value.indexOf('E') != -1)) {
                if (decimalSymbol != '.' && value.indexOf(decimalSymbol) != -1) {
                    return run(program, new BigDecimal(Double.parseDouble(value.replace(decimalSymbol, '.'))));
                }
                else {
                    return run(program, new BigDecimal(Double.parseDouble(value)));
                }
            }
            
            // Without an exponent, only the localized symbol marks a fraction. With ',' as the
            // symbol, "2,5" gives 2.5f.
            if (value.indexOf(decimalSymbol) != -1) {
                if (decimalSymbol != '.') {
                    return run(program, new BigDecimal(value.replace(decimalSymbol, '.')));
                }
                else {
                    return run(program, new BigDecimal(value));
                }
            }
            
            // Up to 18 characters always fit a long; longer text goes through BigInteger and its
            // range test.
            if (value.length() > 18) {
                return run(program, new BigInteger(value));
            }
            
            // Goes through run(long), which may round but cannot overflow.
            return run(program, Long.parseLong(value));
            
        }
        catch (NumberFormatException e) {
            // Reports the trimmed text, minus any removed '+'.
            conversionError(program, value, "string");
        }
        
        return 0.0f;
    }

    /**
     * Converts a HexValue to a float. The length of the hex value decides
     * whether it holds the bit pattern of a float or of a double.
     * 
     * @param program the calling program
     * @param value the HexValue to convert
     * @return the converted float value
     */
    public static float run( Program program, HexValue value )
        throws JavartException
    {
    	// Length 8 uses bytes 0 to 3 as a big-endian float bit pattern, and length 16 uses bytes 0
    	// to 7 as a big-endian double pattern. Both results are held in a double so the range test
    	// below covers them.
    	byte[] bytes = value.getValue();
    	double d = 0;
        int length = value.getLength();
        // if the length is 8, assume it's a float bit pattern
        // if the length is 16, assume it's a double bit pattern
        // if the length is something else, throw an exception
    	switch (length) {
    	case 8:
    		// The 0xFF masks stop negative bytes from sign-extending.
    		d = Float.intBitsToFloat((bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF) << 0);
    		break;
    	case 16:
    		// Long masks make the shifts of 32 and more happen in long arithmetic, because int
    		// shift distances are taken mod 32.
    		d = Double.longBitsToDouble((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
    				| (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16 | (bytes[6] & 0xFFL) << 8 | (bytes[7] & 0xFFL) << 0);
    		break;
    	default:
            conversionError( program, JavartUtil.getName( value ), value.toString() );
            break;
    	}
        // Rejects a float infinity pattern such as 7F 80 00 00, and any double pattern above
        // Float.MAX_VALUE. NaN patterns pass.
        if ( d > Float.MAX_VALUE || d < -Float.MAX_VALUE )
        {
            conversionError( program, JavartUtil.getName( value ), value.toString() );
        }
    	// Narrowing rounds a double pattern to the nearest float.
    	return (float)d;
    }

    /**
     * Converts a Value to a float.
     * 
     * @param program the calling program
     * @param value the Value to convert
     * @return the converted float value
     */
    public static float run( Program program, Value value )
        throws JavartException
    {
        // Dispatch on the type code; 1 and 22 both hold a StringValue. Unlisted codes are errors
        // naming the value and its type.
        switch ( value.getValueType() )
        {
            case 1:
            case 22:
                return run( program, (StringValue)value );
            case 2:
                return run( program, (CharValue)value );
            case 3:
                return run( program, (MbcharValue)value );
            case 5:
                return run( program, (UnicodeValue)value );
            case 6:
                return run( program, (HexValue)value );
            case 7:
                return run( program, (SmallintValue)value );
            case 8:
                return run( program, (IntValue)value );
            case 9:
                return run( program, (BigintValue)value );
            case 10:
                return run( program, (BinDecValue)value );
            case 11:
                return run( program, (FloatValue)value );
            case 12:
                return run( program, (SmallfloatValue)value );
            case 13:
                return run( program, (SmallNumericValue)value );
            case 14:
                return run( program, (NumericValue)value );
            case 15:
                return run( program, (BigNumericValue)value );
            case 16:
                return run( program, (NumericDecValue)value );
            default:
                conversionError( program,
                                 JavartUtil.getName( value ),
                                 JavartUtil.getEglType( value ) );
        }
        return 0.0f; // won't happen
    }

    /**
     * Converts a general Object to a float.
     * 
     * @param program the calling program
     * @param o the object to convert
     * @return the converted float value
     */
    public static float run( Program program, Object o ) 
        throws JavartException
    {
        // Null is rejected first, and Value is tested before the boxed types. Double and Float
        // both go through run(double) and its range check. Other classes are reported by class
        // name.
        checkNilReference( program, o );
        if ( o instanceof Value )
            return run( program, (Value)o );
        if ( o instanceof BigInteger )
            return run( program, (BigInteger)o );
        if ( o instanceof BigDecimal )
            return run( program, (BigDecimal)o );
        if ( o instanceof String )
            return run( program, (String)o );
        if ( o instanceof Long )
            return run( program, ((Long)o).longValue() );
        if ( o instanceof Integer )
            return run( program, ((Integer)o).intValue() );
        if ( o instanceof Double )
            return run( program, ((Double)o).doubleValue() );
        if ( o instanceof Float )
            return run( program, ((Float)o).floatValue() );
        conversionError( program, o.toString(), o.getClass().getName() );
        return 0.0f;
    }

    /**
     * Converts an SmallfloatValue in an array to a float[].
     * 
     * @param program the calling program
     * @param array the SmallfloatArray to convert
     * @return the converted SmallfloatValue[] as a float[].
     */
    public static float[] run( Program program,
                               SmallfloatArray array )
        throws JavartException
    {
        // A null array gives null rather than an error.
        return array == null ? null : array.toPrimitiveArray();
    }

}
