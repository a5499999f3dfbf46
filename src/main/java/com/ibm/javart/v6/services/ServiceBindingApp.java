/*
 * Called app that holds the name of a service binding properties file and creates its
 * ServiceBindingProperties once, on first request, passing itself to the constructor. Its start
 * method does nothing.
 */
package com.ibm.javart.v6.services;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.CalledApp;
import com.ibm.javart.v6.server.ServerRunUnit;

public class ServiceBindingApp extends CalledApp{

	String serviceBindingPropertiesFileName = null;
	ServiceBindingProperties serviceBindingProperties = null;
	
	public ServiceBindingApp(ServerRunUnit ru, String name, int numRecords) {
		super(ru, name, numRecords);
	}
	
	public ServiceBindingApp(String name, StartupInfo startupInfo, int numRecords) throws JavartException {
		super(name, startupInfo, numRecords);
	}


	public void start() throws JavartException {
		
	}
		
	public int getType() {
		return 0;
	}

	public String getTypeInString() {
		return null;
	}

	protected ServiceBindingProperties getServiceBindingProperties() {
		// Created on the first call and reused afterwards. Changing the file name later does not
		// rebuild an existing instance.
		if (serviceBindingProperties == null) {
			serviceBindingProperties = new ServiceBindingProperties(this); 		
		}
		return serviceBindingProperties;
	}

	public String getServiceBindingPropertiesFileName() {
		return serviceBindingPropertiesFileName;
	}

	public void setServiceBindingPropertiesFileName(
		String serviceBindingPropertiesFileName) {
		this.serviceBindingPropertiesFileName = serviceBindingPropertiesFileName;
	}
	
}
