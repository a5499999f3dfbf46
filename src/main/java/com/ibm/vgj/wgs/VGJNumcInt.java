/*
 * Integer form of the item: it picks positiveSign from IS_ASCII, which VGJNumIntItem writes in
 * longToNum and requires when numToLong parses the last byte; the type accessors return fixed
 * codes.
 */
package com.ibm.vgj.wgs;

public class VGJNumcInt extends VGJNumIntItem
{

public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999";

public static final String VERSION = "4.0";

public VGJNumcInt(String name, VGJApp app, VGJItemContainer parent, 
                  int level, int occurs, int occursOffset, int physicalOffset, 
                  int logicalOffset, int length)
{
    super(name, app, parent, level, occurs, occursOffset, physicalOffset, logicalOffset, length);
    if (IS_ASCII)
    {
        positiveSign = NUM_NUMC_ASCII_POSITIVE_SIGN;
    }
    else
    {
        positiveSign = (byte)NUMC_EBCDIC_POSITIVE_SIGN;
    }
}

public byte getCSOType()
{
    return 7;
}

public int getType()
{
    return 32;
}

}
