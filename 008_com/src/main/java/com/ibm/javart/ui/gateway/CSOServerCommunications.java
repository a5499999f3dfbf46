/*
 * Routes one request to a running program. In debug mode it first tries the debug path, and falls
 * back to the direct path when that path reports missing source; otherwise it calls the direct
 * path alone. The session data is transient, so after deserialization it is null until
 * setSessionDataObject supplies it again.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.debug.EGLSourceNotFoundException;

import java.io.Serializable;

public class CSOServerCommunications implements Serializable {

	private static final long serialVersionUID = 70L;

	private transient UIGatewayServiceSessionData sessionDataObject = null;

	public CSOServerCommunications(UIGatewayServiceSessionData sessionDataObject) {

		this.sessionDataObject = sessionDataObject;
	}

	public UIGatewayServiceSessionData getSessionDataObject() {
		return sessionDataObject;
	}

	public int invokeServer(ServerRequest handshakeObject) throws Exception {

		sessionDataObject.trace("==> CSOServerCommunications");

		// Starts true, so the direct path runs unless the debug call returns without signalling
		// missing source; any other exception propagates.
		boolean runGenCode = true;

		if (DebugSupport.DEBUG_MODE) {
			runGenCode = false;

			CsoJavaDebugUI DebugComm = new CsoJavaDebugUI();

			try {
				DebugComm.callServer(handshakeObject, this.getSessionDataObject());
			} catch (EGLSourceNotFoundException e) {
				runGenCode = true;
			}
		}

		/* If gateway is not running in DEBUG_MODE or if EGL source was not found switch to get gen code */
		if (runGenCode) {
			CsoJavaDirect ServerComm = new CsoJavaDirect();
			ServerComm.callServer(handshakeObject, this.getSessionDataObject());
		}

		// Always 0; failures reach the caller only as exceptions.
		return 0;

	}

	public void setSessionDataObject(UIGatewayServiceSessionData sessionceDataObject) {
		this.sessionDataObject = sessionceDataObject;
	}
}
