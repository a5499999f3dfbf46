package com.ibm.javart.faces.convert.input;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.EglMessageType;
import com.ibm.javart.IntValue;
import com.ibm.javart.faces.convert.ConverterUtilities;
import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import egl.ui.SignKind;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Converter class to convert user input to a Number.
 */
public class NumericConverter implements Serializable {

	private static final long serialVersionUID = 70L;

    /**
     * Convert value to a number.
     * 
     * @param value
     * @param edit
     * @return the converted number, or null on error
     */
    public Number convertValue(String value, NumericItemEdit edit) {
        if (edit.getDateFormat() != null) {
			return convertValueToDateTime(value, edit.getInternalDateFormat(), edit.getDateFormat(), edit);
        } else if (edit.getTimeFormat() != null) {
			return convertValueToDateTime(value, edit.getInternalTimeFormat(), edit.getTimeFormat(), edit);
        }
        
        return convertValueToNumber(value, edit);
    }

    /**
     * Converts the given date or time input to a Number in the internal format.
     * 
     * @param value user given input value
     * @param edit
     * @return the resulting number, or null on error.
     */
    private Number convertValueToDateTime(String value, String internalFormat, String format, NumericItemEdit edit) {
        //check for convertion of 0 value 
		if (value.length() == 0) {
			return doConvertValueToNumber("0", edit, NumberFormat.getInstance(edit
					.getLocale()));
        } else if ("0".equals(value)) {
            edit.setErrorMsgKey( "EGL0708E", EglMessageType.EGL_RT);
			edit.setMsgInserts(new String[] { format });
            
            return null;
        } else {
			Calendar dateTime = null;

			// Both steps run while holding the shared date/time lock. A parse failure records
			// EGL0708E and falls through to return null.
			synchronized (DateTimeUtil.LOCK) {
				try {
					// 1) convert user's input string into the java.util.Calendar using the pattern format
					dateTime = ConverterUtilities.convertStringToDateTime(
							value, format);

					// 2) convert the output value - place the time portions inside the egl VgVar type (validate to
					// this)
					String converted = ConverterUtilities
							.convertDateTimeToString(dateTime, internalFormat);

					return doConvertValueToNumber(converted, edit,
							NumberFormat.getInstance(edit.getLocale()));
				} catch (ParseException e) {
                    // invalid input value
					edit.setErrorMsgKey( "EGL0708E", EglMessageType.EGL_RT);
					edit.setMsgInserts(new String[] { format });
				}
			}
		}
        
        // default value
        return null;
    }

    /**
     * Converts the given value to a Number using the edit's formatting rules.
     * 
     * @param value user given input value
     * @param edit
     * @return the resulting number, or null on error.
     */
    protected Number convertValueToNumber(String value, NumericItemEdit edit) {
        NumberFormat format = null;

        // Clip off textual fill characters
        value = removeFillChar(value, edit);

        if (value.length() == 0) {
			return doConvertValueToNumber("0", edit, NumberFormat
					.getInstance(edit.getLocale()));
        }
        if (edit.hasCurrency()) {
            format = NumberFormat.getCurrencyInstance(edit.getLocale());
            // When the locale's currency symbol is the Euro, the input may
			// contain the character \u0080 or the entity &#8364;, so we need to
			// replace them by the \u20AC
            if (format instanceof DecimalFormat) {
                DecimalFormat decimalFormat = (DecimalFormat) format;
                DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                if (symbols.getCurrencySymbol().charAt(0) == '\u20ac') {
                    String officialEuroSymbol = Character.toString('\u20ac');
                    String unicodeEuroSymbol = "&#8364;";
                    value = value.replace('\u0080', '\u20ac');
					value = value.replaceAll(unicodeEuroSymbol, officialEuroSymbol);
                }
            }
        } else {
            format = NumberFormat.getInstance(edit.getLocale());
        }
        
        // Validate sign/separator locations
        validateValue(value, edit, format);
        
        // Any error key already on the edit skips configuration and parsing, whether validation
        // set it or an earlier step did.
        if (edit.getErrorMsgKey() == null) {
            // Configure the NumberFormat for this converter's items
            if (edit.hasCurrency()) {
                // configureCurrency must run before configureSignForCurrency, because the sign
                // prefixes are built from the format's currency symbol.
                configureCurrency(edit, format);
                configureSignForCurrency(value, edit, format);
            } else {
                configureSign(value, edit, format);
            }
            configureNumericSeparator(edit, format);
            configureScale(edit, format);
            configureIntegerLength(edit, format);

            // Create and return the value object
			Number numberValue = doConvertValueToNumber(value, edit, format);

			return numberValue;
        }
        
        return null;
    }

