/*
 * Declares a SqlPackDec subtype that adds no behavior of its own, only a constructor.
 */
package com.ibm.javart.v6;

public class SqlMoney extends SqlPackDec {
	
	public SqlMoney( final String iName, final App iApp, final Container iParent, final int iLevel,
				 	final int iOccurs, final int iOccursOffset, final int iPhysicalOffset,
				 	final int iLogicalOffset, final int iLength, final int iDecimals) {
		// All ten arguments pass unchanged, in the same order, to the superclass constructor.
		super(iName, iApp, iParent, iLevel, iOccurs,
						iOccursOffset, iPhysicalOffset, iLogicalOffset, 
						iLength, iDecimals);
				
	}
}
