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
import java.util.Date;

/**
 * Converts numeric items.  Formats according to an instance specific format,
 * otherwise formats according to the default formatter.
 *
 */
public class NumericConverter implements Serializable {
 
    private static final long serialVersionUID = 70L;

    /**
     * Returns a string representation of the specified edit fields value.
     *
     * @param value number to convert
     * @param editInfo details on how the returned value should be formatted
     * @return a string representation of the edit field's value
     */
    public String getFormattedValue(Number value, NumericItemEdit editInfo) {
        // A date format takes precedence over a time format; only when neither is set is the value
        // formatted as a number.
        if (editInfo.getDateFormat() != null) {
            return formatValueAsDateTime(value, editInfo.getInternalDateFormat(), editInfo.getDateFormat(), editInfo);
        } else if (editInfo.getTimeFormat() != null) {
            return formatValueAsDateTime(value, editInfo.getInternalTimeFormat(), editInfo.getTimeFormat(), editInfo);
        }

        return formatValueAsNumber(value, editInfo);
    }
    
    /**
     * Returns a string representation of a dateValue, given the specified internal and external format strings.
     */
    private String formatValueAsDateTime(Number value, String internalFormat, String externalFormat, NumericItemEdit editInfo) {
        // handle 0 value
        if (value.doubleValue() == 0) {
            return "";
        }
        
        // build the dateValue string
        StringBuilder dateValue = new StringBuilder(value.toString());
        // The digits are fitted to the internal format's width: shorter values are left-padded
        // with zeros, longer ones keep only their rightmost digits. For example, 20240 against an
        // eight-character format becomes 00020240.
        if (dateValue.length() <= internalFormat.length()) {
            // add 0's to the left side if needed
            while (dateValue.length() < internalFormat.length()) {
                dateValue.insert(0, "0");
            }
        } else {
            // lop off any characters on the left side
            dateValue.delete(0, dateValue.length() - internalFormat.length());
        }
        
        try {
            // The conversion runs under DateTimeUtil.LOCK so that shared date formatting state in
            // DateTimeUtil is never used by two threads at once.
            synchronized (DateTimeUtil.LOCK) {
                // convert dateValue to a format string
                Date date = ConverterUtilities.convertStringToDateTime(dateValue.toString(), internalFormat);
                return ConverterUtilities.convertDateTimeToString(date, externalFormat);
            }
        }
        catch (ParseException ex) {
            // If the digits cannot be parsed with the internal format, the unformatted number is
            // shown instead of failing.
            return value.toString();
        }
    }
    
    
    /**
     * Formats a value as a number
     */
    protected String formatValueAsNumber(Number value, NumericItemEdit editInfo) {
        // A zero value is zero-edited (blanked or filled) unless the edit asks for zeros to be
        // shown.
        if (value.doubleValue() == 0 && ! editInfo.isZeroFormat()) {
            return formatValueAsZeroEdit(editInfo);
        }
        
        return doFormatValueAsNumber(value, editInfo);
    }
    
    /**
     * Does a zero edit on the field's initial value.
     *
     * @return String representation of the zero edited edit field's initial value
     */
    private String formatValueAsZeroEdit(NumericItemEdit editInfo) {
        char fillChar = editInfo.getFillCharacter();
        // Only a visible fill character other than a space produces output; a null or space fill
        // blanks the field.
        if (fillChar != '\0' && fillChar != ' ') {
            EglBeanItemType itemType = editInfo.getType();
            
            // Float types are never filled, so a zero float always shows as an empty string.
            if (! isFloat(itemType)) {
                int length = editInfo.getLength();
                StringBuilder result = new StringBuilder(length);
                for (int i = 0; i < length; i++) {
                    result.append(fillChar);
                }
                return result.toString();
            }
        }
        
        return "";
    }
    
    /**
     * Returns a String representation of the field's value.
     *
     * @returns String representation of this edit field's value.
     */
    protected String doFormatValueAsNumber(Number value, NumericItemEdit editInfo) {
    	NumberFormat formatter;
        
        if (editInfo.hasCurrency()) {
            formatter = NumberFormat.getCurrencyInstance(editInfo.getLocale());

            configureCurrency(editInfo, formatter);
            configureSignForCurrency(editInfo, formatter);
        }
        else {
            // Scientific notation is only chosen for float types; other types always use the plain
            // or currency instance.
            if (isFloat(editInfo.getType()) && useScientificNotation(value)) {
                formatter = NumberFormat.getScientificInstance(editInfo.getLocale());
            }
            else {
                formatter = NumberFormat.getInstance(editInfo.getLocale());
            }
            configureSign(editInfo, formatter);
        }

        // The configuration order matters: configureLength runs after configureScale, and the sign
        // and currency affixes are set before the pad width is applied.
        configureFillCharacter(editInfo, formatter);
        configureNumericSeparator(editInfo, formatter);
        configureScale(editInfo, formatter);
        configureLength(editInfo, formatter);

        // The value goes through its string form into a BigDecimal so that its decimal digits are
        // formatted as written rather than through a double.
        return formatter.format(new BigDecimal(value.toString()));
    }

