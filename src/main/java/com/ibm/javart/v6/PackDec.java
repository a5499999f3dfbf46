/*
 * Packed decimal item that hands all layout arguments to PackDecItem, then sets positiveSign to
 * 0x0C; it reports CSO type 8 and type code 41.
 */
package com.ibm.javart.v6;

public class PackDec
    extends PackDecItem
{

    public PackDec(
        String iName,
        App iApp,
        Container iParent,
        int iLevel,
        int iOccurs,
        int iOccursOffset,
        int iPhysicalOffset,
        int iLogicalOffset,
        int iLength,
        int iDecimals) {
        super(
            iName,
            iApp,
            iParent,
            iLevel,
            iOccurs,
            iOccursOffset,
            iPhysicalOffset,
            iLogicalOffset,
            iLength,
            iDecimals);
            
        // Set after super returns, so it overrides any superclass default; PacfDec sets 0x0F here
        // instead.
        positiveSign = (byte) 0x0C;
    }

    public byte getCSOType(){
        return 8;
    }

    public int getType(){
        return 41;
    }

	
}
