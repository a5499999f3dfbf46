package com.ibm.javart.faces.convert.output;

import com.ibm.icu.math.BigDecimal;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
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
 * Converter for EGL Numeric Item Types
 */
public class NumericConverter implements Serializable
{
	/** Serial version UID for serialization implementation */
	private static final long serialVersionUID = 70l;
	
	/**
	 * Returns a formatted string value for the given input value.  The given
	 * value is expected to be a number object.
	 *
	 * @param value value
	 * @param edit edit instance of this numItem.  Used to extract format information
	 * @return a formatted string value for display
	 */
	public String getFormattedValue(Number value, NumericItemEdit edit)
	{
		// When both a date and a time format are set, the date format wins.
		if(edit.getDateFormat() != null) {
			//Format as date
			return formatValueAsDateTime(value, edit.getInternalDateFormat(), edit.getDateFormat(), edit);
		}
		else if(edit.getTimeFormat() != null) {
			//Format as time
			return formatValueAsDateTime(value, edit.getInternalTimeFormat(), edit.getTimeFormat(), edit);
		}
		else {
			//Format as number
			return formatValueAsNumber(value, edit);
		}
	}
	
	/**
	 * Formats the given Number value as a Numeric Date/Time Value
	 * 
	 * @param value number to be formatted
	 * @param internalFormat the format stored internally in the date time field
	 * @param jsFormat format as it will be presented to the user
	 * @return the formatted String value
	 */
	private String formatValueAsDateTime(Number value, String internalFormat, 
										 String jsFormat, NumericItemEdit edit)
	{
		//A value of 0 is shown as the empty string.
		if(value.doubleValue() == 0) {
			return "";
		}
		
		//First, make the value match the format of the date.
		StringBuffer paddedValue = new StringBuffer(value.toString());
			
		//Does the internal format of the DateTime Value match the value
		if(paddedValue.length() <= internalFormat.length()) {
			// Numbers lose their leading zeros, so they are restored here. For example, 10524
			// against a six-character format becomes "010524".
			while(paddedValue.length() < internalFormat.length()) {
				paddedValue.insert(0, "0");
			}
		}
		else {
			//Trim the leading data
			int diff = paddedValue.length() - internalFormat.length();
			// Unlike the character path, the rightmost digits are kept. For example, 123456789
			// against an eight-character format becomes "23456789".
			paddedValue.delete(0, diff);
		}
		
		// If parsing fails, the number's own text is returned and no error key is recorded on the
		// edit.
		try {
			synchronized (DateTimeUtil.LOCK) 
			{	
				//Parse the string using the internal format first
				Date dateTimeValue = ConverterUtilities.convertStringToDateTime(paddedValue.toString(),
				 											   			  			internalFormat);
			
				return ConverterUtilities.convertDateTimeToString(dateTimeValue, jsFormat);
			}	
		}
		catch(ParseException e) {
			//Return the original given value for display
			return value.toString();
		}
	}
	
	/**
	 * Formats the given Number value as a Numeric Value.   
	 * 
	 * @param value the value to be formatted
	 * @param edit the numItemEdit associated with this value
	 * @return a formattedString 
	 */
	protected String formatValueAsNumber(Number value, NumericItemEdit edit)
	{
		//Unless zero formatting is requested, a zero value uses the zero edit.
		if(value.doubleValue() == 0 && !edit.isZeroFormat()) {
			// The zero check uses doubleValue, so 0, 0.0 and -0.0 all take this path.
			return this.formatValueAsZeroEdit(edit);
		}
		
		//Format the value as a number
		return this.doFormatValueAsNumber(value, edit);
	}
	
	/**
	 * Formats the zero edit value based on the given format.   
	 * 
	 * @param edit the numItemEdit associated with this value
	 * @return a formatted zero edit value 
	 */
	private String formatValueAsZeroEdit(NumericItemEdit edit)
	{
		char fillCharacter = edit.getFillCharacter();
		// Float types and blank or unset fills show zero as empty. Otherwise the result is length
		// copies of the fill, for example "****" for fill '*' and length 4, or "0000" for fill
		// '0'.
		if(fillCharacter == '\0' || fillCharacter == ' ' || this.isFloat(edit.getType())) {
			return new String("");
		}
		else {
			//Pad accordingly.  Padding is based on length of the edit
			int length = edit.getLength();
			StringBuffer paddedValue = new StringBuffer(length);
			for(int i=0; i < length; i ++) {
				paddedValue.append(fillCharacter);
			}
			return paddedValue.toString();	
		}
		
	}
	
