package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

/**
 * Base class for interval values. The qualifier packs length, start code and end code into one
 * int.
 */
public abstract class IntervalValue {
    public static final byte TU_YEAR   = 0;

    public static final byte TU_MONTH  = 2;

    public static final byte TU_DAY    = 4;

    public static final byte TU_HOUR   = 6;

    public static final byte TU_MINUTE = 8;

    public static final byte TU_SECOND = 10;

    /**
     * The fraction codes follow second one per digit, so the code minus TU_SECOND equals the
     * number of fraction digits.
     */
    public static final byte TU_F1     = 11;

    public static final byte TU_F2     = 12;

    public static final byte TU_F3     = 13;

    public static final byte TU_F4     = 14;

    public static final byte TU_F5     = 15;

    public static final byte TU_F6     = 16;

    protected int int_qual = 0;

    protected App iApp;

    public IntervalValue(App iApp) {
        this.iApp = iApp;
    }

    public abstract IntervalValue negativeValue();

    // get the length from a qualifier
    public byte getLength(int qualifier) {
        // The length is stored in bits 16 and up.
        return (byte) (qualifier >> 16);
    }

    /**
     * Returns the length of this interval value
     */
    protected byte getLength() {
        return getLength(int_qual);
    }

    /**
     * Returns the qualifier used to describe this interval
     */
    public int getQualifier() {
        return int_qual;
    }

    /**
     * get an interval qualifier
     *
     * @param len --the number of digits in the first (leading) field of the
     *            interval
     * @param startCode --the code of the first field of the interval
     * @param endCode --the code of the last field of the interval
     */
    public int getQualifier(byte len, byte startCode, byte endCode) throws JavartSqlException {
        goodQualifier(len, startCode, endCode);
        // Stored length = span of codes + leading digits. For example, day to second with 3 digits
        // gives 10 - 4 + 3 = 9.
        byte length = (byte) (endCode - startCode + len);
        return (length << 16) | ((int) startCode << 8) | endCode;
    }

    /**
     * Perform a sanity check on an interval qualifier
     *
     * @param length --the declared number of digits in the first
     *            (leading) field of the interval
     * @param startCode --the code of the first field of the interval
     * @param endCode --the code of the last field of the interval
     */
    public boolean goodQualifier(byte length, byte startCode, byte endCode) throws JavartSqlException {
        // Only the ranges are checked, not the ordering of the codes; every failure throws rather
        // than returning false.
        if (length < 0 || length > 9) {
            throw new JavartSqlException(iApp, "VGJ0902E", null);
        }
        if (startCode < 0 || startCode > 16) {
            throw new JavartSqlException(iApp, "VGJ0903E", null);
        }
        if (endCode < 0 || endCode > 16) {
            throw new JavartSqlException(iApp, "VGJ0904E", null);
        }
        return true;
    }

    /**
     * Get the scale of an interval qualifier
     *
     * @param qualifier
     */
    public byte getScale(int qualifier) {
        byte endCode = getEndCode(qualifier);
        byte scale = 0;
        // Only fraction codes add scale: TU_F3 gives 13 - 10 = 3.
        if (endCode > TU_SECOND) {
            scale = (byte) (endCode - TU_SECOND);
        }
        return scale;
    }

    public byte getScale() {
        return getScale(int_qual);
    }

    /**
     * Gets the code of the first field from a qualifier
     */
    public byte getStartCode(int qualifier) {
        return (byte) ((qualifier >> 8) & 0x0ff);
    }

    /**
     * Gets the code of the first field of this interval
     */
    public byte getStartCode() {
        return getStartCode(int_qual);
    }

    /**
     * Gets the code of the last field from a qualifier
     */
    public byte getEndCode(int qualifier) {
        return (byte) (qualifier & 0x0ff);
    }

    /**
     * Gets the code of the last field of this interval
     */
    public byte getEndCode() {
        return getEndCode(int_qual);
    }


    public IntervalValue getDataItemValue(int index) {
        return this;
    }

    /**
     * Returns the precision (number of digits of the leading field) of a qualifier
     */
    public byte getIntervalPrecision(int qual) {
        // Reverses the packing in getQualifier: 9 - (10 - 4) = 3 leading digits.
        return (byte) (getLength(qual) - (getEndCode(qual) - getStartCode(qual)));
    }

    public byte getIntervalPrecision() {
        return getIntervalPrecision(int_qual);
    }

    public String getFieldName(byte code) {
        switch (code) {
            case TU_YEAR:
                return "year";
            case TU_MONTH:
                return "month";
            case TU_DAY:
                return "day";
            case TU_HOUR:
                return "hour";
            case TU_MINUTE:
                return "minute";
            case TU_SECOND:
                return "second";
            case TU_F1:
                return "second(1)";
            case TU_F2:
                return "second(2)";
            case TU_F3:
                return "second(3)";
            case TU_F4:
                return "second(4)";
            case TU_F5:
                return "second(5)";
            case TU_F6:
                return "second(6)";
        }
        // An unknown code yields an empty name rather than an error.
        return "";
    }

    public String getTypeName(int qual) {
        String ret = "interval( ";
        ret += getFieldName(getStartCode(qual));
        ret += ("(" + getIntervalPrecision(qual) + ")");
        ret += (" , " + getFieldName(getEndCode(qual)));
        ret += ")";
        return ret;
    }

    public abstract void fromString(String value) throws ItemAssignmentException;

    public abstract String toString(String characterIntervalFormat);

    public abstract int compareTo(IntervalValue interval);

    public void setApp(App newApp) {
        iApp = newApp;
    }
}
