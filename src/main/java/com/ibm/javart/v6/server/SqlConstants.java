/*
 * Shared codes for SQL I/O: bit flags for debug and optimize options, SQLSTATE values, isolation
 * levels, operation and connection command names, field fetch kinds and JDBC column type codes.
 */
package com.ibm.javart.v6.server;

import java.sql.Types;

public interface SqlConstants {
	// Debug Flags ...
	int EXECUTION_TIME_BUILD = 1;
	int HOST_VARIABLE_TABLE_NAME = 16;
	
	// Optimize Flags ...
	int DEFAULT_OPTIMIZATION = 256;
	int SINGLE_ROW_SELECTION = 4096;
	int CURSOR_WITH_HOLD = 65536;

	/**
	 * Five-character SQLSTATE codes, compared as strings.
	 */
	String NO_DATA_FOUND = "02000";
	String VALUE_TRUNC_WARN = "01004"; // Query has had a warning (value was truncated).
	String CONSTR_INDEX_UNIQUE = "23505"; // unique constraint violation
	short REPEATABLE_READ = 0;
	short CURSOR_STABILITY = 1;
	String ADD_OPR = "ADD";
	String INQ_OPR = "INQUIRY";
	String SQLEXEC_OPR = "SQLEXEC";
	String SETINQ_OPR = "SETINQ";
	String SETUPD_OPR = "SETUPD";
	String UPDATE_OPR = "UPDATE";
	String REPLACE_OPR = "REPLACE";
	String DELETE_OPR = "DELETE";
	String SCAN_OPR = "SCAN";
	String CLOSE_OPR = "CLOSE";
	String SET_CONNECTION = "SET";
	String DISCONNECT_ALL = "DALL";
	String DISCONNECT_CURRENT = "DCURRENT";
	String DISCONNECT = "DISC";
	String REMOTE_UOW = "R";
	String D1E = "D1E";

	// type of data field is inquired for
	int GETSTRING = 1;
	int GETSHORT = 2;
	int GETINT = 3;
	int GETLONG = 4;
	int GETBYTES = 5;
	int GETBIGDECIMAL = 6;
	
	// jdbc source database/column types
	int TYPE_CHAR = Types.CHAR;
	/**
	 * These equal the java.sql.Types codes, so they can be compared directly with JDBC column
	 * types.
	 */
	int TYPE_VARCHAR = Types.VARCHAR;
	int TYPE_LONGVARCHA = Types.LONGVARCHAR;
	int TYPE_SMALLINT = Types.SMALLINT;
	int TYPE_INTEGER = Types.INTEGER;
 	int  TYPE_BIGINT = Types.BIGINT;    
	int TYPE_DECIMAL = Types.DECIMAL;
	int TYPE_DATE = Types.DATE;
	int TYPE_TIME = Types.TIME;
	int TYPE_TIMESTAMP = Types.TIMESTAMP;
}
