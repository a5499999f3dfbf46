package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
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
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Convert to a double.
 */
public class ConvertToDouble
{
    /**
     * Prevent instantiation
     */
    private ConvertToDouble()
    {
    }

    /**
     * Reports a failed conversion to the target type "float", naming the offending text and its
     * source type. Every caller follows it with a placeholder return that is reached only if this
     * method returns normally.
     */
    private static void conversionError( Program program, String msg, String typeDesc )
        throws JavartException
    {
        JavartUtil.throwTypeCastException( msg, typeDesc, "float", program );
    }

    private static void checkNilReference( Program program, Object o )
        throws JavartException
    {
        // A null reference is reported as the text "null" of type "reference", before any type
        // test runs.
        if ( o == null )
        {
            conversionError( program, "null", "reference" );
        }
    }

    /**
     * Converts an int to a double.
     * 
     * @param program the calling program
     * @param i the int value to convert
     * @return the converted double value
     */
    public static double run( Program program, int i )
    {
        // Every int is exactly representable as a double, so no range check is needed.
        return i;
    }

    /**
     * Converts a long to a double.
     * 
     * @param program the calling program
     * @param i the long value to convert
     * @return the converted double value
     */
    public static double run( Program program, long i )
    {
        // Widening never overflows but rounds beyond 2^53. For example, 9007199254740993 becomes
        // 9007199254740992.
        return i;
    }

    /**
     * Converts a double to a double.
     * 
     * @param program the calling program
     * @param d the double value to convert
     * @return the converted double value
     */
    public static double run( Program program, double d )
    {
        return d;
    }

    /**
     * Converts a BigDecimal to a double.
     * 
     * @param program the calling program
     * @param value the BigDecimal value to convert
     * @return the converted double value
     */
    public static double run( Program program, BigDecimal value )
        throws JavartException
    {
        // Both bounds are inclusive, and anything outside them is a "number" conversion error.
        // Inside the range, doubleValue rounds to the nearest double, so digits beyond about 17
        // significant ones are lost.
        if ( value.compareTo( Constants.MAX_DOUBLE_AS_BIG_DECIMAL ) <= 0 &&
             value.compareTo( Constants.MIN_DOUBLE_AS_BIG_DECIMAL ) >= 0 )
        {
            return value.doubleValue();
        }
        else
        {
            conversionError( program, value.toString(), "number" );
            // Reached only if conversionError returns; the compiler cannot tell that it does not.
            return value.doubleValue(); // won't happen but needed for
                                        // compilation
        }
    }

    /**
     * Converts a BigInteger to a double.
     * 
     * @param program the calling program
     * @param value the BigInteger value to convert
     * @return the converted double value
     */
    public static double run( Program program, BigInteger value )
        throws JavartException
    {
        // Same inclusive range test as the BigDecimal overload, using the BigInteger form of the
        // bounds.
        if ( value.compareTo( Constants.MAX_DOUBLE_AS_BIG_INTEGER ) <= 0 &&
             value.compareTo( Constants.MIN_DOUBLE_AS_BIG_INTEGER ) >= 0 )
        {
            return value.doubleValue();
        }
        else
        {
            conversionError( program, value.toString(), "number" );
            return value.doubleValue(); // won't happen but needed for
                                        // compilation
        }
    }

    /**
     * Converts a BigintValue to a double.
     * 
     * @param program the calling program
     * @param value the BigintValue to convert
     * @return the converted double value
     */
    public static double run( Program program, BigintValue value )
    {
        return value.getValue();
    }

    /**
     * Converts a BigNumericValue to a double.
     * 
     * @param program the calling program
     * @param value the BigNumericValue to convert
     * @return the converted double value
     */
    public static double run( Program program, BigNumericValue value )
        throws JavartException
    {
        // Passes the value to the overload that matches getValue's result, so that overload's
        // range check applies here too.
        return run( program, value.getValue( program ) );
    }

    /**
     * Converts a BinDecValue to a double.
     * 
     * @param program program the calling program
     * @param value the BinDecValue to convert
     * @return the converted double value
     */
    public static double run( Program program, BinDecValue value )
        throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a FloatValue to a double.
     * 
     * @param program the calling program
     * @param value the FloatValue to convert
     * @return the converted double value
     */
    public static double run( Program program, FloatValue value )
    {
        return value.getValue();
    }

