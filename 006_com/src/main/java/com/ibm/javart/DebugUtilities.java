package com.ibm.javart;

import com.ibm.javart.debug.EGLSocketUtil;
import com.ibm.javart.debug.WASAttach;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <p> This class contains debug related constants and "globals". </p>
 */
public class  DebugUtilities {
	
	public static final long SERIAL_VERSION = 70L;
	
	/** full trace passed through at local handler's exit point */
	public static final boolean FULLTRACE            = false;
	/** specific exception type thrown by debugger */
	public static final String  DEBUGGER_ID          = "EGLDEBUG";
	/** call back method when starting EGL render operation */
	public static final String  ONCONSTRUCTION       = "_ezeOnConstruction";
	/** call back method before running EGL render operation */
	public static final String  ONPRERENDER          = "_ezeOnPreRender";
	/** call back method after running EGL render operation*/
	public static final String  ONPOSTRENDER         = "_ezeOnPostRender";
	/** property that turns debug mode off when set to "false" */
	public static final String  DEBUGOVERRIDE        = "egl.jsfhandler.debug";
	/** property that selects old bean resolution when set to "true" */
	public static final String  OLDRESOLUTIONOVERRIDE= "egl.jsfhandler.debug.oldresolution";

	/**
	 * Read from the system property once per JVM; later changes to the property are ignored.
	 */
	private static Boolean useOldResolution = null;
	
	private DebugUtilities() {
	}
	
	/**
	 * check property if using old bean resolution is wanted: 
	 *        com.ibm.javart.DebugUtilities.OLDRESOLUTIONOVERRIDE
	 * @return boolean - true means using old resolution
	 */
	public static boolean useOldResolution() {
		if (useOldResolution == null) {
			if ("true".equals(System.getProperty(DebugUtilities.OLDRESOLUTIONOVERRIDE))) {
				useOldResolution = Boolean.TRUE;	
			} else {
				useOldResolution = Boolean.FALSE;	
			}
		}
		return useOldResolution;
	}
	
	/**
	 * entry routine to check if this is in WAS debug mode; 
	 * or not in debug mode. 
     * <p>
	 * To turn off any debug, set the OVERRIDE jvm property
	 * to "false".
	 *
	 * @return boolean - true if in debug mode and it is a WAS jvm
	 */
	public static boolean isWASDebug() {
		// An override of "false" wins over the WAS mode property.
		if ("false".equals(System.getProperty(DebugUtilities.DEBUGOVERRIDE)))
			return false;
		// Any value of was.debug.mode, even "false", counts as debug mode.
		if (System.getProperty("was.debug.mode") != null)
			return true;
		else
			return false;
	}
	/**
	 * entry routine to check if this is in Tomcat debug mode; 
	 * or not in debug mode. 
     * <p>
	 * To turn off any debug, set the OVERRIDE jvm property
	 * to "false".
	 *
	 * @return boolean - true if in debug mode and it is a Tomcat jvm
	 */
	public static boolean isTomcatDebug() {
		if ("false".equals(System.getProperty(DebugUtilities.DEBUGOVERRIDE)))
			return false;
			
		// Only the exact string "true" in either property enables Tomcat debug.
		if ("true".equals(System.getProperty("tomcat.egl.debug.mode")) || "true".equals(System.getProperty("tomcat60.egl.debug.mode")))
			return true;
		else
			return false;
	}
	
	
	
