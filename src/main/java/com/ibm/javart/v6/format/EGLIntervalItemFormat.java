/*
 * Adds a valid-values check for interval items after the parent's edits, comparing IntervalValue
 * objects parsed from the edited string and from each bound. The item is read as IntervalYM when
 * it is one and otherwise cast to IntervalDF.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.IntervalDF;
import com.ibm.javart.v6.IntervalValue;
import com.ibm.javart.v6.IntervalYM;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;

import java.util.Locale;

public class EGLIntervalItemFormat extends EGLDataItemFormat {

	public EGLIntervalItemFormat(JavartDataItem dataItem) {
		super(dataItem);
	}

	public EGLIntervalItemFormat(JavartDataItem editItem, Locale loc)
	{      super(editItem, loc);
	}

    String performEdits(int index)
        throws EGLInvalidInputException, JavartException {
        
        String result = super.performEdits(index);

        
        if (getValidValues() == null || getValidValues().length == 0)
            return result;

        boolean retVal = false;
        Object[][] validValues = getValidValues();
        IntervalValue value;
        IntervalValue valMin;
        IntervalValue valMax;
        // The holders are taken from the item's value at this index and then refilled by
        // fromString with the edited result and the bounds.
        if (getItem() instanceof IntervalYM)
        {
            value = ((IntervalYM) getItem()).getDataItemValue(index);
            valMin = ((IntervalYM) getItem()).getDataItemValue(index);
            valMax = ((IntervalYM) getItem()).getDataItemValue(index); 
        }
        else
        {
            value = ((IntervalDF) getItem()).getDataItemValue(index);
            valMin = ((IntervalDF) getItem()).getDataItemValue(index);
            valMax = ((IntervalDF) getItem()).getDataItemValue(index); 
        }
        // The edited result is parsed once before the loop, while the bounds are parsed again for
        // each entry.
        value.fromString(result);
        
        for (int lp = 0; !retVal && lp < validValues.length; lp++) {

            // One element means an exact interval, two an inclusive range.
            if (validValues[lp].length == 1)
            {
                valMin.fromString((String) validValues[lp][0]);
                if (value.compareTo(valMin) == 0)
                    retVal = true;
            }
            else {
                valMin.fromString((String) validValues[lp][0]);
                valMax.fromString((String) validValues[lp][1]);
                if (value.compareTo(valMin) >= 0 && value.compareTo(valMax) <= 0)
                    retVal = true;
            }
        }
        if (!retVal) {

            if (getValidValuesMessage() != null)
                throw new EGLInvalidInputException(getValidValuesMessage());
            
            String msgkey = getValidValuesMessageKey();
            // There is no VG bean branch here, so a set key always goes through
            // getValidationErrorMessage.
            if (msgkey == null)
            {
                msgkey = "VGJ0516E";
                Object[] inserts = {};
                throw new EGLInvalidInputException(getItem(), msgkey, inserts);
            }
            else
            {
               throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
            }

        }
        return result;
    }



}
