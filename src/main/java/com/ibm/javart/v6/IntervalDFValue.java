/*
 * Holds a day-to-fraction interval as a signed count of whole seconds plus a microsecond remainder
 * of the same sign, with the allowed fields described by the packed qualifier inherited from
 * IntervalValue. fromString reads text field by field from the qualifier's start code to its end
 * code and hands the summed total to fromIntervalDF, which rejects mixed signs and carries excess
 * microseconds into seconds. toString builds a default pattern from the qualifier, and
 * toString(String) rewrites any pattern into field letters and quoted literals before formatting
 * each run of letters from the stored total. The comparison methods order values by seconds, then
 * by microseconds.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.io.StringReader;
import java.text.BreakIterator;
import java.text.NumberFormat;

public class IntervalDFValue extends IntervalValue implements Cloneable {
    /**
     * Whole seconds of the entire interval, with days, hours and minutes folded in; the formatters
     * recover each field from it by division and remainder.
     */
    long seconds;

    /**
     * Sub-second remainder with the same sign as seconds; fromIntervalDF keeps it between
     * MINIMUM_MICROSECONDS and MAXIMUM_MICROSECONDS.
     */
    private int microSeconds;

    public static final int MINIMUM_MICROSECONDS = -999999;

    public static final int MAXIMUM_MICROSECONDS = 999999;

    public static final int MicrosPerSecond = 1000000;

    public static final int MillisPerSecond  = 1000;

    public static final int HoursPerDay      = 24;

    public static final int MinutesPerHour   = 60;

    public static final int SecondsPerMinute = 60;

    public static final int SecondsPerHour   = 3600;

    public static final int SecondsPerDay    = 86400;

    /**
     * Pattern characters read by toString(String): '+' prints the sign and each letter names a
     * field. Uppercase letters give fixed-width, zero-padded digits; lowercase ones, produced
     * after a leading '<', are only capped in width.
     */
    static final char sign ='+';

    static final char D    ='D';

    static final char d    ='d';

    static final char H    ='H';

    static final char h    ='h';

    static final char M    ='M';

    static final char m    ='m';

    static final char S    ='S';

    static final char s    ='s';

    static final char F    ='F';

    static final char f    ='f';

    /**
     * Defaults to a day-to-microsecond interval; TU_MONTH sits in the precision slot, so its value
     * 2 becomes the digit count of the leading day field.
     */
    public IntervalDFValue(App iApp) throws JavartSqlException {
        this(iApp,TU_MONTH, TU_DAY, TU_F6);
    }

    /**
     * The qualifier must be set before fromString or toString run, since both read the start code,
     * end code and precision from it.
     */
    public IntervalDFValue(App iApp, byte lengthOfTheLargestQualifier, byte startCode, byte endCode) throws JavartSqlException {
        super(iApp);
        setQualifier(lengthOfTheLargestQualifier, startCode, endCode);
    }

    /**
     * Object.clone copies field by field, so the clone has the same seconds, microseconds and
     * qualifier and shares the same App reference.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Both parts must share a sign, though either may be zero; out-of-range microseconds are then
     * normalized by moving whole seconds between the parts.
     */
    public void fromIntervalDF(long seconds, long microSeconds) throws ItemAssignmentException {
        if (seconds > 0 && microSeconds < 0) {
            throw new ItemAssignmentException(iApp,"VGJ0906E",null);
        }
        if (seconds < 0 && microSeconds > 0) {
            throw new ItemAssignmentException(iApp,"VGJ0906E",null);
        }
        // Worked example: 1 second and 2500000 microseconds pass twice through the second loop,
        // giving 3 seconds and 500000 microseconds; 0 seconds and -1500000 microseconds become -1
        // and -500000.
        if (microSeconds < MINIMUM_MICROSECONDS) {
            while (microSeconds < MINIMUM_MICROSECONDS) {
                seconds--;
                microSeconds += MicrosPerSecond;
            }
        } else if (microSeconds > MAXIMUM_MICROSECONDS) {
            while (microSeconds > MAXIMUM_MICROSECONDS) {
                seconds++;
                microSeconds -= MicrosPerSecond;
            }
        }
        this.seconds = seconds;
        this.microSeconds = (int) microSeconds;
    }

    /**
     * Appends zeros on the right, turning a short fraction into microseconds: "5" with 5 zeros
     * becomes "500000", half a second.
     */
    private String zeroPad(String value,int zeros) {
        StringBuffer buf = new StringBuffer(value);
        while(zeros > 0) {
            buf.append("0");
            zeros--;
        }
        return buf.toString();
    }

    /**
     * Fields are read in order from the start code, each negated if the text carried a minus sign.
     * Any failure, such as input ending before the end code's field is complete or a number too
     * large for Integer.parseInt, becomes the same ItemAssignmentException.
     */
    public void fromString(String value) throws ItemAssignmentException {

        long days         = 0;
        long hours        = 0;
        long minutes      = 0;
        long seconds      = 0;
        int microSeconds = 0;

        try {
            StringReader in = new StringReader(value);

            // state begins at the qualifier's start code, so text for an hour-to-second interval
            // starts with hours.
            int state = getStartCode();
            int endCode = getEndCode();
            // Digit width of the leading field; later whole-number fields allow two digits and the
            // fraction six.
            int lengthOfTheLargestQualifier = getIntervalPrecision();

            int       read;
            char      ch;
            char      sign = '+';
            //   skipping the leading spaces or other non-digit characters.
            in.mark(1);
            // Each pass marks the spot before the next character, so reset pushes the first digit
            // back for the field loop. The last '+' or '-' seen before it sets the sign; other
            // characters are ignored.
            while ((read = in.read()) != -1) {
                ch=(char) read;
                if (Character.isDigit(ch)) {
                    in.reset();
                    break;
                } else if (ch == '+') {
                    sign = '+';
                } else if (ch == '-') {
                    sign = '-';
                }
                in.mark(1);
            }

            boolean    longval = true;
            StringBuffer buf = new StringBuffer();
            boolean exit = false;
            while ((read = in.read()) != -1) {
                // The mark sits just after ch, so the look-ahead read inside a case is undone by
                // the reset at the end of the pass.
                in.mark(1);
                ch = (char) read;
                switch(state) {

                case TU_DAY:
                    if (Character.isDigit(ch)) {
                        buf.append(ch);
                        // A field ends at its width or when the look-ahead shows no more input.
                        // With precision 2, "123" gives a first field of 12 and leaves 3 for the
                        // next field.
                        if ((buf.length() == (longval ? lengthOfTheLargestQualifier : 2)) || (in.read() == -1)) {
                            days = Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                days = -days;
                            }
                            buf.setLength(0);
                            state = TU_HOUR;
                            longval = false;
                            exit = (state > endCode);
                        }
                    } else {
                        // A non-digit closes a partly filled field, so "3 04" reads day 3 although
                        // the width is 2. With an empty buffer the character is a separator after
                        // a field already closed by width and is skipped.
                        if (buf.length() > 0) {
                            days = Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                days = -days;
                            }
                            buf.setLength(0);
                            state = TU_HOUR;
                            longval = false;
                            exit = (state > endCode);
                        }
                    }
                    break;

                case TU_HOUR:
                    if (Character.isDigit(ch)) {
                        buf.append(ch);
                        if ((buf.length() == (longval ? lengthOfTheLargestQualifier : 2)) || (in.read() == -1)) {
                            hours = Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                hours = -hours;
                            }
                            buf.setLength(0);
                            state = TU_MINUTE;
                            longval = false;
                            // With end code TU_HOUR (6), state is now TU_MINUTE (8), so exit
                            // becomes true and minutes and seconds stay zero.
                            exit = (state > endCode);
                        }
                    } else {
                        if (buf.length() > 0) {
                            hours = Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                hours = -hours;
                            }
                            buf.setLength(0);
                            state = TU_MINUTE;
                            longval = false;
                            exit = (state > endCode);
                        }
                    }
                    break;

                case TU_MINUTE:
                    if (Character.isDigit(ch)) {
                        buf.append(ch);
                        if ((buf.length() == (longval ? lengthOfTheLargestQualifier : 2)) || (in.read() == -1)) {
                            minutes =
                                Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                minutes = -minutes;
                            }
                            buf.setLength(0);
                            state = TU_SECOND;
                            longval = false;
                            exit = (state > endCode);
                        }
                    } else {
                        if (buf.length() > 0) {
                            minutes = Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                minutes = -minutes;
                            }
                            buf.setLength(0);
                            state = TU_SECOND;
                            longval = false;
                            exit = (state > endCode);
                        }
                    }
                    break;

                case TU_SECOND:
                    if (Character.isDigit(ch)) {
                        buf.append(ch);
                        if ((buf.length() == (longval ? lengthOfTheLargestQualifier : 2)) || (in.read() == -1)) {
                            seconds = Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                seconds = -seconds;
                            }
                            buf.setLength(0);
                            // TU_F1 (11) exceeds TU_SECOND (10), so an interval ending at seconds
                            // stops here; a fraction end code continues into the default case.
                            state = TU_F1;
                            longval = false;
                            exit = (state > endCode);
                        }
                    } else {
                        if (buf.length() > 0) {
                            seconds = Integer.parseInt(buf.toString());
                            if(sign == '-') {
                                seconds = -seconds;
                            }
                            buf.setLength(0);
                            state = TU_F1;
                            longval = false;
                            exit = (state > endCode);
                        }
                    }
                    break;

                // Reads up to six fraction digits whatever the end code's scale and right-pads
                // them, so a trailing fraction "25" becomes 250000 microseconds.
                default:
                    if (Character.isDigit(ch)) {
                        buf.append(ch);
                        if ((buf.length() == 6) || (in.read() == -1)) {
                            microSeconds = Integer.parseInt(zeroPad(buf.toString(), 6 - buf.length()));
                            if(sign == '-') {
                                microSeconds = -microSeconds;
                            }
                            buf.setLength(0);
                            exit = true;
                        }
                    } else {
                        if (buf.length() > 0) {
                            microSeconds = Integer.parseInt(zeroPad(buf.toString(), 6 - buf.length()));
                            if(sign == '-') {
                                microSeconds = -microSeconds;
                            }
                            buf.setLength(0);
                            exit = true;
                        }
                    }
                    break;
                } //end switch

                in.reset();
                if(!exit) {
                    continue;
                }
                // Worked example for a day(2)-to-second qualifier and "-3 04:05:06": the fields
                // are already negative, giving -6 - 300 - 14400 - 259200 = -273906 seconds, so
                // fromIntervalDF's sign check passes.
                seconds += (days*SecondsPerDay);
                seconds += (hours*SecondsPerHour);
                seconds += (minutes*SecondsPerMinute);
                fromIntervalDF(seconds, microSeconds);
                break;
            } //end while

            if(!exit) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw new ItemAssignmentException(iApp,"VGJ0906E",null);
        }
    }

    /**
     * For a day(2)-to-F3 qualifier the pattern is "+dd hh:mm:ss.fff": a space before hours, colons
     * before minutes and seconds, a dot before the fraction, and separators only between fields.
     */
    public String toString() {
        StringBuffer pattern = new StringBuffer();
        pattern.append("+");
        byte code = getStartCode();
        boolean exit = false;
        int count = 0;

        while((code <= getEndCode())&& !exit) {

            if (code == TU_DAY) {
                // The leading field uses the qualifier's precision and later fields two letters;
                // code advances by one, so the odd codes between named fields add nothing.
                count =  (code == getStartCode() ? (int)getIntervalPrecision() : 2);
                while (count > 0) {
                    pattern.append('d');
                    count--;
                }
            } else if (code == TU_HOUR) {
                if (code != getStartCode()) {
                    pattern.append(' ');
                }
                count =  (code == getStartCode() ? (int)getIntervalPrecision() : 2);
                while (count > 0) {
                    pattern.append('h');
                    count--;
                }
            } else if (code == TU_MINUTE) {
                if (code != getStartCode()) {
                    pattern.append(':');
                }
                count =  (code == getStartCode() ? (int)getIntervalPrecision() : 2);
                while (count > 0) {
                    pattern.append('m');
                    count--;
                }
            } else if (code == TU_SECOND) {
                if (code != getStartCode()) {
                    pattern.append(':');
                }
                count =  (code == getStartCode() ? (int)getIntervalPrecision() : 2);
                while (count > 0) {
                    pattern.append('s');
                    count--;
                }
            } else if ((code == TU_F1)||(code == TU_F2)||(code ==TU_F3)||(code == TU_F4) || (code == TU_F5) || (code == TU_F6)) {
                if (code != getStartCode()) {
                    pattern.append('.');
                }
                // Fraction letters cover the whole range from this code to the end code in one
                // run, so F1 through F3 give three 'f's, and exit stops the loop.
                count =  ((int)getEndCode()) - code + 1;
                while (count > 0) {
                    pattern.append('f');
                    count--;
                }
                exit = true;
            }
            code++;
        }
        // The pattern has no leading '<', so the conversion inside toString(String) turns its
        // letters into fixed-width uppercase ones.
        return  toString(pattern.toString());
    }

    /**
     * Fields are named by d, h, m, s and f in either case and '+' prints the sign; a null pattern
     * returns null.
     */
    public String toString(String characterIntervalFormat) {
        if (characterIntervalFormat == null) {
            return null;
        }
        // After conversion every field letter shares one case and all other text is quoted, so the
        // loop only separates letter runs, quoted text and '+'.
        characterIntervalFormat = getJavaIntervalDFPattern(characterIntervalFormat);

        StringBuffer toAppendTo = new StringBuffer();
        boolean inQuote = false;
        char prevCh = 0;
        int count = 0;

        for (int i = 0; i < characterIntervalFormat.length(); ++i) {
            char ch = characterIntervalFormat.charAt(i);

            // Use numberFormat() to format a repeated pattern character
            // when a different pattern or non-pattern character is seen
            if ((ch != prevCh) && (count > 0)) {
                // A run is formatted only when it ends, so "HH" becomes one two-digit field;
                // largestPatternCh decides whether this field shows its total or its remainder.
                toAppendTo.append(numberFormat(largestPatternCh(characterIntervalFormat), prevCh, count));
                count = 0;
            }
            if (ch == '\'') {
                if (((i + 1) < characterIntervalFormat.length()) &&
                    (characterIntervalFormat.charAt(i + 1) == '\'')) {
                    // '' is a literal single quote and does not change the inQuote state.
                    // Two characters were consumed, so the index is advanced once more.
                    toAppendTo.append('\'');
                    ++i;
                } else {
                    inQuote =!inQuote;
                }
            } else if (!inQuote &&
                (ch == D || ch == d||ch == H || ch == h ||ch == M || ch == m ||
                 ch == S || ch == s ||ch == F || ch == f)) {
                prevCh = ch;
                ++count;
            } else if (!inQuote && ch == sign) {
                // The sign comes from whichever part is non-zero, and a zero interval prints '+';
                // field digits are printed as magnitudes, so the sign shows only where the pattern
                // has '+'.
                if (seconds >0 || microSeconds >0 )  {
                    toAppendTo.append(sign);
                } else if (seconds < 0 || microSeconds < 0) {
                    toAppendTo.append('-');
                } else {
                    toAppendTo.append(sign);
                }
            } else {
                toAppendTo.append(ch);
            }
        }
        if (count > 0) {
            toAppendTo.append(numberFormat(largestPatternCh(characterIntervalFormat), prevCh, count));
        }
        return toAppendTo.toString();
    }

    /**
     * Returns the first letter present in the order D, d, H, h, M, m, S, s, F, f, or 0 if none, so
     * the leading field holds the whole total instead of wrapping.
     */
    private char largestPatternCh(String pattern) {
        char result = 0;
        if (pattern.indexOf(D) != -1) {
            result = D;
        } else if (pattern.indexOf(d) != -1) {
            result = d;
        } else if (pattern.indexOf(H) != -1) {
            result = H;
        } else if (pattern.indexOf(h) != -1) {
            result = h;
        } else if (pattern.indexOf(M) != -1) {
            result = M;
        } else if (pattern.indexOf(m) != -1) {
            result = m;
        } else if (pattern.indexOf(S) != -1) {
            result = S;
        } else if (pattern.indexOf(s) != -1) {
            result = s;
        } else if (pattern.indexOf(F) != -1) {
            result = F;
        } else if (pattern.indexOf(f) != -1) {
            result = f;
        }
        return result;
    }

    /**
     * Uppercase letters use count as both minimum and maximum digits, so values are zero-padded
     * and, when longer, keep only their low-order digits; lowercase letters only cap the width.
     */
    private String numberFormat(char largestPatternCh, char ch, int count) {
        String result = "";
        // Java division and remainder round toward zero, so -90061 seconds gives -25 hours and -1
        // as the remainder by 24; numberFormat then drops the sign.
        long seconds = this.seconds;
        switch (ch) {
            case D:
                // Days have no larger unit, so they are seconds / 86400 whatever largestPatternCh
                // is.
                result = numberFormat(seconds/SecondsPerDay,count,count);
                break;
            case F:
                // The microseconds are zero-filled to six digits (or the run width, if wider) and
                // cut to the run width, so 5000 microseconds with "FF" prints "00".
                result = numberFormat(getMicroSeconds(),Math.max(6,count),Integer.MAX_VALUE).substring(0,count);
                break;
            case H:
                // Worked example: 90061 seconds with "HH:MM" gives 25 hours and 1501 % 60 = 01
                // minutes; with "DD HH" it gives 01 days and 25 % 24 = 01 hours.
                if (largestPatternCh == H) {
                    result = numberFormat(seconds/SecondsPerHour,count,count);
                } else {
                    result = numberFormat((seconds/SecondsPerHour)%HoursPerDay,count,count);
                }
                break;
            case M:
                if (largestPatternCh == M) {
                    result = numberFormat(seconds / SecondsPerMinute, count, count);
                } else {
                    result = numberFormat((seconds/SecondsPerMinute)%MinutesPerHour,count,count);
                }
                break;
            case S:
                if (largestPatternCh == S) {
                    result = numberFormat(seconds,count,count);
                } else {
                    result = numberFormat(seconds%SecondsPerMinute,count,count);
                }
                break;
            case d:
                result = numberFormat(seconds / SecondsPerDay, 0, count);
                break;
            case f:
                // Zero-filled to six digits and then cut from the left, so "fff" on 123456
                // microseconds prints 123.
                result = numberFormat(getMicroSeconds(),6,Integer.MAX_VALUE);
                if(result.length() > count) {
                    result = result.substring(0,count);
                }
                break;
            case h:
                if (largestPatternCh == h) {
                    result = numberFormat(seconds/SecondsPerHour,0,count);
                } else {
                    result = numberFormat((seconds/SecondsPerHour)%HoursPerDay,0,count);
                }
                break;
            case m:
                if (largestPatternCh == m) {
                    result = numberFormat(seconds / SecondsPerMinute, 0, count);
                } else {
                    result = numberFormat((seconds/SecondsPerMinute)%MinutesPerHour,0,count);
                }
                break;
            case s:
                if (largestPatternCh == s) {
                    result = numberFormat(seconds,0,count);
                } else {
                    result = numberFormat(seconds%SecondsPerMinute,0,count );
                }
                break;
        }
        return result;
    }

    /**
     * Formats the magnitude of value without grouping separators, within the given digit limits,
     * using the default locale's number format.
     */
    private String numberFormat(long value, int minDigits, int maxDigits) {
        if(value < 0) {
            value = -value;
        }
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumIntegerDigits(minDigits);
        numberFormat.setMaximumIntegerDigits(maxDigits);
        return numberFormat.format(value);
    }

    /**
     * Example: "+dd hh:mm" becomes "+DD' 'HH':'MM"; a quote character is written as ''.
     */
    private String getJavaIntervalDFPattern( String eglIntervalDFPattern)
    {
        String tmpStr = eglIntervalDFPattern.toLowerCase();

        boolean quoting = false;
        String nextbit = null;
        int    cstart = -1;
        int    cend =-1;
        boolean shortnumbers = false;

        // A leading '<' is consumed and selects lowercase letters, which numberFormat prints
        // without zero padding.
        if(tmpStr.startsWith("<"))
        {
            shortnumbers = true;
            tmpStr = tmpStr.substring(1);
            eglIntervalDFPattern = eglIntervalDFPattern.substring(1);
        }

        StringBuffer newpattern = new StringBuffer();
        while( eglIntervalDFPattern.length() > 0)
        {
            nextbit = null;

            if(tmpStr.startsWith("d"))
            {
                nextbit = shortnumbers ? "d": "D";
                tmpStr = tmpStr.substring(1);
                eglIntervalDFPattern = eglIntervalDFPattern.substring(1);
            }
            else if(tmpStr.startsWith("h"))
            {
                nextbit = shortnumbers ? "h": "H";
                tmpStr = tmpStr.substring(1);
                eglIntervalDFPattern = eglIntervalDFPattern.substring(1);
            }
            else  if(tmpStr.startsWith("m"))
            {
                nextbit = shortnumbers ? "m": "M";
                tmpStr = tmpStr.substring(1);
                eglIntervalDFPattern = eglIntervalDFPattern.substring(1);
            }
            else if(tmpStr.startsWith("s"))
            {
                nextbit = shortnumbers ? "s" : "S";
                tmpStr = tmpStr.substring(1);
                eglIntervalDFPattern = eglIntervalDFPattern.substring(1);
            }
            else if(tmpStr.startsWith("f"))
            {
                nextbit = shortnumbers ? "f" : "F";
                tmpStr = tmpStr.substring(1);
                eglIntervalDFPattern = eglIntervalDFPattern.substring(1);
            }
            else if(tmpStr.startsWith("+"))
            {
                nextbit = "+";
                tmpStr = tmpStr.substring(1);
                eglIntervalDFPattern = eglIntervalDFPattern.substring(1);
            }

            if( nextbit != null)
            {
                if(quoting)
                {
                    quoting = false;
                    newpattern.append("'");
                }
            }
            else
            {
                // Other text is taken one user-perceived character at a time, with a separate
                // BreakIterator for the lowercase copy and the original so each is cut at its own
                // boundary.
                BreakIterator biTmpStr = BreakIterator.getCharacterInstance();
                BreakIterator biEglDateTimePattern = BreakIterator.getCharacterInstance();

                biTmpStr.setText( tmpStr);
                biEglDateTimePattern.setText(eglIntervalDFPattern);

                cstart = biTmpStr.first();
                cend = biTmpStr.next();
                tmpStr = tmpStr.substring(cend);

                cstart = biEglDateTimePattern.first();
                cend = biEglDateTimePattern.next();
                nextbit = eglIntervalDFPattern.substring( cstart, cend );
                eglIntervalDFPattern = eglIntervalDFPattern.substring( cend );

                // A doubled quote is read back by toString(String) as one literal quote inside or
                // outside a quoted stretch, so the quoting state is left alone.
                if( "'".compareTo(nextbit) == 0)
                {
                    nextbit = "''";
                }
                else if( !quoting)
                {
                    quoting = true;
                    newpattern.append("'");
                }
            }

            newpattern.append(nextbit);
        }

        if( quoting)
        {
            newpattern.append("'");
        }

        return newpattern.toString();
    }

    public long getSeconds() {
        return this.seconds;
    }

    public int getMicroSeconds() {
        return this.microSeconds;
    }

    /**
     * Ties on seconds fall back to microseconds; null or another IntervalValue subclass gives
     * false, as in lessThan.
     */
    public boolean greaterThan(IntervalValue other) {
        boolean retval = false;
        if (other != null && other instanceof IntervalDFValue) {
            long otherSeconds = ((IntervalDFValue)other).getSeconds();
            if(seconds > otherSeconds) {
                retval = true;
            } else {
                retval = ((seconds==otherSeconds)&&(microSeconds > ((IntervalDFValue)other).getMicroSeconds()));
            }
        }
        return retval;
    }

    /**
     * The qualifier is not compared, so values with different qualifiers but the same total are
     * equal.
     */
    public boolean equals(Object other) {
        boolean retval = false;
        if (other != null && other instanceof IntervalDFValue) {
         retval = ((seconds == ((IntervalDFValue)other).getSeconds()) && (microSeconds == ((IntervalDFValue)other).getMicroSeconds()));
        }
        return retval;
    }

    public boolean lessThan(IntervalValue other) {
        boolean retval = false;
        if (other != null && other instanceof IntervalDFValue) {
            long otherSeconds = ((IntervalDFValue)other).getSeconds();
            if(seconds < otherSeconds) {
                retval = true;
            } else {
                retval = ((seconds==otherSeconds)&&(microSeconds < ((IntervalDFValue)other).getMicroSeconds()));
            }
        }
        return retval;
    }
  /**
   * Stores length << 16 | startCode << 8 | endCode, where length is the span of codes plus the
   * precision: day(2) to F6 gives 16 - 4 + 2 = 14, and getIntervalPrecision recovers 14 - 12 = 2.
   */
  public void setQualifier(byte lengthOfTheLargestQualifier, byte startCode, byte endCode) throws JavartSqlException {
      if (startCode < TU_DAY || endCode < TU_DAY || startCode > endCode) {
          throw new JavartSqlException(iApp, "VGJ0901E", null);
      }
      int_qual = ((endCode - startCode + lengthOfTheLargestQualifier)<< 16);
      int_qual |= ((((int) startCode) & 0xff) << 8) | (((int) endCode) & 0xff);
  }

  public void setQualifier(byte startCode, byte endCode) throws JavartSqlException {
      setQualifier(TU_MONTH,startCode,endCode);
  }

  /**
   * Only the start and end codes are checked; the length byte is kept as given.
   */
  public void setQualifier(int qualifier) throws JavartSqlException {
      byte startCode = getStartCode(qualifier);
      byte endCode = getEndCode(qualifier);
      if (startCode < TU_DAY || endCode < TU_DAY || startCode > endCode) {
          throw new JavartSqlException(iApp, "VGJ0901E", null);
      }
      this.int_qual = qualifier;
  }

  /**
   * Because lessThan and greaterThan both return false for null or another subclass, such
   * arguments compare as 0.
   */
  public int compareTo(IntervalValue interval) {
      int result = 0;
      if(lessThan(interval)) {
          result = -1;
      }
      if(greaterThan(interval)) {
          result = 1;
      }
      return result;
  }

  /**
   * Negates both parts of this object in place and returns the same object, not a copy.
   */
  public IntervalValue negativeValue() {
      this.seconds = -seconds;
      this.microSeconds = -microSeconds;
      return this;
  }
}
