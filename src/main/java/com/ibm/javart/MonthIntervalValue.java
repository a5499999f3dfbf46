package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigInteger;

/**
 * Implements interval values in both yy-mm and yyyy-mm formats.
 * The upper and lower bounds are irregular. E.g., the upper bound of the
 * yyyy-mm format is 119999, not 999999.
 */

public abstract class MonthIntervalValue extends Value {

	private static final long serialVersionUID = 70L;

	/** Absolute upper bound of value **/
	public static final int YYYYMM_MAX_VALUE = 119999;
	protected int yearDigits;
	protected int monthDigits;
	protected long maxValue;
	/**
	 * months is serialized. shadow holds the raw field bytes when loadValue could not parse them.
	 * While shadow is set, getValue throws and storeInBuffer writes those bytes back unchanged;
	 * setValue clears it.
	 */
	protected long months;
	protected byte[] shadow;
	
	/**
	 * Constructor for MonthIntervalItem.
	 * @param name
	 * @param nullStatus
	 * @param yearDigits
	 * @param monthDigits
	 * @param maxValue
	 * @param signature
	 */
	public MonthIntervalValue(String name, int nullStatus, int yearDigits, int monthDigits, long maxValue, String signature) {
		super(name, nullStatus, signature);
		this.yearDigits = yearDigits;
		this.monthDigits = monthDigits;
		this.maxValue = maxValue;
	}

	/**
	 * @return returns the receiver's value
	 */
	public long getValue(Program program) throws JavartException {
		if (shadow == null) {
			return months;
		} else {
			JavartUtil.throwDataFormatException(this.name(), program);
			return 0;
		}
	}

	/**
	 * Sets the value of the item to the provided number.  A value beyond
	 * the maximum wraps around.
	 * @param newValue
	 */
	public void setValue(long newValue) {
		// Only one wrap is applied. With maxValue 119999, 120005 becomes 5 and -120005 becomes -5.
		// Values beyond 2*maxValue+1 stay out of range.
		if (newValue > maxValue) {
			newValue = newValue - maxValue - 1;
		} else if (newValue < -maxValue) {
			newValue = newValue + maxValue + 1;
		}
		months = newValue;
		shadow = null;
	}

	/** Get the maximum value **/
	public long getMaxValue() {
		return maxValue;
	}

	/** Do the actual string-to-item conversion.   **/
	private long convert(String input, String inputType, Program program) throws JavartException {
		long retValue;
		String value = input.trim();
		int maxLen = value.length();
		if (maxLen == 0) {
			JavartUtil.throwTypeCastException(value, inputType, JavartUtil.getEglTypeFromSignature(signature()), program);
		}
		// Scan until a sign or digit is encountered
		boolean isNegative = false;
		char chrGiven = 0;
		int i = 0;
		chrGiven = value.charAt(i);
		// Leading characters that are neither a sign nor a digit are skipped.
		while ((++i < maxLen) && (chrGiven != '-') && (chrGiven != '+') && (('0' > chrGiven) || (chrGiven > '9'))) {
			chrGiven = value.charAt(i);
		}
		if (chrGiven == '-') {
			isNegative = true;
		}
		/* skip the plus or minus sign */
		if ((isNegative || chrGiven == '+') && i < maxLen) {
			chrGiven = value.charAt(i);
			while ((++i < maxLen) && (('0' > chrGiven) || (chrGiven > '9'))) {
				chrGiven = value.charAt(i);
			}
		}

		// After skipping the optional sign, we expect digits for year
		int year = 0;
		int len = 0;
		while ((len < yearDigits) && ('0' <= chrGiven) && (chrGiven <= '9')) {
			year = year * 10 + (chrGiven - '0');
			len++;
			if (i < maxLen) {
				chrGiven = value.charAt(i);
				i++;
			} else {
				chrGiven = 0;
				break;
			}
		}

		// Year digits are required when the type has a year part
		if (len == 0 && yearDigits > 0) {
			JavartUtil.throwTypeCastException(value, inputType, JavartUtil.getEglTypeFromSignature(signature()), program);
		}
		// Skip any delimiter between year and month
		while (i < maxLen && ((chrGiven < '0') || (chrGiven > '9'))) {
			chrGiven = value.charAt(i);
			i++;
		}

		// Month digits are required when the type has a month part
		if (i == maxLen && monthDigits > 0 && ((chrGiven < '0') || (chrGiven > '9'))) {
			JavartUtil.throwTypeCastException(value, inputType, JavartUtil.getEglTypeFromSignature(signature()), program);
		}
		int month = 0;
		len = 0;

		if (i <= maxLen) {
			while ((len < monthDigits) && ('0' <= chrGiven) && (chrGiven <= '9')) {
				month = month * 10 + (chrGiven - '0');
				len++;
				if (i < maxLen) {
					chrGiven = value.charAt(i);
					i++;
				} else {
					break;
				}
			}
		}

		retValue = year * 12L + month;
		if (isNegative)
			retValue = 0 - retValue;
		return retValue;

	}

