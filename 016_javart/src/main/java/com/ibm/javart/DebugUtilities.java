package com.ibm.javart;

import com.ibm.javart.debug.WASAttach;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Common utilities for both debug and non-debug use.
 */
public class DebugUtilities 
{

    public static final long SERIAL_VERSION = 70L;
	public static final boolean FULLTRACE = false;
    
    public static final String DEBUGGER_ID = "EGLDEBUG"; //$NON-NLS-1$
	public static final String ONCONSTRUCTION = "_ezeOnConstruction"; //$NON-NLS-1$
	public static final String ONPRERENDER = "_ezeOnPreRender"; //$NON-NLS-1$
	public static final String ONPOSTRENDER = "_ezeOnPostRender"; //$NON-NLS-1$
	public static final String DEBUGOVERRIDE = "egl.jsfhandler.debug"; //$NON-NLS-1$

	private DebugUtilities() {}

	
	/**
	 * @return true if WAS debugging is active, indicated by the presence of a system property,
	 * unless debugging is overridden 
	 *  
	 */
	static public boolean isWASDebug()
	{
		// Only the exact value "false" disables debugging, and it overrides both the WAS and
		// Tomcat checks.
		if ("false".equals(System.getProperty(DEBUGOVERRIDE))){
			return false;
		}
		else if (System.getProperty("was.debug.mode") == null) { //$NON-NLS-1$
			return false;
		}
		else {
			return true;
		}
		
	}
	
	
	/**
	 * @return true if Tomcat debugging is active, indicated by a system property set to "true",
	 * unless debugging is overridden 
	 *  
	 */
	static public boolean isTomcatDebug()
	{
		if ("false".equals(System.getProperty(DEBUGOVERRIDE))){
			return false;
		}
		else if (!"true".equals(System.getProperty("tomcat.egl.debug.mode"))) { //$NON-NLS-1$
			return false;
		}
		else {
			return true;
		}
		
	}
	


	/**
	 * @param e
	 * @return a String describing the exception
	 */
	static public String getExceptionTrace(Throwable e) {
        // Only toString() is kept; no stack frames are included.
        StringBuffer traceBuf = new StringBuffer();
        traceBuf.append(e.toString());
      
        return traceBuf.toString();
	}

	/**
	 * Establish two sockets with the debugger engine.
	 * @return two debug sockets
	 */
	public static Socket[] getSocketsToEngine() throws IOException {
		final ServerSocket serverA = com.ibm.javart.debug.EGLSocketUtil.serve();
		final ServerSocket serverB = com.ibm.javart.debug.EGLSocketUtil.serve();
    	
        serverA.setSoTimeout(30000);
        serverB.setSoTimeout(30000);
    	
		final Socket sc = DebugUtilities.connectToEngine();
        final DataOutputStream dos = new DataOutputStream(sc.getOutputStream());
        dos.writeInt(serverA.getLocalPort());
        dos.writeInt(serverB.getLocalPort());
        dos.flush();  
        final Socket socketA = serverA.accept();	
	    serverA.close();
	    final Socket socketB = serverB.accept();
	    serverB.close();

	    // B lingers up to 3 seconds on close so pending data can be sent.
	    socketB.setSoLinger(true, 3);
	    sc.close();
        return new Socket[]{socketB, socketA};
	}
	
    /**
     * Establish client connection to the debugger engine.
     * @return the connected socket
     */    		    
    private static Socket connectToEngine() throws IOException {
		if ((WASAttach.registrarClassName != null) && 
                (WASAttach.registrarMethodName != null)){
            //return a socket to the out of process registrar
            return WASAttach.attach();            
        }
		// Integer.getInteger yields null when the property is absent or not a valid integer. In
		// both cases the port stays 8345.
		Integer iPort = Integer.getInteger("com.ibm.debug.egl.port"); //$NON-NLS-1$
		int port = 8345;
		if (iPort != null) {
			port = iPort.intValue();
		}
		return com.ibm.javart.debug.EGLSocketUtil.connect(InetAddress.getLocalHost(), port, 10);
    }

    /**
     * This always throws. A JavartException passes through unchanged, and anything else is wrapped
     * with DEBUGGER_ID and the exception's toString().
     */
    static void handleDebugProblem(Throwable e) throws com.ibm.javart.JavartException {
        if(e instanceof com.ibm.javart.JavartException)
        	throw (com.ibm.javart.JavartException) e;
        else throw new com.ibm.javart.JavartException(DebugUtilities.DEBUGGER_ID, DebugUtilities.getExceptionTrace(e));
    }
    
}
