package com.ibm.javart.v6.gateway;

/**
Exception that terminates a request-response sequence.
No exception has occurred - typically used to return control
from a second-level callback.
 */
public class RequestTermination extends Throwable {
	public static final String COPYRIGHT = "(C) Copyright Sample Software Ltd. 1999, 2000";
	public static final String VERSION = "4.5";

	// Hold the reference to the gateway handler
	GatewayRequestHandler _handler = null;

public RequestTermination() {}
/**
 * The handler carries the request information to whoever catches this.
 */
public RequestTermination(GatewayRequestHandler handler) {

	// Hold the handler that has the request information in it.
	_handler = handler;
}
public RequestTermination(String message) {
	super(message);
}
/**
 * Returns the handler holding the request information.
 */
public GatewayRequestHandler getHandler() {
	return _handler;
}
}
