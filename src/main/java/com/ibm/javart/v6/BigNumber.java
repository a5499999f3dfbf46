/*
 * Holds a signed decimal number of at most 32 significant digits in a BigDecimal, where a null
 * value stands for a null number that reads as zero. Constructors from primitives, wrappers,
 * strings, BigDecimal and BigInteger funnel into private initialize overloads. The String,
 * BigDecimal and shifted BigInteger paths pass through truncate, which drops low-order digits
 * beyond MAX_DIGITS. Arithmetic results are built through the BigDecimal constructor, so they are
 * truncated the same way, while the narrowing accessors clamp to the target type's range instead
 * of wrapping. The unsafe helpers swallow BigNumberException and return null instead of throwing.
 */
package com.ibm.javart.v6;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

public class BigNumber extends Number
{
	/**
	 * Null marks a null number (see isNull); the arithmetic and conversion methods below treat it
	 * as zero.
	 */
	private BigDecimal value;
	/**
	 * These bounds are 32 nines each way; bigDecimalValue clamps to them, and getLimit derives
	 * smaller limits from MAX_VALUE.
	 */
	public static final BigDecimal MAX_VALUE = new BigDecimal("99999999999999999999999999999999");
	public static final BigDecimal MIN_VALUE = new BigDecimal("-99999999999999999999999999999999");

	/**
	 * This caps the significant digits kept by truncate, and it is also the top of the allowed
	 * 0..32 range for a shift.
	 */
	public static final int MAX_DIGITS = 32;

	public BigNumber()
	{
		value = new BigDecimal(0.0);
	}

	private void initialize(double num) throws BigNumberException
	{
		// Infinity and NaN have no decimal form, so they are rejected before conversion.
		if(Double.isInfinite(num) || Double.isNaN(num))
			throw new BigNumberException("Range exceeded");
		// Going through Double.toString keeps the printed decimal form, so 0.1 becomes 0.1 rather
		// than the long binary expansion of new BigDecimal(0.1); this path does not truncate.
		value = valueOf(Double.toString(num));
	}

	public BigNumber(double num) throws BigNumberException
	{
		initialize(num);
	}

        public BigNumber(Double num) throws BigNumberException
        {
                initialize(num.doubleValue());
        }

	private void initialize(float num) throws BigNumberException
	{
		if(Float.isInfinite(num) || Float.isNaN(num))
			throw new BigNumberException("Range exceeded");
		value = valueOf(Float.toString(num));
	}

	public BigNumber(float num) throws BigNumberException
	{
		initialize (num);
	}

        public BigNumber(Float num) throws BigNumberException
        {
                initialize(num.floatValue());
        }

        public BigNumber(Short num) throws BigNumberException
	{
		// An int argument selects the float overload as the most specific match, so a Short of 5
		// is stored via Float.toString as 5.0 with scale 1.
		initialize(num.intValue());
	}

	public BigNumber(long num)
	{
		initialize(num,0);
	}

	public BigNumber(Long num)
	{
		initialize(num.longValue(),0);
	}

	public BigNumber(Integer num)
	{
		initialize(num.longValue(),0);
	}

	public BigNumber(Boolean bool)
    {
        initialize(BooleanLib.booleanToInt(bool.booleanValue()), 0);
    }

	public BigNumber(boolean bool)
	{
		initialize(BooleanLib.booleanToInt(bool), 0);
	}

	private void initialize(long num, int shift)
	{
		// The shift counts implied decimal places and must lie in 0..32; for example, num 12345
		// with shift 2 becomes 123.45.
		if(shift < 0 || shift > MAX_DIGITS)
			throw new NumberFormatException("Illegal shift! " + shift);
		value = BigDecimal.valueOf(num);
		value = value.movePointLeft(shift);
	}

	public BigNumber(long num, int shift) throws NumberFormatException
	{
		initialize(num, shift);
	}

	private void initialize(BigInteger num, int shift)
	{
		if(shift < 0 || shift > MAX_DIGITS)
			throw new NumberFormatException("Illegal shift! " + shift);
		// The BigInteger is read as an unscaled value with shift decimals, so 12345 and 3 give
		// 12.345, which is then cut to 32 digits.
		BigDecimal newValue = new BigDecimal(num, shift);
		value = newValue;
		truncate();
	}	

