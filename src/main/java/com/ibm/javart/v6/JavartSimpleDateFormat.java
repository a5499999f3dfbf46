package com.ibm.javart.v6;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SimpleDateFormat that also handles microseconds ('S' to 'SSSSSS') and century ('C', 'CC') by
 * swapping them for quoted placeholders. Every constructor makes it non-lenient.
 */
public class JavartSimpleDateFormat extends SimpleDateFormat {
    /**
     * Set by parse and printed by format; both are 0 until set.
     */
    private int  microSecond;
    private int  century;
    
   
    
    public int getMicroSecond() {
    	return microSecond;
    }
    public void setMicroSecond(int microSecond) {
    	this.microSecond = microSecond;
    }
    public int getCentury() {
    	return century;
    }
    public void setCentury(int century) {
    	this.century = century;
    }
 
    private static final char quoteChar='\'';

    /**
     * Pattern characters for micro seconds ('S' to 'SSSSSS') and
     * century ('C' and 'CC').
     */
    private static final char SChar = 'S';
    private static final char CChar = 'C';
    
    private static final String S1 = "EzeS1ezE";
    private static final String S2 = "EzeS2ezE";
    private static final String S3 = "EzeS3ezE";
    private static final String S4 = "EzeS4ezE";
    private static final String S5 = "EzeS5ezE";
    private static final String S6 = "EzeS6ezE";
    
    private static final String  C1 = "EzeC1ezE";
    private static final String  C2= "EzeC2ezE";
    

    /**
     * These are the decimal formats used to return the micro second and
     * century values, one per field width.
     */
    private static final String D1  = "#####0";
    private static final String D2 = "####00";
    private static final String D3 = "###000";
    private static final String D4 = "##0000";
    private static final String D5 = "#00000";
    private static final String D6 = "000000";
    


   
    /**
     * Creates a <code>SimpleDateFormat</code> using the default pattern and
     * date format symbols for the default locale.
     */
    public JavartSimpleDateFormat()
    {
        super();        
        // Non-lenient, so out-of-range fields make parse fail instead of rolling over.
        setLenient(false);
    }

    /**
     * Creates a <code>SimpleDateFormat</code> using the given pattern and
     * the default date format symbols for the default locale.
     * Note: This constructor may not support all locales.
     * For full coverage, use the factory methods in the
     * <code>DateFormat</code> class.  
     *
     * Localized patterns are defined using the same characters as in the default
     * pattern, but the characters in a localized pattern stand for date and time
     * components that are appropriate for the locale.
     *
     * @param pattern  The pattern for this <code>SimpleDateFormat</code>.
     * @exception NullPointerException The <code>pattern</code> is null.
     * @exception IllegalArgumentException The <code>pattern</code> is invalid
     *                                     or contains an invalid character.
     */
    public JavartSimpleDateFormat(String pattern)
    {
        super("");
        applyPattern(pattern);
        setLenient(false);
    }

    /**
     * Creates a <code>SimpleDateFormat</code> using the given pattern and
     * locale.
     * Note: This constructor may not support all locales.
     * For full coverage, use the factory methods in the
     * <code>DateFormat</code> class. 
     *
     * Localized patterns are defined using the same characters as in the default
     * pattern, but the characters in a localized pattern stand for date and time
     * components that are appropriate for the locale.
     * 
     * @param pattern  The pattern for this <code>SimpleDateFormat</code>.
     * @param locale The requested locale.
     * @exception NullPointerException The <code>pattern</code> is null.
     * @exception IllegalArgumentException The <code>pattern</code> is invalid
     *                                     or contains an invalid character.
     */
    public JavartSimpleDateFormat(String pattern, Locale locale)
    {
        super("", locale);
        applyPattern(pattern);
        setLenient(false);
    }



    /**
     * Creates a <code>SimpleDateFormat</code> using the given pattern and
     * date format symbols.
     *
     * @param pattern  The pattern for this <code>SimpleDateFormat</code>.
     * @param formatSymbols The symbols to be used for date formatting.
     * @exception NullPointerException Either <code>pattern</code> or
     *                        <code>formatSymbols</code> is null.
     * @exception IllegalArgumentException The <code>pattern</code> is invalid
     *                                     or contains an invalid character.
     */
    public JavartSimpleDateFormat(String pattern, DateFormatSymbols formatSymbols)
    {
        super("", formatSymbols);
        applyPattern(pattern);
        setLenient(false);
    }

 

	/**
	 * Length of the run of ch starting at index; 0 if the character there differs or index is at
	 * the end.
	 */
	private int countChar(String pattern, int index, char ch) {
		int i = index;
		for (; i < pattern.length(); i++) {
			if (pattern.charAt(i) != ch)
				break;
		}
		
		return (i-index);
	}
 
