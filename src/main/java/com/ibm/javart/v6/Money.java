package com.ibm.javart.v6;

/**
 * Definition of a money item
 */
public class Money extends PackDec
{
    /**
     * Creates a new Money object
     */
    public Money(String iName, App iApp, Container iParent, int iLevel, int iOccurs,
                 int iOccursOffset, int iPhysicalOffset, int iLogicalOffset,
                 int iLength, int iDecimals)
    {
        super(iName, iApp, iParent, iLevel, iOccurs,
              iOccursOffset, iPhysicalOffset, iLogicalOffset,
              iLength, iDecimals);
    }
}