	public BigNumber(BigInteger num, int shift) throws NumberFormatException
	{
		initialize(num, shift);
	}

	private void initialize(BigNumber num)
	{
		// The source's BigDecimal is shared, including a null value, so the copy is null exactly
		// when the source is.
		value = num.value;
	}

	public BigNumber(BigNumber num)
	{
		initialize(num);
	}

	private void initialize(String num) throws BigNumberException
	{
		value = valueOf(num);
		truncate();
	}

	public BigNumber(String num) throws BigNumberException
	{
		initialize(num);
	}

	// Construct a BigNumber from a general NullableResult
	public BigNumber(NullableResult value) throws BigNumberException
	{
		
		// The constructor dispatches on the runtime type of the wrapped value; a null value yields
		// a null number rather than zero.
		Object realValue = value.getValue();
		if(realValue == null)
			this.value = null;
		else if(realValue instanceof Long)
		{
			initialize(((Long) realValue).longValue(), 0);
		}
		else if(realValue instanceof Double)
		{
			initialize(((Double) realValue).doubleValue());
		}
		else if(realValue instanceof BigDecimal)
		{
			initialize((BigDecimal) realValue);
		}
		else if(realValue instanceof BigInteger)
		{
			initialize((BigInteger) realValue);
		}
		else if(realValue instanceof BigNumber)
		{
			initialize((BigNumber) realValue);
		}
		else if(realValue instanceof String)
		{
			initialize((String) realValue);
		}
		else if(realValue instanceof Integer || realValue instanceof Short)
		{
			// Integer and Short both widen to long here and get scale 0, unlike the float path
			// taken by the BigNumber(Short) constructor.
			initialize(((Number) realValue).longValue(), 0);
		}
		else if(realValue instanceof Float)
		{
			initialize(((Float) realValue).floatValue());
		}
		else if(realValue instanceof Boolean)
		{
			initialize(BooleanLib.booleanToInt(((Boolean) realValue).booleanValue()), 0);
		}
		else
		{
			Method initializeMethod = null;
			Class valueClass = realValue.getClass();
			try 
			{
				// Any other type is tried through a reflective lookup of a public method named
				// initialize that takes exactly that class; other failures are dropped, leaving
				// value at its default null.
				initializeMethod = getClass().getMethod("initialize", new Class[]{valueClass});
				if(initializeMethod != null)
					initializeMethod.invoke(this, new Object[]{realValue});
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
					// The cause of the failed call is cast to BigNumberException and rethrown.
					throw ((BigNumberException) e.getCause()); 
			} catch (Exception e) {
			}
		}
	}

	private void initialize(BigDecimal num)
	{
		value = num;
		truncate();
	}

	public boolean isNull()
	{
		return value == null;
	}

	public BigNumber(BigDecimal num) throws BigNumberException
	{
		initialize(num);
	}

	private void initialize(BigInteger num)
	{
		BigDecimal newValue = new BigDecimal(num);
		value = newValue;
	}

	public BigNumber(BigInteger num)
	{
		initialize(num);
	}

	public BigNumber abs()
	{	
		if(value == null)
			return new BigNumber(0L);
		return unsafeValueOf(value.abs());
	}

	public BigNumber add(BigNumber num) throws BigNumberException
	{
		// A null operand acts as zero; when only one side is null, the other operand instance
		// itself is returned, not a copy.
		if(value == null)
		{
			if(num.value == null)
		    	return new BigNumber(0L);
			return num;
		}
		else if (num.value == null)
		{
		    return this;
		}
		// The sum goes through the BigDecimal constructor, which truncates it to 32 significant
		// digits.
		return new BigNumber(value.add(num.value));
	}

	public BigNumber ceiling()
	{
		if(value == null)
			return new BigNumber(0L);
		// A scale-0 value is already whole and is copied; any other value, including 5.00, goes
		// through doubleValue and Math.ceil, so the result carries double precision.
		if(value.scale() == 0)
			return new BigNumber(this);
		return unsafeValueOf(new BigDecimal(Math.ceil(value.doubleValue())));
	}

	public int compareTo(int index1, BigNumber item2, int index2, int typeOfCompare) throws InvalidIndexException, DataFormatException, ResourceAccessException
	{
		return compareTo(item2);
	}

	public int compareTo(int index1, NumericItem item2, int index2, int typeOfCompare) throws InvalidIndexException, DataFormatException, ResourceAccessException
	{
		return compareTo(item2.toVGJBigNumber(index2));
	}

