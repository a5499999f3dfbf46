package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartDateFormat;
import com.ibm.javart.util.JavartUtil;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Used to handle formatting and retrieving input data from time items.
 * This class does NOT handle work displaying elements onscreen.
 * 
 */

public class EGLTimeItemFormat extends EGLDataItemFormat {
	private static final long serialVersionUID = 70L;

	public EGLTimeItemFormat(Storage storage){
        super(storage);
    }
    
    public EGLTimeItemFormat(Storage storage, Locale locale){
        super(storage, locale);
    }

	protected String formatData(int index) throws JavartException {
		TimeValue time = (TimeValue) this.getItem().elementAt(index);
		// A null status of -1 marks a null value.
		if (time.getNullStatus() == -1) { // null value formats as empty
			return "";
		} else { 
			String dateString = "";
			// Check that the format strings are legal using SimpleDateFormat
			String timeFormat = getTimeFormat();
			Program program = getItem().getProgram();
			try { 
				// An illegal pattern makes the constructor throw IllegalArgumentException, which
				// is reported as EGL0104E with the pattern inserted.
				SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
				Time internalValue = new Time(time.getValue(program));
				dateString = formatter.format(internalValue);
			} catch (IllegalArgumentException iae) {
				String messageID = "EGL0104E";
				String message = JavartUtil.errorMessage(program, messageID, new Object[] {timeFormat});
				JavartUtil.throwRuntimeException(messageID, message, program);
				return null;
			}
			return dateString;
		}
	}

	/**
	 * An absent or empty item format falls back to the program's default time format.
	 */
	public String getTimeFormat() {
		String timeFormat = super.getTimeFormat();
		if (timeFormat == null || timeFormat.length() == 0) {
			timeFormat = getItem().getProgram().egl__core__StrLib.defaultTimeFormat.getValue();
		}
		return timeFormat;
	}

	/**
	 * Create an EGL time value representing the input string.
	 * @param inputString
	 * @param compareToValidValues if true, an unparsable string is assigned directly
	 * @return the time value
	 * @throws EGLInvalidInputException if inputString is not a valid
	 *                           representation of a time
	 */
	TimeValue timeValue(String inputString, boolean compareToValidValues) throws EGLInvalidInputException {
		// A fresh temporary item is made on each call, so parsing never touches the bound item.
		TimeItem timeItem = ItemFactory.createTime("value", false);
		try {
			// The formatter comes from DateTimeUtil and is shared. The lock holds it across
			// applyPattern and parse so no other thread can switch its pattern in between.
			synchronized (DateTimeUtil.LOCK) {
				JavartDateFormat formatter = DateTimeUtil.getDateFormat(getTimeFormat());
				formatter.applyPattern(getTimeFormat()); 
				Assign.run(getItem().getProgram(), timeItem, formatter.parse(inputString));
			} 
		} catch (IllegalArgumentException iae) {
			String messageID = "EGL0717E";
			String[] insertVars = { getTimeFormat() };
			String message =
				JavartUtil.errorMessage(getItem().getProgram(), messageID, insertVars);
			throw new EGLInvalidInputException(messageID, message);
		} catch (ParseException pe) {
			// When true, a valid-values entry that does not fit the pattern is assigned as a raw
			// string. User input always gets EGL0708E instead.
			if (compareToValidValues) {
				try {
					Assign.run(getItem().getProgram(), timeItem, inputString);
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

		return timeItem;
	}

	/**
	 * Parses input by calculating a time value from it.
	 * @param index The number of the array element to test (0 for non-array fields)
	 * @return true
	 */
	boolean parseInput(int index) throws EGLInvalidInputException, JavartException {
		// Order matters: every edit and table edit must pass before the assignment, so a rejected
		// input leaves the item unchanged.
		String value = performEdits(index);
		tableEdits(value, index);
		Assign.run(getItem().getProgram(), getItem().elementAt(index), timeValue(value, false));
		return true;
	}

	/**
	 * Performs a set of edit operations on the input.
	 * Checks for minimum input and modulus, if necessary
	 * Also checks for valid times if a valid values table is specified.
	 * @param index The number of the array element to test (0 for non-array fields)
	 * @throws EGLInvalidInputException
	 * @throws JavartException
	 */
	String performEdits(int index) throws EGLInvalidInputException, JavartException {
		String inputString = super.performEdits(index);
		// Parsed here as well as in parseInput, because the valid-values comparison needs a time
		// value.
		TimeValue inputDate = timeValue(inputString, false); 

		// Check for valid times/time ranges 
		if (getValidValues() != null && getValidValues().length != 0) {
			boolean validDate = false;

			Object[][] validValues = getValidValues();

			// The loop stops at the first match. A one-entry row must match exactly. Otherwise the
			// row is an inclusive range, so {"09:00","17:00"} accepts 09:00, 12:30 and 17:00.
			for (int i = 0;(!validDate) && (i < validValues.length); i++) {
				if (validValues[i].length == 1) {
					if (Compare.run(getItem().getProgram(), inputDate, timeValue((String) validValues[i][0], true), 0) == 0) {
						validDate = true;
					}
				} else {
					boolean greaterThanFirst = (Compare.run(getItem().getProgram(), inputDate, timeValue((String) validValues[i][0], true), 0) >= 0);
					boolean lessThanSecond = (Compare.run(getItem().getProgram(), inputDate, timeValue((String) validValues[i][1], true), 0) <= 0);

					if (greaterThanFirst && lessThanSecond) {
						validDate = true;
					}
				}
			}
			if (!validDate) {
				String messageID = this.getValidValuesMessageKey();
				// With no custom message key, the runtime message EGL0716E is used; otherwise the
				// user's message text comes from the bean.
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
