/*
 * Packed-decimal item for SQL use that keeps a short null indicator for each occurrence, with -1
 * meaning null. To mark an element null it first assigns the number zero instead of emptying its
 * bytes. An overflow from that assign is caught along with resource access failures. Assigning
 * from another VGJSqlPackDec copies the value and then the source indicator, and itemChanged puts
 * the indicator back to 0 after a value change.
 */
package com.ibm.vgj.wgs;

public class VGJSqlPackDec extends VGJPackDec
    implements VGJSqlItem
{
    /**
     * One indicator per occurrence; getNullIndicator and setNullIndicator use the index without
     * checkIndex.
     */
    private short[] nullIndicator;
    public  static final String COPYRIGHT   ="(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";
    
//-----------------------------------
//    VGJSqlPackDec
//-----------------------------------
public VGJSqlPackDec
    (String      nameArg,
     VGJApp      applArg,
     VGJItemContainer     parentArg,
     int         levelArg,
     int         occursArg,
     int         occursOffsetArg,
     int         physicalOffsetArg,
     int         logicalOffsetArg,
     int         lengthArg,
     int         numberFrctArg)
{
    super(nameArg, applArg, parentArg, levelArg, occursArg,
          occursOffsetArg, physicalOffsetArg, logicalOffsetArg, lengthArg,
          numberFrctArg);
    // Zero-filled on creation, so each occurrence starts not null.
    nullIndicator = new short[occursArg];
}
//-------------------------------------------------------
//    assign
//-------------------------------------------------------
public void assign(int indexArg,
                   VGJSqlPackDec itemArg,
                   int indexItemArg)
    throws VGJDataFormatException,
           VGJInvalidIndexException,
           VGJResourceAccessException,
           VGJUserOverflowException
{
   super.assign(indexArg, itemArg, indexItemArg);
   // The indicator is copied after the value so the source's null state is the one left on the
   // target.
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
        // An invalid index propagates; a VGJResourceAccessException is dropped and the array read
        // anyway.
        checkIndex(indexArg);
    }
    catch (VGJResourceAccessException e)   { }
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
    // After the one-argument setNull(false), this element's indicator is cleared, so a changed
    // value is never reported null.
    setNull(false);
    nullIndicator[indexArg] = 0;
}
//-------------------------------------------------------
//    setNull
//-------------------------------------------------------
public void setNull(int indexArg, boolean valueArg)
    throws VGJInvalidIndexException
{
    // VGJResourceAccessException or VGJUserOverflowException from checkIndex or the zero assign
    // ends the call without writing -1.
    try
    {
        checkIndex(indexArg);
        if (valueArg)
        {
            // Skipped for an element already at -1, so it is not reassigned.
            if (nullIndicator[indexArg] != -1)
            {
                // Only this element is emptied before it is marked null.
                assign(indexArg, 0L);
                nullIndicator[indexArg] = -1;
            }
        }
        else
            nullIndicator[indexArg] = 0;
    }
    catch (VGJResourceAccessException e)  { }
    catch (VGJUserOverflowException uoe)  { }
}
//-------------------------------------------------------
//    setNullIndicator
//-------------------------------------------------------
public void setNullIndicator(int indexArg, short valueArg)
{
    nullIndicator[indexArg] = valueArg;
}
}