	public int compareTo(long num)
	{
		return compareTo(new BigNumber(num));
	}

	public int compareTo(double num)
	{
		try
        {
            return compareTo(new BigNumber(num));            
        }
        catch (BigNumberException bne)
        {
            if (MAX_VALUE.compareTo(new BigDecimal(num)) < 0)
                return 1;
            else if (MIN_VALUE.compareTo(new BigDecimal(num)) > 0)
                return -1;
            return 0;
        }
		
	}

	public int compareTo(BigInteger num)
	{
		return compareTo(new BigNumber(num));
	}

	public int compareTo(BigDecimal num)
	{
	    try
	    {
	        return compareTo(new BigNumber(num));   
	    }
	    catch (BigNumberException bne)
        {
	        // Returns 1 above MAX_VALUE, -1 below MIN_VALUE and 0 otherwise.
	        if (MAX_VALUE.compareTo(num) < 0)
	            return 1;
	        else if (MIN_VALUE.compareTo(num) > 0)
	            return -1;
	        return 0;
        }
	}

	public int compareTo(NullableResult nr) throws BigNumberException
	{
		return compareTo(new BigNumber(nr));
	}

	public int compareTo(BigNumber num)
	{
		// Null compares as zero on either side; for example, null against -3 gives
		// 0.compareTo(-3), which is 1.
		if(value == null)
		{
			if(num.value == null)
				return 0;
			else return new BigDecimal(0.0).compareTo(num.value) ;
		}
		else if(num.value == null)
		{
			return value.compareTo(new BigDecimal(0.0));		
		}		

		return value.compareTo(num.value);
	}

	public BigNumber divide(BigNumber num) throws BigNumberException
	{
		// Null and zero divisors are rejected before the null-dividend check, so null divided by 0
		// still throws.
		if(num.value == null || num.value.compareTo(new BigDecimal(0.0)) == 0)
			throw new  BigNumberException("Divide by zero");
		if(value == null)
		    return new BigNumber(0L);
		// The quotient keeps 32 decimals rounded half up, then the constructor cuts it to 32
		// significant digits: 10/3 first has 33 digits (3 followed by 32 threes) and ends with 31
		// decimals.
		return new BigNumber(value.divide(num.value,32, BigDecimal.ROUND_HALF_UP));
	}

	public double doubleValue()
	{
		if(value == null)
			return 0.0;
		return value.doubleValue();
	}

	public boolean equals(BigNumber num)
	{
		return compareTo(num) == 0;
	}

	public float floatValue()
	{
		if(value == null)
			return 0.0f;
		return value.floatValue();
	}

	public BigNumber floor()
	{
		if(value == null)
			return new BigNumber(0L);
		if(value.scale() == 0)
		{
			return new BigNumber(this);
		}
		return unsafeValueOf(new BigDecimal(Math.floor(value.doubleValue())));
	}

	public double fractPart()
	{
		if(value == null)
			return 0.0;
		// toBigInteger takes the integer part toward zero, so the remaining fraction has the
		// value's sign; for example, -2.75 gives -0.75.
		BigDecimal intPart = new BigDecimal(value.toBigInteger());
  		return Double.parseDouble(value.subtract(intPart).toString());
	}

	int getShift()
	{
		if(value == null)
			return 0;
		// The scale and the unscaled value together give the fixed-point form; for example, 12.34
		// gives shift 2 and shifted value 1234.
		return value.scale();
	}

	BigInteger getShiftedValue()
	{
		if(value == null)
			return BigInteger.valueOf(0);
		return value.unscaledValue();
	}

	public byte byteValue()
	{
		// Values outside the byte range saturate to its bounds instead of wrapping, so 300 gives
		// 127; in-range fractions are truncated by BigDecimal.byteValue.
		if(value == null)
			return (byte) 0;
		else if(value.compareTo(BigDecimal.valueOf(Byte.MAX_VALUE)) > 0)
			return Byte.MAX_VALUE;
		else if(value.compareTo(BigDecimal.valueOf(Byte.MIN_VALUE)) < 0)
			return Byte.MIN_VALUE;
		return value.byteValue();
	}

