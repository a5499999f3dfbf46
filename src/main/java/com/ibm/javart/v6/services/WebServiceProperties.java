package com.ibm.javart.v6.services;

import java.util.Properties;

/**
 * Service binding properties for a Web service binding.  It
 * essentially is a bag of untyped properties.
 */
public class WebServiceProperties extends ServiceProperties {
	public static final String WSDLFILE = "wsdlFile";
	public static final String WSDLPORT = "wsdlPort";
	public static final String ENDPOINT = "endPoint";
	public static final String BINDING = "WebBinding";

	public WebServiceProperties(Properties serviceBindingProps, String serviceVariable)
		throws ServiceBindingException {

		// The key is "egl.service.<variable>.WebBinding.endPoint"; for a variable "svc" that is
		// "egl.service.svc.WebBinding.endPoint". The wsdlFile and wsdlPort properties are not read
		// here.
		String keyPrefix = "egl.service." + serviceVariable + ".";

		//get the Web Binding
		keyPrefix += BINDING + ".";

		//get the endPoint
		String value = serviceBindingProps.getProperty(keyPrefix + ENDPOINT);
		this.setProperty(ENDPOINT, value == null ? "" : value);
	}

	public static boolean contains (Properties serviceBindingProps, String serviceVariable)
		throws ServiceBindingException {

		String keyPrefix = "egl.service." + serviceVariable + ".";

		//get the Web Binding
		keyPrefix += BINDING + ".";

		// The presence of the endPoint key alone decides whether a Web binding exists, even when
		// its value is empty.
		return serviceBindingProps.containsKey(keyPrefix + ENDPOINT);		
	}

	/**
	 * Constructor
	 */
	public WebServiceProperties(
		String wsdlFile,
		String wsdlPort,
		String endPoint) {
		this.setProperty(WSDLFILE, wsdlFile == null ? "" : wsdlFile);
		this.setProperty(WSDLPORT, wsdlPort == null ? "" : wsdlPort);
		this.setProperty(ENDPOINT, endPoint == null ? "" : endPoint);
	}
 
	/**
	 * Returns true, indicating the service is EGL Web Service. 
	 */
	public boolean isWebServiceProperties() {
		return true;
	}
	
	/**
	 * @see com.ibm.javart.v6.services.ServiceProperties#update(ServiceProperties) 
	 */
	public void update(ServiceProperties newProps)
		throws ServiceBindingException {
		// Only the endpoint is taken from newProps, and a missing value becomes "". The WSDL file
		// and port are left unchanged.
		String value = newProps.getProperty(ENDPOINT);
		this.setProperty(ENDPOINT, value == null ? "" : value);
	}
	

}
