package com.ibm.vgj.wgs;

/**
 * A packed numeric item with an F sign for positive values (PACF) which has decimals.
 */
public class VGJPacfDec extends VGJPackDecItem {

public VGJPacfDec(String name, VGJApp application, VGJItemContainer parent, int level, int offsetInParent, int length, int occurs, int groupOffset, int dataOffset, int decimals) {
	super(name, application, parent, level, offsetInParent, length, occurs,
		groupOffset, dataOffset, decimals);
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
