package com.ibm.vgj.wgs;

/**
 * A part of a 4GL program: the program itself, a record or an item.
 * Every part knows the application it belongs to and its own name.
 */
public interface VGJ4GLPart {

	/**
	 * Returns the application (program or library) that holds this part.
	 */
	VGJApp getApp();

	/**
	 * Returns the name of this part as seen by the 4GL source.
	 */
	String getName();
}
