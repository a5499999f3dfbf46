/*
 * Converts text typed into a numeric field into a Number whose Java class matches the field's EGL
 * item type, and records any failure as an error message key on the NumericItemEdit instead of
 * throwing. convertValue sends the value down a date path, a time path or a number path. The
 * number path strips leading fill characters, builds a locale NumberFormat, validates sign and
 * grouping, then sets sign affixes, grouping, scale and integer length before parsing. The
 * formatted paths finish in doConvertValueToNumber, which parses and narrows the result. The
 * NumericItemEdit is both input and output, so after a null result callers read its error key.
 */
package com.ibm.javart.faces.convert.input;

import com.ibm.egl.icu.text.DecimalFormat;
import com.ibm.egl.icu.text.DecimalFormatSymbols;
import com.ibm.egl.icu.text.NumberFormat;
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
import java.util.Date;

/**
 * Has no instance fields, so one instance can serve many conversions; every result and error
 * passes through the NumericItemEdit argument.
 */
public class NumericConverter implements Serializable
{	
	private static final long serialVersionUID = 70L;
	
	/**
	 * The date format is checked first, so when both a date and a time format are set the date
	 * path wins; a null return means an error key was set.
	 */
	public Number convertValue( String value, NumericItemEdit editInfo)
	{	
		if( editInfo.getDateFormat() != null )
		{
			return convertValueToDateTime(value, editInfo.getInternalDateFormat(), editInfo.getDateFormat(), editInfo);

		}
		else if( editInfo.getTimeFormat() != null )
		{
			return convertValueToDateTime( value, editInfo.getInternalTimeFormat(), editInfo.getTimeFormat(), editInfo);
		}
		else
		{
			return convertValueToNumber( value, editInfo );
		}

	}
	/**
	 * Converts a String to a Number. The String is in the format specified by the <code>externalFormat</code>. 
	 * The <code>internalFormat</code> is used to build a Number from the String.  
	 * 
	 * @param value
	 * @param internalFormat
	 * @param externalFormat
	 */
	private Number convertValueToDateTime( String value, String internalFormat, String externalFormat, NumericItemEdit editInfo )
	{
			
		Number result = null;
		
		// Empty input becomes zero, parsed with the plain locale formatter and narrowed to the
		// item type.
		if( value.length() == 0 )
		{
			result = doConvertValueToNumber( "0", editInfo, NumberFormat.getInstance( editInfo.getLocale() ) );
		}
		else if( "0".equals( value ) )  
		{
			// Is this legal??
			editInfo.setErrorMsgKey("EGL0708E", EglMessageType.EGL_RT);
			// The external format is the only message insert, so the message can show the expected
			// pattern; the result stays null.
			editInfo.setMsgInserts( new String[] { externalFormat } );
			result = null;
		}
		else
		{	    		
		    // The ConverterUtilities date calls run while holding the shared DateTimeUtil.LOCK
		    // monitor, which serializes them with other code that locks on it.
		    synchronized( DateTimeUtil.LOCK )
		    {
		    	try
		    	{
		    		
		    		  
			    	Date date = ConverterUtilities.convertStringToDateTime( value, externalFormat );
			    	
			    	// The date read with the external pattern is written out again with the
			    	// internal pattern, and that string is what gets parsed as the stored number.
			    	String storedValueString = ConverterUtilities.convertDateTimeToString( date, internalFormat );
			    	
			    	result = doConvertValueToNumber( storedValueString, editInfo, NumberFormat.getInstance( editInfo.getLocale() ) );

		    	}
		    	catch( ParseException e )
		    	{
		    		// A ParseException from either date call gives EGL0708E; a failure inside
		    		// doConvertValueToNumber is handled there with its own key.
		    		editInfo.setErrorMsgKey("EGL0708E", EglMessageType.EGL_RT);
		    		editInfo.setMsgInserts( new String[] { externalFormat } );
		    	}
		    }
		}
		return result;
	}
	
