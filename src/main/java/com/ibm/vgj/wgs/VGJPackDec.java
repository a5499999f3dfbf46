/*
 * Gives the shared packed-decimal item the PACK positive sign and its own type codes. These two
 * values are all that separate it from VGJPacfDec.
 */
package com.ibm.vgj.wgs;

/**
 * A packed numeric item (PACK) which has decimals.
 */
public class VGJPackDec extends VGJPackDecItem {

public VGJPackDec(String name, VGJApp application, VGJItemContainer parent, int level, int occurs, int occursOffset, int physicalOffset, int logicalOffset, int length, int decimals) {
	super(name, application, parent, level, occurs, occursOffset, physicalOffset,
		logicalOffset, length, decimals);
	positiveSign = PACK_POSITIVE_SIGN;
}

	public byte getCSOType() {
		return 8;
	}

	public int getType() {
		return 41;
	}

}
