/*
 * Stand-in for com.ibm.os390.security.PlatformReturned of the maker's host security API, a
 * product no registry may serve: the error numbers of a failed request.
 */
package com.ibm.os390.security;

public class PlatformReturned {

	public int errno;
	public int errno2;
}
