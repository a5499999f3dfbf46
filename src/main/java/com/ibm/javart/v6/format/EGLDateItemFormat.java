/*
 * Validates and formats date items by parsing text into a DateValue with the item's date pattern.
 * parseInput runs performEdits and the table edits, then parses the edited string and assigns it
 * into the JavartDate at the given index. performEdits adds a valid-values check after the
 * parent's edits that compares parsed dates rather than strings. When no pattern is set, the
 * application's default date format is used.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.DateValue;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.ItemAssignmentException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartSimpleDateFormat;
import com.ibm.javart.v6.OverflowException;
import com.ibm.javart.v6.server.EGLPageBeanException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

public class EGLDateItemFormat extends EGLDataItemFormat {

    public EGLDateItemFormat(JavartDataItem dataitem) {
        super(dataitem);
    }

    public EGLDateItemFormat(JavartDataItem dataitem, Locale loc)
    {      super(dataitem, loc);
    }

    protected String formatData(int index) throws JavartException, EGLPageBeanException {
        JavartDate item = (JavartDate) getItem();
        return item.getDataItemValue(index).toString(getDateFormat());
    }

    /**
     * Falls back to the application's EZEDEFAULTDATEFORMAT when no pattern is set or it is empty;
     * if reading that fails, the stack trace is printed and the null or empty value is returned.
     */
    public String getDateFormat() {
        String result = super.getDateFormat();
        if (result == null || result.length() == 0) {
            try {
                result = getItem().getApp().EZEDEFAULTDATEFORMAT.toString(0);
            } catch (JavartException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Creates the formatter on first use through the parent's no-argument setter.
     */
    public JavartSimpleDateFormat getJavartSimpleDateFormat() {
        if (super.getJavartSimpleDateFormat() == null)
            setJavartSimpleDateFormat();
        return super.getJavartSimpleDateFormat();
    }

    /**
     * Applies the current date pattern before parsing, and a pattern the formatter rejects throws
     * VGJ0517E. Unparseable input that is not a fixed literal throws VGJ0508E with the pattern as
     * insert.
     */
    DateValue dateValue(String dateStr, boolean fixedLiteral)
        throws EGLInvalidInputException, ItemAssignmentException {

        DateFormat format = null;
        if (getJavartSimpleDateFormat() != null) {
            format = getJavartSimpleDateFormat();
            try {
                ((JavartSimpleDateFormat) format).applyPattern(getDateFormat());
            } catch (Exception e) {
                throw new EGLInvalidInputException(
                    getItem(),
                    "VGJ0517E", new Object[] {
                        getDateFormat()});
            }
        }
        else
            format = DateFormat.getDateInstance();

        DateValue dateValue = new DateValue(null, getItem().getApp());
        try {
            dateValue.fromDate(format.parse(dateStr));
        } catch (ParseException e1) {
            // For fixed literals fromString runs on the raw text when the formatter cannot parse it.
            if (fixedLiteral) {
                dateValue.fromString(dateStr);
                return dateValue;
            }

            throw new EGLInvalidInputException(
                getItem(),
                "VGJ0508E", new Object[] {
                    getDateFormat()});
        }
        return dateValue;
    }

    boolean parseInput(int index)
        throws
            EGLInvalidInputException,
            OverflowException,
            InvalidIndexException,
            ItemAssignmentException,
            JavartException {

        // performEdits has already parsed the date once for its valid-values check; the edited
        // text is parsed again here after the table edits.
        String result = performEdits(index);

            tableEdits(result, index);

        DateValue value = dateValue(result, false);

        ((JavartDate) getItem()).assign(index, value);

        return true;
    }

    String performEdits(int index)
        throws EGLInvalidInputException, JavartException {

        String result = super.performEdits(index);
        // The date is parsed before the early return, so unparseable input throws even when no
        // valid values are set.
        DateValue value = dateValue(result, false);
        if (getValidValues() == null || getValidValues().length == 0)
            return result;

        boolean retVal = false;
        Object[][] validValues = getValidValues();

        // Each bound is parsed as a fixed literal, so bounds are compared as dates; one element
        // means an exact date, two an inclusive range.
        for (int lp = 0; !retVal && lp < validValues.length; lp++) {

            if (validValues[lp].length == 1)
            {
            
            
                if (value.compareTo(dateValue((String) validValues[lp][0], true)) == 0)
                    retVal = true;
            }
            else {
                if (value.compareTo(dateValue((String) validValues[lp][0], true)) >= 0 && value.compareTo(dateValue((String) validValues[lp][1], true)) <= 0)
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
