package com.ibm.vgj.wgs;

public class VGJSqlUnicode extends VGJUnicode
    implements VGJSqlItem
{
    private int actualLength;
    private short[] nullIndicator;

    public  static final String COPYRIGHT   ="(C) Copyright IBM Corp. 1999, 2000";    
    public static final String VERSION = "4.5";        
//-----------------------------------
//    VGJSqlUnicode
//-----------------------------------
public VGJSqlUnicode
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
}
//-------------------------------------------------------
//    assign
//-------------------------------------------------------
public void assign(int indexArg,
                   VGJSqlUnicode itemArg,
                   int indexItemArg)
    throws VGJInvalidIndexException,
           VGJResourceAccessException
{
    super.assign(indexArg, itemArg, indexItemArg);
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
            if (nullIndicator[indexArg] != -1)
            {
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
