package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.vgj.wgs.VGJBigNumber;
import com.ibm.vgj.wgs.VGJBigNumberException;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJEditTable;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJNumericItem;
import com.ibm.vgj.wgs.VGJUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Format for numeric values represented by VGJUIBean
 * 
 */
public class VGJNumericItemFormat extends VGJDataItemFormat {

    /**
     * Sign after the data item
     */
    public static final int SIGN_TRAILING = 'T';

    public static final String COPYRIGHT = "(C) Copyright Sample Company 1999, 2000"; //$NON-NLS-1$

	public static final String VERSION = "4.5"; //$NON-NLS-1$

	/**
     * No signed editing
     */
    public static final int SIGN_NONE = 'N';

    /**
     * Sign before the data item
     */
    public static final int SIGN_LEADING = 'L';

	/**
	 * The output and input formatters are created on first use and cached, so a locale or edit
	 * setting changed afterwards does not affect them.
	 */
	DecimalFormat _outFormatter = null;
	/**
	 * This holds the locale-independent default grouping size captured when the output formatter
	 * is created; it stays 0 until then.
	 */
	int _groupingSize = 0;
	DecimalFormat _inFormatter = null;
	String _inCurrencySymbol = null;

	// fields set by setXxxx methods
	boolean _bCurrency = false;
	boolean _bPercent = false;
	boolean _bSeparator = false;
	boolean _bZeroEdit = false;
	/**
	 * Sign editing is stored as a character code: 'N', 'L' or 'T'.
	 */
	int _signEdit = VGJNumericItemFormat.SIGN_NONE;
	VGJBigNumber _minValue = null;
	VGJBigNumber _maxValue = null;
    String _rangeEditMessageKey = null;

	/**
	 * Create of format supporting the specified data item
	 * @param item data item to associate with the format
	 */
	public VGJNumericItemFormat(VGJDataItem item) {
		super(item);
	}

	public VGJNumericItemFormat(VGJDataItem item, Locale locale) {
		super(item, locale);
	}

