/*
 * Adds a valid-values check for DBCS items after the parent's edits, comparing through temporary
 * Dbcs values sized to the item length.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.Dbcs;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.VGUIRecordBean;

import java.util.Locale;

public class EGLDbcsItemFormat extends EGLDataItemFormat {

	public EGLDbcsItemFormat(JavartDataItem dataItem) {
		super(dataItem);
	}

	public EGLDbcsItemFormat(JavartDataItem editItem, Locale loc)
	{      super(editItem, loc);
	}

	public int getFormatType() {
		return 4;
	}
	
	String performEdits(int index)
		throws EGLInvalidInputException, JavartException {
		
		// The parent's edited result, not the raw input, is what gets compared.
		String result = super.performEdits(index);
		
        if (getValidValues() == null || getValidValues().length == 0)
            return result;
        
        Dbcs value = new Dbcs("value", getItem().getApp(), null, 1,1, 0, 0, 0, getItem().getLength());
        value.assign(0, result);
        boolean retVal = false;
        Object[][] validValues = getValidValues();

        for (int lp = 0; !retVal && lp < validValues.length; lp++) {

            if (validValues[lp].length == 1)
            {

                if (value.compareTo(0,(String) validValues[lp][0]) == 0)
                    retVal = true;
            }
            else {
                // If the result sorts above the upper limit but is longer, its prefix of the
                // limit's length is compared instead, so with limit "AB" a result "ABZ" passes.
                String upperLimit = (String)validValues[lp][1];
                if (value.compareTo(0,(String) validValues[lp][0]) >= 0 && value.compareTo(0,upperLimit) <= 0)
                    retVal = true;
                else if (value.compareTo(0,upperLimit) > 0 && result.length() > upperLimit.length()) {
                	Dbcs value2 = new Dbcs("value2", getItem().getApp(), null, 1,1, 0, 0, 0, getItem().getLength());
                	value2.assign(0, result.substring(0,upperLimit.length()));
                	if (value2.compareTo(0,upperLimit) <= 0)
                		retVal = true;
                }
            }
        }
        // Message order matches the other formats: a literal message, then the default key
        // VGJ0516E, then a VG bean message, then a validation message.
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

}
