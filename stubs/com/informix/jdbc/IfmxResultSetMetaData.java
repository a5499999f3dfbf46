/*
 * Stand-in for the result set metadata interface of the Informix JDBC driver
 * (com.informix.jdbc.IfmxResultSetMetaData), a product of the maker that no registry may serve.
 */
package com.informix.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface IfmxResultSetMetaData extends ResultSetMetaData {

	public int getIfxColumnType(int column) throws SQLException;

	public int getColumnExtendedId(int column) throws SQLException;
}
