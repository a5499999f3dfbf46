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
 * Converts the given object to the type double. If a conversion is not
 * possible, a <code>TypeCastException</code> will be thrown.
 */
public class ConvertToDouble
{
    /**
     * Not instantiable; every conversion is a static run overload chosen by the argument's static
     * type.
     */
    private ConvertToDouble() {}
    
    /**
     * Every overload reports "float" as the target type, whatever the source type.
     */
    private static void conversionError(
        Program program,
        String argumentValue,
        String argumentType) throws JavartException
    {
        JavartUtil.throwTypeCastException(argumentValue, argumentType, "float", program);
    }
    
    /**
     * A null argument is reported as the value "null" of type "reference", before any instanceof
     * test.
     */
    private static void checkNilReference(
        Program program,
        Object argument) throws JavartException
    {
        if (argument == null)
        {
            conversionError(program, "null", "reference");
        }
    }
    
    /**
     * Convert int to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    int argument)
    {
    	return argument;
    }
    
    /**
     * Convert long to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    long argument)
    {
    	// Widening from long does not fail but can round: values beyond 2^53 (9007199254740992)
    	// become the nearest representable double.
    	return argument;
    }
    
    /**
     * Convert double to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    double argument)
    {
    	return argument;
    }
    
    /**
     * Convert BigDecimal to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the conversion would overflow or underflow
     */
    public static double run(
	    Program program,
	    java.math.BigDecimal argument) throws JavartException
    {
    	// Checked before doubleValue() because BigDecimal.doubleValue() yields an infinity for
    	// out-of-range magnitudes instead of failing. Values equal to either bound are accepted.
    	if(argument.compareTo(Constants.MAX_DOUBLE_AS_BIG_DECIMAL) > 0 ||
	       argument.compareTo(Constants.MIN_DOUBLE_AS_BIG_DECIMAL) < 0)
    	{
    		conversionError(program, argument.toString(), "number");
    	}
    	
    	return argument.doubleValue();
    }
    
    /**
     * Convert BigInteger to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the conversion would overflow or underflow
     */
    public static double run(
	    Program program,
	    java.math.BigInteger argument) throws JavartException
    {
    	// Same range check as for BigDecimal; BigInteger.doubleValue() would otherwise return an
    	// infinity silently.
    	if(argument.compareTo(Constants.MAX_DOUBLE_AS_BIG_INTEGER) > 0 ||
	       argument.compareTo(Constants.MIN_DOUBLE_AS_BIG_INTEGER) < 0)
    	{
    		conversionError(program, argument.toString(), "number");
    	}
    	
    	return argument.doubleValue();
    }
    
    /**
     * Convert BigintValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    BigintValue argument)
    {
        return argument.getValue();
    }
    
    /**
     * Convert a BigNumericValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the conversion would overflow or underflow
     */
    public static double run(
	    Program program,
	    BigNumericValue argument) throws JavartException
    {
        // Routed through another overload rather than widened here, so that overload's checks
        // apply.
        return run(program, argument.getValue(program));
    }
    
    /**
     * Convert a BinDecValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the conversion would overflow or underflow
     */
    public static double run(
	    Program program,
	    BinDecValue argument) throws JavartException
    {
        return run(program, argument.getValue());
    }
    
    /**
     * Convert FloatValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    FloatValue argument)
    {
        return argument.getValue();
    }
    
    /**
     * Convert IntValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    IntValue argument)
    {
        return argument.getValue();
    }
    
    /**
     * Convert NumericValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    NumericValue argument) throws JavartException
    {
        // Returned as is, with no range check in this method.
        return argument.getValue(program);
    }
    
    /**
     * Convert NumericDecValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the conversion would overflow or underflow
     */
    public static double run(
	    Program program,
	    NumericDecValue argument) throws JavartException
    {
    	// Converted through BigDecimal to keep the conversion precise.
    	return run(program, argument.getValue(program));
    }
    
    /**
     * Convert SmallfloatValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    SmallfloatValue argument)
    {
        return argument.getValue();
    }
    
    /**
     * Convert SmallintValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    SmallintValue argument)
    {
        return argument.getValue();
    }
    
    /**
     * Convert SmallNumericValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    SmallNumericValue argument) throws JavartException
    {
        return argument.getValue(program);
    }
    
    /**
     * Convert DateValue to a double.
     * The result is the Julian day count of the date minus 2415020.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
        Program program,
        DateValue argument) throws JavartException
    {
        // The subtraction is done in long before widening, so it is exact. For example, a Julian
        // day count of 2415021 gives 1.0, and earlier dates give negative results.
        return DateTimeUtil.julianDayCount(argument.getValue(program))
            - 2415020L;
    }
    
    /**
     * Convert a CharValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the value does not contain a valid number
     */
    public static double run(
	    Program program,
	    CharValue argument) throws JavartException
    {
        // Trimming and blank handling happen in the String overload.
        return run(program, argument.getValueAsString());
    }
    
