package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * VGJDateItemFormat class
 */

public class VGJDateItemFormat extends VGJDataItemFormat
{
public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999 - 2004";
  private static final String DEFAULT_DATE_MASK = "yyyy-MM-dd";
  private static final String DEFAULT_TIME_MASK = "HH:mm:ss";

  DateFormat _inDateFormatter = null;         // Date format uses for internal formatting
  DateFormat _exDateFormatter = null;         // Date format uses for external formatting
  boolean _dateEdit = false;                  // Is the date portion used?
  int _dateFormat = -1;
  String _dateMask = null;                    // Internal date mask
  String _timeMask = null;                    // Internal time mask
  boolean _timeEdit = false;                  // Is the time portion used?
  boolean _isGregorianDateMask = false;       // Is gregorian format?
  boolean _isLongDateMask = false;            // Long format (4-digit year) or short format (2-digit year)?
  int _timeFormat = -1;
  String _stimeFormat ="HH:mm:ss";
  String _exDateMask = null;                  // External date mask
  boolean _isExGregorianDateMask = false;     // Is external date in gregorian format?
  boolean _isExLongDateMask = false;          // Is external date in long format (4-digit year) or short format (2-digit year)?

/**
 * Ctor for VGJDateItemFormat.
 * @param item VGJDataItem, item used by the dataitem format
 */
public VGJDateItemFormat(VGJDataItem item)
{
  super(item);
} 

/**
 * Ctor for VGJDateItemFormat providing a locale.
 * @param item, VGJDataItem, item used by the dataitem format
 * @param locale, Locale, local used by the dataitem format 
 */
public VGJDateItemFormat(VGJDataItem item, Locale locale)
{
  super(item, locale);
} 

/**
 * Convert a date to its internal string representation.
 * <p>Character items use the internal date formatter; other items get the
 * date as a number according to the date mask, zero-padded to the item length.</p>
 *
 * @param dt date to convert
 * @see SimpleDateFormat
 * @return formatted string
 */
private String dateToString(Date dt)
  throws ParseException
{
  // Character items store the date as text in the internal mask. Numeric items store it as digits.
  if (_item instanceof VGJChaItem)
  {
    return getInternalDateFormatter().format(dt);
  }

  Calendar c = Calendar.getInstance();

  c.setTime(dt);
  int iDate = 0;
  if (isGregorianDateMask())
  {
    int y = c.get(Calendar.YEAR);
    int m = c.get(Calendar.MONTH) + 1;
    int d = c.get(Calendar.DAY_OF_MONTH);

    // Examples for 2004-03-07: long Gregorian gives 20040307 and short gives 40307. Long Julian
    // gives 2004067 and short gives 4067.
    if (isLongDateMask())
      iDate = y * 10000 + m * 100 + d;
    else
      iDate = (y % 100) * 10000 + m * 100 + d;
  }
  else
  {
    int y = c.get(Calendar.YEAR);
    int yd = c.get(Calendar.DAY_OF_YEAR);

    if (isLongDateMask())
      iDate = y * 1000 + yd;
    else
      iDate = (y % 100) * 1000 + yd;
  }

  String sDate = String.valueOf(iDate);
  int dateLength = _item.getLength();
  // Zeros are added on the left up to the item length, so 40307 in a length-6 item becomes
  // "040307". A number already longer than the item length is left as it is.
  while (sDate.length() < dateLength)
  {
    sDate = "0" + sDate;
  }
  return(sDate);
}

protected String formatData(int index)
	throws VGJException, GatewayException
{
  String dt = getItem().toString(index);

  try
  {
    // an empty or zero date is shown as an empty string
    if (_item instanceof VGJChaItem)
    {
      // A blank character date, or a numeric date equal to 0, is shown as an empty string and is
      // not parsed.
      if (dt.trim().length() == 0)
      {
        return(new String());
      }
    }
    else
    {
      // A non-numeric string makes parseInt throw NumberFormatException. That exception is not
      // caught here.
      if (Integer.parseInt(dt) == 0)
        return(new String());
    }
    return(getExternalDateFormatter().format(stringToDate(dt)));
  }
  catch (ParseException e)
  {
    throw new GatewayException(e);
  }
}

/**
 * Return date mask.
 * <p>In case of _dateMask not set or set to an invalid gregorian or julian
 * mask, it is redefined as "yyyy-MM-dd".
 * <p>Getting the date mask sets also the flags: _isGregorianDateMask and _isLongDateMask.</p>
 *
 * @return String containing the date mask.
 * @see #getExDateMask
 */
private String getDateMask()
{
  if (_dateMask == null)
  {
    _dateMask= getBean().getDateMask();
    if (_dateMask != null)
    {
      // The mask is Gregorian if either check matches. The check with false decides the long form,
      // which has a 4-digit year.
      _isGregorianDateMask = com.ibm.vgj.wgs.VGJUtil.isGregorianDateMask(_dateMask.toUpperCase(), true) ||
                             com.ibm.vgj.wgs.VGJUtil.isGregorianDateMask(_dateMask.toUpperCase(), false);

      if (_isGregorianDateMask)
        _isLongDateMask = com.ibm.vgj.wgs.VGJUtil.isGregorianDateMask(_dateMask.toUpperCase(), false);
      else
        _isLongDateMask = com.ibm.vgj.wgs.VGJUtil.isJulianDateMask(_dateMask.toUpperCase(), false);

      boolean isJulianDateMask = com.ibm.vgj.wgs.VGJUtil.isJulianDateMask(_dateMask.toUpperCase(), true)
                  || com.ibm.vgj.wgs.VGJUtil.isJulianDateMask(_dateMask.toUpperCase(), false);

      // A mask that is neither Gregorian nor Julian falls back to the default, and the flags are
      // reset below.
      if (!_isGregorianDateMask && !isJulianDateMask)
      {
        trace("Specified date mask, \"" + _dateMask + "\", is invalid, use default, \"" +
              DEFAULT_DATE_MASK + "\"");
        _dateMask = null;
      }
    }
    if (_dateMask == null) 
    {
      // use default date format, it is long by default
      _dateMask = DEFAULT_DATE_MASK;
      _isGregorianDateMask = true;
      _isLongDateMask = true;
    }

    // convert to lower case and upper case parts which have to be in upper or lower case
    char[] dm = _dateMask.toLowerCase().toCharArray();
    // After lowercasing, the month letter 'M' is restored for Gregorian masks, since lowercase 'm'
    // means minutes in SimpleDateFormat. For Julian masks, 'D' is restored, since 'D' means day of
    // year.
    for (int i = 0; i < dm.length; ++i)
    {
      if (_isGregorianDateMask)
      {
        if (dm[i] == 'm')
          dm[i] = 'M';
      }
      else
      {
        if (dm[i] == 'd')
          dm[i] = 'D';
      }
    }
    _dateMask = new String(dm);
  }
  return _dateMask;
}

/**
 * Get the default DateFormat from the bean's Locale.
 * <p>When dateEdit is True and timeEdit is False the short date instance of the Locale is used.
 *  When dateEdit is False and timeEdit is True the pattern "HH:mm:ss" is used.
 *  Else the short date and time instance of the Locale is used.<br>
 * If it is a SimpleDateFormat, a two-digit year in the pattern is widened to four digits.</p>
 *
 * @see #getExternalDateFormatter
 * @see DateFormat
 * @return DateFormat according to the above rules
 */
private DateFormat getDefaultExternalDateFormatter()
{
  DateFormat defaultDateFormatter;

  defaultDateFormatter = null;
  if (_dateEdit && !_timeEdit)
  {
    defaultDateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, getBean().getLocale());
  }
  else
  { if (!_dateEdit && _timeEdit)
    {
      defaultDateFormatter = new SimpleDateFormat(DEFAULT_TIME_MASK, getBean().getLocale());
      trace("time format:" + defaultDateFormatter.toString() + " " + defaultDateFormatter.getClass().toString());
    }
    else
    { if (_dateEdit && _timeEdit)
        defaultDateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, getBean().getLocale());
    else
        defaultDateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, getBean().getLocale());
    }
  }
  if (defaultDateFormatter instanceof SimpleDateFormat)
  {
    String mask =((SimpleDateFormat) defaultDateFormatter).toPattern();
    int pos = mask.indexOf("yy");

    // a pattern with "yy" but without "yyyy" has a two-digit year
    int ppos = mask.indexOf("yyyy");
    // For example, "M/d/yy" becomes "M/d/yyyy", so the default formatter shows four-digit years.
    if (pos != -1 && ppos == -1)
      // format is short, modify it to long
      mask = mask.substring(0, pos) + "yyyy" + mask.substring(pos + 2, mask.length());

    ((SimpleDateFormat) defaultDateFormatter).applyPattern(mask);
  }
  return defaultDateFormatter;
}

