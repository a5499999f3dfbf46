/*
 * Sets the positive sign byte for a numeric item with decimals from IS_ASCII and leaves storage
 * and conversion to VGJNumDecItem; getCSOType and getType return fixed codes.
 */
package com.ibm.vgj.wgs;

public class VGJNumcDec extends VGJNumDecItem
{

public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999";

public static final String VERSION = "4.0";

public VGJNumcDec(String name, VGJApp app, VGJItemContainer parent, 
                  int level, int occurs, int occursOffset, int physicalOffset, 
                  int logicalOffset, int length, int decimals)
{
    super(name, app, parent, level, occurs, occursOffset, physicalOffset, logicalOffset, length, 
          decimals);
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
    return 33;
}

}
