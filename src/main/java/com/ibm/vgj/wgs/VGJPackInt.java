/*
 * A concrete packed item with no decimals, relying on VGJPackIntItem for storage, encoding and
 * range checks.
 */
package com.ibm.vgj.wgs;

/**
 * A packed numeric item (PACK) which has no decimals.
 */
public class VGJPackInt extends VGJPackIntItem {
	public static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 1999"; 
	
	public static final String VERSION =
	"4.0"; 
	
public VGJPackInt(String name, VGJApp application, VGJItemContainer parent, int level, int occurs, int occursOffset, int physicalOffset, int logicalOffset, int length) {
	super(name, application, parent, level, occurs, occursOffset, physicalOffset,
		logicalOffset, length);
	// Set after the superclass constructor, so encoding and sign checks use PACK_POSITIVE_SIGN for
	// positive values.
	positiveSign = PACK_POSITIVE_SIGN;
}

	public byte getCSOType() {
		return 8;
	}

	public int getType() {
		return 40;
	}

}
