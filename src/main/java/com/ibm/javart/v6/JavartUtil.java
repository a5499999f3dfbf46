package com.ibm.javart.v6;

import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzeMenu;
import com.ibm.javart.v6.forms.console.EzeMenuItem;
import com.ibm.javart.v6.forms.console.EzePrompt;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.reports.EzeReport;
import com.ibm.javart.v6.reports.EzeReportData;
import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.regex.PatternSyntaxException;

public final class JavartUtil
{
	public static ClassLoader classLoader = JavartUtil.class.getClassLoader();
	
	// Mask for getting an unsigned byte as an int; used  while translating bytes to ints.
	public static final int UNSIGNED_BYTE_MASK = 0xFF;

	// Mask for getting an unsigned byte as an long; used  while translating bytes to longs.
	public static final long LONG_UNSIGNED_BYTE_MASK = (long)0xFF;
	public static final String TABLE_CONTENT_PREFIX = "VGData";

	// Cannot be instantiated
	private JavartUtil()
	{
	}

	/**
	 * Build a message.
	 * @param msgID the PVG message key
	 * @param ru the RunUnit in which this logic service is executing
	 * @param subs the substitution list
	 */
	public static String buildMessage(RunUnit ru, String msgID, Object[] subs)
	{
		// Null substitutions are replaced with "" in the caller's own array, so the caller sees
		// this change after the call returns.
		String msgTxt = null;
		String actID = msgID;
		if (subs != null && subs.length > 0) {
			for (int i=0; i<subs.length; i++) {
				if (subs[i] == null) {
					subs[i] = "";
				}
			}
		}
		
		try
		{
			msgTxt = ru.getRTMessage(msgID, subs);
		}
		catch (MissingResourceException mrEx)
		{
			// A MissingResourceException that carries a key means the bundle loaded but the
			// message was missing. An empty or null key means the bundle itself could not be
			// loaded.
			if (mrEx.getKey() != null && 
				!mrEx.getKey().equals(""))
			{   // Did we find the key at least?  That is a different error
				try
				{
					Object[] ins = new Object[2];
					ins[0] = msgID;
					ins[1] = Message.getMessageBundleName(ru);
					msgTxt = ru.getRTMessage("VGJ0002E", ins);
					actID = "VGJ0002E";
				}
				catch (MissingResourceException mrEx1)
				{   // There's no key in there
					// This is the fallback used when even the VGJ0002E text is absent from the
					// bundle.
					msgTxt = Message.getMissingKeyFatalErr(msgID, mrEx1.getClassName());
					actID = "VGJ9901E";
				}
			}
			else
			{   // The resource file itself can't be loaded
				msgTxt = Message.getBundleLoadFatalErr(msgID);
				actID = "VGJ9900E";
			}
			// When any fallback message is used, the original inserts are appended so that their
			// values are not lost.
			if (subs != null && subs.length > 0)
			{
				String inserts = "";
				for (int i=0; i<subs.length; i++)
				{
					inserts = inserts + " INSERT " + i + ": " + subs[i].toString();
				}
				msgTxt = msgTxt + ' ' + inserts;
			}
		}
		// The result always starts with the ID of the message actually produced, which may differ
		// from msgID.
		return (actID + ' ' + msgTxt);
	}

	/**
	 * Return the char in the native code page, as a byte
	 */
	
	public static byte charToNativeByte( char c ) {
		try {
			// Only the first encoded byte is returned. A character that encodes to several bytes
			// is truncated to its lead byte.
			return String.valueOf( c ).getBytes( EGLDebugSupport.codepage )[ 0 ];
		} catch ( UnsupportedEncodingException e ) {
			// fall back to the default encoding
			return String.valueOf( c ).getBytes()[ 0 ];
		}
	}

	/**
	 * Return a negative number, 0, or a positive number, depending on whether
	 * the first argument is less than, equal to, or greater than the second one.
	 * 
	 * Convert the value to a Content and pass off to its compareTo
	 * 
	 * @param op1 The first, possibly null operand.
	 * @param op2 The second, possibly null operand.
	 * @return A negative number, 0, or a positive number, depending on whether
	 * 		   the first argument is less than, equal to, or greater than the second one.
	 */
	public static int compare(App app, long op1, Object op2) throws JavartException
	{
		return compare(app, new Long(op1), op2);
	}


	/**
	 * Return a negative number, 0, or a positive number, depending on whether
	 * the first argument is less than, equal to, or greater than the second one.
	 * 
	 * Convert the value to a Content and pass off to its compareTo
	 * 
	 * @param op1 The first, possibly null operand.
	 * @param op2 The second, possibly null operand.
	 * @return A negative number, 0, or a positive number, depending on whether
	 * 		   the first argument is less than, equal to, or greater than the second one.
	 */
	public static int compare(App app, Object op1, long op2) throws JavartException
	{
		return compare(app, op1, new Long(op2));
	}

	public static int compare(App app, Object op1, Object op2) throws JavartException
	{
		if (op1 instanceof Content) {
			return ((Content)op1).compareTo(op2);
		}

		if (op2 instanceof Content) {
			// The result is negated because op2's compareTo orders op2 against op1, and this
			// method orders op1 against op2.
			return - ((Content)op2).compareTo(op1);
		}

		// Convert the value to a Content and pass off to its compareTo
		Any temp = new Any(op1.toString(), app, null);
		temp.setContent(op1);
		return temp.compareTo(op2);
	}

