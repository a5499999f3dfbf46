package com.ibm.vgj.cso;

/**
 * Options of a call that the calling program can set at run time and that
 * override those of the linkage: the conversion table, the location, and
 * the user ID and password.
 */
public interface CSOAlternateCallOptions {

	/**
	 * Returns the name of the conversion table to use, or null.
	 */
	String getAlternateConversionTable();

	/**
	 * Returns the location to call, or null.
	 */
	String getAlternateLocation();

	/**
	 * Returns the password to call with, or null.
	 */
	String getAlternatePassword();

	/**
	 * Returns the user ID to call with, or null.
	 */
	String getAlternateUserId();
}