	public short shortValue()
	{
		if(value == null)
			return (short) 0;
		else if(value.compareTo(BigDecimal.valueOf(Short.MAX_VALUE)) > 0)
			return Short.MAX_VALUE;
		else if(value.compareTo(BigDecimal.valueOf(Short.MIN_VALUE)) < 0)
			return Short.MIN_VALUE;
		return value.shortValue();
	}

	/**
	 * This uses the same saturation as byteValue, so 3e10 gives Integer.MAX_VALUE.
	 */
	public int intValue()
	{
		if(value == null)
			return 0;
		else if(value.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0)
			return Integer.MAX_VALUE;
		else if(value.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) < 0)
			return Integer.MIN_VALUE;
		return value.intValue();
	}

	public long longValue()
	{
		if(value == null)
			return 0L;
		else if(value.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0)
			return Long.MAX_VALUE;
		else if(value.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0)
			return Long.MIN_VALUE;
		return value.longValue();
	}

	public BigNumber modulus(BigNumber num) throws BigNumberException
	{
		if(num.value == null || num.value.compareTo(new BigDecimal(0.0)) == 0)
		{
		    throw new BigNumberException("Divide by zero!!");
		}
		// Truncating the quotient toward zero makes the remainder take the dividend's sign: for -7
		// mod 2 the quotient -3.5 becomes -3, and -7 - (-6) = -1.
		BigNumber quotient = divide(num);
		quotient.value = new BigDecimal(quotient.value.toBigInteger());
		return subtract(quotient.multiply(num));
	}

	public BigNumber moveDecimalLeft(int howFar) throws BigNumberException
	{
		if(value == null)
			return new BigNumber(0L);
		return new BigNumber(value.movePointLeft(howFar));
	}

	public BigNumber moveDecimalRight(int howFar) throws BigNumberException
	{
		if(value == null)
			return new BigNumber(0L);
		return new BigNumber(value.movePointRight(howFar));
	}

	public BigNumber multiply(BigNumber num) throws BigNumberException
	{
		if( value == null || num.value == null )
            return new BigNumber(0L);
        return new BigNumber(value.multiply(num.value));
	}

	public BigNumber negate()
	{
		if(value == null)
			return new BigNumber(0L);
		return unsafeValueOf(value.negate());
	}

	public BigNumber pow(BigNumber n) throws BigNumberException
	{
		if(value == null)
			return new BigNumber(0L);
		// A null base returns 0 first; otherwise a null exponent returns 1.
		if(n.value == null)
			return new BigNumber(1L);
		// Exponentiation is done in double through StrictMath.pow, so the result has at most
		// double precision; a NaN or infinite result, such as from a negative base with a
		// fractional exponent, throws.
		double result = StrictMath.pow(Double.parseDouble(value.toString()), n.doubleValue()); 
		if(Double.isNaN(result) || Double.isInfinite(result)) 
			throw new BigNumberException();	
		else
			return new BigNumber(new BigDecimal(Double.toString(result)));	
	}

	public BigNumber subtract(BigNumber num) throws BigNumberException
	{
		if(value == null)
		{
			if(num.value == null) 
				return new BigNumber(0L);
			else
			{
				// Null minus num is the negation of num.
				return num.negate();
			}
		}
		else if(num.value == null)
	    {
	        return this;
		}
		return new BigNumber(value.subtract(num.value));
	}

	public BigDecimal toBigDecimal()
	{
		if(value == null)
			return new BigDecimal(0.0);
		// Unlike bigDecimalValue, this returns the stored BigDecimal itself, unclamped.
		return value;
	}

	public BigInteger bigIntegerValue()
	{
		if(value == null)
			return BigInteger.valueOf(0);
		return value.toBigInteger();
	}

	public String toString()
	{
		if(value == null)
			return "0";
		return value.toString();
	}

	BigNumber unsafeMoveDecimalLeft(int howFar)
	{
		try 
		{
			return moveDecimalLeft(howFar);
		}
		catch(BigNumberException oe)
		{
			return null;
		}
	}

	BigNumber unsafeMoveDecimalRight(int howFar)
	{
		try 
		{
			return moveDecimalRight(howFar);
		}
		catch(BigNumberException oe)
		{
			return null;
		}
	}

	static BigNumber unsafeValueOf(double num)
	{
		try 
		{
			return new BigNumber(num);
		}
		catch(BigNumberException oe)
		{
			return null;
		}
	}

	static BigNumber unsafeValueOf(String num)
	{
		try 
		{
			return new BigNumber(num);
		}
		catch(BigNumberException oe)
		{
			return null;
		}

	}

	static BigNumber unsafeValueOf(BigDecimal num)
	{
		try 
		{
			return new BigNumber(num);
		}
		catch(BigNumberException oe)
		{
			return null;
		}

	}

	public static BigNumber getMaxValue()
	{
		return unsafeValueOf(MAX_VALUE);
	}

	public static BigNumber getMinValue()
	{
		return unsafeValueOf(MIN_VALUE);
	}

	public static BigNumber getLimit(int n)
	{
		// For example, n 5 gives 32 nines with shift 27, which is 99999 followed by 27 decimal
		// nines: the largest value with five integer digits.
		if(n > MAX_DIGITS)
			return getMaxValue();
		return new BigNumber(MAX_VALUE.toBigInteger(), MAX_DIGITS - n);
	}

	private void truncate()
	{
		// digitsToRemove counts significant digits above 32, and shift is where the point must sit
		// so that toBigInteger drops exactly those low digits.
		int digitsToRemove = numberOfDigits(value.unscaledValue()) - MAX_DIGITS;
		int shift = value.scale() - digitsToRemove;

		if(digitsToRemove<=0)
			return;
		if(shift != 0)
		{
			// For example, 34 digits at scale 5 give digitsToRemove 2 and shift 3: moving right 3
			// leaves two decimals, toBigInteger cuts them, and moving back left 3 gives scale 3.
			// For a 34-digit integer, shift is -2, so the last two digits become zeros.
			value = new BigDecimal(value.movePointRight(shift).toBigInteger());
			value = value.movePointLeft(shift);
		}
		else
		{
			value = new BigDecimal(value.toBigInteger());
		}

	}

	private static int numberOfDigits(BigInteger val)
	{
		String stringValue = val.toString();
		// The minus sign is not a digit, so it is left out of the count.
		if(stringValue.charAt(0) == '-')
			return stringValue.length() - 1;
		else
			return stringValue.length();
	}

	private static BigDecimal valueOf(String num) throws BigNumberException
	{
		// An empty string is reported as its own error before BigDecimal parsing, and a parse
		// failure becomes a BigNumberException.
		if(num.length() == 0)
			throw new BigNumberException("Empty string in constructor");


		try
		{
			return new BigDecimal(num);
		}
		catch(NumberFormatException nfe)
		{
			throw new BigNumberException("Incorect Format");			
		}
	}

	public BigDecimal bigDecimalValue()
    {
        // Out-of-range values clamp to MIN_VALUE or MAX_VALUE, and a null value reads as zero.
        if(value == null)
            return new BigDecimal(0.0);
        else if(value.compareTo(MAX_VALUE) > 0)
            return MAX_VALUE;
        else if(value.compareTo(MIN_VALUE) < 0)
            return MIN_VALUE;
        return value;
    }
		
	public int signum()
	{
		if(value == null)
			return 0;
		return value.signum();
	}
	
	/**
     *  Convert to object wrapper.
     *  @return A new object wrapping the value.
     */
    public Short toShort() {
            return new Short(shortValue());
    }

    /**
     * Convert to object wrapper.
     * @return A new object wrapping the value.
     */
    public Integer toInteger() {
            return new Integer(intValue());
    }

    /**
     * Convert to object wrapper.
     * @return A new object wrapping the value.
     */
    public Long toLong() {
            return new Long(longValue());
    }

    /**
     * Convert to object wrapper.
     * @return A new object wrapping the value.
     */
    public Float toFloat() {
            return new Float(floatValue());
    }

    /**
     * Convert to object wrapper.
     * @return A new object wrapping the value.
     */
    public Double toDouble() {
            return new Double(doubleValue());
    }

    /**
     * Convert to object wrapper.
     * @return A new object wrapping the value.
     */
    public BigInteger toBigInteger() {
            return bigIntegerValue();
    }

    /**
     * Convert to object wrapper.
     * @return A new object wrapping the value.
     */
    public Boolean toBoolean()
    {
    	return new Boolean(booleanValue());
    }
    
    public boolean booleanValue()
    {
    	// The result is derived from the saturated intValue, so fractions are dropped before
    	// BooleanLib.intToBoolean sees them.
    	return BooleanLib.intToBoolean(intValue());
    }

}
