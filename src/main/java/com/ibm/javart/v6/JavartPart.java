package com.ibm.javart.v6;

/**
 * A part of a program: the program itself, a record, a table or an item.
 * Every part knows the application it belongs to and its own name.
 */
public interface JavartPart {

	/**
	 * Returns the application (program or library) that holds this part.
	 */
	public App getApp();

	/**
	 * Returns the name of this part as seen by the program source.
	 */
	public String getName();
}
