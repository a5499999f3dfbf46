package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOParameter;

import java.io.UnsupportedEncodingException;

/**
 * Passes one occurrence of a data item as a parameter, with the occurrence fixed by index.
 */
public class VGJSubscriptedParameter
    implements CSOParameter
{
    private int index;
    private VGJDataItem item;
    public  static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999";
    public static final String VERSION = "4.0";
//--------------------------------------------------------------------------
//  VGJSubscriptedParameter constructor
//--------------------------------------------------------------------------
VGJSubscriptedParameter(VGJDataItem itemArg, int indexArg)
    throws VGJInvalidIndexException,
           VGJResourceAccessException
{
    // The index is checked at construction, which is why the later calls silently ignore index
    // exceptions.
    itemArg.checkIndex(indexArg);
    item = itemArg;
    index = indexArg;

}
//---------------------------------------------------------
//      getBytes - as defined by CSOParameter
//---------------------------------------------------------
public byte[] getBytes(int byteOrder)
{
     // Fetch the current bytes of the element

     byte [] tempBuffer = (byte[])null;
     try
     {
         // If fetching fails, tempBuffer stays null and is passed on to convert as null.
         tempBuffer = item.toByteArray(index);
     }
     catch (VGJInvalidIndexException | VGJResourceAccessException e)
     {}

     // The bytes are converted into itemBytes, which the method returns.
     byte itemBytes[] = new byte[item.getLengthInBytes()];
     item.convert(tempBuffer, 0, itemBytes, 0, byteOrder);
     return itemBytes;
}
//---------------------------------------------------------
//      getBytes - as defined by CSOParameter
//---------------------------------------------------------
public byte[] getBytes(int byteOrder, String codePage)
    throws UnsupportedEncodingException
{

     // Fetch the current bytes of the element

     byte [] tempBuffer = (byte[])null;
     try
     {
         tempBuffer = item.toByteArray(index);
     }
     catch (VGJInvalidIndexException | VGJResourceAccessException e)
     {}
     // Convert bytes from local to remote

     item.convertFromLocal(tempBuffer, 0, tempBuffer, 0, byteOrder,
                           codePage);

    // The conversion works in place, so the returned buffer holds the bytes for the target code
    // page.
    return tempBuffer;
}
//---------------------------------------------------------
//      getDescription - as defined by CSOParameter
//---------------------------------------------------------
public byte[] getDescription(int byteOrder)
{
     byte[] tempDescriptor;
     int itemLength = item.getLengthInBytes();

     // Nine bytes: a tag byte, a 4-byte length, a type byte, a 2-byte length and a final 0xff.
     tempDescriptor = new byte[9];
     tempDescriptor[0] = -13;

     CSOIntConverter.get4Bytes(itemLength, byteOrder, 
                               tempDescriptor, 1);
     tempDescriptor[5] =
        item.getCSOType();

     tempDescriptor[8] = (byte) 0xff;

     // The length is written again in bytes 6 and 7; for lengths above 65535 this field can hold
     // only part of the value.
     CSOIntConverter.get2Bytes(itemLength, byteOrder, 
                               tempDescriptor, 6);
     return tempDescriptor;
}
//---------------------------------------------------------
//      setFromBytes - as defined by CSOParameter
//---------------------------------------------------------
public void setFromBytes(byte[] bytesArg, int byteOrder)
    throws VGJDataFormatException
{
    //  Put bytes int a D buffer (D length == local length) always

    byte tempBuffer[] = new byte[item.getLengthInBytes()];
    // The incoming bytes are converted into a buffer sized for the local length before being
    // stored.
    item.convert(bytesArg, 0, tempBuffer, 0, byteOrder);

    //   Set the bytes in the appropriate instance (index)

    try
    {
        item.setElementFromBytes(index, tempBuffer, 0);
    }
    catch (VGJInvalidIndexException | VGJResourceAccessException e)  { } 
}
//---------------------------------------------------------
//      setFromBytes - as defined by CSOParameter
//---------------------------------------------------------
public void setFromBytes(byte[] src, int byteOrder, 
                         String codePage)
    throws UnsupportedEncodingException, VGJDataFormatException
{
    //  Put bytes into a D buffer (D length == local length) 
    //  always

    item.convertToLocal(src, 0, src, 0, byteOrder, codePage);

    //   Set the bytes in the appropriate instance (index)

    try
    {
        // src is converted in place, so the caller's array is changed.
        item.setElementFromBytes(index, src, 0);
    }
    catch (VGJInvalidIndexException | VGJResourceAccessException e)  { }
}
}
