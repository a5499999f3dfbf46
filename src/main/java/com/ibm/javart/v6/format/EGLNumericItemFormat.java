package com.ibm.javart.v6.format;

import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.BigNumberException;
import com.ibm.javart.v6.EditTable;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartFloat;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.SmallFloat;
import com.ibm.javart.v6.StringFormattingFunctions;
import com.ibm.javart.v6.server.EGLPageBeanException;
import com.ibm.javart.v6.server.VGUIRecordBean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Provides display and session data manipulation capabilities that are common to numeric fields.
 */
public class EGLNumericItemFormat extends EGLDataItemFormat {
	public static final int SIGN_NONE = 'N';
	public static final int SIGN_LEADING = 'L';
	public static final int SIGN_TRAILING = 'T';
	public static final int SIGN_PARENS = 'P';
	DecimalFormat _outFormatter = null;
	int _groupingSize = 0;
	DecimalFormat _inFormatter = null;
	String _inCurrencySymbol = null;
	boolean _bCurrency = false;
	boolean _bPercent = false;
	boolean _bSeparator = false;
	boolean _bZeroEdit = false;
	int _signEdit = SIGN_NONE;
	String _numericformat = null;

	public EGLNumericItemFormat(JavartDataItem editItem) {
		super(editItem);
	}
	/**
	 * Constructs a numeric format for the specified field and locale.
	 */
	public EGLNumericItemFormat(JavartDataItem editItem, Locale loc) {
		super(editItem, loc);
		// Make the default currency symbol the run unit's localized symbol
		_inCurrencySymbol = editItem.getApp().getRunUnit().getLocalizedText().getCurrencySymbol();
	}

	protected String formatData(int index)
		throws JavartException, EGLPageBeanException {
		if (isWeb()) {
			if (getItem().getLength() > 18) {
				return formatDataForGreaterThan18(index);
			} else {
				return formatDataForWebNew(index);
			}
		} else {
			return formatData(index, getItem().getLength());
		}
	}

	protected String formatData(int index, int length)
		throws JavartException, EGLPageBeanException {
		if (isWeb()) {
			return formatDataForWebNew(index);
		} else {
			return formatDataConstrained(index, length);
		}
	}

	/**
	 * Shrinks the formatted value to maxlength for non-web output. It gives up attributes in this
	 * order: separators, currency, the sign of a non-negative value, then leading zeros. If it
	 * still does not fit, it fills with '#'. The separator, currency and sign settings are always
	 * restored before returning.
	 */
	private String formatDataConstrained(int index, int maxlength)
		throws JavartException, EGLPageBeanException {
		String ret = formatDataUnconstrained(index, maxlength);
		// With an explicit date, time or numeric format, nothing is dropped: the result either
		// fits or becomes all '#'.
		if (getDateFormat() != null || getTimeFormat() != null || getNumericFormat() != null){
			if (maxlength > 0 && ret.length() > maxlength) {
				// Too long for the field: fill it with '#'
				ret = "";
				for (int ii = 0; ii < maxlength; ii++) {
					ret = ret + "#";
				}
			}
			return ret;
		} else if(maxlength<=0 || ret.length() <= maxlength){
			return ret;
		}

		// Now for the worst case scenario
		boolean wasSeparator = getSeparator();
		boolean wasCurrency = getCurrency();
		int wasSign = getSignEdit();

		NumericItem item = (NumericItem) getItem();
		BigNumber value = item.toVGJBigNumber(index);
		int signv = value.compareTo(NumericItem.BIG_NUMBER_ZERO);
		
		boolean hasDecimal = (item.getDecimals(index) > 0);

		if (isWeb()){
			return ret;
		}
		// Each pass turns off one attribute and reformats. The final branch always breaks, so the
		// loop ends after at most four passes.
		while (ret.length() > maxlength) {
			// remove characters until the string fits.

			// 1) drop the separators, then the currency symbol
			int excess = ret.length() - maxlength;
			if (getSeparator()) {
				setSeparator(false);
			} else if (getCurrency()) {
				setCurrency(false);
			}

			// 2) drop the sign of a non-negative number
			else if (getSignEdit() != SIGN_NONE && signv >= 0) {
				setSignEdit(SIGN_NONE);
			} // 3) strip leading zeroes, keeping any negative sign

			else {
				boolean leadingfirst = (getJustify() == 'R');
				boolean trailingfirst = !leadingfirst;
				boolean leadingdone = false;
				boolean trailingdone = !hasDecimal;
				
				String prefix = "";
				String suffix = "";

				// The negative sign is taken off using wasSign, the original setting. That branch
				// is only reached for negative values, where the sign edit was kept. The sign is
				// put back around the stripped digits afterwards.
				if (signv < 0) {
					// Remove the sign
					if (wasSign == SIGN_LEADING) {
						prefix = "-";
						ret = ret.substring(1);
					} else if (wasSign == SIGN_TRAILING) {
						suffix = "-";
						ret = ret.substring(0, ret.length() - 1);
					} else if (wasSign == SIGN_PARENS) {
						prefix = "(";
						suffix = ")";
						ret = ret.substring(1, ret.length() - 1);
					}
				}

				// Runs at most twice. The leading pass strips zeros; the trailing pass only marks
				// itself done, so the decimal zeros are never removed.
				while (!leadingdone || !trailingdone) {
					if (!leadingdone && (leadingfirst || !trailingfirst || trailingdone)) {
						
						// Strip leading zeroes
						leadingdone = true;
						while (excess>0 && ret.charAt(0) == '0'){
							ret = ret.substring(1);
							excess--;
						}
					
					} else if (!trailingdone && (trailingfirst || !leadingfirst || leadingdone)) {
						// decimal zeroes are kept
						trailingdone = true;
					}
				}
				// Replace the sign
				setSeparator(wasSeparator);
				setCurrency(wasCurrency);
				setSignEdit(wasSign);
				ret = prefix + ret + suffix;

				// Float items fall back to their own string form before the '#' fill, in case that
				// form fits.
				if (ret.length()>maxlength && getItem() instanceof JavartFloat || 
					ret.length()>maxlength && getItem() instanceof SmallFloat){
					// fall back to the item's own string form
					ret = getItem().toString(index);
				}

				if (ret.length() > maxlength) {
					// nothing else to remove
					ret = "";
					for (int ii = 0; ii < maxlength; ii++) {
						// Fill the field with '#' to mark the overflow
						ret = ret + "#";
					}
				}
				break;
			}
			// Reformat with the reduced attributes
			ret = formatDataUnconstrained(index, maxlength);
		}

		// Reset the attributes
		setSeparator(wasSeparator);
		setCurrency(wasCurrency);
		setSignEdit(wasSign);
		return ret;
	}
	