/**
 * Return external date mask.
 * <p>In case of _exDateMask not set or set to an invalid gregorian or julian
 * mask, it is redefined as "yyyy-MM-dd".
 * <p>Getting external date Mask sets also the flags: _isExGregorianDateMask and _isExLongDateMask.</p>
 *
 * @return External date mask
 * @see #getDateMask
 */
private String getExDateMask()
{
  if (_exDateMask == null)
  {
    _exDateMask= getBean().getExDateMask();
    if (_exDateMask != null)
    {
      _isExGregorianDateMask = com.ibm.vgj.wgs.VGJUtil.isGregorianDateMask(_exDateMask.toUpperCase(), true) ||
                             com.ibm.vgj.wgs.VGJUtil.isGregorianDateMask(_exDateMask.toUpperCase(), false);

      if(_isExGregorianDateMask)
        _isExLongDateMask = com.ibm.vgj.wgs.VGJUtil.isGregorianDateMask(_exDateMask.toUpperCase(), false);
      else
        _isExLongDateMask = com.ibm.vgj.wgs.VGJUtil.isJulianDateMask(_exDateMask.toUpperCase(), false);

      boolean isJulianDateMask = com.ibm.vgj.wgs.VGJUtil.isJulianDateMask(_exDateMask.toUpperCase(), true)
                  || com.ibm.vgj.wgs.VGJUtil.isJulianDateMask(_exDateMask.toUpperCase(), false);

      if (!_isExGregorianDateMask && !isJulianDateMask)
      {
        trace("Specified Exdate mask, \"" + _exDateMask + "\", is invalid, use default, \"" +
              DEFAULT_DATE_MASK + "\"");
        _exDateMask = null;
      }
    }
    if (_exDateMask == null) 
    {
      // use default date format, it is long by default
      _exDateMask = DEFAULT_DATE_MASK;
      _isExGregorianDateMask = true;
      _isExLongDateMask = true;
   }
    // convert to lower case and upper case parts which have to be in upper or lower case
    char[] dm = _exDateMask.toLowerCase().toCharArray();
    for (int i = 0; i < dm.length; ++i)
    {
      if (_isExGregorianDateMask)
      {
        if (dm[i] == 'm')
          dm[i] = 'M';
      }
      else
      {
        if (dm[i] == 'd')
          dm[i] = 'D';
      }
    }
   _exDateMask = new String(dm);
  }
  return _exDateMask;
}

