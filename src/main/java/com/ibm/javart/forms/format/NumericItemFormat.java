/*
 * Converts a numeric form field between the text on screen and its numeric storage. setInputValue
 * takes the typed text and handles it in one of three ways: it passes it to date/time validation,
 * scans it by hand when a numeric format is set, or parses it with a locale-aware DecimalFormat.
 * It then checks that the value fits the storage type, is 0 or 1 for boolean fields, and passes
 * the modulus check. formatData works in the other direction: it uses NumberFormatter when a
 * numeric format is set, the constrained/unconstrained builders for TUI fields, and plain string
 * conversion otherwise. Both DecimalFormats are built on first use and cached, so the input
 * formatter keeps the separator and sign options that were in effect when it was built.
 */
package com.ibm.javart.forms.format;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumberFormatter;

import egl.ui.AlignKind;
import egl.ui.SignKind;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Formatter for numeric data items.
 */
public class NumericItemFormat extends DataItemFormat
{
	private static final long serialVersionUID = 70L;
    
    // input formatters
    private transient DecimalFormat inputFormatter = null;
 
    /**
     * Only its locale symbols and its grouping size are read, by addGroupSeparators. Because it is
     * transient, it comes back null after deserialization and is rebuilt lazily.
     */
    private transient DecimalFormat outputFormatter = null;
    
    /**
     * Constructor.
     * 
     * @param p the Program
     * @param valueReference the backing storage
     */
    public NumericItemFormat(Program p, Storage valueReference)
    {
        super(p, valueReference);
        
        // A numeric field starts with the space filler, a leading sign and right alignment.
        // Callers can change these later through the setters.
        setFillCharacter(getDefaultFillCharacter());
        setSign(SignKind.leading.getValue());
        setJustify(AlignKind.right.getValue());
    }
            
    /**
     * Get the input formatter to use for all kinds of EGL numeric data.
     */
    private DecimalFormat getInputFormatter()
           throws JavartException
    {
        // The formatter is built once and reused. As a transient field it is null again after
        // deserialization, which makes this branch rebuild it.
        if (inputFormatter == null)
        {
            inputFormatter = new DecimalFormat();
            LocalizedText localizedText = getProgram()._runUnit().getLocalizedText();
            // The symbols start from the run unit's locale, then the decimal, monetary decimal,
            // currency and grouping characters are replaced with the run unit's own settings.
            // Parsing therefore follows those settings, not pure locale defaults.
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(localizedText.getLocale());
            decimalFormatSymbols.setDecimalSeparator(localizedText.getDecimalSymbol());
            decimalFormatSymbols.setMonetaryDecimalSeparator(localizedText.getMonetaryDecimalSeparator());
            decimalFormatSymbols.setCurrencySymbol(localizedText.getCurrencySymbol());
            decimalFormatSymbols.setGroupingSeparator(localizedText.getSeparatorSymbol());
            inputFormatter.setDecimalFormatSymbols(decimalFormatSymbols);
            // The type of storage 0 decides. Value types 10, 11, 12 and 16 may carry fractional
            // digits; every other type parses integers only. For example, "12.5" in an integer
            // field stops at the separator, and setInputValue rejects it because the parse
            // position does not reach the end.
            switch(getStorage(0).getValueType())
            {
            case 10:
            case 11:
            case 12:
            case 16:
                inputFormatter.setParseIntegerOnly(false);
                break;
            default:
                inputFormatter.setParseIntegerOnly(true);
                break;
            }
            // applyPattern resets the prefixes and suffixes, so the sign settings below must come
            // after it or they would be lost.
            inputFormatter.applyPattern("#0");
            
            // With grouping off, a grouping character ends the parse early, so input such as
            // "1,234" is rejected.
            if (!isSeparator())
                inputFormatter.setGroupingUsed(false);
            else
                inputFormatter.setGroupingUsed(true);
                
            if (SignKind.trailing.getValue() == getSign())
            {
                // With a trailing sign, "12-" parses as negative and "12+" as positive. The
                // negative prefix is made equal to the positive one so that no leading mark is
                // expected.
                inputFormatter.setNegativeSuffix("-");
                inputFormatter.setPositiveSuffix("+");
                inputFormatter.setNegativePrefix(inputFormatter.getPositivePrefix());
            }
            else if (SignKind.parens.getValue() == getSign())
            {
                // With parentheses, "(12)" parses as -12.
                inputFormatter.setNegativeSuffix(")");
                inputFormatter.setNegativePrefix("(");
            }
            else if (SignKind.leading.getValue() == getSign())
                inputFormatter.setNegativePrefix("-");            
        }
    
        return inputFormatter;
    }
    
