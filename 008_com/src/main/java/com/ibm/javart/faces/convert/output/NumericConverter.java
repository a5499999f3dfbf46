/*
 * Turns a Number into display text under a NumericItemEdit. getFormattedValue checks the date
 * format first, then the time format, and otherwise formats the value as a number. The date and
 * time path pads or trims the digits to the length of the internal pattern, parses them with it
 * and formats the result in the wanted pattern. The number path turns zero without a zero format
 * into fill characters or an empty string. Any other value is formatted by an ICU NumberFormat:
 * currency, scientific for large or finely scaled float values, or plain. That format is set up
 * with sign, fill, grouping, scale and length settings before it formats a BigDecimal built from
 * the value's text. Float types (FLOAT, SMALLFLOAT and their nullable forms) skip the fill
 * settings and get open digit limits.
 */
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

public class NumericConverter
    implements Serializable
{
    
    /**
     * Serializable ID
     */
    private static final long serialVersionUID = 70L;

    public String getFormattedValue( Number value, NumericItemEdit edit)
    {
        // When both a date format and a time format are set, the date format wins.
        if (edit.getDateFormat() != null)
        {
            return formatValueAsDateTime(value, edit.getInternalDateFormat(), edit.getDateFormat(), edit);
        }
        if (edit.getTimeFormat() != null)
        {
            return formatValueAsDateTime(value, edit.getInternalTimeFormat(), edit.getTimeFormat(), edit);
        }
        
        return formatValueAsNumber( value, edit );
    }
    
    private String formatValueAsDateTime( Number value, String internalDateTime, String desiredFormat, NumericItemEdit edit)
    {
        // Zero gives an empty string for dates and times, whatever the fill character.
        if (value.doubleValue() == 0)
        {
            return "";
        }
        // With an internal pattern 8 characters long, 12345 becomes "00012345" and 1234567890
        // keeps its last eight characters, "34567890".
        StringBuilder val = new StringBuilder(value.toString());
        if (val.length() <= internalDateTime.length())
        {
            while (val.length() < internalDateTime.length())
            {
                val.insert(0, "0");
            }
        }
        else
        {
            val.delete(0, val.length() - internalDateTime.length());
        }
        try
        {
            // Parsing and formatting run while DateTimeUtil.LOCK is held, so they never overlap
            // other code that synchronizes on that object.
            synchronized (DateTimeUtil.LOCK)
            {
                return ConverterUtilities.convertDateTimeToString(ConverterUtilities.convertStringToDateTime(val.toString(), internalDateTime), desiredFormat);
            }
        }
        catch (ParseException pe)
        {
            // On a parse failure the original value's text is returned, not the padded or trimmed
            // digits.
            return value.toString();
        }
    }

    protected String formatValueAsNumber( Number value,
                                          NumericItemEdit edit )
    {
        // The check uses doubleValue, so 0, 0.0 and -0.0 all take the zero path.
        if ( ( value.doubleValue() == 0 )
             && !edit.isZeroFormat() )
        {
            return formatValueAsZeroEdit(edit);
            
        }
        else
        {
            return doFormatValueAsNumber( value, edit );
        }
    }
    
    private String formatValueAsZeroEdit(NumericItemEdit edit)
    {
        char fillChar = edit.getFillCharacter();
        // A zero fill character counts here, so with fill '0' and length 5 a zero shows as
        // "00000"; with fill '*' it shows as "*****".
        if ( ( ( fillChar != '\0' ) && fillChar != ' ' ) &&
        		!isFloat(edit.getType()))
        {
        	// Uses the raw length even for BIN items, unlike configureFillCharacter, which adjusts
        	// it.
        	int length = edit.getLength();
        	StringBuilder sb = new StringBuilder( length );
        	
        	for ( int i = 0; i < length; i++ )
            {
                sb.append( fillChar );
            }
            return sb.toString();
        }
        else
        {
            return "";
        }
    }

    private boolean isFloat(EglBeanItemType itemType)
    {
    	return itemType == EglBeanItemType.FLOAT ||
    		   itemType == EglBeanItemType.FLOAT_NULLABLE ||
    		   itemType == EglBeanItemType.SMALLFLOAT ||
    		   itemType == EglBeanItemType.SMALLFLOAT_NULLABLE;
    }
    
    protected String doFormatValueAsNumber( Number value,
                                            NumericItemEdit edit )
    {
        NumberFormat format;

        if ( edit.hasCurrency()  )
        {
            format = NumberFormat.getCurrencyInstance( edit.getLocale() );
            // configureCurrency must run before configureSignForCurrency, which reads the currency
            // symbol back from the format's symbols.
            configureCurrency( edit, format );
            configureSignForCurrency( edit, format );
        }
        else if (isFloat(edit.getType()) && useScientificNotation(value))
        {
        	format = NumberFormat.getScientificInstance(edit.getLocale());
            configureSign( edit, format );
        }
        else
        {
        	format = NumberFormat.getInstance( edit.getLocale() );
            configureSign( edit, format );
        }

        configureFillCharacter( edit, format );
        configureNumericSeparator( edit, format );
        configureScale( edit, format );
        configureLength( edit, format );
        
        // Building the BigDecimal from the text keeps the digits as printed, so a Double 0.1
        // formats from "0.1" and not from its binary expansion.
        return format.format( new BigDecimal( value.toString() ) );
    }
    
    private boolean useScientificNotation(Number value)
    {
    	double doubleValue = value.doubleValue();
		// Any magnitude above 9,999,999 switches to scientific notation; 10000000 does, 9999999
		// does not.
		if ( ( doubleValue > 9999999 ) ||
				( doubleValue < -9999999 ) )
		{
			return true;
		}    	
		
		if (doubleValue < 0)
		{
			doubleValue = -doubleValue;
		}
		
		// Single-digit multiples of 1e-07 stay in plain notation
		if ((doubleValue == 1e-07) ||
			(doubleValue == 2e-07) ||
			(doubleValue == 3e-07) ||
			(doubleValue == 4e-07) ||
			(doubleValue == 5e-07) ||
			(doubleValue == 6e-07) ||
			(doubleValue == 7e-07) ||
			(doubleValue == 8e-07) ||
			(doubleValue == 9e-07))
		{
			return false;
		}
		
		// Finely scaled values also switch: text "0.00000012" has scale 8 and becomes scientific,
		// while "0.1234567" has scale 7 and stays plain.
		if (new BigDecimal(value.toString()).scale() > 7)
		{
			return true;
		}
		else
		{
			return false;
		}
    }

    private void configureFillCharacter( NumericItemEdit edit, NumberFormat format )
    {
    	if (!isFloat(edit.getType()))
    	{
	        char fillCharacter = edit.getFillCharacter();
	        
	        // Fill '0' is left out here because configureLength produces it through the minimum
	        // integer digits.
	        if ( ( fillCharacter != '\0' ) &&
	                 ( fillCharacter != ' ' ) &&
	                 ( fillCharacter != '0' ))
	        {
	            int length = edit.getLength();
	            if (edit.getType() == EglBeanItemType.BIN)
	            {
	                length = JavartUtil.getTrueBinLength(length, 0);
	            }
	            
	            if ( format instanceof DecimalFormat )
	            {
	                DecimalFormat decimalFormat = (DecimalFormat)format;
	                
	                decimalFormat.setPadCharacter( fillCharacter );
	                // The width counts the whole output and the pad goes before any prefix: with
	                // fill '*', width 6 and scale 0, the value 42 becomes "****42".
	                decimalFormat.setFormatWidth( length );
	                decimalFormat.setPadPosition( DecimalFormat.PAD_BEFORE_PREFIX );
	            }
	        }
    	}
        
    }

    private void configureCurrency( NumericItemEdit edit, NumberFormat format)
    {
        // With no currency symbol on the edit, the locale's symbol stays.
        if (edit.getCurrencySymbol() != null)
        {
            if ( format instanceof DecimalFormat )
            {
                DecimalFormat decimalFormat = (DecimalFormat)format; 
                DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                
                symbols.setCurrencySymbol( edit.getCurrencySymbol() );
                
                // Setting the symbols back is what makes the changed currency symbol take effect
                // on the format.
                decimalFormat.setDecimalFormatSymbols( symbols );
            }
        }
        
    }

    private void configureLength( NumericItemEdit edit,
                                  NumberFormat format )
    {
    	EglBeanItemType type = edit.getType();
    	if (isFloat(type))
    	{
    		// Float types may show any number of integer digits, with at least one.
    		format.setMinimumIntegerDigits( 1 );
            format.setMaximumIntegerDigits( Integer.MAX_VALUE );
    	}
    	else
    	{
        
	        int length = edit.getLength();
	        int scale = edit.getScale();
	        
	        int maxIntegers;
	        
	        if (type == EglBeanItemType.BIN)
	        {
	            // For BIN items the maximum number of integer digits comes from the adjusted
	            // length, while minLength below still uses the raw length.
	            maxIntegers = JavartUtil.getTrueBinLength(length, scale) - scale;
	        }
	        else
	        {
	            maxIntegers = length - scale;
	        }
	        
	        int minLength = length - scale;
	        
	        // With fill '0', length 5 and scale 2, the minimum and maximum are both 3 integer
	        // digits, so 7.5 becomes "007.50" and 1234.5 loses its high digit and becomes
	        // "234.50".
	        if ( edit.getFillCharacter() == '0' )
	        	format.setMinimumIntegerDigits( minLength );
	        else
	        	format.setMinimumIntegerDigits( 1 );
	        
	        format.setMaximumIntegerDigits( maxIntegers );
    	}
        
    }

    private void configureScale( NumericItemEdit edit,
                                 NumberFormat format )
    {
    	if (isFloat(edit.getType()))
    	{
    		// Float types show at least one fraction digit, so 5 becomes "5.0".
    		format.setMinimumFractionDigits( 1 );
            format.setMaximumFractionDigits( Integer.MAX_VALUE );
    	}
    	else
    	{
	    	// The scale fixes the number of fraction digits exactly: with scale 2, 3 becomes
	    	// "3.00" and 3.14159 becomes "3.14".
	    	format.setMinimumFractionDigits( edit.getScale() );
	        format.setMaximumFractionDigits( edit.getScale() );
    	}
        
    }

    private void configureSign( NumericItemEdit edit,
                                NumberFormat format )
    {
        if ( format instanceof DecimalFormat )
        {
            DecimalFormat decimalFormat = (DecimalFormat) format;
            
            IntValue signKind = edit.getSign();
            
            // Leading gives "-5"; trailing gives "5+" and "5-"; parens gives "(5)". Any other sign
            // kind prints no sign, so -5 shows as "5".
            if (signKind == SignKind.leading)
            {
				decimalFormat.setNegativePrefix("-");
				decimalFormat.setNegativeSuffix("");
                decimalFormat.setPositivePrefix("");
                decimalFormat.setPositiveSuffix("");
            }
            else if (signKind == SignKind.trailing)
            {
                decimalFormat.setPositivePrefix("");
                decimalFormat.setNegativePrefix("");
                decimalFormat.setPositiveSuffix("+");
                decimalFormat.setNegativeSuffix("-");
            }
            else if (signKind == SignKind.parens)
            {
                decimalFormat.setNegativePrefix("(");
                decimalFormat.setNegativeSuffix(")");
                decimalFormat.setPositivePrefix("");
                decimalFormat.setPositiveSuffix("");
            }
            else
            {
            	decimalFormat.setNegativePrefix("");
				decimalFormat.setNegativeSuffix("");
                decimalFormat.setPositivePrefix("");
                decimalFormat.setPositiveSuffix("");
            }
        }
        
    }

    /**
     * Same choices as configureSign, but the currency symbol always goes in the prefix: leading
     * with "$" and scale 2 gives "-$5.00", parens gives "($5.00)".
     */
    private void configureSignForCurrency( NumericItemEdit edit,
                                           NumberFormat format) 
    {
        if ( format instanceof DecimalFormat )
        {
            DecimalFormat decimalFormat = (DecimalFormat) format;
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            
            IntValue signKind = edit.getSign();
            
            if (signKind == SignKind.leading)
            {
				decimalFormat.setNegativePrefix("-" + symbols.getCurrencySymbol());
				decimalFormat.setNegativeSuffix("");
                decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
                decimalFormat.setPositiveSuffix("");
            }
            else if (signKind == SignKind.trailing)
            {
                decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
                decimalFormat.setNegativePrefix(symbols.getCurrencySymbol());
                decimalFormat.setPositiveSuffix("+");
                decimalFormat.setNegativeSuffix("-");
            }
            else if (signKind == SignKind.parens)
            {
                decimalFormat.setNegativePrefix("(" + symbols.getCurrencySymbol());
                decimalFormat.setNegativeSuffix(")");
                decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
                decimalFormat.setPositiveSuffix("");
            }
            else
            {
                // With no sign kind matched, negative amounts show with no sign, the same as
                // positive ones.
                decimalFormat.setNegativePrefix(symbols.getCurrencySymbol());
				decimalFormat.setNegativeSuffix("");
                decimalFormat.setPositivePrefix(symbols.getCurrencySymbol());
                decimalFormat.setPositiveSuffix("");
            }
        }
        
    }

    private void configureNumericSeparator( NumericItemEdit edit,
                                            NumberFormat format )
    {
        if ( edit.hasNumericSeparator() )
        {
            // Grouping uses the locale's separator and is on only when the edit asks for a numeric
            // separator.
            format.setGroupingUsed( true );
        }
        else
        {
            format.setGroupingUsed( false );
        }
        
    }

}
