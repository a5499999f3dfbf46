/*
 * Builds the dictionary that describes a SQL I/O failure, filled with the error code, the given
 * message as its description, and the application's current SQL status fields. When the run unit's
 * trace is on, it also writes the message, SQL code and SQL state to the trace.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.JavartDictionary;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.server.ServerApp;

public class SQLIOException extends JavartDictionary {
	
	SQLIOException(ServerApp app, String className) {
		super (app, "eglSQLIOException", 2, false, null);
        
		try
        {
			insert("code", 			"com.ibm.egl.SQLException");
			insert("description", 	className);
			insert("sqlCa", 		app.EZESQLCA);	
			insert("sqlCode",		app.EZESQCOD);		
			insert("sqlErrd", 		app.ezeSqlerrd);	
			insert("sqlErrmc", 		app.EZESQRRM);	
			insert("sqlWarn", 		app.ezeSqlwarn);	
			insert("sqlState", 		app.ezeSqlstate); 
            
			// Trace output is written only when tracing is enabled for the run unit.
			Trace currentTrace = app.getRunUnit().getTrace();
			if(currentTrace.traceIsOn())
            {
				currentTrace.put("    ---> eglSQLIOException Created:");
				currentTrace.put("         message: " + className);
				currentTrace.put("         sqlcode: " + app.EZESQCOD.toString(0));
				currentTrace.put("         sqlstate: " + app.ezeSqlstate.toString(0));
			}
		}
        catch(Exception e)
        {
			// just in case
		}
	}
}
