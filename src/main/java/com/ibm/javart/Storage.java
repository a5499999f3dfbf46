package com.ibm.javart;

/**
 * A named piece of program data: a value, a container, an array, a
 * reference or a dictionary.
 */
public interface Storage extends Cloneable
{
	/**
	 * @return the name of the variable.
	 */
	String name();

	/**
	 * @return the type signature, for example "S;" for a string.
	 */
	String signature();

	/**
	 * @return a copy of this storage.
	 */
	Object clone() throws CloneNotSupportedException;
}