    /**
     * Convert MbcharValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the value does not contain a valid number
     */
    public static double run(
	    Program program,
	    MbcharValue argument) throws JavartException
    {
        return run(program, argument.getValueAsString());
    }
    
    /**
     * Convert StringValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the value does not contain a valid number
     */
    public static double run(
	    Program program,
	    StringValue argument) throws JavartException
    {
    	return run(program, argument.getValue());
    }
    
    /**
     * Convert UnicodeValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the value does not contain a valid number
     */
    public static double run(
	    Program program,
	    UnicodeValue argument) throws JavartException
    {
    	return run(program, argument.getValue());
    }
    
    /**
     * Convert String to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the value does not contain a valid number
     */
    public static double run(
	    Program program,
	    String argument) throws JavartException
    {
        if (argument == null)
        {
            // A null string is reported as the empty string literal, not as a null reference.
            conversionError(program, "\"\"", "string");
        }
        
        // The untrimmed text is kept for the blank check and for error messages about blank input.
        String originalArgument = argument;
        // String.trim() strips every char up to U+0020, including NUL, so a value of only spaces
        // and NULs becomes empty here.
        argument = argument.trim();
        
        // Handle blank input before parsing.
        if (argument.length() == 0)
        {
        	// With V6 behavior, strings of spaces and nulls convert to 0.
        	if (program._v6CharNumBehavior())
        	{
        		// Blank input is accepted only if every char is a space or NUL. A tab also trims
        		// away, but it fails this test and is an error.
        		for (int i = 0; i < originalArgument.length(); ++i)
        		{
        			if (originalArgument.charAt(i) != ' ' && originalArgument.charAt(i) != 0)
        			{
        				conversionError(program, originalArgument, "string");
        			}
        		}
        		
        		return 0;
        	}
        	
            // Otherwise blank input is a conversion error.
        	conversionError(program, originalArgument, "string");
        }

        // A NumberFormatException from the parsing below means the string is invalid.
        try
        {
            // Drop a leading plus sign
            if (argument.charAt(0) == '+')
            {
                // A lone "+" leaves an empty string, which Long.parseLong rejects below and which
                // is then reported as a conversion error.
                argument = argument.substring(1);
            }
            
            // The decimal symbol depends on the run unit's locale. With ',' the input "1,5" is
            // parsed as 1.5.
            char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
                    
            // Check for exponent
            if (argument.indexOf('e') != -1 || argument.indexOf('E') != -1)
            {
                if (decimalSymbol != '.' && argument.indexOf(decimalSymbol) != -1)
                {
                    // Every occurrence of the symbol is replaced, so "1,000,5" becomes "1.000.5"
                    // and is rejected.
                    return run(program, new BigDecimal(Double.parseDouble(argument.replace(decimalSymbol, '.'))));
                }
                else
                {
                    // Double.parseDouble("1e400") gives Infinity, and new BigDecimal(Infinity)
                    // throws NumberFormatException, so too-large exponents end up as a conversion
                    // error.
                    return run(program, new BigDecimal(Double.parseDouble(argument)));
                }
            }
            
            // Check for decimal point
            if (argument.indexOf(decimalSymbol) != -1)
            {
                if (decimalSymbol != '.')
                {
                    return run(program, new BigDecimal(argument.replace(decimalSymbol, '.')));
                }
                else
                {
                    return run(program, new BigDecimal(argument));
                }
            }
            
            // Any string of up to 18 chars fits in a long, whose maximum 9223372036854775807 has
            // 19 digits. A leading '-' counts toward the 18.
            if (argument.length() > 18)
            {
                return run(program, new java.math.BigInteger(argument));
            }

            return Long.parseLong(argument);
        }
        catch (NumberFormatException e)
        {
            // The message shows the trimmed text with any '+' removed, not the original argument.
            conversionError(program, argument, "string");
        }

        // This statement should never be reached.
        return 0;
    }
    