	/**
	 * For the web, the target width is computed from the item's length plus the characters the
	 * edits add, and that width is passed on as the padding target. For example, length 7 with 2
	 * decimals, separators on and currency "$" gives left = 5, one separator, +1 for the point and
	 * +1 for the symbol: 7 + 1 + 1 + 1 = 10.
	 */
	protected String formatDataForWebNew(int index) throws JavartException, EGLPageBeanException {
		NumericItem item = (NumericItem) getItem();
		BigNumber value = item.toVGJBigNumber(index);
		int signv = value.compareTo(NumericItem.BIG_NUMBER_ZERO);

		int displayLength = item.getLength();
		
		if (_bCurrency) {
			String cs = getCurrencySymbol();
			displayLength += cs.length();
		}
		if (_signEdit != SIGN_NONE) {
			if (_signEdit == SIGN_PARENS) {
				if (signv < 0) {
					displayLength += 2;
				}
			} else if (_signEdit == SIGN_LEADING) {
				if (signv < 0) {
					displayLength += 1;
				}
			} else if (_signEdit == SIGN_TRAILING) {
				// A trailing sign is always shown ('+' or '-'), so it always takes one character.
				// Leading and parenthesised signs only take space when the value is negative.
				displayLength += 1;
			}
		}

		// Now for the separator characters
		if (_bSeparator){
			// Number of separators needed for `left` whole digits: (left-1)/3 when left > 0. For
			// example, 6 digits gives 1 separator and 7 digits gives 2.
			int left = item.getPrecision()-item.getDecimals();
			int rm = left % 3;
			int qo = left / 3;
			if (qo>0 && rm==0)qo--;
			displayLength+= qo;
		}
		if (item.getDecimals()>0){
			displayLength += 1; // for the decimal point
		}

		return formatDataUnconstrained(index, displayLength);
	}

	protected String formatDataForWeb(int index)
		throws JavartException, EGLPageBeanException {

		BigNumber whole = null;
		BigNumber fraction = null;
		String leftPart = "";

		NumericItem item = (NumericItem) getItem();
		BigNumber value = item.toVGJBigNumber(index);
		int signv = value.compareTo(NumericItem.BIG_NUMBER_ZERO);

		// If the number is zero and zero edit is off, don't bother making the 
		// format string
		char fillchar = getFillCharacter(index);
		// A zero value prints as empty unless zero edit is on or a visible fill character is set.
		if (signv == 0 && !getZeroEdit() && (fillchar == '\0' || fillchar == ' ')) {
			return "";
		}

		DecimalFormat formatter = getOutputFormatter();

		// Get the whole part of value
		try {
			whole = new BigNumber(value.bigIntegerValue());
			fraction = value.subtract(whole);
		} catch (BigNumberException b) {
		}

		// Do the format string, if we are non-zero edit or the value has a
		// a whole part.
		if (getZeroEdit() || whole != null) {
			StringBuffer formatString = new StringBuffer(30);
			char fill = (fillchar == '0' ? '0' : '#');
			// do the total size first (some need ## for the separator)
			int sigRoom = item.getPrecision() - item.getDecimals(index);
			int sepchars = _groupingSize - 1;// to set the first separator
			for (int i = 0; i < sigRoom; i++, sepchars--) {
				formatString.append(fill);
				if (sepchars == 0) {
					formatString.append(',');
					sepchars = _groupingSize;
				}
			}

			// If using the currency symbol, add a placeholder for it now.
			if (getCurrency()) {
				// The placeholder's length matches the currency symbol's. After formatting, the
				// first run of 'x' is replaced with the real symbol.
				formatString.append("xxxxx".substring(
						0, getCurrencySymbol().length()));
			}

			// Reverse the string
			formatString.reverse();

			// Ensure we have at least one character in the format string
			if (formatString.length() == 0) {
				formatString.append(fill);
			}

			// Apply the format string to the decimal formatter
			formatter.applyPattern(formatString.toString());

			// if the separator is not being used, ignore grouping
			if (!getSeparator()) {
				formatter.setGroupingUsed(false);
			}

			// If using trailing edit, 
			if (getSignEdit() == SIGN_TRAILING && item.getDecimals(index)==0) {
				// Set the grammar position so the trailing sign appears
				formatter.setNegativeSuffix("-");
				formatter.setPositiveSuffix("+");
				formatter.setNegativePrefix(formatter.getPositivePrefix());
			} else if (getSignEdit() == SIGN_TRAILING ||
				getSignEdit() == SIGN_NONE) {
				// Since we are dealing with the sign ourselves, set the whole
				// part's value to abs
				whole = whole.abs();
			}

			// Append the whole value to the left part.
			leftPart = formatter.format(whole.bigIntegerValue());

			// A negative value with a zero whole part formats as "0", so the leading '-' is added
			// by hand.
			if (getSignEdit() == SIGN_LEADING
				&& signv == -1
				&& 0L == whole.longValue()) {
				// The number must be non-zero, but the whole part is zero.
				// So we must add another negative sign to make sure it appears.

				leftPart = "-" + leftPart;
			}

		}

		// Append the fraction to the result
		String rightPart = "";
		if (item.getDecimals(index) != 0) {
			rightPart = fraction.toString();
			if(rightPart.indexOf("-") != -1) {
				// When there is no left part, the fraction's own '-' is the only sign, so it is
				// kept in front of the separator.
				if((leftPart.indexOf("-") == -1) && leftPart.equals("")){
					rightPart = "-" + formatter.getDecimalFormatSymbols().getDecimalSeparator() + rightPart.substring(rightPart.indexOf('.') + 1);					
				}
				else {
					rightPart = formatter.getDecimalFormatSymbols().getDecimalSeparator() + rightPart.substring(rightPart.indexOf('.') + 1);
				}
			}
			else {
				rightPart = formatter.getDecimalFormatSymbols().getDecimalSeparator() + rightPart.substring(rightPart.indexOf('.') + 1);	
			}
			// The fraction text includes the separator, hence the +1. For example, 3 decimals and
			// ".5" need 2 zeros.
			int zerosNeeded =
				item.getDecimals(index) - rightPart.length() + 1;
			if (zerosNeeded > 0) {
				String threeZero = "000000000000000000";
				rightPart = rightPart + threeZero.substring(0, zerosNeeded);
			}
			// Add in the trailing sign, if needed
			if (getSignEdit() == SIGN_TRAILING) {
				if (signv == -1) {
					rightPart = rightPart + "-";
				} else {
					rightPart = rightPart + "+";
				}
			}
		}

		String result = leftPart + rightPart;
		// Replace the currency symbol placeholder with the real one.
		if (getCurrency()) {
			String placeholder =
				"xxxxx".substring(
					0,
					getCurrencySymbol().length());
			int indx = result.indexOf(placeholder);
			if (indx != -1) {
				result =
					result.substring(0, indx)
						+ getCurrencySymbol()
						+ result.substring(indx + placeholder.length());
			}
		}

		if (getDateFormat() != null || getTimeFormat() != null) {
			return formatDateTime(result);
		} else {
			return result;
		}
	}

