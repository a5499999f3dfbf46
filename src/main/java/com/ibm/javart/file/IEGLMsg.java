/*
 * Declares a message connection with two connect methods: one with no arguments, and one taking a
 * user name, password, host, port, CICS name and host code page. Getters return those settings;
 * other methods control tracing, send general or return messages, receive a message, return the
 * current one and disconnect.
 */
package com.ibm.javart.file;

public interface IEGLMsg {
	
	public static final String EGLMSGSTR = "EGLMsg";

	public abstract void connect();

	public abstract void connect(String argUserName, String argPassword,
			String argHostName, int argPortNumber, String argCicsName,
			String argHostCP);

	public abstract String getUserName();

	public abstract String getPassword();

	public abstract String getHostName();

	public abstract int getPortNumber();

	public abstract String getCicsName();

	public abstract String getHostCP();

	public abstract boolean isTraceOn();

	public abstract void setTraceOn(boolean newValue);

	public abstract boolean sendGeneralMessage(String msg);

	public abstract boolean sendReturnMessage(String msg) ;

	public abstract boolean receiveGeneralMessage();

	public abstract String getCurMsg();

	public abstract void disconnect();

}
