/*
 * Validates and formats mixed single- and double-byte items. performEdits runs the minimum input
 * check and folds non-blank input. Outside the web, when a justification is set, it strips leading
 * or trailing blanks, including the ideographic space, before the parent justifies the text. It
 * then checks the raw input against the valid values through a Mix value. The SO/SI flag has a
 * getter and setter, but mixEdits accepts input either way, and performEdits ignores its return
 * value.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.Mix;
import com.ibm.javart.v6.server.VGUIRecordBean;

import java.util.Locale;

public class EGLMixItemFormat extends EGLDataItemFormat {

	/**
	 * Read by mixEdits; off by default.
	 */
	boolean _doSOSIEdits = false;

	public EGLMixItemFormat(JavartDataItem dataItem) {
		super(dataItem);
	}

	public EGLMixItemFormat(JavartDataItem editItem, Locale loc)
	{      super(editItem, loc);
	}

	public boolean getSOSIEditing() {
		return _doSOSIEdits;
	}

	boolean mixEdits(String input, int index)
		throws EGLInvalidInputException {
		if( !getSOSIEditing() ) return true;

		// No SO/SI checks are performed; the input is always accepted.
		return true;
	}

	String performEdits(int index)
		throws EGLInvalidInputException, JavartException {

		String input = getInputString(index);

		minInputCheck(index);

		String result = "";
		if( !(input==null || 0==input.trim().length()) ) {

			// Fold the input
			result = foldInput(index);

			mixEdits(result, index);

			// Blank stripping runs only outside the web with a justification set; with
			// JUSTIFY_NONE the folded text is kept.
			if( !isWeb() && getJustify() != JUSTIFY_NONE ) {
				StringBuffer bufresult = new StringBuffer(result);
				int buflen = bufresult.length();

				if( getJustify() == JUSTIFY_LEFT ) {
					// Left justify removes leading blanks and ideographic spaces, e.g. an
					// ideographic space and a blank before "AB" leave "AB".
					while( buflen > 0) {
						char ch = bufresult.charAt(0);
						if( ch == ' ' || ch == '\u3000' ) {
							buflen--;
							bufresult.deleteCharAt(0);
						}
						else {
							break;
						}
					}
				}
				else if( getJustify() == JUSTIFY_RIGHT ) {
					// Right justify removes trailing blanks and ideographic spaces by shortening
					// the buffer.
					while( buflen > 0) {
						char ch = bufresult.charAt(buflen - 1);
						if( ch == ' ' || ch == '\u3000' ) {
							buflen--;
							bufresult.setLength(buflen);
						}
						else {
							break;
						}
					}
				}

				// A justify value other than left or right skips both loops but still goes through
				// the parent's justifyString.
				result = super.justifyString(bufresult.toString());
			}
		}

        if (getValidValues() == null || getValidValues().length == 0)
            return result;
        if (input == null)
            input = "";
        
        // The raw input, not the justified result, is compared, held in a Mix of the item's
        // length.
        Mix value = new Mix("value", getItem().getApp(), null, 1,1, 0, 0, 0, getItem().getLength());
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
                // A longer input that sorts above the upper limit still passes if its prefix of
                // the limit's length is within the limit.
                String upperLimit = (String)validValues[lp][1];
                if (value.compareTo(0,(String) validValues[lp][0]) >= 0 && value.compareTo(0,upperLimit) <= 0)
                    retVal = true;
                else if (value.compareTo(0,upperLimit) > 0 && input.length() > upperLimit.length()) {
                    Mix value2 = new Mix("value2", getItem().getApp(), null, 1,1, 0, 0, 0, getItem().getLength());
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

	public void setSOSIEditing(boolean value) {
		_doSOSIEdits = value;
	}

	public int getFormatType() {
		return 5;
	}
}