	/**
	 * Formats data from element i of the array with this format.
	 * The data is used for a particular occurrence if the data item
	 * represents a VGJContainer with occurs.
	 * @param occurrence 0 for a simple data item or 0-n to specify an occurrence for a
	 * VGJContainer with occurs.
	 * @return formatted representation of the item data
	 * @exception VGJException an error occurred accessing or formatting the
	 * data item
	 * @exception GatewayException an error occurred accessing the Web Gateway 
	 * servlet
	 */
	protected String formatData(int occurrence)
	throws VGJException, GatewayException {
		// convert BigNumber to java format and forward
		// to java formatter + output picture + get symbols
		VGJBigNumber value = null;
        VGJBigNumber fraction = null;
		String s = "";
		int intSign = 0;

		VGJNumericItem item = (VGJNumericItem) getItem();
		// A zero value is blanked unless zero edit is on, so with zero edit off a zero is shown as
		// an empty string.
		VGJBigNumber itemValue = item.toVGJBigNumber(occurrence);

		// See if zero value should not be blanked.
		if (getZeroEdit() == false) {
			if (itemValue.compareTo(VGJNumericItem.BIG_NUMBER_ZERO) == 0) {
				return(new String());
			}
		}

		// Keep the sign separately, since the integer part loses it
		// for values between -1 and 0
		intSign = itemValue.compareTo(VGJNumericItem.BIG_NUMBER_ZERO);


		DecimalFormat fmt = getOutputFormatter();
        try {
            // The value is split into an integer part and a fraction: 12.34 gives 12 and 0.34. If
            // the split throws, value stays null and the longValue call below fails.
            value = new VGJBigNumber(itemValue.longValue());
            fraction = itemValue.subtract(value);
        } catch (VGJBigNumberException e) {}
		
		// With zero edit off and an integer part of 0, no integer text is produced, so 0.5 is
		// shown as ".50" rather than "0.50".
		if (getZeroEdit() == true || 0 != value.longValue()) {
			// Construct +/-/, pattern by hand

			// Loop on each digit of pattern of DecimalFormat
			// prior to the last digit. After each group of digits
			// add a ',' to the pattern

			StringBuffer buf = new StringBuffer(30);
			// One pattern digit is built for each integer position, which is the precision minus
			// the decimals.
			int num = item.getPrecision() - item.getDecimals();

			char pound = '#';
			// A '0' pattern digit pads with zeros; it is used only when zero edit is on and the
			// fill character is '0'.
			if (getZeroEdit() && getFill() == '0') {
				pound = '0';
			}
			// The pattern is built right to left, so a comma follows every group of grouping-size
			// digits. With 5 digits and a group size of 3 this gives "###,##" before reversal and
			// "##,###" after.
			int gsize = _groupingSize - 1;
			for (int i = 0; i < num; i++) {
				buf.append(pound);
				if (gsize == 0) {
						buf.append(',');
						gsize = _groupingSize;
				}
				gsize--;
			}

			// The x placeholders match the currency symbol's length so that the symbol can replace
			// them after formatting.
			if (getCurrency())
				buf.append("xxxxx".substring(0, getCurrencySymbol().length()));
				
			// Reverse the pattern so we can use in the Java format.
			buf.reverse();
			
			// Handle funky case where decimals = precision
			if (0 == buf.length()) {buf.append(pound);};
			fmt.applyPattern(buf.toString());

			// **************************************************************
			// Apply separator editing
			// **************************************************************
			if (getSeparator() == false)
				// if no separator editing in vgj, then don't have it in java
				fmt.setGroupingUsed(false);

			// For trailing sign editing without decimals the sign
			// is written as a suffix, for both negative and positive values
			if (getSignEdit() == SIGN_TRAILING && item.getDecimals() == 0) {
			    fmt.setNegativeSuffix("-");
				fmt.setPositiveSuffix("+");
				// The negative prefix is made the same as the positive prefix, so the sign appears
				// only as the suffix.
				fmt.setNegativePrefix(fmt.getPositivePrefix());
			}
			else {
			    if (getSignEdit() == SIGN_TRAILING || getSignEdit() == SIGN_NONE)
				// Sign is not used so take the absolute value
				// so we don't get a sign from java
					value = value.abs();
			}

			// ***************************************
			// Format the value
			// ***************************************
			s = fmt.format(value.longValue());


			// ***************************************
			// Handle the sign for SIGN_LEADING
			// by slapping the sign in front of the entire string.
			// If -0, we'd like to see the sign; the Java formatter
			// does not put it out for a zero integer part.
			if (getSignEdit() == SIGN_LEADING) {
				if (intSign == -1) {
					// DecimalFormat prints 0 for an integer part of zero, so a leading "-" is
					// added by hand for values such as -0.5.
					if (0 == value.longValue())
						s = "-" + s;
				}
			}

		}

		String decimalPart = "";
		if (item.getDecimals() != 0) {

			// Remove the "." in front
			// Work with String instead of digit by digit
			String decimalPart2 = fraction.toString();

			// Assume the number is small, so use strings instead of getting into double
			decimalPart = fmt.getDecimalFormatSymbols().getDecimalSeparator()+ decimalPart2.substring(decimalPart2.indexOf('.') + 1);

			// Guarunteed existance of a decpoint, pad right with zeros
			int ndx = (item.getDecimals() - decimalPart.length()) + 1;
			if (ndx > 0) {
				decimalPart = decimalPart
					+ "000000000000000000".substring(0, ndx);
			}

			//***************************************
			// We still need to handle SIGN_TRAILING
			//***************************************
			if (getSignEdit() == SIGN_TRAILING) {
				if (intSign == -1) {
					decimalPart = decimalPart + "-";
				} else {
					decimalPart = decimalPart + "+";
				}
			}

			//***************************************
			// We still need to handle SIGN_LEADING
			//***************************************
				if (getSignEdit() == SIGN_LEADING) {
					if (intSign == -1) {
						// With zero edit off, the integer part of -0.5 prints as nothing, so the
						// "-" goes in front of the decimal part instead.
						if (0 == value.longValue() && ! getZeroEdit())
							decimalPart = "-" + decimalPart;
					}
				}
			
		}

		 // If we need to substitute the currency symbol, find the
         // x's placeholder in the formatted value and replace it
         // with the currency symbol, which may be multiple characters.
		String s3 = s + decimalPart;
         if (getCurrency()) {
             // Only the first placeholder run is replaced. It must be the same length as the one
             // built into the pattern.
             String newvalue = "xxxxx".substring(0, getCurrencySymbol().length());
             int index = s3.indexOf(newvalue);

             if (-1 != index) {
                 s3 = s3.substring(0, index) + getCurrencySymbol() + s3.substring(index + newvalue.length());
             }
         }
		return (s3);
	}

