/*
 * Character item for SQL use that keeps a short null indicator for each occurrence: -1 marks the
 * element null, a positive value makes isTrunc report truncation, and 0 means an ordinary value.
 * Assigning from another VGJSqlCha copies the data first and the source indicator second.
 * itemChanged sets the indicator back to 0 after a data change. setNull(index, true) empties the
 * element before writing -1.
 */
package com.ibm.vgj.wgs;

public class VGJSqlCha extends VGJCha
    implements VGJSqlItem
{
    /**
     * Starts as the constructor's length argument, which is also the length given to the
     * superclass, and changes only through setActualLength.
     */
    private int actualLength;
    /**
     * One entry per occurrence, indexed like the data; getNullIndicator reads it without
     * checkIndex, so a bad index gives ArrayIndexOutOfBoundsException.
     */
    private short[] nullIndicator; 
    public  static final String COPYRIGHT   ="(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";
//-----------------------------------
//    VGJSqlCha
//-----------------------------------
public VGJSqlCha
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
    nullIndicator = new short[occurrArg];

    // Each occurrence starts at 0, so a new item is neither null nor truncated.
    for (int i = 0; i < occurrArg; i++)
        nullIndicator[i] = 0; 
}
//-------------------------------------------------------
//    assign
//-------------------------------------------------------
public void assign(int indexArg,
                   VGJSqlCha itemArg,
                   int indexItemArg)
    throws VGJInvalidIndexException,
           VGJResourceAccessException
{
    super.assign(indexArg, itemArg, indexItemArg);
    // The indicator is copied after the data, so the target element ends with the source's null or
    // truncation state.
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
public boolean isNull(int indexArg)
    throws VGJInvalidIndexException
{
    // Only VGJInvalidIndexException from checkIndex reaches the caller; a
    // VGJResourceAccessException is dropped and the indicator is read anyway.
    try
    {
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

    // Any positive indicator counts as truncated; -1 and 0 both give false.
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
    // The one-argument setNull(false) runs first, then this element's indicator is cleared, so a
    // changed element reports neither null nor truncated.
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
        checkIndex(indexArg);
        if (valueArg)
        {
            // An element already at -1 is left as it is, so a repeated call does not empty it
            // again.
            if (nullIndicator[indexArg] != -1)
            {
                // The element is emptied before it is marked null, so a null element never keeps its
                // old contents.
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
