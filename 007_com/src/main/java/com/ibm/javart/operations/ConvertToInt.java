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
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Convert to an int.
 */
public class ConvertToInt
{

    /**
     * Prevent instantiation
     */
    private ConvertToInt()
    {
    }

    /**
     * Reports a failed conversion to the target type "int". Callers follow it with a placeholder
     * return that is reached only if it returns.
     */
    private static void conversionError( Program program, String msg, String typeDesc )
        throws JavartException
    {
        JavartUtil.throwTypeCastException( msg, typeDesc, "int", program );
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
     * Converts an int to an int.
     * 
     * @param program the calling program
     * @param i the int value to convert
     * @return the converted int value
     */
    public static int run( Program program, int i ) throws JavartException
    {
        return i;
    }

    /**
     * Converts a long to an int.
     * 
     * @param program the calling program
     * @param i the long value to convert
     * @return the converted int value
     */
    public static int run( Program program, long i ) throws JavartException
    {
        // Out-of-range longs are errors reported against "bigint". So 3000000000 fails, while
        // -2147483648 passes.
        if ( i > Integer.MAX_VALUE || i < Integer.MIN_VALUE )
        {
            conversionError( program, Long.toString( i ), "bigint" );
        }
        return (int)i;
    }

    /**
     * Converts a double to an int.
     * 
     * @param program the calling program
     * @param value the double value to convert
     * @return the converted int value
     */
    public static int run( Program program, double value ) throws JavartException
    {
    	// new BigDecimal(double) takes the exact binary value and throws NumberFormatException for
    	// NaN and the infinities, which is reported as a "float" error. The BigDecimal overload
    	// then drops the fraction toward zero: 2.9 gives 2 and -2.9 gives -2.
    	try {
    		return run(program, new BigDecimal(value));
    	} catch (NumberFormatException e) {
    		conversionError(program, Double.toString(value), "float");
        	return 0; // won't happen
    	}
    }

    /**
     * Converts a BigDecimal to an int.
     * 
     * @param program the calling program
     * @param value the BigDecimal value to convert
     * @return the converted int
     */
    public static int run( Program program, BigDecimal value ) throws JavartException
    {
       // With scale 0 the unscaled value is the integer itself, so truncation is skipped.
       if (value.scale() == 0) {
          return run(program, value.unscaledValue());
        }
        // toBigInteger discards the fraction toward zero. So 12.75 gives 12, and 1E+3, whose scale
        // is -3, gives 1000.
        BigInteger i = value.toBigInteger();
        // The range test runs on the truncated value, not the original.
        if ( i.compareTo( Constants.MAX_INT_AS_BIG_INTEGER ) <= 0 &&
             i.compareTo( Constants.MIN_INT_AS_BIG_INTEGER ) >= 0 )
        {
            return i.intValue();
        }
        else
        {
            conversionError( program, value.toString(), "number" );
            return 0; // won't happen
        }
    }

    /**
     * Converts a BigInteger to an int.
     * 
     * @param program the calling program
     * @param value the BigInteger value to convert
     * @return the converted int
     */
    public static int run( Program program, BigInteger value ) throws JavartException
    {
        // Bounds are inclusive; anything outside them is a "number" error.
        if ( value.compareTo( Constants.MAX_INT_AS_BIG_INTEGER ) <= 0 &&
             value.compareTo( Constants.MIN_INT_AS_BIG_INTEGER ) >= 0 )
        {
            return value.intValue();
        }
        else
        {
            conversionError( program, value.toString(), "number" );
            return 0; // won't happen
        }
    }

    /**
     * Converts a BigintValue to an int.
     * 
     * @param program the calling program
     * @param value the BigintValue to convert
     * @return the converted int value
     */
    public static int run( Program program, BigintValue value ) throws JavartException
    {
        // Range-checked before narrowing; the error names the variable.
        long i = value.getValue();
        if ( i > Integer.MAX_VALUE || i < Integer.MIN_VALUE )
        {
            conversionError( program, JavartUtil.getName( value ), "number" );
        }
        return (int)i;
    }

    /**
     * Converts a BigNumericValue to an int.
     * 
     * @param program the calling program
     * @param value the BigNumericValue to convert
     * @return the converted int value
     */
    public static int run( Program program, BigNumericValue value ) throws JavartException
    {
    	// Delegates to the overload that matches getValue's result, which does the range check and
    	// any truncation.
    	return run(program, value.getValue(program));
    }

    /**
     * Converts a BinDecValue to an int.
     * 
     * @param program the calling program
     * @param value the BinDecValue to convert
     * @return the converted int value
     */
    public static int run( Program program, BinDecValue value ) throws JavartException
    {
    	return run(program, value.getValue());
    }

    /**
     * Converts a FloatValue to an int.
     * 
     * @param program the calling program
     * @param value the FloatValue to convert
     * @return the converted int value
     */
    public static int run( Program program, FloatValue value ) throws JavartException
    {
        // Goes through run(double), so the fraction is truncated toward zero and NaN or infinity
        // is an error.
        return run(program, value.getValue());
    }

    /**
     * Converts an IntValue to an int.
     * 
     * @param program the calling program
     * @param value the IntValue to convert
     * @return the converted int value
     */
    public static int run( Program program, IntValue value ) throws JavartException
    {
        return value.getValue();
    }

    /**
     * Converts a NumericValue to an int.
     * 
     * @param program the calling program
     * @param value the NumericValue to convert
     * @return the converted int value
     */
    public static int run( Program program, NumericValue value ) throws JavartException
    {
        return run(program, value.getValue(program));
    }

    /**
     * Converts a NumericDecValue to an int.
     * 
     * @param program the calling program
     * @param value the NumericDecValue to convert
     * @return the converted int value
     */
    public static int run( Program program, NumericDecValue value ) throws JavartException
    {
    	return run(program, value.getValue(program));
    }

    /**
     * Converts a SmallfloatValue to an int.
     * 
     * @param program the calling program
     * @param value the SmallfloatValue to convert
     * @return the converted int value
     */
    public static int run( Program program, SmallfloatValue value ) throws JavartException
    {
        // Same path as FloatValue, through the numeric overloads.
        return run(program, value.getValue());
    }

    /**
     * Converts a SmallintValue to an int.
     * 
     * @param program the calling program
     * @param value the SmallintValue to convert
     * @return the converted int value
     */
    public static int run( Program program, SmallintValue value ) throws JavartException
    {
        return run(program, value.getValue());
    }

    /**
     * Converts a SmallNumericValue to an int.
     * 
     * @param program the calling program
     * @param value the SmallNumericValue to convert
     * @return the converted int value
     */
    public static int run( Program program, SmallNumericValue value ) throws JavartException
    {
        return value.getValue(program);
    }

    /**
     * Converts a DateValue to an int.
     * 
     * @param program the calling program
     * @param value the DateValue to convert
     * @return the converted int
     */
    public static int run( Program program, DateValue value ) throws JavartException
    {
        // Same day offset as the other conversions, followed by the long range check.
        return run( program, DateTimeUtil.julianDayCount( value.getValue( program ) ) - 2415020L );
    }

    /**
     * Converts a CharValue to an int.
     * 
     * @param program the calling program
     * @param value the CharValue to convert
     * @return the converted int
     */
    public static int run( Program program, CharValue value ) throws JavartException
    {
        return run( program, value.getValueAsString() );
    }

    /**
     * Converts an MbcharValue to an int.
     * 
     * @param program the calling program
     * @param value the MbcharValue to convert
     * @return the converted int
     */
    public static int run( Program program, MbcharValue value ) throws JavartException
    {
        return run( program, value.getValueAsString() );
    }

    /**
     * Converts a StringValue to an int.
     * 
     * @param program the calling program
     * @param value the StringValue to convert
     * @return the converted int
     */
    public static int run( Program program, StringValue value ) throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a UnicodeValue to an int.
     * 
     * @param program the calling program
     * @param value the UnicodeValue to convert
     * @return the converted int
     */
    public static int run( Program program, UnicodeValue value ) throws JavartException
    {
        return run( program, value.getValue() );
    }

    /**
     * Converts a HexValue to an int by way of its conversion to a double.
     * 
     * @param program the calling program
     * @param value the HexValue to convert
     * @return the converted int value
     */
    public static int run( Program program, HexValue value ) throws JavartException
    {
        // The bit pattern is read by ConvertToDouble and then truncated. A bad hex length is
        // reported from there with the target "float".
        return run(program, ConvertToDouble.run(program, value));
    }

    /**
     * Converts a String to an int.
     * 
     * @param program the calling program
     * @param value the String to convert
     * @return the converted int
     */
    public static int run( Program program, String value ) throws JavartException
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

            char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
            
            // Exponent form parses as a double and is then truncated, so "1.5e2" gives 150 and
            // "2.5e0" gives 2.
            if ((value.indexOf('e') != -1) || (value.indexOf('E') != -1)) {
                if (decimalSymbol != '.' && value.indexOf(decimalSymbol) != -1) {
                    return run(program, new BigDecimal(Double.parseDouble(value.replace(decimalSymbol, '.'))));
                }
                else {
                    return run(program, new BigDecimal(Double.parseDouble(value)));
                }
            }
            
            // Fractional text is truncated; with ',' as the symbol, "12,7" gives 12. Only the
            // localized symbol is recognised here.
            if (value.indexOf(decimalSymbol) != -1) {
                if (decimalSymbol != '.') {
                    return run(program, new BigDecimal(value.replace(decimalSymbol, '.')));
                }
                else {
                    return run(program, new BigDecimal(value));
                }
            }
            
            // Leading zeros count toward the 18 characters, so "0000000000000000042" also takes
            // the BigInteger path.
            if (value.length() > 18) {
                return run(program, new BigInteger(value));
            }
            
            // Goes through run(long), so "3000000000" parses but then fails the range check as a
            // "bigint" error.
            return run(program, Long.parseLong(value));
            
        }
        catch (NumberFormatException e) {
            // Reports the trimmed text, minus any removed '+'.
            conversionError(program, value, "string");
        }
        
        return 0;
    }

    /**
     * Converts a Value to an int.
     * 
     * @param program the calling program
     * @param value the Value to convert
     * @return the converted int value
     */
    public static int run( Program program, Value value ) throws JavartException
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
        return 0; // won't happen, but stops the compiler from complaining
    }

    /**
     * Converts a general Object to an int.
     * 
     * @param program the calling program
     * @param o the object to convert
     * @return the converted int
     */
    public static int run( Program program, Object o ) throws JavartException
    {
        // Null is rejected first. Double and Float are truncated through run(double), and Long is
        // range-checked through run(long).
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
        return 0; // won't happen - but prevents compiler complaint
    }
}
