package com.ibm.javart;

import com.ibm.javart.debug.EGLSocketUtil;
import com.ibm.javart.debug.WASAttach;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DebugUtilities {
	
	public static final long SERIAL_VERSION = 70L;
	
	public static final boolean FULLTRACE = false;
	
	public static final String DEBUGGER_ID = "EGLDEBUG"; // internal (non-localized) message id for debug problems
	
	public static final String ONCONSTRUCTION = "_ezeOnConstruction";
	public static final String ONPRERENDER = "_ezeOnPreRender";
	public static final String ONPOSTRENDER = "_ezeOnPostRender";
	
	public static final String DEBUGOVERRIDE = "egl.jsfhandler.debug";
	public static final String OLDRESOLUTIONOVERRIDE = "egl.jsfhandler.debug.oldresolution";
	
	public static String VSE_HOST_CP;
	
	private static Boolean useOldResolution;
	
	/**
	 * Static class - suppress the default constructor
	 */
	private DebugUtilities () {}
		
	/**
	 * The property is read once and the result is cached for the life of the class.
	 */
	public static boolean useOldResolution() {
		if(useOldResolution == null){
			if("true".equals(System.getProperty(OLDRESOLUTIONOVERRIDE))){
				useOldResolution = Boolean.TRUE;
			}
			else {
				useOldResolution = Boolean.FALSE;
			}
		}
		return useOldResolution;
	}
	
	public static boolean isWASDebug() {
		// Setting DEBUGOVERRIDE to "false" turns off both modes. WAS mode needs only
		// was.debug.mode to be present, whatever its value.
		if (!"false".equals(System.getProperty(DEBUGOVERRIDE)) && System.getProperty("was.debug.mode") != null) return true;
		return false;
	}
	public static boolean isTomcatDebug() {
		if (!"false".equals(System.getProperty(DEBUGOVERRIDE)) 
				&& ("true".equals(System.getProperty("tomcat.egl.debug.mode")) || "true".equals(System.getProperty("tomcat60.egl.debug.mode")))) return true;
		return false;
	}

	/**
	 * Holds only toString() of the throwable, with no stack frames.
	 */
	public static String getExceptionTrace(Throwable value) {
		StringBuffer messageBuffer = new StringBuffer();
		messageBuffer.append(value.toString());
		return new String(messageBuffer);
	}	
			
	/**
	 * Called when initializing the server debugging session if the IPController
	 * needs a Socket pair handle for communication with the VG front-end debugger.
	 * 
	 * @return pair of bidirectional sockets
	 * @throws IOException propagates errors associated with socket construction 
	 */
	public static Socket[] getSocketsToEngine() throws IOException {
		
		ServerSocket rio = EGLSocketUtil.serve();
		ServerSocket wio = EGLSocketUtil.serve();
		
		// in case the VG client dies, we don't want to block forever on accept
		rio.setSoTimeout(30000);
		wio.setSoTimeout(30000);
			
		Socket socket = connectToEngine();
		
		// send port #s for "system.io" streams to engine so it knows how to connect back
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// The read port is sent before the write port. The engine must connect in that order,
		// because rio is accepted first and each accept blocks.
		out.writeInt(rio.getLocalPort());
		out.writeInt(wio.getLocalPort());
		out.flush();
		
		// accept connections from engine
		Socket readSocket = rio.accept();
		rio.close();
		
		Socket writeSocket = wio.accept();
		wio.close();

		// linger (wait up to 3 seconds) on close so pending data is transferred
		writeSocket.setSoLinger(true, 3);
		
		// cleanup; we are done with initialization
		socket.close();
		
		// Order is write socket first, then read socket; callers rely on these indices.
		Socket[] streamSockets = new Socket[]{ writeSocket, readSocket };
		
		return streamSockets;
	}
	
	/**
	 * Connects to the debug engine. If WASAttach has a registrar configured, it makes
	 * the connection; otherwise a socket is opened to the local host on the port given by
	 * the system property "com.ibm.debug.egl.port", or 8345 if that property is not set.
	 * 
	 * @return socket connected to the engine 
	 * @throws IOException  propagates errors associated with socket construction 
	 */
	private static Socket connectToEngine() throws IOException {
		
			
		String registrarClassName = WASAttach.registrarClassName;
		String registrarMethodName = WASAttach.registrarMethodName;
		// If the WAS registrar is set, then let WASAttach make the connection
		if (registrarClassName != null && registrarMethodName != null) {
			return WASAttach.attach();
		}
		// Otherwise, continue with the non-WAS behavior
		else {
			// Falls back to port 8345 on the local host when the property is unset or not an
			// integer.
			Integer portProperty = Integer.getInteger("com.ibm.debug.egl.port");
			int registrarPort = portProperty == null ? 8345 : portProperty.intValue();
			InetAddress host = InetAddress.getLocalHost();
			return EGLSocketUtil.connect(host, registrarPort, 10);
		}
		
	}
	
	/**
	 * Always throws. A JavartException is rethrown unchanged, and anything else is wrapped under
	 * DEBUGGER_ID.
	 */
	static void handleDebugProblem(Throwable e) throws JavartException {
		if (e instanceof JavartException) {
			throw (JavartException)e;
		}
		else {
			throw new JavartException(DEBUGGER_ID, getExceptionTrace(e));
		}
	}	
	
	public static String modifyValueBinding(String value) {
		// Expressions are rewritten from last to first, so each edit leaves the positions of
		// earlier "#{" markers unchanged. Expressions already containing EZEEGLBeanFinder are
		// skipped. Dotted names whose first segment has two or more characters gain the prefix, so
		// "#{ab.cd}" becomes "#{EZEEGLBeanFinder.ab.cd}". Single-segment names stay as they are.
		int start = value.lastIndexOf("#{", value.length());
		int end;
		while (start >= 0) {
			end = value.indexOf("}", start);
			if (end > start) {
				String valueName = value.substring(start + 2, end);
				if (valueName.indexOf("EZEEGLBeanFinder") == -1) {
					if (valueName.startsWith("selectitems.")) {
						value = new StringBuffer(value.substring(0, start)).append("#{selectitems.EZEEGLBeanFinder.").append(valueName.substring(12)).append(value.substring(end)).toString();
					}
					else {
						String modifiedVal = valueName.replaceAll("([a-zA-Z_]\\w+(\\.[a-zA-Z_]\\w*)+)", "EZEEGLBeanFinder\\.$1");
						value = new StringBuffer(value.substring(0, start + 2)).append(modifiedVal).append(value.substring(end)).toString();
					}
					
				}
			}
			// Searches again strictly before the current marker. The loop ends when lastIndexOf
			// returns -1.
			start = value.lastIndexOf("#{", start - 1);
		}
		return value;
	}
}
