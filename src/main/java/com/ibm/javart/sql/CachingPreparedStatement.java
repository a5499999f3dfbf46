package com.ibm.javart.sql;

import java.sql.PreparedStatement;

/**
 * A statement that a CachingConnection hands out: closing it gives the
 * driver's statement back to the connection's cache.
 */
public interface CachingPreparedStatement extends PreparedStatement
{
	/**
	 * The driver's own statement, for calls of the driver's own methods.
	 */
	PreparedStatement unwrap();
}
