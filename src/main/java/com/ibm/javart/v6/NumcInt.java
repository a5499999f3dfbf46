/*
 * Defines the integer numc item: after NumIntItem's setup it sets positiveSign from IS_ASCII, and
 * it reports CSO type 7 and type 32, which getAttributes shows as numc(length).
 */
package com.ibm.javart.v6;

public class NumcInt extends NumIntItem {

	public NumcInt(
		String iName,
		App iApp,
		Container iParent,
		int iLevel,
		int iOccurs,
		int iOccursOffset,
		int iPhysicalOffset,
		int iLogicalOffset,
		int iLength) {
		super(
			iName,
			iApp,
			iParent,
			iLevel,
			iOccurs,
			iOccursOffset,
			iPhysicalOffset,
			iLogicalOffset,
			iLength);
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
		return 32;
	}

}
