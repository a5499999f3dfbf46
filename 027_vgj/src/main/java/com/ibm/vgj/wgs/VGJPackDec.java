package com.ibm.vgj.wgs;

/**
 * A packed numeric item (PACK) which has decimals.
 */
public class VGJPackDec extends VGJPackDecItem {

public VGJPackDec(String name, VGJApp application, VGJItemContainer parent, int level, int offsetInParent, int length, int occurs, int groupOffset, int dataOffset, int decimals) {
	super(name, application, parent, level, offsetInParent, length, occurs,
		groupOffset, dataOffset, decimals);
	positiveSign = PACK_POSITIVE_SIGN;
}

	/**
	 * Fixed per-class type codes.
	 */
	public byte getCSOType() {
		return 8;
	}

	public int getType() {
		return 41;
	}

}
