/*
 * Defines a decimal numc item: construction passes every argument to NumDecItem, then picks the
 * ASCII or EBCDIC numc positive sign from IS_ASCII; it reports CSO type 7 and item type 33.
 */
package com.ibm.javart.v6;

public class NumcDec extends NumDecItem {

	public NumcDec(
		String iName,
		App iApp,
		Container iParent,
		int iLevel,
		int iOccurs,
		int iOccursOffset,
		int iPhysicalOffset,
		int iLogicalOffset,
		int iLength,
		int iDecimals)
	{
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
		if (IS_ASCII) {
			positiveSign = NUM_NUMC_ASCII_POSITIVE_SIGN;
		} else {
			positiveSign = (byte)NUMC_EBCDIC_POSITIVE_SIGN;
		}
	}

	public byte getCSOType() {
		return 7;
	}
	
	public int getType() {
		return 33;
	}

}
