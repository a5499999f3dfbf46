package com.ibm.javart.debug;

import com.ibm.javart.resources.Program;

/**
 * Supplies the user id and password for a database when the properties do
 * not (for example by asking the user of a debug session), and keeps the
 * ones the user asked to save.
 */
public interface LogonProvider
{
	/**
	 * Asks for a logon.
	 *
	 * @param program        the program that connects
	 * @param dataSource     the data source to connect to
	 * @param userId         the user id known so far, or null
	 * @param invalidLogon   true if the last logon was rejected
	 * @return the user id, the password, and "true" or "false" for whether
	 *         to save them
	 */
	String[] getDatabaseLogon( Program program, String dataSource, String userId, boolean invalidLogon );

	/**
	 * Returns the saved user id and password for a data source, or null.
	 */
	String[] getSavedDatabaseLogonInfo( Program program, String dataSource );

	/**
	 * Saves a user id and password that connected to a data source.
	 */
	void saveDatabaseLogon( Program program, String dataSource, String userId, String password );
}
