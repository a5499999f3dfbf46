package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.io.StringReader;
import java.text.BreakIterator;
import java.text.NumberFormat;

/**
 * The IntervalYMValue is the value object associated with an IntervalYM application variable.
 */
public class IntervalYMValue extends IntervalValue implements Cloneable {

	/** unit code of the months field (the years field is 0) */
	static final byte Dsp_Month = 2;

	/**
	 * The whole interval as a signed number of months; years are derived by dividing by 12.
	 */
	long months;
	final static char sign = '+';
	final static char Y = 'Y';
	final static char y = 'y';
	final static char M = 'M';
	final static char m = 'm';

	public static final int MonthsPerYear = 12;

	/**
	 * It calls the extended constructor with arg1 = 4, arg2 = 0, arg3 = 2
	 * 
	 * @param iApp
	 * @throws JavartSqlException
	 */
	public IntervalYMValue(App iApp) throws JavartSqlException {
		this(iApp, (byte) 4, (byte) 0, (byte) 2);
	}

	/**
	 * @param iApp -
	 *            the app object
	 * @param lengthOfTheLargestQualifier - The largest length of year or month field
	 * @param startCode - The start time unit
	 * @param endCode - The stop time unit
	 * @throws JavartSqlException
	 */
	public IntervalYMValue(App iApp, byte lengthOfTheLargestQualifier, byte startCode, byte endCode) throws JavartSqlException {
		super(iApp);
		setQualifier(lengthOfTheLargestQualifier, startCode, endCode);
	}

	/**
	 * Override this so that Object.clone can access this method.
	 * 
	 * @return javadoc for Object.clone
	 * @throws java.lang.CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy, which is enough because the state is primitive fields.
		return super.clone();
	}

	public void fromIntervalYM(long interval) {
		this.months = interval;
	}

	/** 
	 * Generates an interval value from a string.
	 * Leading non-digit characters are skipped; a '+' or '-' among them sets the sign of all fields.
	 * Other non-digit characters end the field being read.
	 * 
	 * @param interval - the string to convert
	 * @throws ItemAssignmentException - if the string cannot be converted
	 */
    public void fromString(String interval) throws ItemAssignmentException {
        long year = 0;
        long month = 0;
        try {
            // We need to check what we read, therefore we make a reader, whose mark we can use
            StringReader strReader = new StringReader(interval);
    		int startCode = getStartCode();
    		int endCode = getEndCode();
    		int precision = getIntervalPrecision();
            char intervalSign = '+';

            //remove all the dirt at the beginning of the string
            strReader.mark(1);
            int c;
            // A '+' or '-' anywhere in the leading non-digits sets the sign, and the last one seen
            // wins.
            while ((c = strReader.read()) != -1) {
                char ch = (char) c;
                if (Character.isDigit(ch)) {
                    strReader.reset();
                    break;
                } 
                else if(ch == '+'){
                    intervalSign = '+';
                }
                else if(ch == '-'){
                    intervalSign = '-';
                }
                strReader.mark(1);
            }
            StringBuffer rdStr = new StringBuffer();
            boolean readingLargestQualifier = true;
            boolean done = false;
            while ((c = strReader.read()) != -1) {
            	strReader.mark(1);
                char ch = (char) c;
            	switch (startCode) {
            		case 0: // Dsp_Year
                    	if(Character.isDigit(ch)){
            				rdStr.append(ch);
                            // The read here only probes for end of input; the reset below undoes
                            // it, so a short final field is still accepted.
                            if (rdStr.length() == (readingLargestQualifier ? precision : 4) || strReader.read() == -1) {
                                // Integer.parseInt limits each field to int range, and an overflow
                                // throws, reported as an ItemAssignmentException.
                                year = Integer.parseInt(rdStr.toString());
                                if (intervalSign == '-')
                                    year = -year;
                                rdStr.setLength(0);
                                // Moving on to the month is how the loop advances; done is set
                                // once the unit passes endCode.
                                startCode = Dsp_Month;
                                readingLargestQualifier = false;
                            	if(startCode > endCode)
                            		done = true;
                            }
                    	}
                    	else {
                    		if(rdStr.length() > 0) {
                                year = Integer.parseInt(rdStr.toString());
                                if (intervalSign == '-')
                                    year = -year;
                                rdStr.setLength(0);
                                startCode = Dsp_Month;
                                readingLargestQualifier = false;
                            	if(startCode > endCode)
                            		done = true;                    		                   			
                    		}
                    	}
            			break;
            		case Dsp_Month:
                    	if(Character.isDigit(ch)){
            				rdStr.append(ch);
                            if (rdStr.length() == (readingLargestQualifier ? precision : 2) || strReader.read() == -1) {
                            	month = Integer.parseInt(rdStr.toString());
                                if (intervalSign == '-')
                                    month = -month;
                                rdStr.setLength(0);
                                startCode = 4;
                                readingLargestQualifier = false;
                            	if(startCode > endCode)
                            		done = true;
                            }
                    	}
                    	else {
                    		if(rdStr.length() > 0) {
                    			month = Integer.parseInt(rdStr.toString());
                                if (intervalSign == '-')
                                	month = -month;
                                rdStr.setLength(0);
                                startCode = 4;
                                readingLargestQualifier = false;
                            	if(startCode > endCode)
                            		done = true;                    		                   			
                    		}                    		
                    	}
            			break;
            	}
            	// Rewinds to the mark made right after this character, undoing the end-of-input
            	// probe.
            	strReader.reset();
            	if (!done) 
            		continue;
                // Example: year "0012" and month "03" give 147 months.
                months = year * MonthsPerYear + month;
                break;
            }
            // Input that ends before every field in the qualifier has been read is rejected.
            if(!done)
            	throw new Exception();
        } catch (Exception e) {
    		throw new ItemAssignmentException(iApp, "VGJ0906E", null);// TODO write the message            
        }
    }
	