    /**
     * Convert the string representation in the given form
     * and return back corresponding java object.
     *
     * @param inputStrValue
     * 				- String to be converted into java object
     * @param contextValueElement
     * 				- NumericItemEdit context element to determine the
     * 					java object to be returned
     * 
     * @return corresponding java object.
     */
	public Number convertValueToNumberWithoutFormatting(
			Object inputStrValue, NumericItemEdit contextValueElement) {
    	
    	// Parses with the plain Java constructors, so locale grouping, currency and sign layout
    	// are not accepted. An item type outside these groups returns null without recording an
    	// error.
    	Number value = null;
    	
    	try {
            EglBeanItemType numericType = contextValueElement.getType();
            if (numericType == EglBeanItemType.NUM ||
                numericType == EglBeanItemType.NUMC ||
            	numericType == EglBeanItemType.NUMC ||
                numericType == EglBeanItemType.PACF ||
                numericType == EglBeanItemType.MONEY ||
                numericType == EglBeanItemType.BIN ||
                numericType == EglBeanItemType.DECIMAL ) {
				value = new BigDecimal((String) inputStrValue);
            } else if (numericType == EglBeanItemType.BIGINT ||
                       numericType == EglBeanItemType.BIGINT_NULLABLE ||
                       numericType == EglBeanItemType.BIN18 ||
                       numericType == EglBeanItemType.BIN18_NULLABLE) {
				value = new Long((String) inputStrValue);
            } else if (numericType == EglBeanItemType.BIN4 ||
                       numericType == EglBeanItemType.BIN4_NULLABLE ||
                       numericType == EglBeanItemType.SMALLINT ||
                       numericType == EglBeanItemType.SMALLINT_NULLABLE) {
				value = new Short((String) inputStrValue);
            } else if (numericType == EglBeanItemType.BIN9 ||
                       numericType == EglBeanItemType.BIN9_NULLABLE ||
                       numericType == EglBeanItemType.INT ||
                       numericType == EglBeanItemType.INT_NULLABLE) {
				value = new Integer((String) inputStrValue);
            } else if (numericType == EglBeanItemType.FLOAT ||
                       numericType == EglBeanItemType.FLOAT_NULLABLE) {
				value = new Double((String) inputStrValue);
            } else if (numericType == EglBeanItemType.SMALLFLOAT ||
                       numericType == EglBeanItemType.SMALLFLOAT_NULLABLE) {
				value = new Float((String) inputStrValue);
            }
    		
    	} catch (NumberFormatException e) {
			// a user-defined type check message takes precedence
			if (contextValueElement.getTypeCheckMsgKey() != null) {
				contextValueElement.setErrorMsgKey(contextValueElement.getTypeCheckMsgKey(),
					EglMessageType.USER_DEFINED);
			} else {
				contextValueElement.setErrorMsgKey( "EGL0719E",
					EglMessageType.EGL_RT);
			}
    	}
    	
    	return value;
    }
    
    /**
     * Remove the fill character noise.
     * 
     * @param value
     * @param edit
     * @return the value without leading fill characters
     */
    private String removeFillChar(String value, NumericItemEdit edit) {
        // Clip off textual fill characters
        char fillChar = edit.getFillCharacter();
        // Removes leading fill characters only, unlike the fixed-length character converter, which
        // clips trailing ones.
        if (fillChar != '\0') {
            StringBuffer clipValue = new StringBuffer(value);
            while (clipValue.length() > 0 && clipValue.charAt(0) == fillChar) {
                clipValue.deleteCharAt(0);
            }
            value = clipValue.toString();
        }
        
        return value;
    }

    /**
     * Validate any sign or separator characters.
     * 
     * @param value
     * @param edit
     * @param format
     */
    private void validateValue(
        String value, NumericItemEdit edit, NumberFormat format)
    { 
        // Both the sign check and the separator check always run. A second failure records the
        // same key again.
        if (edit.hasCurrency()) {
            validateSignForCurrency(value, edit, format);
        }
        else {
            validateSign(value, edit, format);
        }
        validateNumericSeparator(value, edit, format);
    }
    
