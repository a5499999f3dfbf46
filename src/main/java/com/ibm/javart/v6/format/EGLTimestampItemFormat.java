/*
 * Formats timestamp items for display and turns input text back into timestamp values, with checks
 * against a valid-values list. Display and parsing share one pattern, taken from the item's own
 * format, then the application default, then a pattern built from the item's start and end codes.
 * Parsing uses the lazily created JavartSimpleDateFormat, re-patterned on every call, or a locale
 * date-time format when none exists. parseInput first runs performEdits, which parses the text and
 * checks the list, then the table edits, and only then parses again and assigns the value to the
 * item.
 */
package com.ibm.javart.v6.format;

import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.ItemAssignmentException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartSimpleDateFormat;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.OverflowException;
import com.ibm.javart.v6.TimestampValue;
import com.ibm.javart.v6.server.EGLPageBeanException;
import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * EGLTimestampItemFormat.java
 * 
 * Provides formatting and input editing services for
 * the timestamp data type.
 *
 */
public class EGLTimestampItemFormat extends EGLDataItemFormat
{


public EGLTimestampItemFormat(JavartDataItem dataItem)
{
  super(dataItem);
}

public EGLTimestampItemFormat(JavartDataItem  editItem,Locale loc)
{
  super(editItem,loc);
}

/**
 * return the current timestamp format pattern
 **/
public String getTimestampFormat()
{
  // The item's own format pattern wins; the defaults below are used only when it is null or empty.
  String result = super.getTimestampFormat();
  if (result == null || result.length() == 0) {
     try { 
     	result = getItem().getApp().EZEDEFAULTTIMESTAMPFORMAT.toString(0);
 
     	// When the application default is also empty, the pattern is derived from the timestamp's
     	// start and end codes, so a pattern is still returned.
     	if (result.length()==0){
     	   result = TimestampValue.
     	   					createPattern(((JavartTimestamp)getItem()).getStartCode(),
    	  					((JavartTimestamp)getItem()).getEndCode());	
     	} 
     }
     catch (JavartException e) { e.printStackTrace(); } 
  }
  return result;
}

/**
 * get the current simple date format object
 **/
public JavartSimpleDateFormat getJavartSimpleDateFormat() 
{
  // The simple date format is created on first request and then reused by later calls through the
  // parent's stored reference.
  if (super.getJavartSimpleDateFormat()==null) {
    setJavartSimpleDateFormat();
  }
  return super.getJavartSimpleDateFormat();
}

protected String formatData(int index) throws JavartException, EGLPageBeanException {
	JavartTimestamp item = (JavartTimestamp)getItem();
	
	return item.getDataItemValue(index).toString(getTimestampFormat());

}
 
/**
 * Figure out the timestamp value, given this format and the given
 * input string;
 * 
 **/
  TimestampValue timestampValue(String timestampStr, boolean isDefault) throws EGLInvalidInputException, ItemAssignmentException {
  DateFormat format = null;
  // Parsing prefers the shared JavartSimpleDateFormat; only when it is still null after lazy
  // creation does the code fall back to the default-locale date-time format.
  if (getJavartSimpleDateFormat() != null) {
	format = getJavartSimpleDateFormat();
	  // The pattern is applied again on every parse so it always matches the current timestamp
	  // format; a pattern the formatter rejects is reported as VGJ0517E with that pattern as the
	  // insert.
	  try {
   		((JavartSimpleDateFormat)format).applyPattern(getTimestampFormat());
	  }
	  catch (Exception e){
	 	throw new EGLInvalidInputException(getItem(),"VGJ0517E", new Object[] {getTimestampFormat()}); 
	  } 
  }
  else {
    format = DateFormat.getDateTimeInstance();
  }
  TimestampValue timestampValue = null;
  try{
  	timestampValue = new TimestampValue(getItem().getApp());
  }catch(JavartSqlException e){e.printStackTrace();}
  try {
 	Date date = format.parse(timestampStr);
	  
	// Sub-second precision comes from the JavartSimpleDateFormat's parsed microseconds when
	// available; otherwise it is derived from the millisecond remainder, e.g. a time ending in 123
	// ms gives 123 * 1000 = 123000 microseconds.
	timestampValue.fromTimestamp(date, 
			(format instanceof JavartSimpleDateFormat) ?
			 ((JavartSimpleDateFormat)format).getMicroSecond()
			 :(int)(date.getTime()%1000)*1000 
			);
    }
  catch (ParseException e) {
    // With isDefault false, text that does not match the pattern is an input error (VGJ0508E);
    // with isDefault true, as used for valid-values bounds, the string is handed to fromString
    // instead.
    if (!isDefault) {
        throw new EGLInvalidInputException(getItem(),"VGJ0508E",
                new Object[] {getTimestampFormat()});
    }
    timestampValue.fromString(timestampStr);
  }
  return timestampValue;
}

  /**
   * Verify as much as possible about the consistency of the input string,
   * including middle-level edits and checks done on tables.
   **/      
  boolean parseInput(int index) throws  EGLInvalidInputException, OverflowException, InvalidIndexException, ItemAssignmentException, JavartException {
  	// The edited string returned by performEdits, not the raw input, is what the table edits check
  	// and what is parsed and assigned.
  	String result = performEdits(index);
  	tableEdits(result, index);
  	((JavartTimestamp)getItem()).assign(index, timestampValue(result, false));
	return true;
  }
  
  /**
   * execute edits on the input text before allowing the user to type more stuff.
   **/
  String performEdits(int index) throws EGLInvalidInputException, JavartException {
  
   	//Checks to see if the data is within the allowable
  	// range of values

	String result = super.performEdits(index);
	// The input is parsed before the list check, so text that does not match the pattern is
	// rejected even when no valid-values list exists.
	TimestampValue value = timestampValue(result, false);
	if (getValidValues() == null || getValidValues().length == 0) return result; // short circuit
	boolean retVal = false;
	int lp = 0;
	Object[][] validValues = getValidValues();
	while (!retVal && lp < validValues.length) {
		// A one-element row requires an exact match; a two-element row is an inclusive range, so a
		// value equal to either bound passes.
		if (validValues[lp].length == 1) {
		        if (value.compareTo(timestampValue((String) validValues[lp][0],true)) == 0) retVal = true;
		}
		else {
		  	String upperLimit = (String) validValues[lp][1];
			if (value.compareTo(timestampValue((String) validValues[lp][0],true)) >= 0 && 
				value.compareTo(timestampValue(upperLimit,true)) <= 0) retVal = true;
		}
		lp++;
	}
	// Error text is chosen in order: the explicit valid-values message, then VGJ0516E with no
	// inserts when no message key is set, otherwise the message resolved from the key.
	if (!retVal) {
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
