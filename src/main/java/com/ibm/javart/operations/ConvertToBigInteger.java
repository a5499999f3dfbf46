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
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * This class converts the supplied Java object to a {@link BigInteger}.
 * <p>
 * Non-integral values are truncated toward zero.
 * <p>
 * Chars, Strings, and Unicode are trimmed before conversion; an empty or
 * all-blank value is a conversion error, except with V6 char number behavior,
 * where it is treated as 0. Values of any other type cause a conversion error.
 */
public class ConvertToBigInteger {

	private ConvertToBigInteger() {
	}

	/* Julian day count of 1899-12-31, so that 1900-01-01 becomes day 1 */
	private static final long ADD_TO_JULIAN_DATE = 2415020L;

	/* Common exceptions */
	private static void conversionError(Program prog, String origVal, String source)
		throws JavartException {
		JavartUtil.throwTypeCastException(origVal, source, "number", prog);
	}
	private static void checkNilReference(Program prog, Object origObj)
	throws JavartException {
		if(null == origObj) {
			conversionError(prog, "null", "reference");
		}
	}

	/* Primitives */
	public static BigInteger run(Program prog, int origVal) {
		return BigInteger.valueOf(origVal);
	}
	public static BigInteger run(Program prog, long origVal) {
		return BigInteger.valueOf(origVal);
	}
	public static BigInteger run(Program prog, double origVal)
	throws JavartException {
		try {
			return new BigDecimal(Double.toString(origVal)).toBigInteger();
		}
		catch (final NumberFormatException nfe) {
			conversionError(prog, Double.toString(origVal), "float");
			return null;
		}
	}
	public static BigInteger run(Program prog, float origVal)
	throws JavartException {
		try {
			return new BigDecimal(Float.toString(origVal)).toBigInteger();
		}
		catch (final NumberFormatException nfe) {
			conversionError(prog, Float.toString(origVal), "smallfloat");
			return null;
		}
	}
	public static BigInteger run(Program prog, BigDecimal origVal) {
		return origVal.toBigInteger();
	}
	public static BigInteger run(Program prog, BigInteger origVal) {
		return origVal.shiftRight(0);
	}
	public static BigInteger run(Program prog, String str)
	throws JavartException {
		if(null == str) {
			conversionError(prog, "\"\"", "string");
		}
		final String origStr   = str;
		String valStr = str.trim();
		if(valStr.length() == 0) {
			if (prog._v6CharNumBehavior()){
				for(int i = 0; i < origStr.length(); i++)
					if (origStr.charAt(i) != ' ' && origStr.charAt(i) != '\u0000') 
						conversionError(prog, origStr, "string");
				return BigInteger.ZERO;
			} else {
				conversionError(prog, origStr, "string");
			}
		}
		try {
			if (valStr.charAt(0) == '+') {
			   valStr = valStr.substring(1);	
			}
			char localeDecimalValue =
				prog._runUnit().getLocalizedText().getDecimalSymbol();
			if (valStr.indexOf('e') != -1 || valStr.indexOf('E') != -1) {
				if (localeDecimalValue != '.' && valStr.indexOf(localeDecimalValue) != -1) {
					return new BigDecimal(valStr.replace(localeDecimalValue,'.')).toBigInteger();
				}
				else {
					return new BigDecimal(valStr).toBigInteger();
				}
			}
			else {
				if (valStr.indexOf(localeDecimalValue) != -1) {
					if (localeDecimalValue != '.') {
						return new BigDecimal(valStr.replace(localeDecimalValue,'.')).toBigInteger();
					}
					else {
						return new BigDecimal(valStr).toBigInteger();
					}
				}
				else {
					return new BigInteger(valStr);
				}
			}
		}
		catch(NumberFormatException nfe) {
			conversionError(prog, valStr, "string");
			return null;
		}
	}