	public static int compare(String value, ChaItem item, int itemIndex, int DUMMY)
	throws InvalidIndexException, ItemCompareException, ResourceAccessException
	{
		// The result is negated because item.compareTo orders the item against the value, and this
		// method orders the value against the item.
		return -item.compareTo(itemIndex, value);
	}

	public static int compare(String value, NumInt item, int itemIndex, int compType)
		throws InvalidIndexException, ResourceAccessException
	{
		//Determine if the value being compared against is valid numeric.
		char decimalSymbol =  item.getApp().getRunUnit().getLocalizedText().getDecimalSymbol();
		// A value that is not valid numeric never reaches the numeric compare. A fixed result is
		// chosen from compType instead: 1, 3 or 5 give 1, 2 gives 0, and anything else gives -1.
		if (Cha.isValidNumeric(value, decimalSymbol) == false)
		{   //Based on the type of comparison, it will be greater or less than
			switch (compType)
			{
				case  1 :
				case  3 :
				case  5 :
					return 1;
				case  2 :
					return 0;
				default :
					return -1;
			}
		}
		// The result is negated for the same reason as the ChaItem overload.
		return -item.compareTo(itemIndex, value, compType);
	}

	/** 
	 * Compare two arrays of signed bytes, taking into account underflowing arrays
	 */
	public static int compareByteArrays(byte[] data1, byte[] data2) {
		return compareByteArrays (data1, data2, ChaItem.BLANK_CHAR_BYTE);
	}	
	
	/** 
	 * Compare two arrays of signed bytes, taking into account underflowing arrays
	 */
	
	public static int compareByteArrays(byte[] data1, byte[] data2, byte[] filler) {
		int bytesToCompare = Math.min(data1.length, data2.length);
		for (int i = 0; i < bytesToCompare; i++) {
			if (data1[i] != data2[i]) {
				// Bytes are compared as unsigned values 0..255, so 0x80 sorts above 0x7F, which is
				// the opposite of Java's signed byte order.
				return (data1[i] & UNSIGNED_BYTE_MASK) - (data2[i] & UNSIGNED_BYTE_MASK);
			}
		}
		byte[] longer;
		byte[] shorter;
		if (data1.length > data2.length) {
			longer = data1;
			shorter = data2;
		} else if (data1.length < data2.length) {
			longer = data2;
			shorter = data1;
		} else {
			return 0;
		}
		// The shorter operand is treated as if it were padded with the filler. A one-byte filler
		// is matched against every trailing byte of the longer array.
		if (filler.length == 1) {
			byte fillerByte = filler[0];
			for (int i = shorter.length; i < longer.length; i++) {
				if (longer[i] != fillerByte) {
					// The sign always follows data1 versus data2, whichever array turns out to be
					// the longer one.
					if (longer == data1) {
						return (longer[i] & UNSIGNED_BYTE_MASK) - (fillerByte & UNSIGNED_BYTE_MASK);
					}
					else {
						return (fillerByte & UNSIGNED_BYTE_MASK) - (longer[i] & UNSIGNED_BYTE_MASK);
					}
				}
			}
		} else {
			// A two-byte filler is matched in pairs. filler[0] is expected at offsets
			// shorter.length, shorter.length+2 and so on, and filler[1] at the offsets that follow
			// each of those.
			int i= shorter.length;
			for (; i<longer.length-1; i+=2) {
				if (longer[i] != filler[0]) {
					if (longer == data1) {
						return (longer[i] & UNSIGNED_BYTE_MASK) - (filler[0] & UNSIGNED_BYTE_MASK);
					}
					else {
						return (filler[0] & UNSIGNED_BYTE_MASK) - (longer[i] & UNSIGNED_BYTE_MASK);
					}					
				}
				if (longer[i+1] != filler[1]) {
					if (longer == data1) {
						return (longer[i+1] & UNSIGNED_BYTE_MASK) - (filler[1] & UNSIGNED_BYTE_MASK);
					}
					else {
						return (filler[1] & UNSIGNED_BYTE_MASK) - (longer[i+1] & UNSIGNED_BYTE_MASK);
					}					
				}
			}
			// If the leftover tail has an odd length, its last byte is checked against filler[0]
			// alone.
			if (i< longer.length && longer[i] != filler[0]) {
				if (longer == data1) {
					return (longer[i] & UNSIGNED_BYTE_MASK) - (filler[0] & UNSIGNED_BYTE_MASK);
				}
				else {
					return (filler[0] & UNSIGNED_BYTE_MASK) - (longer[i] & UNSIGNED_BYTE_MASK);
				}
			}
		} 
		return 0;
	 }

     /** 
     * Compare two arrays of signed bytes with the given filler byte, taking into account underflowing arrays.
     */
 