	protected Number convertValueToNumber(String value, NumericItemEdit editInfo)
	{				
		// For example, with fill '*' the input "***12" becomes "12".
		String numberAsString = removeFillChar(value, editInfo);
		
		// Input made only of fill characters ends up empty here and is treated as zero.
		if (numberAsString.length() == 0) //unusual case of an empty string 
		{
			NumberFormat formatter = NumberFormat.getInstance(editInfo.getLocale() );
			return doConvertValueToNumber("0", editInfo, formatter); 
		}

		NumberFormat formatter;
		
		if (editInfo.hasCurrency() )
		{
			formatter = NumberFormat.getCurrencyInstance(editInfo.getLocale() );

			if (formatter instanceof DecimalFormat)
			{
				DecimalFormat decFormatter = (DecimalFormat)formatter;
				DecimalFormatSymbols currencyFormat = decFormatter.getDecimalFormatSymbols();
					
				// Some encodings deliver the euro sign as U+0080 or as the HTML entity "&#8364;",
				// so both are mapped to U+20AC when the locale's currency symbol is the euro.
				// Otherwise parsing against that symbol fails.
				if (currencyFormat.getCurrencySymbol().charAt(0) == '\u20AC')
				{
					numberAsString = numberAsString.replace('\u0080', '\u20AC');
					numberAsString = numberAsString.replaceAll("&#8364;", String.valueOf('\u20AC'));
				}
			}			
		} 
		else
		{			
			formatter = NumberFormat.getInstance(editInfo.getLocale() );
		}
				
		// Validation writes an error key instead of throwing; any key present on editInfo
		// afterwards stops conversion and yields null.
		validateValue(numberAsString, editInfo, formatter);
		if (editInfo.getErrorMsgKey() == null) {
			
			if (editInfo.hasCurrency() )
			{
				// configureCurrency runs first because configureSignForCurrency reads the symbol
				// back from the formatter, so it matches the custom symbol rather than the locale
				// one.
				configureCurrency(editInfo, formatter);		
			    configureSignForCurrency(numberAsString, editInfo, formatter );
			}
			else
			{			
				configureSign(numberAsString, editInfo, formatter );
			}
						
		    // The grouping, scale and integer settings are applied after the sign affixes and
		    // before the parse.
		    configureNumericSeparator(editInfo, formatter); 
			
		    configureScale( editInfo, formatter );
	
		    configureIntegerLength(editInfo, formatter );
		    	    
		    return doConvertValueToNumber(numberAsString, editInfo, formatter); 
		} else {
			return null;
		}
		
	}

	/**
	 * Parses the raw text with the Java wrapper constructors, with no locale, fill or sign
	 * handling. data must be a String. An item type not listed leaves the result null with no
	 * error key. For example, "12.5" for INT throws NumberFormatException and sets an error key.
	 */
	public Number convertValueToNumberWithoutFormatting(Object data, NumericItemEdit editInfo) {
		Number result = null;
		try {
			EglBeanItemType type = editInfo.getType();
			if (type == EglBeanItemType.NUM || type == EglBeanItemType.NUMC  || type == EglBeanItemType.PACF ||  type == EglBeanItemType.MONEY
					||type == EglBeanItemType.BIN || type == EglBeanItemType.DECIMAL) {
				result = new BigDecimal((String) data);
			} else if (type == EglBeanItemType.BIGINT || type == EglBeanItemType.BIGINT_NULLABLE
					|| type == EglBeanItemType.BIN18 || type == EglBeanItemType.BIN18_NULLABLE) {
				result = Long.valueOf((String) data);
			} else if (type == EglBeanItemType.BIN4 || type == EglBeanItemType.BIN4_NULLABLE
					|| type == EglBeanItemType.SMALLINT || type == EglBeanItemType.SMALLINT_NULLABLE) {
				result = Short.valueOf((String) data); 
			} else if (type == EglBeanItemType.BIN9 || type == EglBeanItemType.BIN9_NULLABLE
					|| type == EglBeanItemType.INT || type == EglBeanItemType.INT_NULLABLE) {
				result = Integer.valueOf((String) data);
			} else if (type == EglBeanItemType.FLOAT || type == EglBeanItemType.FLOAT_NULLABLE ) {
				result = new Double((String) data);
			} else if (type == EglBeanItemType.SMALLFLOAT || type == EglBeanItemType.SMALLFLOAT_NULLABLE) {
				result = new Float((String) data);
			}
		} catch (NumberFormatException e) {
			// Same key choice as setErrorMessageKey: a user key if one is set, else EGL0719E.
			if (editInfo.getTypeCheckMsgKey() != null) {
				editInfo.setErrorMsgKey(editInfo.getTypeCheckMsgKey(), EglMessageType.USER_DEFINED);
			} else {
				editInfo.setErrorMsgKey("EGL0719E", EglMessageType.EGL_RT);
			}
		}
		return result;
	}
	
