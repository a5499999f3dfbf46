package com.ibm.javart.sql;

import com.ibm.javart.resources.Program;

/**
 * A callback interface to get a database logon at the moment of connecting.
 */
public interface DatabaseLogonProvider {

    /**
     * Obtains a logon for a data source. It is called when connecting to the
     * default database and the properties <code>vgj.jdbc.default.database.user.id</code>
     * and <code>vgj.jdbc.default.database.user.password</code> do not both supply a value.
     *
     * @param program the program that is connecting
     * @param dataSource the data source to be connected
     * @param userId the user id from the properties, or null
     * @return an array holding the user id at index 0 and the password at index 1
     */
	String[] getLogon(Program program, String dataSource, String userId);

}