	/**
	 * @param t  a throwable object
	 * @return the string form of the throwable object
	 */
	public static String getExceptionTrace(Throwable t) {
		final StringBuffer sb = new StringBuffer();
		
		// Only toString() is used; no stack trace is included.
		sb.append(t.toString());
		
		final String str = sb.toString();
		return str;  
	}
	
	
	/**
	 * Connects to the debug engine and accepts two connections back from it.
	 * @return Socket[2], the connection accepted on the second server socket
	 *         followed by the one accepted on the first
	 */
	 public static Socket[] getSocketsToEngine() throws IOException {
		
		// Both server sockets must be open before connecting, because their ports are sent to the
		// engine over the connection.
		final ServerSocket s1 = EGLSocketUtil.serve();
		final ServerSocket s2 = EGLSocketUtil.serve();
		
		// accept waits up to 30 s, then throws SocketTimeoutException.
		s1.setSoTimeout(30000);
        s2.setSoTimeout(30000);
        
		final Socket socket = connectToEngine();
        
		final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(s1.getLocalPort());
		out.writeInt(s2.getLocalPort());
		out.flush();
        
        final Socket asocket = s1.accept();
        s1.close();
        
        final Socket isocket = s2.accept();
        s2.close();
        // Closing isocket lingers up to 3 s so unsent data can go out.
        isocket.setSoLinger(true, 3);
        
		socket.close();
		
		// The order is reversed from accept order: s2's connection comes first.
		return new Socket[] {isocket, asocket};
	}
	
	
	private static Socket connectToEngine() throws IOException {
		if (WASAttach.registrarClassName == null || WASAttach.registrarMethodName == null) {
		
			// Connect to debugger at the well-known port on the local host
			Integer portInteger = Integer.getInteger("com.ibm.debug.egl.port");
			// Uses the integer system property com.ibm.debug.egl.port when set, otherwise 8345.
			int debuggerPort = portInteger == null ? 8345 : portInteger.intValue();
			
			return EGLSocketUtil.connect(InetAddress.getLocalHost(), debuggerPort, 10);
		}
		
		else { // WAS attach
			return WASAttach.attach();
		}
	}
	
	
	
	/** re-throw a javart exception as it is
	 *  bundle any other exception to javart exception
	 *  before throwing it out
	 * 
	 *  @param anything a throwable object
	 */
	static void handleDebugProblem(Throwable anything) throws JavartException {
		if (anything instanceof JavartException) {
			throw (JavartException) anything;
		}
		else {
			throw new JavartException(DEBUGGER_ID
									  , DebugUtilities.getExceptionTrace(anything));
		}
	}
	
	/**
     * Prefixes bean references in value expressions with EZEEGLBeanFinder,
     * working from the last "#{" to the first.
     * 
     * @param uiExpr value expression from the ui, e.g) #{welcome.zipItem}
     * @return the expression with bean references prefixed; expressions that
     *         already contain EZEEGLBeanFinder are left unchanged
	 */
	public static String modifyValueBinding(String uiExpr) {
		// Walks from the last "#{" backward, so an edit never shifts the index of an earlier "#{".
		// For example, "#{welcome.zipItem}" becomes "#{EZEEGLBeanFinder.welcome.zipItem}".
		int openBracket = uiExpr.lastIndexOf("#{",uiExpr.length());
		while (openBracket >= 0) {
			int closeBracket = uiExpr.indexOf("}",openBracket);
			// A "#{" with no "}" after it is left as is.
			if (closeBracket > openBracket) {
				String expression = uiExpr.substring(openBracket+2,closeBracket);
				if (expression.indexOf("EZEEGLBeanFinder") == -1) {
                    if ( expression.startsWith( "selectitems." ) ) {
                        // substring(12) drops "selectitems."; "#{selectitems.a.b}" becomes
                        // "#{selectitems.EZEEGLBeanFinder.a.b}".
                        uiExpr = uiExpr.substring(0,openBracket) + "#{selectitems.EZEEGLBeanFinder." + expression.substring(12) + uiExpr.substring(closeBracket);
                    }else {
    					// Only dotted names whose first part has at least two characters match, so
    					// "ab.c" is prefixed and "a.b" is not.
    					String replacement = expression.replaceAll("([a-zA-Z_]\\w+(\\.[a-zA-Z_]\\w*)+)","EZEEGLBeanFinder\\.$1");
    					uiExpr = uiExpr.substring(0,openBracket+2) + replacement + uiExpr.substring(closeBracket);
                    }
                }
			}
			// When openBracket is 0, searching from -1 yields -1 and ends the loop.
			openBracket = uiExpr.lastIndexOf("#{",openBracket-1);
		}
		return uiExpr;
	}	
}
