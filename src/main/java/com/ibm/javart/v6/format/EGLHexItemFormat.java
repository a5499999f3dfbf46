/*
 * Validates and formats hexadecimal items. performEdits first checks that non-blank input parses
 * as a base-16 BigInteger. It then runs the minimum input check, folds and modulus-checks
 * non-blank input, and justifies it outside the web. It finally matches the raw input against the
 * valid values through a Hex value. Formatting keeps padding only when outside the web with no
 * justification set.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.EGLPageBeanException;
import com.ibm.javart.v6.server.VGUIRecordBean;

import java.math.BigInteger;
import java.util.Locale;

public class EGLHexItemFormat extends EGLDataItemFormat {

	public EGLHexItemFormat(JavartDataItem item) {
		super(item);
	}

	public EGLHexItemFormat(JavartDataItem item, Locale loc)
	{      super(item,loc);
	}

	/**
	 * Outside the web with no justification the stored text keeps its padding; otherwise it is
	 * trimmed.
	 */
	protected String formatData(int index) throws JavartException, EGLPageBeanException {
		if( !isWeb() && getJustify() == JUSTIFY_NONE ) {
			return _item.toString(index);
		}
		else {
			return _item.toString(index).trim();
		}
	}

	String performEdits(int index)
		throws EGLInvalidInputException, JavartException {

		String input = getInputString(index);

        try{
            // BigInteger accepts a leading '-' or '+' sign. Null or blank input is not parsed; the
            // minimum input check below decides on it.
            if (input != null && input.trim().length() != 0)
                new BigInteger(input, 16);
		}
		catch (NumberFormatException e)
		{
            // A parse failure reports a data-type error: a literal message first, then the default
            // key VGJ0512E, then a VG bean or validation message for the configured key.
            if (getDataTypeMessage() != null)
                throw new EGLInvalidInputException(getDataTypeMessage());
            
			String msgkey = getDataTypeMessageKey();
			if (msgkey == null)
			{
				msgkey = "VGJ0512E";
				Object[] inserts = {};
				throw new EGLInvalidInputException(getItem(), msgkey, inserts);
			}
			else if(isVG())
			{
		        VGUIRecordBean vb = (VGUIRecordBean) getVgBean();
		        throw new EGLInvalidInputException(vb.getUserMessage(msgkey, null));
			}
			else
                throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
		}
		// The minimum check runs after the hex parse, so invalid hex is reported before a
		// too-short value.
		minInputCheck(index);

		String result = "";
		if( !(input==null || 0==input.trim().length()) ) {

			// Fold the input
			result = foldInput(index);

			modulusCheck(input, index);
			if( !isWeb() )
				result = justifyString(result);
		}

        if (getValidValues() == null || getValidValues().length == 0)
            return result;
        if (input == null)
            input = "";

        // The raw input, not the folded result, is compared, held in a Hex of the item's length.
        Hex value = new Hex("value", getItem().getApp(), null, 1,1, 0, 0, 0, getItem().getLength());
        value.assign(0, input);
        boolean retVal = false;
        Object[][] validValues = getValidValues();

        for (int lp = 0; !retVal && lp < validValues.length; lp++) {

            if (validValues[lp].length == 1)
            {

                if (value.compareTo(0,(String) validValues[lp][0]) == 0)
                    retVal = true;
            }
            else {
                // When the input sorts above the upper limit and is longer, only its prefix of the
                // limit's length is compared, e.g. limit "0F" and input "0F3" compares "0F".
                String upperLimit = (String)validValues[lp][1];
                if (value.compareTo(0,(String) validValues[lp][0]) >= 0 && value.compareTo(0,upperLimit) <= 0)
                    retVal = true;
                else if (value.compareTo(0,upperLimit) > 0 && input.length() > upperLimit.length()) {
                	Hex value2 = new Hex("value2", getItem().getApp(), null, 1,1, 0, 0, 0, getItem().getLength());
                	value2.assign(0, input.substring(0,upperLimit.length()));
                	if (value2.compareTo(0,upperLimit) <= 0)
                		retVal = true;
                }
            }
        }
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

	/**
	 * Hex items use '0' as their default fill character.
	 */
	char getDefaultFillCharacter() {
		return '0';
	}

	/**
	 * Format type code for hex items, unlike 1 for character, 4 for DBCS and 5 for mixed.
	 */
	public int getFormatType() {
		return 3;
	}

}