    public static int compareByteArrays(byte[] data1, byte[] data2, byte filler) {
        int bytesToCompare = Math.min(data1.length, data2.length);
        for (int i = 0; i < bytesToCompare; i++) {
            if (data1[i] != data2[i]) {
                return (data1[i] & UNSIGNED_BYTE_MASK) - (data2[i] & UNSIGNED_BYTE_MASK);
            }
        }
        if (data1.length > data2.length) {
            for (int i = data2.length; i < data1.length; i++) {
                if (data1[i] != filler) {
                    return (data1[i] & UNSIGNED_BYTE_MASK) -  (filler & UNSIGNED_BYTE_MASK);
                }
            }
        }
        else if (data2.length > data1.length) {
            for (int i = data1.length; i < data2.length; i++) {
                if (data2[i] != filler) {
                    return (filler & UNSIGNED_BYTE_MASK) -  (data2[i] & UNSIGNED_BYTE_MASK);
                }
            }
        }
        return 0;
     }
    
    /** 
     * Compare two arrays of signed bytes, taking into account underflowing arrays
     */
	
	public static int compareByteArrays(byte filler, byte[] data1, byte[] data2) {
	    // This variant aligns the arrays at their right ends. The extra leading bytes of the
	    // longer array must equal the filler, and the remaining bytes are then compared pair by
	    // pair.
	    int lengthDiff;
		int data1Index = 0;
		int data2Index = 0;
        if (data1.length > data2.length) {
			lengthDiff = data1.length - data2.length;
        	for (;data1Index < lengthDiff; data1Index++) {
			    if (data1[data1Index] != filler) {
				    return (data1[data1Index] & UNSIGNED_BYTE_MASK) - (filler & UNSIGNED_BYTE_MASK);
			       }
		        }
		    } 
		    else if (data2.length > data1.length) {
			    lengthDiff = data2.length - data1.length;
				for (;data2Index < lengthDiff; data2Index++) {
					if (data2[data2Index] != filler) {
					    return (filler  & UNSIGNED_BYTE_MASK) - (data2[data2Index] & UNSIGNED_BYTE_MASK);
					}
				}
		    } 
	    // After the prefix loop, data1.length - data1Index equals data2.length - data2Index, so
	    // data2Index stays in range.
	    while (data1Index < data1.length) {
		    if (data1[data1Index] != data2[data2Index]) {
		   	    return (data1[data1Index] & UNSIGNED_BYTE_MASK) - (data2[data2Index] & UNSIGNED_BYTE_MASK);
		    }
	    	data1Index++;
	    	data2Index++;
	    }
        return 0;
	}  


	/** 
	 * Compare two arrays of chars, taking into account underflowing arrays
	 */
	public static int compareCharArrays(char[] data1, char[] data2) {
		// The default filler U+3000 is the ideographic (full-width) space.
		return compareCharArrays (data1, data2, '\u3000');
	}	
	/** 
	 * Compare two arrays of chars, taking into account underflowing arrays
	 */
	public static int compareCharArrays(char[] data1, char[] data2, char filler) {
		int charsToCompare = Math.min(data1.length, data2.length);
		for (int i = 0; i < charsToCompare; i++) {
			if (data1[i] != data2[i]) {
				return data1[i] - data2[i];
			}
		}
		if (data1.length > data2.length) {
			for (int i = data2.length; i < data1.length; i++) {
				if (data1[i] != filler) {
					return data1[i] - filler;
				}
			}
		}
		else if (data2.length > data1.length) {
			for (int i = data1.length; i < data2.length; i++) {
				if (data2[i] != filler) {
					return  filler - data2[i];
				}
			}
		}
		return 0;
	 }	


    /**
       * Formats the message text with the given substitutions
       *
       * @param   msgText         text of the message with inserts
       * @param   subs            subsitutions to use in the message
     * @param   locID           locale of text
       */
      public static String formatMessage(String msgText, Object[] subs, Locale locID)
      {
          MessageFormat fmt = new MessageFormat(msgText);
          fmt.setLocale(locID);

          return fmt.format(subs);
      }

    
	//cache the JavartSimpleDateFormat object. 
	private static JavartSimpleDateFormat javartSimpleDateFormat;
	/**
	 * The cached instance is created lazily without synchronization. All callers share one
	 * instance, so concurrent callers can see separate instances or shared mutable state.
	 */
	public static JavartSimpleDateFormat getJavartSimpleDateFormat() {
		if (javartSimpleDateFormat == null) {
			javartSimpleDateFormat = new JavartSimpleDateFormat();
		}
		return javartSimpleDateFormat;
	}
	
    private static GregorianCalendar gregorianCalendar;
    
    /**
     * All callers share one cached calendar. getCurrentDate and getCurrentTime call setTime on it
     * and then read from it, so concurrent callers can interleave.
     */
    public static GregorianCalendar getCalendar() {
        if (gregorianCalendar == null) {
            gregorianCalendar = new GregorianCalendar();
        }
        return gregorianCalendar;
    }

	/**
	 * Returns the current date (system location used) as a String in the format: mm/dd/yyyy.
	 * Unlike new Date().toString(), which returns as "Fri Sep 24 20:10:26 CDT 2003", this
	 * method returns "09/24/2003"
	 *
	 * @return the date as a String
	 */
	public static String getCurrentDate()
	{
        GregorianCalendar calendar = getCalendar();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; for example, 8 becomes 9, which is printed
        // as "09".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String yearString = String.valueOf(year);
        String monthString = String.valueOf(month);
        if (month < 10) {
            monthString = "0" + monthString;
        }
        String dayString = String.valueOf(day);
        if (day < 10) {
            dayString = "0" + dayString;
        }
		return monthString + "/" + dayString + "/" + yearString;
	}

