/*
 * Numeric item built on NumDecItem that reports CSO type 6 and type code 31. Its constructor sets
 * positiveSign to '0' on ASCII platforms and to the EBCDIC positive sign otherwise.
 */
package com.ibm.javart.v6;

public class NumDec extends NumDecItem {
	public NumDec(String iName, App iApp, Container iParent, int iLevel,
			int iOccurs, int iOccursOffset, int iPhysicalOffset,
			int iLogicalOffset, int iLength, int iDecimals) {
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset,
				iPhysicalOffset, iLogicalOffset, iLength, iDecimals);
		if (IS_ASCII) {
			positiveSign = '0'; // no sign
		} else {
			positiveSign = (byte) NUM_EBCDIC_POSITIVE_SIGN; // no sign
		}
	}

	public byte getCSOType() {
		return 6;
	}

	public int getType() {
		return 31;
	}

}
