package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.util.ItemFactory;

import java.util.Locale;

public class EGLUnicodeItemFormat extends EGLDataItemFormat {
    private static final long serialVersionUID = 70L;

    boolean _hexEdit;
    
    public EGLUnicodeItemFormat(Storage storage){
        super(storage);
    }  
    
    public EGLUnicodeItemFormat(Storage storage, Locale locale){
        super(storage, locale);
    }

    /**
     * Checks text to make sure it meets the validation and formatting rules
     * for this EGLUnicodeItemFormat object.
     * 
     * @param index integer index of the item to be tested
     * @return String the folded input value
     * @exception EGLInvalidInputException if text does not meet the validation rules
     * @exception JavartException
     */
    String performEdits(int index) throws EGLInvalidInputException, JavartException {
    	// Check for input length, if specified
    	minInputCheck(index);
    	// minInputCheck has already run, so a blank input can still fail the minimum-input rule.
    	String inputValue = getInputString(index);
    	String outValue;
    	// Don't check input if it is null string or filled with space characters
        if (inputValue == null || inputValue.trim().length() == 0) {
            outValue = "";
        } else {
        	// Perform edits
            outValue = foldInput(index);
            // The modulus check uses the raw input, not the folded value.
            modulusCheck(inputValue, index);
        }
        // Check list of valid values
        checkInputForValidValues(inputValue, 
				ItemFactory.createUnicode("value1", getLength(), true, false), 
        					 ItemFactory.createUnicode("value2", getLength(), true, false));
        // The valid-values check ran on the raw input, even when blank; only the returned value is
        // folded.
        return outValue;
    }

    /**
     * Type code for Unicode formats; the MIX format returns 5.
     */
    public int getFormatType() {
        return UNICODE_ITEM_FORMAT;
    }
}
