/*
 * Turns typed text into a TimeValue and formats a TimeValue for display, using the item's time
 * format when one is set. Input is parsed with that format, and only the hour, minute and second
 * are copied onto a fresh calendar, which then sets the stored value. Output goes through
 * StrLib.formatTime, with or without the format. Without a time format, input handling falls back
 * to the superclass.
 */
package com.ibm.javart.forms.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.TimeValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartDateFormat;

import egl.ui.AlignKind;

import java.text.ParseException;
import java.util.Calendar;

/**
 * EGL Forms presentation layer TimeItemFormat
 */
public class TimeItemFormat extends DataItemFormat
{
	private static final long serialVersionUID = 70L;
    
    /**
     * Constructor.
     * 
     * @param p the Program
     * @param valueReference the backing storage
     */
    public TimeItemFormat(Program p, Storage valueReference)
    {
        super(p, valueReference);
        // Time fields are left-aligned.
        setJustify(AlignKind.left.getValue());

    }

    @Override
    protected void setInputValue(int storageIndex) 
           throws JavartException
    {    
		if (getTimeFormat() != null)
        {
            // The format lookup, the parse and the calendar work all run while DateTimeUtil.LOCK
            // is held.
            synchronized(DateTimeUtil.LOCK)
            {
                // Use the provided format to parse the input string into the time.
                
                JavartDateFormat javartFormat = DateTimeUtil.getDateFormat(getTimeFormat());
    
                try
                {                
                	Calendar baseCal = DateTimeUtil.getNewCalendar();
                	// The parse goes into a clone, so baseCal keeps its own date fields and takes
                	// only the time-of-day values.
                	Calendar cal = (Calendar)baseCal.clone();
                	
					
					cal.setTime(javartFormat.parse(getInputString(storageIndex)));
                    
					// Only the hour, minute and second are carried over, and milliseconds are
					// forced to zero. "10:30:15" stores 10:30:15.000 on the base calendar's date.
					baseCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
					baseCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
					baseCal.set(Calendar.SECOND, cal.get(Calendar.SECOND));
					baseCal.set(Calendar.MILLISECOND, 0);
                    
				    ((TimeValue) getInputValue(storageIndex)).setValue(baseCal.getTimeInMillis());
                    // A null status of -2 is left as it is. Any other status becomes 0 after a
                    // successful parse.
                    if (getInputValue(storageIndex).getNullStatus() != -2)
                    	getInputValue(storageIndex).setNullStatus(0);
                }
                catch (ParseException e)
                {
                	// On a parse failure the stored value is unchanged, and EGL0708E names the
                	// expected time format.
                	errorMsg[storageIndex] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0708E", new Object[]{getTimeFormat()});
                }
            }
        }
        else
            super.setInputValue(storageIndex);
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
    	Program p = getProgram();
    	// The format string is wrapped in a string item through Assign because formatTime takes an
    	// item, not a plain string.
    	if (getTimeFormat() != null)	    
    		return p.egl__core__StrLib.formatTime(
    			p, (TimeValue)getStorage(storageIndex), 
    			Assign.run(p, ItemFactory.createString("data", false), getTimeFormat())).getValue();
    	else
    		return p.egl__core__StrLib.formatTime(p, (TimeValue)getStorage(storageIndex)).getValue();
    }

}
