/*
 * Hex item for SQL use with a short null indicator per occurrence, where -1 means null; unlike the
 * character items it keeps no actual length and has no truncation check. Assigning from another
 * VGJSqlHex copies the data and then the indicator. itemChanged resets the indicator to 0 after a
 * data change, and setNull(index, true) empties the element before writing -1.
 */
package com.ibm.vgj.wgs;

public class VGJSqlHex extends VGJHex
    implements VGJSqlItem
{
    /**
     * One indicator per occurrence, read and written directly by getNullIndicator and
     * setNullIndicator with no index check.
     */
    private short[] nullIndicator;
    public  static final String COPYRIGHT   ="(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";
    
//-----------------------------------
//    VGJSqlHex
//-----------------------------------
public VGJSqlHex
    (String             nameArg,
     VGJApp             applArg,
     VGJItemContainer   parentArg,
     int                levelArg,
     int                occurrArg,
     int                occursOffsetArg,
     int                physicalOffsetArg,
     int                logicalOffsetArg,
     int                lengthArg)
{
    super(nameArg, applArg, parentArg, levelArg, occurrArg,
           occursOffsetArg, physicalOffsetArg, logicalOffsetArg, lengthArg);
    // The array is zero-filled, so no occurrence starts out null.
    nullIndicator = new short[occurrArg];
}
//-------------------------------------------------------
//    assign
//-------------------------------------------------------
public void assign(int indexArg,
                   VGJSqlHex itemArg,
                   int indexItemArg)
    throws VGJInvalidIndexException,
           VGJResourceAccessException
{
    super.assign(indexArg, itemArg, indexItemArg);
    // The source indicator is copied last, so the target ends with the source's null state.
    setNullIndicator(indexArg, itemArg.getNullIndicator(indexItemArg));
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
    try
    {
        // Only an invalid index is reported to the caller; a resource access failure here is
        // ignored.
        checkIndex(indexArg);
    }
    catch (VGJResourceAccessException e)  { }
    if (nullIndicator[indexArg] == -1)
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
    // Any data change clears the null mark of this element after the one-argument setNull(false).
    setNull(false);
    nullIndicator[indexArg] = 0;
}
//-------------------------------------------------------
//    setNull
//-------------------------------------------------------
public void setNull(int indexArg, boolean valueArg)
    throws VGJInvalidIndexException
{
    try
    {
        // If checkIndex or setData throws VGJResourceAccessException, the call returns quietly
        // without writing -1.
        checkIndex(indexArg);
        if (valueArg)
        {
            // An already-null element is not emptied again.
            if (nullIndicator[indexArg] != -1)
            {
                // Only this element is emptied before it is marked null.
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
