package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartUtil;

import java.util.Locale;

/**
 * Format for MIX items. SOSI length checks run only after setSOSIEditing(true), because the flag
 * starts out false.
 */
public class EGLMixItemFormat extends EGLDataItemFormat {
    private static final long serialVersionUID = 70L;

    boolean _doSOSIEdits;
    
    public EGLMixItemFormat(Storage storage){
        super(storage);
    }  
    
    public EGLMixItemFormat(Storage storage, Locale locale){
        super(storage, locale);
    }

	public boolean getSOSIEditing() {
		return _doSOSIEdits;
	}
	

    /**
     * Performs tests on a mix string based on its length and the number of
     * SBCS/DBCS transitions it contains.
     */
	boolean mixEdits(String value, int index) throws EGLInvalidInputException {
		if (getSOSIEditing()) {  // Perform data length checks against length of MIX only if SOSI editing is specified
		    int lengthOfField = getLength();  // Length of MIX field
			int lengthOfData = value.length();  // Length of data (SOSI chars count as single bytes)
			// If every character encodes to one byte in the platform default charset, there are no
			// shifts to count, so any length passes here.
			if (lengthOfData == value.getBytes().length){ // The entire MIX value is SBCS data, no SOSI/SISO needed
				return true;
			}
			// Worked example: 5 characters with a transition count of 3 need 5 + 6 = 11, so a
			// field of length 10 is rejected with EGL0721E.
			int totalSOSISISOchars = 2*JavartUtil.getNumOfSbcsAndDbcsTransitions(value); // SOSI/SISO will always occur in sets of 2
			if (lengthOfField < (lengthOfData + totalSOSISISOchars) ){  
				String message = JavartUtil.errorMessage(getItem().getProgram(), "EGL0721E", null);
				throw new EGLInvalidInputException("EGL0721E", message);
			}
		}
		// Always true; a failed check is reported only by the exception.
		return true;
	}


	/**
	 * Performs edit operations.
	 * Checks for minimum input, SOSI edits and valid values, if necessary
	 * 
	 * @param index The number of the array element to test (0 for non-array fields)
	 * @throws EGLInvalidInputException
	 * @throws JavartException
	 */
	String performEdits(int index) throws EGLInvalidInputException, JavartException {
		String inValue = getInputString(index);
		String outValue;
		// Check min input, if specified
		minInputCheck(index);  
		// Don't check input if it is null string or filled with space characters
		if (inValue == null || inValue.trim().length() == 0) {
			outValue = "";
		} else {
        	// Perform edits
		    outValue = foldInput(index); // Run folding
		    // The return value is ignored; only a thrown EGL0721E stops the edit. The check
		    // measures the folded value, not the raw input.
		    mixEdits(outValue, index);  // Run SOSI edits, if applicable
		}
		// Check list of valid values
		checkInputForValidValues(inValue, 
				ItemFactory.createMbchar("value", getLength(), true, false), 
				ItemFactory.createMbchar("value2", getLength(), true, false));
		
		return outValue;
	}

	
    public void setSOSIEditing(boolean _doSOSIEdits) {
		this._doSOSIEdits = _doSOSIEdits;
	}
    
	/**
	 * Type code for MIX formats; the Unicode format returns 6.
	 */
	public int getFormatType() {
		return MIX_ITEM_FORMAT;
	}
}
