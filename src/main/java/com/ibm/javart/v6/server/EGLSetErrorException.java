package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

public class EGLSetErrorException extends JavartException {

	public static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2003";
	public static final String VERSION = "5.0.x";

	/**
	 * Primary constructor.
	 * 
	 * @param originator source of the exception
	 * @param key see JavartException#key
	 * @param args see JavartException#args
	 */
	public EGLSetErrorException(JavartPart originator, String key, Object[] args) {
		// No underlying cause is passed to the superclass.
		super(originator, key, args, null);
	}		
}
