/*
 * Converts between an item's stored date value and the text a user sees or types, for an item
 * bound to an entry field or MLE. The stored value is either a string laid out by the internal
 * mask (when the item is a VGJChaItem) or a packed number such as yyyymmdd or yyddd. formatData
 * turns a stored value into a Date with stringToDate and renders it with the external formatter;
 * performEdits parses user text with the external formatter and packs it back with dateToString.
 * Masks and formatters are built on first use and cached in fields, so setDateEdit and setTimeEdit
 * must be called before either direction first runs.
 */
package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * VGJDateItemFormat validates input, and formats output, for an item bound to a WebGUI
 * EntryField or MLE.
 */
public class VGJDateItemFormat extends VGJDataItemFormat {

  public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999 - 2004";
  private static final String DEFAULT_DATE_MASK = "yyyy-MM-dd";
  private static final String DEFAULT_TIME_MASK = "HH:mm:ss";

  /**
   * Cached on first use by getInternalDateFormatter; it reads the edit flags only then, so later
   * flag changes do not rebuild it.
   */
  DateFormat _inDateFormatter = null;
  /**
   * Cached by getExternalDateFormatter, or set directly through setDateTimeFormat, which skips the
   * lazy build and its setLenient(false).
   */
  DateFormat _exDateFormatter = null;
  
  boolean _dateEdit = false;
  int _dateFormat   = -1;
  String _dateMask = null;
  
  String _timeMask = null;
  
  boolean _timeEdit = false;
  /**
   * Filled in as a side effect of getDateMask; read it through isGregorianDateMask so the mask has
   * been resolved first.
   */
  boolean _isGregorianDateMask = false;
  boolean _isLongDateMask      = false;
  
  int    _timeFormat   = -1;
  String _stimeFormat  = DEFAULT_TIME_MASK;
  String _exDateMask   = null;
  
  boolean _isExGregorianDateMask = false;
  boolean _isExLongDateMask      = false;
  
  public VGJDateItemFormat( VGJDataItem item ) {
    super(item);
  }
  
  public VGJDateItemFormat( VGJDataItem item, Locale locale ) {
    super(item, locale);
  }
  
  /**
   * format Date object into internal format
   * @param date java.util.Date
   */
  private String dateToString(Date date) throws ParseException{
	  
	// Character items keep the date as text in the internal mask, so no packing is needed.
	if (_item instanceof VGJChaItem)
		return getInternalDateFormatter().format(date);
 
	Calendar cal = Calendar.getInstance();
	cal.setTime(date);
	int packedVal;
	// Packs the calendar fields into a decimal number. For 7 March 2004, the long Gregorian form
	// gives 20040307 and the short form gives 40307. The long Julian form gives 2004067 (day 67 of
	// the year).
	if (isGregorianDateMask()) {
  	  int year  = cal.get(Calendar.YEAR);    
      int month = cal.get(Calendar.MONTH) + 1;      
      int day   = cal.get(Calendar.DAY_OF_MONTH);
	  if (isLongDateMask())
	  	packedVal = year*10000 + month*100 + day;
	  else 
	   	packedVal = (year%100)*10000 + month*100 + day;
		      	
	} 
	else {  // isJulianDateMask
  	  int year = cal.get(Calendar.YEAR);    
      int doy  = cal.get(Calendar.DAY_OF_YEAR);
            
	  if (isLongDateMask()) 
	   	packedVal = year*1000 + doy;
	  else 
        packedVal = (year%100)*1000 + doy;
	
	}
    // Left-pads with zeros to the item length, so 40307 in a six-digit item becomes "040307".
    String outString = String.valueOf(packedVal);
	while(outString.length() < _item.getLength()) {
			outString = "0"+outString;
		}
	
	return outString;
  }
  
