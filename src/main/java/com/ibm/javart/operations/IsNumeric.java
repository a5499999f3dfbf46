package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * Evaluates IS NUMERIC for each supported value kind.
 */
public class IsNumeric {
	private IsNumeric() {
	}

	/**
	 * Declared boolean so run(Object) can return its result directly.
	 */
	private static boolean handleTypeError(Program runUnit, String arg, String type)
			throws JavartException {

		JavartUtil.throwRuntimeException("EGL0052E", JavartUtil.errorMessage(runUnit, "EGL0052E",
				new Object[] { "IS NUMERIC", arg, type }), runUnit);

		return false;
	}

	private static boolean handleTypeError(Program runUnit, Object arg) throws JavartException {
		return handleTypeError(runUnit, JavartUtil.getName(arg), JavartUtil.getEglType(arg));
	}

	/**
	 * A null argument is reported with fixed name and type text, without asking JavartUtil about a
	 * null.
	 */
	private static void checkNilReference(Program runUnit, Object arg) throws JavartException {
		if (arg == null) {
			handleTypeError(runUnit, "null", "reference");
		}
	}

	/**
	 * Every byte must be a digit in the platform's encoding. A zero-length value yields true,
	 * unlike the String overload.
	 */
	public static boolean run(Program runUnit, CharValue value) {
		byte[] stringData = value.getValue();
		// Iterate over the contents of the char
		if (Platform.IS_ASCII) {
			// verify that all the bytes are between the ASCII
			// values for the digits 0-9
			for (int c = 0; c < stringData.length; c++) {
				if (!isASCIIDigit(stringData[c])) {
					return false;
				}
			}
		} else {
			// verify that all the bytes are between the EBCDIC
			// values for the digits 0-9
			for (int c = 0; c < stringData.length; c++) {
				if (!isEBCDICDigit(stringData[c])) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean run(Program runUnit, MbcharValue value) {
		byte[] stringData = value.getValue();
		// Iterate over the contents of the mbchar
		if (Platform.IS_ASCII) {
			// verify that all the bytes are between the ASCII
			// values for the digits 0-9
			for (int c = 0; c < stringData.length; c++) {
				if (!isASCIIDigit(stringData[c])) {
					return false;
				}
			}
		} else {
			// verify that all the bytes are between the EBCDIC
			// values for the digits 0-9
			for (int c = 0; c < stringData.length; c++) {
				if (!isEBCDICDigit(stringData[c])) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only '0' to '9' pass. Signs, a decimal point and blanks make the result false.
	 */
	public static boolean run(Program runUnit, String value) {
		int len = value.length();

		// if there is no data, return false
		if (len == 0) {
			return false;
		}

		for (int c = 0; c < len; c++) {
			// only the characters '0' to '9' are accepted
			char ch = value.charAt(c);
			if (!('0' <= ch && ch <= '9')) {
				return false;
			}
		}

		return true;
	}

	public static boolean run(Program runUnit, StringValue value) {
		return run(runUnit, value.getValue());
	}

	public static boolean run(Program runUnit, UnicodeValue value) {
		return run(runUnit, value.getValue());
	}

	/**
	 * A numeric item counts as numeric when its value can be read without a JavartException.
	 */
	public static boolean run(Program runUnit, NumericValue value) {
		boolean isNumeric = true;

		try {
			value.getValue(runUnit);
		} catch (JavartException e) {
			isNumeric = false;
		}

		return isNumeric;
	}

	public static boolean run(Program runUnit, BigNumericValue value) {
		boolean isNumeric = true;

		try {
			value.getValue(runUnit);
		} catch (JavartException e) {
			isNumeric = false;
		}

		return isNumeric;
	}

	public static boolean run(Program runUnit, SmallNumericValue value) {
		boolean isNumeric = true;

		try {
			value.getValue(runUnit);
		} catch (JavartException e) {
			isNumeric = false;
		}

		return isNumeric;
	}

	public static boolean run(Program runUnit, NumericDecValue value) {
		boolean isNumeric = true;

		try {
			value.getValue(runUnit);
		} catch (JavartException e) {
			isNumeric = false;
		}

		return isNumeric;
	}

	/**
	 * Value types not listed here, and objects that are neither Value nor String, end in the type
	 * error.
	 */
	public static boolean run(Program runUnit, Object arg) throws JavartException {
		checkNilReference(runUnit, arg);
		if (arg instanceof Value) {
			switch (((Value) arg).getValueType()) {
				case 2: {
					return run(runUnit, (CharValue) arg);
				}
				case 3: {
					return run(runUnit, (MbcharValue) arg);
				}
				case 1:
				case 22: {
					return run(runUnit, (StringValue) arg);
				}
				case 5:{
					return run(runUnit, (UnicodeValue) arg);
				}
				case 14: {
					return run(runUnit, (NumericValue) arg);
				}
				case 15: {
					return run(runUnit, (BigNumericValue) arg);
				}
				case 13: {
					return run(runUnit, (SmallNumericValue) arg);
				}
				case 16: {
					return run(runUnit, (NumericDecValue) arg);
				}
			}
		} else if (arg instanceof String) {
			return run(runUnit, (String) arg);
		}
		return handleTypeError(runUnit, arg);
	}

	private static boolean isASCIIDigit(byte character) {
		// verify that the byte is between the ASCII
		// values for the digits 0-9
		if (48 <= character && character <= 57) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * As signed bytes, -16 to -7 are 0xF0 to 0xF9, the EBCDIC digits.
	 */
	private static boolean isEBCDICDigit(byte character) {
		// verify that the byte is between the EBCDIC
		// values for the digits 0-9
		if (-16 <= character && character <= -7) {
			return true;
		} else {
			return false;
		}
	}
}
