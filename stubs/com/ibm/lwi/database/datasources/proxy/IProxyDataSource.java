// Stand-in for the proxy data source of the maker's lightweight infrastructure
// (com.ibm.lwi.database.datasources.proxy): an interface found by a JNDI lookup.
package com.ibm.lwi.database.datasources.proxy;

import java.sql.Connection;
import java.sql.SQLException;

public interface IProxyDataSource {
	Connection getConnection(String dataSourceName) throws SQLException;

	IDatabaseConfig getDatabaseConfig(String dataSourceName) throws SQLException;
}