    /**
     * Validate the sign for currency numeric items.
     * 
     * @param value
     * @param edit
     */
    private void validateSignForCurrency(String value, NumericItemEdit edit, NumberFormat format) {
        IntValue validSign = edit.getSign();
        
        // Uses the edit's currency symbol, or else the locale's. With no sign allowed, input must
        // start with the symbol, follow it with a digit and end with a digit. For example, "$5"
        // passes and "$-5" fails.
        if (validSign == SignKind.none) {
            
			String currencySymbol = edit.getCurrencySymbol();
			if (currencySymbol == null && format instanceof DecimalFormat) {
                // when the currencySymbol is not specified in the 
                // Editor, default to the currency symbol in DecimalFormat
                DecimalFormat df = (DecimalFormat) format;
                currencySymbol = 
                df.getDecimalFormatSymbols().getCurrencySymbol();
            }
            
            if (currencySymbol != null) {
                if (!value.startsWith(currencySymbol)) {
                    // Unexpected sign
                    setErrorMessageKey(edit);
                    return;
                    
                } else if (value.startsWith(currencySymbol) && 
                           value.length() > currencySymbol.length() && 
                           !Character.isDigit(value.charAt(currencySymbol.length()))) {
                    // Unexpected sign
                    setErrorMessageKey(edit);
                    return;
                } else if (!Character.isDigit(value.charAt(
                    value.length() - 1))) 
                {
					// Unexpected sign
					setErrorMessageKey(edit);
                    return;
                }
            }
        } else if (validSign == SignKind.parens) {
            // valid parens signs must end with either a digit or ')'
            if (!Character.isDigit(value.charAt(value.length() - 1)) &&
                value.charAt(value.length() - 1) != ')')
            {
                // Unexpected sign
				setErrorMessageKey(edit);
                return;
            }
        } else if (validSign == SignKind.leading) {
            // leading signs must end with a digit
            if (!Character.isDigit(value.charAt(value.length() - 1))) {
                // Unexpected sign
				setErrorMessageKey(edit);
                return;
            }
        }
    } /* validateSignForCurrency */

    /**
     * Valilate the sign for non-currency numeric items.
     * 
     * @param value
     * @param edit
     */
    private void validateSign(String value, NumericItemEdit edit, NumberFormat format)
    {        
        // value must not be empty, because charAt would throw. convertValueToNumber returns before
        // this for empty input.
        IntValue validSign = edit.getSign();
        
        // With no sign allowed, the first and last characters must be digits. For example, "12"
        // passes, while "-12" and "12-" fail.
        if (validSign == SignKind.none) {
            // if the first character is not a digit,
            // then it is an error case
            if (!Character.isDigit(value.charAt(0))) {
                // Unexpected sign
				setErrorMessageKey(edit);
                return;
            } else if (!Character.isDigit(value.charAt(value.length() - 1))) {
                // Unexpected sign
                setErrorMessageKey(edit);
                return;
            }
            
        } else if (validSign == SignKind.parens) {
            // valid parens signs must end with either a digit or ')'
            if (!Character.isDigit(value.charAt(value.length() - 1)) &&
                value.charAt(value.length() - 1) != ')')
            {
                // Unexpected sign
                setErrorMessageKey(edit);
                return;
            }
            
        } else if (validSign == SignKind.leading) {
            // leading signs must end with a digit
            if (!Character.isDigit(value.charAt(value.length() - 1))) {
                // Unexpected sign
				setErrorMessageKey(edit);
                return;
            }
        }
    }

    /**
     * Valilate the separator.
     * 
     * @param value
     * @param edit
     * @param format
     */
    private void validateNumericSeparator(
        String value, NumericItemEdit edit, NumberFormat format) {
        
        // make sure that a numeric separator is only in the value when
        // it is allowed.
        if (!edit.hasNumericSeparator() &&
            format instanceof DecimalFormat)
        {
            DecimalFormat df = (DecimalFormat)format;
			if (value.indexOf(df.getDecimalFormatSymbols()
                .getGroupingSeparator()) >= 0) {
				setErrorMessageKey(edit);
                return;
            }
        }
    }

