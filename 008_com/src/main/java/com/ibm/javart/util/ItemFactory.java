package com.ibm.javart.util;

import com.ibm.javart.BigNumericItem;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BinDecItem;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.CharItem;
import com.ibm.javart.DateItem;
import com.ibm.javart.DbcharItem;
import com.ibm.javart.FloatItem;
import com.ibm.javart.HexItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.LimitedStringItem;
import com.ibm.javart.MbcharItem;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericItem;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

/**
 * Utilities for creating item definitions at runtime.
 */
public class ItemFactory {

    /**
     * Creates a string item
     * @param name the item name
     * @param isNullable is the string nullable
     * @return the item created
     */
    public static StringItem createString(String name, boolean isNullable) {
        // Every factory in this class builds its type name the same way: an optional leading "?"
        // when nullable, then a type letter, then any sizes, then ";". The appType -1 always goes
        // with the "?" form and -2 with the plain form, so a change to one must be made to the
        // other. For example, a nullable string is named "?S;".
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?S;";
        } else {
            appType = -2;
            appName="S;";
        }
        return new StringItem(name, appType, appName);
    }

    /**
     * Creates a limited string item
     * @param name the item name
     * @param length the item length
     * @param isNullable is the string nullable
     * @return the item created
     */
    public static LimitedStringItem createLimitedString(String name, int length, boolean isNullable) {
        // The length goes into the name unchanged and is not range-checked here. A nullable
        // limited string of length 20 is named "?s20;".
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?s" + length + ";";
        } else {
            appType = -2;
            appName = "s" + length + ";";
        }
        return new LimitedStringItem(name, appType, length, appName);
    }

    /**
     * Creates a char item
     * @param name the item name
     * @param length the item length
     * @param isPadded is the item padded
     * @param isNullable is the item nullable
     * @return the item created
     */
    public static CharItem createChar(String name, int length, boolean isPadded, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?C" + length + ";";
        } else {
            appType = -2;
            appName = "C" + length + ";";
        }
        return new CharItem(name, appType, length, isPadded, appName);
    }

    /**
     * Creates a char item sized to the given value and assigns the value to it
     */
    public static CharItem createChar(Program program, String name, boolean isPadded,
        boolean isNullable, String value) {

        // The length comes from the value's character count, so the assigned value fits the item
        // exactly. An empty value gives "C0;", and a null value throws NullPointerException before
        // any item is built.
        int length = value.length();
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?C" + length + ";";
        } else {
            appType = -2;
            appName = "C" + length + ";";
        }
        CharItem item = new CharItem(name, appType, length, isPadded, appName);
        // The item has to exist before Assign.run because it is the assignment target.
        Assign.run(program,item,value);
        return item;
    }

    /**
     * Creates a DbChar item
     * @param name the item name
     * @param length the item length
     * @param isPadded is the item padded with blanks
     * @param isNullable is the item nullable
     * @return the item created
     */
    public static DbcharItem createDbchar(String name, int length, boolean isPadded, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?D" + length + ";";
        } else {
            appType = -2;
            appName = "D" + length + ";";
        }
        return new DbcharItem(name, appType, length, isPadded, appName);
    }

    /**
     * Creates a Mbchar item
     * @param name the item name
     * @param length the item length
     * @param isPadded is the item padded
     * @param isNullable is the item nullable
     * @return the item created
     */
    public static MbcharItem createMbchar(String name, int length, boolean isPadded, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?M" + length + ";";
        } else {
            appType = -2;
            appName = "M" + length + ";";
        }
        return new MbcharItem(name, appType, length, isPadded, appName);
    }

    /**
     * Creates a unicode item
     * @param name the item name
     * @param length the item length
     * @param isPadded is the item padded
     * @param isNullable is the item nullable
     * @return the item created
     */
    public static UnicodeItem createUnicode(String name, int length, boolean isPadded, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?U" + length + ";";
        } else {
            appType = -2;
            appName = "U" + length + ";";
        }
        return new UnicodeItem(name, appType, length, isPadded, appName);
    }

    /**
     * Creates a unicode item sized to the given value and assigns the value to it
     */
    public static UnicodeItem createUnicode(Program program, String name, boolean isPadded,
        boolean isNullable, String value) throws JavartException {

        // This is sized from the value the same way as the char overload. "abc" gives "U3;", or
        // "?U3;" when nullable.
        int length = value.length();
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?U" + length + ";";
        } else {
            appType = -2;
            appName = "U" + length + ";";
        }
        UnicodeItem item = new UnicodeItem(name, appType, length, isPadded, appName);
        // The item has to exist before Assign.run because it is the assignment target.
        Assign.run(program,item,value);
        return item;
    }

    /**
     * Creates a hex item
     * @param name the item name
     * @param length the number of hex digits
     * @param isNullable is the hex nullable
     * @return the hex item created
     */
    public static HexItem createHex(String name, int length, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?X" + length + ";";
        } else {
            appType = -2;
            appName = "X" + length + ";";
        }
        return new HexItem(name, appType, length, appName);
    }

    /**
     * Creates a hex item sized to the given value and assigns the value to it
     */
    public static HexItem createHex(Program program, String name,
        boolean isNullable, String value) throws JavartException {

        // A value of length 0 stays 0 and gives "X0;". A value of length 3 becomes 4 and gives
        // "X4;".
        int length = value.length();
        // round an odd digit count up to an even one
        if (length % 2 == 1) {
            length++;
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?X" + length + ";";
        } else {
            appType = -2;
            appName = "X" + length + ";";
        }
        HexItem item = new HexItem(name, appType, length, appName);
        // The item has to exist before Assign.run because it is the assignment target.
        Assign.run(program,item,value);
        return item;
    }

    /**
     * Creates a smallfloat item
     * @param name the item name
     * @param isNullable is the smallfloat nullable
     * @return the smallfloat item
     */
    public static SmallfloatItem createSmallfloat(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?f;";
        } else {
            appType = -2;
            appName = "f;";
        }
        return new SmallfloatItem(name, appType, appName);
    }

    /**
     * Creates a float item
     * @param name the item name
     * @param isNullable is the float nullable
     * @return the float item
     */
    public static FloatItem createFloat(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?F;";
        } else {
            appType = -2;
            appName = "F;";
        }
        return new FloatItem(name, appType, appName);
    }

    /**
     * Creates a boolean item
     * @param name the item name
     * @param isNullable is the boolean nullable
     * @return the boolean item
     */
    public static BooleanItem createBoolean(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?0;";
        } else {
            appType = -2;
            appName = "0;";
        }
        return new BooleanItem(name, appType, appName);
    }

    /**
     * Creates an int item
     * @param name the item name
     * @param isNullable is the int nullable
     * @return the int item
     */
    public static IntItem createInt(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?I;";
        } else {
            appType = -2;
            appName = "I;";
        }
        return new IntItem(name, appType, appName);
    }

    /**
     * Creates a bigint item
     * @param name the item name
     * @param isNullable is the bigint nullable
     * @return the bigint item created
     */
    public static BigintItem createBigint(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?B;";
        } else {
            appType = -2;
            appName = "B;";
        }
        return new BigintItem(name, appType, appName);
    }

    /**
     * Creates a smallint item
     * @param name the item name
     * @param isNullable is the smallint nullable
     * @return the smallint item created
     */
    public static SmallintItem createSmallint(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?i;";
        } else {
            appType = -2;
            appName = "i;";
        }
        return new SmallintItem(name, appType, appName);
    }

    /**
     * Creates a bin dec item
     * @param name the item name
     * @param precision the number of binary coded decimal digits
     * @param decimals the number of decimal digits
     * @param isNullable is the item nullable
     * @return the item created
     */
    public static BinDecItem createBinDec(String name, int precision, int decimals, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            // Precision and decimals are separated by ":", so precision 9 with decimals 2 gives
            // "b9:2;".
            appName = "?b" + precision + ":" + decimals + ";";
        } else {
            appType = -2;
            appName = "b" + precision + ":" + decimals + ";";
        }
        return new BinDecItem(name, appType, precision, decimals, appName);
    }

    /**
     * Creates a numeric item whose kind depends on the length of the value,
     * and assigns the value to it
     */
    public static Value createNum(Program program, String name, boolean isNullable, String value)
            throws JavartException {

        // The precision counts every character of the value, including any sign or decimal point,
        // so "-12.5" gives 5. Below 10 a SmallNumericItem is made, from 10 to 18 a NumericItem,
        // and from 19 up a BigNumericItem. An empty value gives a SmallNumericItem of length 0,
        // and a null value throws NullPointerException.
        int precision = value.length();
        if (precision < 10) {
            SmallNumericItem item =
                createSmallNumeric(name, precision, (byte) 6, isNullable);
            Assign.run(program,item,value);
            return item;
        }
        else if (precision < 19) {
            NumericItem item =
                createNumeric(name, precision, (byte) 6, isNullable);
            Assign.run(program,item,value);
            return item;
        }
        else {
            BigNumericItem item =
                createBigNumeric(name, precision, (byte) 6, isNullable);
            Assign.run(program,item,value);
            return item;
        }
    }

    /**
     * Creates a numeric item
     * @param name the item name
     * @param length the numeric item length
     * @param numType the numeric type
     * @param isNullable is the numeric nullable
     * @return the numeric item created
     */
    public static NumericItem createNumeric(String name, int length, byte numType, boolean isNullable) {
        // Only 6, 7 and 9 have their own letters. Every other numType, including 8 and negative
        // values, falls to 'd'.
        char letter;
        switch (numType) {
            case 6:
                letter = 'N';
                break;
            case 7:
                letter = 'n';
                break;
            case 9:
                letter = 'p';
                break;
            default:
                letter = 'd';
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?" + letter + length + ":0;";
        } else {
            appType = -2;
            // String.valueOf is needed here because char + int is arithmetic in Java: 'N' + 5
            // would give the int 83 instead of "N5". The nullable branch is safe only because "?"
            // makes the expression a string first.
            appName = String.valueOf(letter) + length + ":0;";
        }
        return new NumericItem(name, appType, length, numType, appName);
    }

    /**
     * This works the same as createNumeric but returns a SmallNumericItem. The name always carries
     * ":0;" because this item has no decimal places.
     */
    public static SmallNumericItem createSmallNumeric(String name, int length, byte numType, boolean isNullable) {
        char letter;
        switch (numType) {
            case 6:
                letter = 'N';
                break;
            case 7:
                letter = 'n';
                break;
            case 9:
                letter = 'p';
                break;
            default:
                letter = 'd';
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?" + letter + length + ":0;";
        } else {
            appType = -2;
            appName = String.valueOf(letter) + length + ":0;";
        }
        return new SmallNumericItem(name, appType, length, numType, appName);
    }

    /**
     * This works the same as createNumeric but returns a BigNumericItem. The name again always
     * ends in ":0;".
     */
    public static BigNumericItem createBigNumeric(String name, int length, byte numType, boolean isNullable) {
        char letter;
        switch (numType) {
            case 6:
                letter = 'N';
                break;
            case 7:
                letter = 'n';
                break;
            case 9:
                letter = 'p';
                break;
            default:
                letter = 'd';
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?" + letter + length + ":0;";
        } else {
            appType = -2;
            appName = String.valueOf(letter) + length + ":0;";
        }
        return new BigNumericItem(name, appType, length, numType, appName);
    }

    /**
     * Unlike the three numeric factories above, the name carries the real decimals. numType 9 with
     * length 7 and decimals 2 gives "p7:2;".
     */
    public static NumericDecItem createNumericDec(String name, int length, int decimals, byte numType, boolean isNullable) {
        char letter;
        switch (numType) {
            case 6:
                letter = 'N';
                break;
            case 7:
                letter = 'n';
                break;
            case 9:
                letter = 'p';
                break;
            default:
                letter = 'd';
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?" + letter + length + ":" + decimals + ";";
        } else {
            appType = -2;
            appName = String.valueOf(letter) + length + ":" + decimals + ";";
        }
        return new NumericDecItem(name, appType, length, decimals, numType, appName);
    }

    /**
     * Creates a date item
     * @param name the item name
     * @param isNullable is the date nullable
     * @return the date item created
     */
    public static DateItem createDate(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?K;";
        } else {
            appType = -2;
            appName = "K;";
        }
        return new DateItem(name, appType, appName);
    }

    /**
     * Creates a time item
     * @param name the item name
     * @param isNullable is the time nullable
     * @return the time item created
     */
    public static TimeItem createTime(String name, boolean isNullable) {
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?L;";
        } else {
            appType = -2;
            appName = "L;";
        }
        return new TimeItem(name, appType, appName);
    }

    /**
     * Creates a timestamp item
     * @param name the item name
     * @param mask the timestamp value format mask
     * @param isNullable is the timestamp item nullable
     * @return the timestamp item created
     */
    public static TimestampItem createTimestamp(String name, String mask, boolean isNullable) {
        int startField;
        int endField;
        int maskLength;
        String formatPattern;
        // Only null selects the defaults. An empty mask goes to TimestampIntervalMask like any
        // other. The defaults agree with each other: fields 0 to 5 cover year through second, as
        // in the other overload's switch, and 14 is the length of "yyyyMMddHHmmss".
        if (mask == null) {
            startField = 0;
            endField = 5;
            maskLength = 14;
            formatPattern = "yyyy-MM-dd HH:mm:ss";
            // The parameter is replaced so the name gets the default mask, giving
            // "J'yyyyMMddHHmmss';" instead of a null inside the quotes.
            mask = "yyyyMMddHHmmss";
        } else {
            TimestampIntervalMask parsedMask = new TimestampIntervalMask(mask);
            startField = parsedMask.getStartCode();
            endField = parsedMask.getEndCode();
            maskLength = parsedMask.getMaskLength();
            formatPattern = parsedMask.getFormattingPattern(startField,endField);
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            // The mask goes into the name verbatim between single quotes.
            appName = "?J'" + mask + "';";
        } else {
            appType = -2;
            appName = "J'" + mask +"';";
        }
        return new TimestampItem(name, appType, startField, endField, maskLength, formatPattern, appName);
    }

    /**
     * Creates a timestamp item
     * @param name the item name
     * @param startField the first field of the timestamp value
     * @param endField the last field of the timestamp value
     * @param maskLength the value format length, in digits
     * @param formatPattern the date/time value format
     * @param isNullable is the timestamp item nullable
     * @return the timestamp item created
     */
    public static TimestampItem createTimestamp(String name, int startField, int endField, int maskLength, String formatPattern, boolean isNullable) {
        // The mask built below only feeds the item name. maskLength and formatPattern are passed
        // through as given and are never checked against it.
        String mask = "";
        // build the mask from the start field, falling through until the end field is reached
        switch (startField) {
            case 0: mask = "yyyy";
                if (endField == 0) break;
            case 1: mask += "MM";
                if (endField == 1) break;
            case 2: mask += "dd";
                if (endField == 2) break;
            case 3: mask += "HH";
                if (endField == 3) break;
            case 4: mask += "mm";
                if (endField == 4) break;
            case 5: mask += "ss";
                if (endField == 5) break;
            case 6: mask += "f";
                if (endField == 6) break;
            case 7: mask += "f";
                if (endField == 7) break;
            case 8: mask += "f";
                if (endField == 8) break;
            case 9: mask += "f";
                if (endField == 9) break;
            case 10: mask += "f";
                if (endField == 10) break;
            case 11: mask += "f";
                break;
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?J'" + mask +"';";
        } else {
            appType = -2;
            appName = "J'" + mask +"';";
        }
        return new TimestampItem(name, appType, startField, endField, maskLength, formatPattern, appName);
    }

    /**
     * Creates a MonthInterval item
     * @param name the item name
     * @param mask the interval format mask
     * @param isNullable is the interval nullable
     * @return the MonthInterval item created
     */
    public static MonthIntervalItem createMonthInterval(String name, String mask, boolean isNullable) {
        int yearDigits;
        int monthDigits;
        long maxValue;
        // Here null and an empty mask both select the defaults, unlike createTimestamp, where only
        // null does. The default digit counts 4 and 2 match the lengths of the year and month
        // parts of "yyyyMM".
        if (mask == null || mask.length() == 0) {
            yearDigits = 4;
            monthDigits = 2;
            maxValue = 119999L;
            mask = "yyyyMM";
        } else {
            TimestampIntervalMask parsedMask = new TimestampIntervalMask(mask);
            yearDigits = parsedMask.getYearDigits();
            monthDigits = parsedMask.getMonthDigits();
            maxValue = parsedMask.getMaxMonthValue();
        }
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?Q'" + mask + "';";
        } else {
            appType = -2;
            appName = "Q'" + mask + "';";
        }
        return new MonthIntervalItem(name, appType, yearDigits, monthDigits, maxValue, appName);
    }

    /**
     * Creates a MonthInterval item
     * @param name the item name
     * @param yearDigits the number of digits for the year
     * @param monthDigits the number of digits for the month
     * @param maxMonthValue the maximum month value
     * @param isNullable is the month interval nullable
     * @return the MonthInterval item created
     */
    public static MonthIntervalItem createMonthInterval(String name, int yearDigits, int monthDigits, long maxMonthValue, boolean isNullable) {
        // Each template is 9 characters long, so yearDigits and monthDigits must be 0 to 9. A
        // larger or negative count throws StringIndexOutOfBoundsException. Year 3 with month 2
        // gives "yyyMM".
        String mask = "yyyyyyyyy".substring(0,yearDigits);
        mask += "MMMMMMMMM".substring(0,monthDigits);
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?Q'" + mask + "';";
        } else {
            appType = -2;
            appName = "Q'" + mask + "';";
        }
        return new MonthIntervalItem(name, appType, yearDigits, monthDigits, maxMonthValue, appName);
    }

    /**
     * Creates a SecondInterval item
     * @param name the item name
     * @param mask the interval format mask
     * @param isNullable is the interval nullable
     * @return the SecondInterval item created
     */
    public static SecondIntervalItem createSecondInterval(String name, String mask, boolean isNullable) {
        // There is no default for a null or empty mask, which goes straight to
        // TimestampIntervalMask. The mask text is copied into the name unchanged.
        TimestampIntervalMask parsedMask = new TimestampIntervalMask(mask);
        int dayDigits = parsedMask.getDayDigits();
        int hourDigits = parsedMask.getHourDigits();
        int minuteDigits = parsedMask.getMinuteDigits();
        int secondDigits = parsedMask.getSecondDigits();
        int fractionDigits = parsedMask.getFractionDigits();
        long maxMicroseconds = parsedMask.getMaxSecondValue();
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?q'" + mask + "';";
        } else {
            appType = -2;
            appName = "q'" + mask + "';";
        }
        return new SecondIntervalItem(name, appType, dayDigits, hourDigits, minuteDigits, secondDigits, fractionDigits, maxMicroseconds, appName);
    }

    /**
     * Creates a SecondInterval item
     * @param name the item name
     * @param dayDigits the number or format digits for the day
     * @param hourDigits the number or format digits for the hour
     * @param minuteDigits the number or format digits for the minute
     * @param secondDigits the number or format digits for the second
     * @param fractionDigits the number or format digits for the fraction of second
     * @param maxMicroseconds the maximum interval value
     * @param isNullable is the interval item nullable
     * @return the SecondInterval item created
     */
    public static SecondIntervalItem createSecondInterval(String name, int dayDigits, int hourDigits, int minuteDigits, int secondDigits, int fractionDigits, long maxMicroseconds, boolean isNullable) {
        // Each digit count must be 0 to 9, the length of its template. Day 2, hour 2, minute 2,
        // second 2 and fraction 3 give "ddHHmmssfff".
        String mask = "ddddddddd".substring(0,dayDigits);
        mask += "HHHHHHHHH".substring(0,hourDigits);
        mask += "mmmmmmmmm".substring(0,minuteDigits);
        mask += "sssssssss".substring(0,secondDigits);
        mask += "fffffffff".substring(0,fractionDigits);
        int appType;
        String appName;
        if (isNullable) {
            appType = -1;
            appName = "?q'" + mask + "';";
        } else {
            appType = -2;
            appName = "q'" + mask + "';";
        }
        // maxMicroseconds is passed through as given and is not checked against the digit counts.
        return new SecondIntervalItem(name, appType, dayDigits, hourDigits,
            minuteDigits, secondDigits, fractionDigits, maxMicroseconds, appName);
    }
}