  /**
   * Format the data for the end-user for the specified occurence.
   *
   * @param occIndex int
   */
  protected String formatData( int occIndex )
            throws VGJException, GatewayException {

	String inputString = getItem().toString(occIndex);
	String exString = "";
	try {
		// An empty stored value (blank text or numeric zero) is shown as an empty field rather
		// than being parsed.
		if ( _item instanceof VGJChaItem) {
			if ((inputString).trim().length()==0) 
				return exString;
		} else { 
			if (Integer.parseInt(inputString)==0)				
				return exString;
		}
		Date date = stringToDate(inputString);
		exString = getExternalDateFormatter().format(date); 

	} catch (ParseException e) {
		// Parse failures from stringToDate are rethrown as GatewayException.
		throw new GatewayException(e);
	}
	return exString;
  }
 
  
  private String getDateMask() {
    if (_dateMask == null) {
      
      // Resolved once and cached. The classification flags are set here and nowhere else for the
      // internal mask.
      _dateMask = getBean().getDateMask();
      
      if (_dateMask != null) {
        
        _isGregorianDateMask = 
          VGJUtil.isGregorianDateMask(_dateMask.toUpperCase(), true)
            || VGJUtil.isGregorianDateMask(_dateMask.toUpperCase(), false);
          
        // The long flag comes from the checks made with false as the second argument, for the
        // Gregorian or the Julian family.
        if (_isGregorianDateMask)  
          _isLongDateMask =
            VGJUtil.isGregorianDateMask(_dateMask.toUpperCase(), false);
        else
          _isLongDateMask =
            VGJUtil.isJulianDateMask(_dateMask.toUpperCase(), false);
          
        boolean maskOK = _isGregorianDateMask
          || VGJUtil.isJulianDateMask(_dateMask.toUpperCase(), true)
            || VGJUtil.isJulianDateMask(_dateMask.toUpperCase(), false);
          
        if (!maskOK)
        {
          trace("Specified date mask, \"" + _dateMask
            + "\", is invalid, use default, \"" 
            + DEFAULT_DATE_MASK + "\"");
          _dateMask = null;
        }
      }
      // Covers both a mask the bean does not supply and one rejected above; the default counts as
      // long Gregorian.
      if (_dateMask == null) {
        _dateMask = DEFAULT_DATE_MASK;
        _isGregorianDateMask = _isLongDateMask = true;
      }
      
      // Lowercases the mask, then restores SimpleDateFormat letters: for Gregorian, m becomes M
      // (month, since m means minutes); for Julian, d becomes D (day of year). So "YYYY-MM-DD"
      // becomes "yyyy-MM-dd" and "YYYYDDD" becomes "yyyyDDD".
      char chars[] = _dateMask.toLowerCase().toCharArray();

      for (int i = 0; i < chars.length; i++) {
        if (_isGregorianDateMask) {
          if (chars[i] == 'm')
            chars[i] = 'M';
        }
        else {
          if (chars[i] == 'd')
            chars[i] = 'D';
        }
      }
      _dateMask = new String(chars);
    }
    return _dateMask;
  }

