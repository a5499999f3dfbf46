/*
 * Turns Java values into runtime items, and Java lists nested up to seven levels into array refs,
 * for a given Program. Each dim0 method builds an item with a fixed name, subtype and type code,
 * then copies the value in with Assign.run; primitive overloads always assign, while object
 * overloads skip the copy on null. Each dim1 method sizes a typed array to the list, stores it in
 * a new ref and fills it by subscript. Each dimN method for N from 2 to 7 appends, per inner list,
 * the ref from the dim(N-1) method of the same element type, so calls recurse down to dim1. The
 * class holds no state.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericItem;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.DateItem;
import com.ibm.javart.DateValue;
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
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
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
 * A class that provides static methods to convert Java values and nested lists into EGL values
 */
public class Java2Egl {
	
	/**
	 * Primitive char overload with subtype -2 and type code "U1;", without the leading '?' that
	 * the object overloads use. A char cannot be null, so Assign.run always runs, and the item it
	 * returns replaces temp before being handed back.
	 */
	public static UnicodeValue dim0char(Program program, char character) throws JavartException {
		int subtype = -2;
		int length = 1;
		String typeCode = "U1;";
		String name = "char";
		UnicodeValue temp = new UnicodeItem(name, subtype, length, true, typeCode);
		temp = Assign.run(program, temp, character);
		return temp;
	}
	
	/**
	 * Sizes the item to the string: "abc" gives length 3 and type code "?U3;", while null or ""
	 * keep length 1 and "?U1;". Only null skips the assignment, so an empty string is still
	 * assigned into the one-character item.
	 */
	public static UnicodeValue dim0char(Program program, String string) throws JavartException {
		int subtype = -1;
		int length = 1;
		// The length check keeps the declared length at least 1, so an empty string never produces
		// "?U0;".
		if(string != null&&string.length()>0){
			length = string.length();
		}
		String typeCode = "?U"+length+";";
		String name = "Character";
		UnicodeValue temp = new UnicodeItem(name, subtype, length, true, typeCode);
		// A null string returns the item with nothing assigned. The return value of Assign.run is
		// not kept here, unlike in the primitive overloads, so temp stays the item built above.
		if(string != null){
			Assign.run(program, temp, string);
		}
		return temp;
	}
	
	/**
	 * Uses the same one-character layout as the char overload but with subtype -1, type code
	 * "?U1;" and name "Character". A null Character returns the item without an assignment.
	 */
	public static UnicodeValue dim0char(Program program, Character character) throws JavartException {
		int subtype = -1;
		int length = 1;
		String typeCode = "?U1;";
		String name = "Character";
		UnicodeValue temp  = new UnicodeItem(name, subtype, length, true, typeCode);
		if(character != null){
			Assign.run(program, temp, character);
		}
		return temp;
	}
	
	/**
	 * Builds a string item with no declared length and type code "?S;". Null returns the item
	 * unassigned; any other string, including "", is copied in.
	 */
	public static StringValue dim0string(Program program, String string) throws JavartException {
		int subtype = -1;
		String typeCode = "?S;";
		String name = "String";
		StringValue temp = new StringItem(name, subtype, typeCode);
		if(string != null){
			Assign.run(program, temp, string);
		}
		return temp;
	}
	
	/**
	 * The single byte is wrapped in a one-element array because the hex item is filled from byte
	 * arrays here. Length 2 matches the two-per-byte rule of the array overload, so one byte gives
	 * "X2;".
	 */
	public static HexValue dim0byte(Program program, byte hex) throws JavartException {
		int subtype = -2;
		int length = 2;
		String typeCode = "X2;";
		String name = "byte";
		HexValue temp  = new HexItem(name, subtype, length, typeCode);
		temp = Assign.run(program, temp, new byte[]{hex});
		return temp;
	}
	
	/**
	 * Length counts two per byte: a 3-byte array gives length 6 and type code "?X6;". A null or
	 * empty array falls back to length 2 and "?X2;". Only null skips the assignment, so an empty
	 * array is still copied in.
	 */
	public static HexValue dim0byte(Program program, byte[] bytes) throws JavartException {
		int subtype = -1;
		int length = 2;
		// The check keeps the length at least 2, so a zero-length array never yields "?X0;".
		if(bytes != null&&bytes.length>0){
			length = bytes.length*2;
		}
		String typeCode = "?X"+length+";";
		String name = "Byte";
		HexValue temp = new HexItem(name, subtype, length, typeCode);
		if(bytes != null){
			Assign.run(program, temp, bytes);
		}
		return temp;
	}
	
	/**
	 * Object counterpart of dim0byte(byte), with the same length 2 and one-element wrapping, but
	 * with subtype -1, type code "?X2;" and no assignment when hex is null.
	 */
	public static HexValue dim0byte(Program program, Byte hex) throws JavartException {
		int subtype = -1;
		int length = 2;
		String typeCode = "?X2;";
		String name = "Byte";
		HexValue temp = new HexItem(name, subtype, length, typeCode);
		if(hex != null){
			Assign.run(program, temp, new byte[]{hex.byteValue()});
		}
		return temp;
	}
	
	/**
	 * Uses subtype -2 and type code "0;" with no '?'. The primitive is always assigned, and the
	 * item returned by Assign.run is what the caller receives.
	 */
	public static BooleanValue dim0boolean(Program program, boolean bool) throws JavartException {
		int subtype = -2;
		String typeCode = "0;";
		String name = "Boolean";
		BooleanValue temp = new BooleanItem(name, subtype, typeCode);
		temp = Assign.run(program, temp, bool);
		return temp;
	}
	
	/**
	 * booleanValue() is called only after the null check, so a null Boolean returns the "?0;" item
	 * unassigned instead of failing on unboxing.
	 */
	public static BooleanValue dim0boolean(Program program, Boolean bool) throws JavartException {
		int subtype = -1;
		String typeCode = "?0;";
		String name = "Boolean";
		BooleanValue temp = new BooleanItem(name, subtype, typeCode);
		if(bool != null){
			Assign.run(program, temp, bool.booleanValue());
		}
		return temp;
	}
	
	/**
	 * Follows the same pattern as dim0boolean(boolean) for a short: subtype -2, type code "i;",
	 * always assigned, with the item from Assign.run returned.
	 */
	public static SmallintValue dim0short(Program program, short num) throws JavartException {
		int subtype = -2;
		String typeCode = "i;";
		String name = "Short";
		SmallintValue temp = new SmallintItem(name, subtype, typeCode);
		temp = Assign.run(program, temp, num);
		return temp;
	}
	
	/**
	 * shortValue() runs only after the null check, so a null Short yields the "?i;" item with no
	 * value assigned rather than a NullPointerException.
	 */
	public static SmallintValue dim0short(Program program, Short shortInstance) throws JavartException {
		int subtype = -1;
		String typeCode = "?i;";
		String name = "Short";
		SmallintValue temp = new SmallintItem(name, subtype, typeCode);
		if(shortInstance != null){
			Assign.run(program, temp, shortInstance.shortValue());
		}
		return temp;
	}
	
	/**
	 * int version with subtype -2 and type code "I;", always assigned; temp becomes the item
	 * Assign.run returns.
	 */
	public static IntValue dim0int(Program program, int num) throws JavartException {
		int subtype = -2;
		String typeCode = "I;";
		String name = "Int";
		IntValue temp = new IntItem(name, subtype, typeCode);
		temp = Assign.run(program, temp, num);
		return temp;
	}
	
	/**
	 * The null check comes before intValue(), so a null Integer gives the "?I;" item unassigned.
	 */
	public static IntValue dim0int(Program program, Integer num) throws JavartException {
		int subtype = -1;
		String typeCode = "?I;";
		String name = "Int";
		IntValue temp  = new IntItem(name, subtype, typeCode);
		if(num != null){
			Assign.run(program, temp, num.intValue());
		}
		return temp;
	}
	
	/**
	 * long version with type code "B;" and subtype -2; the value is always assigned and temp takes
	 * the item Assign.run returns.
	 */
	public static BigintValue dim0long(Program program, long num) throws JavartException{
		int subtype = -2;
		String typeCode = "B;";
		String name = "Long";
		BigintValue temp = new BigintItem(name, subtype, typeCode);
		temp = Assign.run(program, temp, num);
		return temp;
	}
	
