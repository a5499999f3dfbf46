/*
 * Holds a literal's text, fixed at construction and returned unchanged by toString, while
 * subclasses supply its filler bytes and filler character and say whether it is double-byte.
 */
package com.ibm.vgj.wgs;

public abstract class VGJStringLiteral
{
    private String text;

public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
public static final String VERSION = "4.0";
/**
 * Protected, so only subclasses create literals; the value is stored as given, so a null value
 * makes toString return null.
 */
protected VGJStringLiteral(String valueArg)
{
    text = valueArg;
}
//------------------------------------------------------
//    getFillerBytes
//------------------------------------------------------
public abstract byte[] getFillerBytes();
//------------------------------------------------------
//    getFillerChar
//------------------------------------------------------
public abstract char getFillerChar();
//------------------------------------------------------
//    isDoubleByte
//------------------------------------------------------
abstract boolean isDoubleByte();
//------------------------------------------------------
//    toString
//------------------------------------------------------
public String toString()
{
    return text;
}
}