    /**
     * Convert HexValue to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     */
    public static double run(
	    Program program,
	    HexValue argument) throws JavartException
    {
    	double converted = 0;
    	byte[] bytes = argument.getValue();
    	
    	// Length 8 reads four bytes as an IEEE 754 single and length 16 reads eight bytes as a
    	// double, both big-endian. For example, 3F 80 00 00 gives 1.0. Each byte is masked with
    	// 0xFF so that sign extension cannot set the higher bits.
    	switch (argument.getLength())
    	{
    		case 8:
    			converted = Float.intBitsToFloat(
    					((bytes[0] & 0xFF) << 24) |
    					((bytes[1] & 0xFF) << 16) |	
    					((bytes[2] & 0xFF) << 8) |	
    					((bytes[3] & 0xFF) << 0));	
    			break;
    			
    		case 16:
    			converted = Double.longBitsToDouble(
    					(((long) bytes[0] & 0xFF) << 56) |
    					(((long) bytes[1] & 0xFF) << 48) |
    					(((long) bytes[2] & 0xFF) << 40) |
    					(((long) bytes[3] & 0xFF) << 32) |
    					(((long) bytes[4] & 0xFF) << 24) |
    					(((long) bytes[5] & 0xFF) << 16) |
    					(((long) bytes[6] & 0xFF) << 8) |
    					(((long) bytes[7] & 0xFF) << 0));
    			break;
    			
    		default:
    			// Any other length is an error, and converted stays 0 after it.
    			conversionError(program, JavartUtil.getName(argument), "hex");
    	}
    	
    	return converted;
    }
    
    /**
     * Convert any EGL value to a double.
     * @param program the current program object
     * @param argument the input value
     * @return the converted value
     * @throws JavartException if the value does not contain a valid number
     */
    public static double run(
	    Program program,
	    Value argument) throws JavartException
    {
        // Codes 1 and 22 both convert as StringValue. Any code not listed is reported using the
        // value's name and EGL type.
        switch (argument.getValueType())
        {
            case 1:
            case 22:
                return run(program, (StringValue)argument);
                
            case 2:
                return run(program, (CharValue)argument);
                
            case 3:
                return run(program, (MbcharValue)argument);
                
            case 5:
                return run(program, (UnicodeValue)argument);
                
            case 6:
                return run(program, (HexValue)argument);
                
            case 7:
                return run(program, (SmallintValue)argument);
                
            case 8:
                return run(program, (IntValue)argument);
                
            case 9:
                return run(program, (BigintValue)argument);
                
            case 10:
                return run(program, (BinDecValue)argument);
                
            case 11:
                return run(program, (FloatValue)argument);
                
            case 12:
                return run(program, (SmallfloatValue)argument);
                
            case 13:
            	return run(program, (SmallNumericValue)argument);
            	
            case 14:
            	return run(program, (NumericValue)argument);
            	
            case 15:
            	return run(program, (BigNumericValue)argument);
            	
            case 16:
            	return run(program, (NumericDecValue)argument);
            	
            default:
                conversionError(program, JavartUtil.getName(argument), JavartUtil.getEglType(argument));
        }

        // This statement should never be reached.
        return 0;
    }
    
    /**
     * Convert any object to a double.
     * @param program the current program object
     * @param argument the input object
     * @return the converted value
     * @throws JavartException if the conversion would overflow or underflow
     */
    public static double run(
	    Program program,
	    Object argument) throws JavartException
    {
        checkNilReference(program, argument);
        
        // Value is tested first so EGL values dispatch by their type code rather than by Java
        // class.
        if (argument instanceof Value)
        {
            return run(program, (Value)argument);
        }
        
        if (argument instanceof java.math.BigInteger)
        {
        	return run(program, (java.math.BigInteger) argument);
        }
        
        if (argument instanceof java.math.BigDecimal)
        {
        	return run(program, (java.math.BigDecimal) argument);
        }
        
        if (argument instanceof String)
        {
        	return run(program, (String) argument);
        }
        
        if (argument instanceof Long)
        {
        	return run(program, ((Long) argument).longValue());
        }
        
        if (argument instanceof Integer)
        {
        	return run(program, ((Integer) argument).intValue());
        }
        
        if (argument instanceof Double)
        {
        	return run(program, ((Double) argument).doubleValue());
        }
        
        if (argument instanceof Float)
        {
        	// Float is widened through the double overload. For example, 0.1f becomes
        	// 0.10000000149011612.
        	return run(program, ((Float) argument).floatValue());
        }
        
        // Types not listed, such as Short or Byte, are errors reported with their Java class name.
        conversionError(program, argument.toString(), argument.getClass().getName());
        
        // This statement should never be reached.
        return 0;
    }
    
    /**
     * Converts a FloatArray to a primitive array of doubles.
     * If the argument is null, null is returned.
     * @param program the current program object
     * @param array the FloatArray argument
     * @return a primitive double array serving as the same collection or null if
     *         the argument is null
     */
    public static double[] run(Program program, FloatArray array)
    throws JavartException
    {
        // A null array gives null rather than an error, unlike the scalar overloads.
        return array != null ? array.toPrimitiveArray() : null;
    }
}