	/**
	 * A null Long skips both longValue() and the assignment, returning the "?B;" item as
	 * constructed.
	 */
	public static BigintValue dim0long(Program program, Long num) throws JavartException{
		int subtype  = -1;
		String typeCode = "?B;";
		String name = "Long";
		BigintValue temp  = new BigintItem(name, subtype, typeCode);
		if(num != null){
			Assign.run(program, temp, num.longValue());
		}
		return temp;
	}
	
	/**
	 * The scale comes from the value and the length is fixed at 31. new BigDecimal("12.345") has
	 * scale 3 and gives "?d31:3;". A null keeps 2 decimals and gives "?d31:2;". A negative scale
	 * is raised to 0: new BigDecimal("1E+3") gives "?d31:0;".
	 */
	public static NumericDecValue dim0bigDecimal(Program program, BigDecimal bigDecimal) throws JavartException{
		byte dataType = 8;
		int subtype = -1;
		int decimals = 2;
		if(bigDecimal != null){
			decimals = Math.max(bigDecimal.scale(), 0);
		}
		int length = 31;
		String typeCode = "?d"+length+":"+decimals+";";
		String name = "BigDecimal";
		NumericDecValue temp = new NumericDecItem(name, subtype, length, decimals,  dataType, typeCode);
		// Runs after decimals has been fixed from this same value, so the item's declared decimals
		// match the value's scale when it is copied in.
		if(bigDecimal != null){
			Assign.run(program, temp, bigDecimal);
		}
		return temp;
	}
	
	/**
	 * Builds a 31-digit numeric item with no decimals. decimals appears only in the type code
	 * "?N31:0;" and is not passed to the BigNumericItem constructor. A null BigInteger returns the
	 * item unassigned.
	 */
	public static BigNumericValue dim0bigInteger(Program program, BigInteger bigInteger) throws JavartException{
		int subtype = -1;
		byte dataType = 6;
		int length = 31;
		int decimals = 0;
		String typeCode = "?N"+length+":"+decimals+";";
		String name = "BigInteger";
		BigNumericValue temp = new BigNumericItem(name, subtype, length, dataType, typeCode);
		if(bigInteger != null){
			Assign.run(program, temp, bigInteger);
		}
		return temp;
	}
	
	/**
	 * float version with subtype -2 and type code "f;", always assigned, with temp replaced by the
	 * item Assign.run returns.
	 */
	public static SmallfloatValue dim0float(Program program, float num) throws JavartException {
		int subtype = -2;
		String typeCode = "f;";
		String name = "Float";
		SmallfloatValue temp = new SmallfloatItem(name, subtype, typeCode);
		temp = Assign.run(program, temp, num);
		return temp;
	}
	
	/**
	 * Named "result" rather than "Float" as in the primitive overload. floatValue() runs only
	 * after the null check, so a null Float returns the "?f;" item unassigned.
	 */
	public static SmallfloatValue dim0float(Program program, Float num) throws JavartException {
		int subtype = -1;
		String typeCode = "?f;";
		String name = "result";
		SmallfloatValue temp = new SmallfloatItem(name, subtype, typeCode);
		if(num != null){
			Assign.run(program, temp, num.floatValue());
		}
		return temp;	
	}
	
	/**
	 * double version with subtype -2 and type code "F;", always assigned and returned as the item
	 * Assign.run gives back.
	 */
	public static FloatValue dim0double(Program program, double num) throws JavartException {
		int subtype = -2;
		String typeCode = "F;";
		String name = "Double";
		FloatValue temp = new FloatItem(name, subtype, typeCode);
		temp = Assign.run(program, temp, num);
		return temp;
	}
	
	/**
	 * A null Double returns the "?F;" item unassigned; otherwise doubleValue() is copied in and
	 * the Assign.run result is not kept.
	 */
	public static FloatValue dim0double(Program program, Double num) throws JavartException {
		int subtype = -1;
		String typeCode = "?F;";
		String name = "Double";
		FloatValue temp = new FloatItem(name, subtype, typeCode);
		if(num != null){
			Assign.run(program, temp, num.doubleValue());
		}
		return temp;	
	}
	
	/**
	 * Accepts any java.util.Date and returns a "?K;" item, left unassigned for null.
	 */
	public static DateValue dim0date(Program program, Date date) throws JavartException {
		int subtype = -1;
		String typeCode = "?K;";
		String name = "Date";
		DateValue temp = new DateItem(name, subtype, typeCode);
		if(date != null){
			// A java.sql.Date is passed as is; any other Date is rebuilt as a java.sql.Date from
			// its getTime() milliseconds, so the assignment always receives a java.sql.Date.
			Assign.run(program, temp, date instanceof java.sql.Date? (java.sql.Date)date: new java.sql.Date(date.getTime()));
		}
		return temp;
	}
	
	/**
	 * Builds a time item with type code "?L;". A null Time returns it unassigned; otherwise the
	 * Time goes to Assign.run unchanged.
	 */
	public static TimeValue dim0time(Program program, Time time) throws JavartException {
		int subtype = -1;
		String typeCode = "?L;";
		String name = "Time";
		TimeValue temp = new TimeItem(name, subtype, typeCode);
		if(time != null){
			Assign.run(program, temp, time);
		}
		return temp;
	}
	
	/**
	 * Builds a timestamp item from a display pattern without separators plus a separate parse
	 * pattern. A null Timestamp returns it unassigned.
	 */
	public static TimestampValue dim0timestamp(Program program, Timestamp timestamp) throws JavartException {
		int subtype  = -1;
		String parseFormat = "yyyy-MM-dd HH:mm:ss.SSS";
		String displayFormat = "yyyyMMddHHmmssfff";
		// 17 is the character count of displayFormat: 4 year, 2 month, 2 day, 2 hour, 2 minute, 2
		// second and 3 fraction characters.
		int length = 17;
		int fracLength = 8;
		int suffix = 0;
		// The display pattern is quoted inside the type code, giving "?J'yyyyMMddHHmmssfff';"; the
		// parse pattern appears only in the constructor call.
		String typeCode = "?J'"+displayFormat+"';";
		String name = "Timestamp";
		TimestampValue temp = new TimestampItem(name, subtype, suffix,fracLength,  length, parseFormat, typeCode);
		if(timestamp != null){
			Assign.run(program, temp, timestamp);
		}
		return temp;
	}
	
	/**
	 * Takes a primitive long, so the value is always assigned even though subtype is -1. The type
	 * code "Q'yyyyyyyyyMM';" has no leading '?', and the item is named "interval".
	 */
	public static MonthIntervalValue dim0monthInterval(Program program, long interval) throws JavartException {
		int subtype = -1;
		long largest = 11999999999L;
		// digits 9 and suffix 2 match the nine 'y' and two 'M' characters of displayFormat, 11 in
		// all.
		int digits = 9;
		int suffix = 2;
		String displayFormat = "yyyyyyyyyMM";		
		String typeCode = "Q'"+displayFormat+"';";
		String name = "interval";
		MonthIntervalValue temp = new MonthIntervalItem(name, subtype, digits, suffix, largest, typeCode);
		Assign.run(program, temp, interval);
		return temp;
	}
	
	/**
	 * Builds a second-interval item named "result". A null BigInteger returns it unassigned; any
	 * other value is passed to Assign.run.
	 */
	public static SecondIntervalValue dim0secondInterval(Program program, BigInteger interval) throws JavartException {
		int subtype = -1;
		long largest = 86399999999999L;
		// These widths follow displayFormat field by field: 9 'd', 2 'H', 2 'm', 2 's' and 6 'f',
		// 21 characters in all.
		int digits = 9;
		int thousfracs = 6;
		int seconds = 2;
		int minutes = 2;
		int hours = 2;
		String displayFormat = "dddddddddHHmmssffffff";
		String typeCode = "q'"+displayFormat+"';";
		String name = "result";
		SecondIntervalValue temp = new SecondIntervalItem(name, subtype, digits, hours, minutes, seconds, thousfracs,largest,  typeCode);
		if(interval != null){
			Assign.run(program, temp, interval);
		}
		return temp;
	}
	