	/**
	 * Formats into exactly `length` characters where it can: fill, sign, currency, whole digits,
	 * fraction and trailing sign. The whole part gets whatever room is left after the other parts.
	 */
	private String formatDataToLength(int index, int length)
		throws JavartException, EGLPageBeanException {

		BigNumber whole = null;
		BigNumber fraction = null;
		String leadingFillPart = "";
		String leadingSignPart = "";
		String leadingParensPart = "";
		String currencyPart = "";
		String leftPart = "";
		String rightPart = "";
		String trailingSignPart = "";
		String trailingParensPart = "";

		NumericItem item = (NumericItem) getItem();
		BigNumber value = item.toVGJBigNumber(index);
		if (getNumericFormat() != null){
			return StringFormattingFunctions.formatNum(item.getApp(), value, getNumericFormat());
		}
		int signv = value.compareTo(NumericItem.BIG_NUMBER_ZERO);
		char fillchar = getFillCharacter(index);

		// If the number is zero, don't bother making the 
		// format string
		if (signv == 0 && !getZeroEdit()) {
			StringBuffer retbuf = new StringBuffer();
			if (fillchar != '\0') {
				while (retbuf.length() < length) {
					retbuf.append(fillchar);
				}
			}
			return retbuf.toString();
		}

		DecimalFormat formatter = getOutputFormatter();

		// Get the whole/fraction part of value
		try {
			whole = new BigNumber(value.bigIntegerValue());
			fraction = value.subtract(whole);
			whole = whole.abs();
			fraction = fraction.abs();
		} catch (BigNumberException b) {
		}

		// So how many characters do we have left?
		int lhslength = length;

		if (getCurrency()) {
			currencyPart = getCurrencySymbol();
			lhslength -= currencyPart.length();
		}

		// If using trailing edit, 
		if (getSignEdit() == SIGN_TRAILING) {
			trailingSignPart = (signv < 0 ? "-" : "+");
			lhslength -= 1;
		} else if (signv < 0 && getSignEdit() == SIGN_LEADING) {
			leadingSignPart = "-";
			lhslength -= 1;
		} else if (signv < 0 && getSignEdit() == SIGN_PARENS) {
			leadingParensPart = "(";
			trailingParensPart = ")";
			lhslength -= 2;
		}

		// Figure out the size for the right hand side.
		int rhsDigits = item.getDecimals(index);
		if (rhsDigits > 0) {
			lhslength -= rhsDigits + 1;
		}
		
		// Count the number of significant digits for the number.
		int sigLHSdigits = 0;
		BigInteger lhsval = whole.bigIntegerValue();
		while(lhsval.compareTo(new BigInteger("0"))>0){
			sigLHSdigits++;
			lhsval = lhsval.divide(new BigInteger("10"));
		}
		if (sigLHSdigits<1 && getZeroEdit()){
			sigLHSdigits=1;
		}
		
		if (sigLHSdigits>lhslength){
			lhslength = sigLHSdigits;
		}
		
		// Do the format string for the left hand side, if we are non-zero edit 
		// or the value has a a whole part.
		if (getZeroEdit() || (0 != whole.compareTo(0L) && lhslength>0)) {
			StringBuffer formatString = new StringBuffer(30);
			// Separator or '\0' fill characters are treated as blank padding. Any other fill
			// character is kept.
			char fill = ( (fillchar == '\0' || fillchar=='.' || fillchar==',' || fillchar==' ') ? ' ' : fillchar);
			int digitsused = 0;
			boolean separatorson = getSeparator();

			// The loop emits at least sigLHSdigits '0' pattern digits, plus separators every
			// _groupingSize positions. Positions past the digits become leading fill unless the
			// fill is '0', in which case they stay as pattern digits.
			for (int ii = 0; digitsused < sigLHSdigits || ii<lhslength; ii++) {
				
				// Work out if we need a separator, ie. after every full group of digits
				int digitsingroup = ii % (_groupingSize+1);
				if (separatorson && ii>0 && digitsingroup==_groupingSize) {
					formatString.append(',');
				} else if (digitsused >= sigLHSdigits && fill!='0'){
					// Out of actual digits, now its just a matter of the padding.
					separatorson = false; // no more separators - just padding left...
					leadingFillPart = leadingFillPart + fill;
					lhslength--;
					continue;
				} else {
					// Insert the regular 0 digit
					formatString.append('0');
					digitsused++;
				}
			}
			
			// Deal with the separator - we allow only one leading separator.
			formatString.reverse();
			// The reversed pattern can start with ','. With zero fill it becomes a digit;
			// otherwise it is dropped and one fill character takes its place.
			if (formatString.charAt(0) == ',') {
				if (fill=='0'){
					formatString.setCharAt(0, fill);
				} else {
					formatString.deleteCharAt(0);
					leadingFillPart = leadingFillPart + fill;
					lhslength--;
				}
			}

			// Apply the format string to the decimal formatter
			formatter.applyPattern(formatString.toString());
			// if the separator is not being used, ignore grouping
			if (!getSeparator()) {
				formatter.setGroupingUsed(false);
			}

			leftPart = formatter.format(whole.bigIntegerValue());

			if (!isWeb() && leftPart.length() < lhslength) {
				while (leftPart.length() < lhslength){
					if (fill == '0'){
						leftPart = "" + fill + leftPart; // fill the extra with zeros
					} else {
						// with spaces this just means reducing the fill. 
						leadingFillPart = leadingFillPart + fill;
						lhslength--;
					}
				}
			}
			if (!isWeb() && leftPart.length() >= lhslength) {
				// We have an allocated value - check it's not overflowing
				StringBuffer lhsbuf = new StringBuffer(leftPart);
				// When the whole part is too wide, leading fill goes first, then leading
				// non-digits and zeros. It stops at the first significant digit, so an overflow is
				// left longer rather than truncated.
				while (lhsbuf.length()>lhslength){
					// We've got an over-allocated number - get rid of non-significant characters
					
					int shortamt = lhsbuf.length()-lhslength;
					if (leadingFillPart.length() > 0){
						if (leadingFillPart.length() > shortamt){
							leadingFillPart = leadingFillPart.substring(shortamt);
						} else {
							leadingFillPart = "";
						}
					} else if (!Character.isDigit(lhsbuf.charAt(0)) || lhsbuf.charAt(0)=='0') {
						lhsbuf.deleteCharAt(0);
					} else {
						// Out of ideas...
						break;
					}
				}
				char lchar = lhsbuf.charAt(0);
				if ( lchar != fill && !Character.isDigit(lchar)){
					lhsbuf.setCharAt(0, fill);
				}
				leftPart = lhsbuf.toString();
			}

		}

		// Append the fraction to the result, if present
		if (item.getDecimals(index) != 0) {
			char decsep = formatter.getDecimalFormatSymbols().getDecimalSeparator();
			// One extra character to compensate for decimal point
			rightPart = fraction.toString();
			rightPart = decsep + rightPart.substring(rightPart.indexOf('.') + 1);
			int zerosNeeded = item.getDecimals(index) - rightPart.length() + 1;
			if (zerosNeeded > 0) {
				String threeZero = "000000000000000000";
				rightPart = rightPart + threeZero.substring(0, zerosNeeded);
			}
		}

		String result = leadingFillPart + leadingSignPart + leadingParensPart + currencyPart
			+ leftPart
			+ rightPart
			+ trailingSignPart + trailingParensPart;

		if (getDateFormat() != null || getTimeFormat() != null) {
			return formatDateTime(result, length);
		} else {
			return result;
		}
	}

