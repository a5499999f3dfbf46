package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

/**
 * Interval item running from days down to fractions of a second, stored as a character string that starts with the sign.
 * 
 * Qualifier codes used here: 4 day, 6 hour, 8 minute, 10 second, 11 to 16 fraction digits.
 */
public class IntervalDF extends Interval {
    /**
     * Cached values, one for each occurrence.
     */
    protected IntervalDFValue[] cache;
    
    /**
     * Makes an interval field object with the default qualifiers (precision 2, day to fraction).
     * 
     * @param iName
     * @param iApp
     * @param iParent
     * @param iLevel
     * @param iOccurs
     * @param iOccursOffset
     * @param iPhysicalOffset
     * @param iLogicalOffset
     * @param iLength
     * @throws com.ibm.javart.v6.server.sql.JavartSqlException
     */
    public IntervalDF(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength)
            throws JavartSqlException {
        this(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength, (byte) 2, (byte) 4, (byte) 16);
    }

    /**
     * Main Constructor. Makes an interval field object with the given qualifiers.
     * 
     * @param iName
     * @param iApp
     * @param iParent
     * @param iLevel
     * @param iOccurs
     * @param iOccursOffset
     * @param iPhysicalOffset
     * @param iLogicalOffset
     * @param iLength
     * @param intervalPrecision
     * @param startCode
     * @param endCode
     * @throws com.ibm.javart.v6.server.sql.JavartSqlException
     */
    public IntervalDF(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength, byte intervalPrecision, byte startCode,
            byte endCode) throws JavartSqlException {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
        
        try {
            // With a cache, each occurrence gets a value built from these qualifiers and replaces
            // the default values made by allocCache.
            if (usesCache()) {
                for (int i = 0; i < getOccurs(); i++) {
                    cache[i] = new IntervalDFValue(iApp, intervalPrecision, startCode, endCode);
                } // for
            } // if
            else {
                // The value is created but not kept
                new IntervalDFValue(iApp, intervalPrecision, startCode, endCode);
            }
            
            // Copy qualifiers to object
            this.intervalPrecision = intervalPrecision;
            // The qualifiers control how fields are read and written in getIntervalDF and
            // setIntervalDF, so they have to be set before any assign or read.
            this.startCode = startCode;
            this.endCode = endCode;
        } catch (ResourceAccessException rae) {
            
        }
    }
    
    /**
     * gets the constant value that represents this type of Item.
     */
    public int getType() {
        return 56;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see Interval.allocCache
     */
    protected void allocCache() {
        try {
            int nitems = getOccurs();
            cache = new IntervalDFValue[nitems];
            for (int i = 0; i < nitems; i++) {
                // These values use only the app; the qualifier-based values made in the
                // constructor replace them afterwards.
                cache[i] = new IntervalDFValue(getApp());
            }
        } catch (ResourceAccessException rae) {
        } catch (JavartSqlException se) {
        }
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see Interval.freeCache
     */
    protected void freeCache() {
        cache = null;
    }
    
    /**
     * Returns length of field
     */
    public int getLengthInBytes() {
        return getLength();
    }
    
    /**
     * Assigns an interval value; the last argument is ignored.
     * 
     * @param index
     * @param value
     * @param srcLength
     */
    public void assign(int index, IntervalDFValue value, int srcLength) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException,
            JavartSqlException {
        assign(index, value);
    }
    
    /**
     * Assigns an interval value.
     * 
     * @param index
     * @param value
     */
    public void assign(int index, IntervalDFValue value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
        checkIndex(index);
        
        if (usesCache()) {
            // A cached element takes its seconds and microseconds from the source; without a
            // cache, a value with this item's qualifiers is filled and then written as text.
            cache[index].fromIntervalDF(value.seconds, value.getMicroSeconds());
        }
        else {
            IntervalDFValue dummyIntervalDF = null;
            try {
                dummyIntervalDF = new IntervalDFValue(getApp(), intervalPrecision, startCode, endCode);
            }
            catch (JavartSqlException e) {
            }
            dummyIntervalDF.fromIntervalDF(value.seconds, value.getMicroSeconds());
            setIntervalDF(getOffset(index), dummyIntervalDF);
        }
        
        itemChanged(index);
    }
    
    /**
     * Assigns an interval value.
     * 
     * @param index
     * @param value
     */
    public void assign(int index, IntervalValue value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
        // The cast throws ClassCastException if value is not an IntervalDFValue, unlike the
        // three-argument overload, which does nothing in that case.
        assign(index, (IntervalDFValue) value);
    }
    
    /**
     * Assigns an interval value if it is an IntervalDFValue; the last argument is ignored.
     * 
     * @param index
     * @param value
     * @param srcLength
     */
    public void assign(int index, IntervalValue value, int srcLength) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException,
            JavartSqlException {
        // Any other kind of interval value is ignored without an error.
        if (value instanceof IntervalDFValue) {
            assign(index, (IntervalDFValue) value);
        }
    }
    
    /**
     * Assigns an interval literal.
     * 
     * @param index
     * @param value
     */
    public void assign(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        checkIndex(index);
        
        if (usesCache()) {
            cache[index].fromString(value);
        }
        else {
            IntervalDFValue dummyIntervalDF = null;
            try {
                dummyIntervalDF = new IntervalDFValue(getApp(), intervalPrecision, startCode, endCode);
            }
            catch (JavartSqlException e) {
            }
            dummyIntervalDF.fromString(value);
            
            // Storage is set up lazily before the text is written; setIntervalDF does the same
            // check.
            if (internalData == null) {
                setupInternalData();
            }
            setIntervalDF(getOffset(index), dummyIntervalDF);
        }
        itemChanged(index);
    }
    
    /**
     * Assigns the text of a ChaItem element.
     * 
     * @param index
     * @param source
     * @param sourceIndex
     */
    public void assign(int index, ChaItem source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, source.toString(sourceIndex));
    }
    
    /**
     * Assigns the text of a JavartString; sourceIndex is ignored.
     * 
     * @param index
     * @param source JavartString
     * @param sourceIndex int
     * @throws InvalidIndexException
     * @throws ItemAssignmentException
     * @throws ResourceAccessException
     */
    public void assign(int index, JavartString source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, source.toString());
    }
    