	/**
	 * A null list returns the ref before any array is stored in it. Otherwise the ref holds a
	 * one-character array of chars.size() elements, with element i+1 assigned from chars.get(i).
	 * The anonymous subclass makes createNewValue build an empty array with the same element
	 * length and type code.
	 */
	public static UnicodeArrayRef dim1char(Program program, List chars) throws JavartException {
		String typeCode = "1?U1;";
		String name = "result";
		UnicodeArrayRef result = new UnicodeArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				// This override is not called in this method, because the filled path stores its
				// own array through update. It starts with 0 elements and 10 as the second size
				// argument.
				value = new UnicodeArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 1, "1?U1;");
			}
		};

		if(chars == null){
			return result;
		}

		// The array is created with chars.size() elements up front, so the loop assigns into
		// existing positions instead of appending.
		result.update(new UnicodeArray("result", program,chars.size(),  chars.size(), Integer.MAX_VALUE, -1, 1, "1?U1;"));
		for(int i = 0; i<chars.size(); i++){
			// Subscripts are 1-based, hence i+1: list index 0 lands in element 1. The raw List
			// yields Object entries, so the conversion is decided inside Assign.run. A null entry
			// is written as Null.NULL rather than passed as null.
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), chars.get(i) != null ? chars.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Unlike dim1char, the ref keeps the base createNewValue. A null list returns the ref with no
	 * array stored; otherwise a string array of words.size() elements is filled at positions 1 to
	 * size(), with null entries written as Null.NULL.
	 */
	public static StringArrayRef dim1string(Program program, List words) throws JavartException {
		String typeCode = "1?S;";
		String name = "result";
		StringArrayRef result = new StringArrayRef(name, null, typeCode);

		if(words == null){
			return result;
		}

		result.update(new StringArray("result",program, words.size(),  words.size(),  Integer.MAX_VALUE, -1, "1?S;"));
		for(int i = 0; i<words.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), words.get(i) != null ? words.get(i) : Null.NULL);
		}

		return result;
	}
	
	/**
	 * Each entry is assigned into a hex element of length 2, the same width dim0byte uses for one
	 * byte. createNewValue is overridden to build an empty array with that element length and
	 * "1?X2;".
	 */
	public static HexArrayRef dim1byte(Program program, List bytes) throws JavartException {
		String typeCode = "1?X2;";
		String name = "result";
		HexArrayRef result = new HexArrayRef(name,null,typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {

				value = new HexArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 2, "1?X2;");
			}
		};

		if(bytes == null){
			return result;
		}

		result.update(new HexArray("result", program,bytes.size(),  bytes.size(), Integer.MAX_VALUE, -1,2, "1?X2;"));
		for(int i = 0; i<bytes.size(); i++){
			// A null entry becomes Null.NULL; any non-null object in the list is handed to
			// Assign.run as it is, without the wrapping dim0byte applies.
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), bytes.get(i) != null ? bytes.get(i) : Null.NULL);
		}

		return result;
	}

	
	/**
	 * Builds a boolean array of bools.size() elements under "1?0;". A null list returns the ref
	 * with no array, and each null entry is assigned as Null.NULL at its 1-based position.
	 */
	public static BooleanArrayRef dim1boolean(Program program, List bools) throws JavartException {
		String typeCode = "1?0;";
		String name = "result";
		BooleanArrayRef result = new BooleanArrayRef(name, null, typeCode);

		if(bools == null){
			return result;
		}

		result.update(new BooleanArray("result", program,bools.size(), bools.size(), Integer.MAX_VALUE,-1, "1?0;"));
		for(int i = 0; i<bools.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), bools.get(i) != null ? bools.get(i) : Null.NULL);
		}

		return result;
	}

	
	/**
	 * Builds a short array sized to shorts, where element k receives shorts.get(k-1), or Null.NULL
	 * when that entry is null. A null list returns the ref with no array stored.
	 */
	public static SmallintArrayRef dim1short(Program program, List shorts) throws JavartException {
		String typeCode = "1?i;";
		String name = "result";
		SmallintArrayRef result = new SmallintArrayRef(name, null, typeCode);

		if(shorts == null){
			return result;
		}

		result.update(new SmallintArray("result", program, shorts.size(),  shorts.size(), Integer.MAX_VALUE,-1,  "1?i;"));
		for(int i = 0; i<shorts.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), shorts.get(i) != null ? shorts.get(i) : Null.NULL);
		}

		return result;
	}
	
	/**
	 * Builds an int array under "1?I;". For ints [5, null, 7] the array has 3 elements: element 2
	 * gets Null.NULL, and elements 1 and 3 are assigned from 5 and 7.
	 */
	public static IntArrayRef dim1int(Program program, List ints) throws JavartException {
		String typeCode = "1?I;";
		String name = "result";
		IntArrayRef result = new IntArrayRef(name, null, typeCode);

		if(ints == null){
			return result;
		}

		result.update(new IntArray("result", program,ints.size(),  ints.size(),Integer.MAX_VALUE, -1, "1?I;"));
		for(int i = 0; i<ints.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), ints.get(i) != null ? ints.get(i) : Null.NULL);
		}

		return result;
	}

	
	/**
	 * Builds a long array under "1?B;" using the base createNewValue. Null entries become
	 * Null.NULL, and a null list returns the ref with no array.
	 */
	public static BigintArrayRef dim1long(Program program, List longs) throws JavartException {
		String typeCode = "1?B;";
		String name = "result";
		BigintArrayRef result = new BigintArrayRef(name, null, typeCode);

		if(longs == null){
			return result;
		}

		result.update(new BigintArray("result", program, longs.size(),  longs.size(), Integer.MAX_VALUE, -1, "1?B;"));
		for(int i = 0; i<longs.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), longs.get(i) != null ? longs.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Builds a decimal array with 31 digits per element. createNewValue builds an empty array at 2
	 * decimals, but a filled array takes its decimals from the entries, as computed below.
	 */
	public static NumericDecArrayRef dim1bigDecimal(Program program, List bigdecimals) throws JavartException {
		String typeCode = "1?d31:2;";
		String name = "result";
		NumericDecArrayRef result = new NumericDecArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new NumericDecArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 31, 2, (byte) 8, "1?d31:2;");
			}
		};

		if(bigdecimals == null){
			return result;
		}

		// the array uses the largest scale found among the elements
		int decimals = 0;
		// Example: entries 1.5, 2.125 and null give decimals 3 and type code "1?d31:3;". Null and
		// non-BigDecimal entries are skipped. Because decimals starts at 0, a negative scale never
		// wins, and an empty list keeps 0.
		for(int i = 0; i<bigdecimals.size(); i++){
			if(bigdecimals.get(i) instanceof BigDecimal && ((BigDecimal) bigdecimals.get(i)).scale() > decimals){
				decimals = ((BigDecimal) bigdecimals.get(i)).scale();
			}
		}
		// Only this array carries the computed decimals; the ref's own type code stays "1?d31:2;".
		// All elements share one scale, so 1.5 in the example above is stored in an element
		// declared with 3 decimals.
		result.update(new NumericDecArray("result", program, bigdecimals.size(),  bigdecimals.size(), Integer.MAX_VALUE, -1, 31, decimals, (byte) 8, "1?d31:"+decimals+";"));
		for(int i = 0; i<bigdecimals.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), bigdecimals.get(i) != null ? bigdecimals.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Builds a numeric array of 31 digits and no decimals per element under "1?N31:0;".
	 * createNewValue is overridden to build an empty array of that layout, and null entries become
	 * Null.NULL.
	 */
	public static BigNumericArrayRef dim1bigInteger(Program program, List bigints) throws JavartException {
		String typeCode = "1?N31:0;";
		String name = "result";
		BigNumericArrayRef result = new BigNumericArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new BigNumericArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 31, (byte) 6, "1?N31:0;");
			}
		};

		if(bigints == null){
			return result;
		}

		result.update(new BigNumericArray("result", program, bigints.size(),  bigints.size(), Integer.MAX_VALUE, -1, 31, (byte) 6, "1?N31:0;"));
		for(int i = 0; i<bigints.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), bigints.get(i) != null ? bigints.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Builds a float array under "1?f;". Each entry, or Null.NULL for a null one, is assigned at
	 * position i+1, and a null list returns the ref with no array.
	 */
	public static SmallfloatArrayRef dim1float(Program program, List floats) throws JavartException {
		String typeCode = "1?f;";
		String name = "result";
		SmallfloatArrayRef result = new SmallfloatArrayRef(name, null, typeCode);

		if(floats == null){
			return result;
		}

		result.update(new SmallfloatArray("result", program, floats.size(),  floats.size(),  Integer.MAX_VALUE, -1,  "1?f;"));
		for(int i = 0; i<floats.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), floats.get(i) != null ? floats.get(i) : Null.NULL);
		}

		return result;
	}
	/**
	 * Builds a double array under "1?F;", filled the same way as dim1float and keeping the base
	 * createNewValue.
	 */
	public static FloatArrayRef dim1double(Program program, List doubles) throws JavartException {
		String typeCode = "1?F;";
		String name = "result";
		FloatArrayRef result = new FloatArrayRef(name,null, typeCode);

		if(doubles == null){
			return result;
		}

		result.update(new FloatArray("result", program, doubles.size(),  doubles.size(),  Integer.MAX_VALUE, -1,  "1?F;"));
		for(int i = 0; i<doubles.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), doubles.get(i) != null ? doubles.get(i) : Null.NULL);
		}

		return result;
	}
	
	/**
	 * Builds a date array under "1?K;". Entries go to Assign.run as they are, without the
	 * java.sql.Date conversion dim0date applies, and null entries become Null.NULL.
	 */
	public static DateArrayRef dim1date(Program program, List dates) throws JavartException {
		String typeCode = "1?K;";
		String name = "result";
		DateArrayRef result = new DateArrayRef(name, null, typeCode);

		if(dates == null){
			return result;
		}

		result.update(new DateArray("result", program, dates.size(),  dates.size(), 
				Integer.MAX_VALUE,-1,  "1?K;"));
		for(int i = 0; i<dates.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), dates.get(i) != null ? dates.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Builds a time array under "1?L;". A null list returns the ref with no array, and null
	 * entries become Null.NULL.
	 */
	public static TimeArrayRef dim1time(Program program, List times) throws JavartException {
		String typeCode = "1?L;";
		String name = "result";
		TimeArrayRef result = new TimeArrayRef(name, null, typeCode);

		if(times == null){
			return result;
		}

		result.update(new TimeArray("result",program, times.size(),  times.size(),Integer.MAX_VALUE,-1,  "1?L;"));
		for(int i = 0; i<times.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), times.get(i) != null ? times.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Elements use the same 17-character display pattern, parse pattern, fracLength 8 and suffix 0
	 * as dim0timestamp. createNewValue builds an empty array with those settings.
	 */
	public static TimestampArrayRef dim1timestamp(Program program, List timestamps) throws JavartException {
		String typeCode = "1?J'yyyyMMddHHmmssfff';";
		String name = "result";
		TimestampArrayRef result = new TimestampArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				String parseFormat = "yyyy-MM-dd HH:mm:ss.SSS";
				int length = 17;
				int fracLength = 8;
				int suffix = 0;
				value = new TimestampArray("result", program, 0, 10, Integer.MAX_VALUE, -1, suffix,fracLength,  length, parseFormat, "1?J'yyyyMMddHHmmssfff';");
			}
		};

		if(timestamps == null){
			return result;
		}

		// The literals 0, 8 and 17 and the parse pattern repeat the suffix, fracLength, length and
		// parseFormat locals of createNewValue, so both paths give the same element layout.
		result.update(new TimestampArray("result", program, timestamps.size(),  timestamps.size(), Integer.MAX_VALUE,-1, 0,8,  17, "yyyy-MM-dd HH:mm:ss.SSS", "1?J'yyyyMMddHHmmssfff';"));
		for(int i = 0; i<timestamps.size();i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), timestamps.get(i) != null ? timestamps.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Builds a second-interval array under "1?q'dddddddddHHmmssffffff';". A null list returns the
	 * ref with no array, and null entries become Null.NULL.
	 */
	public static SecondIntervalArrayRef dim1secondInterval(Program program, List seconds) throws JavartException {
		String typeCode = "1?q'dddddddddHHmmssffffff';";
		String name = "result";
		SecondIntervalArrayRef result = new SecondIntervalArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				long largest = 86399999999999L;
				int digits = 9;
				int thousfracs = 6;
				// Inside createNewValue this int seconds shadows the List parameter of the same
				// name; the list is read only outside the anonymous class.
				int seconds = 2;
				int minutes = 2;
				int hours = 2;

				value = new SecondIntervalArray("result", program,0,10,Integer.MAX_VALUE, -1, digits,   hours, minutes, seconds, thousfracs,largest,  "1?q'dddddddddHHmmssffffff';");
			}
		};

		if(seconds == null){
			return result;
		}

		// 9, 2, 2, 2, 6 and 86399999999999L repeat digits, hours, minutes, seconds, thousfracs and
		// largest from createNewValue, in that order.
		result.update(new SecondIntervalArray("result",program, seconds.size(), seconds.size(),  Integer.MAX_VALUE, -1, 9,   2, 2, 2, 6, 86399999999999L,  "1?q'dddddddddHHmmssffffff';"));
		for(int i = 0; i<seconds.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), seconds.get(i) != null ? seconds.get(i) : Null.NULL);
		}

		return result;
	}

	/**
	 * Elements use 9 digits and suffix 2 as in dim0monthInterval, and createNewValue is overridden
	 * to build an empty array with those settings.
	 */
	public static MonthIntervalArrayRef dim1monthInterval(Program program, List months) throws JavartException {
		String typeCode = "1?Q'yyyyyyyyyMM';";
		String name = "result";
		MonthIntervalArrayRef result = new MonthIntervalArrayRef(name,null,typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				long largest = 11999999999L;
				int digits = 9;
				int suffix = 2;
				value = new MonthIntervalArray("result", program,0,10,Integer.MAX_VALUE,-1,  digits, suffix,  largest,"1?Q'yyyyyyyyyMM';");
			}
		};

		if(months == null){
			return result;
		}

		// The literals 9, 2 and 11999999999L repeat digits, suffix and largest from
		// createNewValue.
		result.update(new MonthIntervalArray("result", program,months.size(),  months.size(),  Integer.MAX_VALUE,-1, 9, 2,  11999999999L, "1?Q'yyyyyyyyyMM';"));
		for(int i = 0; i<months.size(); i++){
			Assign.run(program, Subscript.run(program, result.checkedValue(program), i+1), months.get(i) != null ? months.get(i) : Null.NULL);
		}

		return result;
	}

	/*
	 * Dim 2+ are built as reference arrays of the next lower dimension
	 */
	public static ReferenceArrayRef dim2char(Program program, List chars) throws JavartException {
		// Each entry of chars must be a List or null. It becomes a dim1char ref, appended in list
		// order to an array under "11?U1;".
		String typeCode = "11?U1;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				// new int[]{1,2} is passed with the type code when this array is created. Only
				// dim2char, dim2byte and dim2boolean override createNewValue this way; all other
				// dimN methods use the inherited version.
				value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, new int[]{1,2}, "11?U1;");
			}
		};

		if(chars == null){
			return result;
		}

		// Called before the loop, so even an empty outer list yields a ref holding an empty array,
		// unlike a null list, which returns before anything is created.
		result.createNewValue(program);
		for(int i = 0; i<chars.size(); i++){
			// A null inner entry reaches dim1char as null and is appended as a ref with no array.
			// An entry that is not a List throws ClassCastException, and the partly filled result
			// is not returned.
			result.checkedValue(program).appendElement(program, dim1char(program,(List) chars.get(i)));
		}

		return result;
	}

	/**
	 * Builds a two-level string array under "11?S;". The anonymous subclass adds only a
	 * serialVersionUID, so createNewValue is inherited, and each inner list becomes a dim1string
	 * ref.
	 */
	public static ReferenceArrayRef dim2string(Program program, List words) throws JavartException {
		String typeCode = "11?S;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(words == null){
			return result;

		}

		// Runs before the loop, as in dim2char, so an empty outer list is not treated like a null
		// one.
		result.createNewValue(program);
		for(int i = 0; i<words.size(); i++){
			result.checkedValue(program).appendElement(program, dim1string(program,(List) words.get(i)));
		}

		return result;
	}
	
	/**
	 * Builds a two-level hex array under "11?X2;". Like dim2char, it overrides createNewValue with
	 * dimensions {1,2}, and each inner list is handed to dim1byte.
	 */
	public static ReferenceArrayRef dim2byte(Program program, List bytes) throws JavartException {
		String typeCode = "11?X2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, new int[]{1,2}, "11?X2;");
			}
		};

		if(bytes == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bytes.size(); i++){
			result.checkedValue(program).appendElement(program, dim1byte(program,(List) bytes.get(i)));
		}

		return result;
	}

	
	/**
	 * Boolean version of dim2char: it overrides createNewValue with {1,2} and "11?0;" and appends
	 * one dim1boolean ref per inner list, in order.
	 */
	public static ReferenceArrayRef dim2boolean(Program program, List bools) throws JavartException {
		String typeCode = "11?0;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;

			public void createNewValue(Program program) throws JavartException {
				value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, new int[]{1,2}, "11?0;");
			}
		};

		if(bools == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bools.size(); i++){
			result.checkedValue(program).appendElement(program, dim1boolean(program,(List) bools.get(i)));
		}

		return result;
	}

	
	/**
	 * Each inner list of shorts becomes a dim1short ref. For [[1,2],[3]], the outer array holds
	 * two refs whose arrays have 2 and 1 elements.
	 */
	public static ReferenceArrayRef dim2short(Program program, List shorts) throws JavartException {
		String typeCode = "11?i;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(shorts == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<shorts.size(); i++){
			result.checkedValue(program).appendElement(program, dim1short(program,(List) shorts.get(i)));
		}

		return result;
	}

	
	/**
	 * Rows may differ in length, because each inner list sizes its own dim1int array.
	 * [[1],[2,3,4],null] gives three refs, and the last one has no array.
	 */
	public static ReferenceArrayRef dim2int(Program program, List ints) throws JavartException {
		String typeCode = "11?I;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(ints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<ints.size(); i++){
			result.checkedValue(program).appendElement(program, dim1int(program,(List) ints.get(i)));
		}

		return result;
	}

	
	/**
	 * Appends one dim1long ref per inner list under "11?B;", with createNewValue inherited.
	 */
	public static ReferenceArrayRef dim2long(Program program, List longs) throws JavartException {
		String typeCode = "11?B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim1long(program,(List) longs.get(i)));
		}

		return result;
	}

	/**
	 * Each row is built by dim1bigDecimal and so gets its own decimals: [[1.5],[2.125]] gives rows
	 * at 1 and 3 decimals. The outer ref's "11?d32:2;" type code is fixed.
	 */
	public static ReferenceArrayRef dim2bigDecimal(Program program, List bigdecimals) throws JavartException {
		String typeCode = "11?d32:2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigdecimals == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigdecimals.size(); i++){
			result.checkedValue(program).appendElement(program, dim1bigDecimal(program,(List) bigdecimals.get(i)));
		}

		return result;
	}
	
	/**
	 * Builds a two-level numeric array in which each inner list becomes a dim1bigInteger ref of
	 * 31-digit, zero-decimal elements.
	 */
	public static ReferenceArrayRef dim2bigInteger(Program program, List bigints) throws JavartException {
		String typeCode = "11?N31:0;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigints.size(); i++){
			result.checkedValue(program).appendElement(program, dim1bigInteger(program,(List) bigints.get(i)));
		}

		return result;
	}

	/**
	 * Each inner list becomes a dim1float ref, appended in order under "11?f;".
	 */
	public static ReferenceArrayRef dim2float(Program program, List floats) throws JavartException {
		String typeCode = "11?f;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(floats == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<floats.size(); i++){
			result.checkedValue(program).appendElement(program, dim1float(program,(List) floats.get(i)));
		}

		return result;
	}

	/**
	 * Each inner list becomes a dim1double ref; a null inner list is still appended, as a ref with
	 * no array.
	 */
	public static ReferenceArrayRef dim2double(Program program, List doubles) throws JavartException {
		String typeCode = "11?F;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name,null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(doubles == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<doubles.size(); i++){
			result.checkedValue(program).appendElement(program, dim1double(program,(List) doubles.get(i)));
		}

		return result;
	}
	
	/**
	 * Each inner list becomes a dim1date ref under "11?K;", and the dates inside are passed on
	 * without conversion.
	 */
	public static ReferenceArrayRef dim2date(Program program, List dates) throws JavartException {
		String typeCode = "11?K;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(dates == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<dates.size(); i++){
			result.checkedValue(program).appendElement(program, dim1date(program,(List) dates.get(i)));
		}

		return result;
	}

	/**
	 * Each inner list becomes a dim1time ref, appended under "11?L;".
	 */
	public static ReferenceArrayRef dim2time(Program program, List times) throws JavartException {
		String typeCode = "11?L;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(times == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<times.size(); i++){
			result.checkedValue(program).appendElement(program, dim1time(program,(List) times.get(i)));
		}

		return result;
	}
	
	/**
	 * Each inner list becomes a dim1timestamp ref, so every row uses the 17-character timestamp
	 * layout.
	 */
	public static ReferenceArrayRef dim2timestamp(Program program, List timestamps) throws JavartException {
		String typeCode = "11?J'yyyyMMddHHmmssfff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(timestamps == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<timestamps.size(); i++){
			result.checkedValue(program).appendElement(program, dim1timestamp(program,(List) timestamps.get(i)));
		}

		return result;
	}

	/**
	 * Each inner list becomes a dim1monthInterval ref under "11?Q'yyyyyyyyyMM';".
	 */
	public static ReferenceArrayRef dim2monthInterval(Program program, List months) throws JavartException {
		String typeCode = "11?Q'yyyyyyyyyMM';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(months == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<months.size(); i++){
			result.checkedValue(program).appendElement(program, dim1monthInterval(program,(List) months.get(i)));
		}

		return result;
	}

	/**
	 * Each inner list becomes a dim1secondInterval ref. An entry that is not a List makes the cast
	 * throw before anything is appended for it.
	 */
	public static ReferenceArrayRef dim2secondInterval(Program program, List seconds) throws JavartException {
		String typeCode = "11?q'dddddddddHHmmssffffff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(seconds == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<seconds.size(); i++){
			result.checkedValue(program).appendElement(program, dim1secondInterval(program,(List) seconds.get(i)));
		}

		return result;
	}

	/*
	 * Dim 3+ are REF
	 */
	public static ReferenceArrayRef dim3char(Program program, List chars) throws JavartException {
		// Handles three list levels: each entry of chars must be a list of lists and is turned
		// into a dim2char ref. The ref here is declared with "111?C1;".
		String typeCode = "111?C1;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};


		if(chars == null){
			return result;

		}

		// As at the lower levels, the outer array is made before the loop, so an empty list gives
		// an empty array rather than the bare ref a null list returns.
		result.createNewValue(program);
		for(int i = 0; i<chars.size(); i++){
			result.checkedValue(program).appendElement(program, dim2char(program,(List) chars.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim2string ref, which in turn holds dim1string refs, so a string lies
	 * three refs deep.
	 */
	public static ReferenceArrayRef dim3string(Program program, List words) throws JavartException {
		String typeCode = "111?S;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(words == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<words.size(); i++){
			result.checkedValue(program).appendElement(program, dim2string(program,(List) words.get(i)));
		}

		return result;
	}
	
	/**
	 * Builds a three-level hex array. Each entry goes to dim2byte, whose own createNewValue sets
	 * dimensions {1,2}.
	 */
	public static ReferenceArrayRef dim3byte(Program program, List bytes) throws JavartException {
		String typeCode = "111?X2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bytes == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bytes.size(); i++){
			result.checkedValue(program).appendElement(program, dim2byte(program,(List) bytes.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry goes to dim2boolean. For [[[true]],[]], the outer array holds a ref with one row
	 * and a ref holding an empty array.
	 */
	public static ReferenceArrayRef dim3boolean(Program program, List bools) throws JavartException {
		String typeCode = "111?0;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bools == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bools.size(); i++){
			result.checkedValue(program).appendElement(program, dim2boolean(program,(List) bools.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim2short ref, appended under "111?i;".
	 */
	public static ReferenceArrayRef dim3short(Program program, List shorts) throws JavartException {
		String typeCode = "111?i;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(shorts == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<shorts.size(); i++){
			result.checkedValue(program).appendElement(program, dim2short(program,(List) shorts.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim2int ref. Null entries are appended as bare refs, since dim2int
	 * returns early on null.
	 */
	public static ReferenceArrayRef dim3int(Program program, List ints) throws JavartException {
		String typeCode = "111?I;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(ints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<ints.size(); i++){
			result.checkedValue(program).appendElement(program, dim2int(program,(List) ints.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim2long ref under "111?B;".
	 */
	public static ReferenceArrayRef dim3long(Program program, List longs) throws JavartException {
		String typeCode = "111?B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim2long(program,(List) longs.get(i)));
		}

		return result;
	}

	/**
	 * Each entry goes to dim2bigDecimal, so decimals are chosen per innermost list, not across the
	 * whole structure.
	 */
	public static ReferenceArrayRef dim3bigDecimal(Program program, List bigdecimals) throws JavartException {
		String typeCode = "111?d32:2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigdecimals == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigdecimals.size(); i++){
			result.checkedValue(program).appendElement(program, dim2bigDecimal(program,(List) bigdecimals.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim2bigInteger ref, while the outer ref is declared with "111?B;".
	 */
	public static ReferenceArrayRef dim3bigInteger(Program program, List bigints) throws JavartException {
		String typeCode = "111?B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigints.size(); i++){
			result.checkedValue(program).appendElement(program, dim2bigInteger(program,(List) bigints.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim2float ref, appended in list order.
	 */
	public static ReferenceArrayRef dim3float(Program program, List floats) throws JavartException {
		String typeCode = "111?f;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(floats == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<floats.size(); i++){
			result.checkedValue(program).appendElement(program, dim2float(program,(List) floats.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim2double ref. Any exception from a deeper level propagates, and this
	 * method then returns nothing.
	 */
	public static ReferenceArrayRef dim3double(Program program, List doubles) throws JavartException {
		String typeCode = "111?F;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(doubles == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<doubles.size(); i++){
			result.checkedValue(program).appendElement(program, dim2double(program,(List) doubles.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim2date ref under "111?K;".
	 */
	public static ReferenceArrayRef dim3date(Program program, List dates) throws JavartException {
		String typeCode = "111?K;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(dates == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<dates.size(); i++){
			result.checkedValue(program).appendElement(program, dim2date(program,(List) dates.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim2time ref under "111?L;".
	 */
	public static ReferenceArrayRef dim3time(Program program, List times) throws JavartException {
		String typeCode = "111?L;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(times == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<times.size(); i++){
			result.checkedValue(program).appendElement(program, dim2time(program,(List) times.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim2timestamp ref, which nests dim1timestamp rows.
	 */
	public static ReferenceArrayRef dim3timestamp(Program program, List timestamps) throws JavartException {
		String typeCode = "111?J'yyyyMMddHHmmssfff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(timestamps == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<timestamps.size(); i++){
			result.checkedValue(program).appendElement(program, dim2timestamp(program,(List) timestamps.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim2monthInterval ref under "111?Q'yyyyyyyyyMM';".
	 */
	public static ReferenceArrayRef dim3monthInterval(Program program, List months) throws JavartException {
		String typeCode = "111?Q'yyyyyyyyyMM';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(months == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<months.size(); i++){
			result.checkedValue(program).appendElement(program, dim2monthInterval(program,(List) months.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim2secondInterval ref under "111?q'dddddddddHHmmssffffff';".
	 */
	public static ReferenceArrayRef dim3secondInterval(Program program, List seconds) throws JavartException {
		String typeCode = "111?q'dddddddddHHmmssffffff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(seconds == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<seconds.size(); i++){
			result.checkedValue(program).appendElement(program, dim2secondInterval(program,(List) seconds.get(i)));
		}

		return result;
	}

	/*
	 * Dim 4+ are also REF
	 */
	public static ReferenceArrayRef dim4char(Program program, List chars) throws JavartException {
		// Handles four list levels: each entry must be a three-level list and goes to dim3char.
		// The type code "1111C1;" has four leading 1s and no '?'.
		String typeCode = "1111C1;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(chars == null){
			return result;

		}

		// createNewValue runs before appending, so [] still yields an empty array, while a null
		// list has already returned.
		result.createNewValue(program);
		for(int i = 0; i<chars.size(); i++){
			result.checkedValue(program).appendElement(program, dim3char(program,(List) chars.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim3string ref under "1111S;".
	 */
	public static ReferenceArrayRef dim4string(Program program, List words) throws JavartException {
		String typeCode = "1111S;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(words == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<words.size(); i++){
			result.checkedValue(program).appendElement(program, dim3string(program,(List) words.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim3byte ref under "1111X2;".
	 */
	public static ReferenceArrayRef dim4byte(Program program, List bytes) throws JavartException {
		String typeCode = "1111X2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bytes == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bytes.size(); i++){
			result.checkedValue(program).appendElement(program, dim3byte(program,(List) bytes.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim3boolean ref under "11110;".
	 */
	public static ReferenceArrayRef dim4boolean(Program program, List bools) throws JavartException {
		String typeCode = "11110;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bools == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bools.size(); i++){
			result.checkedValue(program).appendElement(program, dim3boolean(program,(List) bools.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim3short ref, so every list at every level below this one yields its
	 * own ref.
	 */
	public static ReferenceArrayRef dim4short(Program program, List shorts) throws JavartException {
		String typeCode = "1111i;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(shorts == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<shorts.size(); i++){
			result.checkedValue(program).appendElement(program, dim3short(program,(List) shorts.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim3int ref under "1111I;". A ClassCastException from a non-List entry
	 * at any depth propagates out of here.
	 */
	public static ReferenceArrayRef dim4int(Program program, List ints) throws JavartException {
		String typeCode = "1111I;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(ints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<ints.size(); i++){
			result.checkedValue(program).appendElement(program, dim3int(program,(List) ints.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim3long ref under "1111B;".
	 */
	public static ReferenceArrayRef dim4long(Program program, List longs) throws JavartException {
		String typeCode = "1111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim3long(program,(List) longs.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim3bigDecimal ref, and scales are still settled per innermost list by
	 * dim1bigDecimal.
	 */
	public static ReferenceArrayRef dim4bigDecimal(Program program, List bigdecimals) throws JavartException {
		String typeCode = "1111d32:2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigdecimals == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigdecimals.size(); i++){
			result.checkedValue(program).appendElement(program, dim3bigDecimal(program,(List) bigdecimals.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim3bigInteger ref, while the outer ref uses "1111B;".
	 */
	public static ReferenceArrayRef dim4bigInteger(Program program, List bigints) throws JavartException {
		String typeCode = "1111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigints.size(); i++){
			result.checkedValue(program).appendElement(program, dim3bigInteger(program,(List) bigints.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim3float ref under "1111f;".
	 */
	public static ReferenceArrayRef dim4float(Program program, List floats) throws JavartException {
		String typeCode = "1111f;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(floats == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<floats.size(); i++){
			result.checkedValue(program).appendElement(program, dim3float(program,(List) floats.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim3double ref under "1111F;".
	 */
	public static ReferenceArrayRef dim4double(Program program, List doubles) throws JavartException {
		String typeCode = "1111F;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(doubles == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<doubles.size(); i++){
			result.checkedValue(program).appendElement(program, dim3double(program,(List) doubles.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim3date ref under "1111K;".
	 */
	public static ReferenceArrayRef dim4date(Program program, List dates) throws JavartException {
		String typeCode = "1111K;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(dates == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<dates.size(); i++){
			result.checkedValue(program).appendElement(program, dim3date(program,(List) dates.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim3time ref under "1111L;".
	 */
	public static ReferenceArrayRef dim4time(Program program, List times) throws JavartException {
		String typeCode = "1111L;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(times == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<times.size(); i++){
			result.checkedValue(program).appendElement(program, dim3time(program,(List) times.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim3timestamp ref under "1111J'yyyyMMddHHmmssfff';".
	 */
	public static ReferenceArrayRef dim4timestamp(Program program, List timestamps) throws JavartException {
		String typeCode = "1111J'yyyyMMddHHmmssfff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(timestamps == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<timestamps.size(); i++){
			result.checkedValue(program).appendElement(program, dim3timestamp(program,(List) timestamps.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim3monthInterval ref under "1111Q'yyyyyyyyyMM';".
	 */
	public static ReferenceArrayRef dim4monthInterval(Program program, List months) throws JavartException {
		String typeCode = "1111Q'yyyyyyyyyMM';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(months == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<months.size(); i++){
			result.checkedValue(program).appendElement(program, dim3monthInterval(program,(List) months.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim3secondInterval ref under "1111q'dddddddddHHmmssffffff';".
	 */
	public static ReferenceArrayRef dim4secondInterval(Program program, List seconds) throws JavartException {
		String typeCode = "1111q'dddddddddHHmmssffffff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(seconds == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<seconds.size(); i++){
			result.checkedValue(program).appendElement(program, dim3secondInterval(program,(List) seconds.get(i)));
		}

		return result;
	}

	/*
	 * Dim5 - dim7 are just like 4--except with an extra level
	 */
	public static ReferenceArrayRef dim5char(Program program, List chars) throws JavartException {
		// Handles five list levels, handing each entry to dim4char; the ref is declared
		// "11111C1;".
		String typeCode = "11111C1;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(chars == null){
			return result;

		}

		// As in dim4char, the outer array exists before any append, so an empty list gives an
		// empty five-level ref.
		result.createNewValue(program);
		for(int i = 0; i<chars.size(); i++){
			result.checkedValue(program).appendElement(program, dim4char(program,(List) chars.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim4string ref under "11111S;", so a string sits five refs deep.
	 */
	public static ReferenceArrayRef dim5string(Program program, List words) throws JavartException {
		String typeCode = "11111S;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(words == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<words.size(); i++){
			result.checkedValue(program).appendElement(program, dim4string(program,(List) words.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim4byte ref under "11111X2;".
	 */
	public static ReferenceArrayRef dim5byte(Program program, List bytes) throws JavartException {
		String typeCode = "11111X2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bytes == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bytes.size(); i++){
			result.checkedValue(program).appendElement(program, dim4byte(program,(List) bytes.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim4boolean ref under "111110;".
	 */
	public static ReferenceArrayRef dim5boolean(Program program, List bools) throws JavartException {
		String typeCode = "111110;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bools == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bools.size(); i++){
			result.checkedValue(program).appendElement(program, dim4boolean(program,(List) bools.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim4short ref, and a null entry is appended as a bare ref.
	 */
	public static ReferenceArrayRef dim5short(Program program, List shorts) throws JavartException {
		String typeCode = "11111i;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(shorts == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<shorts.size(); i++){
			result.checkedValue(program).appendElement(program, dim4short(program,(List) shorts.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim4int ref under "11111I;".
	 */
	public static ReferenceArrayRef dim5int(Program program, List ints) throws JavartException {
		String typeCode = "11111I;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(ints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<ints.size(); i++){
			result.checkedValue(program).appendElement(program, dim4int(program,(List) ints.get(i)));
		}

		return result;
	}

	
	/**
	 * Each entry becomes a dim4long ref under "11111B;".
	 */
	public static ReferenceArrayRef dim5long(Program program, List longs) throws JavartException {
		String typeCode = "11111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim4long(program,(List) longs.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim4bigDecimal ref under "11111d32:2;", with decimals still set per
	 * innermost list.
	 */
	public static ReferenceArrayRef dim5bigDecimal(Program program, List bigdecimals) throws JavartException {
		String typeCode = "11111d32:2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigdecimals == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigdecimals.size(); i++){
			result.checkedValue(program).appendElement(program, dim4bigDecimal(program,(List) bigdecimals.get(i)));
		}

		return result;
	}
	/**
	 * Each entry goes to dim4bigInteger, so the innermost elements are 31-digit, zero-decimal
	 * numbers; the outer ref uses "11111B;".
	 */
	public static ReferenceArrayRef dim5bigInteger(Program program, List bigdecimals) throws JavartException {
		String typeCode = "11111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigdecimals == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigdecimals.size(); i++){
			result.checkedValue(program).appendElement(program, dim4bigInteger(program,(List) bigdecimals.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim4float ref under "11111f;".
	 */
	public static ReferenceArrayRef dim5float(Program program, List floats) throws JavartException {
		String typeCode = "11111f;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(floats == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<floats.size(); i++){
			result.checkedValue(program).appendElement(program, dim4float(program,(List) floats.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim4double ref under "11111F;".
	 */
	public static ReferenceArrayRef dim5double(Program program, List doubles) throws JavartException {
		String typeCode = "11111F;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(doubles == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<doubles.size(); i++){
			result.checkedValue(program).appendElement(program, dim4double(program,(List) doubles.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim4date ref under "11111K;".
	 */
	public static ReferenceArrayRef dim5date(Program program, List dates) throws JavartException {
		String typeCode = "11111K;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(dates == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<dates.size(); i++){
			result.checkedValue(program).appendElement(program, dim4date(program,(List) dates.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim4time ref under "11111L;".
	 */
	public static ReferenceArrayRef dim5time(Program program, List times) throws JavartException {
		String typeCode = "11111L;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(times == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<times.size(); i++){
			result.checkedValue(program).appendElement(program, dim4time(program,(List) times.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim4timestamp ref, with the 17-character layout at the bottom.
	 */
	public static ReferenceArrayRef dim5timestamp(Program program, List timestamps) throws JavartException {
		String typeCode = "11111J'yyyyMMddHHmmssfff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(timestamps == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<timestamps.size(); i++){
			result.checkedValue(program).appendElement(program, dim4timestamp(program,(List) timestamps.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim4monthInterval ref under "11111Q'yyyyyyyyyMM';".
	 */
	public static ReferenceArrayRef dim5monthInterval(Program program, List months) throws JavartException {
		String typeCode = "11111Q'yyyyyyyyyMM';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(months == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<months.size(); i++){
			result.checkedValue(program).appendElement(program, dim4monthInterval(program,(List) months.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim4secondInterval ref under "11111q'dddddddddHHmmssffffff';".
	 */
	public static ReferenceArrayRef dim5secondInterval(Program program, List seconds) throws JavartException {
		String typeCode = "11111q'dddddddddHHmmssffffff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(seconds == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<seconds.size(); i++){
			result.checkedValue(program).appendElement(program, dim4secondInterval(program,(List) seconds.get(i)));
		}

		return result;
	}

	/**
	 * Handles six list levels, handing each entry to dim5char; the ref is declared "111111C1;".
	 */
	public static ReferenceArrayRef dim6char(Program program, List chars) throws JavartException {
		String typeCode = "111111C1;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(chars == null){
			return result;

		}

		// Made before the loop, so an empty six-level input still gives an array, whereas null
		// returns the bare ref.
		result.createNewValue(program);
		for(int i = 0; i<chars.size(); i++){
			result.checkedValue(program).appendElement(program, dim5char(program,(List) chars.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim5string ref under "111111S;".
	 */
	public static ReferenceArrayRef dim6string(Program program, List words) throws JavartException {
		String typeCode = "111111S;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(words == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<words.size(); i++){
			result.checkedValue(program).appendElement(program, dim5string(program,(List) words.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim5byte ref under "111111X2;".
	 */
	public static ReferenceArrayRef dim6byte(Program program, List bytes) throws JavartException {
		String typeCode = "111111X2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bytes == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bytes.size(); i++){
			result.checkedValue(program).appendElement(program, dim5byte(program,(List) bytes.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim5boolean ref under "1111110;".
	 */
	public static ReferenceArrayRef dim6boolean(Program program, List bools) throws JavartException {
		String typeCode = "1111110;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bools == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bools.size(); i++){
			result.checkedValue(program).appendElement(program, dim5boolean(program,(List) bools.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim5short ref under "111111i;".
	 */
	public static ReferenceArrayRef dim6short(Program program, List shorts) throws JavartException {
		String typeCode = "111111i;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(shorts == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<shorts.size(); i++){
			result.checkedValue(program).appendElement(program, dim5short(program,(List) shorts.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim5int ref; a non-List entry at this level fails the cast before
	 * dim5int is called.
	 */
	public static ReferenceArrayRef dim6int(Program program, List ints) throws JavartException {
		String typeCode = "111111I;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(ints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<ints.size(); i++){
			result.checkedValue(program).appendElement(program, dim5int(program,(List) ints.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim5long ref under "111111B;".
	 */
	public static ReferenceArrayRef dim6long(Program program, List longs) throws JavartException {
		String typeCode = "111111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim5long(program,(List) longs.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim5bigDecimal ref under "111111d32:2;".
	 */
	public static ReferenceArrayRef dim6bigDecimal(Program program, List bigDecimals) throws JavartException {
		String typeCode = "111111d32:2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigDecimals == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigDecimals.size(); i++){
			result.checkedValue(program).appendElement(program, dim5bigDecimal(program,(List) bigDecimals.get(i)));
		}

		return result;
	}
	/**
	 * Each entry goes to dim5bigInteger, despite the bigDecimals parameter name; the outer ref
	 * uses "111111B;".
	 */
	public static ReferenceArrayRef dim6bigInteger(Program program, List bigDecimals) throws JavartException {
		String typeCode = "111111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bigDecimals == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bigDecimals.size(); i++){
			result.checkedValue(program).appendElement(program, dim5bigInteger(program,(List) bigDecimals.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim5float ref under "111111f;".
	 */
	public static ReferenceArrayRef dim6float(Program program, List floats) throws JavartException {
		String typeCode = "111111f;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(floats == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<floats.size(); i++){
			result.checkedValue(program).appendElement(program, dim5float(program,(List) floats.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim5double ref under "111111F;".
	 */
	public static ReferenceArrayRef dim6double(Program program, List doubles) throws JavartException {
		String typeCode = "111111F;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(doubles == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<doubles.size(); i++){
			result.checkedValue(program).appendElement(program, dim5double(program,(List) doubles.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim5date ref under "111111K;".
	 */
	public static ReferenceArrayRef dim6date(Program program, List dates) throws JavartException {
		String typeCode = "111111K;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(dates == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<dates.size(); i++){
			result.checkedValue(program).appendElement(program, dim5date(program,(List) dates.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim5time ref under "111111L;".
	 */
	public static ReferenceArrayRef dim6time(Program program, List times) throws JavartException {
		String typeCode = "111111L;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(times == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<times.size(); i++){
			result.checkedValue(program).appendElement(program, dim5time(program,(List) times.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim5timestamp ref under "111111J'yyyyMMddHHmmssfff';".
	 */
	public static ReferenceArrayRef dim6timestamp(Program program, List timestamps) throws JavartException {
		String typeCode = "111111J'yyyyMMddHHmmssfff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(timestamps == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<timestamps.size(); i++){
			result.checkedValue(program).appendElement(program, dim5timestamp(program,(List) timestamps.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim5monthInterval ref under "111111Q'yyyyyyyyyMM';".
	 */
	public static ReferenceArrayRef dim6monthInterval(Program program, List months) throws JavartException {
		String typeCode = "111111Q'yyyyyyyyyMM';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(months == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<months.size(); i++){
			result.checkedValue(program).appendElement(program, dim5monthInterval(program,(List) months.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim5secondInterval ref under "111111q'dddddddddHHmmssffffff';".
	 */
	public static ReferenceArrayRef dim6secondInterval(Program program, List seconds) throws JavartException {
		String typeCode = "111111q'dddddddddHHmmssffffff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(seconds == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<seconds.size(); i++){
			result.checkedValue(program).appendElement(program, dim5secondInterval(program,(List) seconds.get(i)));
		}

		return result;
	}

	/**
	 * This is the deepest level, seven lists: each entry goes to dim6char, and the chain ends at
	 * dim1char six calls down.
	 */
	public static ReferenceArrayRef dim7char(Program program, List chars) throws JavartException {
		String typeCode = "1111111C1;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(chars == null){
			return result;

		}

		// Made before appending, as at every level from 2 up, so [] and null give different
		// results.
		result.createNewValue(program);
		for(int i = 0; i<chars.size(); i++){
			result.checkedValue(program).appendElement(program, dim6char(program,(List) chars.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim6string ref under "1111111S;".
	 */
	public static ReferenceArrayRef dim7string(Program program, List words) throws JavartException {
		String typeCode = "1111111S;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(words == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<words.size(); i++){
			result.checkedValue(program).appendElement(program, dim6string(program,(List) words.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim6byte ref under "1111111X2;".
	 */
	public static ReferenceArrayRef dim7byte(Program program, List bytes) throws JavartException {
		String typeCode = "1111111X2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bytes == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bytes.size(); i++){
			result.checkedValue(program).appendElement(program, dim6byte(program,(List) bytes.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim6boolean ref under "11111110;".
	 */
	public static ReferenceArrayRef dim7boolean(Program program, List bools) throws JavartException {
		String typeCode = "11111110;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(bools == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<bools.size(); i++){
			result.checkedValue(program).appendElement(program, dim6boolean(program,(List) bools.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim6short ref under "1111111i;".
	 */
	public static ReferenceArrayRef dim7short(Program program, List shorts) throws JavartException {
		String typeCode = "1111111i;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(shorts == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<shorts.size(); i++){
			result.checkedValue(program).appendElement(program, dim6short(program,(List) shorts.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim6int ref; [[[[[[[1]]]]]]] yields seven nested refs around one int
	 * element.
	 */
	public static ReferenceArrayRef dim7int(Program program, List ints) throws JavartException {
		String typeCode = "1111111I;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(ints == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<ints.size(); i++){
			result.checkedValue(program).appendElement(program, dim6int(program,(List) ints.get(i)));
		}

		return result;
	}


	/**
	 * Each entry becomes a dim6long ref under "1111111B;".
	 */
	public static ReferenceArrayRef dim7long(Program program, List longs) throws JavartException {
		String typeCode = "1111111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim6long(program,(List) longs.get(i)));
		}

		return result;
	}

	/**
	 * Each entry goes to dim6bigDecimal, despite the longs parameter name, under "1111111d32:2;".
	 */
	public static ReferenceArrayRef dim7bigDecimal(Program program, List longs) throws JavartException {
		String typeCode = "1111111d32:2;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim6bigDecimal(program,(List) longs.get(i)));
		}

		return result;
	}
	/**
	 * Each entry goes to dim6bigInteger, despite the longs parameter name, and the outer ref uses
	 * "1111111B;".
	 */
	public static ReferenceArrayRef dim7bigInteger(Program program, List longs) throws JavartException {
		String typeCode = "1111111B;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(longs == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<longs.size(); i++){
			result.checkedValue(program).appendElement(program, dim6bigInteger(program,(List) longs.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim6float ref under "1111111f;".
	 */
	public static ReferenceArrayRef dim7float(Program program, List floats) throws JavartException {
		String typeCode = "1111111f;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(floats == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<floats.size(); i++){
			result.checkedValue(program).appendElement(program, dim6float(program,(List) floats.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim6double ref under "1111111F;".
	 */
	public static ReferenceArrayRef dim7double(Program program, List doubles) throws JavartException {
		String typeCode = "1111111F;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(doubles == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<doubles.size(); i++){
			result.checkedValue(program).appendElement(program, dim6double(program,(List) doubles.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim6date ref under "1111111K;".
	 */
	public static ReferenceArrayRef dim7date(Program program, List dates) throws JavartException {
		String typeCode = "1111111K;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(dates == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<dates.size(); i++){
			result.checkedValue(program).appendElement(program, dim6date(program,(List) dates.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim6time ref under "1111111L;".
	 */
	public static ReferenceArrayRef dim7time(Program program, List times) throws JavartException {
		String typeCode = "1111111L;";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(times == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<times.size(); i++){
			result.checkedValue(program).appendElement(program, dim6time(program,(List) times.get(i)));
		}

		return result;
	}
	
	/**
	 * Each entry becomes a dim6timestamp ref under "1111111J'yyyyMMddHHmmssfff';".
	 */
	public static ReferenceArrayRef dim7timestamp(Program program, List timestamps) throws JavartException {
		String typeCode = "1111111J'yyyyMMddHHmmssfff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(timestamps == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<timestamps.size(); i++){
			result.checkedValue(program).appendElement(program, dim6timestamp(program,(List) timestamps.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim6monthInterval ref under "1111111Q'yyyyyyyyyMM';".
	 */
	public static ReferenceArrayRef dim7monthInterval(Program program, List months) throws JavartException {
		String typeCode = "1111111Q'yyyyyyyyyMM';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(months == null){
			return result;
		}

		result.createNewValue(program);
		for(int i = 0; i<months.size(); i++){
			result.checkedValue(program).appendElement(program, dim6monthInterval(program,(List) months.get(i)));
		}

		return result;
	}

	/**
	 * Each entry becomes a dim6secondInterval ref under "1111111q'dddddddddHHmmssffffff';", ending
	 * the chain at dim1secondInterval.
	 */
	public static ReferenceArrayRef dim7secondInterval(Program program, List seconds) throws JavartException {
		String typeCode = "1111111q'dddddddddHHmmssffffff';";
		String name = "result";
		ReferenceArrayRef result = new ReferenceArrayRef(name, null, typeCode){
			private static final long serialVersionUID = 70L;
		};

		if(seconds == null){
			return result;

		}

		result.createNewValue(program);
		for(int i = 0; i<seconds.size(); i++){
			result.checkedValue(program).appendElement(program, dim6secondInterval(program,(List) seconds.get(i)));
		}

		return result;
	}
}