	/**
	 * Generates an EGL similar format of a string for this interval value. In the returned string, characters 'y' and 'm' 
	 * are used as placers for years and months.
	 * 
	 * @return the <code>String</code> representation of this IntervalYMValue.
	 */
	public String toString() {
		StringBuffer eglIntervalYMPattern = new StringBuffer();
		eglIntervalYMPattern.append("+");
		// Builds a default pattern, e.g. "+yyyy-mm" for precision 4 from year to month; lowercase
		// letters are not zero-padded.
		for (byte code = this.getStartCode(); code<=this.getEndCode(); code++) {
			switch(code) {
			case 0:
				for(int i=(code == getStartCode() ? (int) getIntervalPrecision() : 4); i>0; i--)
					eglIntervalYMPattern.append('y');
				break;
			case Dsp_Month:
				if(code!=getStartCode())eglIntervalYMPattern.append('-');
				for(int i=(code == getStartCode() ? (int) getIntervalPrecision() : 2); i>0; i--)
					eglIntervalYMPattern.append('m');
				break;
			}
		}
		return toString(eglIntervalYMPattern.toString());
	}

	/**
	 * Returns the <code>String</code> representation of this
	 * IntervalYMValue object in the specified format.
	 * 
	 * @param characterIntervalFormat
	 *            the String defining the format
	 * @return the <code>String</code> representation of IntervalYMValue
	 * in the specified format
	 */
	public String toString(String characterIntervalFormat) {
		if (characterIntervalFormat == null) {
			return null;
		}
		
		characterIntervalFormat = getJavaIntervalYMPattern(characterIntervalFormat);
		
		StringBuffer toAppendTo = new StringBuffer();		
		boolean inQuote = false;
		char prevCh = 0;
		int count = 0;

		for (int i = 0; i < characterIntervalFormat.length(); ++i) {
			// Separate consecutive identical patern letters and treat the
			// literals in between
			char ch = characterIntervalFormat.charAt(i);
			if ((ch != prevCh) && (count > 0)) {
				// A run of identical pattern letters is emitted as one field once a different
				// character follows.
				toAppendTo.append(numberFormat(largestPatternCh(characterIntervalFormat), prevCh, count));
				count = 0;
			}
			// check for quoted literal, '' is special case of nested quotes
			if (ch == '\'') {
				if ((i + 1 < characterIntervalFormat.length()) && (characterIntervalFormat.charAt(i + 1) == '\'')) {
					toAppendTo.append(ch);
					++i;
				} else {
					inQuote = !inQuote;
				}
				continue;
			}
			// check for pattern
			if (!inQuote && ((ch == Y) || (ch == y) || (ch == M) || ch == m )) {
				prevCh = ch;
				++count;
				continue;
			} else if(!inQuote && (ch == '+')){
				// Zero prints as '+'; the fields themselves print absolute values, so the sign
				// comes only from here.
				if(this.months > 0)
					toAppendTo.append('+');
				else if(this.months < 0)
					toAppendTo.append('-');				
				else
					toAppendTo.append('+');				
			} else {
				// Text
				toAppendTo.append(ch);
			}
		}
		if(count > 0)
			toAppendTo.append(numberFormat(largestPatternCh(characterIntervalFormat), prevCh, count));
		return toAppendTo.toString();
	}

