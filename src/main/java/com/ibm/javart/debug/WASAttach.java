/*
 * Connects the debugger by calling, through reflection, a registration method named by two system
 * properties, passing it a fixed XML attach string. The call returns either a Socket or an object
 * to wait on. attach() polls the static socket every 100 ms until it is set or until attachError
 * is set. When the call returns an object that is not a Socket, a waiter thread blocks on that
 * object's monitor and then runs doAttach again. The socket, the error and the cached Method are
 * shared as static state between the caller and the waiter threads.
 */
package com.ibm.javart.debug;

import com.ibm.javart.DebugSupport;

import java.lang.reflect.Method;
import java.net.Socket;

public class WASAttach
{
    // Registration hook supplied by the debug service
    public static final String registrarClassName = System.getProperty( "com.ibm.debug.service.register.class" );
    public static final String registrarMethodName = System.getProperty( "com.ibm.debug.service.register.method" );
    
    /**
     * Cached after the first successful lookup, so later attempts, including those from waiter
     * threads, skip loading the class.
     */
    private static Method registerMethod = null;
    
    private static Socket socket = null;
    
    private static volatile Exception attachError = null;
    
    /**
     * Only used to number the waiter threads' names.
     */
    private static int nextThreadNum = 0;
    
    private static final String ATTACH_STRING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                                "<extensionElement extensionId=\"com.ibm.debug.wsa.javaDebugElements\" " +
                                                                  "elementId=\"com.ibm.debug.eglj.interpretive.javaDebugElement\"/>";
    
    /**
     * Blocks, checking every 100 ms, until doAttach or a waiter thread stores the socket. If the
     * registrar cannot be loaded or invoked, the failure is thrown.
     */
    public static Socket attach()
    {
    	// Whatever the property held before, it is "true" from here on.
    	if ( !"true".equals( System.getProperty( "EGL_TERADATA", "false" ) ) )
    		System.setProperty( "EGL_TERADATA", "true" );
    	
    	// Clearing the error first stops a failure left over from an earlier attempt from aborting
    	// this one; the socket is not cleared.
    	attachError = null;
    	doAttach();
    	while ( socket == null )
    	{
    		// attachError is volatile, so a failure stored by a waiter thread is seen here as
    		// well.
    		if ( attachError != null )
    			throw new RuntimeException( attachError );
			try
			{
				Thread.sleep( 100 );
			}
			catch ( InterruptedException e )
			{
				// ignore
			}
    	}
    	return socket;
    }
    
    private static void doAttach()
    {
        if ( registerMethod == null )
        {
            // The registrar method must be public, static and take one String, since it is invoked
            // with a null receiver.
            Class[] params = new Class[1];
            params[0] = String.class;
            
            
            try
            {
                Class clazz = DebugSupport.classLoader.loadClass( registrarClassName );
                registerMethod = clazz.getMethod(registrarMethodName, params);
            }
            catch ( Exception e )
            {
                attachError = e;
                return;
            }
        }
        
        // Wait for the debugger to attach
        Object waitOnMe;
        try
        {
            waitOnMe = registerMethod.invoke(null, ATTACH_STRING);
        }
        catch ( Exception e )
        {
            attachError = e;
            return;
        }
        
        // Holding the monitor while the waiter thread starts means that thread can begin waiting
        // only after this block releases it.
        synchronized ( waitOnMe )
        {
            if ( waitOnMe instanceof Socket )
            {
                // Store the socket; attach() is waiting for it
                socket = (Socket)waitOnMe;
            }
            else
            {
                System.out.println("EGL Debugger attaching to WAS.");
                System.out.println("Received an Object: waiting for notification.");
                
                // Set up a parallel thread that waits for a notification
                // and then tries the whole operation over again.
                (new Thread("WAS Attach Waiter " + (nextThreadNum++))
                {
                        public void run()
                        {
                            synchronized (waitOnMe)
                            {
                                try
                                {
                                    // An interrupt also ends the wait and leads to a retry.
                                    waitOnMe.wait();
                                }
                                catch (InterruptedException e)
                                {
                                    // ignore
                                }
                                // The retry runs on the waiter thread while it holds the monitor;
                                // it may store a socket, store an error or start yet another
                                // waiter.
                                doAttach();
                            }
                        }
                }).start();
            }
        }
    }
}