	/**
	 * Returns the current time (system location used) as a String in the format: hh:mm:ss (military).
	 * Unlike new Date().toString(), which returns as "Fri Sep 24 20:10:26 CDT 2003", this
	 * method returns "20:10:26".
	 * @return the time as a String
	 */
	public static String getCurrentTime()
	{
        Calendar calendar = getCalendar();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        StringBuffer time = new StringBuffer(8);
        if (hour < 10) {
            time.append('0');
        }
        time.append(hour);
        time.append(':');
        if (minute < 10) {
            time.append('0');
        }
        time.append(minute);
        time.append(':');
        if (second < 10) {
            time.append('0');
        }
        time.append(second);
		return time.toString();
	}

	public static final String PGM_TAB = " ";
	public static final String FUNC_TAB = "   ";


	/**
	 * Gets the package name for a given class.
	 * @param   cls   the class
	 * @return  the name of the package that contains cls
	 */
    public static String getPackageName(Class cls)
    {
        String className = cls.getName();
        int idx = className.lastIndexOf('.');
        // A class in the default package has no dot in its name, so null is returned instead of an
        // empty string.
        if (idx == -1) {
			return null;
		}
        return className.substring(0, idx);
    }

    public static final byte NULL_TERMINATOR = 0;
    /**
     * Inserts a character into a char array at
     * the specified index.
     * @param characters the original char array
     * @param newChar character to insert.
     * @param index position to insert the new char.
     * @return a newly created char array.
     */
    static char[] insertChar(char[] characters, char newChar, int index) {
		// For example, inserting 'x' at index 1 of "ab" gives "axb". The index may equal
		// characters.length, which appends the character.
		char[] newchars = new char[characters.length + 1];
    	for (int j = 0; j < index; j++) {
	        newchars[j] = characters[j];
    	}
	    newchars[index] = newChar;
	    for (int j = index; j < characters.length; j++) {
	        newchars[j + 1] = characters[j];
	    }
	    return newchars;
	}
	