	private String getJavaIntervalYMPattern(String eglIntervalYMPattern) {
	    
	  String tmpStr = eglIntervalYMPattern.toLowerCase();
	  boolean quoting = false;
	  boolean shortnumbers = false;
	  
	  // A leading '<' keeps pattern letters lowercase, which in numberFormat means no leading
	  // zeros.
	  if(tmpStr.startsWith("<")) {
		 shortnumbers = true;
   		 tmpStr = tmpStr.substring(1);
         eglIntervalYMPattern = eglIntervalYMPattern.substring(1); 
	  }
	  
      StringBuffer newpattern = new StringBuffer();
        
      while(eglIntervalYMPattern.length() > 0) {
      	 String nextbit = null; 
         if(tmpStr.startsWith("y")){
            nextbit = (shortnumbers == true) ? "y" : "Y";
            tmpStr = tmpStr.substring(1);
            eglIntervalYMPattern = eglIntervalYMPattern.substring(1); // shorten by 1 anyway
         } else if(tmpStr.startsWith("m")) {
            nextbit = (shortnumbers == true) ? "m" : "M";
            tmpStr = tmpStr.substring(1);
            eglIntervalYMPattern = eglIntervalYMPattern.substring(1);
         } else if(tmpStr.startsWith("+")) {
                nextbit = "+";
                tmpStr = tmpStr.substring(1);
                eglIntervalYMPattern = eglIntervalYMPattern.substring(1);
         }
         if(nextbit != null) {
            if(quoting == true) {
               quoting = false;
               newpattern.append("'");      
            }
         } else {
	 		// Any other character is treated as literal text and wrapped in quotes, with a single
	 		// quote doubled so it survives parsing.
	 		BreakIterator biTmpStr = BreakIterator.getCharacterInstance();
			BreakIterator biEglDateTimePattern = BreakIterator.getCharacterInstance();
            biTmpStr.setText(tmpStr);
            biEglDateTimePattern.setText(eglIntervalYMPattern);
            int cstart = biTmpStr.first();
            int cend = biTmpStr.next();
            tmpStr = tmpStr.substring(cend);
            cstart = biEglDateTimePattern.first();
            cend = biEglDateTimePattern.next();
        	nextbit = eglIntervalYMPattern.substring(cstart, cend);
        	eglIntervalYMPattern = eglIntervalYMPattern.substring(cend);
            if("'".compareTo(nextbit) == 0) {
                nextbit = "''";
            } else if(quoting == false) {
                quoting = true;
                newpattern.append("'"); 
            }                      	
         }
         newpattern.append(nextbit);
      }
      if(quoting == true)
         newpattern.append("'");
      return newpattern.toString();
	}
	
    private char largestPatternCh(String pattern) {
    	
    	char result = '\0';
    
    	// The most significant letter present decides whether month fields are the full count or
    	// only the remainder after whole years.
    	if (pattern.indexOf(Y) != -1)
    		result = Y;
    	else if (pattern.indexOf(y) != -1)
    		result = y;
    	else if (pattern.indexOf(M) != -1)
    		result = M;		
    	else if (pattern.indexOf(m) != -1)
    		result = m;		
        
        return result;
    }    
    