    // *************************************************************
    // * getter methods
    // *************************************************************
    
    /**
     * Returns the IntervalDFValue corresponding to "index"
     * 
     * @param index
     */
    private IntervalDFValue getIntervalDF(int index) throws ResourceAccessException, JavartSqlException {
        if (usesCache()) {
            return cache[index];
        }
        else {
            IntervalDFValue dummyIntervalDF = new IntervalDFValue(getApp(), intervalPrecision, startCode, endCode);
            long days = 0;
            // The stored text is one sign character followed by the fields from startCode to
            // endCode; the first field holds intervalPrecision digits and each later one holds 2.
            long hours = 0;
            long min = 0;
            long sec = 0;
            int mSeconds = 0;
            
            byte[] data = getGroupData(index);
            int count = 0;
            // The sign character is prefixed to each field before parsing, so every part gets the
            // same sign and a "-" makes the whole sum negative.
            String s = new String(data, count, 1);//sign
            count++;
            // The loop counter is advanced inside each branch (4 to 6 to 8 to 10 to 11) instead of
            // in the for header, and the fraction branch ends the loop with break.
            for (byte i = startCode; i <= endCode;) {
                if (i == 4) {
                    // Days are taken as the first field by default; the default constructor uses
                    // precision 2, so the layout is sign, 2 day digits, then 2 digits each for
                    // hours, minutes and seconds, then 6 fraction digits.
                    days = Long.parseLong(s + new String(data, count, (i == startCode) ? intervalPrecision : 2));
                    count += (i == startCode) ? intervalPrecision : 2;
                    i = 6;
                }
                else if (i == 6) {
                    hours = Long.parseLong(s + new String(data, count, (i == startCode) ? intervalPrecision : 2));
                    count += (i == startCode) ? intervalPrecision : 2;
                    i = 8;
                }
                else if (i == 8) {
                    min = Long.parseLong(s + new String(data, count, (i == startCode) ? intervalPrecision : 2));
                    count += (i == startCode) ? intervalPrecision : 2;
                    i = 10;
                }
                else if (i == 10) {
                    sec = Long.parseLong(s + new String(data, count, (i == startCode) ? intervalPrecision : 2));
                    count += (i == startCode) ? intervalPrecision : 2;
                    i = 11;
                }
                else if (i == 11 ||
                        i == 12 ||
                        i == 13 ||
                        i == 14 ||
                        i == 15 ||
                        i == 16) {
                    
                    // Fraction digits, filled up to microseconds
                    String frac = new String(data, count, endCode - i + 1);
                    // Right padding turns the stored fraction digits into microseconds; with
                    // endCode 13, "123" becomes "123000", which is 123000 microseconds.
                    while (frac.length() < 6) {
                        frac = frac + '0';
                    }
                    
                    mSeconds = Integer.parseInt(s + frac);
                    
                    break;
                    
                }
                
            } // for (byte i = startCode; i <= endCode;)
            
            try {
                // Every field is folded into seconds plus microseconds; for example, 1 day 2 hours
                // 3 minutes 4 seconds gives 86400 + 7200 + 180 + 4 = 93784.
                dummyIntervalDF.fromIntervalDF(days * 86400 + hours * 3600 + min * 60 + sec, mSeconds);
            }
            catch (ItemAssignmentException e) {
            }
            return dummyIntervalDF;
        }
        
    }
    
