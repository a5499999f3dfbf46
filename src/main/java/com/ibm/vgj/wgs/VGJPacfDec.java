package com.ibm.vgj.wgs;

/**
 * A packed numeric item with an F sign for positive values (PACF) which has decimals.
 */
public class VGJPacfDec extends VGJPackDecItem {

public VGJPacfDec(String name, VGJApp application, VGJItemContainer parent, int level, int occurs, int occursOffset, int physicalOffset, int logicalOffset, int length, int decimals) {
	super(name, application, parent, level, occurs, occursOffset, physicalOffset,
		logicalOffset, length, decimals);
	// Assigned after super returns, so the PACF sign replaces any positive sign the superclass
	// constructor stored.
	positiveSign = PACF_POSITIVE_SIGN;
}

	/**
	 * Fixed per-class type codes.
	 */
	public byte getCSOType() {
		return 9;
	}

	public int getType() {
		return 43;
	}

}
