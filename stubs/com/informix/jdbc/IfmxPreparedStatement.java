/*
 * Stand-in for the prepared statement interface of the Informix JDBC driver
 * (com.informix.jdbc.IfmxPreparedStatement), a product of the maker that no registry may serve.
 * Only a statement of that driver can be cast to it.
 */
package com.informix.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface IfmxPreparedStatement extends PreparedStatement {

	public void setBindColIfxType(int parameterIndex, int ifxType) throws SQLException;

	public void setString(int parameterIndex, String value, int ifxType) throws SQLException;

	public IfmxResultSet executeQuery() throws SQLException;
}
