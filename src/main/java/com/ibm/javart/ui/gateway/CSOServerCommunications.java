package com.ibm.javart.ui.gateway;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.debug.EGLSourceNotFoundException;

import java.io.Serializable;

/**
 * Passes gateway requests on to the UI program, through the debugger when
 * running in debug mode, otherwise directly.
 * This class is not meant to be called directly by the user
 */
public class CSOServerCommunications implements Serializable{

	private static final long serialVersionUID = 70L;

	/**
	 * Transient, so a deserialized instance holds null here until setSessionDataObject is called,
	 * and invokeServer reads it without a check.
	 */
	private transient UIGatewayServiceSessionData sessionDataObject = null;

	public CSOServerCommunications(UIGatewayServiceSessionData SDObject){
		sessionDataObject = SDObject;
	}
	/**
	 * returns the sessionDataObject
	 * @return UIGatewayServiceSessionData
	 */
	public UIGatewayServiceSessionData getSessionDataObject(){
		return sessionDataObject;
	}
	/**
	 * invokes the server
	 * @param ServerRequest
	 * @return int
	 * @throws Exception
	 */
	public int invokeServer(ServerRequest request) throws Exception
	{
	  	if ( sessionDataObject.isTraceable() )  sessionDataObject.trace("==> CSOServerCommunications");
	  	boolean runGenerated = true;
  		if (DebugSupport.DEBUG_MODE) {
			runGenerated = false;
	  		CsoJavaDebugUI debugObject = new CsoJavaDebugUI();
	  		try {
	  			 debugObject.callServer(request, getSessionDataObject());
	  		}
	  		catch (EGLSourceNotFoundException esnfe) {
	   			// The debugger could not find the program source, so fall through and run the
	   			// generated program directly.
	   			runGenerated = true;
	   		}
	  	}
	  	if (runGenerated) {
			CsoJavaDirect csoJavaDirectObject = new CsoJavaDirect();
			csoJavaDirectObject.callServer(request, getSessionDataObject());
	  	}
	    // Always returns 0; every failure reaches the caller as an exception instead.
	    return 0;
	}
	/**
	 * Sets the sessionDataObject
	 * @param UIGatewayServiceSessionData newSessionDataObject
	 */
	public void setSessionDataObject(UIGatewayServiceSessionData newSessionDataObject) {
		sessionDataObject = newSessionDataObject;
	}

}
