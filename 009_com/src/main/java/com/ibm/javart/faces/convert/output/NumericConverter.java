/*
 * Turns a numeric value into display text according to a NumericItemEdit. getFormattedValue picks
 * date or time rendering when the edit carries one of those patterns, and number rendering
 * otherwise. Number rendering builds a new ICU NumberFormat on each call and configures currency,
 * sign, fill character, grouping, scale and length in a fixed order before formatting. Zero values
 * get special handling in both paths. The only state shared across calls is DateTimeUtil.LOCK,
 * held while converting dates and times.
 */
package com.ibm.javart.faces.convert.output;

import com.ibm.egl.icu.math.BigDecimal;
import com.ibm.egl.icu.text.DecimalFormat;
import com.ibm.egl.icu.text.DecimalFormatSymbols;
import com.ibm.egl.icu.text.NumberFormat;
import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.IntValue;
import com.ibm.javart.faces.convert.ConverterUtilities;
import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import egl.ui.SignKind;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Eglx column converter
 * 
 */
public class NumericConverter implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * The date pattern is checked before the time pattern, so an edit that has both renders as a
	 * date.
	 */
	public String getFormattedValue(Number n, NumericItemEdit numericItemEdit) {
		if (numericItemEdit.getDateFormat() != null)
			return formatValueAsDateTime(n, numericItemEdit.getInternalDateFormat(), numericItemEdit.getDateFormat(),
					numericItemEdit);
		else if (numericItemEdit.getTimeFormat() != null)
			return formatValueAsDateTime(n, numericItemEdit.getInternalTimeFormat(), numericItemEdit.getTimeFormat(),
					numericItemEdit);
		else
			return formatValueAsNumber(n, numericItemEdit);
	}

	/**
	 * format is the internal pattern used to parse the value's digits, and format2 is the display
	 * pattern. A zero value renders as an empty string.
	 */
	private String formatValueAsDateTime(Number n, String format, String format2, NumericItemEdit numericItemEdit) {
		double d = n.doubleValue();
		if (d == 0) {
			return "";
		}
		// Pad with leading zeros or truncate from the left to the internal format's length
		StringBuilder timeString = new StringBuilder(n.toString());
		// For example, 930 with a six-character internal format becomes "000930", while an
		// eight-digit value against the same format loses its two leftmost digits.
		if (timeString.length() <= format.length()) {
			while (timeString.length() < format.length())
				timeString.insert(0, "0");
		} else {
			timeString.delete(0, timeString.length() - format.length());
		}
		try {
			String result;
			// Parsing and formatting run under DateTimeUtil.LOCK, so this conversion never
			// overlaps other code that holds the same lock.
			synchronized (DateTimeUtil.LOCK) {
				result = ConverterUtilities.convertDateTimeToString(
						ConverterUtilities.convertStringToDateTime(timeString.toString(), format), format2);
			}
			return result;
		} catch (ParseException e) {
			// If the digits do not parse against the internal pattern, the plain unpadded toString
			// of the value is shown instead.
			return n.toString();
		}
	}

	protected String formatValueAsNumber(Number value, NumericItemEdit numericItemEdit) {
		// The test uses doubleValue, so any zero value takes this branch. When isZeroFormat is
		// true, zero is formatted like any other number.
		if (value.doubleValue() == 0.0 && !numericItemEdit.isZeroFormat()) {
			return formatValueAsZeroEdit(numericItemEdit);
		} else {
			return doFormatValueAsNumber(value, numericItemEdit);
		}
	}

	private String formatValueAsZeroEdit(NumericItemEdit numericItemEdit) {
		char fillChar = numericItemEdit.getFillCharacter();
		// Zero becomes the fill character repeated getLength times, for example '*' with length 5
		// gives "*****". A NUL or blank fill, or a float type, gives an empty string instead,
		// while a '0' fill gives a run of zeros.
		if (fillChar != 0 && fillChar != ' ' && !isFloat(numericItemEdit.getType())) {
			int length = numericItemEdit.getLength();
			StringBuilder result = new StringBuilder(length);
			for (int i = 0; i < length; i++) {
				result.append(fillChar);
			}
			return result.toString();
		} else
			return "";
	}

	/**
	 * The currency symbol is overridden before the sign affixes are set, because
	 * configureSignForCurrency copies the symbol into those affixes. Formatting a BigDecimal built
	 * from value.toString() keeps the value's decimal digits rather than its binary double form.
	 */
	protected String doFormatValueAsNumber(Number value, NumericItemEdit numericItemEdit) {
		NumberFormat numberFormat;
		if (numericItemEdit.hasCurrency()) {
			numberFormat = NumberFormat.getCurrencyInstance(numericItemEdit.getLocale());
			configureCurrency(numericItemEdit, numberFormat);
			configureSignForCurrency(numericItemEdit, numberFormat);
		} else {
			// Scientific notation is considered only for non-currency float types. Currency values
			// always use the currency instance.
			if (isFloat(numericItemEdit.getType()) && useScientificNotation(value)) {
				// floats/smallfloats over 10 million or with more than 7 fraction digits
				numberFormat = NumberFormat.getScientificInstance(numericItemEdit.getLocale());
			} else
				numberFormat = NumberFormat.getInstance(numericItemEdit.getLocale());
			configureSign(numericItemEdit, numberFormat);
		}

		configureFillCharacter(numericItemEdit, numberFormat);

		configureNumericSeparator(numericItemEdit, numberFormat);

		configureScale(numericItemEdit, numberFormat);

		configureLength(numericItemEdit, numberFormat);

		return numberFormat.format(new BigDecimal(value.toString()));
	}

	/**
	 * Magnitudes above 9,999,999 return true, so 12345678.0 goes to scientific notation. The nine
	 * listed values from 0.0000001 to 0.0000009 return false without the scale check. Any other
	 * value returns true only if its decimal string has more than seven fraction digits, so
	 * 0.12345678 returns true and 1.5 returns false.
	 */
	private boolean useScientificNotation(Number value) {
		double test = value.doubleValue();
		if (test > 9999999 || test < -9999999)
			return true;
		else if (test < 0)
			test = -test;
		if (test == 0.0000001 || test == 0.0000002 || test == 0.0000003 || test == 0.0000004 || test == 0.0000005
				|| test == 0.0000006 || test == 0.0000007 || test == 0.0000008 || test == 0.0000009)
			return false;
		else if ((new BigDecimal(value.toString()).scale() > 7))
			return true;
		else
			return false;
	}

	private void configureFillCharacter(NumericItemEdit numericItemEdit, NumberFormat numberFormat) {
		if (!isFloat(numericItemEdit.getType())) {
			// The fill character is ignored for float/small float.
			char fillChar = numericItemEdit.getFillCharacter();
			// A '0' fill is left out here because configureLength handles it through minimum
			// integer digits. Other fill characters pad on the left to a total width of length, so
			// '*' with length 6 turns 42 into "****42" when the scale is zero.
			if (fillChar != 0 && fillChar != ' ' && fillChar != '0') {
				int length = numericItemEdit.getLength(); // might be
															// non-explicit
															// length for an
															// Edit on a Type.
				if (numericItemEdit.getType() == EglBeanItemType.BIN) {
					length = JavartUtil.getTrueBinLength(length, 0); // Note
																		// this
																		// scale
																		// is
																		// zero
																		// since
																		// we
																		// are
																		// going
																		// to
																		// pad
																		// the
																		// whole
																		// thing
								}

				// Padding is set only on a DecimalFormat. Other NumberFormat kinds are left
				// unpadded.
				if (numberFormat instanceof DecimalFormat) {
					DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
					decimalFormat.setPadCharacter(fillChar);
					decimalFormat.setFormatWidth(length);
					decimalFormat.setPadPosition(DecimalFormat.PAD_BEFORE_PREFIX);
				}
			}
		}
	}

	private boolean isFloat(EglBeanItemType type) {
		// Nullable variants count as floats too, so they share the same fill, scale and length
		// rules.
		return type == EglBeanItemType.FLOAT || type== EglBeanItemType.FLOAT_NULLABLE || type == EglBeanItemType.SMALLFLOAT || type== EglBeanItemType.SMALLFLOAT_NULLABLE;
				
	}

	private void configureCurrency(NumericItemEdit numericItemEdit, NumberFormat numberFormat) {
		// The locale's symbol is replaced only when the edit supplies one. The modified symbols
		// are set back on the format so the change takes effect.
		if (numericItemEdit.getCurrencySymbol() != null) {
			if (numberFormat instanceof DecimalFormat) {
				DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
				DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
				symbols.setCurrencySymbol(numericItemEdit.getCurrencySymbol());
				decimalFormat.setDecimalFormatSymbols(symbols);
			}
		}
	}

	private void configureLength(NumericItemEdit numericItemEdit, NumberFormat numberFormat) {

		EglBeanItemType type = numericItemEdit.getType();
		// Floats get unlimited integer digits, with at least one digit shown.
		if (isFloat(type)) {
			// Set to datatype extent for float and smallfloat
			numberFormat.setMinimumIntegerDigits(1);
			numberFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
		} else {

			int length = numericItemEdit.getLength(); // might be
														// non-explicit
														// length for an
														// Edit on a Type.
			int scale = numericItemEdit.getScale(); // might be explicit scale
			int maxDigits = 0;
			if (type == EglBeanItemType.BIN) {
				// For BIN fields, the maximum digit count comes from getTrueBinLength, while the
				// minimum still uses the declared length.
				maxDigits = JavartUtil.getTrueBinLength(length, scale) - scale;
			} else // non binary
			{
				maxDigits = length - scale;
			}

			int minDigits = length - scale;

			// With a '0' fill, length 7 and scale 2, the value 12.5 renders as "00012.50". Any
			// other fill keeps a single minimum integer digit.
			if (numericItemEdit.getFillCharacter() == '0')
				numberFormat.setMinimumIntegerDigits(minDigits);
			else
				numberFormat.setMinimumIntegerDigits(1);

			// An integer part longer than maxDigits is shown with only its low-order maxDigits
			// digits, following NumberFormat behavior.
			numberFormat.setMaximumIntegerDigits(maxDigits);
		}
	}

	private void configureScale(NumericItemEdit numericItemEdit, NumberFormat numberFormat) {
		if (isFloat(numericItemEdit.getType())) {
			numberFormat.setMinimumFractionDigits(1);
			numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		} else {
			// Non-float values always show exactly scale fraction digits, so scale 2 renders 3 as
			// "3.00" and rounds longer fractions.
			numberFormat.setMinimumFractionDigits(numericItemEdit.getScale());
			numberFormat.setMaximumFractionDigits(numericItemEdit.getScale());
		}
	}

	/**
	 * All four affixes are replaced, which discards the locale's own sign pattern. With the
	 * default sign both 5 and -5 render as "5", trailing gives "5+" and "5-", and parens gives
	 * "(5)".
	 */
	private void configureSign(NumericItemEdit numericItemEdit, NumberFormat numberFormat) {
		if (numberFormat instanceof DecimalFormat) {
			DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
			IntValue sign = numericItemEdit.getSign();
			if (sign == SignKind.leading) {
				decimalFormat.setNegativePrefix("-");
				decimalFormat.setNegativeSuffix("");
				decimalFormat.setPositivePrefix("");
				decimalFormat.setPositiveSuffix("");
			} else if (sign == SignKind.trailing) {
				decimalFormat.setPositivePrefix("");
				decimalFormat.setNegativePrefix("");
				decimalFormat.setPositiveSuffix("+");
				decimalFormat.setNegativeSuffix("-");
			} else if (sign == SignKind.parens) {
				decimalFormat.setNegativePrefix("(");
				decimalFormat.setNegativeSuffix(")");
				decimalFormat.setPositivePrefix("");
				decimalFormat.setPositiveSuffix("");
			} else { //default sign
				decimalFormat.setNegativePrefix("");
				decimalFormat.setNegativeSuffix("");
				decimalFormat.setPositivePrefix("");
				decimalFormat.setPositiveSuffix("");			
			}
		}
	}

	/**
	 * These affixes mirror configureSign but keep the currency symbol in the prefix. With a "$"
	 * symbol, leading gives "-$5", trailing gives "$5-", parens gives "($5)", and the default
	 * shows no sign, as in "$5".
	 */
	private void configureSignForCurrency(NumericItemEdit numericItemEdit, NumberFormat numberFormat) {
		if (numberFormat instanceof DecimalFormat) {
			DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
			DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
			IntValue sign = numericItemEdit.getSign();
			if (sign == SignKind.leading) 
			{
				decimalFormat.setNegativePrefix("-" + symbols.getCurrencySymbol());
				decimalFormat.setNegativeSuffix("");
				decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
				decimalFormat.setPositiveSuffix("");
			} else if (sign == SignKind.trailing) 
			{
				decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
				decimalFormat.setNegativePrefix(symbols.getCurrencySymbol());
				decimalFormat.setPositiveSuffix("+");
				decimalFormat.setNegativeSuffix("-");
			} else if (sign == SignKind.parens) 
			{
				decimalFormat.setNegativePrefix("(" + symbols.getCurrencySymbol());
				decimalFormat.setNegativeSuffix(")");
				decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
				decimalFormat.setPositiveSuffix("");								
			} 			
			else { //default sign
				decimalFormat.setNegativePrefix(symbols.getCurrencySymbol());
				decimalFormat.setNegativeSuffix("");
				decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
				decimalFormat.setPositiveSuffix("");				
			}
		}


	}

	private void configureNumericSeparator(NumericItemEdit numericItemEdit, NumberFormat numberFormat) {
		// Grouping is set on every call, so the locale default never decides whether separators
		// appear.
		if (numericItemEdit.hasNumericSeparator())
			numberFormat.setGroupingUsed(true);
		else
			numberFormat.setGroupingUsed(false);
	}

}
