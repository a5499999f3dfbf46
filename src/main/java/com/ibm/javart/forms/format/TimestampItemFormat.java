/*
 * Turns typed text into a TimestampValue and formats one for display, using the item's timestamp
 * format when set. Input is parsed into a Date and moved into a base calendar. That calendar,
 * together with the microseconds the format collected during the parse, sets the stored value.
 * Output goes through StrLib.formatTimeStamp. Without a timestamp format, input handling falls
 * back to the superclass.
 */
package com.ibm.javart.forms.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartDateFormat;

import egl.ui.AlignKind;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * EGL Forms presentation layer timestampItemformat
 */
public class TimestampItemFormat extends DataItemFormat
{
	private static final long serialVersionUID = 70L;
 
    /**
     * Constructor.
     * 
     * @param p the Program
     * @param valueReference the backing storage
     */
    public TimestampItemFormat(Program p, Storage valueReference)
    {
        super(p, valueReference);
        // Timestamp fields are left-aligned.
        setJustify(AlignKind.left.getValue());
    }

    @Override
    protected void setInputValue(int storageIndex) 
           throws JavartException
    {
        if (getTimestampFormat() != null)
        {
            // The format lookup, the microsecond reset, the parse and the assignment all run while
            // DateTimeUtil.LOCK is held.
            synchronized(DateTimeUtil.LOCK)
            {
                // Use the provided format to parse the input string into the date.
                
                JavartDateFormat javartFormat = DateTimeUtil.getDateFormat(getTimestampFormat());
                // The microsecond count is reset before parsing, so after the parse getMicrosecond
                // reports only what this input supplied.
                javartFormat.setMicrosecond(0);
                try
                {                
                    Date d = javartFormat.parse(getInputString(storageIndex));
                    // The parsed Date is moved into the base calendar from DateTimeUtil before it
                    // is handed to setValue.
                    Calendar cal = DateTimeUtil.getBaseCalendar(); 
                    cal.setTime(d);						
                    ((TimestampValue) getInputValue(storageIndex)).setValue(cal,javartFormat.getMicrosecond());
                    // A null status of -2 is left as it is. Any other status becomes 0 once a
                    // value is stored.
                    if (getInputValue(storageIndex).getNullStatus() != -2)
                    	getInputValue(storageIndex).setNullStatus(0);
                }
                catch (ParseException e)
                {
                	// On a parse failure the stored value is unchanged, and EGL0708E names the
                	// expected timestamp format.
                	errorMsg[storageIndex] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0708E", new Object[]{getTimestampFormat()});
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
        // As with time fields, the format string is first assigned into a string item so it can be
        // passed to formatTimeStamp.
        if (getTimestampFormat() != null)
        	return p.egl__core__StrLib.formatTimeStamp(
        		p, (TimestampValue)getStorage(storageIndex), 
        		Assign.run(p, ItemFactory.createString("data", false), getTimestampFormat())).getValue();
    	else
    		return p.egl__core__StrLib.formatTimeStamp(p, (TimestampValue)getStorage(storageIndex)).getValue();
    }
}