	/** 
	 * Gets the attributeValue for currency
	 * @return boolean attributeValue
	 */
	public boolean getCurrency() {
		return _bCurrency;
	}

	/**
	 * Gets currency symbol used by the display format.
	 * @return String
	 */
	public String getCurrencySymbol() {
		// The locale's currency symbol is derived by formatting 0 with the pattern "¤0" and
		// cutting off the trailing "0". It is computed once and cached; the constructor with a
		// locale sets it in advance.
		if (_inCurrencySymbol == null) {
			DecimalFormat formatter = new DecimalFormat();
			formatter.setDecimalFormatSymbols(
				new DecimalFormatSymbols(getLocale()));
			formatter.applyPattern("\u00A40");
			String temp = formatter.format(0L);
			_inCurrencySymbol = temp.substring(0, temp.length() - 1);
		}
		return _inCurrencySymbol;
	}

	/**
	 * Built once and cached. Later changes to separator or sign settings do not affect a parser
	 * that has already been built.
	 */
	private DecimalFormat getInputFormatter() {
		if (_inFormatter == null) {
			_inFormatter = new DecimalFormat();
			_inFormatter.setDecimalFormatSymbols(
				new DecimalFormatSymbols(getLocale()));
			// Items without decimals that are not floats parse only the integer part
			if (0 == ((NumericItem) getItem()).getDecimals()
				&& !(getItem() instanceof JavartFloat)
				&& !(getItem() instanceof SmallFloat)){
				_inFormatter.setParseIntegerOnly(true);
			} else {
				_inFormatter.setParseIntegerOnly(false);
			}
			_inFormatter.applyPattern("#0");

			// if the separator is not being used, ignore grouping
			if (!getSeparator()) {
				_inFormatter.setGroupingUsed(false);
			} else {
				_inFormatter.setGroupingUsed(true);
			}
			// If using trailing edit, 
			if (SIGN_TRAILING == getSignEdit()) {
				_inFormatter.setNegativeSuffix("-");
				_inFormatter.setPositiveSuffix("+");
				_inFormatter.setNegativePrefix(_inFormatter.getPositivePrefix());
			} else if (SIGN_PARENS == getSignEdit()) {
				_inFormatter.setNegativeSuffix(")");
				_inFormatter.setNegativePrefix("(");
			} else if (SIGN_LEADING == getSignEdit()) {
				_inFormatter.setNegativePrefix("-" + _inFormatter.getPositivePrefix());
			}

		}
		return _inFormatter;
	}

	private DecimalFormat getOutputFormatter() {
		if (_outFormatter == null) {
			_outFormatter = new DecimalFormat();
			// The grouping size is read from a default DecimalFormat before any pattern is
			// applied. _groupingSize stays 0 until this first call.
			_groupingSize = _outFormatter.getGroupingSize();
			_outFormatter.setDecimalFormatSymbols(
				new DecimalFormatSymbols(getLocale()));
		}
		return _outFormatter;

	}

	public String getValidValuesMessage() {
		return _validValuesMessage;
	}
	public String getValidValuesMessageKey() {
		return _validValuesMessageKey;
	}

	/** 
	 * Gets the attributeValue for separator
	 * @return boolean attributeValue
	 */
	public boolean getSeparator() {
		return _bSeparator;
	}
	/** 
	 * Gets the attributeValue for signEdit
	 * @return int attributeValue
	 */
	public int getSignEdit() {
		return _signEdit;
	}
	/** 
	 * Gets the attributeValue for zeroEdit
	 * @return boolean attributeValue
	 */
	public boolean getZeroEdit() {
		return _bZeroEdit;
	}

	/**
	 * Any failure, including an unparsable value, counts as not selected.
	 */
	public boolean isBooleanSelected(int index) {
		try {
			if (((NumericItem) getItem()).compareTo(
				index,
				JavartUtil.toVGJBigNumber(
					on())) == 0) {
				return true;
			}
		} catch (Throwable th) { /* return false, below */
		}
		return false;
	}

	/**
	 * Strips one '-' and one '+' so the modulus check sees only digits.
	 */
	boolean modulusCheck(String input, int index)
		throws EGLInvalidInputException, JavartException {
		String temp = input.trim();
		int indx = temp.indexOf('-');
		if (-1 != indx) {
			temp = temp.substring(0, indx) + temp.substring(indx + 1);
		}
		indx = temp.indexOf('+');
		if (-1 != indx) {
			temp = temp.substring(0, indx) + temp.substring(indx + 1);
		}
		super.modulusCheck(temp, index);
		return true;
	}

	protected String off() {
		return "0";
	}

	protected String on() {
		return "1";
	}