    // *************************************************************
    // * Setting methods
    // *************************************************************
    
    /**
     * Writes an IntervalDFValue into the data at the given offset.
     * 
     * @param offset
     * @param intervalDFArr
     */
    private void setIntervalDF(int offset, IntervalDFValue intervalDFArr) throws ResourceAccessException {
        String result = new String();
        int idx = 0;
        
        long sec = intervalDFArr.getSeconds();
        int mil = intervalDFArr.getMicroSeconds();
        char sign = '+';
        // The value is written as a sign character followed by magnitudes, so both parts are made
        // positive here and the sign is added back in front at the end.
        if (sec < 0 || mil < 0) {
            sign = '-';
            sec = -sec;
            mil = -mil;
        }
        // The fields are built from the smallest unit up to the largest, and each one is put in
        // front of the text built so far; idx holds how many characters already exist, so the
        // padding below only pads the field that was just added.
        for (byte i = endCode; i >= startCode;) {
            if (i == 6) {
                if (i == startCode) {
                    // entire first field is used
                    result = Long.toString(sec) + result;
                }
                else {
                    // A field that is not the first keeps only its remainder and passes the
                    // quotient up to the next larger unit; for example, 93784 seconds gives
                    // seconds 4, then minutes 3, then hours 2, and 1 is left for days.
                    result = Long.toString(sec % (24)) + result;
                    sec /= (24);
                }
                while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                    result = '0' + result;
                idx = result.length();
                i = 4;
            }
            else if (i == 8) {
                if (i == startCode) {
                    // entire first field is used
                    result = Long.toString(sec) + result;
                }
                else {
                    result = Long.toString(sec % (60)) + result;
                    sec /= (60);
                }
                while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                    result = '0' + result;
                idx = result.length();
                i = 6;
            }
            else if (i == 10) {
                if (i == startCode) {
                    // entire first field is used
                    result = Long.toString(sec) + result;
                }
                else {
                    result = Long.toString(sec % 60) + result;
                    sec /= 60;
                }
                while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                    result = '0' + result;
                idx = result.length();
                i = 8;
            }
            else if (i == 11 ||
                    i == 12 ||
                    i == 13 ||
                    i == 14 ||
                    i == 15 ||
                    i == 16) {
                
                // The fraction branch is reached first, when result is still empty, so this
                // assignment starts the string. For a fraction of i - 10 digits, the code scales mil
                // down to that many digits and pads it with leading zeros to that width.
                result = Integer.toString(mil / (int) Math.pow(10, 16 - i));
                while (result.length() < i - 10)
                    result = '0' + result;
                idx = result.length();
                i = 10;
                
            }
            else if (i == 4) {
                // the remaining value is used as days
                result = Long.toString(sec) + result;
                while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                    result = '0' + result;
                
                break;
            }
        }
        
        // The sign is always the first character, which is what getIntervalDF and
        // setElementFromBytes read at offset 0.
        result = sign + result;
        
        if (internalData == null) {
            setupInternalData();
        }
        
        // The bytes go into internalData at the element's offset. Their length depends on the
        // qualifiers and the digit counts produced above.
        internalData.setBytes(offset, result.getBytes());
    }
    
    // *************************************************************
    // * Other getter methods
    // *************************************************************
    
    /**
     * Gets value of the interval element.
     * 
     * @return a Java object.
     */
    public Object getValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException {
        return getDataItemValue(index);
    }
    
    /**
     * Gets a copy of the value of the interval element.
     * 
     * @return an IntervalDFValue.
     */
    public IntervalDFValue getDataItemValue(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        try {
            // A clone is returned, so a caller who changes it does not change the cached element.
            return (IntervalDFValue) getIntervalDF(index).clone();
        }
        catch (CloneNotSupportedException e) {
            throw new ResourceAccessException(getApp(), "VGJ0906E", null);
        }
        catch (JavartSqlException e) {
            throw new ResourceAccessException(getApp(), "VGJ0906E", null);
        }
    }
    
