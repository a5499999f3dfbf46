package com.ibm.vgj.wgs;

/**
 * A packed numeric item with an F sign for positive values (PACF) which has no decimals.
 */
public class VGJPacfInt extends VGJPackIntItem {

public VGJPacfInt(String name, VGJApp application, VGJItemContainer parent, int level, int occurs, int occursOffset, int physicalOffset, int logicalOffset, int length) {
	super(name, application, parent, level, occurs, occursOffset, physicalOffset,
		logicalOffset, length);
	// Replaces any positive sign stored during superclass construction.
	positiveSign = PACF_POSITIVE_SIGN;
}

	/**
	 * Fixed per-class type codes.
	 */
	public byte getCSOType() {
		return 9;
	}

	public int getType() {
		// Differs from VGJPacfDec's 43, while both share CSO type 9.
		return 42;
	}

}