  private DateFormat getDefaultExternalDateFormatter() {
    DateFormat dateFormatter = null;
    // The formatter follows the edit flags: date only uses the locale's short date; time only uses
    // HH:mm:ss; otherwise it uses the short date and time.
    if (_dateEdit && !_timeEdit) 
       dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, getBean().getLocale());
    else 
    if (!_dateEdit && _timeEdit) {
    	dateFormatter = new SimpleDateFormat(DEFAULT_TIME_MASK, getBean().getLocale());
    	trace("time format:"+dateFormatter.toString() + " " + dateFormatter.getClass().toString());
    }
    else 
    if (_dateEdit && _timeEdit) 
      dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getBean().getLocale());
    else   
      dateFormatter = 
          DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getBean().getLocale());
    
    // Expand a two-digit year pattern (yy) to four digits (yyyy)
    if (dateFormatter instanceof SimpleDateFormat) {
      String dateStr = ((SimpleDateFormat)dateFormatter).toPattern();
      // Widens the first two-digit year to four when no four-digit year is present, so "M/d/yy"
      // becomes "M/d/yyyy".
      int index = dateStr.indexOf("yy"); 
      int index2 = dateStr.indexOf("yyyy");
      
      if (index != -1 && index2 == -1) 
          dateStr = dateStr.substring(0,index) + "yyyy" + dateStr.substring(index+2,dateStr.length());
      
       ((SimpleDateFormat)dateFormatter).applyPattern(dateStr);
    }
    return dateFormatter;
  }
  
  private String getExDateMask() {
    // Works like getDateMask but for the external mask and its own flags, with the same default
    // and letter fix-up.
    if (_exDateMask == null) {    
      _exDateMask = getBean().getExDateMask();
      if (_exDateMask != null) {         
        _isExGregorianDateMask = 
          VGJUtil.isGregorianDateMask(_exDateMask.toUpperCase(), true)
            || VGJUtil.isGregorianDateMask(_exDateMask.toUpperCase(), false);
            
        if (_isExGregorianDateMask)  
          _isExLongDateMask =
            VGJUtil.isGregorianDateMask(_exDateMask.toUpperCase(), false);
        else
          _isExLongDateMask =
            VGJUtil.isJulianDateMask(_exDateMask.toUpperCase(), false);
          
        boolean maskOK = _isExGregorianDateMask
          || VGJUtil.isJulianDateMask(_exDateMask.toUpperCase(), true)
            || VGJUtil.isJulianDateMask(_exDateMask.toUpperCase(), false);
          
        if (!maskOK)
        {
          trace("Specified Exdate mask, \"" + _exDateMask
            + "\", is invalid, use default, \"" 
            + DEFAULT_DATE_MASK + "\"");
          _exDateMask = null;
        }
      }
      if (_exDateMask == null) {
        _exDateMask = DEFAULT_DATE_MASK;
        _isExGregorianDateMask = _isExLongDateMask = true;
      } 
      char chars[] = _exDateMask.toLowerCase().toCharArray();

      for (int i = 0; i < chars.length; i++) {
        if (_isExGregorianDateMask) {
          if (chars[i] == 'm')
            chars[i] = 'M';
        }
        else {
          if (chars[i] == 'd')
            chars[i] = 'D';
        }
      }
      _exDateMask = new String(chars);
    }
    return _exDateMask;
  }
  
  private DateFormat getExternalDateFormatter() {
    if ( _exDateFormatter == null) {
    	trace("External Date Mask: " + '"' + getExDateMask() + '"');
    	// Time-only items use the HH:mm:ss default; all others use the resolved external mask with
    	// the bean locale.
    	_exDateFormatter = (!_dateEdit && _timeEdit) ? getDefaultExternalDateFormatter()
    		: new SimpleDateFormat(getExDateMask(), getLocale() );
    	if(_exDateFormatter == null)
    		_exDateFormatter = getDefaultExternalDateFormatter();
		// Strict parsing rejects out-of-range text such as month 13 instead of rolling it over.
		_exDateFormatter.setLenient(false);
    }
    return _exDateFormatter;
  }
  
  private DateFormat getInternalDateFormatter() {
    if (_inDateFormatter == null) {
      // Date only uses the internal date mask; time only uses the time mask; both join them with a
      // space; neither falls back to the JVM default date-time format.
      if (_dateEdit && !_timeEdit) {
    	trace("Internal Date Mask: " + '"' + getDateMask() + '"');
        _inDateFormatter = new SimpleDateFormat(getDateMask(), getLocale());
        }
      else 
      if (!_dateEdit && _timeEdit) {
    	trace("Internal Time Mask: " + '"' + getTimeMask() + '"');
        _inDateFormatter = new SimpleDateFormat(getTimeMask(), getLocale());
        }
      else 
      if (_dateEdit && _timeEdit) {
          trace("Internal Date Mask: " + '"' + getDateMask() + '"');
          trace("Internal Time Mask: " + '"' + getTimeMask() + '"');          
          
          _inDateFormatter = new SimpleDateFormat(getDateMask() + " " + getTimeMask(), getLocale());
      } else {
          _inDateFormatter = 
              DateFormat.getDateTimeInstance();
      }

    }
    return _inDateFormatter;
  }

  private String getTimeMask() {
    if (_timeMask == null) {
      // Always the HH:mm:ss default, because no other source sets the time mask.
      _timeMask = DEFAULT_TIME_MASK;
    }
    return _timeMask;
  }


  
  private boolean isExGregorianDateMask() {
    getExDateMask();
    return _isExGregorianDateMask;
  }
  
  private boolean isExLongDateMask() {
    getExDateMask();
    return _isExLongDateMask;
  }
  
  private boolean isGregorianDateMask() {
    getDateMask();
    return _isGregorianDateMask;
  }
  
  private boolean isLongDateMask() {
    getDateMask();
    return _isLongDateMask;
  }
  
  String performEdits(int occIndex) throws VGJInvalidInputException {
    Date date = null;
 
    try {
       ParsePosition p = new ParsePosition(0);
       // Starts at position 0 and then requires the parse to have consumed the whole input, so
       // trailing characters such as "2004-03-07x" are rejected even though parse alone would
       // accept a prefix.
       date = getExternalDateFormatter().parse(getInputString(occIndex), p);
       if (p.getIndex() != getInputString(occIndex).length() || date == null) 
			throw new ParseException(getItem().getName(), p.getIndex());
       //format date to internal format
       String inStr = dateToString(date);  
       
       return inStr;
     } catch (ParseException e) {
     	Object argVec[] = new Object[2];
    	// The message names the occurrence 1-based, so index 0 is reported as NAME[1], along with
    	// the external pattern the user must follow.
    	argVec[0] = getItem().getName() + "[" + String.valueOf(occIndex+1) + "]";
      argVec[1] = ((SimpleDateFormat)getExternalDateFormatter()).toPattern();
     	throw new VGJInvalidInputException(getItem(), "VGJ0508E",argVec);
	} 
	}

  public void setDateEdit( boolean dateEdit )
  {
    _dateEdit = dateEdit;
  }
  void setDateTimeFormat( DateFormat format ) {
  	_exDateFormatter = format;
  }
  public void setTimeEdit( boolean timeEdit )
  {
    _timeEdit = timeEdit;
  }
  
  /**
  * parse input string to produce a Date object, input string in internal format
  * @param str a data value of an item
  * 
  */ 
  private Date stringToDate(String str) throws ParseException{

      // Item is a VGJChaItem, and its value is a string.
      //
      if (_item instanceof VGJChaItem) {
      	// Character items are parsed with the internal mask; only numeric items go through the
      	// packed layout below.
      	return getInternalDateFormatter().parse(str);

      } 
      
      // The Calendar starts at the current instant, so the returned Date keeps today's time of day
      // and only its date fields are replaced.
      int packedValue = Integer.parseInt(str);
      
      Date date;
      Calendar cal = Calendar.getInstance();
      if (isGregorianDateMask()) {
        // Reverses the packing in dateToString, so 20040307 gives year 2004, month 3 and day 7.
        int year  = packedValue/10000;
        int month = (packedValue/100) % 100;
        int day   = packedValue % 100;
          
        // A two-digit year is resolved by swapping it into today's MM/dd/yy text and parsing that.
        // SimpleDateFormat then puts the year within 80 years before to 20 years after the
        // present, so 40307 gives a year of 2004 for a current date in the 2000s.
        if (year < 100) {
			String systemMask = "MM/dd/yy";
			SimpleDateFormat sdf = new SimpleDateFormat(systemMask);
			String currSystemDate = sdf.format(new java.util.Date());
			int len = currSystemDate.lastIndexOf("/");
			if (len == -1 )
				len = currSystemDate.length();
			String tempStr = "00"+year;
			currSystemDate = (currSystemDate.substring(0,len+1)+ tempStr.substring(tempStr.length()-2));
			date = sdf.parse(currSystemDate);
			cal.setTime(date);
			year = cal.get(Calendar.YEAR);		
        }

        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.YEAR, year);
      } else { //Julian date mask
        // Julian packing keeps three digits for the day of year, so 2004067 gives year 2004 and
        // day 67.
        int year  = packedValue/1000;
        int day   = packedValue % 1000;

        // Uses the same two-digit-year resolution as the Gregorian branch.
        if (year < 100) {
			String systemMask = "MM/dd/yy";
			SimpleDateFormat sdf = new SimpleDateFormat(systemMask);
			String currSystemDate = sdf.format(new java.util.Date());
			int len = currSystemDate.lastIndexOf("/");
			if (len == -1 )
				len = currSystemDate.length();
			String tempStr = "00"+year;
			currSystemDate = (currSystemDate.substring(0,len+1)+ tempStr.substring(tempStr.length()-2));
			date = sdf.parse(currSystemDate);
			cal.setTime(date);
			year = cal.get(Calendar.YEAR);		
        }

        cal.set(Calendar.DAY_OF_YEAR, day);
        cal.set(Calendar.YEAR, year);
      }
      return cal.getTime();
  }
}
