/*
 * Packed decimal item that passes every layout argument to PackDecItem, then sets positiveSign to
 * 0x0F; it reports CSO type 9 and type code 43.
 */
package com.ibm.javart.v6;

public class PacfDec extends PackDecItem {
    public PacfDec(String iName, App iApp, Container iParent, int iLevel, int iOccurs,
    int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength, int iDecimals){
    	super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength, iDecimals);
        positiveSign = (byte) 0x0F;
    }

    public byte getCSOType(){
      return 9;
    }
    
    public int getType() {
        return 43;
    }
}
