// Stand-in for the data source configuration of the maker's lightweight infrastructure
// (com.ibm.lwi.database.datasources.proxy).
package com.ibm.lwi.database.datasources.proxy;

public interface IDatabaseConfig {
	void setUser(String user);

	void setPassword(String password);
}
