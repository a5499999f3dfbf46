/*
 * Resolves the service binding settings for a named service variable from a properties file on the
 * classpath. The file is loaded lazily: each of the three lookup methods first checks whether
 * serviceBindingProps is still null and, if so, calls getBindingProperties, which also creates the
 * two per-kind Hashtables. A lookup checks those tables and otherwise builds an EGL or web
 * settings object from the loaded file through the static factory. update fetches the file's entry
 * for a variable and hands it to the caller's ServiceProperties.
 */
package com.ibm.javart.v6.services;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

public class ServiceBindingProperties {
	
	private ServiceBindingApp serviceBindingApp = null;
	
	/**
	 * Stays null until the file is loaded; the null test in each lookup uses it as the loaded
	 * flag.
	 */
	private Properties serviceBindingProps = null;
	
	/**
	 * Per-kind lookup tables keyed by variable name; they exist only after getBindingProperties
	 * has run, so reads must follow the null check on serviceBindingProps.
	 */
	Hashtable eglServiceProperties = null;
	Hashtable webServiceProperties = null;
		
	/**
	 * Kind selectors passed to the static getServiceProperties: EGL is 1, WEB is 2.
	 */
	public class Type {
		public final static int EGL = 1;
		public final static int WEB = 2;
	}

	public ServiceBindingProperties(ServiceBindingApp app) {
		this.serviceBindingApp = app;
	}
	
	/**
	 * Search order is the EGL table, the web table, then the file as an EGL entry, then the file
	 * as a web entry; the result is null when none of the four finds the name.
	 */
	public ServiceProperties getServiceProperties(String variableName) throws ServiceBindingException {
		
		if(serviceBindingProps == null){
			getBindingProperties();
		}
		ServiceProperties serviceProperties = (ServiceProperties)eglServiceProperties.get(variableName);
		
		if(serviceProperties == null){
			serviceProperties = (ServiceProperties)webServiceProperties.get(variableName);
		}
		if(serviceProperties == null){
			serviceProperties = getEGLServiceProperties(variableName);
		}
		if(serviceProperties == null){
			serviceProperties = getWebServiceProperties(variableName);
		}
		
		return serviceProperties;
	}
	
	public ServiceProperties getEGLServiceProperties(String variableName)  throws ServiceBindingException {
		
		if(serviceBindingProps == null){
			getBindingProperties();
		}
		ServiceProperties serviceProperties = (ServiceProperties)eglServiceProperties.get(variableName);
		if(serviceProperties == null){
			serviceProperties = getServiceProperties(serviceBindingProps, variableName, Type.EGL);
		}
		
		return serviceProperties;
	}
	
	public ServiceProperties getWebServiceProperties(String variableName)  throws ServiceBindingException  {
		
		if(serviceBindingProps == null){
			getBindingProperties();
		}
		ServiceProperties serviceProperties = (ServiceProperties)webServiceProperties.get(variableName);
		if(serviceProperties == null){
			serviceProperties = getServiceProperties(serviceBindingProps, variableName, Type.WEB);
		}
		
		return serviceProperties;
	}
		
	/**
	 * If the resource is missing, the exception is thrown before serviceBindingProps is assigned,
	 * so the next lookup tries again; a read error instead keeps whatever was loaded and still
	 * creates the tables.
	 */
	private void getBindingProperties() throws ServiceBindingException {
		try{
			URL url = this.getClass().getResource(getFileName());
			if(url == null){
				throw new ServiceBindingException(this.serviceBindingApp, "VGJ1501E", new String[]{getFileName()});
			}
			serviceBindingProps = new Properties();
			InputStream iStream = url.openStream();
			serviceBindingProps.load(iStream);
		}catch (IOException e) {
			//the file could not be read; continue with the properties loaded so far
		}
		eglServiceProperties  = new Hashtable();
		webServiceProperties  = new Hashtable();
	}

	public String getFileName() {
		String fileName = serviceBindingApp.getServiceBindingPropertiesFileName();
		
		if(fileName != null && fileName.length() != 0){
			// The leading slash makes Class.getResource resolve from the classpath root, e.g. a
			// configured name app.properties becomes /app.properties; with no configured name, an
			// app named Orders gives /Orders.properties.
			fileName = new StringBuffer().append("/").append(fileName).toString();
		}else{
			fileName = new StringBuffer().append("/").append(serviceBindingApp.getName()).append(".properties").toString();
		}
		return fileName;
	}	
	
	public void update(ServiceProperties serviceProperties, String variableName) throws ServiceBindingException {
		
		// Throws when neither kind of entry exists for the variable; otherwise the caller's object
		// is updated through its own update with the file entry.
		ServiceProperties fileProperties = getServiceProperties(variableName);
		
		if(fileProperties == null){
			throw new ServiceBindingException(this.serviceBindingApp, "VGJ1502E",new String[]{variableName, getFileName()});
		}
		
		serviceProperties.update(fileProperties);
	}
	
	static public ServiceProperties getServiceProperties(Properties serviceBindingProps, String variableName, int type)  throws ServiceBindingException{
		ServiceProperties serviceProperties = null;
		
		// Returns null when type is neither EGL nor WEB, or when the file has no entry of that
		// kind for the variable.
		if ((type == Type.EGL) &&
			(EGLServiceProperties.contains(serviceBindingProps, variableName))){
			serviceProperties = new EGLServiceProperties(serviceBindingProps, variableName);
		}else if ((type == Type.WEB) &&
				  (WebServiceProperties.contains(serviceBindingProps, variableName))){
			serviceProperties = new WebServiceProperties(serviceBindingProps, variableName);			
		}
		
		return serviceProperties;
	}
	
	/**
	 * Creates EGL service properties from the given values.
	 * 
	 * @param commType
	 * @param serviceName
	 * @param servicePackage
	 * @param serviceAlias
	 * @param tcpipLocation
	 * @return ServiceProperties
	 */
	static public ServiceProperties getServiceProperties(String commType, String serviceName, String servicePackage, String serviceAlias, String tcpipLocation) {
		return new EGLServiceProperties(commType, serviceName, servicePackage, serviceAlias, tcpipLocation);
	}
	
	/**
	 * Creates web service properties from the given values.
	 * 
	 * @param wsdlFile
	 * @param wsdlPort
	 * @param endPoint
	 * @return ServiceProperties
	 */
	static public ServiceProperties getServiceProperties(String wsdlFile, String wsdlPort, String endPoint) {
		return new WebServiceProperties(wsdlFile, wsdlPort, endPoint);
	}
}
