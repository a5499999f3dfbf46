/*
 * Error type for database I/O failures; it passes part, message key, message parameters and root
 * cause unchanged to JavartException.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

public class SqlDatabaseIOErrorException extends JavartException {

    public SqlDatabaseIOErrorException(JavartPart part, String messageKey, Object[] parms, Object rootException) {
		super(part, messageKey, parms, rootException);
	}

}
