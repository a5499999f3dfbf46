package com.ibm.javart.v6.cso;

/**
 * Options that a calling program supplies at the time of a call and that override the linkage
 * options of the called program: the conversion table (EZECONVT), the location (EZELOC), the
 * remote user and password, and data for a direct call in the same run unit.
 * A null value leaves the linkage option in force.
 */
public interface CSOAlternateCallOptions {

	public String getAlternateConversionTable();

	public String getAlternateLocation();

	/**
	 * User ID and password are overridden separately, so either may be null while the other
	 * replaces its linkage value.
	 */
	public String getAlternatePassword();

	public String getAlternateUserId();

	/**
	 * Returns the data needed by a direct call, or null when the call is not direct.
	 */
	public Object getDirectData();
}
