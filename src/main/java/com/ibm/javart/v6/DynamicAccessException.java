package com.ibm.javart.v6;

/**
 * This class is used for dynamic access exceptions.
 */

public class DynamicAccessException extends JavartException {
	
	public DynamicAccessException(JavartPart iPart, String iMsgKey, Object[] iMsgArgs) {
		// No cause is passed; only the part, message key and inserts are kept.
		super(iPart, iMsgKey, iMsgArgs, null);
	}
}