	private String removeFillChar(String value, NumericItemEdit editInfo)
	{
		String result;
		char fillChar;
				
		fillChar = editInfo.getFillCharacter();
		
		// Character.MIN_VALUE marks "no fill character". Only leading fill is removed: with fill
		// '0', "0050" becomes "50".
		if (fillChar != Character.MIN_VALUE) {
		StringBuilder temp = new StringBuilder(value);
		while (temp.length() > 0 && temp.charAt(0) == fillChar)
			temp.deleteCharAt(0);
		result = temp.toString();		
		}
		else
			result = value;
		
		return result;
	}
	
	/**
	 * The sign check runs before the separator check; both may set a key, and the later call
	 * writes last.
	 */
	private void validateValue(String value, NumericItemEdit editInfo, NumberFormat formatter) {
		if (editInfo.hasCurrency())
			validateSignForCurrency(value, editInfo, formatter);
		else
			validateSign(value, editInfo, formatter);
		validateNumericSeparator(value, editInfo, formatter);
	}
	
	/**
	 * Callers never pass an empty string, so the charAt calls have a character. With no sign, the
	 * currency symbol is taken from editInfo or else from the locale. The value must start with
	 * that symbol, followed by a digit, and end in a digit. With "$", "$12" passes but "12" and
	 * "$-12" fail. Trailing-sign values are not checked here.
	 */
	private void validateSignForCurrency(String value, NumericItemEdit editInfo, NumberFormat formatter) {
		IntValue sign = editInfo.getSign();
		if(sign == SignKind.none ){
			String currencySym = editInfo.getCurrencySymbol();
			if(currencySym == null && formatter instanceof DecimalFormat){
			   DecimalFormat decFormatter = (DecimalFormat)formatter;
			   currencySym = decFormatter.getDecimalFormatSymbols().getCurrencySymbol();
			}
			if(currencySym != null){
				if(!value.startsWith(currencySym)){
					setErrorMessageKey(editInfo);						
				}
				else if(value.startsWith(currencySym) && value.length() > currencySym.length() && !Character.isDigit(value.charAt(currencySym.length()))){
					setErrorMessageKey(editInfo);						
				}
				else if(!Character.isDigit(value.charAt(value.length() - 1))){
					setErrorMessageKey(editInfo);
				}
		    }
		} else if(sign == SignKind.parens){
			// With parens the last character must be a digit or ')', so "(12)" and "12" pass but
			// "12-" fails.
			if(!Character.isDigit(value.charAt(value.length() - 1)) && value.charAt(value.length() - 1) != ')' ){
				setErrorMessageKey(editInfo);
			}
		 } else if(sign == SignKind.leading ){
			 if(!Character.isDigit(value.charAt(value.length() - 1))){
					setErrorMessageKey(editInfo);
			}
		}
	}
	
	/**
	 * With no sign the value must both start and end with a digit, so "-5" and "5+" fail. Trailing
	 * signs are not checked.
	 */
	private void validateSign(String value, NumericItemEdit editInfo, NumberFormat formatter) {
		IntValue sign = editInfo.getSign();
		if(sign == SignKind.none ){
			if(!Character.isDigit(value.charAt(0))){
				setErrorMessageKey(editInfo);						
			}
			else if(!Character.isDigit(value.charAt(value.length() - 1))){
				setErrorMessageKey(editInfo);
			}
		} else if(sign == SignKind.parens){
			if(!Character.isDigit(value.charAt(value.length() - 1)) && value.charAt(value.length() - 1) != ')' ){
				setErrorMessageKey(editInfo);
			}
		 } else if(sign == SignKind.leading ){
			 if(!Character.isDigit(value.charAt(value.length() - 1))){
					setErrorMessageKey(editInfo);
			}
		}
	}
	
	private void validateNumericSeparator(String value, NumericItemEdit editInfo, NumberFormat formatter) {
		// When separators are not allowed, any locale grouping character fails the value; in a
		// comma-grouping locale "1,234" is rejected.
		if(!editInfo.hasNumericSeparator()){
			if(formatter instanceof DecimalFormat){
				DecimalFormat decFormatter = (DecimalFormat)formatter;
				char groupingSymbol = decFormatter.getDecimalFormatSymbols().getGroupingSeparator();
				if(value.indexOf(groupingSymbol) >= 0){
					setErrorMessageKey(editInfo);	
				}
			}
		}
	}
	
