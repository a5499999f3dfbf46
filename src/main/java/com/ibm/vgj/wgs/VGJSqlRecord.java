/*
 * Record for SQL input and output in which each item is framed by two 2-byte indicators: the
 * item's null indicator, then a second one sent as zero. The descriptor count is tripled, and two
 * 3-byte indicator entries are written ahead of each item's own descriptor. getBytesFor writes the
 * 4 indicator bytes before the data, and setFromBytesFor reads the data past them and then
 * restores the null indicator. Items passed to these two methods must implement VGJSqlItem.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

import java.io.UnsupportedEncodingException;

public class VGJSqlRecord extends VGJIORecord
{
    public  static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";
    
//-------------------------------------------------------
//    VGJSqlRecord
//-------------------------------------------------------
protected VGJSqlRecord
    (String nameArg, VGJApp applArg, int idArg, int occurrArg)
{
    super(nameArg, applArg, idArg, occurrArg);
}
//---------------------------------------------------------
//     adjustDescriptorItemCount
//---------------------------------------------------------
protected int adjustDescriptorItemCount(int itemCountArg)
{
    // Each item takes three descriptor entries, two indicator entries plus its own; for example, 5
    // items give 15.
    return itemCountArg * 3;
}
//---------------------------------------------------------
//     buildDescriptorFor
//---------------------------------------------------------
protected int buildDescriptorFor
                  (VGJDataItem item,
                   int         itemCnt,
                   int         offset)
{
    // Two indicator entries precede the item's own descriptor:
    // each is a type byte of 1 followed by a 2-byte value of 2.
    descriptor[offset++] = 1;
    CSOIntConverter.get2Bytes(2,itemCnt, 
                              descriptor, offset);
    offset += 2;

    // Each indicator entry takes 3 bytes, so the two of them advance offset by 6 before the item's
    // own descriptor.
    descriptor[offset++] = 1;
    CSOIntConverter.get2Bytes(2,itemCnt, 
                              descriptor, offset);
    offset += 2; 
    // The superclass writes the item descriptor after those 6 bytes, and its return value is
    // passed back unchanged.
    return super.buildDescriptorFor(item, itemCnt, offset); 
 
}
//---------------------------------------------------------
//     getBytesFor
//---------------------------------------------------------
public void getBytesFor
                     (VGJDataItem item, 
                      int itemCnt,
                      String codePageArg, 
                      byte[] dest, 
                      int offset, 
                      int readLength)
    throws UnsupportedEncodingException

{
    // Only occurrence 0's indicator is sent, and an item that does not implement VGJSqlItem fails
    // this cast with ClassCastException.
    short indicator = ((VGJSqlItem)item).getNullIndicator(0);
    //  Write the null indicator, then a zero second indicator

    CSOIntConverter.get2Bytes( (int) indicator, itemCnt, dest, offset);

    offset += 2;
 
    CSOIntConverter.get2Bytes( 0 , itemCnt, dest, offset);

    offset += 2;
 
    // With offset 10, the indicator fills bytes 10–11, the zero fills 12–13 and the item data
    // starts at 14, matching the 4 returned by getItemPrefixLength.
    super.getBytesFor(item, itemCnt, codePageArg, dest, offset,
                      readLength);
}
//---------------------------------------------------------
//     getItemPrefixLength
//---------------------------------------------------------
protected int getItemPrefixLength()
{
    // Two 2-byte indicators precede each item

    return(4);
}
//---------------------------------------------------------
//     setFromBytesFor
//---------------------------------------------------------
public void setFromBytesFor
                      (VGJDataItem item, 
                       int itemCnt,
                       String codePageArg, 
                       byte[] src, 
                       int offset, 
                       int writtenLength)
    throws UnsupportedEncodingException, VGJDataFormatException
{
    // The data is read from offset+4, past both indicators; the second indicator is never read.
    super.setFromBytesFor(item, itemCnt, codePageArg,
                          src,offset + 4,
                          writtenLength);
 
    // The indicator is stored after the data, so it is the last write to occurrence 0's indicator
    // here; the SQL item classes reset that indicator to 0 in itemChanged.
    short indicator = CSOIntConverter.shortFrom2Bytes(src, offset,
                                                      itemCnt);

    ((VGJSqlItem)item).setNullIndicator(0,indicator);
}
//--------------------------------------------------------
//    setup    byte[]
//--------------------------------------------------------
public void setup(byte[] bufferArg)
{
    // The raw buffer is wrapped in a VGJInternalData before the superclass sets up the record with
    // it.
    super.setup(new VGJInternalData(bufferArg));
}
//---------------------------------------------------------
//     setup
//---------------------------------------------------------
public void setup(int lengthArg)
{
    super.setup(lengthArg);
} 
}