    // large magnitudes and values with more than 7 decimal places use scientific notation
    private boolean useScientificNotation(Number value){
    	boolean result;
    	double valueDouble = value.doubleValue();
    	// Magnitudes above 9,999,999 switch to scientific notation, for example 12345678.0.
    	if (valueDouble > 9.999999E6 || valueDouble < -9.999999E6){
    		result = true;
    	} else {  	
    		if (valueDouble < 0){
    			valueDouble = -valueDouble;
    		}
    		// The values 0.0000001 through 0.0000009 (and their negatives) are excluded
    		// explicitly, so they stay in plain notation even though their string form may have a
    		// scale above 7.
    		if (valueDouble == 0.0000001 ||
    			valueDouble == 0.0000002	||
    			valueDouble == 0.0000003	||
    			valueDouble == 0.0000004	||
    			valueDouble == 0.0000005	||
    			valueDouble == 0.0000006	||
    			valueDouble == 0.0000007	||
    			valueDouble == 0.0000008	||
    			valueDouble == 0.0000009){
    			result = false;
    		} else { 		
	    		// More than 7 decimal places selects scientific notation, for example 0.00000012
	    		// with scale 8.
	    		if (new BigDecimal(value.toString()).scale() > 7){
	    			result = true;
	    		} else {
	    			result = false;
	    		}
    		}
    	}
		return result;
    }
    
    
    /**
     * Configures a DecimalFormat instance with a pad character, specified by
     * the edit info's fill character.  The format width used by the formatter
     * is set from the edit info's length.
     */
    private void configureFillCharacter(NumericItemEdit editInfo, NumberFormat formatter) {
        EglBeanItemType itemType = editInfo.getType();
        if (isFloat(itemType)) {
            return;
        }
                            
        char fillChar = editInfo.getFillCharacter();
        // A '0' fill is handled by configureLength as minimum integer digits rather than as
        // padding.
        if (fillChar == ' ' || fillChar == 0 || fillChar == '0') {
            return;
        }
        
        int length = editInfo.getLength();
        if (editInfo.getType() == EglBeanItemType.BIN) {
            // For BIN items the pad width comes from JavartUtil.getTrueBinLength instead of the
            // declared length.
            length = JavartUtil.getTrueBinLength(length, 0);
        }
        
        if (formatter instanceof DecimalFormat) {
            DecimalFormat decimalFormatter = (DecimalFormat)formatter;
            decimalFormatter.setPadCharacter(fillChar);
            decimalFormatter.setFormatWidth(length);
            
            // pad before prefix
            decimalFormatter.setPadPosition(DecimalFormat.PAD_BEFORE_PREFIX);
        }
    }
    
    private boolean isFloat(EglBeanItemType itemType) {
        return (itemType == EglBeanItemType.FLOAT ||
                itemType == EglBeanItemType.FLOAT_NULLABLE ||
                itemType == EglBeanItemType.SMALLFLOAT ||
                itemType == EglBeanItemType.SMALLFLOAT_NULLABLE);
    }
    
    
    /**
     * Configures a DecimalFormat instance with a currency symbol
     */
    private void configureCurrency(NumericItemEdit editInfo, NumberFormat formatter) {
        if (editInfo.getCurrencySymbol() != null && formatter instanceof DecimalFormat) {
            DecimalFormat decimalFormatter = (DecimalFormat)formatter;
            DecimalFormatSymbols decimalFormatSymbols = decimalFormatter.getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol(editInfo.getCurrencySymbol());
            decimalFormatter.setDecimalFormatSymbols(decimalFormatSymbols);
        }
    }

    
    /**
     * Configures a DecimalFormat instance with a maximum and minimum width.
     */
    private void configureLength(NumericItemEdit editInfo, NumberFormat formatter) {
        EglBeanItemType itemType = editInfo.getType();
        if ( isFloat(itemType)) {
            // Float types have no fixed integer width; at least one integer digit is always shown.
            formatter.setMinimumIntegerDigits(1);
            formatter.setMaximumIntegerDigits(Integer.MAX_VALUE); // max
            
            return;            
        }
        
        int length = editInfo.getLength();
        int scale = editInfo.getScale();
        
        int max;
        if (itemType == EglBeanItemType.BIN) {
            // For BIN items the integer digit limit is derived from getTrueBinLength minus the
            // scale; for example, length 9 and scale 2 on a non-BIN item gives 7 integer digits.
            max = JavartUtil.getTrueBinLength(length, scale) - scale;
        }        
        else {
            max = length - scale;
        }
        
        int min = length - scale;
    
        // Leading zeros up to the full integer width appear only for a '0' fill, for example
        // length 5 and scale 2 prints 7 as 007.00.
        if (editInfo.getFillCharacter() == '0') {
            formatter.setMinimumIntegerDigits(min);
        }
        else {
            formatter.setMinimumIntegerDigits(1);
        }
        formatter.setMaximumIntegerDigits(max);
    }

