package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartDateFormat;
import com.ibm.javart.util.JavartUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Used to handle formatting and retrieving input data from DataItems for WebTransactions.
 * 
 */

public class EGLTimestampItemFormat extends EGLDataItemFormat {
    private static final long serialVersionUID = 70L;

    public EGLTimestampItemFormat(Storage storage){
        super(storage);
    }
    
    public EGLTimestampItemFormat(Storage storage, Locale locale){
        super(storage, locale);
    }
    
    /**
     * Fallback order: the item's own format, then the program default, then a pattern built from
     * element 0's start and end codes.
     */
    public String getTimestampFormat(){
        String format = super.getTimestampFormat();
        if(format == null || format.length() == 0){
            format = getItem().getProgram().egl__core__StrLib.defaultTimeStampFormat.getValue();
            if(format.length() == 0){
            	format = TimestampValue.createPattern(((TimestampValue) getItem().elementAt(0)).getStartCode(), ((TimestampValue)getItem().elementAt(0)).getEndCode()) ;
            }
        }
        return format;
    }
    
    protected String formatData(int index) throws JavartException {
        TimestampValue ts = (TimestampValue) getItem().elementAt(index);
        if (ts.getNullStatus() == -1) {   // null value formats as empty
        	return "";
        }
        // Output goes through toConcatString, not getTimestampFormat, so input and output patterns
        // can differ.
        return ts.toConcatString(getItem().getProgram());	
    }
    
	/**
	 * Create an EGL timestamp value representing the input string.
	 * @param inputString
	 * @param compareToValidValues if true, an unparsable string is assigned directly
	 * @return the timestamp value
	 * @throws EGLInvalidInputException if inputString is not a valid
	 *                           representation of a timestamp
	 */
	TimestampValue timestampValue(String inputString, boolean compareToValidValues) throws EGLInvalidInputException {
		Date date = null;
		// The temporary item copies element 0's start and end codes, the field length and the
		// format, so comparisons use the item's precision.
		TimestampValue element = (TimestampValue)getItem().elementAt(0);
		TimestampItem timestampItem = ItemFactory.createTimestamp("value",
				element.getStartCode(), element.getEndCode(), getLength(), getTimestampFormat(), false);
		try {
			// The lock is held across applyPattern, parse and assign, because the formatter from
			// DateTimeUtil is shared.
			synchronized (DateTimeUtil.LOCK) {
				JavartDateFormat formatter = DateTimeUtil.getDateFormat(getTimestampFormat());
				formatter.applyPattern(getTimestampFormat()); 
				date = formatter.parse(inputString);
				Assign.run(getItem().getProgram(), timestampItem, date);
			} 
		} catch (IllegalArgumentException iae) {
			String messageID = "EGL0717E";
			String[] insertVars = { getTimestampFormat() };
			String message =
				JavartUtil.errorMessage(getItem().getProgram(), messageID, insertVars);
			throw new EGLInvalidInputException(messageID, message);
		} catch (ParseException pe) {
			// When true, a valid-values entry that the pattern cannot parse is assigned as a raw
			// string; user input gets EGL0708E.
			if (compareToValidValues) {
				try {
					Assign.run(getItem().getProgram(), timestampItem, inputString);
				} catch (JavartException je) {
					throw new EGLInvalidInputException(je.getMessageID(), je.getMessage());
				}
			} else {
				String message =
					JavartUtil.errorMessage(getItem().getProgram(), "EGL0708E", new Object[] { getDateFormat() });
				throw new EGLInvalidInputException("EGL0708E", message);
			}
		} catch (JavartException je) {
			throw new EGLInvalidInputException(je.getMessageID(), je.getMessage());
		}

		return timestampItem;
	}

	/**
	 * Parses input by calculating a timestamp value from it.
	 * @param index The number of the array element to test (0 for non-array fields)
	 * @return true
	 */
	boolean parseInput(int index) throws EGLInvalidInputException, JavartException {
		// Edits and table edits run first, so an invalid timestamp never reaches the item.
		String value = performEdits(index);
		tableEdits(value, index);
		Assign.run(getItem().getProgram(), getItem().elementAt(index), timestampValue(value, false));
		return true;
	}

	/**
	 * Performs a set of edit operations on the input.
	 * Checks for minimum input and modulus, if necessary
	 * Also checks for valid timestamps if a valid values table is specified.
	 * @param index The number of the array element to test (0 for non-array fields)
	 * @throws EGLInvalidInputException
	 * @throws JavartException
	 */
	String performEdits(int index) throws EGLInvalidInputException, JavartException {
		String inputString = super.performEdits(index);
		TimestampValue inputDate = timestampValue(inputString, false); 

		// Check for valid timestamps/timestamp ranges 
		if (getValidValues() != null && getValidValues().length != 0) {
			boolean validDate = false;

			Object[][] validValues = getValidValues();

			// The loop stops at the first match. A one-entry row must be equal. A two-entry row is
			// an inclusive range, with both ends accepted.
			for (int i = 0;(!validDate) && (i < validValues.length); i++) {
				if (validValues[i].length == 1) {
					if (Compare.run(getItem().getProgram(), inputDate, timestampValue((String) validValues[i][0], true), 0) == 0) {
						validDate = true;
					}
				} else {
					boolean greaterThanFirst = (Compare.run(getItem().getProgram(), inputDate, timestampValue((String) validValues[i][0], true), 0) >= 0);
					boolean lessThanSecond = (Compare.run(getItem().getProgram(), inputDate, timestampValue((String) validValues[i][1], true), 0) <= 0);

					if (greaterThanFirst && lessThanSecond) {
						validDate = true;
					}
				}
			}
			if (!validDate) {
				// With a null key, runtime message EGL0716E is used; otherwise the bean supplies
				// the user message text.
				String messageID = this.getValidValuesMessageKey();
				if (messageID == null) { 
				    messageID ="EGL0716E";
					String message = JavartUtil.errorMessage(getItem().getProgram(), messageID, null);
					throw new EGLInvalidInputException(messageID, message);
				} else {
					String message = this.getBean().getUserMessage(messageID, null);
					throw new EGLInvalidInputException(messageID, message);
				}
			}
		}
		return inputString;
	}
}