    /**
     * Converts an IntValue to a double.
     * 
     * @param program the calling program
     * @param value the IntValue to convert
     * @return the converted double value
     */
    public static double run( Program program, IntValue value )
    {
        return value.getValue();
    }

    /**
     * Converts a NumericValue to a double.
     * 
     * @param program the calling program
     * @param value the NumericValue to convert
     * @return the converted double value
     */
    public static double run( Program program, NumericValue value )
        throws JavartException
    {
        return value.getValue( program );
    }

    /**
     * Converts a NumericDecValue to a double.
     * 
     * @param program the calling program
     * @param value the NumericDecValue to convert
     * @return the converted double value
     */
    public static double run( Program program, NumericDecValue value )
        throws JavartException
    {
        return run( program, value.getValue( program ) );
    }

    /**
     * Converts a SmallfloatValue to a double.
     * 
     * @param program the calling program
     * @param value the SmallfloatValue to convert
     * @return the converted double value
     */
    public static double run( Program program, SmallfloatValue value )
    {
        return value.getValue();
    }

    /**
     * Converts a SmallintValue to a double.
     * 
     * @param program the calling program
     * @param value the SmallintValue to convert
     * @return the converted double value
     */
    public static double run( Program program, SmallintValue value )
    {
        return value.getValue();
    }

    /**
     * Converts a SmallNumericValue to a double.
     * 
     * @param program the calling program
     * @param value the SmallNumericValue to convert
     * @return the converted double value
     */
    public static double run( Program program, SmallNumericValue value )
        throws JavartException
    {
        return value.getValue( program );
    }

    /**
     * Converts a DateValue to a double.
     * 
     * @param program the calling program
     * @param value the DateValue to convert
     * @return the converted double value
     */
    public static double run( Program program, DateValue value )
        throws JavartException
    {
        // Dates become a day count offset so that a date whose julianDayCount is 2415020 maps to
        // 0. A count of 2415385 gives 365.0.
        return DateTimeUtil.julianDayCount( value.getValue( program ) ) - 2415020L;
    }

    /**
     * Converts a CharValue to a double.
     * 
     * @param program the calling program
     * @param value the CharValue to convert
     * @return the converted double value
     */
    public static double run( Program program, CharValue value )
        throws JavartException
    {
        return run( program, value.getValueAsString() );
    }

    /**
     * Converts an MbcharValue to a double.
     * 
     * @param program the calling program
     * @param value the MbcharValue to convert
     * @return the converted double value
     */
    public static double run( Program program, MbcharValue value )
        throws JavartException
    {
        return run( program, value.getValueAsString() );
    }

    /**
     * Converts a StringValue to a double.
     * 
     * @param program the calling program
     * @param value the StringValue to convert
     * @return the converted double value
     */
    public static double run( Program program, StringValue value )
        throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a UnicodeValue to a double.
     * 
     * @param program the calling program
     * @param value the UnicodeValue to convert
     * @return the converted double value
     */
    public static double run( Program program, UnicodeValue value )
        throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a String to a double.
     * 
     * @param program the calling program
     * @param value the String to convert
     * @return the converted double value
     */
    public static double run( Program program, String value )
        throws JavartException
    {

        // A null string is reported with the text "\"\"" rather than "null".
        if (value == null) {
            conversionError(program, "\"\"", "string");
        }
        
        // Surrounding whitespace is ignored. A string that is empty after trimming is an error,
        // which guards the charAt(0) below.
        value = value.trim();
        if (value.length() == 0) {
            conversionError(program, value, "string");
        }
        
        // Every parse below throws NumberFormatException on malformed text, and the catch turns
        // that into a "string" conversion error.
        try {

            // ignore the leading '+'
            if (value.charAt(0) == '+') {
                // Only one leading '+' is removed, and only after trimming.
                value = value.substring(1);
            }

            // The decimal symbol comes from the run unit's localized text, so the same string can
            // parse differently under different settings.
            char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
            
            // Exponent form goes through Double.parseDouble after the localized symbol is swapped
            // for '.'. With ',' as the symbol, "1,5e3" becomes "1.5e3" and yields 1500. An
            // overflowing exponent such as "1e999" parses to infinity, and new BigDecimal then
            // throws NumberFormatException, so it is reported as a string error.
            if ((value.indexOf('e') != -1) || (value.indexOf('E') != -1)) {
                if (decimalSymbol != '.' && value.indexOf(decimalSymbol) != -1) {
                    return run(program, new BigDecimal(Double.parseDouble(value.replace(decimalSymbol, '.'))));
                }
                else {
                    return run(program, new BigDecimal(Double.parseDouble(value)));
                }
            }
            
            // Without an exponent, only the localized symbol marks the fraction. With ',' as the
            // symbol, "2.5" falls through to Long.parseLong and fails.
            if (value.indexOf(decimalSymbol) != -1) {
                if (decimalSymbol != '.') {
                    return run(program, new BigDecimal(value.replace(decimalSymbol, '.')));
                }
                else {
                    return run(program, new BigDecimal(value));
                }
            }
            
            // Strings of up to 18 characters cannot leave the long range, because Long.MAX_VALUE
            // has 19 digits. Longer text, such as "12345678901234567890", goes through BigInteger
            // and its range check. A leading '-' counts toward the 18.
            if (value.length() > 18) {
                return run(program, new BigInteger(value));
            }
            
            // Widening to double cannot overflow here; it only rounds values beyond 2^53.
            return Long.parseLong(value);
            
        }
        catch (NumberFormatException e) {
            // The message shows the trimmed text, without a leading '+' if one was removed.
            conversionError(program, value, "string");
        }

        // Placeholder, reached only if conversionError returns.
        return 0.0;
    }

