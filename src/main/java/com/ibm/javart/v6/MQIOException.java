package com.ibm.javart.v6;

/**
 * The exception that contains MQ related error.
 * 
 */

public class MQIOException extends JavartDictionary {

	/**
	 * The code key is set to the MQIOException name; insert failures are
	 * silently dropped.
	 */
	MQIOException(App app, String label, String method, Content returnCode, Content reasonCode) {
		
		super(app, "eglMQIOException", 2, false, null);
		try {
			this.insert("code", "com.ibm.egl.MQIOException");
			this.insert("description", label);
			this.insert("name", method);
			this.insert("errorCode", returnCode);
			this.insert("mqConditionCode", reasonCode);
		} catch (Exception e) {}
	}
}
