package com.ibm.vgj.wgs;

/**
 * A packed numeric item with an F sign for positive values (PACF) which has no decimals.
 */
public class VGJPacfInt extends VGJPackIntItem {

public VGJPacfInt(String name, VGJApp application, VGJItemContainer parent, int level, int offsetInParent, int length, int occurs, int groupOffset, int dataOffset) {
	super(name, application, parent, level, offsetInParent, length, occurs,
		groupOffset, dataOffset);
	positiveSign = PACF_POSITIVE_SIGN;
}

	/**
	 * Fixed per-class type codes.
	 */
	public byte getCSOType() {
		return 9;
	}

	public int getType() {
		return 42;
	}

}
