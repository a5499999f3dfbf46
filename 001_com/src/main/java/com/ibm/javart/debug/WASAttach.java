package com.ibm.javart.debug;

import com.ibm.javart.DebugSupport;

import java.lang.reflect.Method;
import java.net.Socket;

/**
 * WebSphere integrated debugging support: registers the interpretive debugging element
 * through a registrar method found by reflection and obtains the socket that accepts
 * the debugger connection.
 */
public class WASAttach {

	/**
	 * The fully qualified name of the class that provides the registration service.
	 */
	public static final String registrarClassName = 
		System.getProperty("com.ibm.debug.service.register.class");
	/**
	 * The name of the registration method, with the signature (String) returning Object.
	 * The result is either the socket or an object to wait on before trying again.
	 */
	public static final String registrarMethodName = 
		System.getProperty("com.ibm.debug.service.register.method");
	
	/**
	 * The registrar method, looked up on first use.
	 */
	private static Method registerMethod;
	
	/**
	 * The socket obtained from the registration; null until it has been received.
	 */
	private static Socket socket;
	
	/**
	 * The failure from the latest registration attempt; null if none has failed.
	 */
	private static volatile Exception attachError;
	
	/**
	 * Only used for naming the waiter threads.
	 */
	private static int nextThreadNum = 0;
	
	/**
	 * The element description sent to the registrar.
	 */
	private static final String ATTACH_STRING = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<extensionElement extensionId=\"com.ibm.debug.wsa.javaDebugElements\" " +
		"elementId=\"com.ibm.debug.eglj.interpretive.javaDebugElement\"/>";	
		
	/**
	 * Registers the interpretive debugging element and waits until the socket is available.
	 * @return <code>Socket</code> to be used to communicate with this Element. <br>
	 */
	public static Socket attach(){
		// Leaves the property as "true" whenever it was anything else.
		if (!"true".equals(System.getProperty("EGL_TERADATA", "false"))) {
			System.setProperty("EGL_TERADATA", "true");
		}
		attachError = null;
		doAttach();
		
		// Polls every 100 ms with no time limit until some doAttach call stores the socket
		// or records a failure. Interrupts are ignored.
		while(socket == null){
			if (attachError != null) throw new RuntimeException(attachError);
			try {Thread.sleep(100);} catch (InterruptedException e) {}
		}
			
		return socket;
	}
	/**
	 * Looks up the registrar method if needed and calls it. If the result is not a socket,
	 * a thread waits for notification on the result and then tries again.
	 */
	static void doAttach(){
		// The method is looked up on first use. A failed lookup records the failure and leaves
		// registerMethod null, so a later call tries again.
		if(registerMethod==null){
			Class stringArgs[] = new Class[1];
			// The String class is cached in a static field after the first lookup.
			if(stringClass == null) {
				try {
					stringArgs[0] = (stringClass = Class.forName("java.lang.String"));
				}catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			else stringArgs[0] = stringClass;
			try {
				registerMethod = DebugSupport.classLoader.loadClass(registrarClassName).getMethod(registrarMethodName, stringArgs);
			}catch(Exception ex) {
				attachError = ex;
				return;
			}
		}
		final Object result;
		try {
			result = registerMethod.invoke(null, 
									new Object[]{WASAttach.ATTACH_STRING});
		}catch(Exception ex) {
			attachError = ex;
			return;
		}
		// Any result other than a socket is treated as a monitor. The waiter thread calls doAttach
		// again after notification while holding that monitor, repeating until a socket arrives.
		synchronized (result) {
			if(result instanceof Socket) socket = (Socket)result;
			else {
				System.out.println("EGL Debugger attaching to WAS.");				
				System.out.println("Received an Object: waiting for notification.");
				// The counter only makes thread names distinct.
				new Thread("WAS Attach Waiter " + nextThreadNum++){
					public void run(){
						synchronized(result){
							try {	result.wait(); } catch (InterruptedException e){}
							doAttach();
						}
					}
				}.start();
			}
		}
	}
	static Class stringClass;
}
