package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Servlet-container flavour of the REST delegate: session setup publishes the current request to
 * the service runtime, and ending a stateful session invalidates the container's HTTP session.
 */
public class RestServiceJ2eeDelegate extends RestServiceDelegate
{
    private HttpServletRequest request;
    private boolean isStateful;
    private static Map session2ServiceReferences = new HashMap();
    
    static
    {
    	// At JVM shutdown, every run unit still held by a local proxy in any session map is ended,
    	// so none are left open when the process exits.
    	Runtime.getRuntime().addShutdownHook(new Thread()
  		{
  			public void run()
  			{
  				if (session2ServiceReferences != null)
  				{
  					Collection maps = session2ServiceReferences.values();
		 			if (maps != null)
		 			{
		 				Iterator iter = maps.iterator();
		 				while (iter.hasNext())
		 				{
		 					Map map = (Map) iter.next();
		 					cleanupClassName2ServiceReference(map);
		 				}
		 			}
  				}
  			}
  		});
    }
    
    /**
     * Ends the local run units recorded for one session id and drops its map; an unknown id finds
     * no map and does nothing.
     */
    public static void cleanupClassName2ServiceReference(String sessionId)
    {
    	Object key = sessionId;
    	Map map;
    	synchronized (session2ServiceReferences)
    	{
    		map = (Map) session2ServiceReferences.remove(key);
    	}
    	cleanupClassName2ServiceReference(map);
    }
    
    private static void cleanupClassName2ServiceReference(Map map)
    {
    	if (map != null)
		{
			Collection col = map.values();
			Iterator iter = col.iterator();
			while(iter.hasNext())
			{
				Object svcRef = iter.next();
				// Only LocalProxy entries own a run unit here; any other value in the map is
				// skipped.
				if (svcRef instanceof LocalProxy)
				{
					try
					{
						((Program)((LocalProxy)svcRef).getServiceReference())._runUnit().endRunUnit((Program)((LocalProxy)svcRef).getServiceReference());
					}
					catch (JavartException e)
					{
						//ignored - failing to end the local run unit has no real effect
					}
				}
			}
		}
    }

    RestServiceJ2eeDelegate(Program program, HttpServletRequest request, boolean isStateful)
    {
        super(program);
        this.request = request;
        this.isStateful = isStateful;
    }
    
    protected void setSession(RunUnit ru)
    {
    	//make the servlet request available to the service runtime
        ServiceUtilities.storeContext(request);
    	
	}
    
    protected void endSession(RunUnit ru)
    {
    	if (ru != null)
    	{
    		// getSession() creates a session when none exists, so invalidate always has a session
    		// to act on.
    		HttpSession containerSession = request.getSession();
    		containerSession.invalidate();
    	}
	}
    
    /**
     * A stateful service is kept for the HTTP session of the request, so the calls of one session
     * run on the same service; CallerHttpSessionListener ends them when the session ends.
     */
    protected ServiceReference serviceReference(String className)
    {
        if (!isStateful)
        {
            return super.serviceReference(className);
        }
        String sessionId = request.getSession().getId();
        synchronized (session2ServiceReferences)
        {
            Map map = (Map) session2ServiceReferences.get(sessionId);
            if (map == null)
            {
                map = new HashMap();
                session2ServiceReferences.put(sessionId, map);
            }
            ServiceReference reference = (ServiceReference) map.get(className);
            if (reference == null)
            {
                reference = super.serviceReference(className);
                map.put(className, reference);
            }
            return reference;
        }
    }
    
    protected void removeSession(RunUnit ru)
    {
    	ServiceUtilities.removeContext();
	}

    protected boolean isJ2EE()
    {
        return true;
    }

    protected boolean isStateful()
    {
        return isStateful;
    }
}