	/**
	 * Use format attributes to test and possibly modify specified input for a specific occurrence of a field.
	 * @param index indicates which occurrence of an array is currently being processed.
	 * @return String modified by any edits in effect
	 * @exception EGLInvalidInputException is thrown if the input fails one of the edits.
	 * @exception JavartException is thrown if the item cannot be processed.
	 */
	String performEdits(int index)
		throws EGLInvalidInputException, JavartException {
		// Web items longer than 18 lose their grouping separators before parsing.
		String input = "";
		// need to consume separator characters on a per delimiter basis for numbers > 18 characters in size. 
		if (isWeb()){
			int len = 0;
			len = getItem().getLength();
			
			if (len > 18){ 
				input = removeSeparator(getInputString(index).trim());
			} else {
				input = getInputString(index).trim();
			}
		} else {
			input = getInputString(index).trim();
		}
		if (input == null) {
			input = new String();
		}
		if (getDateFormat() != null || getTimeFormat() != null) {
			return validateDateTime(index, input);
		}
		BigNumber num = JavartUtil.toVGJBigNumber(0L);
		BigNumber ZERO = JavartUtil.toVGJBigNumber(0L);
		BigNumber ONE = JavartUtil.toVGJBigNumber(1L);
		if (0 != input.trim().length()) {
			if (getNumericFormat() != null){
				// Uses the decimal separator of the field's locale. Every non-digit other than
				// that separator, '-' and '(' is discarded.
				DecimalFormatSymbols decimalFormatSymbols =new DecimalFormatSymbols(getLocale());
				
				// Remove all formatting
				boolean isNegativeNumber = false;
				boolean isLeadingZeros = true;
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < input.length(); i++) {
					if(Character.isDigit(input.charAt(i))){	
						if(input.charAt(i) != '0') {
							isLeadingZeros = false;
							buf.append(input.charAt(i));						
						}
						else if(!isLeadingZeros) {
							buf.append(input.charAt(i));
						}
					} else if(input.charAt(i) == decimalFormatSymbols.getDecimalSeparator()){
						isLeadingZeros = false;
						buf.append('.');
					}else if(input.charAt(i) == '-' || input.charAt(i) == '(') {
						isNegativeNumber = true;
					}
				}
				
				if(buf.length() == 0) {
					buf.append('0');
				}
				
				// Add the negative sign to the string to parse to BigNumber object and remove the (). 
				if(isNegativeNumber) {
					input='-'+ buf.toString(); 
				} else {
					input = buf.toString();
				}
				
				try {			
					num = new BigNumber(input);
					} catch (BigNumberException bne) {
						// Fall through and throw an error
						
						// produce an errorMessage
						if (getDataTypeMessage() != null) {
							// get customized error message
							throw new EGLInvalidInputException(getDataTypeMessage());
										}	
						// check key
						String msgkey = getDataTypeMessageKey();
									
						if (msgkey == null) {
							// get default insertion message
							msgkey = "VGJ0502E";
							Object inserts[] = {};
							throw new EGLInvalidInputException(
								getItem(),
								msgkey,
								inserts);
						} else { 
							// get message based on key
							if (isVG()) {
								// get VisualAge message
								VGUIRecordBean vb = (VGUIRecordBean)getVgBean();
								throw
									new EGLInvalidInputException(
										vb.getUserMessage(msgkey, null));
							}
							throw new EGLInvalidInputException(
								getValidationErrorMessage(msgkey));
						}
					}
			} else {
				DecimalFormat formatter = getInputFormatter();

				// *****************************************
				// Parse the input value based on any literals
				// *****************************************

				if (getCurrency()) {
					int indx = input.indexOf(getCurrencySymbol());
					if (-1 != indx) {
						input = input.substring(0, indx)+input.substring(indx+getCurrencySymbol().length());
					}
				}
				
				try {
					ParsePosition pp = new ParsePosition(0);
					boolean hasPlus = false;
					// With a leading sign edit, drop the first character when a plus
					// sign is present before parsing; the plus is restored afterwards.
					if ((getSignEdit() == SIGN_LEADING)
						& (input.indexOf("+") != -1)) {
						input = input.substring(1);
						hasPlus = true;
					} 
					// A trailing-sign parser requires a suffix, so unsigned input gets "+"
					// appended before parsing.
					if ((getSignEdit() == SIGN_TRAILING)
						& (input.indexOf("+") == -1)
						& (input.indexOf("-") == -1)) {
						input += "+";
					} 
					Number val = formatter.parse(input, pp);
					// Any characters left unparsed reject the whole input.
					if (pp.getIndex() != input.length()) {
						throw new ParseException(input, pp.getIndex());
					} else if (hasPlus) {
						input = "+" + input;
						hasPlus = false;
					}
					if (null == val) {
						throw new ParseException(input, pp.getIndex());
					}
					try {
						
						// Non-Long results, such as decimals or large values, are rebuilt from the
						// text so that precision is not lost through a double.
						if (val instanceof Long){
							num = new BigNumber(val.longValue());
						} else {
							String sVal = null;
							// The trailing sign is moved to the front and parentheses become '-',
							// giving BigNumber a plain signed number.
							if (!(SIGN_TRAILING == getSignEdit()) || "+-".indexOf(input.charAt(input.length()-1))<0 ){
								if (!(SIGN_PARENS == getSignEdit()) || input.charAt(0)!='('){
									sVal = input;
								} else {
									sVal = "-"+input.substring(1, input.length()-1);
								}
							} else {
								sVal = input.charAt(input.length()-1) + input.substring(0,input.length()-1);
							}
							if (getSeparator()){
								char sep = formatter.getDecimalFormatSymbols().getGroupingSeparator();
								int i=sVal.indexOf(sep);
								while (i!=-1){
									sVal = sVal.substring(0,i) + sVal.substring(i+1);
									i=sVal.indexOf(sep);
								}
							}
							sVal = sVal.replace(formatter.getDecimalFormatSymbols().getDecimalSeparator(), '.');
							num = new BigNumber(sVal);
						}
					} catch (BigNumberException bne) {
						// Fall through and throw an error
						
						// produce an errorMessage
						if (getDataTypeMessage() != null) {
							// get customized error message
							throw new EGLInvalidInputException(getDataTypeMessage());
										}	
						// check key
						String msgkey = getDataTypeMessageKey();
									
						if (msgkey == null) {
							// get default insertion message
							msgkey = "VGJ0502E";
							Object inserts[] = {};
							throw new EGLInvalidInputException(
								getItem(),
								msgkey,
								inserts);
						} else { 
							// get message based on key
							if (isVG()) {
								// get VisualAge message
								VGUIRecordBean vb = (VGUIRecordBean)getVgBean();
								throw
									new EGLInvalidInputException(
										vb.getUserMessage(msgkey, null));
							}
							throw new EGLInvalidInputException(
								getValidationErrorMessage(msgkey));
						}
					}

				} catch (ParseException pe) {
					// Fall through and throw an error
					
					// produce an errorMessage
					if (getDataTypeMessage() != null) {
						// get customized error message
						throw new EGLInvalidInputException(getDataTypeMessage());
									}	
					// check key
					String msgkey = getDataTypeMessageKey();
								
					if (msgkey == null) {
						// get default insertion message
						msgkey = "VGJ0502E";
						Object inserts[] =
							{
								getItem().getName()
									+ "["
									+ String.valueOf(index + 1)
									+ "]" };
						throw new EGLInvalidInputException(
							getItem(),
							msgkey,
							inserts);
					} else { 
						// get message based on key
						if (isVG()) {
							// get VisualAge message
							VGUIRecordBean vb = (VGUIRecordBean)getVgBean();
							throw
								new EGLInvalidInputException(
									vb.getUserMessage(msgkey, null));
						}
						throw new EGLInvalidInputException(
							getValidationErrorMessage(msgkey));
					}
				}
			}
			// Check the number of significant digits
			sigDigitCheck(num, index);
		} // Input string is not empty

