package com.ibm.hpt.gateway;

/**
 * Thrown to end the processing of a request early; it carries the handler
 * that holds the request.
 */
public class RequestTermination extends Throwable {

	/**
	 * Extends Throwable, not Exception, so catch (Exception) blocks do not stop it.
	 */
	private GatewayRequestHandler handler = null;

	public RequestTermination(GatewayRequestHandler handler) {
		this.handler = handler;
	}

	/**
	 * Returns the handler that holds the request.
	 */
	public GatewayRequestHandler getHandler() {
		return handler;
	}
}
