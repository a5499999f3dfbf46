/*
 * Validates and formats character items, adding optional hex-digit and decimal-digit edits to the
 * shared checks of EGLDataItemFormat. performEdits runs the minimum and maximum input checks, then
 * either hands off to date/time or pattern validation, or folds, hex-edits, decimal-edits,
 * modulus-checks and, outside the web, justifies the input. It then matches the text against the
 * valid values, which may be single values or ranges. Both edit flags stay off until their setters
 * are called.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.EGLPageBeanException;
import com.ibm.javart.v6.server.VGUIRecordBean;

import java.util.Locale;

public class EGLChaItemFormat extends EGLDataItemFormat {

	
	boolean _decimalEdit = false;
	boolean _hexEdit = false;

	public EGLChaItemFormat(JavartDataItem dataItem) {
		super(dataItem);
	}

	public EGLChaItemFormat(JavartDataItem editItem, Locale loc) {
		super(editItem,loc);
	}

	public boolean getHexEdit() {
		return _hexEdit;
	}

	public boolean getDecimalEdit() {
		return _decimalEdit;
	}
	
	/**
	 * Returns the input unchanged unless hex editing is on; any character outside 0-9, A-F and a-f
	 * throws with key VGJ0512E.
	 */
	String hexEdits(String input, int index)
		throws EGLInvalidInputException {
		if( !getHexEdit() ) return input;
		char[] chars = input.toCharArray();

		for( int i=0; i < chars.length; i++ )
			if( (chars[i] < '0' || chars[i] > '9')
					&& (chars[i] < 'A' || chars[i] > 'F')
					&& (chars[i] < 'a' || chars[i] > 'f') ) {

				Object[] inserts = {};
				throw new EGLInvalidInputException(
					getItem(),
					"VGJ0512E", inserts);
			}
		
		// Short input is left-padded with '0' up to the item's byte length, e.g. length 4 and
		// input "1F" gives "001F"; longer input is returned as is.
		if (getItem().getLengthInBytes() > input.length()) {
			StringBuffer buf = new StringBuffer();
			for (int i=0; i < getItem().getLengthInBytes() - input.length(); i++)
				buf.append('0');
			input = buf.toString() + input;
		}
			
		return input;
	}

	String decimalEdits(String input, int index)
		throws EGLInvalidInputException {
		if( !getDecimalEdit() ) return input;
		char[] chars = input.toCharArray();

		for( int i=0; i < chars.length; i++ )
			if( chars[i] < '0' || chars[i] > '9' ) {

				Object[] inserts = {};
				throw new EGLInvalidInputException(
					getItem(),
					"VGJ0502E", inserts);
			}

		return input;
	}

	String performEdits(int index)
		throws EGLInvalidInputException, JavartException {

		minInputCheck(index);
		maxInputCheck(index);

		String input = getInputString(index);

		// Date/time and pattern formats return here, so folding, the digit edits and the
		// valid-values check run only for plain character data.
		if (getDateFormat() != null || getTimeFormat() != null)
			return validateDateTime(index, input);
        
		if (getPattern() != null) {               
			return validatePattern(input);
		}
		
		String result = "";
		// Null or blank input skips every edit and leaves the result empty, but still goes on to
		// the valid-values check.
		if( !(input==null || 0==input.trim().length()) ) {

			booleanCheck(index);

			// Fold the input
			result = foldInput(index);

			result = hexEdits(result, index);
			result = decimalEdits(result, index);

			modulusCheck(input, index);
			if( !isWeb() ) {
				result = justifyString(result);
			}
		}
		if (getValidValues() == null || getValidValues().length == 0)
			return result;
		if (input == null)
			input = "";

        // The comparison value is a Cha sized to the raw input, so the test uses what was typed,
        // not the folded or justified result.
        Cha value = new Cha("value", getItem().getApp(), null, 1,1, 0, 0, 0, input.length());
        value.assign(0, input);
        boolean retVal = false;
        Object[][] validValues = getValidValues();

        for (int lp = 0; !retVal && lp < validValues.length; lp++) {

            // A one-element entry is an exact value; a two-element entry is an inclusive
            // low-to-high range.
            if (validValues[lp].length == 1)
            {
            
            
                if (value.compareTo(0,(String) validValues[lp][0]) == 0)
                    retVal = true;
            }
            else {
                String upperLimit = (String)validValues[lp][1];
                if (value.compareTo(0,(String) validValues[lp][0]) >= 0 && value.compareTo(0,upperLimit) <= 0)
                            retVal = true;
                else if(value.compareTo(0,upperLimit) > 0 && input.length() > upperLimit.length())
                {
                     // When the input sorts above the upper limit but is longer than it, only its
                     // prefix of the limit's length is compared, e.g. limit "AB" and input "ABC"
                     // compares "AB" and passes.
                     int validValueLen = upperLimit.length();
                     Cha value2 = new Cha("value2", getItem().getApp(), null, 1,1, 0, 0, 0, validValueLen);
                     value2.assign(0, input.substring(0,validValueLen));
                     if(value2.compareTo(0,upperLimit) <= 0)
                         retVal = true;
                }
            


            }
        }
        // On no match a literal message wins, then the default key VGJ0516E if no key is set, then
        // a VG bean user message or a validation message for the key.
        if (!retVal) {

            if (getValidValuesMessage() != null)
                throw new EGLInvalidInputException(getValidValuesMessage());
            
            String msgkey = getValidValuesMessageKey();
            if (msgkey == null)
            {
                msgkey = "VGJ0516E";
                Object[] inserts = {};
                throw new EGLInvalidInputException(getItem(), msgkey, inserts);
            }
            else if(isVG())
            {
                VGUIRecordBean vb = (VGUIRecordBean) getVgBean();
                throw new EGLInvalidInputException(vb.getUserMessage(msgkey, null));
            }
            else
            {
               throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
            }

        }
        return result;
	
	}

	public void setHexEdit(boolean value) {
		_hexEdit = value;
	}

	public void setDecimalEdit(boolean value) {
		_decimalEdit = value;
	}

	/**
	 * The fill becomes '*' only when it equals the default and the item is both empty and full at
	 * this index.
	 */
	protected char getFillCharacter(int index) throws EGLPageBeanException, JavartException
	{
		char fillchar = getFillCharacter();
		if (fillchar == getDefaultFillCharacter() && isEmpty(index) && isFull(index))
			fillchar = '*';
		return fillchar;
	}

	/**
	 * Items with a date or time format are rendered from the item's string value; all others use
	 * the parent's formatting.
	 */
	protected String formatData(int index, int maxlength) throws JavartException, EGLPageBeanException {
        if (getDateFormat() != null || getTimeFormat() != null)
            return formatDateTime(getItem().toString(index), maxlength);
		return super.formatData(index, maxlength);
	}

    protected String formatData(int index) throws JavartException, EGLPageBeanException {
        if (getDateFormat() != null || getTimeFormat() != null)
            return formatDateTime(getItem().toString(index));
        return super.formatData(index);
    }

	public int getFormatType() {
		return 1;
	}
}