    /**
     * Parse the value and create the Number object matching the item's type.
     * 
     * @param value
     * @param edit
     * @param format
     * @return The corresponding Number.
     */
    private Number doConvertValueToNumber(
        String value, NumericItemEdit edit, NumberFormat format) 
    {
        
        try {
            // parse throws ParseException when the start of the value cannot be read as a number.
            // That exception is turned into an error key below.
            Number numberValue = format.parse(value);
            
            // force the number to be the same type as the item
            EglBeanItemType numericType = edit.getType();
            // The parsed number is rebuilt as the item's Java type from its string form. A value
            // out of range or with a fraction for an integer type throws NumberFormatException.
            // For example, "40000" fails for a Short item and "1.5" fails for an Integer item.
            // Types outside these groups keep whatever parse returned.
            if (numericType == EglBeanItemType.NUM ||
                numericType == EglBeanItemType.NUMC ||
            	numericType == EglBeanItemType.NUMC ||
                numericType == EglBeanItemType.PACF ||
                numericType == EglBeanItemType.MONEY ||
                numericType == EglBeanItemType.BIN ||
                numericType == EglBeanItemType.DECIMAL ) {
                
                // BigDecimal
                if (!(numberValue instanceof BigDecimal)) {
					numberValue = new BigDecimal(numberValue.toString());
                }
            } else if (numericType == EglBeanItemType.BIGINT ||
                       numericType == EglBeanItemType.BIGINT_NULLABLE ||
                       numericType == EglBeanItemType.BIN18 ||
                       numericType == EglBeanItemType.BIN18_NULLABLE) {
                
                // Long
                if (!(numberValue instanceof Long)) {
					numberValue = new Long(numberValue.toString());
                }
            } else if (numericType == EglBeanItemType.BIN4 ||
                       numericType == EglBeanItemType.BIN4_NULLABLE ||
                       numericType == EglBeanItemType.SMALLINT ||
                       numericType == EglBeanItemType.SMALLINT_NULLABLE) {
                
                // Short
                if (!(numberValue instanceof Short)) {
					numberValue = new Short(numberValue.toString());
                }
            } else if (numericType == EglBeanItemType.BIN9 ||
                       numericType == EglBeanItemType.BIN9_NULLABLE ||
                       numericType == EglBeanItemType.INT ||
                       numericType == EglBeanItemType.INT_NULLABLE) {
                
                // Integer
                if (!(numberValue instanceof Integer)) {
					numberValue = new Integer(numberValue.toString());
                }
            } else if (numericType == EglBeanItemType.FLOAT ||
                       numericType == EglBeanItemType.FLOAT_NULLABLE) {
                
                // Double
                if (!(numberValue instanceof Double)) {
					numberValue = new Double(numberValue.toString());
                }
            } else if (numericType == EglBeanItemType.SMALLFLOAT ||
                       numericType == EglBeanItemType.SMALLFLOAT_NULLABLE) {
                
                // Float
                if (!(numberValue instanceof Float)) {
					numberValue = new Float(numberValue.toString());
                }
            }
            
            return numberValue;
            
        } catch (ParseException e) {
			setErrorMessageKey(edit);
        } catch (NumberFormatException e) {
            setErrorMessageKey(edit);
        }            
        
        // iff an exception is thrown
        return null;
    }


    /**
     * Configure the Currency value of the format.
     * 
     * @param edit
     * @param format
     */
    private void configureCurrency(NumericItemEdit edit, NumberFormat format) {  
        
        // The symbols are set back on the format so the edit's symbol takes effect. Without an
        // edit symbol, the locale's symbol stays.
        if (edit.getCurrencySymbol() != null &&
            format instanceof DecimalFormat) 
        {
            DecimalFormat df = (DecimalFormat)format;
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            dfs.setCurrencySymbol(edit.getCurrencySymbol());
            df.setDecimalFormatSymbols(dfs);
        }
        
        return;
    }

    /**
     * Limit the integer digits to the item's length minus its scale.
     * 
     * @param edit
     * @param format
     */
    private void configureIntegerLength(NumericItemEdit edit, 
        NumberFormat format) 
    {
        // The integer digit limit is length minus scale. For example, length 7 with scale 2 allows
        // 5 integer digits. BIN items first get their length adjusted.
        int length = edit.getLength();
        int scale = edit.getScale();
        
        if (edit.getType() == EglBeanItemType.BIN) {
            length = JavartUtil.getTrueBinLength(length, scale);
        }
        
        format.setMinimumIntegerDigits(0);
        format.setMaximumIntegerDigits(length - scale);
    }

    /**
     * Set the scale.
     * 
     * @param edit
     * @param format
     */
    private void configureScale(NumericItemEdit edit, NumberFormat format) { 
        // For example, scale 2 allows at most two fraction digits; fewer are accepted.
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(edit.getScale());
    }