	/**
	 * Formats a non-null, non-zerovalue Number.  
	 * 
	 * @param value the value to be formatted
	 * @param edit the numItemEdit associated with this value
	 * @return a formatted string
	 */
	protected String doFormatValueAsNumber(Number value, NumericItemEdit edit)
	{
		NumberFormat numericFormat;
		
		if(edit.hasCurrency()) {
			//Setup the numberFormat
			numericFormat = NumberFormat.getCurrencyInstance(edit.getLocale());	
			// The currency symbol must be set first, because configureSignForCurrency reads it
			// back from the format's symbols to build the prefixes.
			this.configureCurrency(edit, numericFormat);
			this.configureSignForCurrency(edit, numericFormat);
		}
		else {
			// Scientific notation is only ever used for float and smallfloat types.
			if(this.isFloat(edit.getType()) && this.useScientificNotation(value)) {	
				numericFormat = NumberFormat.getScientificInstance(edit.getLocale());
				
			}
			else {
				//Don't use scientific Notation
				numericFormat = NumberFormat.getInstance(edit.getLocale());
			}
			
			this.configureSign(edit, numericFormat);
		}
		
		this.configureFillCharacter(edit, numericFormat);
		this.configureNumericSeparator(edit, numericFormat);
		this.configureScale(edit, numericFormat);
		this.configureLength(edit, numericFormat);
		
		//Format via BigDecimal built from the value's string form to keep its precision.
		return numericFormat.format(new BigDecimal(value.toString()));
	}
	