    /**
     * Gets IntervalValue of the interval element.
     * 
     * @return an IntervalDFValue.
     */
    public IntervalValue getIntervalValue(int index) throws InvalidIndexException, ResourceAccessException {
        return getDataItemValue(index);
    }
    
    /**
     * Set an empty value to all elements.
     */
    public void setEmpty() throws ResourceAccessException {
        int nitems = getOccurs();
        for (int i = 0; i < nitems; i++) {
            try {
                /* A value built only from the qualifiers is the empty value.
                 */
                assign(i, new IntervalDFValue(getApp(), intervalPrecision, startCode, endCode));
            }
            catch (InvalidIndexException e) {
            }
            catch (ItemAssignmentException e) {
            }
            catch (JavartSqlException e) {
            }
        }
    }
    
    /**
     * sets element from bytes -- used to get values from the database.
     * 
     * @param index
     * @param data
     * @param startPos
     * @throws DataFormatException
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void setElementFromBytes(int index, byte[] data, int startPos) throws DataFormatException, InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        
        if (usesCache()) {
            long days = 0;
            long hours = 0;
            long min = 0;
            long sec = 0;
            int mSeconds = 0;
            
            // This method reads the same layout as getIntervalDF, but here each parsed part is
            // negated separately instead of parsing the sign together with the digits.
            char sign = new String(data, startPos, 1).charAt(0);
            startPos++;
            for (byte i = startCode; i <= endCode;) {
                if (i == 4) {
                    days = Long.parseLong(new String(data, startPos, (i == startCode) ? intervalPrecision : 2));
                    if (sign == '-') {
                        days = -days;
                    }
                    startPos += (i == startCode) ? intervalPrecision : 2;
                    i = 6;
                }
                else if (i == 6) {
                    hours = Long.parseLong(new String(data, startPos, (i == startCode) ? intervalPrecision : 2));
                    if (sign == '-') {
                        hours = -hours;
                    }
                    startPos += (i == startCode) ? intervalPrecision : 2;
                    i = 8;
                }
                else if (i == 8) {
                    min = Long.parseLong(new String(data, startPos, (i == startCode) ? intervalPrecision : 2));
                    if (sign == '-') {
                        min = -min;
                    }
                    startPos += (i == startCode) ? intervalPrecision : 2;
                    i = 10;
                }
                else if (i == 10) {
                    sec = Long.parseLong(new String(data, startPos, (i == startCode) ? intervalPrecision : 2));
                    if (sign == '-') {
                        sec = -sec;
                    }
                    startPos += (i == startCode) ? intervalPrecision : 2;
                    i = 11;
                }
                else if (i == 11 ||
                        i == 12 ||
                        i == 13 ||
                        i == 14 ||
                        i == 15 ||
                        i == 16) {
                    
                    // Fraction digits, filled up to microseconds
                    String frac = new String(data, startPos, endCode - i + 1);
                    while (frac.length() < 6) {
                        frac = frac + '0';
                    }
                    
                    // The fraction is parsed without the sign and negated afterwards, to match how
                    // the other fields are handled in this method.
                    mSeconds = Integer.parseInt(frac);
                    if (sign == '-') {
                        mSeconds = -mSeconds;
                    }
                    
                    break;
                }
                
            } // for (byte i = startCode; i <= endCode;)
            
            try {
                // With a cache, the text is turned into a value right away; without one, the raw
                // bytes are copied unchanged into the element's storage.
                cache[index].fromIntervalDF(days * 86400 + hours * 3600 + min * 60 + sec, mSeconds);
            }
            catch (ItemAssignmentException e) {
            }
        }
        else {
            if (internalData == null) {
                setupInternalData();
            }
            // Exactly getLengthInBytes() bytes are copied, starting at startPos in the source
            // array.
            internalData.setBytes(getOffset(index), data, startPos, getLengthInBytes());
        }
        
        itemChanged(index);
        
    }
    
    /**
     * Returns the interval element as byte array.
     * 
     * @return a byte array.
     */
    protected byte[] toByteArray(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        if (usesCache()) {
            IntervalDFValue intervalDFArr = cache[index];
            String result = new String();
            int idx = 0;
            // This builds the same sign-plus-digits text as setIntervalDF, but from the cached
            // value, so the bytes match the stored layout when there is no cache.
            long sec = intervalDFArr.seconds;
            int mil = intervalDFArr.getMicroSeconds();
            char sign = '+';
            if (sec < 0 || mil < 0) {
                sign = '-';
                sec = -sec;
                mil = -mil;
            }
            for (byte i = endCode; i >= startCode;) {
                if (i == 6) {
                    if (i == startCode) {
                        // entire first field is used
                        result = Long.toString(sec) + result;
                    }
                    else {
                        result = Long.toString(sec % (24)) + result;
                        sec /= (24);
                    }
                    while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                        result = '0' + result;
                    idx = result.length();
                    i = 4;
                }
                else if (i == 8) {
                    if (i == startCode) {
                        // entire first field is used
                        result = Long.toString(sec) + result;
                    }
                    else {
                        result = Long.toString(sec % (60)) + result;
                        sec /= (60);
                    }
                    while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                        result = '0' + result;
                    idx = result.length();
                    i = 6;
                }
                else if (i == 10) {
                    if (i == startCode) {
                        // entire first field is used
                        result = Long.toString(sec) + result;
                    }
                    else {
                        result = Long.toString(sec % 60) + result;
                        sec /= 60;
                    }
                    while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                        result = '0' + result;
                    idx = result.length();
                    i = 8;
                }
                else if (i == 11 ||
                        i == 12 ||
                        i == 13 ||
                        i == 14 ||
                        i == 15 ||
                        i == 16) {
                    
                    result = Integer.toString(mil / (int) Math.pow(10, 16 - i));
                    while (result.length() < i - 10)
                        result = '0' + result;
                    idx = result.length();
                    i = 10;
                    
                }
                else if (i == 4) {
                    // the remaining value is used as days
                    result = Long.toString(sec) + result;
                    while (result.length() < idx + ((i == startCode) ? intervalPrecision : 2))
                        result = '0' + result;
                    
                    break;
                }
            }
            
            result = sign + result;
            
            return result.getBytes();
        }
        else {
            return getGroupData(index);
        }
    }
    
