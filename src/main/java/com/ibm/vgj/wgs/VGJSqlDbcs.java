/*
 * Double-byte character item for SQL use with a short null indicator per occurrence: -1 means
 * null, a positive value makes isTrunc return true, and 0 means an ordinary value. Assigning from
 * another VGJSqlDbcs copies the data and then the source indicator. itemChanged clears the
 * indicator to 0 after a data change, and setNull(index, true) empties the element before marking
 * it -1. The actual length is stored beside the indicators and also given to the superclass as the
 * item length.
 */
package com.ibm.vgj.wgs;

public class VGJSqlDbcs extends VGJDbcs
    implements VGJSqlItem
{
    /**
     * Set from the constructor's length argument, the same value passed to the superclass, and
     * later only by setActualLength.
     */
    private int actualLength;
    /**
     * One entry per occurrence; getNullIndicator and setNullIndicator index it directly, without
     * checkIndex.
     */
    private short[] nullIndicator;

    public  static final String COPYRIGHT   ="(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";    
//-----------------------------------
//    VGJSqlDbcs
//-----------------------------------
public VGJSqlDbcs
    (String   nameArg,
     VGJApp   applArg,
     VGJItemContainer  parentArg,
     int      levelArg,
     int      occurrArg,
     int      occursOffsetArg,
     int      physicalOffsetArg,
     int      logicalOffsetArg,
     int      actualLength)
{
    super(nameArg, applArg, parentArg, levelArg, occurrArg,
          occursOffsetArg, physicalOffsetArg, logicalOffsetArg, actualLength);

    setActualLength(actualLength);
    // Java zero-fills the new array, so every occurrence starts with indicator 0, not null and not
    // truncated.
    nullIndicator = new short[occurrArg];
}
//-------------------------------------------------------
//    assign
//-------------------------------------------------------
public void assign(int indexArg,
                   VGJSqlDbcs itemArg,
                   int indexItemArg)
    throws VGJInvalidIndexException,
           VGJResourceAccessException
{
    super.assign(indexArg, itemArg, indexItemArg);
    // Copying the indicator after the data leaves the source's null or truncation state on the
    // target element.
    setNullIndicator(indexArg, itemArg.getNullIndicator(indexItemArg));
}
//-------------------------------------------------------
//    getActualLength
//-------------------------------------------------------
public int getActualLength()
{
    return actualLength;
}
//-------------------------------------------------------
//    getNullIndicator
//-------------------------------------------------------
public short getNullIndicator(int indexArg)
{
    return nullIndicator[indexArg];
}
//-------------------------------------------------------
//    isNull
//-------------------------------------------------------
public boolean isNull(int indexArg)
    throws VGJInvalidIndexException
{
    try
    {
        // A VGJResourceAccessException from checkIndex is ignored and the array is read
        // regardless; an invalid index still throws VGJInvalidIndexException.
        checkIndex(indexArg);
    }
    catch (VGJResourceAccessException e)  { }
    if (nullIndicator[indexArg] == -1)
        return true;
    else
        return false;
}
//-------------------------------------------------------
//    isTrunc
//-------------------------------------------------------
public boolean isTrunc(int indexArg)
    throws VGJInvalidIndexException
{
    try
    {
        checkIndex(indexArg);
    }
    catch (VGJResourceAccessException e)  {  }
    // Only values above 0 mean truncation; a null element (-1) is not reported as truncated.
    if (nullIndicator[indexArg] > 0)
        return true;
    else
        return false;
}
//-------------------------------------------------------
//    itemChanged
//-------------------------------------------------------
protected void itemChanged(int indexArg)
{
    super.itemChanged(indexArg);
    // After the one-argument setNull(false), the element's indicator is forced to 0, dropping any
    // null or truncation mark.
    setNull(false);
    nullIndicator[indexArg] = 0;
}
//-------------------------------------------------------
//    setActualLength
//-------------------------------------------------------
public void setActualLength(int actualLengthArg)
{
    actualLength = actualLengthArg;
}
//-------------------------------------------------------
//    setNull
//-------------------------------------------------------
public void setNull(int indexArg, boolean valueArg)
    throws VGJInvalidIndexException
{
    try
    {
        // A VGJResourceAccessException from checkIndex or setData ends the call quietly and leaves
        // the indicator unchanged.
        checkIndex(indexArg);
        if (valueArg)
        {
            // Nothing is done for an element already at -1.
            if (nullIndicator[indexArg] != -1)
            {
                // The element is emptied first so that a null element has no old contents left.
                setData(indexArg, new byte[0]);
                nullIndicator[indexArg] = -1;
            }
        }
        else
            nullIndicator[indexArg] = 0;
    }
    catch (VGJResourceAccessException e)  { }
}
//-------------------------------------------------------
//    setNullIndicator
//-------------------------------------------------------
public void setNullIndicator(int indexArg, short valueArg)
{
    nullIndicator[indexArg] = valueArg;
}
}