    /**
     * Set the sign prefixes and suffixes for non-currency items.
     * 
     * @param value
     * @param edit
     * @param format
     */
    private void configureSign(String value, NumericItemEdit edit, NumberFormat format) { 
        // The sign layout comes from the item's sign kind. A '+' is required as a prefix or suffix
        // only when the value actually carries one, so "5" and "+5" both parse. For sign kind
        // none, the locale's default affixes stay.
        if (format instanceof DecimalFormat) {
            DecimalFormat df = (DecimalFormat)format;
            IntValue sign = edit.getSign();
            
            if (sign == SignKind.leading) {
                df.setNegativeSuffix("");
                df.setNegativePrefix("-");
                if (value.charAt(0) == '+') {
                    df.setPositivePrefix("+");
                } else {
                    df.setPositivePrefix("");
                }
                df.setPositiveSuffix("");
            } else if (sign == SignKind.trailing) {
                df.setNegativeSuffix("-");
                df.setNegativePrefix("");
                if (value.charAt(value.length() - 1) == '+') {
                    df.setPositiveSuffix("+");
                } else {
                    df.setPositiveSuffix("");
                }
                df.setPositivePrefix("");
            } else if (sign == SignKind.parens) {
                df.setNegativePrefix("(");
                df.setNegativeSuffix(")");
                df.setPositivePrefix("");
                df.setPositiveSuffix("");
            }
        }
    }

    /**
     * Set the sign prefixes and suffixes for currency items.
     * 
     * @param value
     * @param edit
     * @param format
     */
    private void configureSignForCurrency(String value, 
        NumericItemEdit edit, NumberFormat format)
    { 
        if (format instanceof DecimalFormat) {
            DecimalFormat df = (DecimalFormat)format;
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            IntValue sign = edit.getSign();
            // When the value lacks the symbol, the affixes are built without it so plain digits
            // still parse. For example, with "$", leading accepts "-$5" or "$-5", trailing accepts
            // "$5-", and parens accepts "($5)" or "$(5)". When neither negative form is present,
            // the locale default negative prefix stays.
            String currencySymbol = dfs.getCurrencySymbol();
            if (value.indexOf(currencySymbol) == -1) {
                currencySymbol = "";
            }
            
            if (sign == SignKind.leading) {
                if (value.startsWith("-" + currencySymbol)) {
                    df.setNegativePrefix("-" + currencySymbol);
                } else if (value.startsWith(currencySymbol + "-")){
                    df.setNegativePrefix(currencySymbol + "-");
                }
                df.setNegativeSuffix("");
                if (value.startsWith("+" + currencySymbol)) {
                    df.setPositivePrefix("+" + currencySymbol);
                } else if (value.startsWith(currencySymbol + "+")){
                    df.setPositivePrefix(currencySymbol + "+");
                } else {
                    df.setPositivePrefix(currencySymbol);
                }
                df.setPositiveSuffix("");
            } else if (sign == SignKind.trailing) {
                df.setNegativeSuffix("-");
                df.setNegativePrefix(currencySymbol);
                if (value.charAt(value.length() - 1) == '+') {
                    df.setPositiveSuffix("+");
                } else {
                    df.setPositiveSuffix("");
                }
                df.setPositivePrefix(currencySymbol);
            } else if (sign == SignKind.parens) {

                // check whether the value starts with ( followed or preceded by the symbol
                if (value.startsWith("(" + currencySymbol)) {
                    df.setNegativePrefix("(" + currencySymbol);
                } else if (value.startsWith(currencySymbol + "(")){
                    df.setNegativePrefix(currencySymbol + "(");
                }
                df.setNegativeSuffix(")");
            }
        }
    }

    /**
     * Set NumberFormat to allow separators.
     * 
     * @param edit
     * @param format
     */
    private void configureNumericSeparator(NumericItemEdit edit, 
        NumberFormat format)
    {        
        // Grouping is only switched on here, never off. Inputs with separators that are not
        // allowed were already rejected during validation.
        if (edit.hasNumericSeparator()) {            
            format.setGroupingUsed(true);
        }
    }
    
    /**
     * The user-defined type-check key takes precedence. Otherwise the runtime key EGL0719E is
     * recorded.
     */
    private void setErrorMessageKey(NumericItemEdit edit) {
        if (edit.getTypeCheckMsgKey() != null) {
            edit.setErrorMsgKey(edit.getTypeCheckMsgKey(),
                EglMessageType.USER_DEFINED);
        }
        else {
            edit.setErrorMsgKey( "EGL0719E",
                EglMessageType.EGL_RT);
        }
    }
}
