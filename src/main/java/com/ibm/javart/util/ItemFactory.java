/*
 * Builds runtime data items for each elementary type, pairing each with an id and a type-signature
 * string that are both chosen from the boxed flag. Boxed items get a "?" in front of the
 * signature; unboxed items get id -2, and boxed items get -1 when created empty or 0 when the
 * overload also stores an initial value. Most signatures are a type letter, an optional length or
 * precision:scale, then ';'. Timestamp and interval items either derive their digit layout from a
 * pattern through TimestampIntervalMask or rebuild a quoted mask from explicit lengths. The
 * methods are static and share no state.
 */
package com.ibm.javart.util;

import com.ibm.javart.BigNumericItem;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BinDecItem;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.CharItem;
import com.ibm.javart.DateItem;
import com.ibm.javart.DbcharItem;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.FloatItem;
import com.ibm.javart.HexItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.LimitedStringItem;
import com.ibm.javart.MbcharItem;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericItem;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * This class creates data items.
 */
public class ItemFactory
{
	/**
	 * A boxed item gets id -1 and signature "?S;". An unboxed item gets id -2 and "S;". The item
	 * starts without a value.
	 */
	public static StringItem createString(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?S;";
		}
		else {
			id = -2;
			signature = "S;";
		}
		return new StringItem(key, id, signature);
	}

	/**
	 * Unlike the empty overload, a boxed item here gets id 0 rather than -1; the program argument
	 * is not used, and the value is stored after construction.
	 */
	public static StringItem createString(Program program, String key, boolean boxed, String value) {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?S;";
		}
		else {
			id = -2;
			signature = "S;";
		}
		StringItem item = new StringItem(key, id, signature);
		item.setValue(value);
		return item;
	}

	/**
	 * The length is written into the signature, so length 10 boxed gives "?s10;" with id -1.
	 */
	public static LimitedStringItem createLimitedString(String key, int length, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?s" + length + ';';
		}
		else {
			id = -2;
			signature = "s" + length + ';';
		}
		return new LimitedStringItem(key, id, length, signature);
	}

	/**
	 * The padded flag goes to the item unchanged; length 5 unboxed gives signature "C5;" with id
	 * -2.
	 */
	public static CharItem createChar(String key, int length, boolean padded, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?C" + length + ';';
		}
		else {
			id = -2;
			signature = "C" + length + ';';
		}
		return new CharItem(key, id, length, padded, signature);
	}

	/**
	 * The length is the value's character count, so "abc" yields a C3 item that holds exactly that
	 * text.
	 */
	public static CharItem createChar(Program program, String key, boolean padded, boolean boxed, String value) {
		return createChar(program, key, padded, value.length(), boxed, value);
	}

	/**
	 * The length is given separately from the value, so the declared size can differ from the text
	 * stored by setValue; boxed uses id 0 as in the other value-bearing overloads.
	 */
	public static CharItem createChar(Program program, String key, boolean padded, int length, boolean boxed, String value) {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?C" + length + ';';
		}
		else {
			id = -2;
			signature = "C" + length + ';';
		}
		CharItem item = new CharItem(key, id, length, padded, signature);
		item.setValue(value);
		return item;
	}

	/**
	 * Same id and signature scheme as createChar, with type letter 'D'.
	 */
	public static DbcharItem createDbchar(String key, int length, boolean padded, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?D" + length + ';';
		}
		else {
			id = -2;
			signature = "D" + length + ';';
		}
		return new DbcharItem(key, id, length, padded, signature);
	}

	/**
	 * Same scheme as createChar, with type letter 'M'; here the length is taken as given rather
	 * than measured.
	 */
	public static MbcharItem createMbchar(String key, int length, boolean padded, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?M" + length + ';';
		}
		else {
			id = -2;
			signature = "M" + length + ';';
		}
		return new MbcharItem(key, id, length, padded, signature);
	}

	/**
	 * The length comes from the encoded byte count, not the character count, so a character that
	 * encodes to two bytes adds two to the length in the signature.
	 */
	public static MbcharItem createMbchar(Program program, String key, boolean padded, boolean boxed, String value) {
		byte[] bytes;
		try {
			// The encoding uses DebugSupport.codepage, so the size depends on that setting.
			bytes = value.getBytes(DebugSupport.codepage);
		}
		catch (UnsupportedEncodingException uee) {
			bytes = (byte[])null;
		}
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?M" + bytes.length + ";";
		}
		else {
			id = -2;
			signature = "M" + bytes.length + ";";
		}
		MbcharItem item = new MbcharItem(key, id, bytes.length, padded, signature);
		// The item takes the already encoded bytes, along with the program, rather than the
		// original string.
		item.setValue(bytes, program);
		return item;
	}

	/**
	 * Same scheme as createChar, with type letter 'U'.
	 */
	public static UnicodeItem createUnicode(String key, int length, boolean padded, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?U" + length + ';';
		}
		else {
			id = -2;
			signature = "U" + length + ';';
		}
		return new UnicodeItem(key, id, length, padded, signature);
	}

	/**
	 * The length is value.length(), the count of Java chars in the string.
	 */
	public static UnicodeItem createUnicode(Program program, String key, boolean padded, boolean boxed, String value) throws JavartException {
		return createUnicode(program, key, padded, value.length(), boxed, value);
	}

	/**
	 * The boxed id is 0 because this overload also stores the value.
	 */
	public static UnicodeItem createUnicode(Program program, String key, boolean padded, int length, boolean boxed, String value) throws JavartException {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?U" + length + ';';
		}
		else {
			id = -2;
			signature = "U" + length + ';';
		}
		UnicodeItem item = new UnicodeItem(key, id, length, padded, signature);
		item.setValue(value);
		return item;
	}

	/**
	 * Hex items follow the same scheme, with type letter 'X'.
	 */
	public static HexItem createHex(String key, int length, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?X" + length + ';';
		}
		else {
			id = -2;
			signature = "X" + length + ';';
		}
		return new HexItem(key, id, length, signature);
	}

	/**
	 * The length is rounded up to even, so "ABC" (3) becomes 4 and the signature is "X4;", while
	 * "ABCD" stays 4.
	 */
	public static HexItem createHex(Program program, String key, boolean boxed, String value) throws JavartException {
		int length = value.length();
		if (length % 2 == 1) {
			length++;
		}
		return createHex(program, key, length, boxed, value);
	}

	/**
	 * Unlike most value setters here, the hex setValue also receives the program.
	 */
	public static HexItem createHex(Program program, String key, int length, boolean boxed, String value) throws JavartException {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?X" + length + ';';
		}
		else {
			id = -2;
			signature = "X" + length + ';';
		}
		HexItem item = new HexItem(key, id, length, signature);
		item.setValue(value, program);
		return item;
	}

	/**
	 * Smallfloat uses the lowercase 'f' and float uses the uppercase 'F'.
	 */
	public static SmallfloatItem createSmallfloat(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?f;";
		}
		else {
			id = -2;
			signature = "f;";
		}
		return new SmallfloatItem(key, id, signature);
	}

	public static FloatItem createFloat(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?F;";
		}
		else {
			id = -2;
			signature = "F;";
		}
		return new FloatItem(key, id, signature);
	}

	/**
	 * Boxed gets id 0 because a value is set; the program argument is not used.
	 */
	public static FloatItem createFloat(Program program, String key, boolean boxed, double value) {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?F;";
		}
		else {
			id = -2;
			signature = "F;";
		}
		FloatItem item = new FloatItem(key, id, signature);
		item.setValue(value);
		return item;
	}

	/**
	 * The boolean type code is the digit '0', giving "?0;" or "0;".
	 */
	public static BooleanItem createBoolean(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?0;";
		}
		else {
			id = -2;
			signature = "0;";
		}
		return new BooleanItem(key, id, signature);
	}

	public static BooleanItem createBoolean(Program program, String key, boolean boxed, boolean value) {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?0;";
		}
		else {
			id = -2;
			signature = "0;";
		}
		BooleanItem item = new BooleanItem(key, id, signature);
		item.setValue(value);
		return item;
	}

	/**
	 * Int uses 'I' and smallint uses the lowercase 'i'.
	 */
	public static IntItem createInt(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?I;";
		}
		else {
			id = -2;
			signature = "I;";
		}
		return new IntItem(key, id, signature);
	}

	public static IntItem createInt(Program program, String key, boolean boxed, int value) {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?I;";
		}
		else {
			id = -2;
			signature = "I;";
		}
		IntItem item = new IntItem(key, id, signature);
		item.setValue(value);
		return item;
	}

	/**
	 * Bigint uses 'B'; the value overload below takes a long.
	 */
	public static BigintItem createBigint(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?B;";
		}
		else {
			id = -2;
			signature = "B;";
		}
		return new BigintItem(key, id, signature);
	}

	public static BigintItem createBigint(Program program, String key, boolean boxed, long value) {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?B;";
		}
		else {
			id = -2;
			signature = "B;";
		}
		BigintItem item = new BigintItem(key, id, signature);
		item.setValue(value);
		return item;
	}

	public static SmallintItem createSmallint(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?i;";
		}
		else {
			id = -2;
			signature = "i;";
		}
		return new SmallintItem(key, id, signature);
	}

	/**
	 * The value is a short, which matches the smallint signature 'i'.
	 */
	public static SmallintItem createSmallint(Program program, String key, boolean boxed, short value) {
		int id;
		String signature;
		if (boxed) {
			id = 0;
			signature = "?i;";
		}
		else {
			id = -2;
			signature = "i;";
		}
		SmallintItem item = new SmallintItem(key, id, signature);
		item.setValue(value);
		return item;
	}

	/**
	 * Precision and scale are joined by ':'; precision 9, scale 2, boxed gives "?b9:2;".
	 */
	public static BinDecItem createBinDec(String key, int precision, int scale, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?b" + precision + ':' + scale + ';';
		}
		else {
			id = -2;
			signature = "b" + precision + ':' + scale + ';';
		}
		return new BinDecItem(key, id, precision, scale, signature);
	}

	/**
	 * Elementary NUM data item. A smallNumeric, numeric, or bigNumeric is chosen based on the length
	 */
	public static Value createNum(Program program, String key, boolean boxed, String value) throws JavartException {
		// The class depends on the character count of the value, including any sign or decimal
		// point: 9 characters or fewer gives SmallNumeric, 10 to 18 gives Numeric, and 19 or more
		// gives BigNumeric. Each uses sqltype 6, and Assign.run converts the string into the new
		// item.
		int length = value.length();
		if (length < 10) {
			SmallNumericItem item = ItemFactory.createSmallNumeric(key, length, (byte) 6, boxed);
			Assign.run(program, item, value);
			return item;
		}
		else if (length < 19) {
			NumericItem item = ItemFactory.createNumeric(key, length, (byte) 6, boxed);
			Assign.run(program, item, value);
			return item;
		}
		else {
			BigNumericItem item = ItemFactory.createBigNumeric(key, length, (byte) 6, boxed);
			Assign.run(program, item, value);
			return item;
		}
	}

	/**
	 * The sqltype picks the letter: 6 gives 'N', 7 gives 'n', 9 gives 'p', and any other value
	 * gives 'd'. The scale in the signature is fixed at 0, so length 7 with sqltype 9 unboxed
	 * gives "p7:0;".
	 */
	public static NumericItem createNumeric(String key, int length, byte sqltype, boolean boxed) {
		char c;
		switch (sqltype) {
		case 6:
			c = 'N';
			break;
		case 7:
			c = 'n';
			break;
		case 9:
			c = 'p';
			break;
		default:
			c = 'd';
		}

		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?" + c + length + ":0;";
		}
		else {
			id = -2;
			signature = "" + c + length + ":0;";
		}

		return new NumericItem(key, id, length, sqltype, signature);
	}

	/**
	 * No signature is built here; the mask argument is passed where the other factories pass a
	 * signature. Boxed gets id 0, and the program is not used.
	 */
	public static NumericItem createNumeric(
		Program program,
		String key,
		int length,
		byte sqltype,
		String mask,
		boolean boxed,
		long value)
	{
		int id;
		if (boxed) {
			id = 0;
		}
		else {
			id = -2;
		}

		NumericItem item = new NumericItem(key, id, length, sqltype, mask);
		item.setValue(value);
		return item;
	}

	/**
	 * Same letter mapping and ":0" scale as createNumeric; createNum uses this for values of up to
	 * 9 characters.
	 */
	public static SmallNumericItem createSmallNumeric(String key, int length, byte sqltype, boolean boxed) {
		char c;
		switch (sqltype) {
		case 6:
			c = 'N';
			break;
		case 7:
			c = 'n';
			break;
		case 9:
			c = 'p';
			break;
		default:
			c = 'd';
		}

		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?" + c + length + ":0;";
		}
		else {
			id = -2;
			signature = "" + c + length + ":0;";
		}

		return new SmallNumericItem(key, id, length, sqltype, signature);
	}

	/**
	 * Same as the Numeric overload with a mask, but the value is an int.
	 */
	public static SmallNumericItem createSmallNumeric(
		Program program,
		String key,
		int length,
		byte sqltype,
		String mask,
		boolean boxed,
		int value)
	{
		int id;
		if (boxed) {
			id = 0;
		}
		else {
			id = -2;
		}

		SmallNumericItem item = new SmallNumericItem(key, id, length, sqltype, mask);
		item.setValue(value);
		return item;
	}

	/**
	 * Same letter mapping and ":0" scale; createNum uses this for values of 19 characters or more.
	 */
	public static BigNumericItem createBigNumeric(String key, int length, byte sqltype, boolean boxed) {
		char c;
		switch (sqltype) {
		case 6:
			c = 'N';
			break;
		case 7:
			c = 'n';
			break;
		case 9:
			c = 'p';
			break;
		default:
			c = 'd';
		}

		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?" + c + length + ":0;";
		}
		else {
			id = -2;
			signature = "" + c + length + ":0;";
		}

		return new BigNumericItem(key, id, length, sqltype, signature);
	}

	/**
	 * The value is held as a BigInteger, so it is not limited to the long range.
	 */
	public static BigNumericItem createBigNumeric(
		Program program,
		String key,
		int length,
		byte sqltype,
		String mask,
		boolean boxed,
		BigInteger value)
	{
		int id;
		if (boxed) {
			id = 0;
		}
		else {
			id = -2;
		}

		BigNumericItem item = new BigNumericItem(key, id, length, sqltype, mask);
		item.setValue(value);
		return item;
	}

	public static BigNumericItem createBigNumeric(
		Program program,
		String key,
		int length,
		byte sqltype,
		String mask,
		boolean boxed,
		long value)
	{
		// Widens the long through BigInteger.valueOf and delegates to the BigInteger overload.
		return createBigNumeric(program, key, length, sqltype, mask, boxed, BigInteger.valueOf(value));
	}

	/**
	 * Like createNumeric, but with a real scale; precision 7, scale 2, sqltype 7, boxed gives
	 * "?n7:2;".
	 */
	public static NumericDecItem createNumericDec(String key, int precision, int scale, byte sqltype, boolean boxed) {
		char c;
		switch (sqltype) {
		case 6:
			c = 'N';
			break;
		case 7:
			c = 'n';
			break;
		case 9:
			c = 'p';
			break;
		default:
			c = 'd';
		}

		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?" + c + precision + ':' + scale + ';';
		}
		else {
			id = -2;
			signature = "" + c + precision + ':' + scale + ';';
		}

		return new NumericDecItem(key, id, precision, scale, sqltype, signature);
	}

	/**
	 * Date uses 'K' and time uses 'L', with no length.
	 */
	public static DateItem createDate(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?K;";
		}
		else {
			id = -2;
			signature = "K;";
		}
		return new DateItem(key, id, signature);
	}

	public static TimeItem createTime(String key, boolean boxed) {
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?L;";
		}
		else {
			id = -2;
			signature = "L;";
		}
		return new TimeItem(key, id, signature);
	}

	/**
	 * A null pattern falls back to codes 0 through 5, 14 digits, mask "yyyyMMddHHmmss" and display
	 * format "yyyy-MM-dd HH:mm:ss". Otherwise TimestampIntervalMask supplies the codes, length and
	 * format, and the pattern itself becomes the mask.
	 */
	public static TimestampItem createTimestamp(String key, String pattern, boolean boxed) {
		int startCode, endCode, length;
		String mask, sdf;
		if (pattern == null) {
			startCode = 0;
			endCode = 5;
			length = 14;
			mask = "yyyyMMddHHmmss";
			sdf = "yyyy-MM-dd HH:mm:ss";
		}
		else {
			TimestampIntervalMask tim = new TimestampIntervalMask(pattern);
			startCode = tim.getStartCode();
			endCode = tim.getEndCode();
			length = tim.getMaskLength();
			mask = pattern;
			sdf = tim.getFormattingPattern(startCode, endCode);
		}

		// build the signature
		int id;
		String signature;
		if (boxed) {
			id = -1;
			// The mask is quoted inside the signature, as in "?J'yyyyMMddHHmmss';".
			signature = "?J'" + mask + "';";
		}
		else {
			id = -2;
			signature = "J'" + mask + "';";
		}

		return new TimestampItem(key, id, startCode, endCode, length, sdf, signature);
	}

	/**
	 * Length and sdf are passed through unchanged; only the mask in the signature is derived from
	 * the codes.
	 */
	public static TimestampItem createTimestamp(
		String key,
		int startCode,
		int endCode,
		int length,
		String sdf,
		boolean boxed)
	{
		// fields from startCode through endCode are appended; each case falls through to the next
		String mask = "";
		// Start 3 and end 5 gives "HHmmss", and start 0 and end 8 gives "yyyyMMddHHmmssfff",
		// because codes 6 to 11 each add one 'f'. If the end code is never reached, appending runs
		// through code 11. A start code outside 0 to 11 leaves the mask empty.
		switch (startCode) {
		case 0:
			mask += "yyyy";
			if (endCode == 0) {
				break;
			}
		case 1:
			mask += "MM";
			if (endCode == 1) {
				break;
			}
		case 2:
			mask += "dd";
			if (endCode == 2) {
				break;
			}
		case 3:
			mask += "HH";
			if (endCode == 3) {
				break;
			}
		case 4:
			mask += "mm";
			if (endCode == 4) {
				break;
			}
		case 5:
			mask += "ss";
			if (endCode == 5) {
				break;
			}
		case 6:
			mask += "f";
			if (endCode == 6) {
				break;
			}
		case 7:
			mask += "f";
			if (endCode == 7) {
				break;
			}
		case 8:
			mask += "f";
			if (endCode == 8) {
				break;
			}
		case 9:
			mask += "f";
			if (endCode == 9) {
				break;
			}
		case 10:
			mask += "f";
			if (endCode == 10) {
				break;
			}
		case 11:
			mask += "f";
			break;
		}

		// build the signature
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?J'" + mask + "';";
		}
		else {
			id = -2;
			signature = "J'" + mask + "';";
		}

		return new TimestampItem(key, id, startCode, endCode, length, sdf, signature);
	}

	public static MonthIntervalItem createMonthInterval(String key, String pattern, boolean boxed) {
		int id, yearLength, monthLength;
		long longestValue;
		String mask;
		// An empty pattern is treated like null.
		if (pattern == null || pattern.length() == 0) {
			mask = "yyyyMM";
			yearLength = 4;
			monthLength = 2;
			// 12 * 9999 + 11 = 119999.
			longestValue = 12 * 9999 + 11; // largest month count for yyyyMM
		}
		else {
			// Digit counts and the maximum come from the pattern, which is also used as the mask.
			TimestampIntervalMask tim = new TimestampIntervalMask(pattern);
			yearLength = tim.getYearDigits();
			monthLength = tim.getMonthDigits();
			longestValue = tim.getMaxMonthValue();
			mask = pattern;
		}

		// build the signature
		String signature;
		if (boxed) {
			id = -1;
			signature = "?Q'" + mask + "';";
		}
		else {
			id = -2;
			signature = "Q'" + mask + "';";
		}

		return new MonthIntervalItem(key, id, yearLength, monthLength, longestValue, signature);
	}

	public static MonthIntervalItem createMonthInterval(
		String key,
		int yearLength,
		int monthLength,
		long longestValue,
		boolean boxed)
	{
		StringBuilder sbMask = new StringBuilder();
		// The digit counts must be between 0 and 9, because substring throws for longer counts;
		// yearLength 3 and monthLength 2 give "yyyMM".
		sbMask.append("yyyyyyyyy".substring(0, yearLength));
		sbMask.append("MMMMMMMMM".substring(0, monthLength));
		String mask = sbMask.toString();
		// build the signature
		int id;
		String signature;
		if (boxed) {
			id = -1;
			signature = "?Q'" + mask + "';";
		}
		else {
			id = -2;
			signature = "Q'" + mask + "';";
		}

		return new MonthIntervalItem(key, id, yearLength, monthLength, longestValue, signature);
	}

	public static SecondIntervalItem createSecondInterval(String key, String pattern, boolean boxed) {
		// Every field length and the largest second value come from TimestampIntervalMask, and the
		// pattern is used as the mask unchanged, with type letter 'q'.
		TimestampIntervalMask tim = new TimestampIntervalMask(pattern);
		int dayLength = tim.getDayDigits();
		int hourLength = tim.getHourDigits();
		int minuteLength = tim.getMinuteDigits();
		int secondLength = tim.getSecondDigits();
		int fractionLength = tim.getFractionDigits();
		long longestValue = tim.getMaxSecondValue();
		String mask = pattern;
		// build the signature
		String signature;
		int id;
		if (boxed) {
			id = -1;
			signature = "?q'" + mask + "';";
		}
		else {
			id = -2;
			signature = "q'" + mask + "';";
		}

		return new SecondIntervalItem(
			key,
			id,
			dayLength,
			hourLength,
			minuteLength,
			secondLength,
			fractionLength,
			longestValue,
			signature);
	}

	public static SecondIntervalItem createSecondInterval(
		String key,
		int dayLength,
		int hourLength,
		int minuteLength,
		int secondLength,
		int fractionLength,
		long longestValue,
		boolean boxed)
	{
		// Each count must be between 0 and 9 for substring; day 2, hour 2, minute 2, second 2,
		// fraction 3 gives "ddHHmmssfff".
		StringBuilder sbMask = new StringBuilder();
		sbMask.append("ddddddddd".substring(0, dayLength));
		sbMask.append("HHHHHHHHH".substring(0, hourLength));
		sbMask.append("mmmmmmmmm".substring(0, minuteLength));
		sbMask.append("sssssssss".substring(0, secondLength));
		sbMask.append("fffffffff".substring(0, fractionLength));
		String mask = sbMask.toString();

		// build the signature
		String signature;
		int id;
		if (boxed) {
			id = -1;
			signature = "?q'" + mask + "';";
		}
		else {
			id = -2;
			signature = "q'" + mask + "';";
		}

		// The longest value is passed as given, not checked against the rebuilt mask.
		return new SecondIntervalItem(
			key,
			id,
			dayLength,
			hourLength,
			minuteLength,
			secondLength,
			fractionLength,
			longestValue,
			signature);
	}

}
