/*
 * Converts form input text into a date value and turns stored dates back into text for a date
 * item. When a date format is set, parsing tries that format first and then each alternative
 * pattern derived from it. The first pattern that parses sets the value; if none does, an error
 * message is recorded for that item index. Without a date format, input handling is left to the
 * superclass. Output goes through the run unit's string library, with the date format passed in
 * when there is one.
 */
package com.ibm.javart.forms.format;

import com.ibm.javart.DateValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartDateFormat;

import egl.ui.AlignKind;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateItemFormat extends DataItemFormat {
    private static final long serialVersionUID = 70;

    public DateItemFormat(Program program, Storage formStorage) {
        super(program, formStorage);
        // Dates are left-aligned by default.
        setJustify(AlignKind.left.getValue());
    }

    protected void setInputValue(int index) throws JavartException {
        if(this.getDateFormat() != null) {
            // The format lookup and both parsing passes run while holding DateTimeUtil.LOCK.
            synchronized(DateTimeUtil.LOCK){
            JavartDateFormat format = DateTimeUtil.getDateFormat(getDateFormat());
            format.setMicrosecond(0);
            try {
                Date date = format.parse(this.getInputString(index));
                // use the calendar for a time zone neutral time
                Calendar calendar = DateTimeUtil.getBaseCalendar();
                calendar.setTime(date);
                ((DateValue) this.getInputValue(index)).setValue(calendar);
                // A null status of -2 is kept as it is; any other status is set to 0 after a
                // successful parse.
                if(this.getInputValue(index).getNullStatus() != -2) {
                    this.getInputValue(index).setNullStatus(0);
                }
            } catch(ParseException e) {
                // try the alternative patterns derived from the date format
                String[] masks = DateTimeUtil.makeDatePatterns(this.getDateFormat());
                if(masks != null) {
                    for(int i = 0; i < masks.length; i++) {
                        JavartDateFormat maskFormat = DateTimeUtil.getDateFormat(masks[i]);
                        try {
                            Date date = maskFormat.parse(this.getInputString(index));
                            // use the calendar for a time zone neutral time
                            Calendar calendar = DateTimeUtil.getBaseCalendar();
                            calendar.setTime(date);
                            ((DateValue) this.getInputValue(index)).setValue(calendar);
                            if(this.getInputValue(index).getNullStatus() != -2) {
                                this.getInputValue(index).setNullStatus(0);
                            }
                            // The first alternative pattern that parses wins, and returning here
                            // skips the error message below.
                            return;
                        } catch(ParseException x) {
                            continue;
                        }
                    }
                }
    
                // This is reached only when the main format fails and either no alternative
                // patterns exist or every one of them fails.
                errorMsg[index] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL0708E", new Object[] {this.getDateFormat()}); //$NON-NLS-1$
            }
        	}
        } else {
            super.setInputValue(index);
        }
    }

    protected String formatData(int index) throws JavartException {
        Program runUnit = this.getProgram();

        if(this.getDateFormat() != null) {
            // The date format string is first assigned into a new string item before it is passed
            // to formatDate.
            return runUnit.egl__core__StrLib.formatDate(runUnit, (DateValue) this.getStorage(index), Assign.run(runUnit,
                    ItemFactory.createString("data", false), this.getDateFormat())).getValue(); //$NON-NLS-1$
        } else {
            return runUnit.egl__core__StrLib.formatDate(runUnit, (DateValue) this.getStorage(index)).getValue();
        }
    }
}