	/**
	 * Returns true if currency editing is applied.
	 * @return true if the item is being currency edited
	 */
	public boolean getCurrency() {
		return(_bCurrency);
	}
	
    /**
     * Returns the currency symbol to be used with currency editing.
     * @return currency symbol to be used with currency editing.
     */
    public String getCurrencySymbol() {
        // When no symbol is set, it is taken as whatever the locale prints before the 0 in the
        // pattern "¤0". This assumes the symbol comes first.
        if (_inCurrencySymbol == null) {
            DecimalFormat fm = new DecimalFormat();
            fm.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));
            fm.applyPattern("\u00A40");
            String tmp = fm.format(0L);
            _inCurrencySymbol = tmp.substring(0, tmp.length() - 1);
        }

        return(_inCurrencySymbol);
    }

	private DecimalFormat getInputFormatter() {

		if (_inFormatter == null) {

			//***************************************
			// This routine is used for input editing
			//***************************************
			_inFormatter = new DecimalFormat();
			_inFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));


			VGJNumericItem item = (VGJNumericItem) getItem();
			if (item.getDecimals() != 0)
				_inFormatter.setParseIntegerOnly(false);
			else
				_inFormatter.setParseIntegerOnly(true);

			// The pattern "#0" replaces the default pattern, so the grouping and sign settings
			// must be made after this call to take effect.
			_inFormatter.applyPattern("#0");

			if (getSeparator() == false)
				// if no separator editing in vgj, then don't have it in java
				_inFormatter.setGroupingUsed(false);
			else
				_inFormatter.setGroupingUsed(true);

			// Force + and - to be displayed
			// Make sure the prefix is exactly like the "standard" preifx.
			// Otherwise, the java formatter may zap the sign.
			if (VGJNumericItemFormat.SIGN_TRAILING == getSignEdit()) {
				_inFormatter.setNegativeSuffix("-");
				_inFormatter.setPositiveSuffix("+");
				_inFormatter.setNegativePrefix(_inFormatter.getPositivePrefix());
			} else {
				// The negative prefix is given explicitly as "-" so that parsing a leading minus
				// does not depend on the locale's default prefix.
				_inFormatter.setNegativePrefix("-" + _inFormatter.getPositivePrefix());
			}
		}
		return (_inFormatter);
	}

	/**
	 * Returns the maximium value allowed for the data item
	 * @return maximum value
	 */
	public VGJBigNumber getMaxValue() {
		// When no maximum is set it defaults to 0 here, and a range of 0 to 0 is treated as no
		// range check.
		if (_maxValue == null)
			_maxValue = new VGJBigNumber(0L);
		return (_maxValue);
	}

	/**
	 * Returns the minimum value allowed for the data item
	 * @return minimum value
	 */
	public VGJBigNumber getMinValue() {
		if (_minValue == null)
			_minValue = new VGJBigNumber(0L);
		return (_minValue);
	}

	private DecimalFormat getOutputFormatter() {
		if (_outFormatter == null) {

			_outFormatter = new DecimalFormat();
			_groupingSize = _outFormatter.getGroupingSize();
            _outFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));
		}
		return (_outFormatter);
	}

    /**
     * Get message for input that is outside the valid range.
     * @return message key used to find localized text for the message
     */
    public String getRangeEditMessageKey() {
        return _rangeEditMessageKey;
    }

    /**
	 * Returns true if numeric data items that are
	 * formatted with this format have separator (,) editing applied
	 * @return true if the item is formatted with separator (,) editing
	 */
	public boolean getSeparator() {
		return(_bSeparator);

	}

	/**
	 * Returns the type of sign (+, - or nothing) is used to
	 * edit values represented by the items
	 * @return VGJNumericItemFormat.SIGN_LEADING, VGJNumericItemFormat.SIGN_TRAILING, or VGJNumericItemFormat.SIGN_NONE
	 */
	public int getSignEdit() {
		return(_signEdit);

	}

	/**
	 * Returns true if the items will be edited even
	 * if they are set to 0. If false items,
	 * not displayed if 0.
	 * @return true if zero edit is on
	 */
	public boolean getZeroEdit() {
		return(_bZeroEdit);
	}

	/**
	 * Returns true if the value of the occurrence is
	 * exactly equal to 1.
	 * @return true if the value of the occurrence is 1
	 */
	public boolean isBooleanSelected(int occurrence) {
		try {

			// Any failure, such as a bad occurrence, is reported as not selected rather than
			// thrown.
			if (((VGJNumericItem) getItem()).compareTo(occurrence, VGJUtil.toVGJBigNumber(on())) == 0) {
				return (true);
			} else
				return (false);

		} catch (Throwable t) {
			return (false);
		}
	}


	String performEdits(int occurrence)
	throws VGJInvalidInputException, VGJException {
		VGJBigNumber vgjnum = null;
		String userInput = getInputString(occurrence);
		// trim is called before the null check, so a null input string throws NullPointerException
		// and the null check never applies.
		userInput = userInput.trim();

		if (userInput == null) {
			userInput = new String();
		}
		VGJBigNumber zero = VGJUtil.toVGJBigNumber(0L);
		VGJBigNumber one = VGJUtil.toVGJBigNumber(1L);

		vgjnum = VGJUtil.toVGJBigNumber(0L);

		if (userInput.trim().length() != 0) {

			DecimalFormat fmt = getInputFormatter();

			// If using currency editing, the dollar sign is stored
			// in the field. We need to parse it out so the formatter
			// can deal with a raw number.
			if (getCurrency()) {
				int index = userInput.indexOf(getCurrencySymbol());
				if (-1 != index) {
					userInput = userInput.substring(0, index) + userInput.substring(index + getCurrencySymbol().length());
				}
			}

            // Use Java to do the editing...
            try {
                ParsePosition position = new ParsePosition(0);
                Number t1 = fmt.parse(userInput, position);
                // The whole input must be consumed, so trailing characters such as "12abc" are
                // rejected instead of being parsed as 12.
                if (position.getIndex() != userInput.length()) {
                    throw new ParseException(userInput, position.getIndex());
                }
                if (t1 == null)
                    throw new ParseException(userInput, position.getIndex());

                // ******************************************
                // Some formatters return Longs and some
                // return Doubles. Use instanceof to determine which,
                // then call appropriate routines.
                // ******************************************
                try {
                    // DecimalFormat returns a Long when the value is a whole number in range;
                    // otherwise the text is re-parsed to keep exact decimals without rounding
                    // through double.
                    if (t1 instanceof Long) {
                        vgjnum = new VGJBigNumber(t1.longValue());
                    } else {

                        String newtInput = userInput;
                        if (VGJNumericItemFormat.SIGN_TRAILING == getSignEdit())
                            // put the sign into the front so java can deal with it
                            newtInput = userInput.charAt(userInput.length() - 1) + userInput.substring(0, userInput.length() - 1);

                        // if no grouping, then Java prohibits commas.
                        if (getSeparator()) {
                            int commaIndex = 0;
                            char groupingChar = fmt.getDecimalFormatSymbols().getGroupingSeparator();
                            commaIndex = newtInput.indexOf(groupingChar);
                            while (commaIndex != -1) {
                                newtInput = newtInput.substring(0, commaIndex) + newtInput.substring(commaIndex + 1);
                                commaIndex = newtInput.indexOf(groupingChar);
                            }
                        }

                        // VGJBigNumber expects '.' as the decimal separator
                        newtInput = newtInput.replace(fmt.getDecimalFormatSymbols().getDecimalSeparator(),'.');
                        vgjnum = new VGJBigNumber(newtInput);
                    }

                } catch (VGJBigNumberException e) {
                    if (getDataTypeMessageKey() != null) {
                        throw new VGJInvalidInputException(this.getBean().getUserMessage(getDataTypeMessageKey(), null));
                    } 
                    // The message argument uses a 1-based occurrence, so occurrence 0 is reported
                    // as name[1].
                    Object args[]  = {getItem().getName() + "[" + (occurrence + 1) + "]" }; 
                    throw new VGJInvalidInputException(getItem(), "VGJ0502E", args); 
                }
            } catch (ParseException e) {
                if (getDataTypeMessageKey() != null) {
                    throw new VGJInvalidInputException(this.getBean().getUserMessage(getDataTypeMessageKey(), null));
                }
                Object args[] = {getItem().getName() + "[" + (occurrence + 1) + "]"};
                throw new VGJInvalidInputException(getItem(), "VGJ0502E", args);
            }

            // ********************************************************
            // Item to be set was formatted, but it is possible it
            // contains too many significant digits. The Java
            // formatter can give us back extra digits for precison.
            // ********************************************************
            sigDigitCheck(vgjnum, occurrence);
		}

		// Boolean fields only accept 0 or 1
		if (isBooleanField()) {
			if (vgjnum.equals(zero) || vgjnum.equals(one)) {
				// Is OK
			} else {
				Object args[] = {getItem().getName() + "[" + (occurrence + 1) + "]"};
				throw new VGJInvalidInputException(getItem(), "VGJ0510E", args);
			}
		}

		if (isInputRequired()) {
            // A required field rejects zero, so an explicit "0" fails the same way as blank input.
            if (vgjnum.equals(zero)) {
                if (getInputRequiredMessageKey() != null) {
                    throw new VGJInvalidInputException(this.getBean().getUserMessage(getInputRequiredMessageKey(), null));
                }
                Object args[] = {getItem().getName() + "[" + (occurrence + 1) + "]"};
                throw new VGJInvalidInputException(getItem(), "VGJ0500E", args); 
            }
        }
        
        if (getMinInput() != 0) {
            // The minimum length counts characters as typed, after the currency symbol is removed
            // but with signs and separators still included.
            if (userInput.trim().length() < getMinInput()) {
                if (getMinimumInputMessageKey() != null) {
                    throw new VGJInvalidInputException(getBean().getUserMessage(getMinimumInputMessageKey(), null));
                }
                Object[] args = {getItem().getName() + "[" + (occurrence + 1) + "]", String.valueOf(getMinInput())};
                throw new VGJInvalidInputException(getItem(), "VGJ0505E", args);
            }
        }

		// A range of 0 to 0 means no range checking
		if (getMinValue().equals(zero) && getMaxValue().equals(zero)) {
		} else {
			// Both bounds are inclusive; only values below the minimum or above the maximum are
			// rejected.
			if (-1 == vgjnum.compareTo(getMinValue()) || 1 == vgjnum.compareTo(getMaxValue())) {
                if (getRangeEditMessageKey() != null) {
                    throw new VGJInvalidInputException(this.getBean().getUserMessage(getRangeEditMessageKey(), null));
                }
                Object args[] = {getItem().getName() + "[" + (occurrence + 1) + "]", getMinValue().toString(), getMaxValue().toString()};
				throw new VGJInvalidInputException(getItem(), "VGJ0504E", args);
			}
		}
		// *******************************************************************
        	// Also, perform any modulus checking.
		// *******************************************************************
		if (userInput.trim().length() != 0)
			modulusCheck(userInput, occurrence);

		// *******************************************************************
		// It is possible to have an edit with a sign, but
		// the sign must only go with SIGN_LEADING and SIGN_TRAILING.
		// If we have a + or - and we're not SIGN_LEADING/SIGN_TRAILING
		// we must error.
		// *******************************************************************
		if (VGJNumericItemFormat.SIGN_NONE == getSignEdit()) {
			// This sign check runs after the range and modulus checks, so a signed entry may fail
			// one of those first.
			if (userInput.startsWith("-") || userInput.startsWith("+")) {
				Object args[] = {getItem().getName() + "[" + (occurrence + 1) + "]"};
				throw new VGJInvalidInputException(getItem(), "VGJ0502E", args);
			}
		}
		// The value is returned in VGJBigNumber's text form with a '.' separator, not the user's
		// formatted text.
		return (vgjnum.toString());
	}

	/**
	 * Applies currency (dollar symbol) editing to data items 
	 * formatted with this format.
	 * @param currency true if currency (dollar sign) editing is to
	 * be applied
	 */
	public void setCurrency(boolean currency) {
		_bCurrency = currency;
	}

    /**
     * Sets the currency symbol for use with currency editing.
     * @param currencySymbol string to use as the currency symbol.
     */
    public void setCurrencySymbol(String currencySymbol) {
        _inCurrencySymbol = currencySymbol;
    }

    /**
	 * Sets the maximium value allowed for the data item. 
	 * The default is 0.
	 * @param max maximum value
	 */
	public void setMaxValue(VGJBigNumber max) {
		_maxValue = max;
	}

	/**
	 * Sets the minimum value allowed for the data item. 
	 * The default is 0.
	 * @param min minimum value
	 */
	public void setMinValue(VGJBigNumber min) {
		_minValue = min;
	}

	/**
	 * Applies percent (%) editing to data items 
	 * formatted with this format.
	 * @param percent true if percent (%) editing is to
	 * be applied
	 */
	public void setPercent(boolean percent) {
		_bPercent = percent;
	}

    /**
     * Set message for input that is outside the valid range.
     * @param rangeEditMessageKey message key used to find localized text for the message
     */
    public void setRangeEditMessageKey(String rangeEditMessageKey) {
        _rangeEditMessageKey = rangeEditMessageKey;
    }

    /**
	 * Applies separator(,) editing. 
	 * The default is false.
	 * @param separator true if separator (,)
	 * editing is to be applied
	 */
	public void setSeparator(boolean separator) {
		_bSeparator = separator;
	}

	/**
	 * Sets the sign editing (none, leading or trailing). 
	 * The default is VGJNumericItemFormat.SIGN_NONE
	 * @param signEdit VGJNumericItemFormat.SIGN_NONE, VGJNumericItemFormat.SIGN_LEADING or 
	 * VGJNumericItemFormat.SIGN_TRAILING
	 */
	public void setSignEdit(int signEdit) {
		_signEdit = signEdit;
	}

	/**
	 * Sets the flag value to true to zero edit the (display) data item
	 * even if the data is set to zero.
	 */
	public void setZeroEdit(boolean zeroEdit) {
		_bZeroEdit = zeroEdit;
	}
	
	private void sigDigitCheck(VGJBigNumber vgjnum, int occurrence) 
	throws VGJInvalidInputException {

		VGJNumericItem item = (VGJNumericItem) getItem();

		boolean bFit = true;
		//*********************************************************************
		// Consider digits(1,0) and the user types in a 5-digit number, the formatter
		// will not complain but the real data item should.
		// So compare vgjnum to the real (VGJNumericItem) data item
		//*********************************************************************
        try {
            // Build the VGJBigNumber
            VGJBigNumber bnt2 = vgjnum.moveDecimalRight(item.getDecimals());
            // Moving the decimal point right and rebuilding the number truncates any digits beyond
            // the item's decimals before the fit check; if this throws, the unscaled value is
            // checked.
            vgjnum = new VGJBigNumber(bnt2.longValue(), item.getDecimals());
        } catch (VGJBigNumberException e) {}
        
        if (item.validForAssignment(vgjnum) == false) {
            bFit = false;
        }

		//
		// If we know there's an error...
		//
		if (bFit == false) {
			Object args[] = {getItem().getName() + "[" + (occurrence + 1) + "]"};
			throw new VGJInvalidInputException(getItem(), "VGJ0503E", args);
		}
	}

	boolean modulusCheck(String UserInput, int occurrence)
	throws VGJInvalidInputException, VGJException {

		// Trim here in the event this routine was called directly
		String value = UserInput.trim();

		// Remove the sign
		int index = value.indexOf('-');
        // Only the first '-' and the first '+' are removed, so the modulus check sees digits plus
        // any remaining signs or separators.
        if (-1 != index)
            value = value.substring(0, index) + value.substring(index + 1);

        index = value.indexOf('+');
        if (-1 != index)
            value = value.substring(0, index) + value.substring(index + 1);

        super.modulusCheck(value, occurrence);
        return (true);
	}

	protected String off() {
		return("0");
	}

	protected String on() {
		return("1");
	}

	/**
	 * Pad the input on the left with the fill character to the item length
	 */
	protected String pad(String s) {

		// Only pad when the fill character is not a blank
		if (getFill() != ' ') {
			// The fill character is repeated to the item length, the text is appended, and the
			// result is cut to the last length characters: with length 5, fill '0' and "42", this
			// gives "00042". Text that is already long enough is left as it is.
			if (s.length() < getItem().getLength() ) {
				
				StringBuffer b = new StringBuffer();

				for (int i = 0; i < getItem().getLength();i++)
					b.append(getFill());

				b.append(s);
				s = b.toString();
			
				s = s.substring(s.length() - getItem().getLength(), s.length() );
				
		}
			
		}
		return(s);
    }

    boolean validateValue(VGJEditTable table, String value)
    throws VGJException, VGJBigNumberException {
         // The value must be in VGJBigNumber text form; text that VGJBigNumber cannot parse raises
         // VGJBigNumberException.
        return(table.validateValue(new VGJBigNumber(value)));
    
    }
}
