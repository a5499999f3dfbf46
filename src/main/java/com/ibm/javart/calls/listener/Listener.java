/*
 * Shared base for a listener that holds its properties, port and optional trace. It gives
 * subclasses helpers that report failures and close sockets. Static helpers load properties and
 * report fatal errors before any listener exists. Messages go to the trace when tracing is on and
 * to standard error otherwise.
 */
package com.ibm.javart.calls.listener;

import com.ibm.javart.resources.Trace;

import java.io.IOException;
import java.net.Socket;

public abstract class Listener {
	protected ListenerProperties properties;
	protected int port;
	protected Trace trace;
	protected boolean tracingOn;
	
	protected Listener(ListenerProperties properties) throws ListenerException {
		this.properties = properties;
		this.tracingOn = properties.getTraceFlag();
		if (this.tracingOn) {
			String traceFileName = properties.getTraceFileName();
			this.trace = new Trace("-1", "2", traceFileName);
		}
		
		this.port = properties.getPort();
		// A missing or non-numeric port reads as -1, which fails here with EGL0009E naming the
		// key, such as prefix + ".port".
		if (this.port < 0){
			Object[] substVars = {properties.getPrefix() + ".port"};
			throw new ListenerException("EGL0009E", substVars);
		}
	}
	
	void closeSocket(Socket socket) {
		try {
			// A 5-second linger makes close wait up to that long to send pending data; close
			// errors are ignored.
			socket.setSoLinger(true, 5);
			socket.close();
		} catch (IOException e3) {}
	}
	
	void fail(String messageID, Object[] substitutionVars, Socket socket) {
		String message = ListenerException.makeMessage(messageID, substitutionVars);
		if (tracingOn) {
			this.trace.put(message);
		} else {
			System.err.println(message);
		}
		if (socket != null) {
			closeSocket(socket);
		}
	}
	
	protected static ListenerProperties loadProperties(String propsFileName, String envName) throws ListenerException {
		ListenerProperties properties;
		try {
			properties = new ListenerProperties(propsFileName, envName);
		} catch (Exception e) {
			Object[] substVars = {propsFileName};
			throw new ListenerException("EGL0004E", substVars);		
		}
		return properties;
	}	
	
	protected static void writeFatalError(String message, String propsFileName, String envName) {
		
		boolean tracingOn = false;
		String traceFileName = null;
		ListenerProperties properties;
		try {
			// A null file name reads the settings from the naming environment. If loading fails,
			// tracing stays off and the message goes to standard error.
			if (propsFileName == null) {
				properties = new ListenerProperties(envName);		
			}
			else {
				properties = new ListenerProperties(propsFileName, envName);
			}
			traceFileName = properties.getTraceFileName();
			tracingOn = properties.getTraceFlag();
		} catch (Exception e3) {}				
		if (tracingOn) {
			Trace trace = new Trace("-1", "2", traceFileName);
			trace.put(message);
			trace.close();
		} else {
			System.err.println(message);
		}		
	}
	
}