    // *************************************************************
    // * toString methods
    // *************************************************************
    
    /**
     * Returns generated string.
     * 
     * @return generated String.
     */
    public String toString(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        try {
            return getIntervalDF(index).toString();
        }
        catch (JavartSqlException e) {
            throw new ResourceAccessException(getApp(), "VGJ0906E", null);
        }
    }
    
    /**
     * compares an element to an element of another IntervalDF.
     * 
     * @param index
     * @param ithis
     * @param otherIndex
     * @return the result of IntervalDFValue.compareTo.
     */
    public int compareTo(int index, IntervalDF ithis, int otherIndex) throws ResourceAccessException, JavartSqlException {
        return getIntervalDF(index).compareTo(ithis.getIntervalDF(otherIndex));
    }
    
    public int compareTo(IntervalDF other) throws ResourceAccessException, JavartSqlException {
        // Only occurrence 0 of each item is compared.
        return getIntervalDF(0).compareTo(other.getIntervalDF(0));
    }
    
    public int compareTo(int index, IntervalDFValue other) throws ResourceAccessException, JavartSqlException {
        return getIntervalDF(index).compareTo(other);
    }
    
    public Content copy(Container parent) throws JavartException {
        int numOccurs = getOccurs();
        IntervalDF result;
        if (this instanceof SqlItem) {
            result = new SqlIntervalDF(getName(), getApp(), parent, 1, numOccurs, 0, 0, 0, getLength(), intervalPrecision, startCode, endCode);
        }
        else {
            result = new IntervalDF(getName(), getApp(), parent, 1, numOccurs, 0, 0, 0, getLength(), intervalPrecision, startCode, endCode);
        }
        for (int i = 0; i < numOccurs; i++) {
            // The copy is always built with offsets 0, and the copied values are put straight into
            // its cache; this relies on the new item using a cache, because otherwise cache would
            // be null.
            result.cache[i] = getDataItemValue(i);
        }
        return result;
    }
    
    public Content copy(Container parent, int index) throws JavartException {
        checkIndex(index);
        IntervalDF result;
        if (this instanceof SqlItem) {
            result = new SqlIntervalDF(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength(), intervalPrecision, startCode, endCode);
        }
        else {
            result = new IntervalDF(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength(), intervalPrecision, startCode, endCode);
        }
        result.cache[0] = getDataItemValue(index);
        return result;
    }
    
    // *************************************************************
    // * Other methods
    // *************************************************************
    
    /**
     * Sets the app on this item and on every cached value.
     * 
     * @param app -- the new app
     */
    public void setApp(App app) {
        super.setApp(app);
        
        // Pass the app on to the cache, if allocated
        if (cache != null) {
            for (int i = 0; i < cache.length; i++) {
                // Every entry must be non-null here; allocCache and the constructor fill all
                // getOccurs() slots.
                cache[i].setApp(app);
            }
        }
    }
}
