/*
 * Converts runtime values of many kinds into Java strings. Every overload takes a Program: its
 * StrLib supplies the default numeric and money format strings, and its run unit supplies the
 * localized decimal symbol, currency symbol and currency location. The Object and Value overloads
 * of run and runMoney dispatch to the typed overloads by runtime class or by value-type code. Each
 * typed numeric overload either hands the number to StrLib.formatNumber when the relevant default
 * format is non-empty, or builds a plain string and localizes it itself. Types that cannot become
 * strings go through conversionError, which raises a type cast exception through JavartUtil.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ConvertToString {
	
	/**
	 * Private so the class, which has only static conversion methods, is never instantiated.
	 */
	private ConvertToString() {
	}
	
	
	/**
	 * Reports a failed conversion by passing the value text, its source type name and the target
	 * "string" to JavartUtil.throwTypeCastException. Callers return null after calling this, and
	 * that null is reached only if the call returns normally.
	 */
	private static void conversionError(Program program, String valueAsString, String eglType) throws JavartException {
		JavartUtil.throwTypeCastException(valueAsString, eglType, "string", program);
	}
	
	
	/**
	 * Turns a null argument into a conversion error naming the value "null" and the type
	 * "reference". This lets the Object overloads call instanceof, toString and getClass on anyRef
	 * afterwards.
	 */
	private static void checkNilReference(Program program, Object anyRef) throws JavartException {
		if (anyRef == null) {
			conversionError(program, "null", "reference");
		}
	}
	
	
	/**
	 * With an empty defaultNumericFormat the plain digits come back, so 1234 gives "1234".
	 * Otherwise the value is widened to BigDecimal and laid out by StrLib.formatNumber. No
	 * decimal-symbol swap is needed because the digits carry no point.
	 */
	public static String run(Program program, int i) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return Integer.toString(i);
		}
		return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(i), format).getValue();
	}
	
	
	/**
	 * Same rule as the int overload, but printed with Long.toString so values beyond int range
	 * keep all their digits.
	 */
	public static String run(Program program, long l) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return Long.toString(l);
		}
		return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(l), format).getValue();
	}
	
	
	/**
	 * Spells the flag as lowercase "true" or "false", with no localization and no format lookup.
	 */
	public static String run(Program program, BooleanValue bl) {
		return bl.getValue() ? "true" : "false";
	}
	
	
	public static String run(Program program, boolean b) {
		return b ? "true" : "false";
	}
	
	
	/**
	 * Never consults defaultNumericFormat. Takes Float.toString and replaces every '.' with the
	 * locale's decimal symbol, so 1.5f with ',' gives "1,5". Exponent output keeps its exponent,
	 * so "1.0E10" becomes "1,0E10".
	 */
	public static String run(Program program, float f) throws JavartException {
		String result = Float.toString(f);
		
		char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
		if (decimalSymbol != '.') {
			result = result.replace('.', decimalSymbol);
		}
		
		return result;
	}
	
	
	
	
	
	/**
	 * Double counterpart of the float overload with the same swap; 0.25 with ',' gives "0,25".
	 */
	public static String run(Program program, double d) throws JavartException {
		String result = Double.toString(d);
		
		char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
		if (decimalSymbol != '.') {
			result = result.replace('.', decimalSymbol);
		}
		
		return result;
	}
	
	
	
	
	
	/**
	 * With no default format, the string from JavartUtil.toPlainString is localized by swapping
	 * '.' for the decimal symbol. With a format, formatNumber does all the layout and the swap
	 * here is skipped.
	 */
	public static String run(Program program, BigDecimal decimal) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			
			String result = JavartUtil.toPlainString(decimal);
			
			char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
			if (decimalSymbol != '.') {
				result = result.replace('.', decimalSymbol);
			}
			
			return result;
		}
		else {
			return program.egl__core__StrLib.formatNumber(program, decimal, format).getValue();	
		}
	}
	
	
	
	
	
	
	/**
	 * Digits only when the format is empty. Otherwise the number is wrapped in a BigDecimal with
	 * scale zero for formatNumber.
	 */
	public static String run(Program program, BigInteger bigInteger) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return bigInteger.toString();
		}
		else {
			return program.egl__core__StrLib.formatNumber(program, new BigDecimal(bigInteger), format).getValue();
		}
	}
	
	
	
	
	
	/**
	 * Returns the argument itself, null included.
	 */
	public static String run(Program program, String string) {
		return string;
	}
	
	
	
	
	
	/**
	 * Reads the value as a long, so it follows the same rules as the long overload.
	 */
	public static String run(Program program, BigintValue bigint) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return Long.toString(bigint.getValue());
		}
		return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(bigint.getValue()), format).getValue();
	}
	
	
	

	
	
	/**
	 * After the money check, an empty format yields the toString of getValue(program), with no
	 * decimal-symbol replacement. A non-empty format wraps that value in a new BigDecimal for
	 * formatNumber.
	 */
	public static String run(Program program, BigNumericValue bigNumeric) throws JavartException {
		// money values use the money format
		if(bigNumeric.getEglType()==99) {
			return runMoney(program, bigNumeric);
		}
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return bigNumeric.getValue(program).toString();
		}else{
			return program.egl__core__StrLib.formatNumber(program, new BigDecimal(bigNumeric.getValue(program)), format).getValue();
		}
	}
	
	
	

	
	
	/**
	 * Before printing, the value is forced to the declared number of decimals so trailing zeros
	 * show. For example, 12.5 with getDecimals() of 2 becomes 12.50 and prints "12.50", or "12,50"
	 * with a comma symbol. setScale without a rounding mode throws ArithmeticException if digits
	 * would be dropped, as with 12.345 at two decimals. The formatted branch passes the unscaled
	 * value.
	 */
	public static String run(Program program, BinDecValue binDec) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			BigDecimal value = binDec.getValue();
			if (value.scale() != binDec.getDecimals()) {
				value = value.setScale(binDec.getDecimals());
			}
			
			String result = JavartUtil.toPlainString(value);
			
			char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
			if (decimalSymbol != '.') {
				result = result.replace('.', decimalSymbol);
			}
			
			return result;
		}else{
			return program.egl__core__StrLib.formatNumber(program, binDec.getValue(), format).getValue();
		}
	}
	
	
	
	
	
	
	/**
	 * A blob never converts; the error names it through JavartUtil.getName.
	 */
	public static String run(Program program, BlobValue blob) throws JavartException {
		conversionError(program, JavartUtil.getName(blob), "blob");
		return null; // can't get here
	}
	
	
	
	
	
	
	/**
	 * Character-type values return getValueAsString directly, with no numeric format or locale
	 * lookup.
	 */
	public static String run(Program program, CharValue charValue) {
		return charValue.getValueAsString();
	}
	
	
	
	
		
	/**
	 * Like blob, a clob goes straight to conversionError.
	 */
	public static String run(Program program, ClobValue clob) throws JavartException {
		conversionError(program, JavartUtil.getName(clob), "clob");
		return null; // can't get here
	}
	
	
	

	
	
	/**
	 * Date, time, timestamp and interval values each build their own text through toConcatString
	 * with the program; no StrLib format is read here.
	 */
	public static String run(Program program, DateValue date) throws JavartException {
		return date.toConcatString(program);
	}
	
	
	
	
	
	
	public static String run(Program program, DbcharValue dbchar){
		return dbchar.getValueAsString(); 	
	}
	
	
	
	
	
	
	/**
	 * Printed with Double.toString and localized the same way as the double overload;
	 * defaultNumericFormat is not consulted.
	 */
	public static String run(Program program, FloatValue floatValue) throws JavartException {
		String result = Double.toString(floatValue.getValue());
		
		char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
		if (decimalSymbol != '.') {
			result = result.replace('.', decimalSymbol);
		}
		
		return result;

	}
	
	
	
	
	
	public static String run(Program program, HexValue hexValue){
		return hexValue.getValueAsString();
	}
	
	
	
	
	
	public static String run(Program program, MonthIntervalValue interval) throws JavartException {
		return interval.toConcatString(program);
	}
	
	
	
	
	/**
	 * Reads the value as an int and follows the int overload's rules.
	 */
	public static String run(Program program, IntValue intValue) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return Integer.toString(intValue.getValue());
		}
		return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(intValue.getValue()), format).getValue();
	}
	
	
	
	
	
	public static String run(Program program, MbcharValue mbchar) {
		return mbchar.getValueAsString(); 	
	}
	
	
	
	
	
	/**
	 * After the money check this follows the BinDecValue logic: it forces the scale to
	 * getDecimals(), which has the same ArithmeticException risk when digits would be lost. The
	 * value is read through getValue(program).
	 */
	public static String run(Program program, NumericDecValue numericDec) throws JavartException {
		// money values use the money format
		if(numericDec.getEglType()==99) {
			return runMoney(program, numericDec);
		}
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			BigDecimal value = numericDec.getValue(program);
			if (value.scale() != numericDec.getDecimals()) {
				value = value.setScale(numericDec.getDecimals());
			}
			
			String result = JavartUtil.toPlainString(value);
			
			char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
			if (decimalSymbol != '.') {
				result = result.replace('.', decimalSymbol);
			}
			
			return result;
		}
		else{
			return program.egl__core__StrLib.formatNumber(program, numericDec.getValue(program), format).getValue();
		}
	}
	
	
	
	/**
	 * A non-money NumericValue is read as a long, then printed as digits or passed to
	 * formatNumber.
	 */
	public static String run(Program program, NumericValue numeric) throws JavartException {
		// money values use the money format
		if(numeric.getEglType()==99) {
			return runMoney(program, numeric);
		}
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return Long.toString(numeric.getValue(program));
		}else{
			return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(numeric.getValue(program)), format).getValue();
		}
	}
	
	
	
	
	
	
	
	public static String run(Program program, SecondIntervalValue interval) throws JavartException {
		return interval.toConcatString(program);
	}
	
	
	
	
	
	
	/**
	 * Float.toString followed by the decimal-symbol swap; no default format is used.
	 */
	public static String run(Program program, SmallfloatValue smallfloat) throws JavartException {
		String result = Float.toString(smallfloat.getValue());
		
		
		char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
		
		if (decimalSymbol != '.') {
			result = result.replace('.', decimalSymbol);
		}
		
		return result;
	}
	
	
	
	
	
	/**
	 * Short.toString of the value when the format is empty, otherwise formatNumber on a widened
	 * BigDecimal.
	 */
	public static String run(Program program, SmallintValue smallint) throws JavartException {
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return Short.toString(smallint.getValue());
		}
		return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(smallint.getValue()), format).getValue();
	}
	
	
	
	
	/**
	 * The non-money value is read as an int and printed with Integer.toString, or formatted.
	 */
	public static String run(Program program, SmallNumericValue smallNumeric) throws JavartException {
		// money values use the money format
		if(smallNumeric.getEglType()==99) {
			return runMoney(program, smallNumeric);
		}
		
		String format = program.egl__core__StrLib.defaultNumericFormat.getValue();
		if (format.length() == 0) {
			return Integer.toString(smallNumeric.getValue(program));
		}else{
			return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(smallNumeric.getValue(program)), format).getValue();
		}
	}
	
	
	
	
	
	/**
	 * String and unicode values already hold text, so getValue is returned unchanged.
	 */
	public static String run(Program program, StringValue stringValue) {
		return stringValue.getValue();
	}
	
	
	
	
		
	public static String run(Program program, TimestampValue timestamp) throws JavartException {
		return timestamp.toConcatString(program);
	}
	
	
	
	
	public static String run(Program program, TimeValue time) throws JavartException {
		return time.toConcatString(program);
	}
	
	
	
	
	
	public static String run(Program program, UnicodeValue unicode) {
		return unicode.getValue();
	}

	
	
	
	/**
	 * Unwraps reference.valueObject() and goes through the Object overload, so a null target
	 * produces the nil-reference error.
	 */
	public static String run(Program program, Reference reference) throws JavartException {
		return run(program, reference.valueObject());
	}
	
	
	
	
	/**
	 * Dispatches on getValueType(), casting each code to the class named in its case. A code whose
	 * object is of another class fails with ClassCastException. Codes 1 and 22 both map to
	 * StringValue. Any code without a case reports a conversion error with the value's name and
	 * type from JavartUtil.
	 */
	public static String run(Program program, Value value) throws JavartException {
		switch (value.getValueType()) {
			case 9:
				return run(program, (BigintValue)value);
			
			
			case 10:
				return run(program, (BinDecValue)value);
			
			
			case 15:
				return run(program, (BigNumericValue)value);
			
			
			case 20:
				return run(program, (BlobValue)value);
			
			
			// Passes the primitive flag rather than the BooleanValue; both overloads give the same
			// words.
			case 25:
				return run(program, ((BooleanValue)value).getValue()); // boolean input
			
			
			case 2:
				return run(program, (CharValue)value);
			
			
			case 21:
				return run(program, (ClobValue)value);
			
			
			
			case 17:
				return run(program, (DateValue)value);
			
			
			case 4:
				return run(program, (DbcharValue)value);
			
			
			case 11:
				return run(program, (FloatValue)value);
			
			
			case 6:
				return run(program, (HexValue)value);
			
			
			case 23:
				return run(program, (MonthIntervalValue)value);
			
			
			case 8:
				return run(program, (IntValue)value);
			
			
			case 3:
				return run(program, (MbcharValue)value);
			
			
			case 16:
				return run(program, (NumericDecValue)value);
			
			
			case 14:
				return run(program, (NumericValue)value);
			
			
			case 24:
				return run(program, (SecondIntervalValue)value);
			
			
			case 12:
				return run(program, (SmallfloatValue)value);
			
			
			case 7:
				return run(program, (SmallintValue)value);
			
			
			case 13:
				return run(program, (SmallNumericValue)value);
			
			
			case 1:
			case 22:
				return run(program, (StringValue)value);
			
			
			case 19:
				return run(program, (TimestampValue)value);
			
				
			case 18:
				return run(program, (TimeValue)value);
			
			
			case 5:
				return run(program, (UnicodeValue)value);
			
			
			default:
				conversionError(program, JavartUtil.getName(value), JavartUtil.getEglType(value));
				return null; // can't get here
		}
	}
	
	
	
	
	
	/**
	 * Null is rejected first. Boxed numbers go to the matching primitive overload, with Short
	 * widened to int. A String comes back unchanged, and a Reference is unwrapped and retried. Any
	 * other class, including Boolean and Character, ends in conversionError with the object's
	 * toString and class name.
	 */
	public static String run(Program program, Object anyRef) throws JavartException {
		checkNilReference(program, anyRef);
		
		if (anyRef instanceof Value) {
			return run(program, (Value)anyRef);
		}
		else if (anyRef instanceof BigInteger) {
			return run(program, (BigInteger)anyRef);
		}
		else if (anyRef instanceof BigDecimal) {
			return run(program, (BigDecimal)anyRef);
		}
		else if (anyRef instanceof String) {
			return (String)anyRef;
		}
		else if (anyRef instanceof Long) {
			return run(program, ((Long)anyRef).longValue());
		}
		else if (anyRef instanceof Integer) {
			return run(program, ((Integer)anyRef).intValue());
		}
		else if (anyRef instanceof Short) {
			return run(program, ((Short)anyRef).intValue());
		}
		else if (anyRef instanceof Double) {
			return run(program, ((Double)anyRef).doubleValue());
		}
		else if (anyRef instanceof Float) {
			return run(program, ((Float)anyRef).floatValue());
		}
		else if (anyRef instanceof Reference) {
			return run(program, ((Reference)anyRef).valueObject());
		}
		else {
			conversionError(program, anyRef.toString(), anyRef.getClass().getName());
			return null; // can't get here
		}
	}
	
	
	
	
	
	/**
	 * A null array yields null; otherwise the result of toPrimitiveArray is returned.
	 */
	public static String[] run(Program program, StringArray stringArray) throws JavartException {
		return stringArray != null ? stringArray.toPrimitiveArray() : null;
	}



	/**
	 * With an empty defaultMoneyFormat, the digits get the currency symbol by location: 1 puts it
	 * in front, 2 puts it after, and any other value adds none. For example, 250 with symbol "$"
	 * at location 1 gives "$250". A non-empty format goes through formatNumber, which places no
	 * extra symbol here.
	 */
	public static String runMoney(Program program, int i) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			String str = Integer.toString(i);
			LocalizedText localizedText = program._runUnit().getLocalizedText();
			switch (localizedText.getCurrencyLocation()) {
				default :
					break;
				case 1 :
					str = localizedText.getCurrencySymbol() + str;
					break;
				case 2 :
					str = str + localizedText.getCurrencySymbol();
					break;
			}
			return str;
		}
		return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(i), format).getValue();
	}  
    
    /**
     * Long counterpart of the int money overload, with the same currency placement.
     */
    public static String runMoney(Program program, long l) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			String str = Long.toString(l);
			LocalizedText localizedText = program._runUnit().getLocalizedText();
			switch (localizedText.getCurrencyLocation()) {
				default :
					break;
				case 1 :
					str = localizedText.getCurrencySymbol() + str;
					break;
				case 2 :
					str = str + localizedText.getCurrencySymbol();
					break;
			}
			return str;
		}
		return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(l), format).getValue();
	}
	
	/**
	 * Never reads defaultMoneyFormat. It applies Float.toString, then the decimal-symbol swap,
	 * then the currency symbol; so 2.5f with ',', symbol "$" and location 2 gives "2,5$". Swapping
	 * before adding the symbol keeps any '.' inside the symbol from being replaced.
	 */
	public static String runMoney(Program program, float f) throws JavartException {
		String result = Float.toString(f);

		LocalizedText lText = program._runUnit().getLocalizedText();
		
		char decimalSymbol = lText.getDecimalSymbol();
		if (decimalSymbol != '.') {
			result = result.replace('.', decimalSymbol);
		}

		
		switch(lText.getCurrencyLocation()){
		case 1: result = lText.getCurrencySymbol() + result;break;
		case 2: result = result + lText.getCurrencySymbol();break;
		default:;
		}
		return result;
	}

	/**
	 * Double counterpart of the float money overload, in the same order: swap first, currency
	 * second.
	 */
	public static String runMoney(Program program, double d) throws JavartException {
		String result = Double.toString(d);

		LocalizedText lText = program._runUnit().getLocalizedText();
		
		char decimalSymbol = lText.getDecimalSymbol();
		if (decimalSymbol != '.') {
			result = result.replace('.', decimalSymbol);
		}

		
		switch(lText.getCurrencyLocation()){
		case 1: result = lText.getCurrencySymbol() + result;break;
		case 2: result = result + lText.getCurrencySymbol();break;
		default:;
		}
		return result;
	}
	
	/**
	 * With an empty money format, the result is toPlainString, then the decimal swap, then the
	 * currency symbol. Otherwise formatNumber receives the decimal as is.
	 */
	public static String runMoney(Program program, BigDecimal decimal) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			
			String result = JavartUtil.toPlainString(decimal);
			
			LocalizedText lText = program._runUnit().getLocalizedText();
			
			char decimalSymbol = lText.getDecimalSymbol();
			if (decimalSymbol != '.') {
				result = result.replace('.', decimalSymbol);
			}

			switch(lText.getCurrencyLocation()){
			case 1: result = lText.getCurrencySymbol() + result;break;
			case 2: result = result + lText.getCurrencySymbol();break;
			default:;
			}
			return result;
		}
		else {
			return program.egl__core__StrLib.formatNumber(program, decimal, format).getValue();	
		}
	}
	
	
	
	
	
	
	/**
	 * BigInteger digits plus the currency symbol when the format is empty. The formatted path
	 * wraps the number in a scale-zero BigDecimal.
	 */
	public static String runMoney(Program program, BigInteger bigInteger) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			String result = bigInteger.toString();
			LocalizedText lText = program._runUnit().getLocalizedText();
			switch(lText.getCurrencyLocation()){
			case 1: result = lText.getCurrencySymbol() + result;break;
			case 2: result = result + lText.getCurrencySymbol();break;
			default:;
			}
			return result;
		}
		else {
			return program.egl__core__StrLib.formatNumber(program, new BigDecimal(bigInteger), format).getValue();
		}
	}
	
	
	

	
	
	
	/**
	 * With an empty money format, the toString of getValue(program) gets the currency symbol but
	 * no decimal-symbol swap.
	 */
	public static String runMoney(Program program, BigNumericValue bigNumeric) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			String result = bigNumeric.getValue(program).toString();
			LocalizedText lText = program._runUnit().getLocalizedText();
			switch(lText.getCurrencyLocation()){
			case 1: result = lText.getCurrencySymbol() + result;break;
			case 2: result = result + lText.getCurrencySymbol();break;
			default:;
			}
			return result;
		}else{
			return program.egl__core__StrLib.formatNumber(program, new BigDecimal(bigNumeric.getValue(program)), format).getValue();
		}
	}
	
	

	
	
	/**
	 * Forces the scale to getDecimals() as the non-money path does, then swaps the decimal symbol
	 * and adds the currency. For example, 3 with 2 decimals becomes "3.00", and with "$" at
	 * location 1 becomes "$3.00".
	 */
	public static String runMoney(Program program, NumericDecValue numericDec) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			BigDecimal value = numericDec.getValue(program);
			if (value.scale() != numericDec.getDecimals()) {
				value = value.setScale(numericDec.getDecimals());
			}
			
			String result = JavartUtil.toPlainString(value);
			
			LocalizedText lText = program._runUnit().getLocalizedText();
			
			char decimalSymbol = lText.getDecimalSymbol();
			if (decimalSymbol != '.') {
				result = result.replace('.', decimalSymbol);
			}

			switch(lText.getCurrencyLocation()){
			case 1: result = lText.getCurrencySymbol() + result;break;
			case 2: result = result + lText.getCurrencySymbol();break;
			default:;
			}
			return result;
		}
		else{
			return program.egl__core__StrLib.formatNumber(program, numericDec.getValue(program), format).getValue();
		}
	}
	
	
	
	/**
	 * Long digits of the value plus the currency symbol, or formatNumber when a money format is
	 * set.
	 */
	public static String runMoney(Program program, NumericValue numeric) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			String result = Long.toString(numeric.getValue(program));
			LocalizedText lText = program._runUnit().getLocalizedText();
			switch(lText.getCurrencyLocation()){
			case 1: result = lText.getCurrencySymbol() + result;break;
			case 2: result = result + lText.getCurrencySymbol();break;
			default:;
			}
			return result;
		}else{
			return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(numeric.getValue(program)), format).getValue();
		}
	}
	

	
	
	
	

	
	
	/**
	 * Int digits of the value plus the currency symbol, or formatNumber when a money format is
	 * set.
	 */
	public static String runMoney(Program program, SmallNumericValue smallNumeric) throws JavartException {
		String format = program.egl__core__StrLib.defaultMoneyFormat.getValue();
		if (format.length() == 0) {
			String result = Integer.toString(smallNumeric.getValue(program)); 
			LocalizedText lText = program._runUnit().getLocalizedText();
			switch(lText.getCurrencyLocation()){
			case 1: result = lText.getCurrencySymbol() + result;break;
			case 2: result = result + lText.getCurrencySymbol();break;
			default:;
			}
			return result;
		}else{
			return program.egl__core__StrLib.formatNumber(program, BigDecimal.valueOf(smallNumeric.getValue(program)), format).getValue();
		}
	}
	
	/**
	 * Only codes 13 to 16 take a money route. Every other value falls back to run, so a string
	 * value passed here comes back unchanged.
	 */
	public static String runMoney(Program program, Value value) throws JavartException {
		switch (value.getValueType()) {
			case 13:
				return runMoney(program, (SmallNumericValue)value);
			
			
			case 14:
				return runMoney(program, (NumericValue)value);
			
			case 15:
				return runMoney(program, (BigNumericValue)value);
			case 16:
				return runMoney(program, (NumericDecValue)value);
			
			default:
				return run(program, value);
		}
	}
	
	/**
	 * Mirrors the Object run overload but sends numbers to the runMoney overloads. A String comes
	 * back without a currency symbol. A Reference target is handed to run rather than runMoney.
	 */
	public static String runMoney(Program program, Object anyRef) throws JavartException {
		checkNilReference(program, anyRef);
		
		if (anyRef instanceof Value) {
			return runMoney(program, (Value)anyRef);
		}
		else if (anyRef instanceof BigInteger) {
			return runMoney(program, (BigInteger)anyRef);
		}
		else if (anyRef instanceof BigDecimal) {
			return runMoney(program, (BigDecimal)anyRef);
		}
		else if (anyRef instanceof String) {
			return (String)anyRef;
		}
		else if (anyRef instanceof Long) {
			return runMoney(program, ((Long)anyRef).longValue());
		}
		else if (anyRef instanceof Integer) {
			return runMoney(program, ((Integer)anyRef).intValue());
		}
		else if (anyRef instanceof Short) {
			return runMoney(program, ((Short)anyRef).intValue());
		}
		else if (anyRef instanceof Double) {
			return runMoney(program, ((Double)anyRef).doubleValue());
		}
		else if (anyRef instanceof Float) {
			return runMoney(program, ((Float)anyRef).floatValue());
		}
		else if (anyRef instanceof Reference) {
			return run(program, ((Reference)anyRef).valueObject());
		}
		else {
			conversionError(program, anyRef.toString(), anyRef.getClass().getName());
			return null; // can't get here
		}
	}
	
}
