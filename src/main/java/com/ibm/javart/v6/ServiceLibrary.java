/*
 * Static helpers read and set the web endpoint and TCP/IP location on a service binding object.
 * Each method validates the untyped object with checkObject before casting it to ServiceProxyApp.
 * The setters pass getterSetterOption through unchanged.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.services.ServiceProxyApp;

public abstract class ServiceLibrary {
	
	/**
	 * Runs before every cast in this class. Anything that is not a ServiceProxyApp, including null
	 * if checkNil returns normally, raises DynamicAccessException, so the casts that follow cannot
	 * fail.
	 */
	private static void checkObject(App app, Object serviceProxyApp) throws JavartException {
		JavartUtil.checkNil(app, serviceProxyApp);
		if(!(serviceProxyApp instanceof ServiceProxyApp)) {
		    // The message inserts are the expected type name and an empty second value.
		    String[] values = {"ServiceBinding", ""};
			throw new DynamicAccessException(app, "VGJ0010E", values);
		}
	}
	
	public static void $eglsetWebEndpoint(
		App app,
		Object serviceProxyApp,
		JavartString newWebEndpoint,
		int getterSetterOption) throws JavartException {
		
		checkObject(app, serviceProxyApp);
		((ServiceProxyApp)serviceProxyApp).setWebEndpoint(newWebEndpoint, getterSetterOption);
		
	}
	
	public static JavartString $eglgetWebEndpoint(
		App app, 
		Object serviceProxyApp) throws JavartException {
		
		checkObject(app, serviceProxyApp);
		return ((ServiceProxyApp)serviceProxyApp).getWebEndpoint();
		
	}
	
	public static void $eglsetTCPIPLocation(
		App app,
		Object serviceProxyApp,
		JavartString newTcpipLocation,
		int getterSetterOption) throws JavartException {
		
		checkObject(app, serviceProxyApp);
		((ServiceProxyApp)serviceProxyApp).setTCPIPLocation(newTcpipLocation, getterSetterOption);
		
	}
	
	public static JavartString $eglgetTCPIPLocation(
		App app, 
		Object serviceProxyApp) throws JavartException {
		
		checkObject(app, serviceProxyApp);
		return ((ServiceProxyApp)serviceProxyApp).getTCPIPLocation();
		
	}

}
