/*
 * Commit and rollback here run no work on any DbConnection, unlike the DatabaseManager versions,
 * which commit or roll back each connection and then drop closed ones; they only write entry and
 * exit lines to the trace.
 */
package com.ibm.javart.sql;

import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

import java.util.Properties;

import javax.naming.InitialContext;

/**
 * Extends DatabaseManagerJ2EE with behaviors appropriate to an EJB deployment
 * 
 * @see javax.naming.InitialContext
 *
 */
public class DatabaseManagerEJB extends DatabaseManagerJ2EE
{
    
    public DatabaseManagerEJB(Properties props, InitialContext jndiContext)
    {
        super(props, jndiContext);
    }

    /**
     * @see com.ibm.javart.sql.DatabaseManagerJ2EE#commit(com.ibm.javart.resources.RunUnit)
     */
    public void commit(RunUnit ru)
    {
        // Do nothing unless tracing
        Trace trace = ru.getTrace();
        boolean tracing = trace.traceIsOn(128);
        if (tracing)
        {
            // Entry and exit lines are written back to back because no work runs between them, so
            // no error line can occur.
            trace.put(" >>> DatabaseManagerEJB.commit()");
            trace.put(" <-- DatabaseManagerEJB.commit()");
        }
    }
    
    /**
     * @see com.ibm.javart.sql.DatabaseManagerJ2EE#rollback(com.ibm.javart.resources.RunUnit)
     */
    public void rollback(RunUnit ru)
    {
        // Do nothing unless tracing
        Trace trace = ru.getTrace();
        boolean tracing = trace.traceIsOn(128);
        if (tracing)
        {
            // Closed connections are not removed here either, since removeClosedConnections is
            // never called.
            trace.put(" >>> DatabaseManagerEJB.rollback()");
            trace.put(" <-- DatabaseManagerEJB.rollback()");
        }
    }
}