	/**
	 * Replaces runs of 'S' and 'C' outside quotes with quoted placeholders,
	 * which format and parse later fill in.
	 */
	public void applyPattern(String pattern) {
		
		int length = pattern.length();
		boolean inQuote = false;
		StringBuffer buf = new StringBuffer();
		char ch;

		for (int i = 0; i < length;) {
			ch = pattern.charAt(i++);

			// A doubled quote is a literal quote and is copied without toggling inQuote.
			if (ch == quoteChar) {
				buf.append(ch);
				if (i < length) {
					ch = pattern.charAt(i);
					if (ch == quoteChar) {
						buf.append(ch);
						i++;
						continue;
					}
				}
				if (!inQuote)
					inQuote = true;
				else
					inQuote = false;
				continue;
			}
			if (inQuote) {
				buf.append(ch);
				continue;
			}
			if (ch != SChar && ch != CChar) {
				buf.append(ch);
				continue;
			}

			// The placeholder is wrapped in quotes so SimpleDateFormat copies it as literal text;
			// its letters would otherwise be read as date fields.
			buf.append(quoteChar); 
			// i already points past the first letter of the run, so the count starts at i - 1 and
			// is at least 1.
			int number = countChar(pattern, i - 1, ch);
			if (ch == SChar) {
				switch (number) {
				case 1:
					buf.append(S1);
					break;

				case 2:
					buf.append(S2);
					break;

				case 3:
					buf.append(S3);
					break;

				case 4:
					buf.append(S4);
					break;

				case 5:
					buf.append(S5);
					break;

				case 6:
					buf.append(S6);
					break;

				}

			} else if ( ch == CChar) {
				switch (number) {
				case 1:
					buf.append(C1);
					break;

				case 2:
					buf.append(C2);
					break; 
				}

			}
			
			// Moves i just past the run. For "SSS" starting at index 4, i is 5 here, number is 3,
			// and i ends at 7.
			i += number;
			i = i - 1;

			// When a quoted literal follows the run, the placeholder's closing quote is left out
			// and the two join into one quoted section: SSS'abc' becomes 'EzeS3ezEabc'. Each
			// doubled quote met here is copied as a literal quote.
			if (i < length && pattern.charAt(i) == quoteChar) {

				for (;i < length;) {
					ch = pattern.charAt(i);

					if (ch == quoteChar) {
						i++;
						if (number < length) {
							ch = pattern.charAt(i);
							if (ch == quoteChar) {
								i++;
								buf.append(quoteChar);
								buf.append(quoteChar);
								continue;
							} else {
								// The main loop now copies the literal text and appends the
								// closing quote when it reaches it.
								inQuote = true;
								break;
							}
						}
						break;
					}
					buf.append(quoteChar);
					break;
				}
				if (i >= length && !inQuote)
					buf.append(quoteChar);

			} else
				buf.append(quoteChar);

		}

		// Leading and trailing whitespace of the rewritten pattern is dropped.
		super.applyPattern(buf.toString().trim());
	}
	
