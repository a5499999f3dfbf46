package com.ibm.javart.v6.format;

import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.ItemAssignmentException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartSimpleDateFormat;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.OverflowException;
import com.ibm.javart.v6.TimeValue;
import com.ibm.javart.v6.server.EGLPageBeanException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * EGLTimeItemFormat.java
 * 
 * Provides formatting and input editing services for
 * the time data type.
 *
 */
public class EGLTimeItemFormat extends EGLDataItemFormat
{


public EGLTimeItemFormat(JavartDataItem dataItem)
{
  super(dataItem);
}

public EGLTimeItemFormat(JavartDataItem  editItem,Locale loc)
{
  super(editItem,loc);
}

@Override
protected String formatData(int index) throws JavartException, EGLPageBeanException {
	JavartTime item = (JavartTime)getItem();

	// The pattern is looked up on every call, so a changed default time format takes effect on the
	// next render.
	return item.getDataItemValue(index).toString(getTimeFormat());
}
/**
 * return the current time format pattern
 **/
public String getTimeFormat() 
{
  String result = super.getTimeFormat();
	
  // An empty pattern counts as unset, so it falls back to the application's default time format;
  // if reading that default fails, the trace is printed and the null or empty value is returned.
  if (result == null || result.length() == 0) {
    try{
    	 result = getItem().getApp().EZEDEFAULTTIMEFORMAT.toString(0);
    } catch(JavartException e) { e.printStackTrace(); } 
  }
  return result;
}

/**
 * get the current simple date format object
 **/
public JavartSimpleDateFormat getJavartSimpleDateFormat() 
{
  // The simple date format is created lazily on first request, so later calls reuse the same
  // object.
  if (super.getJavartSimpleDateFormat()==null) {
    setJavartSimpleDateFormat();
  }
  return super.getJavartSimpleDateFormat();
}

/**
 * Figure out the time value, given this format and the given
 * input string; if isDefault is true, then the rules are relaxed,
 * in the sense that a string that does not have the expected
 * format is assumed to be valid input.
 * 
 **/
  TimeValue timeValue(String timeStr,boolean isDefault) throws EGLInvalidInputException, ItemAssignmentException 
  {

  DateFormat format = null;
  if (getJavartSimpleDateFormat() != null) {
 	format = getJavartSimpleDateFormat();
	  // The shared format object is reset to the current pattern before each parse, so a pattern
	  // applied earlier for another value does not carry over.
	  try {
	      ((JavartSimpleDateFormat)format).applyPattern(getTimeFormat());
	  }
	  catch (Exception e){
	 	throw new EGLInvalidInputException(getItem(),"VGJ0517E", new Object[] {getTimeFormat()});
	  } 
  }
  else {
    // With no simple date format available, the JVM default-locale time style is used instead of
    // the item's pattern.
    format = DateFormat.getTimeInstance();
  }
  TimeValue timeValue = new TimeValue(getItem().getApp());
  try {
    timeValue.fromTime(format.parse(timeStr));
  }
  catch (ParseException e) {
    // Strict callers reject text that does not match the pattern; default-value callers fall back
    // to a plain string conversion.
    if (!isDefault) {
      throw new EGLInvalidInputException(getItem(),"VGJ0508E", new Object[] {getTimeFormat()});
    }              	
	timeValue.fromString(timeStr);
  }
  return timeValue;
}
 

  /**
   * Verify as much as possible about the consistency of the input string,
   * including middle-level edits and checks done on tables.
   **/      
  boolean parseInput(int index) throws  EGLInvalidInputException, OverflowException, InvalidIndexException, ItemAssignmentException, JavartException {
  	String result = performEdits(index);
  	tableEdits(result, index);
  	
  	((JavartTime)getItem()).assign(index, timeValue(result, false));
	return true;
  }
  
  
  /**
   * execute edits on the input text before allowing the user to type more stuff.
   **/
  String performEdits(int index) throws EGLInvalidInputException, JavartException {
   	//Checks to see if the data is within the allowable
  	// range of values
    String result = super.performEdits(index);
	// The input is parsed before the valid-values check, so malformed text fails with the format
	// error even when no valid values are set.
	TimeValue value = timeValue(result, false);
	if (getValidValues() == null || getValidValues().length == 0) return result; // short circuit
	boolean retVal = false;
	int lp = 0;
	Object[][] validValues = getValidValues();
	while (!retVal && lp < validValues.length) {
	  // A one-element entry means an exact match; a two-element entry is an inclusive range, so a
	  // value equal to either bound is accepted.
	  if (validValues[lp].length == 1) {
	    // Valid-value bounds are parsed leniently, so a bound written outside the display pattern
	    // can still be compared.
	    if (value.compareTo(timeValue((String) validValues[lp][0], true)) == 0) retVal = true;
	  }
	  else {
	  	String upperLimit = (String) validValues[lp][1];
		if (value.compareTo(timeValue((String) validValues[lp][0], true)) >= 0 && 
			value.compareTo(timeValue(upperLimit, true)) <= 0) retVal = true;
	  }
	  lp++;
	}
	if (!retVal) {
		// Message precedence is: explicit message text, then the configured message key, then the
		// generic message key.
		if (getValidValuesMessage() != null) {
			throw new EGLInvalidInputException(getValidValuesMessage());
		}
		String msgkey = getValidValuesMessageKey();
		if (msgkey == null) {	
			msgkey = "VGJ0516E";
			Object[] inserts = {};
			throw new EGLInvalidInputException(getItem(), msgkey, inserts);	
		} 
		else {
			throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
		}
	}
    return result;
  }


}
