package com.ibm.javart.ui.gateway;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.debug.EGLSourceNotFoundException;

import java.io.Serializable;

/**
 * This Java2 client-server object class is used to perform services on a server.
 */

public class CSOServerCommunications implements Serializable {

	private static final long serialVersionUID = 70;
	/**
	 * Transient, so a deserialized instance has no session data until setSessionDataObject is
	 * called.
	 */
	private transient UIGatewayServiceSessionData sessionDataObject = null;

	/**
	 * Creates the communications object for the given session data.
	 */
	public CSOServerCommunications(UIGatewayServiceSessionData sessionData) {
		super();
		this.sessionDataObject = sessionData;
	}

	/**
	 * Gets the session data object.
	 * @return the session data object
	 */
	public UIGatewayServiceSessionData getSessionDataObject() {
		return this.sessionDataObject;
	}

	/**
	 * This is the server method called by the client-server object
	 * @throws Exception 
	 */
	public int invokeServer(ServerRequest serverRequest) throws Exception {
		//Trace, Java high level
		if (sessionDataObject.isTraceable()) {
			sessionDataObject.trace("==> CSOServerCommunications");
		}

		// Part One: Run the UI if available
		boolean uiFound = true;
		// In debug mode the debug UI runs first. uiFound goes back to true only when it throws
		// EGLSourceNotFoundException, so the generated program runs instead.
		if (DebugSupport.DEBUG_MODE) {
			uiFound = false;
			CsoJavaDebugUI csoJavaDebugUI = new CsoJavaDebugUI();
			try {
				csoJavaDebugUI.callServer(serverRequest, getSessionDataObject());
			} catch (EGLSourceNotFoundException e) {
				uiFound = true;
			}
		}

		// Part two: Run the generated program
		if (uiFound) {
			new CsoJavaDirect().callServer(serverRequest, getSessionDataObject());
		}

		// Always 0; failures surface only as exceptions.
		return 0;
	}

	/**
	 * Sets the session data object.
	 * @param sessionDataObject The session data object to set
	 */
	public void setSessionDataObject(UIGatewayServiceSessionData sessionDataObject) {
		this.sessionDataObject = sessionDataObject;
	}

}
