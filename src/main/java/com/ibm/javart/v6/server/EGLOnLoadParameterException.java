/*
 * Exception type that carries the part that raised it, a message key and its arguments, always
 * passing null as the fourth superclass argument.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

public class EGLOnLoadParameterException extends JavartException {

	public static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2003";
	public static final String VERSION = "5.0.x";
	
	public EGLOnLoadParameterException(JavartPart originator, String key, Object[] args) {
		super(originator, key, args, null);
	}
}