/**
 * Returns external date formatter.
 * <p>In case of _exDateFormatter not already created, creation of the formatter
 * is performed by using the external date mask and getLocale().
 * If no formatter results, a call to
 * {@link #getDefaultExternalDateFormatter getDefaultExternalDateFormatter} is
 * performed in order to get a default formatter.</p>
 *
 * @return External DateFormat
 * @see #getDateMask
 * @see #getDefaultExternalDateFormatter
 * @see #getExDateMask
 * @see #getInternalDateFormatter
 */
private DateFormat getExternalDateFormatter()
{
  if (_exDateFormatter == null)
  {
    // The mask is resolved before the formatter is built, so the mask flags are set at this point.
    trace("External Date Mask: \"" + getExDateMask() + "\"");
    _exDateFormatter = (!_dateEdit && _timeEdit) ? getDefaultExternalDateFormatter()
      : new SimpleDateFormat(getExDateMask(), getLocale());
    if (_exDateFormatter == null) {
      _exDateFormatter = getDefaultExternalDateFormatter();
    }
    // Strict parsing rejects out-of-range values such as month 13. This also applies to a
    // formatter set through setDateTimeFormat only if it is still null at this point.
    _exDateFormatter.setLenient(false);
  }
  return _exDateFormatter;
}

/**
 * Returns internal date format.
 * <p>In case of _inDateFormatter not already created, creation of the formatter
 * is performed by using the internal date and time masks.</p>
 * @see #getExternalDateFormatter
 * @return Internal DateFormat
 */