	/**
	 * Converts string value to a year-month (4 or 6 digits) value, formatted as
	 * YYYYMM, i.e., as the YYYY and MM are right-aligned in 4 or 6 digits, 1 and
	 * 2 digits respectively.
	 *  An exception is thrown if an error occurs during conversion.
	 */
	public long convert(String singleString, Program program) throws JavartException {
		return convert(singleString, "string", program);
	}

	/**
	 * Converts a number to a year-month(4 or 6 digits) value, formatted as YYYYMM, i.e., as the
	 * YYYY and MM are right-aligned in 4 or 6 digits, 1 and 2 digits
	 * respectively. An exception is thrown if an error occurs during
	 * conversion.
	 * 
	 */
	public long convert(long lValue, Program program) throws JavartException {
		// Left-pads with zeros after any sign to yearDigits+monthDigits digits, so the split is by
		// position. For yyyy-mm, 105 becomes "000105", read as year 1 and month 5, giving 17; -105
		// gives -17.
		boolean isNegative = (lValue < 0);
		String value = Long.toString(lValue);
		int length = isNegative ? value.length() - 1 : value.length();

		// fill leading zeros when value needs zero padding
		int digits = yearDigits + monthDigits;
		if (length < digits) {
			StringBuilder str = new StringBuilder(value);
			int start = 0;
			if (isNegative) {
				start = 1;
			}
			for (int i = 0; i < digits - length; i++) {
				str.insert(start, '0');
			}
			value = str.toString();
		}

		return convert(value, "number", program);
	}

	/**
	 * Converts a number to a year-month(4 or 6 digits) value, formatted as YYYYMM, i.e., as the
	 * YYYY and MM are right-aligned in 4 or 6 digits, 1 and 2 digits
	 * respectively. An exception is thrown if an error occurs during
	 * conversion.
	 * 
	 */
	public long convert(BigInteger lValue, Program program) throws JavartException {
		// Same padding as the long overload.
		boolean isNegative = (lValue.signum() == -1); 
		String val = lValue.toString();
		int length = isNegative ? val.length() - 1 : val.length();

		// fill leading zeros when value needs zero padding
		int digits = yearDigits + monthDigits;
		if (length < digits) {
			StringBuilder str = new StringBuilder(val);
			int start = 0;
			if (isNegative) {
				start = 1;
			}
			for (int i = 0; i < digits - length; i++) {
				str.insert(start, '0');
			}
			val = str.toString();
		}

		return convert(val, "number", program);
	}

	/** Return EGL type ID for this item. */
	@Override
	public byte getEglType() {
		return 20;
	}

	@Override
	public int getValueType() {
		return 23;
	}

	/** Get String representation of item's value. */
	@Override
	public String toConcatString(Program program) throws JavartException{
		return toConcatString(program, false /* not decimal format */);
	}

	/** Get non-digit delimited value as a string */
	private String toConcatString(Program program, boolean prependZeros) throws JavartException {
		// Build up string until done
		final String zeros = "00000000000000000000000000000000000000000000000000";

		// The layout is sign, value/12 as years, '-', then value%12 as months. With only a month
		// part, the whole count is printed with no modulo. For yyyy-mm, 149 gives "12-05", or
		// "0012-05" with prependZeros.
		StringBuilder str = new StringBuilder(yearDigits + monthDigits + 2);
		String val;
		long value = getValue(program);

		// Take care of negative value by appending the sign and using the
		// positive value.
		if (value < 0) {
			str.append('-');
			value = -value;
		}
		// put digits before nondigit delimiter if any
		boolean delimitYear2Month = yearDigits > 0 && monthDigits > 0;
		if (yearDigits > 0) {
			// Convert year portion, pad with zeros if required, and append
			long work = value / 12;
			val = Long.toString(work);
			if (prependZeros && val.length() < yearDigits) {
				str.append(zeros.substring(0, yearDigits - val.length()));
			}
			str.append(val);
		}
		// now any delimiter - must be '-'
		if (delimitYear2Month) {
			str.append('-');
		}
		// Convert month portion, pad with zeros if required, and append
		if (monthDigits > 0) {
			long work = value;
			if (delimitYear2Month) {
				work = value % 12;
			}
			val = Long.toString(work);
			// && binds tighter than ||, so months are always zero-padded when a year part precedes
			// them, and otherwise only with prependZeros.
			if (delimitYear2Month || prependZeros && val.length() < monthDigits) {
				str.append(zeros.substring(0, monthDigits - val.length()));
			}
			str.append(val);
		}

		// Done - return result
		return str.toString();
	}