	private Number doConvertValueToNumber( String value, 	NumericItemEdit editInfo, NumberFormat formatter )
	{		
		try
		{
			// parse(String) reads from the start and can stop before the end of the text; it
			// throws ParseException only when nothing at the start parses.
			Number result = (Number)formatter.parse(value);
			
			// Since the NumberFormat.parse( ) can return a Long, we need to 
			// cast the value depending on the type.
			
			EglBeanItemType type = editInfo.getType();
			// Narrowing goes through toString. A parsed Long 5 for NUM becomes BigDecimal 5. A
			// Double 1.5 for INT, or 70000 for SMALLINT, throws NumberFormatException in valueOf,
			// which is caught below.
			if ( type == EglBeanItemType.NUM || type == EglBeanItemType.NUMC || type == EglBeanItemType.PACF || type == EglBeanItemType.MONEY
					||  type == EglBeanItemType.BIN || type == EglBeanItemType.DECIMAL ) {
				if (!(result instanceof BigDecimal)) {
				result = new BigDecimal( result.toString() );
				}
			} else if (type == EglBeanItemType.BIGINT || type == EglBeanItemType.BIGINT_NULLABLE
					|| type == EglBeanItemType.BIN18 || type == EglBeanItemType.BIN18_NULLABLE) {
				if(!(result instanceof Long)) {
				result = Long.valueOf( result.toString() ); 
				}
			} else if (type == EglBeanItemType.BIN4 || type == EglBeanItemType.BIN4_NULLABLE
					|| type == EglBeanItemType.SMALLINT || type == EglBeanItemType.SMALLINT_NULLABLE) {
				if(!(result instanceof Short)) {
				result = Short.valueOf( result.toString() ); 
				}
			} else if (type == EglBeanItemType.BIN9 || type == EglBeanItemType.BIN9_NULLABLE
					|| type == EglBeanItemType.INT || type == EglBeanItemType.INT_NULLABLE) {
				if(!(result instanceof Integer)) {
				result = Integer.valueOf( result.toString() );
				}
			} else if (type == EglBeanItemType.FLOAT || type == EglBeanItemType.FLOAT_NULLABLE ) {
				if(!(result instanceof Double)) {
				result = new Double( result.toString() );
				}
			} else if (type == EglBeanItemType.SMALLFLOAT || type == EglBeanItemType.SMALLFLOAT_NULLABLE) {
				if(!(result instanceof Float)) {
				result = new Float( result.toString() );
				}
			}
			
			return result;
		}
		catch( ParseException ex )
		{
			// Parse and range failures both get the same type-check key.
			setErrorMessageKey(editInfo);
		} catch (NumberFormatException e) 
		{
			setErrorMessageKey(editInfo);
		}
		return null;
	}
	
	/**
	 * Configures the currency symbol.
	 * @param editInfo
	 * @param formatter
	 */
	private void configureCurrency(NumericItemEdit editInfo, NumberFormat formatter )
	{
		// A custom symbol is applied only when editInfo defines one; otherwise the locale currency
		// symbol stays.
		if(editInfo.getCurrencySymbol() != null)
		if (formatter instanceof DecimalFormat)
		{
			DecimalFormat decFormatter = (DecimalFormat)formatter;
			DecimalFormatSymbols currencyFormat = decFormatter.getDecimalFormatSymbols();
			currencyFormat.setCurrencySymbol( editInfo.getCurrencySymbol() );
			// The symbols are set back after the change, because getDecimalFormatSymbols on a
			// DecimalFormat returns a copy.
			decFormatter.setDecimalFormatSymbols( currencyFormat );
		}
	}
	
	private void configureIntegerLength( NumericItemEdit editInfo, NumberFormat formatter )
	{
		// Maximum integer digits is length minus scale, so length 7 and scale 2 allow 5. BIN first
		// adjusts the length through getTrueBinLength.
		int length = editInfo.getLength();
		int scale = editInfo.getScale();
		
		if ( editInfo.getType() == EglBeanItemType.BIN )
			length = JavartUtil.getTrueBinLength( length, scale );
		
		formatter.setMinimumIntegerDigits( 0 );
		formatter.setMaximumIntegerDigits( length - scale );
	}
	
	private void configureScale( NumericItemEdit editInfo, NumberFormat formatter )
	{
		// Configure the scale
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits( editInfo.getScale() );
	}
	