private DateFormat getInternalDateFormatter()
{
  if (_inDateFormatter == null)
  {
    // Which pattern is used depends on the date and time edit flags. Both flags must be set before
    // the first use, because the formatter is cached afterward.
    if (_dateEdit && !_timeEdit) {
      trace("Internal Date Mask: \"" + getDateMask() + "\"");
      _inDateFormatter = new SimpleDateFormat(getDateMask(), getLocale());
    }
    else
    { if (!_dateEdit && _timeEdit)
      {
        trace("Internal Time Mask: \"" + getTimeMask() + "\"");
        _inDateFormatter = new SimpleDateFormat(getTimeMask(), getLocale());
      }
      else
      { if (_dateEdit && _timeEdit)
        {
          trace("Internal Date Mask: \"" + getDateMask() + "\"");
          trace("Internal Time Mask: \"" + getTimeMask() + "\"");
          _inDateFormatter = new SimpleDateFormat(getDateMask() + " " + getTimeMask(), getLocale());
        }
        else
          _inDateFormatter = DateFormat.getDateTimeInstance();
      }
    }
  }

  return _inDateFormatter;
}

/**
 *  Return the internal mask used for time.
 */
private String getTimeMask()
{
  if (_timeMask == null)
    _timeMask= DEFAULT_TIME_MASK;
  return _timeMask;
}

/**
  * Is the external date in gregorian format?
  */
private boolean isExGregorianDateMask()
{
  getExDateMask();	// make sure the mask defined
  return _isExGregorianDateMask;
}

/**
  * Is the external date in long format (4-digit year) or short format (2-digit year)?
  */
private boolean isExLongDateMask()
{
  getExDateMask();	// make sure the mask defined
  return _isExLongDateMask;
}

/**
  * Is the date in gregorian format?
  */
private boolean isGregorianDateMask()
{
  getDateMask();	// make sure the mask defined
  return _isGregorianDateMask;
}

/**
 * Is the date in long format (4-digit year) or short format (2-digit year)?
 */
private boolean isLongDateMask()
{
  getDateMask();	// make sure the mask defined
  return _isLongDateMask;
}

/**
 * Performs edits on date format.
 * <p>This function is called internally whenever the user wants to assign a new value.</p>
 *
 * @params index Occurrence number
 * @return Internal string representing the value
 * @see #dateToString
 * @throws VGJInvalidInputException
 */
String performEdits(int index)
  throws VGJInvalidInputException
{
  try
  {
    ParsePosition pp = new ParsePosition(0);
    // The whole input must be consumed. Trailing text such as "2004-03-07x" fails even though a
    // prefix of it parses.
    Date dt = getExternalDateFormatter().parse(getInputString(index), pp);

    if (pp.getIndex()!=getInputString(index).length() || dt == null)
    {
      throw new ParseException(getItem().getName(), pp.getIndex());
    }

    return(dateToString(dt));
  }
  catch (ParseException pe)
  {
    // The cast assumes that the external formatter is a SimpleDateFormat, so the pattern can be
    // quoted in the message. The reported occurrence number is 1-based.
    Object args[] = {getItem().getName() + "[" + (index + 1) + "]", ((SimpleDateFormat)getExternalDateFormatter()).toPattern()};
    throw new VGJInvalidInputException(getItem(), "VGJ0508E", args);
  }
}