	/**
	 * Converts the value of this object to a decimal formatted String
	 * 
	 * @return a String representing the data in decimal format
	 */
	public String toDecimalString(Program program) throws JavartException {
		String stripped = toConcatString(program, true);
		StringBuilder decString = new StringBuilder(stripped);
		// remove the hyphen
		if (yearDigits > 0 && monthDigits > 0) {
			int length = decString.length();
			for (int i = 1; i < length; i++) {
				if (decString.charAt(i) == '-') {
					decString.deleteCharAt(i);
					break;
				}
			}
		}
		return decString.toString();
	}

	/**
	 * Packs the value of this object into the storage.
	 * @param target
	 */
	@Override
	public void storeInBuffer(ByteStorage target) {
		// Store shadow instead, if present
		if (shadow == null) {
			storeInBuffer(target, months);
		} else {
			target.storeBytes(shadow, 0, sizeInBytes());
		}
	}

	/**
	 * The layout is one sign byte, then yearDigits and monthDigits digits written right to left;
	 * higher digits that do not fit are dropped. Digits are '0'+d for ASCII targets and 0xF0+d
	 * otherwise. For yyyy-mm, -149 gives the minus byte, 0012, 05, seven bytes in all.
	 */
	protected void storeInBuffer(ByteStorage target, long internalValue) {
		int pos = target.getPosition();
		int len = monthDigits + yearDigits + 1;
		target.ensureCapacity(pos + len);
		byte[] buf = target.getBytes();
		long workVal = internalValue;
		// Ascii or EBCDIC supported
		int digitBase = '0';
		if (!target.isAscii()) digitBase = 0xF0;
		// Handle the sign for the total
		if (workVal >= 0) {
			buf[pos] = target.getPlusByte();
		} else {
			buf[pos] = target.getMinusByte();
			workVal = -workVal;
		}
		// insert digits backwards
		if (yearDigits > 0) {
			long work = workVal / 12;
			int cursor = pos + yearDigits;
			for (int ii = 0; ii < yearDigits; ii++) {
				buf[cursor] = (byte) (work % 10 + digitBase);
				work /= 10;
				cursor--;
			}
		}
		if (monthDigits > 0) {
			long work = workVal;
			if (yearDigits != 0) {
				work = work % 12;
			}
			int cursor = pos + monthDigits + yearDigits;
			for (int i2 = 0; i2 < monthDigits; i2++) {
				buf[cursor] = (byte) (work % 10 + digitBase);
				work /= 10;
				cursor--;
			}
		}
		target.setPosition(pos + len);
	}

	@Override
	public void loadFromBuffer(ByteStorage source, Program program) {
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
		loadValue(source);
	}

	/**
	 * If the sign byte is neither plus nor minus, or any digit byte is not a digit, the whole
	 * field goes to shadow and months is left unchanged. shadow is cleared first so a good load
	 * drops an earlier one. Month digits above 11 are accepted and simply added.
	 */
	protected void loadValue(ByteStorage source) {
		shadow = null;
		source.ensureAvailable(sizeInBytes());
		int pos = source.getPosition();
		byte[] buf = source.getBytes();
		int digitBase = '0';
		if (!source.isAscii()) {
			// signed byte value of the EBCDIC digit zero
			digitBase = (byte) 0xF0;
		}
		boolean isNegative = false;
		if (buf[pos] == source.getMinusByte()) {
			isNegative = true;
		} else if (buf[pos] != source.getPlusByte()) {
			shadow = new byte[sizeInBytes()];
			source.loadBytes(shadow);
			return;
		}
		pos++;
		long work = 0;
		if (yearDigits > 0) {
			int end = pos + yearDigits;
			while (pos < end) {
				// Bytes are signed, so EBCDIC 0xF5 reads as -11, and -11 minus -16 gives 5. Any
				// non-digit byte falls outside 0-9.
				int i = buf[pos] - digitBase;
				if (i < 0 || i >= 10) {
					shadow = new byte[sizeInBytes()];
					source.loadBytes(shadow);
					return;
				}
				work = work * 10 + i;
				pos++;
			}
		}
		long monthWork = 0;
		if (monthDigits > 0) {
			int end = pos + monthDigits;
			while (pos < end) {
				int i = buf[pos] - digitBase;
				if (i < 0 || i >= 10) {
					shadow = new byte[sizeInBytes()];
					source.loadBytes(shadow);
					return;
				}
				monthWork = monthWork * 10 + i;
				pos++;
			}
		}
		months = work * 12 + monthWork;
		if (isNegative) {
			months = -months;
		}
		source.setPosition(pos);
	}

	@Override
	public int sizeInBytes() {
		return yearDigits + monthDigits + 1;
	}

    public int getMonthDigits() {
        return monthDigits;
    }

    public int getYearDigits() {
        return yearDigits;
    }

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		
		// Rebuild the signature after deserialization.
		this.signature = JavartUtil.signatureFromItem(this);
	}
}