	/**
	 * Sets the affixes from the sign kind, and for a positive sign it looks at the value itself.
	 * With leading, "+12" gets a '+' positive prefix so it parses, and "-12" parses as negative.
	 * With trailing, "12-" is negative. With parens, "(12)" is negative. Any other sign kind keeps
	 * the locale affixes.
	 */
	private void configureSign(String value, NumericItemEdit editInfo, NumberFormat formatter )
	{
		if (formatter instanceof DecimalFormat)
		{
			DecimalFormat decFormatter = (DecimalFormat)formatter;
		
			IntValue sign = editInfo.getSign();
	
			if ( sign == SignKind.leading)
			{
				decFormatter.setNegativeSuffix( "" );
				decFormatter.setNegativePrefix( "-" );
				if ( value.charAt( 0 ) == '+' )
					decFormatter.setPositivePrefix( "+" );
				else
					decFormatter.setPositivePrefix( "" );
				decFormatter.setPositiveSuffix( "" );
			}
			else if ( sign == SignKind.trailing )
			{
				decFormatter.setNegativeSuffix( "-" );
				decFormatter.setNegativePrefix( "" );
				if ( value.charAt( value.length() - 1 ) == '+' )
					decFormatter.setPositiveSuffix( "+" );
				else
					decFormatter.setPositiveSuffix( "" );
				decFormatter.setPositivePrefix( "" );
			}
			else if ( sign == SignKind.parens )
			{
				decFormatter.setNegativePrefix( "(" );
				decFormatter.setNegativeSuffix( ")" );
				decFormatter.setPositivePrefix( "" );
				decFormatter.setPositiveSuffix( "" );
			}
		}
	}
	
	private void configureSignForCurrency(String value, NumericItemEdit editInfo, NumberFormat formatter )
	{
		if (formatter instanceof DecimalFormat)
		{
			DecimalFormat decFormatter = (DecimalFormat)formatter;
			DecimalFormatSymbols formatSymbols = decFormatter.getDecimalFormatSymbols();
			IntValue sign = editInfo.getSign();
	        // The symbol comes from the formatter after configureCurrency. If the value lacks it,
	        // an empty symbol is used so the affixes expect none.
	        String currencySym = formatSymbols.getCurrencySymbol();
	        if(value.indexOf(currencySym) == -1)
	        	currencySym = "";
			if ( sign == SignKind.leading)
			{
				// Both orders are accepted: "-$5" gives prefix "-$" and "$-5" gives "$-"; if
				// neither matches, the negative prefix keeps its locale default.
				if(value.startsWith("-" + currencySym)  ){
					decFormatter.setNegativePrefix( "-" + currencySym);
				}
				else if(value.startsWith(currencySym + "-" )){
					decFormatter.setNegativePrefix( currencySym + "-");
				}
				decFormatter.setNegativeSuffix( "" );
				if (value.startsWith("+" + currencySym))
					decFormatter.setPositivePrefix( "+" + currencySym);
				else if(value.startsWith(currencySym + "+" )){
					decFormatter.setPositivePrefix( currencySym + "+");
				}
				else
					decFormatter.setPositivePrefix( currencySym );
				decFormatter.setPositiveSuffix( "" );
			}
			else if ( sign == SignKind.trailing )
			{
				decFormatter.setNegativeSuffix( "-" );
				decFormatter.setNegativePrefix( currencySym );
				if ( value.charAt( value.length() - 1 ) == '+' )
					decFormatter.setPositiveSuffix( "+" );
				else
					decFormatter.setPositiveSuffix( "" );
				decFormatter.setPositivePrefix( currencySym );
			}
			else if ( sign == SignKind.parens )
			{
				// Only the negative affixes change for parens; the positive affixes keep the
				// currency instance's defaults.
				if(value.startsWith("(" + currencySym)  ){
					decFormatter.setNegativePrefix( "(" + currencySym);
				}
				else if(value.startsWith(currencySym + "(" )){
					decFormatter.setNegativePrefix( currencySym + "(");
				}
				decFormatter.setNegativeSuffix( ")" );
			}
		}
	}
	
	private void configureNumericSeparator( NumericItemEdit editInfo, NumberFormat formatter )
	{
		// Grouping is only switched on here, never off, so otherwise the locale default applies.
		if( editInfo.hasNumericSeparator() )
		{
			formatter.setGroupingUsed(true);
		}
	}
	
	private void setErrorMessageKey(NumericItemEdit editInfo)
	{
		// A user-defined type-check key takes precedence and is marked USER_DEFINED; otherwise the
		// runtime key EGL0719E is used.
		if (editInfo.getTypeCheckMsgKey() != null)
			editInfo.setErrorMsgKey(editInfo.getTypeCheckMsgKey(), EglMessageType.USER_DEFINED);
		else
			editInfo.setErrorMsgKey("EGL0719E", EglMessageType.EGL_RT);
	}
}