	/* Value types */
	public static BigInteger run(Program prog, BigintValue origValue) {
		return run(prog, origValue.getValue());
	}
	public static BigInteger run(Program prog, BigNumericValue origValue)
	throws JavartException {
		return origValue.getValue(prog);
	}
	public static BigInteger run(Program prog, BinDecValue origValue) {
		return run(prog, origValue.getValue());
	}
	public static BigInteger run(Program prog, FloatValue origValue)
	throws JavartException {
		return run(prog, origValue.getValue());
	}
	public static BigInteger run(Program prog, IntValue origValue) {
		return BigInteger.valueOf(origValue.getValue());
	}
	public static BigInteger run(Program prog, NumericValue origValue)
	throws JavartException {
		return BigInteger.valueOf(origValue.getValue(prog));
	}
	public static BigInteger run(Program prog, NumericDecValue origValue)
	throws JavartException {
		return run(prog, origValue.getValue(prog));
	}
	public static BigInteger run(Program prog, SmallfloatValue origValue)
	throws JavartException {
		return run(prog, origValue.getValue());
	}
	public static BigInteger run(Program prog, SmallintValue origValue) {
		return BigInteger.valueOf(origValue.getValue());
	}
	public static BigInteger run(Program prog, SmallNumericValue origValue)
	throws JavartException {
		return BigInteger.valueOf(origValue.getValue(prog));
	}

	/* Date */
	public static BigInteger run(Program prog, DateValue origValue)
	throws JavartException {
		long jdValue    = DateTimeUtil.julianDayCount(origValue.getValue(prog));
		long mapleValue = jdValue - ADD_TO_JULIAN_DATE;
		return BigInteger.valueOf(mapleValue);
	}

	/* Character/String */
	public static BigInteger run(Program prog, CharValue origValue)
	throws JavartException {
		return run(prog, origValue.getValueAsString());
	}
	public static BigInteger run(Program prog, MbcharValue origValue) 
	throws JavartException{
		return run(prog, origValue.getValueAsString());
	}
	public static BigInteger run(Program prog, StringValue origValue) 
	throws JavartException{
		return run(prog, origValue.getValue());
	}
	public static BigInteger run(Program prog, UnicodeValue origValue) 
	throws JavartException{
		return run(prog, origValue.getValue());
	}

	/* Hex */
	public static BigInteger run(Program prog, HexValue origValue)
	throws JavartException {
		return run(prog, ConvertToDouble.run(prog, origValue));
	}

	/* BaseValue */
	public static BigInteger run(Program prog, Value origValue) 
	throws JavartException{
		switch(origValue.getValueType()) {
			// Primitives
			case 7 :
				return run(prog, (SmallintValue)origValue);
			case 8 :
				return run(prog, (IntValue)origValue);
			case 9 :
				return run(prog, (BigintValue)origValue);
			case 12 :
				return run(prog, (SmallfloatValue)origValue);
			case 11 :
				return run(prog, (FloatValue)origValue);
            
			// Strings
			case 2 :
				return run(prog, (CharValue)origValue);
			case 3 :
				return run(prog, (MbcharValue)origValue);
			case 1 :
				// fall through
			case 22 :
				return run(prog, (StringValue)origValue);
			case 5 :
				return run(prog, (UnicodeValue)origValue);
            
			// Numerics
			case 16 :
				return run(prog, (NumericDecValue)origValue);
			case 14 :
				return run(prog, (NumericValue)origValue);
			case 13 :
				return run(prog, (SmallNumericValue)origValue);
			case 10 :
				return run(prog, (BinDecValue)origValue);
			case 6 :
				return run(prog, (HexValue)origValue);
			case 15 :
				return run(prog, (BigNumericValue)origValue);
		}
		conversionError(prog, JavartUtil.getName(origValue),
		JavartUtil.getEglType(origValue));
		return null;
	}
	public static BigInteger run(Program prog, Object origObj) 
	throws JavartException {
		checkNilReference(prog, origObj);
		if(origObj instanceof Value) {
			return run(prog, (Value)origObj);
		}
		else if(origObj instanceof BigInteger) {
			return run(prog, (BigInteger)origObj);
		}
		else if(origObj instanceof BigDecimal) {
			return run(prog, (BigDecimal)origObj);
		}
		else if(origObj instanceof String) {
			return run(prog, (String)origObj);
		}
		else if(origObj instanceof Long) {
			return run(prog, ((Long)origObj).longValue());
		}
		else if(origObj instanceof Integer) {
			return run(prog, ((Integer)origObj).intValue());
		}
		else if(origObj instanceof Double) {
			return run(prog, ((Double)origObj).doubleValue());
		}
		else if(origObj instanceof Float) {
			return run(prog, ((Float)origObj).floatValue());
		}
		// Error
		conversionError(prog, origObj.toString(), origObj.getClass().getName());
		return null;
	}
}
