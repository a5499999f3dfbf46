package com.ibm.javart.calls;

import com.ibm.as400.access.AS400ConnectionPool;

/**
* A class for providing access to the shared AS400ConnectionPool instance
* used by Java400Caller calls.
*/
public class Java400ConnectionPool
{
    private static AS400ConnectionPool connectionPool;
    
    static void addShutdownHook()
    {
        // At JVM exit the connections are cleared before the pool they may belong to is closed.
        java.lang.Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                Java400Connections.clearConnections();
                if (connectionPool != null)
                    connectionPool.close();
            }
        });
    }
    
    public static AS400ConnectionPool getAS400ConnectionPool()
    {
       // Lazy creation is not synchronized, so threads racing here may each create a pool and add
       // a hook.
       if (connectionPool == null)
       {
             connectionPool = new AS400ConnectionPool();

             // try to close all the pool if the program ends
             addShutdownHook();
       }
       return connectionPool;
    }
}