		// ***************************************************************************
		// Check that a Boolean field has a value of 1 or 0
		// ***************************************************************************
		if (isBooleanField()) {
			if (!num.equals(ZERO) && !num.equals(ONE)) {
				Object inserts[] = {
				};
				throw new EGLInvalidInputException(
					getItem(),
					"VGJ0510E",
					inserts);
			}
		}

		// An empty input leaves num at zero, so for a required field zero counts the same as
		// empty.
		if (isInputRequired() && num.equals(ZERO)) {

			if (getInputRequiredMessage() != null) {
				// get customized error message
				throw new EGLInvalidInputException(getInputRequiredMessage());
			}
			String msgkey = getInputRequiredMessageKey();
			if (msgkey == null) {
				// set to the default entry empty message 
				msgkey = "VGJ0500E";
				Object inserts[] = {
				};
				throw new EGLInvalidInputException(
					getItem(),
					msgkey,
					inserts);
			}
			if (isVG()) {
				VGUIRecordBean vb = (VGUIRecordBean)getVgBean();
				throw
					new EGLInvalidInputException(
						vb.getUserMessage(msgkey, null));
			} else
				// find error message for key
				throw
					new EGLInvalidInputException(
						getValidationErrorMessage(msgkey));
		}
		// ***************************************************************************
		// Check the minimum input length
		// ***************************************************************************
		if ((0 != getMinInput()) && (input.trim().length() < getMinInput())) {
			if (getMinimumInputMessage() != null) {
				// minimum input message specified. 
				throw new EGLInvalidInputException(getMinimumInputMessage());
			}
			String msgkey = getMinimumInputMessageKey();
			if (msgkey == null) {
				// set to the default minimum input message
				msgkey = "VGJ0505E";
				Object inserts[] = {
				};
				throw new EGLInvalidInputException(
					getItem(),
					msgkey,
					inserts);
			}
			if (isVG()) {
				VGUIRecordBean vb = (VGUIRecordBean)getVgBean();
				throw
					new EGLInvalidInputException(
						vb.getUserMessage(msgkey, null));
			} else {
				// find error message for key
				throw
					new EGLInvalidInputException(
						getValidationErrorMessage(msgkey));
			}
		}
		// ***************************************************************************************
		// Check for valid values.  This will be either a single array of valid values
		// or an array of upper and lower boundaries with which the input must fall within.
		// ***************************************************************************************
		if ((null != getValidValues()) && (getValidValues().length != 0)) {
			//loop through the array of valid values.
			boolean retVal = false;
			Object[][] validValues = getValidValues();
			// A one-element row is an exact value; a two-element row is an inclusive range from
			// [0] to [1].
			for (int lp = 0; !retVal && lp < validValues.length; lp++) {
				if (validValues[lp].length == 1) {
					//a single value needs testing.
					if (num.compareTo((BigNumber)validValues[lp][0]) == 0) {
						//the value matched one in the array.
						retVal = true;
					}
				} else if (
					num.compareTo((BigNumber)validValues[lp][0]) >= 0
						&& num.compareTo((BigNumber)validValues[lp][1]) <= 0) {
					//the value fell between a lower and upper limit in the array.
					retVal = true;
				}
			}
			//if return value is true, the input matched a valid value.  It fails otherwise.
			if (!retVal) {
				if (getValidValuesMessage() != null) {
					// get customized error message
					throw new EGLInvalidInputException(getValidValuesMessage());
				}
				String msgkey = getValidValuesMessageKey();
				if (msgkey == null) {
					// set to the default valid values message
					msgkey = "VGJ0516E";
					Object inserts[] = {
					};
					throw new EGLInvalidInputException(
						getItem(),
						msgkey,
						inserts);
				}
				if (isVG()) {
					VGUIRecordBean vb = (VGUIRecordBean)getVgBean();
					throw
						new EGLInvalidInputException(
							vb.getUserMessage(msgkey, null));
				} else
					// find error message for key
					throw
						new EGLInvalidInputException(
							getValidationErrorMessage(msgkey));
			}
		}
		if ((0 != input.trim().length())) {
			// ***************************************************************************************
			// Check that the input is not invalid for this field
			// ***************************************************************************************
			modulusCheck(input, index);
		}
		return num.toString();
	}
	public void setCurrency(boolean value) {
		_bCurrency = value;
	}
	/**
	 * Sets currency symbol to be used by the display format.  
	 */
	public void setCurrencySymbol(String symbol) {
		_inCurrencySymbol = symbol;
	}
	public void setPercent(boolean value) {
		_bPercent = value;
	}
	/** 
	 * Sets the attributeValue for separator
	 * @param value boolean
	 */
	public void setSeparator(boolean value) {
		_bSeparator = value;
	}
	/** 
	 * Sets the attributeValue for signEdit
	 * @param value int
	 */
	public void setSignEdit(int value) {
		_signEdit = value;
	}
	/** 
	 * Sets the attributeValue for zeroEdit
	 * @param value boolean
	 */
	public void setZeroEdit(boolean value) {
		_bZeroEdit = value;
	}

	/**
	 * Floats skip the check. Otherwise the value is cut to the item's decimal places through a
	 * long before the assignment check. If that conversion fails, the unconverted value is
	 * checked.
	 */
	private void sigDigitCheck(BigNumber num, int index) throws EGLInvalidInputException, InvalidIndexException, ResourceAccessException {
		NumericItem item = (NumericItem) getItem();
		if (item instanceof JavartFloat || item instanceof SmallFloat) return;

		try {
			BigNumber num2 = num.moveDecimalRight(item.getDecimals(index));
			num = new BigNumber(num2.longValue(), item.getDecimals(index));
		} catch (BigNumberException oe) {
			// Fall through to generate an error
		}

		if (!item.validForAssignment(num) ) {
			Object inserts[] = {
			};
			throw new EGLInvalidInputException(getItem(), "VGJ0503E",inserts);
		}
	}

	boolean validateValue(EditTable table, String input)
			throws JavartException, BigNumberException {
			return table.validateValue(new BigNumber(input));
	}
	
	protected char getFillCharacter(int index) throws EGLPageBeanException, JavartException{
		char fillchar = getFillCharacter();
		// An empty value with the default blank fill becomes '*' fill when the field is also full.
		if (fillchar == getDefaultFillCharacter() && 
			!getZeroEdit() && isEmpty(index) && isFull(index)){
			fillchar = '*';
		}
		return fillchar;
	}
	
	
	public boolean isEmpty(int index) throws JavartException, EGLPageBeanException {
		NumericItem item = (NumericItem) getItem();
		BigNumber value = item.toVGJBigNumber(index);
		// Compared through longValue, so any value whose long part is zero counts as empty.
		return (value.longValue()==0);
	}
	
	char getDefaultFillCharacter(){
		return ' ';
	}

	public int getFormatType() {
		return 2;
	}
	
	/* Formats items longer than 18 digits for the web.
	 */
	protected String formatDataForGreaterThan18(int index) throws JavartException, EGLPageBeanException{
		BigNumber whole = null;
		BigNumber fraction = null;
		String leftPart = "";

		NumericItem item = (NumericItem) getItem();
		BigNumber value = item.toVGJBigNumber(index);
		int signv = value.compareTo(NumericItem.BIG_NUMBER_ZERO);

		// If the number is zero and zero edit is off, don't bother making the 
		// format string
		char fillchar = getFillCharacter(index);
		if (signv == 0 && !getZeroEdit() && (fillchar == '\0' || fillchar == ' ')) {
			return "";
		}

		DecimalFormat formatter = getOutputFormatter();

		// Get the whole part of value
		try {
			whole = new BigNumber(new BigNumber(value.bigIntegerValue()));
			fraction = value.subtract(whole);
		} catch (BigNumberException b) {
		}

		// Do the format string, if we are non-zero edit or the value has a
		// a whole part.
		if (getZeroEdit() || whole.compareTo(NumericItem.BIG_NUMBER_ZERO)>0 || whole.compareTo(NumericItem.BIG_NUMBER_ZERO)<0) {
			// With a trailing sign or no sign edit, 
			if (getSignEdit() == SIGN_TRAILING ||
				getSignEdit() == SIGN_NONE) {
				// Since we are dealing with the sign ourselves, set the whole
				// part's value to abs
				whole = whole.abs();
			}

			// Append the whole value to the left part.
			BigDecimal wholeValue = whole.bigDecimalValue();
			if ( wholeValue.toString().indexOf(formatter.getDecimalFormatSymbols().getDecimalSeparator()) == -1 ) { 
				leftPart = addSeparator(whole.bigDecimalValue().toString());				
			}
			else {
				leftPart = addSeparator(wholeValue.toString().substring(0, wholeValue.toString().indexOf(formatter.getDecimalFormatSymbols().getDecimalSeparator())));
			}
			
			if (getSignEdit() == SIGN_LEADING && signv == -1 && whole.compareTo(NumericItem.BIG_NUMBER_ZERO)==0) {
				// The number must be non-zero, but the whole part is zero.
				// So we must add another negative sign to make sure it appears.
				leftPart = "-" + leftPart;
			}
			else if(getSignEdit() == SIGN_TRAILING && item.getDecimals(index)==0){
				leftPart = leftPart + (signv < 0 ? "-" : "+");
			}
		}

		// Append the fraction to the result
		String rightPart = "";
		if (item.getDecimals(index) != 0) {
			rightPart = fraction.toString();
			if(rightPart.indexOf("-") != -1) {
				if((leftPart.indexOf("-") == -1) && leftPart.equals("")){
					rightPart = "-" + formatter.getDecimalFormatSymbols().getDecimalSeparator() + rightPart.substring(rightPart.indexOf('.') + 1);					
				}
				else {
					rightPart = formatter.getDecimalFormatSymbols().getDecimalSeparator() + rightPart.substring(rightPart.indexOf('.') + 1);
				}
			}
			else {
				rightPart = formatter.getDecimalFormatSymbols().getDecimalSeparator() + rightPart.substring(rightPart.indexOf('.') + 1);	
			}
			int zerosNeeded =
				item.getDecimals(index) - rightPart.length() + 1;
			if (zerosNeeded > 0) {
				String threeZero = "000000000000000000";
				rightPart = rightPart + threeZero.substring(0, zerosNeeded);
			}
			// Add in the trailing sign, if needed
			if (getSignEdit() == SIGN_TRAILING) {
				if (signv == -1) {
					rightPart = rightPart + "-";
				} else {
					rightPart = rightPart + "+";
				}
			}
		}

		String result = leftPart + rightPart;
		
		if (getCurrency()) {
			result = getCurrencySymbol() + result;
		}

		if (getDateFormat() != null || getTimeFormat() != null) {
			return formatDateTime(result);
		} else {
			return result;
		}		
	}
	
	/**
	 * Removes the grouping separators from a String.
	 * @param input String input from the character buffer
	 */
	protected String removeSeparator(String input) throws JavartException {
		// Each grouping-separator character acts as a delimiter, and the remaining pieces are
		// joined back together.
		DecimalFormat formatter = getInputFormatter();
		String token = "";
		String newString = "";
				
		token += formatter.getDecimalFormatSymbols().getGroupingSeparator();
		StringTokenizer tokenizer = new StringTokenizer(input, token);
		
		while(tokenizer.hasMoreTokens()){
			newString = newString + tokenizer.nextToken();
		}		
		return newString;
	}
	
	/**
	 * Inserts a grouping separator between every group of three characters,
	 * counted from the end of the String.
	 * @param input This is the String that is to have the separator added on
	 */
	public String addSeparator(String input) {
		// Always groups by three. For example, "1234567" gives "1" + ",234" + ",567". Inputs
		// shorter than 3 are returned unchanged.
		int length =  input.length();
		int remainder = length % 3;
		String newString = "";
		DecimalFormat formatter = getOutputFormatter();
		char separator = formatter.getDecimalFormatSymbols().getGroupingSeparator();
		int i = 0;
		int quo = length / 3;
		if (quo == 0)
		{
			return input;
		}
		
		if ( remainder != 0 ) {
			newString = newString + input.substring(0, remainder) + separator;
		}
		for(i = remainder; i < input.length(); i = i+3) {
			if( ( i+3 ) < input.length()){			
				newString = newString + input.substring(i, i+3)+ separator;
			}
		}
		i = i - 3;
		if ( remainder == 0 ) {
			newString = newString + input.substring(i, i+3);
		}
		else {
			newString = newString + input.substring(i, input.length());
		}
		return newString;
	}
	public String getNumericFormat() {
		return _numericformat;
	}

	public void setNumericFormat(String format) {
		this._numericformat = format;
	}
	
	/**
	 * Builds sign, currency, whole part and fraction with no length limit. targetlength only sets
	 * how much fill padding goes on the left; a value of zero or less means no padding. Returns ""
	 * for zero without zero edit when the fill is blank or '\0', and also when the value cannot be
	 * split.
	 */
	protected String formatDataUnconstrained(int index, int targetlength) throws JavartException, EGLPageBeanException{
		BigNumber whole = null;
		BigNumber fraction = null;
		String leadingCurrency = "";
		String leadingSign = "";
		String leftPart = "";
		String rightPart = "";
		String trailingSign = "";

		NumericItem item = (NumericItem) getItem();
		BigNumber value = item.toVGJBigNumber(index);

		if (getNumericFormat() != null){
			return StringFormattingFunctions.formatNum(item.getApp(), value, getNumericFormat());
		}
		
		char fillchar = getFillCharacter(index);

		int signv = value.compareTo(NumericItem.BIG_NUMBER_ZERO);

		// If the number is zero and zero edit is off, don't bother making the 
		// format string
		if (signv == 0 && !getZeroEdit() && (fillchar == '\0' || fillchar == ' ')) {
			return "";
		}

		/* create the sign strings */
		if(getCurrency()) {
			leadingCurrency = getCurrencySymbol();
		}
		// A trailing sign always takes one character: '+' for zero and positive values, '-' for
		// negative ones. Leading and parenthesised signs appear only for negative values.
		switch(getSignEdit()){
			case SIGN_LEADING:
				if(signv<0) {
					leadingSign = "-";
				}
				break;
			case SIGN_TRAILING:
				if(signv<0) {
					trailingSign = "-";
				}
				if(signv>=0) {
					trailingSign = "+";
				}
				break;
			case SIGN_PARENS:
				if(signv<0) {
					leadingSign = "(";
					trailingSign = ")";
				}
				break;
		}

		// Get the whole part of value
		try {
			whole = new BigNumber(value.bigIntegerValue());
			// Both parts are made absolute because the sign has already gone into leadingSign and
			// trailingSign. Keeping the sign here would print it twice.
			fraction = value.subtract(whole).abs();
			whole = whole.abs();
		} catch (BigNumberException b) {
			// The value could not be split into its whole and fraction parts.
			return "";
		}

		DecimalFormat formatter = getOutputFormatter();
		DecimalFormatSymbols formatsymbols = formatter.getDecimalFormatSymbols();
		char decimalSeparator = formatsymbols.getDecimalSeparator();
		char groupseparator = formatsymbols.getGroupingSeparator();

		// Handle the case where a fraction is desired
		if (item.getDecimals(index)>0){

			StringBuffer rhs = new StringBuffer();
			rightPart = fraction.toString();

			//Ensure that we have the correct amount of characters for the rhs value
			int decimaloffset = rightPart.indexOf('.');
			if (decimaloffset>=0){
				rightPart = rightPart.substring(decimaloffset+1);
			}
			
			// Transfer the decimal to the rhs buffer.
			rhs.append(rightPart);

			// Calculate the number zeros to add to the right hand side.
			int zerosNeeded = item.getDecimals(index) - rightPart.length();
			while (zerosNeeded-- > 0){
				rhs.append('0');
			}
			
			// Put the decimal separator in front of the decimal digits.
			rhs.insert(0, decimalSeparator);

			// Convert the rightPart part of the string into a string
			rightPart = rhs.toString();
		}	

		// Work out how much room is left for the leading characters - allow for
		// the 'whole' value, the sign and currency symbol
		int lengthSoFar = new StringBuffer().append(
			leadingCurrency).append(leadingSign).append(rightPart).append(trailingSign).toString().length();

		// Work out the minimum LHS length when a fill character is used
		int minLHSLength = 0;
		// Tests the raw _fillCharacter rather than getFillCharacter(index), so the '*' substitute
		// for an empty full field never forces left padding here.
		boolean isfill = (_fillCharacter!=' ' && _fillCharacter!='\0');
			if (isfill && targetlength > 0 && targetlength > lengthSoFar){
				minLHSLength = targetlength - lengthSoFar;
			}
		
		// A zero whole part still prints when padding is needed or zero edit is on. Otherwise a
		// value such as 0.5 comes out as ".5" with no leading zero.
		if (minLHSLength>0 || getZeroEdit() || whole.compareTo(0L)!=0) {
			// There is something to write on the LHS
			BigDecimal wholeValue = whole.bigDecimalValue();
			leftPart = wholeValue.toString();
			int decimalindex = leftPart.indexOf(decimalSeparator);
			if (decimalindex>=0){
				leftPart = leftPart.substring(0, decimalindex);
			}

			leftPart = addGroupSeparators(leftPart, groupseparator, minLHSLength);
		}

		// Now stick it all together
		String result = leadingSign + leadingCurrency + leftPart + rightPart + trailingSign;

		// Check for date and time
		if (getDateFormat() != null || getTimeFormat() != null) {
			return formatDateTime(result, _item.getLength());
		} else {
			return result;
		}
	}

	public String addGroupSeparators(String input, char groupseparator, int minlength) {
		StringBuffer newString = new StringBuffer(input);
		
		// Add in the separators
		int sepoffset = 0;
		if(getSeparator()) {
			// Separators go in from the right, every _groupingSize digits. With a grouping size of
			// 3, "1234567" becomes "1,234,567"; a first offset of zero or less adds none, so "123"
			// stays as it is.
			int firstsepoffset = input.length() - _groupingSize;
			for (sepoffset=firstsepoffset; sepoffset>0; sepoffset-=_groupingSize){
				newString.insert(sepoffset, groupseparator);
			}
		}
		
		// After the loop sepoffset is zero or negative, so this gives the count of digits already
		// in the leftmost group. That count is what the padding loop uses to decide when the next
		// separator falls due.
		sepoffset += _groupingSize;
		
		char fillchar = _fillCharacter=='\0' ? ' ' : _fillCharacter;
		
		// Pad to minlength with the appropriate combination of separators and fill characters
		while (minlength>0 && newString.length()<minlength){
			if (getSeparator() && sepoffset==_groupingSize){
				newString.insert(0, groupseparator);
				sepoffset=0;
			} else {
				newString.insert(0, fillchar);
				sepoffset++;
			}
		}
		
		// A leading separator is replaced by the fill character or removed.
		if (newString.charAt(0) == groupseparator){
			if (minlength>0 && newString.length() <= minlength){
				newString.setCharAt(0, fillchar);
			} else {
				newString.deleteCharAt(0);
			}
		}
		
		return newString.toString();
	}

}