    public static boolean isGregorianDateMask(String mask, boolean shortFormat) {

    	char quoteChar = '\'';

    	int count_y = 0;
    	int count_m = 0;
    	int count_d = 0;
    	int count_s = 0;

    	boolean inQuote = false;

    	int length = mask.length();
    	int i = 0;
    	while (i < length) {
    		// Doubled quotes ('') count as one literal character. Characters inside quotes are
    		// counted as separators and are not checked as pattern letters.
    		char ch = mask.charAt(i++);
    		// glossing over quote management
    		// depend on compile
    		if (ch == quoteChar) {
    			if (i < length) {
    				ch = mask.charAt(i);
    				if (ch == quoteChar) {
    					count_s++;
    					i++;
    					continue;
    				}
    			}
    			if (inQuote == false) {
    				inQuote = true;
    			}
    			else {
    				inQuote = false;
    			}
    			continue;
    		}
    		if (inQuote) {
    			count_s++;
    			continue;
    		}
    		if (ch == 'y') {
    			count_y++;
    			continue;
    		}
    		if (ch == 'M') {
    			count_m++;
    			continue;
    		}
    		if (ch == 'd') {
    			count_d++;
    			continue;
    		}
    		// anything a thru z, A thru Z is not Gregorian
    		if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
    			return false;
    		}
    		count_s++;
    	}
    	// A Gregorian mask needs exactly "dd", one or two M, two or four y depending on
    	// shortFormat, and exactly two separator characters; "MM/dd/yyyy" qualifies.
    	if (count_d < 2 || count_d > 2 || 
    		count_m < 1 || count_m > 2 ||
    		count_y != ( shortFormat ? 2 : 4) ||
    		count_s != 2) {
    		return false;
    	}
    	return true;
	}

	
	public static boolean isJulianDateMask(String mask, boolean shortFormat) {

    	char quoteChar = '\'';

    	int count_y = 0;
    	int count_d = 0;
    	int count_s = 0;

    	boolean inQuote = false;

    	int length = mask.length();
    	int i = 0;
    	while (i < length) {
    		char ch = mask.charAt(i++);
    		// glossing over quote management
    		// depend on compile
    		if (ch == quoteChar) {
    			if (i < length) {
    				ch = mask.charAt(i);
    				if (ch == quoteChar) {
    					count_s++;
    					i++;
    					continue;
    				}
    			}
    			if (inQuote == false) {
    				inQuote = true;
    			}
    			else {
    				inQuote = false;
    			}
    			continue;
    		}
    		if (inQuote) {
    			count_s++;
    			continue;
    		}
    		if (ch == 'y') {
    			count_y++;
    			continue;
    		}
    		if (ch == 'D') {
    			count_d++;
    			continue;
    		}
    		// anything else a thru z, A thru Z is not Julian
    		if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
    			return false;
    		}
    		count_s++;
    	}
    	// A Julian mask needs one to three D, two or four y depending on shortFormat, and exactly
    	// one separator character; "yyyy-DDD" qualifies.
    	if (count_d < 1 || count_d > 3 || 
    		count_y != ( shortFormat ? 2 : 4) ||
    		count_s != 1) {
    		return false;
    	}
    	return true;
	}

	/**
	 * Determine whether an input string is like a pattern string which may  
	 * use the character % to represent any sequence of characters and the character _ 
	 * to represent one character.
	 * <br/>
	 * If the escapeChar parameter is chosen such that it is present in the pattern string 
	 * then the source input must include exactly one escapeChar character to be a match. 
	 * Otherwise it occurs at the end of the pattern string then the source input must 
	 * also have a character at the same position in the string.
	 * <br/>
	 * @param input
	 *          the source string to compare to.
	 * @param pattern
	 *          the pattern string.
	 * @param escapeChar
	 *          the escape character which preceeds special characters to do a literal search
	 * @return search status
	 *          return 0 if source input matches the pattern.
	 *          return 1 if source input does not match the pattern.
	 */
	public static int isLike(String input, String pattern, char escapeChar)
	{
		// convert the pattern String into an array of characters
		return isLike(input, pattern.toCharArray(), escapeChar);
	}
	
	/**
	 * The LIKE pattern is rewritten in place into a Java regex: % becomes .*, _ becomes ., and
	 * regex metacharacters are escaped with a backslash. numEscapes being odd means the previous
	 * character was an escape.
	 */
	public static int isLike(String input, char[] characters, char escapeChar)
	{
		// track the number of 'literal' escape characters
		int numEscapes = 0; //no escaped characters yet (see loop below)	
		
		// put all the RegEx special characters in a String
		String escapeThese = "$[]^{}+|?().*";
		
		for (int i = 0; i < characters.length; i++)
		{
			// existing implementation treats backslash as escape char
			// so we need to escape backslashes in the pattern when
			// escapeChar isn't backslash
			if ( characters[i] == '\\' && escapeChar != '\\' )
			{
				// escape the character
				characters = insertChar(characters, characters[i], i);

				// remember to increment i accordingly
				i++;
			}
			
			// are the escapingCharacters escaping?!
			if ( numEscapes % 2 == 0)
			{
				if( characters[i] == escapeChar )
				{ 
					numEscapes++;
				}
				else
					if(characters[i] == '%') //unescaped %
					{
						characters[i] = '.';
						characters = insertChar(characters, '*', i + 1);
						i++; //skip the inserted character
					}
					else
						if(characters[i] == '_') //unescaped _
							characters[i] =  '.';
						else //char isn't '%' or '_', do we need to escape it?
							if( escapeThese.indexOf(characters[i]) != -1 )
							{
								// escape the character
								characters = insertChar(characters, '\\', i);
								
								// and remember to increment i accordingly
								i++;
							}
			}
			else //escapeChars are escaping
			{
				if( characters[i] == escapeChar )
				{
					numEscapes++; //escaped escape character
					if ( escapeChar != '\\' )
					{
						//remove it (see above conversion)
						characters = removeCharAt(characters, i);
						i--;
					}
				}
				else //escaping a regex char
					if ( escapeThese.indexOf(characters[i]) == -1 )
					{
						//using a RegEx char in place of actual pattern char, remove
						characters = removeCharAt(characters, i - 1);
						i--;
						numEscapes--; //non-escaping use of escape char
					}
					else
					{
						numEscapes--;
						if ( escapeChar != '\\' )
							//it is the regex char we want to use, remove the escape char
							characters[i-1] = '\\'; 					
					}
			}
		}
		
		// regex is anchored to the beginning of the string so we need to
		// trim any end blanks from the input and pattern
		input = removeTrailingBlanks(input);
		//also need to remove trailing spaces from the pattern
		int strLength = characters.length;
		while ( strLength > 0 && characters[strLength-1] == ' ' )
			strLength--;
		
		String regex = new String(characters, 0, strLength);
		
		try
		{
			// String.matches requires the whole input to match, so the pattern is anchored at both
			// ends.
			if ( ! input.matches(regex) )
				return 1;
			else
				return 0; //success!
		}
		catch ( PatternSyntaxException e )
		{	//pattern could not be compiled.
			// A pattern that cannot be compiled is reported as a non-match (1) and no exception is
			// raised.
			return 1;
		}
	}
	

	/**
	 * Determine whether an input string is matched by a pattern string which may  
	 * use the character ? or [ ] to represent any single character and the character * 
	 * to represent any sequence of characters. The char ranges are not supported.
	 * <br/>
	 * If the escapeChar parameter is chosen such that it is present in the pattern string 
	 * then the source input must include exactly one escapeChar character to be a match. 
	 * Otherwise it occurs at the end of the pattern string then the source input must 
	 * also have a character at the same position in the string.
	 * <br/>
	 * @param input
	 *          the source string to compare to.
	 * @param pattern
	 *          the pattern string.
	 * @param escapeChar
	 *          the escape character which preceeds special characters to do a literal search
	 * @return search status
	 *          return 0 if source input matches the pattern.
	 *          return 1 if source input does not match the pattern.
	 */
	public static int isMatches(String input, String pattern, char escapeChar)
	{
		// convert the pattern String into an array of characters
		return isMatches(input, pattern.toCharArray(), escapeChar);
	}
	
	/**
	 * This works like isLike, but * becomes .* and ? becomes . only outside brackets. Bracket text
	 * is passed through as a regex character class, and a ^ outside brackets is escaped.
	 */
	public static int isMatches(String input, char[] characters, char escapeChar)
	{
		// track the number of 'literal' escape characters
		int numEscapes = 0; //no escaped characters yet (see loop below)
		
		// put all the unescaped RegEx characters in a String
        // note, that there is no escaping rules for ?, *, [, ], ^ characters
		String escapeThese = "${}+|&()."; 
        // indicates if we are within brackets [ ]
        boolean withinBrackets = false;  
		
		for (int i = 0; i < characters.length; i++)
		{
			// existing implementation treats backslash as escape char
			// so we need to escape backslashes in the pattern when
			// escapeChar isn't backslash
			if ( characters[i] == '\\' && escapeChar != '\\' )
			{
				// escape the character
				characters = insertChar(characters, characters[i], i);

				// remember to increment i accordingly
				i++;
			}
			
			// are the escapingCharacters escaping?!
			if ( numEscapes % 2 == 0)
			{
				if( characters[i] == escapeChar )
				{ 
					numEscapes++;
				}
				else
					if(characters[i] == '*' && !withinBrackets) //unescaped *
					{
						characters[i] = '.';
						characters = insertChar(characters, '*', i + 1);
						i++; //skip the inserted character
					}
				else
					if(characters[i] == '?' && !withinBrackets) //unescaped ?)
						characters[i] =  '.';
					else if(characters[i] == '[')
                        withinBrackets = true;
                    else if(characters[i] == ']')
                        withinBrackets = false;
                    else if(characters[i] == '^' && !withinBrackets) {
                        characters = insertChar(characters, '\\', i);
                        i++; //skip the inserted character
                    }
                    else //char isn't '*' or '?', do we need to escape it?
                        if(escapeThese.indexOf(characters[i]) != -1)
                        {
                            // escape the character
                            characters = insertChar(characters, '\\', i);
                            
                            // and remember to increment i accordingly
                            i++;
                        }
			}
			else //escapeChars are escaping
			{
                if(characters[i] == '*' || characters[i] == '?' ||
                        characters[i] == '['|| characters[i] == ']'|| characters[i] == '^')
                {
                    // An escaped glob character such as *, ?, [, ] or ^ is kept as a literal by
                    // making the preceding escape a backslash.
                    if ( characters[i-1] != '\\' ) 
                        characters[i-1] = '\\';
                    numEscapes--;
                }
				else if( characters[i] == escapeChar )
				{
					numEscapes++; //escaped escape character
					if ( escapeChar != '\\' )
					{
						//remove it (see above conversion)
						characters = removeCharAt(characters, i);
						i--;
					}
				}
				else 
                { //escaping a regex char
					if ( escapeThese.indexOf(characters[i]) == -1 )
					{
						//using a RegEx char in place of actual pattern char, remove
						characters = removeCharAt(characters, i - 1);
						i--;
					}
					else if ( escapeChar != '\\' )
						//it is the regex char we want to use, remove the escape char
						characters[i-1] = '\\'; 
                    numEscapes--; //non-escaping use of escape char
                }
			}
		}
        
        //handle cases like: "qwe^[r" and "[rty]^[a]xc" (e.g. [ is last character in the pattern)
        if (withinBrackets) {
            // An unclosed [ would make the regex invalid, so the last [ is escaped. A ^ that
            // follows it is escaped as well.
            int pos = new String(characters).lastIndexOf("[");
            characters = insertChar(characters, '\\', pos);
            // check for case like: "s^[er]^[yu]"
            if (pos+2 <= characters.length-1 && characters[pos+2] == '^')
                characters = insertChar(characters, '\\', pos+2);                
        }
        
        String crit = new String(characters);		
		try
		{
			if ( !input.matches(crit) )
				return 1;
			else
				return 0; //success!
		}
		catch ( PatternSyntaxException e )
		{	//pattern could not be compiled.
			// A pattern that cannot be compiled is reported as a non-match (1).
			return 1;
		}
	}
	

	/**
	 * Is this character encoded as a single byte in the default encoding
	 */
	public static boolean isProbableSBCSChar(char c) {
		// This uses the platform default encoding, so the result depends on the JVM's locale
		// settings.
		return String.valueOf(c).getBytes().length == 1;	
	}

	/**
	 * Is this character one of the SBCS digits
	 */
	public static boolean isSBCSDigit(char c) {
		return '0' <= c && c <= '9';	
	}

	/**
	 * Translates UTF 16 bytes to native string bytes
	 */
	public static byte[] nativeStringBytesFromUnicode(byte[] unicodeData) {
		// Get chars
		char[] chars = new char[unicodeData.length / 2];
		for(int i = 0; i < unicodeData.length; i+=2) {
			// Only the low byte is masked. The sign-extended high byte is cut off by the cast to
			// char; for example, bytes 0x30 0x42 give U+3042.
			chars[i / 2] = (char)((unicodeData[i] << 8) | (unicodeData[i + 1] & UNSIGNED_BYTE_MASK));	
		}	
		return new String(chars).getBytes();	
	}


	/**
	 * Removes a character from a char array at
	 * the specified index.
	 * @param characters the original char array
	 * @param index position of the char to remove.
	 * @return a newly created char array.
	 */
	static char[] removeCharAt(char[] characters, int index) {
		char[] newchars = new char[characters.length - 1];
		for (int j = 0; j < index; j++) {
		    newchars[j] = characters[j];
		}
		for (int j = index + 1; j < characters.length; j++) {
		    newchars[j - 1] = characters[j];
		}
		return newchars;
	}

	/**
	 * Remove all trailing spaces from the end of a string.
	 * @param s
	 *          the string to trim.
	 * @return trimmed string.
	 */
	public static String removeTrailingBlanks(String s) {
		int i = s.length() - 1;
		while (i>=0 && s.charAt(i)==' ') {
			i--;
		}
		// An all-blank or empty string returns "".
		return s.substring(0,i+1);
	}

	/**
	 * Gets the name of a class without the package
	 * @param   fullName   the fully qualified class name
	 * @return  the short name of the class
	 */
    public static String removePackageName( String fullName )
    {
    	int index = fullName.lastIndexOf('.');
    	if (index == -1) return fullName;
    	return fullName.substring(index + 1);
    }

    /** Get the substring of value, checking the start and end indexes
	 */
	static public String substring(App app, String value, int startSubstring, int endSubstring) throws com.ibm.javart.v6.InvalidIndexException 
	{
		// Now test for subscript less than or equal to 0 or 
		// greater than the length of the target string 
		String id; //Message ID key
		Object[] subs; //message substitutions
		//Endindex less than start 
		if( endSubstring < startSubstring )
		{
			id   = "VGJ0122E";
			// Messages report the start as a 1-based position (startSubstring + 1), while the end
			// is already exclusive and so matches the 1-based inclusive end.
			subs = new Object[] {value, String.valueOf(startSubstring + 1), String.valueOf(endSubstring)};
			throw new com.ibm.javart.v6.InvalidIndexException( app, id, subs );
		}

		//value.length() represents the max length(a) 
		if( startSubstring < 0 || startSubstring > value.length() ) 
		{
			id   = "VGJ0120E";
			subs = new Object[] {String.valueOf(startSubstring + 1), value};
			throw new com.ibm.javart.v6.InvalidIndexException( app, id, subs );
		}
		else if( endSubstring <= 0 || endSubstring > value.length()) 
		{
			//value.length() represents the max length(b)
			id   = "VGJ0121E";
			subs = new Object[] {String.valueOf(endSubstring), value};
			throw new com.ibm.javart.v6.InvalidIndexException( app, id, subs );
		}
		else
		{
			return value.substring(startSubstring, endSubstring);
		}    
	}

	/**
	 * Returns the given BigNumber unchanged.
	 */
	public static BigNumber toVGJBigNumber(BigNumber v) {
		// Returns v itself; no new BigNumber is created.
		return v;	
	}

	/**
	 * Converts a long value to a BigNumber.
	 */
	public static BigNumber toVGJBigNumber(long v) {
		return new BigNumber(v);	
	}
	
	/**
	 * Converts a BigInteger value to a BigNumber.
	 */
	public static BigNumber toVGJBigNumber(BigInteger v) {
		return new BigNumber(v);	
	}

	public static BigNumber toVGJBigNumber(NullableResult v) {
		// A NullableResult that cannot be converted gives null instead of an exception.
		BigNumber bn = null;
		try {
			bn = new BigNumber(v);
		}
		catch (BigNumberException bne) {
			// return null
		}
		return bn;	
	}

	/**
	 * Text that does not parse gives null, whether BigNumber or number parsing reports the
	 * failure.
	 */
	public static BigNumber toVGJBigNumber(String v) {
		try {
			return new BigNumber(v);
		} catch (BigNumberException bne) {
			return null;
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Converts a double value to a BigNumber, or null if it can't be converted.
	 */
	public static BigNumber toVGJBigNumber(double v) {		
		try {	
			return new BigNumber(v);
		} catch ( BigNumberException bne ) {
			//ignore, return null
			return null;
		}
	}

	/**
	 * Creates a JavartDataItem for a BigInteger value
	 */
	public static JavartDataItem valueFromBigInteger(String name, BigInteger bi, App app, Container container) throws JavartException {
		NumericItem newValue;
		// The digit count is taken from the decimal text, with the minus sign removed. Under 5
		// digits gives a 2-byte binary item, under 10 gives 4-byte, under 19 gives 8-byte, and
		// anything longer gives a NumInt of exactly that many digits.
		int length = bi.toString().length();
		if (bi.signum() == -1) {
			length--;
		}
		if(length < 5) {
			newValue = new Bin2Int(name, app, container, 1, 1, 0, 0, 0);
		} 
		else if(length < 10) {
			newValue = new Bin4Int(name, app, container, 1, 1, 0, 0, 0);
		}
		else if(length < 19) {
			newValue = new Bin8Int(name, app, container, 1, 1, 0, 0, 0);
		}
		else {
			newValue = new NumInt(name, app, container, 1, 1, 0, 0, 0, length);
		}
		newValue.assign(0, bi);
		return newValue;
	}

	/**
	 * Creates a JavartDataItem for a BigNumber value
	 */
	public static JavartDataItem valueFromBigNumber(String name, BigNumber bn, App app, Container container) throws JavartException {
		return valueFromBigNumber(name, bn, app, container, false);
	}

	/**
	 * Creates a JavartDataItem for a BigNumber value, optionally rounding on assignment
	 */
	public static JavartDataItem valueFromBigNumber(String name, BigNumber bn, App app, Container container, boolean round) throws JavartException {
		NumericItem newValue;
		// Precision and scale come from the decimal text. For example, "-12.345" has 7 characters;
		// removing the point and the sign gives length 5, and decimals are 3.
		String text = bn.toString();
		int decimalIndex = text.indexOf('.');
		int length = text.length();
		int decimals = 0;
		if (decimalIndex != -1) {
			length--; // one less for decimal point
			decimals = length - decimalIndex;
		}
		if (bn.signum() == -1) {
			length--;
		}
		// Up to 32 digits fit a NumDec. Anything longer falls back to a JavartFloat.
		if (length <= 32) {
			newValue = new NumDec(name, app, container, 1, 1, 0, 0, 0, length, decimals);
		} else {
			newValue = new JavartFloat(name, app, container, 1, 1, 0, 0, 0, length, decimals);
		}
		if (round){
			newValue.assignRounded(0, bn);
		}
		else {
			newValue.assign(0, bn);
		}
		return newValue;
	} 

	/**
	 * Converts a long value to an int if possible,
	 * otherwise throws an InvalidIndexException.
	 */
	public static int indexToInt(App app, long l) throws InvalidIndexException {

		int intSub = (int)l;

		// The value is rejected if narrowing to int changed it; for example, 2^31 wraps around to
		// a negative int.
		if (l != (long)intSub) {
			InvalidIndexException exception =
				new InvalidIndexException(app, "VGJ0128E",
						new Object[] {String.valueOf(l)});
			throw exception; 
		} 

		return intSub;

	}

	/**
	 * Converts a BigNumber into an int if possible,
	 * otherwise throws an InvalidIndexException.
	 */
	public static int indexToInt(App app, BigNumber bn) throws InvalidIndexException {

		long l = bn.longValue();

		// No rounding
		if (bn.compareTo(l) != 0) {
			InvalidIndexException exception =
				new InvalidIndexException(app, "VGJ0128E",
						new Object[] {String.valueOf(bn)} );
			throw exception; 
		} 

		return indexToInt(app, l);

	}

	/**
	 * Converts a double into an int if possible,
	 * otherwise throws an InvalidIndexException.
	 */
	public static int indexToInt(App app, double d) throws InvalidIndexException {

		try {
			return indexToInt(app, new BigNumber(d));
		} catch (BigNumberException bnx) {
			// A double that BigNumber cannot represent is also reported as an invalid index.
			throw new InvalidIndexException(app, "VGJ0128E", new Object[] {String.valueOf(d)} ); 
		}

	}

	/**
	 * Converts a NullableResult into an int if possible,
	 * otherwise throws an InvalidIndexException.
	 */
	public static int indexToInt(App app, NullableResult nr) throws InvalidIndexException {
		BigNumber bn = nr.toVGJBigNumber();
		// A null BigNumber from the NullableResult is reported as an invalid index.
		if (bn == null) {
			throw new InvalidIndexException(app, "VGJ0128E",
					new Object[] {nr.toString()});
		}
		return indexToInt(app, bn);
	}

	/**
	 * Return the length of a string. This isn't the length of the char array,
	 * it's only the non-blank portion, that is the char[] cut off the trailing
	 * space and null.
	 * 
	 * The easiest implementation would be to scan backwards from the end of the string
	 * and return that index plus 1.
	 */ 
	public static int ezeStringLength(char[] chars, char blank) {
		int lastIndex = chars.length-1;
		// Both trailing blanks and trailing NUL characters are excluded; for example, "ab \0"
		// gives 2. An array made only of these gives 0.
		while(lastIndex >= 0 && (chars[lastIndex] == blank 
		                   || chars[lastIndex] == NULL_TERMINATOR)) {
			lastIndex--;		
		}	
		return lastIndex + 1;
	}

public static String asString(Object prtyObj) {
	  if (prtyObj == null) {
	    // A null value is rendered as "nil". A Content is rendered by its name, not its value.
	    return "nil";
	  } 
	  if (prtyObj instanceof Content) {
	  	return ((Content)prtyObj).getName();
	  }
	  return String.valueOf(prtyObj);
}

public static Object checkNil(App app, Object obj) throws JavartException {
	// Each checkNil overload returns its argument unchanged so it can be used inline. A null
	// argument raises VGJ0017E.
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

public static EzeReport checkNil(App app, EzeReport obj) throws JavartException {
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

public static EzeReportData checkNil(App app, EzeReportData obj) throws JavartException {
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

public static EzeWindow checkNil(App app, EzeWindow obj) throws JavartException {
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

public static EzeConsoleField checkNil(App app, EzeConsoleField obj) throws JavartException {
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

public static EzeMenu checkNil(App app, EzeMenu obj) throws JavartException {
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

public static EzeMenuItem checkNil(App app, EzeMenuItem obj) throws JavartException {
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

public static EzePrompt checkNil(App app, EzePrompt obj) throws JavartException {
	if (obj == null) {
		throw new DynamicAccessException(app, "VGJ0017E", new Object[0]);
	}
	return obj;
}

}
