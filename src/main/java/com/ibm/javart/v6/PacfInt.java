/*
 * Integer counterpart of PacfDec, with the same 0x0F positiveSign and CSO type 9, but built on
 * PackIntItem without decimals and reporting type code 42.
 */
package com.ibm.javart.v6;

public class PacfInt
    extends PackIntItem
{
  public PacfInt(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength){
    super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
        positiveSign = (byte) 0x0F;
    }  
    
    public byte getCSOType(){
      return 9;
    }
      
    public int getType(){
      return 42;
    }
}