    /**
     * Converts a HexValue to a double. The length of the hex value decides
     * whether it holds the bit pattern of a float or of a double.
     * 
     * @param program the calling program
     * @param value the HexValue to convert
     * @return the converted double value
     */
    public static double run( Program program, HexValue value )
        throws JavartException
    {
    	// Length 8 reads bytes 0 to 3 as a big-endian float bit pattern, and length 16 reads bytes
    	// 0 to 7 as a big-endian double pattern. For example, 3F 80 00 00 gives 1.0, and 3F F0
    	// followed by six zero bytes also gives 1.0.
    	byte[] bytes = value.getValue();
    	double d = 0;
        int length = value.getLength();
        // if the length is 8, assume it's a float bit pattern
        // if the length is 16, assume it's a double bit pattern
        // if the length is something else, throw an exception
    	switch (length) {
    	case 8:
    		// The 0xFF masks stop negative bytes from sign-extending into the higher bits.
    		d = Float.intBitsToFloat((bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF) << 0);
    		break;
    	case 16:
    		// The masks are long (0xFFL) so that shifts of 32 and more act on a long. An int shift
    		// by 56 would be taken mod 32 and act as a shift by 24.
    		d = Double.longBitsToDouble((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
    				| (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16 | (bytes[6] & 0xFFL) << 8 | (bytes[7] & 0xFFL) << 0);
    		break;
    	default:
            // Any other length is an error on the "hex" type.
            conversionError( program, JavartUtil.getName( value ), "hex" );
            break;
    	}
    	return d;
    }

    /**
     * Converts a Value to a double.
     * 
     * @param program the calling program
     * @param value the Value to convert
     * @return the converted double value
     */
    public static double run( Program program, Value value )
        throws JavartException
    {
        // Dispatch on the runtime type code; codes 1 and 22 both hold a StringValue. Each cast
        // must match its code, or a ClassCastException escapes instead of a conversion error.
        // Unlisted codes are reported with the value's name and type.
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
        return 0.0; // won't happen
    }

    /**
     * Converts a general Object to a double.
     * 
     * @param program the calling program
     * @param o the object to convert
     * @return the converted double value
     */
    public static double run( Program program, Object o ) 
        throws JavartException
    {
        // Null is rejected before the type tests, and Value is tested first so runtime values use
        // the type-code dispatch. A Float widens and goes through run(double). Any other class is
        // reported by its class name.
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
        return 0.0;
    }

    /**
     * Converts an FloatValue in an array to a double[].
     * 
     * @param program the calling program
     * @param array the FloatArray to convert
     * @return the converted FloatValue[] as a double[].
     */
    public static double[] run( Program program,
                                FloatArray array )
        throws JavartException
    {
        // A null array gives null rather than an error.
        return array == null ? null : array.toPrimitiveArray();
    }
}