    /**
     * Get the output formatter for this formatter.
     */
    public DecimalFormat getOutputFormatter()
    {
        if (outputFormatter == null)
        {
            outputFormatter = new DecimalFormat();
            outputFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(getProgram()._runUnit().getLocalizedText().getLocale()));
        }

        return outputFormatter;
    }

    /**
     * Errors are not thrown. They are stored in errorMsg[storageIndex], and later steps test
     * hasInputError before running. The date and time branches return early and so skip the range,
     * boolean and modulus checks.
     */
    @Override
    protected void setInputValue(int storageIndex) 
           throws JavartException
    {
        String tempInput = null;
        
        // Date and time formatting is done after the conversion to string
        if (getDateFormat() != null)
        {
            // validateDate returns the converted text, which is assigned only when it recorded no
            // error.
            tempInput = validateDate(storageIndex);
           if(hasInputError(storageIndex)){
          //Do Nothing. Error Message is already set.
           }
           else{
           Assign.run(getProgram(), getInputValue(storageIndex),tempInput);
           }
           return;           	
        }
        if (getTimeFormat() != null)
        {
        	
        	// This mirrors the date branch, using the time format instead.
        	tempInput = validateTime(storageIndex);
        	if(hasInputError(storageIndex)){
        		//Do Nothing. Error Message is already set.
        		  }
            else{
                Assign.run(getProgram(), getInputValue(storageIndex),tempInput);
            }
            return;
        }
        
        // The input is trimmed, so text made only of blanks counts as empty and stores zero.
        tempInput = getInputString(storageIndex).trim();

        if (tempInput.length() != 0)
        {
            //if a numeric format is present, parse the input manually.
            if (getNumericFormat() != null)
            {
                //figure out what the decimal symbol is
                DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                // Only the run unit's decimal symbol matters here, because every other non-digit
                // is dropped by the scan.
                dfs.setDecimalSeparator(getProgram()._runUnit().getLocalizedText().getDecimalSymbol());
              
                // Manual scan: digits are kept and leading zeros dropped. The run unit's decimal
                // symbol becomes '.', and a '-' or '(' anywhere makes the value
                // negative. All other characters are ignored, such as grouping, currency and ')'.
                // With '.' as separator, "(0,012.50)" becomes "-12.50".
                boolean isNegative = false;
                boolean foundSignificantDigit = false;
                
                StringBuilder builder = new StringBuilder();
                for(int i=0;i < tempInput.length(); i++){
                	if(Character.isDigit(tempInput.charAt(i))){
                	// A zero is kept once a nonzero digit or the decimal symbol has been seen. For
                	// example, "0.05" becomes ".05" and "100" stays "100".
                	if (tempInput.charAt(i) == '0' && !foundSignificantDigit)
                	{
                		//Leading zeros are dropped
                	}
                	else if(tempInput.charAt(i) != '0'){
                		foundSignificantDigit = true;
                		builder.append(tempInput.charAt(i));
                		
                	}
                        
                	else {
                        builder.append(tempInput.charAt(i));
                	}
                	}
                	else if(tempInput.charAt(i) == dfs.getDecimalSeparator()){
                		foundSignificantDigit = true;
                		builder.append('.');
                	}
                	else if(tempInput.charAt(i) == '-' || tempInput.charAt(i) == '(')
                		isNegative = true;
                }
                     
                // If no digit is kept, as with "000" or "$", the result is "0", or "-0" when a
                // minus sign was seen.
                if (builder.length() == 0)
                     builder.append('0');
                
                //If number is negative, add minus sign                
                if (isNegative)
                    tempInput = '-'+builder.toString();                
                else
                    tempInput = builder.toString();
            }
            else
            {
            	//Remove the first currency symbol from the input.
            	if(isCurrency()){ 
            		// Only the first occurrence of the currency symbol is removed. A second one
            		// makes the parse below fail.
            		int currencyIndex = tempInput.indexOf(getCurrencySymbol());            		
            		if(-1!=currencyIndex){
            			tempInput = tempInput.substring(0, currencyIndex)+ 
            					tempInput.substring(currencyIndex+getCurrencySymbol().length());            		
               }
            	}
                //a leading '+' is removed before parsing
                if (SignKind.leading.getValue() == getSign() && tempInput.length() > 0 && tempInput.charAt(0) == '+')
            		tempInput = tempInput.substring(1);
                
                //at this point, we can safely use the normal formatter to parse the inputString
                try {
                	// The parse uses the cached input formatter, whose separator and sign options
                	// were fixed when it was first built.
                	DecimalFormat theFormat = getInputFormatter();
                	ParsePosition pp = new ParsePosition(0);
                	Number theResult = theFormat.parse(tempInput, pp);
                	// DecimalFormat stops at the first character it cannot use. Requiring the
                	// position to reach the end rejects trailing text: "12a" parses to 12 but
                	// stops at index 2 of 3, so it is reported as an error.
                	if (theResult == null || pp.getIndex() != tempInput.length())
                	{
                		throw new ParseException(tempInput, pp.getIndex());
                	}
                	else
                		tempInput = theResult.toString();
                } catch (ParseException e) {
                	// The type-check message key takes precedence over the generic EGL0702E
                	// message when it is set.
                	if (getTypeChkMsgKey() == null)
                		errorMsg[storageIndex] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0702E");
                	else
                		errorMsg[storageIndex] = getValidationErrorMessage(getTypeChkMsgKey());
                	// Returning here skips the assignment, so the input value keeps what it held
                	// before.
                	return;
                }
                
            }
            if(!hasInputError(storageIndex)){
                // The range check works on the parsed text before assignment. An out-of-range
                // result records EGL0703E, but the assignment below still runs.
                sigDigitCheck(ConvertToBigDecimal.run(getProgram(), tempInput),storageIndex);
            }
            
            Assign.run(getProgram(), getInputValue(storageIndex), tempInput);
        }
        else
        {
            // empty string results in zero
        	Assign.run(getProgram(), getInputValue(storageIndex), 0);
        }
        
        if(!hasInputError(storageIndex) && isBoolean()){
        	 // Boolean fields accept only values that compare equal to 0 or 1, and anything else
        	 // records EGL0710E.
        	 if(Compare.run(getProgram(), getInputValue(storageIndex),0,1)!=0 &&
        			 Compare.run(getProgram(), getInputValue(storageIndex),1,1)!=0	    
        	   ){
        		 errorMsg[storageIndex] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0710E");	
        	 }
        }
        
 
        if(!hasInputError(storageIndex)){
        	// On the empty-input path, tempInput is the trimmed empty string.
        	modulusCheck(tempInput,storageIndex);
         
        }
        
    }
       
    
    /**
     * Records EGL0703E when the entered value is outside the limits of the input value's type.
     * Float and smallfloat values are not checked.
     */
    private void sigDigitCheck(BigDecimal bd, int storageIndex)
    	throws JavartException
    {
    	Value value = getInputValue(storageIndex);	
    	
    	boolean outOfRange = false;
    	//don't want to check for float or smallfloat
    	if (value instanceof FloatValue || value instanceof SmallfloatValue)
    		return;
    	    	
		// The scale comes from storage 0 (see getDecimals). Moving the point right, taking
		// longValue and rescaling truncates extra fraction digits. For example, with scale 2,
		// 12.345 becomes 1234.5, then 1234, then 12.34.
		int scale = getDecimals(bd);
		if (scale > 0)
		{
			bd = bd.movePointRight(scale);
			
			//need to truncate off any fractional part.
			long unscaledValue = bd.longValue();
			bd = BigDecimal.valueOf(unscaledValue, scale);
		}
	    	
	    	// The type is read from the input value, while length and scale come from storage 0.
	    	switch(value.getValueType())
	    	{
	    		// Type 7 is checked against the signed 16-bit range.
	    		case 7:
	    			long temp = bd.longValue();
	    			if (temp > 32767L 
	    				|| temp < -32768L)
	    				outOfRange = true;	    			
	    			break;
	    		case 8:
	    			// Type 8 is checked against the signed 32-bit range.
	    			temp = bd.longValue();
	    			if (temp > 2147483647L 
	    				|| temp < -2147483648L)
	    				outOfRange = true;
	    			break;
	    		case 9:
	    			temp = bd.longValue();
	    			// A BigInteger bit length above 63 means the value lies outside the signed
	    			// 64-bit range. The test is made on the BigInteger because longValue would
	    			// wrap silently.
	    			if (bd.toBigInteger().bitLength() > 63)
	    				outOfRange = true;	    			
	    			break;
	    		case 10:
	    		{
	    			// Type 10 storage is a BinDecValue. Its bounds depend on both its digit length
	    			// and its decimal places.
	    			int len = getLength();
		    		BigDecimal maxBinDec =
	    			Assign.getBinDecMax(len, scale);
	    			BigDecimal minBinDec = 
	    			Assign.getBinDecMin(len, scale);	
	    			if (bd.compareTo(maxBinDec) > 0 
	    					|| bd.compareTo(minBinDec) < 0)
	    				outOfRange = true;	    			
	    			break;
	    		}
	    		case 13:
	    		case 14:
	    		case 15:
	    		{
	    			int len = getLength();
	    			// The bound arrays are indexed by digit length. Only the integer part is
	    			// compared, so any fraction is ignored for these three types.
	    			BigInteger maxDigitBlobBigNumVal = 
	    				Assign.MAX_DIGIT_ORIENTED_BI_VALUES[len];
	    			BigInteger minDigitBlobBigNumVal = 
	    				Assign.MIN_DIGIT_ORIENTED_BI_VALUES[len];
	    			BigInteger digitBlobValue = bd.toBigInteger();
	    			if (digitBlobValue.compareTo(maxDigitBlobBigNumVal) > 0 
	    					|| digitBlobValue.compareTo(minDigitBlobBigNumVal) < 0)
	    				outOfRange = true;
	    			break;
	    		}
	    		case 16:
	    		{
	    			int len = getLength();
		    		// Type 16 storage is a NumericDecValue, bounded by its length and scale in the
		    		// same way as type 10.
		    		BigDecimal maxNumDec =
	    				Assign.getNumericDecMax(len, scale);
	    			BigDecimal minNumDec =
	    				Assign.getNumericDecMin(len, scale);
	    			
	    			if ((bd.compareTo(maxNumDec) > 0) || 
	    				bd.compareTo(minNumDec) < 0)
	    				outOfRange = true;
	    			break;
	    		}
	    		default:
	    			break;
    	}

		if (outOfRange)
		    errorMsg[storageIndex] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0703E");
    }
    
    
    /**
     * Map the data from the backing storage to the screen text
     * 
     * @throws JavartException
     */
    @Override
    protected String formatData(int storageIndex)
        throws JavartException
    {
    	// Date/time formatting is done after conversion to string
        if (getDateFormat() != null || getTimeFormat() != null)
        {
        	// The filler is read for storage 0 whatever storageIndex is being formatted.
        	char filler = getFillCharacter(0);
        	// In a TUI field, a zero value with a blank or unset filler shows as an empty field
        	// instead of a formatted date or time.
        	if (isTui() && (filler == 0 || filler == ' ')
			    && ConvertToBigDecimal.run(getProgram(),getStorage(storageIndex)).signum() == 0)
        		return "";
        	else
        		return formatDateTime(ConvertToString.run(getProgram(), getStorage(storageIndex)));
        }
        
        // Apply the numeric format only if the UI element has one.
        // Otherwise, pass data straight through.
        if (getNumericFormat() != null)
        {
            // With a numeric format, the whole layout comes from NumberFormatter using the run
            // unit's localized text, and the item's own sign, currency and separator options are
            // not used.
            return NumberFormatter.fmtNum(ConvertToBigDecimal.run(getProgram(), getStorage(storageIndex)), getNumericFormat(),  getProgram()._runUnit().getLocalizedText());
        }
        else if(this.isTui()){
        	// TUI fields are fitted to fieldLength. Other fields get the plain string conversion.
        	return formatDataConstrained(ConvertToBigDecimal.run(getProgram(),getStorage(storageIndex)));
        }
        else return ConvertToString.run(getProgram(), getStorage(storageIndex));
    }

    /**
     * When the formatted text is longer than fieldLength, the loop turns off the separator option
     * and then the currency option, reformatting after each change. A non-negative value then has
     * its sign option set to none, while a negative value keeps its sign. If the text still does
     * not fit, float types fall back to their plain string, and anything still too long becomes
     * all '#'. The separator, currency and sign options are shared fields, so the originals are
     * saved first and restored afterward.
     */
    private String formatDataConstrained(BigDecimal bd) throws JavartException {
    	String retVal = formatDataUnconstrained(bd);
    	if(retVal.length() > fieldLength){    		    		    		    		
    		//The text doesn't fit: drop leading zeros first, then the
    		//separator, currency and sign options one at a time.
    		boolean isSeparator = isSeparator();
    		boolean isCurrency = isCurrency();
    		int sign = getSign();
    		// signID is -1, 0 or 1 for a negative, zero or positive value.
    		int signID = bd.compareTo(new BigDecimal(0));//What kind of sign are we dealing with anyway?
    		boolean firstPass = true;
    		while(retVal.length() > fieldLength){    	
    			if(firstPass){
    				firstPass = false;
    	    		char decSep = getInputFormatter().getDecimalFormatSymbols().getDecimalSeparator();
    	    		int diff = retVal.length() - fieldLength;
    	    		int pos = -1;
    	    		for(int i =0; pos!=-1 && i < retVal.length(); i++){
    	    			if(Character.isDigit(retVal.charAt(i)))
    	    				pos = i;
    	    			else if( retVal.charAt(i) == decSep)
    	    				pos = -2;
    	    		}
    	    		if(pos==0){
    	    			//Strip leading zeros.
    	    			while(diff > 0 && retVal.charAt(0) == '0'){
    	    			retVal = retVal.substring(1);
    	    			diff--;
    	    			}
    	    		}
    	    		else if (pos > 0){
    	    			String retVal1 = retVal.substring(0,pos);
    	    			retVal = retVal.substring(pos);
    	    			while(diff > 0 && retVal.charAt(0) == '0'){
        	    			retVal = retVal.substring(1);
        	    			diff--;
        	    			}
    	    			retVal = retVal1 + retVal;
    	    		}
    	    		continue;
    			}
    			else{	
    			//Start using the options specified.    				
    		if(isSeparator()){
    			setSeparator(false);
    		}
    		else if(isCurrency()){
    			setCurrency(false);
    		}
    		else
    		{
    			// This branch is reached only once the separator and currency options are already
    			// off. A non-negative value with a sign option goes to the else branch instead:
    			// its sign is set to none (which drops a trailing '+'), and the next pass ends up
    			// here.
    			if( getSign() == SignKind.none.getValue() || signID < 0){
    					//set some values so that the final string will have the sign
    					//in the right position
    					String s1 = "";
    					String s2 = "";
    					if(signID < 0){
    						if(sign == SignKind.leading.getValue()){
    							s1 = "-";
    							retVal = retVal.substring(1);
    							
    						}
    						else if(sign == SignKind.trailing.getValue()){
    							s2 = "-";
    							retVal = retVal.substring(0,retVal.length()-1);    							
    						}
    						else if (sign ==SignKind.parens.getValue()){
    							s1 = "(";
    							s2 = ")";
    							retVal = retVal.substring(1,retVal.length()-1);    							
    						}    						
    					}
    	    		// The options are restored before any further formatting, and the sign
    	    		// characters are reattached in the positions the original sign option uses.
    	    		setSeparator(isSeparator);
    	    		setCurrency(isCurrency);
    				setSign(sign);
    				retVal = s1 + retVal + s2;
    				// Float and smallfloat storage get a second try as the plain string of the
    				// value.
    				if((retVal.length()>fieldLength && getStorage(0) instanceof FloatValue) ||
    				(retVal.length()>fieldLength && getStorage(0) instanceof SmallfloatValue)	    	
    				)
    					retVal = ConvertToString.run(getProgram(), bd);
    				// Text that still does not fit is replaced by fieldLength '#' characters, so a
    				// width of 3 shows "###".
    				if(retVal.length() > fieldLength){
    					StringBuilder poundFormat = new StringBuilder(fieldLength);
    					for(int i=0;i< fieldLength;i++){
    						poundFormat.append('#');
    					}
    					retVal = poundFormat.toString();									
    				}
    				break;//Jump out of the loop. we're done.
    			}
    			else{
    				//Truncate the sign
    				setSign(SignKind.none.getValue());
    			}
    		}
    	}//End of non first passes.
    	// Each pass reformats using the options as they were just changed.
    	retVal = formatDataUnconstrained(bd);	    			
    }
    		//Set these all back to what they should have been since we
        	//are using them in unrestrained mode.
    		setSeparator(isSeparator);
    		// The restore runs whether or not the loop was entered with a too-long value.
    		setCurrency(isCurrency);
    		setSign(sign);
    	}    	
    	return retVal;
    }
    
    
    
    /**
     * For BinDecValue and NumericDecValue storage the scale is the declared number of decimals.
     * For float and smallfloat it is the scale of the given BigDecimal. For any other storage it
     * is 0.
     */
    private int getDecimals(BigDecimal bd) throws JavartException {
		int scale = 0;
		if(getStorage(0) instanceof BinDecValue)
			scale = ((BinDecValue)getStorage(0)).getDecimals();
		else if(getStorage(0) instanceof NumericDecValue)
			scale = ((NumericDecValue)getStorage(0)).getDecimals();
		else if(getStorage(0) instanceof FloatValue || 
				getStorage(0) instanceof SmallfloatValue)
			scale = bd.scale();
		return scale;
	}

	/**
	 * Types 7, 8 and 9 use fixed digit counts of 4, 9 and 18. Types 10 and 13 to 16 read the
	 * declared length from the storage object. Any other type gives 0.
	 */
	private int getLength() throws JavartException {
    	int length = 0;
		Value storage = getStorage(0);
    	switch(storage.getValueType())
    	{
    		case 7:
    			length = 4;
    			break;
    		case 8:
    			length = 9;
    			break;
    		case 9:
    			length = 18;
    			break;
    		case 10:
    			BinDecValue bv = (BinDecValue)storage;
				length = bv.getLength();
    			break;
    		case 13:
    			SmallNumericValue sn = (SmallNumericValue)storage;
				length = sn.getLength();
    			break;
    		case 14:
    			NumericValue num = (NumericValue)storage;
				length = num.getLength();
    			break;
    		case 15:
    			BigNumericValue bn = (BigNumericValue)storage;
				length = bn.getLength();
    			break;
    		case 16:
    			NumericDecValue nd = (NumericDecValue)storage;
				length = nd.getLength();
    			break;
    		default:
    			break;
    	}    	
		return length;
	}

	/**
	 * Builds the text from separate pieces. With a '0' filler, the sign and currency go in front
	 * of the padding; with any other filler they are passed as a prefix, so the padding goes in
	 * front of them. For example, -5 with fieldLength 4 and a leading sign gives "**-5" with a '*'
	 * filler and "-005" with a '0' filler.
	 */
	private String formatDataUnconstrained(BigDecimal bd) throws JavartException{
        //remember that we don't change the bd
        String decSep = "";
        String currSep = "";
        String leadCurr = "";
        String mainSign = "";
        String decSign = "";
        String leadSign = "";
        String digs = "";
        char filler = getFillCharacter(0);
        BigDecimal zero = new BigDecimal(0);
        int sign = bd.compareTo(zero);
        int scale = getDecimals(bd);
        // Zero with a blank or unset filler, and without zero format, formats as an empty string.
        if (sign == 0 && !isZeroFormat() && 
        		(filler == 0 || filler == ' '))
        	return "";
        if (isCurrency())
        {
        	if(filler == '0')
        		currSep = getCurrencySymbol();
        	else
        		leadCurr = getCurrencySymbol();        		
        }
        if (SignKind.leading.getValue() == getSign())
        {
        	if(sign < 0){
        		if(filler == '0')
        			mainSign = "-";
        		else
        			leadSign = "-";
        	}
        }
        else if (SignKind.trailing.getValue() == getSign())
        {       
        	// A trailing sign is always written: '-' for negative values and '+' for zero or
        	// positive values.
        	if (sign < 0)
        		decSign = "-";
        	
        	if (sign >= 0)
        		decSign = "+";        	
        }
        else if (SignKind.parens.getValue() == getSign())
        {
        	if(sign < 0){
	        	if(filler == '0')
	        		mainSign = "(";
	        	else 
	        		leadSign = "(";
	        	// For negative values with parentheses, the closing ')' follows the decimals.
	        	decSign = ")";
        	}
        }

        // toBigInteger truncates toward zero. So -12.34 gives an integer part of -12, a fraction
        // of 0.34 and an unsigned value of 12.
        BigDecimal intPart = new BigDecimal(bd.toBigInteger());
        BigDecimal floatPart = bd.subtract(intPart).abs();
        BigDecimal unsignedValue = intPart.abs();
        // The decimal and grouping characters come from the input formatter's symbols, which the
        // run unit's localized text supplies.
        DecimalFormatSymbols dfs = getInputFormatter().getDecimalFormatSymbols();
        char decSymbol = dfs.getDecimalSeparator();
        char separator= dfs.getGroupingSeparator();            
        
        // The fractional part is built separately because its digits are not grouped
        if (scale > 0)
        {        	
            //append remaining decimals
            //1. get all the numbers from the string
            StringBuilder sb = new StringBuilder();
            // toPlainString avoids exponent notation. The fraction digits are then right-padded
            // with zeros up to the scale, so scale 3 with a fraction of 0.5 becomes ".500" when
            // '.' is the symbol.
            String decString = floatPart.toPlainString();
            //strip out from the decimal point to the beginning
            int decIndex = decString.indexOf('.');
            if (decIndex >= 0)
            	decString = decString.substring(decIndex+1);

            sb.append(decString);
            int needed = scale-decString.length();
            while (needed-- > 0)
            	sb.append('0');

            sb.insert(0, decSymbol);
            decSep = sb.toString();                                     
        }
        String staticString = mainSign+currSep+decSep+decSign;                
		// residue is the width taken by the pieces that never receive padding. The padding target
		// is what is left of fieldLength.
		int residue = staticString.length();
		// Only a non-blank filler pads. A blank or unset filler leaves the text at its natural
		// width.
		boolean needToPad =
			(filler == ' ' || filler == 0) ? false : true;
		
		int totalNeeded = 0;
		if (needToPad && fieldLength > 0 && fieldLength > residue)
			totalNeeded = fieldLength-residue;
		
        //get all the numbers actually just the significant ones.        
        if (totalNeeded > 0 || 
        	isZeroFormat() || 
        	(unsignedValue.compareTo(zero) != 0 || 
        	 floatPart.compareTo(zero) != 0))
        {
			String unsignedPlainString = unsignedValue.toPlainString();
			int position = unsignedPlainString.indexOf(decSymbol);
			if (position >= 0)
				unsignedPlainString = unsignedPlainString.substring(0, position);			

            // The leading sign and leading currency go in as the prefix, so the filler is added to
            // the left of them.
            digs = addGroupSeparators(unsignedPlainString, leadSign+leadCurr, separator, totalNeeded);        
        }                
                        
        return mainSign+currSep+digs+decSep+decSign;        
    }
    
    /**
     * Inserts separators from the right every grouping size, puts the prefix in front, then pads
     * on the left with the filler up to totalNeeded. With a '0' filler, the padding zeros are
     * grouped too. For example, "1234567" with grouping size 3 gets separators at index 4 and then
     * index 1, giving "1,234,567".
     */
    public String addGroupSeparators(String digString, String prefix, char separator, int totalNeeded)
    		throws JavartException
    {
        StringBuilder output = new StringBuilder(digString);
        int temp = 0;
        //start with the separator    
        if (isSeparator())
        {
            // temp is the insertion index, counted from the left, of the rightmost separator. It
            // drops by the grouping size each round until it reaches zero or below.
            temp = digString.length()-getOutputFormatter().getGroupingSize();
                        
            while (temp > 0)
            {
                output.insert(temp, separator);
                //next index for inserting a separator
                temp -= getOutputFormatter().getGroupingSize();
            }
        }
                  
        // sinceSep is the number of digits in the leftmost group. For "1234567", temp ends at -2,
        // so sinceSep is 1. Padding continues the grouping from that count.
        int sinceSep = temp+getOutputFormatter().getGroupingSize(); 
        
        // Copy the prefix. This prefix is the part of the string that must stay at the left.
        output.insert(0, prefix);
        
        // Now add filler
        char filler = getFillCharacter() == 0 ? ' ' : getFillCharacter();
        // Only zero padding receives separators. Spaces or '*' never get them.
        boolean applySep = (filler == '0') ? true : false;
        
        //pad with filler
        while (totalNeeded > 0 && output.length() < totalNeeded)
        {
            //some fillers don't get separators
            if (applySep && isSeparator() && sinceSep == getOutputFormatter().getGroupingSize())
            {
                //just put in a separator
                output.insert(0, separator);
                // A separator resets the count, so the next grouping-size fillers form a full
                // group.
                sinceSep = 0;
            } 
            else 
            {
                output.insert(0, filler);
                sinceSep++;
            }
        }
        
        //the padding may have left a separator at the front; replace or delete it.
        if (output.charAt(0) == separator)
        {
            // A separator left at the front is replaced by the filler while the text is within the
            // target width. Otherwise it is deleted.
            if (totalNeeded > 0 && output.length() <= totalNeeded)
                output.setCharAt(0, filler);
            else
                output.deleteCharAt(0);
        }

        return output.toString();
    }
    /**
     * @return the fill character, '*' when the default filler applies to an empty, full field
     */
    @Override
    public char getFillCharacter(int storageIndex) throws JavartException
    {
       // The filler read here is the item's stored filler. The storageIndex is used only for the
       // empty and full tests below.
       char filler = super.getFillCharacter();
       if (filler == getDefaultFillCharacter()
            && !isZeroFormat()
            && isEmpty(storageIndex)
            && isFull(storageIndex))
        {
           // The '*' filler applies only when the default space filler is set, zero format is off,
           // the value is zero and isFull reports true.
           filler =  '*';
        }
        return filler;
    }
    /**
     * @return the default fill character
     */
    char getDefaultFillCharacter()
    {
        return ' ';
    }	
    public boolean isEmpty(int index) throws JavartException{
        // A value counts as empty when it compares equal to zero.
        if (Compare.run(getProgram(), getStorage(index), 0, 1) == 0){
           return true;
        } else {
           return false;
        }
     }
}