    /**
     * Configures a DecimalFormat instance with a maximum and minimum scale.
     */
    private void configureScale(NumericItemEdit editInfo, NumberFormat formatter) {
        EglBeanItemType itemType = editInfo.getType();
        if ( isFloat(itemType)) {
            // maximum scale
            formatter.setMinimumFractionDigits(1);
            formatter.setMaximumFractionDigits(Integer.MAX_VALUE);
            return;
        }
        
        // Fixed-point items always show exactly scale fraction digits, rounding or zero-extending
        // as needed.
        formatter.setMinimumFractionDigits(editInfo.getScale());
        formatter.setMaximumFractionDigits(editInfo.getScale());
    }

    /**
     * Configures a DecimalFormat instance with positive and negative signs.  Which sign is used depends
     * on the edit info's sign kind.
     */
    private void configureSign(NumericItemEdit editInfo, NumberFormat formatter) {
        if (formatter instanceof DecimalFormat) {
            DecimalFormat decimalFormatter = (DecimalFormat)formatter;
            
            IntValue sign = editInfo.getSign();
            if (sign == SignKind.leading) {
                decimalFormatter.setNegativePrefix("-");        // use the '-' charater before the number
                decimalFormatter.setNegativeSuffix("");
                decimalFormatter.setPositivePrefix("");         // don't use any positive sign
                decimalFormatter.setPositiveSuffix("");
            }
            else if (sign == SignKind.trailing) {
                decimalFormatter.setPositivePrefix("");         // no character before the positive/negative sign
                decimalFormatter.setNegativePrefix("");
                decimalFormatter.setPositiveSuffix("+");
                decimalFormatter.setNegativeSuffix("-");
            }
            else if (sign == SignKind.parens) {
                decimalFormatter.setNegativePrefix("(");
                decimalFormatter.setNegativeSuffix(")");
                decimalFormatter.setPositivePrefix("");         // no positive sign character
                decimalFormatter.setPositiveSuffix("");
            }
            else {
                decimalFormatter.setNegativePrefix("");         // don't use any sign character
                decimalFormatter.setNegativeSuffix("");
                decimalFormatter.setPositivePrefix("");
                decimalFormatter.setPositiveSuffix("");
            }
        }
    }
    
    /**
     * Configures the sign affixes for currency formats; the currency symbol is always kept in the
     * prefix, with the sign placed around it according to the sign kind. Relies on
     * configureCurrency having run first so the custom symbol is used.
     */
    private void configureSignForCurrency(NumericItemEdit editInfo, NumberFormat formatter) {
        if (formatter instanceof DecimalFormat) {
            DecimalFormat decimalFormatter = (DecimalFormat)formatter;
            DecimalFormatSymbols decimalFormatSymbols = decimalFormatter.getDecimalFormatSymbols();
            
            IntValue sign = editInfo.getSign();
            if (sign == SignKind.leading) {
                // The minus sign goes ahead of the currency symbol, so -5 prints as "-$5" with a
                // "$" symbol.
                decimalFormatter.setNegativePrefix("-" + decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setNegativeSuffix("");
                decimalFormatter.setPositivePrefix(decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setPositiveSuffix("");
            }
            else if (sign == SignKind.trailing) {
                decimalFormatter.setPositivePrefix(decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setNegativePrefix(decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setPositiveSuffix( "+");
                decimalFormatter.setNegativeSuffix("-");
            }
            else if (sign == SignKind.parens) {
                decimalFormatter.setNegativePrefix("(" + decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setNegativeSuffix(")");
                decimalFormatter.setPositivePrefix(decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setPositiveSuffix("");
            }
            else {
                decimalFormatter.setNegativePrefix(decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setNegativeSuffix("");
                decimalFormatter.setPositivePrefix(decimalFormatSymbols.getCurrencySymbol());
                decimalFormatter.setPositiveSuffix("");
            }
        }        
    }   

    /**
     * Configures a DecimalFormat instance with a grouping separator between every group of 3 integer digits.
     */
    private void configureNumericSeparator(NumericItemEdit editInfo, NumberFormat formatter) {
        if (editInfo.hasNumericSeparator()) {
            formatter.setGroupingUsed(true);
        }
        else {
            formatter.setGroupingUsed(false);
        }
    }
}