/**
 * Set _dateEdit flag
 * @params dateEdit New value for _dateEdit flag
 */
public void setDateEdit(boolean dateEdit)
{
  this._dateEdit=dateEdit;
}

/**
 * Set external date formatter to the one provided as parameter.
 *
 * @params dateTimeFormat the new formatter to use
 */
void setDateTimeFormat(DateFormat dateTimeFormat)
{
  // The external formatter is replaced. Lenient mode is applied only when the formatter is built
  // inside getExternalDateFormatter.
  _exDateFormatter=  dateTimeFormat;
}

/**
 * Set _timeEdit flag
 * @params timeEdit New value for _timeEdit flag
 */
public void setTimeEdit(boolean timeEdit)
{
  this._timeEdit= timeEdit;
}

/**
 * Convert date value from its internal string to a date object.
 * <p>Character items are parsed with the internal date formatter; other items
 * hold the date as an integer number.</p>
 *
 * @param dt The date represented in string
 * @exception ParseException
 * @see #dateToString
 * @return Date object representing the value.
 */
private Date stringToDate(String dt)
  throws ParseException
{
  if (_item instanceof VGJChaItem)
  {
    return getInternalDateFormatter().parse(dt);
  }

  int iDate = Integer.parseInt(dt);
  Calendar c = Calendar.getInstance();

  if (isGregorianDateMask())
  {
    int y = iDate / 10000;
    // For 20040307: y=2004, m=3, d=7. For a short value such as 40307, y is 4 and is expanded
    // below.
    int m = iDate / 100 % 100;
    int d = iDate % 100;

    // A year below 100 is expanded by parsing today's date with the two-digit year replaced. For
    // example, "03/07/04" parses to a year such as 2004, using SimpleDateFormat's window around
    // the current date.
    if (y < 100)
    {
	  DateFormat defaultFormatter = new SimpleDateFormat("MM/dd/yy");
      // expand the two-digit year the way "yy" parsing does, relative to today
	  String dd = defaultFormatter.format(new java.util.Date());
      int pos = dd.lastIndexOf("/");
      if (pos == -1)
        pos = dd.length();	// this is never happen
      // fill y up to two digits
      String ds = new String("00" + y);
	  c.setTime(defaultFormatter.parse(dd.substring(0,pos + 1) + ds.substring(ds.length() - 2)));
      y = c.get(Calendar.YEAR);
    }
    // Calendar starts from the current time, so the time-of-day fields keep their current values.
    c.set(Calendar.DAY_OF_MONTH, d);
    c.set(Calendar.MONTH, m - 1);
    c.set(Calendar.YEAR, y);
  }
  else
  { int y = iDate / 1000;
    int d = iDate % 1000;

    if (y < 100)
    {
	  DateFormat defaultFormatter = new SimpleDateFormat("MM/dd/yy");
      // expand the two-digit year the way "yy" parsing does, relative to today
	  String dd = defaultFormatter.format(new java.util.Date());
      int pos = dd.lastIndexOf("/");
      if (pos == -1)
        pos = dd.length();	// this is never happen
      // fill y up to two digits
      String ds = new String("00" + y);
	    c.setTime(defaultFormatter.parse(dd.substring(0,pos + 1) + ds.substring(ds.length() - 2)));
      y = c.get(Calendar.YEAR);
    }
    // DAY_OF_YEAR is set before YEAR. Day 366 of a year that is not a leap year rolls over,
    // because this Calendar is lenient.
    c.set(Calendar.DAY_OF_YEAR, d);
    c.set(Calendar.YEAR, y);
  }
  return(c.getTime());
}

}