    /**
     * Formats the given date into a date/time string and appends the result to the
     * given <code>StringBuffer</code>. The micro second and century placeholders
     * are then replaced with the current micro second and century values.
     *
     * @param date  the time value to be formatted into a time string.
     * @param toAppendTo the string buffer to add to.
     * @param pos keeps track of the position of the field within
     *              the returned string. 
     *              On input: an alignment field, if desired.
     *              On output: the offsets of the alignment field. For 
     *              example, given a time text "1996.07.10 AD at 15:08:56 PDT",
     *              if the given fieldPosition is <code>DateFormat.YEAR_FIELD</code>, the
     *              begin index and end index of <code>fieldPosition</code> will be set
     *              to 0 and 4, respectively.
     *              Notice that if the same time field appears 
     *              more than once in a pattern, the fieldPosition will be set for the first
     *              occurrence of that time field. For instance, formatting a <code>Date</code> to
     *              the time string "1 PM PDT (Pacific Daylight Time)" using the pattern
     *              "h a z (zzzz)" and the alignment field <code>DateFormat.TIMEZONE_FIELD</code>,
     *              the begin index and end index of <code>fieldPosition</code> will be set
     *              to 5 and 8, respectively, for the first occurrence of the timezone
     *              pattern character 'z'.
     * @see java.text.Format#format
    */
    public StringBuffer format(
            Date      date,
            StringBuffer               toAppendTo,
            FieldPosition              pos)
    {
    	
           // Placeholders are literal text in the pattern, so super.format prints them verbatim;
           // the loops below swap each one for the stored value.
           StringBuffer result = super.format(date,toAppendTo,pos);
           
           
           int index = result.indexOf(S1);
        // Inserted digits never form a placeholder, so each loop ends once every copy is filled.
        while ( index >= 0) {

			// The D patterns only pad with leading zeros to the field width and never cut digits:
			// 42 becomes "042" under D3, while 123456 stays "123456".
			String str = new DecimalFormat(D1).format(getMicroSecond());
			result.replace(index, index + S1.length(), str);
			
			index = result.indexOf(S1);
		}

		 index = result.indexOf(S2); 

		while ( index >= 0) {

			String str = new DecimalFormat(D2).format(getMicroSecond());
			result.replace(index, index + S2.length(), str);
			
			index = result.indexOf(S2 );
		}
		
		 index = result.indexOf(S3);

		while ( index >= 0) {

			String str = new DecimalFormat(D3).format(getMicroSecond());
			result.replace(index, index + S3.length(), str);
			
			index = result.indexOf(S3);
		}

		 index = result.indexOf(S4);

		while ( index >= 0) {

			String str = new DecimalFormat(D4).format(getMicroSecond());
			result.replace(index, index + S4.length(), str);

 
			index = result.indexOf(S4);
		}

		 index = result.indexOf(S5);

		while (index >= 0) {

			String str = new DecimalFormat(D5).format(getMicroSecond());
			result.replace(index, index + S5.length(), str);
			
			index = result.indexOf(S5);
		}

		 index = result.indexOf(S6);

		while ( index >= 0) {
 
			String str = new DecimalFormat(D6).format(getMicroSecond());
			result.replace(index, index + S6.length(), str);
			
			index = result.indexOf(S6);
		}
		
		index = result.indexOf(C1);
		while (index >= 0) {
			// Century reuses the one- and two-digit formats, so 5 prints as "5" for C and "05" for
			// CC.
			String str = new DecimalFormat(D1).format(getCentury());
			result.replace(index, index + C1.length(), str);
			
			index = result.indexOf(C1);
		}
		
		index = result.indexOf(C2);

		while ( index >= 0) {

			String str = new DecimalFormat(D2).format(getCentury());
			result.replace(index, index + C2.length(), str);
			
			index = result.indexOf(C2 );
		}
			
		return result;

     }

    
    /**
     * Recovers fields that SimpleDateFormat cannot read. A quoted placeholder is literal text, so
     * super.parse fails where the digits stand and reports that spot as the error index. Each pass
     * reads the number there, cuts it from the text, drops the placeholder from this instance's
     * pattern and parses again. The original pattern is restored before parse returns.
     */
    public Date parse(String text, ParsePosition pos) {
		String savedPattern = this.toPattern();
		Date result = super.parse(text, pos);
		

		while (result == null) {
			
			boolean parseSucced = false;
			
			int index = pos.getErrorIndex();

			ParsePosition pp = new ParsePosition(index);
			if (NumberFormat.getIntegerInstance().parse(text, new ParsePosition(index)) == null)
				break;
			
			String pattern = this.toPattern();

			// Placeholders are taken in pattern order, because the is checks pick the earliest
			// one, which is the first the parser reaches. S runs allow up to six digits, C runs
			// two.
			if (this.isS1(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(6);
				setMicroSecond(nf.parse(text, pp).intValue());
				
				// Splices the digits out of the text. For "07.042" failing at index 3 with digits
				// ending at 6, the text becomes "07.", which matches the pattern once the
				// placeholder is gone.
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				// super.applyPattern is used so the shortened pattern is not rewritten by this
				// class a second time.
				super.applyPattern(substring(pattern, S1));
			} else if (this.isS2(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(6);
				setMicroSecond(nf.parse(text, pp).intValue());
				
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				super.applyPattern(substring(pattern, S2));
			}
			else if (this.isS3(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(6);
				setMicroSecond(nf.parse(text, pp).intValue());
				
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				super.applyPattern(substring(pattern, S3));
			}
			else if (this.isS4(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(6);
				setMicroSecond(nf.parse(text, pp).intValue());
				
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				super.applyPattern(substring(pattern, S4));
			}
			else if (this.isS5(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(6);
				setMicroSecond(nf.parse(text, pp).intValue());
				
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				super.applyPattern(substring(pattern, S5));
			}
			else if (this.isS6(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(6);
				setMicroSecond(nf.parse(text, pp).intValue());
				
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				super.applyPattern(substring(pattern, S6));
			}
			else if (this.isC1(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(2);
				setCentury(nf.parse(text, pp).intValue());
				
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				super.applyPattern(substring(pattern, C1));
			}
			else if (this.isC2(pattern)) {
				NumberFormat nf;
				nf = NumberFormat.getIntegerInstance();
				nf.setMaximumIntegerDigits(2);
				setCentury(nf.parse(text, pp).intValue());
				
				text = ( new StringBuffer()).append(text.substring(0, index)).append(text.substring(pp.getIndex())).toString();

				super.applyPattern(substring(pattern, C2));
			}
			else {
				// No placeholder is left, so the result of the parse below is returned as is, null
				// included.
				parseSucced = true;
			}
				
			result = super.parse(text,pos);
			
			if (parseSucced) {
				break;
			}
			
		}
		
		super.applyPattern(savedPattern);
		return result;

	}

	/**
	 * True only when target occurs in pattern and none of the seven other placeholders occurs
	 * before it.
	 */
	private  boolean is(String pattern, String target, String source1,
			String source2, String source3, String source4, String source5,
			String source6, String source7) {
		
		if (pattern.indexOf(target) < 0)
			return false;
		
		if (pattern.indexOf(source1) >= 0
				&& pattern.indexOf(source1) < pattern.indexOf(target))
			return false;
		if (pattern.indexOf(source2) >= 0
				&& pattern.indexOf(source2) < pattern.indexOf(target))
			return false;
		if (pattern.indexOf(source3) >= 0
				&& pattern.indexOf(source3) < pattern.indexOf(target))
			return false;
		if (pattern.indexOf(source4) >= 0
				&& pattern.indexOf(source4) < pattern.indexOf(target))
			return false;
		if (pattern.indexOf(source5) >= 0
				&& pattern.indexOf(source5) < pattern.indexOf(target))
			return false;
		if (pattern.indexOf(source6) >= 0
				&& pattern.indexOf(source6) < pattern.indexOf(target))
			return false;
		if (pattern.indexOf(source7) >= 0
				&& pattern.indexOf(source7) < pattern.indexOf(target))
			return false;
	
		return true;
	}

	private boolean isC2(String pattern) {
		return is(pattern, C2, S1, S2, S3, S4, S5, S6, C1);
		 
	}

	private boolean isC1(String pattern) {
		return is(pattern, C1, S1, S2, S3, S4, S5, S6, C2);
		 
	}

	private boolean isS6(String pattern) {
		return is(pattern, S6, S1, S2, S3, S4, S5, C1, C2);
	}

	private boolean isS5(String pattern) {
		return is(pattern, S5, S1, S2, S3, S4, S6, C1, C2);
	}

	private boolean isS4(String pattern) {
		return is(pattern, S4, S1, S2, S3, S5, S6, C1, C2);
	}

	private boolean isS3(String pattern) {
		return is(pattern, S3, S1, S2, S4, S5, S6, C1, C2);
	}

	private boolean isS2(String pattern) {
		return is(pattern, S2, S1, S3, S4, S5, S6, C1, C2);
	}

	private boolean isS1(String pattern) {
		return is(pattern, S1, S2, S3, S4, S5, S6, C1, C2);
	}

	/**
	 * Removes the given quoted placeholder from the date pattern.
	 */
	private String substring(String pattern, String specifier) {
		// A placeholder is always preceded by its opening quote, so it cannot sit at index 0.
		int i = pattern.indexOf(specifier);
		if (i <= 0)
			throw new RuntimeException();

		int j = i + specifier.length();
		pattern.charAt(j);
		
		if (j < pattern.length() && pattern.charAt(j) == quoteChar && (j + 1) < pattern.length() && pattern.charAt(j+1)==quoteChar) {

			String original = pattern;
			pattern = pattern.substring(0, (i - 1));

			while (j < original.length() && original.charAt(j) == quoteChar && (j + 1) < original.length() && original.charAt(j+1)==quoteChar) {
				pattern = (new StringBuffer()).append(pattern).append(original.charAt(j++)).toString();
				pattern = (new StringBuffer()).append(pattern).append(original.charAt(j++)).toString();

			}

			if (j < original.length() && original.charAt(j) == quoteChar) {
				pattern = (new StringBuffer()).append(pattern)
						.append(original.substring(j + 1)).toString();
				;
			} else
				throw new RuntimeException();
		} else if ( j < pattern.length() && pattern.charAt(j) == quoteChar )
			pattern = (new StringBuffer()).append(pattern.substring(0, i - 1)).append(pattern.substring(j + 1)).toString();
		else
			pattern = (new StringBuffer()).append(pattern.substring(0, i)).append(pattern.substring(j)).toString();
	

		return pattern;

	}

}
