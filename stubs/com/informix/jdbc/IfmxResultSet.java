/*
 * Stand-in for the result set interface of the Informix JDBC driver
 * (com.informix.jdbc.IfmxResultSet), a product of the maker that no registry may serve.
 */
package com.informix.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IfmxResultSet extends ResultSet {

	/**
	 * The value of a column in the text form of the Informix unload format.
	 */
	public String getUnloadString(int columnIndex) throws SQLException;
}