	private String numberFormat(char largestPatternCh, char ch, int count) {
		
		String result = "";		
		long months = this.months;
		
		switch (ch) {
			case Y:
				// Uppercase pads to the run length, and the run length also caps the digits, so
				// NumberFormat drops the higher digits of a longer value.
				result = numberFormat(months/MonthsPerYear, count, count);
				break;
			case y:
				result = numberFormat(months/MonthsPerYear, 0, count);
				break;			
			case M:
				if(largestPatternCh == M)
					result = numberFormat(months, count, count);
				else
					result = numberFormat(months%MonthsPerYear, count, count);
				break;
			case m:
				if(largestPatternCh == m)
					result = numberFormat(months, 0, count);
				else
					result = numberFormat(months%MonthsPerYear, 0, count);
				break;
		}

		return result;
	}

	private String numberFormat(long number, int minIntegerDigits, int maxIntegerDigits) {
		
		// Absolute value is used because the sign is printed separately by the '+' pattern
		// character.
		if(number < 0)
			number = -number;
		
		NumberFormat nFmt = NumberFormat.getNumberInstance();
		nFmt.setGroupingUsed(false);
		nFmt.setMinimumIntegerDigits(minIntegerDigits);
		nFmt.setMaximumIntegerDigits(maxIntegerDigits);
		return nFmt.format(number);
	}
	
	/**
	 * Returns months value in this object IntervalYM.
	 * 
	 * @return months
	 */
	public long getMonths() {
		return this.months;
	}

	public boolean greaterThan(IntervalValue other) {
		if (other != null && other instanceof IntervalYMValue)
			return (this.months > ((IntervalYMValue)other).getMonths());
		return false;
	}
	
	public boolean equals(Object other) {
		boolean retval = false;
		if (other != null && other instanceof IntervalYMValue)
			retval = (this.months == ((IntervalYMValue)other).getMonths());
		return retval;
	}

	public boolean lessThan(IntervalValue other) {
		if (other != null && other instanceof IntervalYMValue)
			return (this.months < ((IntervalYMValue)other).getMonths());
		return false;
	}
	
	/**
	 * Sets the interval qualifier from the length of the largest field and the start and stop time units.
	 * 
	 * @param lengthOfTheLargestQualifier - the largest length of the year or month field
	 * @param startCode - the start time unit 
	 * @param endCode - the stop time unit 
	 * @throws JavartSqlException - indicates that the startCode or endCode is not correct, or that the endCode
	 * is less than the startCode.
	 */
	public void setQualifier(byte lengthOfTheLargestQualifier, byte startCode, byte endCode) throws JavartSqlException {
			if (startCode > Dsp_Month || endCode > Dsp_Month || startCode > endCode) {
				throw new JavartSqlException(iApp, "VGJ0901E", null); // TODO : need to write the message
			}
			// Packs the field count plus the precision into the high bits, start code into bits
			// 8-15 and end code into the low byte; e.g. precision 4, start 0, end 2 gives
			// (6<<16)|2.
			int_qual = (((endCode - startCode + lengthOfTheLargestQualifier) << 16) | (startCode << 8) | endCode);		
	}
	
	/**
	 * Sets the interval qualifier, using 4 as the largest field length when starting with years and 2 otherwise.
	 * 
	 * @param startCode - the start time unit 
	 * @param endCode - the stop time unit 
	 * @throws JavartSqlException - indicates that the startCode or endCode is not correct, or that the endCode
	 * is less than the startCode.
	 */
	public void setQualifier(byte startCode, byte endCode) throws JavartSqlException {
		// Year start gets four digits and month start gets two.
		setQualifier((startCode == 0)? (byte)4 : (byte)2, startCode, endCode);		
	}
	
	/**
	 * Sets this IntervalYMValue type with the given qualifier.
	 * 
	 * @param qualifier
	 */
	public void setQualifier(int qualifier) throws JavartSqlException {
		byte startCode = getStartCode(qualifier);
		byte endCode = getEndCode(qualifier);
		if (startCode > Dsp_Month || endCode > Dsp_Month || startCode > endCode) {
			throw new JavartSqlException(iApp, "VGJ0901E", null); // TODO : need to write the message
		}
		int_qual = qualifier;
	}	
    
	// interval is right hand side to compare against
	public int compareTo(IntervalValue interval) {
		int result = 0;
		// Values that are not year/month intervals compare as equal (0).
		if(lessThan(interval))
			result = -1;
		if(greaterThan(interval))
			result = 1;
		return result;
	}
	
	public IntervalValue negativeValue() {
		// Negates this object in place and returns it, rather than returning a new value.
		this.months = -this.months;
		return this;
	}

}
