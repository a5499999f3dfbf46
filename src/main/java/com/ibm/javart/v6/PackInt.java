/*
 * Subclass of PackIntItem that passes every constructor argument to its parent unchanged, then
 * fixes positiveSign and returns constant type codes.
 */
package com.ibm.javart.v6;

public class PackInt extends PackIntItem {
	
	public PackInt(
		String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset,
		int iLength) {

		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
		// Assigned after super returns, so this value replaces any set during the parent
		// constructor.
		positiveSign = 12;
	}
	public byte getCSOType() {

		return 8;
	}

	public int getType() {
		return 40;
	}
}
