package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

/**
 * General exception for session problems.
 */
public class EGLSessionException extends JavartException {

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
	public EGLSessionException(JavartPart originator, String key, Object[] args) {
		// No underlying cause is passed, so the exception carries only the key and arguments.
		super(originator, key, args, null);
	}		
}