	/**
	 * Determines from the given value whether or not scientific notation should be used 
	 * for display of the value.  Scientific notation is used for values beyond seven integer
	 * digits and for values with more than seven decimal places.  The exception is a single-digit
	 * multiple of 1E-7 (1E-7 through 9E-7), which is not shown in scientific notation.
	 * 
	 * @param value given value to determine if it should be represented in scientific notation
	 * @return true if scientific notation should be used for display
	 */
	private boolean useScientificNotation(Number value) 
	{	
		double doubleValue = value.doubleValue();
		
		//Check large values
		if(doubleValue > 9999999 || doubleValue < -9999999) {
			// For example, 12345678 goes scientific while 9999999 does not.
			return true;
		}
		else if(doubleValue < 0.0) {
			doubleValue = -doubleValue;
		}
		
		//Single-digit multiples of 1E-7 are shown without scientific notation
		if(doubleValue == 1E-7 || doubleValue == 2E-7 || 
		   doubleValue == 3E-7 || doubleValue == 4E-7 || 
		   doubleValue == 5E-7 || doubleValue == 6E-7 || 
		   doubleValue == 7E-7 || doubleValue == 8E-7 || 
		   doubleValue == 9E-7) {
		   // These are exact double comparisons, so only values whose double equals one of these
		   // literals are excluded.
		   return false;
		}

		
		//Use BigDecimal to determine the number of decimal places of the value.
		BigDecimal bigDecimalValue = new BigDecimal(value.toString());		
		
		// The scale comes from the value's string form. For example, 0.12345678 has scale 8 and
		// goes scientific, while 0.1234567 has scale 7 and stays plain.
		if(bigDecimalValue.scale() > 7) {
			//Values with more than 7 decimal places are too small
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Configures the fill character properties of the numberFormat.  If Binary, configure true
	 * length and properly pad the data.
	 * 
	 * @param edit the numeric item edit
	 * @param numberFormat the number format to configure
	 */
	private void configureFillCharacter(NumericItemEdit edit, NumberFormat numberFormat)
	{
		//Fill characters do not apply to float types.
		if(this.isFloat(edit.getType())) {
			return;
		}
		
		char fillCharacter = edit.getFillCharacter();
		// A fill of '0' is skipped here because zero padding comes from the minimum integer digits
		// set in configureLength.
		if(fillCharacter != '\0' && 
		   fillCharacter != ' ' && 
		   fillCharacter != '0') {
			//Pad with the fill character up to the item length
				
			int length = edit.getLength();
			
			// BIN lengths go through getTrueBinLength with a scale of 0 before being used as the
			// pad width.
			if(edit.getType() == EglBeanItemType.BIN) {
				//Must make sure have correct binary length
				length = JavartUtil.getTrueBinLength(length, 0);
			}
			
			// A format that is not a DecimalFormat is left without padding.
			if(numberFormat instanceof DecimalFormat) {
				DecimalFormat form = (DecimalFormat) numberFormat;
			    form.setPadCharacter(fillCharacter);
			    form.setFormatWidth(length);
			    // The width counts the whole output, and padding goes before any sign or currency
			    // prefix. For example, with width 6, fill '*' and leading sign, -12 becomes
			    // "***-12".
			    form.setPadPosition(DecimalFormat.PAD_BEFORE_PREFIX);	
			}
		}
	}
	
	/**
	 * Determines if the given type is a float type or smallfloat type.
	 * 
	 * @param type the EGL Bean item type
	 * @return true if given type is a float or smallfloat type
	 */
	private boolean isFloat(EglBeanItemType type)
	{
		if(type == EglBeanItemType.FLOAT || 
		   type == EglBeanItemType.FLOAT_NULLABLE || 
		   type == EglBeanItemType.SMALLFLOAT ||
		   type == EglBeanItemType.SMALLFLOAT_NULLABLE) {
		   return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Sets the currency symbol for the given NumberFormat instance.
	 * 
	 * @param edit the current item edit
	 * @param numericFormat formatter to be configured
	 */
	private void configureCurrency(NumericItemEdit edit, NumberFormat numericFormat)
	{
		if(edit.getCurrencySymbol() != null && numericFormat instanceof DecimalFormat) {
			//Add the currency symbol
			DecimalFormat numericDecimalFormat = (DecimalFormat) numericFormat;
			
			//Get the symbols used for the locale (en_US, etc)
			DecimalFormatSymbols symbols = numericDecimalFormat.getDecimalFormatSymbols();
			
			//Set the currency symbol to the one given
			symbols.setCurrencySymbol(edit.getCurrencySymbol());
			
			//Set the symbols
			numericDecimalFormat.setDecimalFormatSymbols(symbols);
		}
	}
	
	/**
	 * Sets up the length for this format.
	 * 
	 * @param edit the current item edit
	 * @param numericFormat formatter to be configured
	 */
	private void configureLength(NumericItemEdit edit, NumberFormat numericFormat)
	{
		EglBeanItemType type = edit.getType();
		if(this.isFloat(type)) {
			//Float -- set to some arbitrarily large size
			numericFormat.setMinimumIntegerDigits(1);
			numericFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
		}
		else {
			//Maximum number of integer digits
			int totalDigits = 0;
	
			//Get the length and true length, if necessary
			int length = edit.getLength();
			int scale = edit.getScale();

			if(type == EglBeanItemType.BIN) {
				// For BIN, the maximum integer digits come from the true bin length, but the
				// zero-fill minimum below still uses the declared length.
				totalDigits = JavartUtil.getTrueBinLength(length, scale) - scale;
			}
			else {
				totalDigits = length - scale;
			}
			
			int minDigits = length - scale;
			
			// For example, with length 9, scale 2 and fill '0', 42.5 shows as "0000042.50".
			if(edit.getFillCharacter() == '0') {
				//If filled with leading zeros, pad to the full integer length
				numericFormat.setMinimumIntegerDigits(minDigits);
			}
			else {
				//Otherwise keep at least one integer digit
				numericFormat.setMinimumIntegerDigits(1);
			}
			
			// NumberFormat drops high-order digits beyond this limit. For example, with length 4
			// and scale 0, 12345 shows as "2345".
			numericFormat.setMaximumIntegerDigits(totalDigits);
		}
	}
	
	/**
	 * Sets up the scale for this format.
	 * 
	 * @param edit the current item edit
	 * @param numericFormat formatter to be configured
	 */
	private void configureScale(NumericItemEdit edit, NumberFormat numericFormat)
	{
		if(this.isFloat(edit.getType())) {
			//Float -- set to some large scale
			numericFormat.setMinimumFractionDigits(1);
			// A minimum of one fraction digit makes 5 show as "5.0".
			numericFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		}
		else {
			// Equal minimum and maximum give a fixed scale. For example, with scale 2, 3 shows as
			// "3.00" and 3.456 as "3.46".
			numericFormat.setMinimumFractionDigits(edit.getScale());
			numericFormat.setMaximumFractionDigits(edit.getScale());
		}
	}
	
	/**
	 * Sets up the sign notation (leading, trailing, parens or none) for this format.
	 * 
	 * @param edit the current item edit
	 * @param numericFormat formatter to be configured
	 */
	private void configureSign(NumericItemEdit edit, NumberFormat numericFormat)
	{	
		if(numericFormat instanceof DecimalFormat) {
			DecimalFormat dataFormat = (DecimalFormat) numericFormat;
			
			IntValue sign = edit.getSign();
			// The sign is compared by reference to the SignKind constants, so any other IntValue
			// falls to the no-sign branch.
			if(sign == SignKind.leading) {
				//Use a "-" before the number for negatives and nothing otherwise
				dataFormat.setNegativePrefix("-");
				dataFormat.setNegativeSuffix("");
				dataFormat.setPositivePrefix("");	
				dataFormat.setPositiveSuffix("");	
			}
			else if(sign == SignKind.trailing) {
				//Use a "-" after the number for negatives and a "+" for positives
				dataFormat.setPositivePrefix("");
				dataFormat.setNegativePrefix("");				
				// For example, 12 shows as "12+" and -12 as "12-".
				dataFormat.setPositiveSuffix("+");
				dataFormat.setNegativeSuffix("-");
			}
			else if(sign == SignKind.parens) {
				//Wrap negatives in parentheses
				dataFormat.setNegativePrefix("(");
				dataFormat.setNegativeSuffix(")");
				dataFormat.setPositivePrefix("");
				dataFormat.setPositiveSuffix("");
			}
			else {
				//No sign
				dataFormat.setNegativePrefix("");
				dataFormat.setNegativeSuffix("");
				dataFormat.setPositivePrefix("");
				dataFormat.setPositiveSuffix("");
			}
		}
	}
	
	/**
	 * Sets up the sign notation (leading, trailing, parens or none) for Currency values
	 * 
	 * @param edit the current item edit
	 * @param numericFormat formatter to be configured
	 */
	private void configureSignForCurrency(NumericItemEdit edit, NumberFormat numericFormat)
	{	

		if(numericFormat instanceof DecimalFormat) {
			DecimalFormat dataFormat = (DecimalFormat) numericFormat;
			
			// These symbols include any currency symbol already set by configureCurrency.
			DecimalFormatSymbols symbols = dataFormat.getDecimalFormatSymbols();
			
			IntValue sign = edit.getSign();
			if(sign == SignKind.leading) {
				//Use a "-" before the currency symbol for negatives
				dataFormat.setNegativePrefix("-" + symbols.getCurrencySymbol());
				dataFormat.setNegativeSuffix("");
				dataFormat.setPositivePrefix(symbols.getCurrencySymbol());
				dataFormat.setPositiveSuffix("");
			}
			else if(sign == SignKind.trailing) {
				//Use a "-" after the number for negatives and a "+" for positives
				dataFormat.setPositivePrefix(symbols.getCurrencySymbol());
				dataFormat.setNegativePrefix(symbols.getCurrencySymbol());
				dataFormat.setPositiveSuffix("+");
				dataFormat.setNegativeSuffix("-");
			}
			else if(sign == SignKind.parens) {
				//Wrap negatives in parentheses
				dataFormat.setNegativePrefix("(" + symbols.getCurrencySymbol());
				dataFormat.setNegativeSuffix(")");
				dataFormat.setPositivePrefix(symbols.getCurrencySymbol());
				dataFormat.setPositiveSuffix("");
			}
			else {
				//No sign
				dataFormat.setNegativePrefix(symbols.getCurrencySymbol());
				dataFormat.setNegativeSuffix("");
				dataFormat.setPositivePrefix(symbols.getCurrencySymbol());
				dataFormat.setPositiveSuffix("");
			}
		}
	}
	
	
	/**
	 * Sets up the numeric separator for this format
	 * 
	 * @param edit the current item edit
	 * @param numericFormat formatter to be configured
	 */
	private void configureNumericSeparator(NumericItemEdit edit, NumberFormat numericFormat)
	{
		if(edit.hasNumericSeparator()) {
			numericFormat.setGroupingUsed(true);
		}
		else {
			numericFormat.setGroupingUsed(false);
		}
	}
	
}
