/*
 * Error type for SQL I/O setup failures. Its two constructors differ only in whether the context
 * is a JavartPart or a RunUnit, and each passes key, parameters and cause up unchanged.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;
import com.ibm.javart.v6.RunUnit;

public class SqlIOSetupErrorException extends JavartException {

    public SqlIOSetupErrorException(JavartPart part, String messageKey, Object[] parms, Object rootException) {
		super(part, messageKey, parms, rootException);
	}

	public SqlIOSetupErrorException(RunUnit ru, String messageKey, Object[] parms, Object rootException) {
		super(ru, messageKey, parms, rootException);
	}
}
