package com.ibm.javart.v6.services;

import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.server.ServerApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Generated service proxy should subclass this one. <br>
 *
 * Service functions are invoked locally or over TCP/IP for EGL service
 * bindings; Web service bindings are rejected.
 */
public abstract class ServiceProxyApp extends ServerApp {

	/**
	 * The set of service specific binding properties.
	 */
	protected ServiceProperties serviceProperties = null;
	
	/**
	 * The instance of the service being called.
	 */
	protected ServiceApp serviceApp = null;
	
	/**
	 * A simple class to hold the default CSO call options.
	 */
	public class DefaultCSOCallOptions {
		/**
		 * These defaults are used for every TCP/IP call. Only the server and port vary, and they
		 * come from the binding.
		 */
		public static final long PROTOCOL = 29L;
		public static final long LUWTYPE = 1L;
		public static final long APPTYPE = 0L;
		public static final long PARMFORM = 1L;
		public static final String CONVERSIONTABLE = "NONE";
		public static final String LOCATION = "";
		public static final String SERVERID = "";
		public static final String LINKAGETABLENAME = "";
		public static final String LIBRARY = "";
		public static final String EXTNAME = "";
		public static final String NAMESERVER = "";
		public static final String PACKAGE = "";
	}
	
	
/**
 * ServiceProxyApp constructor.
 * @param ru a ServerRunUnit
 * @param name the name of the service
 * @param numRecords the number of records
 */
public ServiceProxyApp(ServerRunUnit ru, String name, int numRecords) {
	super(ru, name, numRecords);
}
/**
 * ServiceProxyApp constructor.
 * @param name the name of the service
 * @param numRecords the number of records
 * @param segmented true if the service is segmented
 * @exception JavartException if the superclass constructor fails
 */
public ServiceProxyApp(String name, int numRecords, boolean segmented)
	throws JavartException {
	super(name, numRecords, segmented);
}
/**
 * ServiceProxyApp constructor.
 * @param ru a ServerRunUnit
 * @param name the name of the service
 * @param numRecords the number of records
 * @param segmented true if the service is segmented
 */
public ServiceProxyApp(
	ServerRunUnit ru,
	String name,
	int numRecords,
	boolean segmented) {
	super(ru, name, numRecords, segmented);
}
/**
 * ServiceProxyApp constructor.
 * @param name the name of the service
 * @param numRecords the number of records
 * @exception JavartException if the superclass constructor fails
 */
public ServiceProxyApp(String name, int numRecords)
	throws JavartException 
{
    super(name, numRecords);
}
/**
 * ServiceProxyApp constructor.
 * @param name the name of the service
 * @param startupInfo the startup info created by the caller
 * @param numRecords the number of records
 * @param segmented true if the service is segmented
 * @exception JavartException if the superclass constructor fails
 */
public ServiceProxyApp(
	String name,
	StartupInfo startupInfo,
	int numRecords,
	boolean segmented)
	throws JavartException {
    super(name, startupInfo, numRecords, segmented);
}

public abstract boolean hasRefTypeParameter(String functionName);

public void start() throws JavartException {
	// no op; the generated subclass may override this method
	// to perform application-specific start-up activity.
	return;
}

/**
 * The defaults here are type 0 and a null type name. Subclasses can override them.
 */
public int getType() {
    return 0;
}
public String getTypeInString() {
    return null;
}


/**
 * Invoke the service function and return the returned value
 * @param functionName the name of the function to invoke
 * @param methodParameters the parameters of the function
 * @return the value returned by the function
 */
protected Object invokeServiceFunction(String functionName, MethodParameter[] methodParameters)
	throws ServiceInvocationException {
	// The result of this call is discarded.
	appTrace.traceIsOn(Trace.GENERAL_TRACE);
	
	// Check if it's an EGL service
	if (serviceProperties.isEGLServiceProperties()) {
		EGLServiceProperties props = (EGLServiceProperties) serviceProperties;
		
		// If the service is local, invoke it directly
		if (props.isEGLServiceLocal()) {
			return invokeLocalServiceFunction(functionName, methodParameters);
		} 
		// Otherwise invoke using TCPIP.
		else {

			return invokeTcpipServiceFunction(functionName, methodParameters);
		}

	} 
	else  if (serviceProperties.isWebServiceProperties()) {
		WebServiceProperties props = (WebServiceProperties) serviceProperties;
		String name = props.getProperty(WebServiceProperties.WSDLFILE);
		throw new ServiceInvocationException(getApp(), "VGJ1527E", new String[] {name});
	}
	else {
		return MethodParameter.getReturnMethodParameter(methodParameters).getParameter();
	}
	
}

/**
 * Builds the remote program name the same way as $getServiceApp: the package plus a dot if
 * present, then either the alias with "_$core" appended or the service name. With package "a.b"
 * and alias "S" the name is "a.b.S_$core". If the package property is missing, the name has no
 * package prefix.
 */
private Object invokeTcpipServiceFunction(String functionName, MethodParameter[] methodParameters)
	throws ServiceInvocationException {
	// Get includes the trailing '.'
	EGLServiceProperties props = (EGLServiceProperties) serviceProperties;

	String name = props.getProperty("servicePackage", "");
	if (name != null && name.length() > 0) {
		name += ".";	
	}
	String alias = props.getProperty("serviceAlias");
	if( alias != null && alias.length()>0 ) {
		name += alias;
		name +=  "_$core";
	} else {
		name += props.getProperty("serviceName");		
	}
	String tcpipServer = props.getTcpipServer();
	String tcpipPort = props.getTcpipPort();

	// Calls with reference-type parameters are refused before any remote call is made. The error
	// message names the service as name(server:port) along with the offending parameters and the
	// function signature.
	if (hasRefTypeParameter(functionName)) {
		String service = name + "(" + tcpipServer + ":" + tcpipPort + ")";
		throw new ServiceInvocationException(
			getApp(),
			"VGJ1540E",
			new String[] {
				MethodParameter.getRefTypeParameters(
					methodParameters),
					service,
				MethodParameter.getParameterReturnTypeForError(
					methodParameters),
				ServiceInvoker.unMangleFunctionName(functionName),
				MethodParameter.getParameterForError(methodParameters)});
	}

	// Both the null arguments and the default fields are passed in a fixed positional order, so
	// the order must match the CSOCallOptions constructor. The server and port values from the
	// properties come last.
	CSOCallOptions cod = new CSOCallOptions(
		DefaultCSOCallOptions.PROTOCOL, 
		DefaultCSOCallOptions.LUWTYPE,
		DefaultCSOCallOptions.APPTYPE, 
		DefaultCSOCallOptions.PARMFORM,
		DefaultCSOCallOptions.CONVERSIONTABLE,
		DefaultCSOCallOptions.LOCATION,
		DefaultCSOCallOptions.SERVERID,
		DefaultCSOCallOptions.LINKAGETABLENAME,
		DefaultCSOCallOptions.LIBRARY,
		DefaultCSOCallOptions.EXTNAME,
		null,
		null,
		DefaultCSOCallOptions.NAMESERVER,
		DefaultCSOCallOptions.PACKAGE,
		tcpipServer,
		tcpipPort);

	// The wrapper holds the program name, the function, the parameters and the call options.
	// Setting the app on it lets callCSOMethod report errors against this proxy.
	MethodParameterWrapper parameterWrapper = new MethodParameterWrapper(name, functionName, methodParameters, cod);
	parameterWrapper.setApp(this);
	
	return callCSOMethod(parameterWrapper);
}

private Object invokeLocalServiceFunction(String functionName, MethodParameter[] methodParameters)
	throws ServiceInvocationException {

	return ServiceInvoker.invokeLocalMethod($getServiceApp(), functionName, methodParameters);
}

/**
 * Get an instance of the resident service program. 
 *
 * @exception ServiceInvocationException if the service cannot be loaded
 */
protected ServiceApp $getServiceApp() throws ServiceInvocationException {
	// Return the cached Service app
	if (serviceApp == null) {

		// Check if it's an EGL call
		if (serviceProperties.isEGLServiceProperties()) {
			EGLServiceProperties props = (EGLServiceProperties) serviceProperties;
			
			// Get includes the trailing '.'
			String name =
				props.getProperty("servicePackage", "");
			if (name != null && name.length() > 0) {
				name += ".";	
			}
			String alias = props.getProperty("serviceAlias");
			if( alias != null && alias.length()>0 ) {
				name += alias;
				name +=  "_$core";
			} else {
				name += props.getProperty("serviceName");		
			}		
	
			try {
				// A JavartException from loading is wrapped as VGJ1525E, carrying the name that
				// was tried and the cause's message.
				serviceApp = (ServiceApp) getServerRunUnit().loadAppByName(name);
			} 
			catch (JavartException jrte) {
				throw new ServiceInvocationException(this,
					"VGJ1525E",
					new String[] { name, jrte.getMessage()}, jrte);
			}	
		
		}
		else if (serviceProperties.isWebServiceProperties()) {
			WebServiceProperties props = (WebServiceProperties) serviceProperties;
			String name = props.getProperty(WebServiceProperties.WSDLFILE);
			throw new ServiceInvocationException(this, "VGJ1527E", new String[] {name});
		}		
	}	
	return serviceApp;
}

/**
 * Returns the serviceProperties.
 * @return ServiceProperties
 */
public ServiceProperties getServiceProperties() {
	return serviceProperties;
}

/**
 * Sets the serviceProperties.
 * @param serviceProperties The serviceProperties to set
 */
public void setServiceProperties(ServiceProperties serviceProperties) {
	this.serviceProperties = serviceProperties;
}

/**
 * Sets the endpoint of a Web service
 * @param newWebEndpoint the endpoint of the Web service
 * @throws ServiceBindingException if the service is not bound as a Web service
 */
public void setWebEndpoint( JavartString newWebEndpoint, int idx )
	throws ServiceBindingException, ResourceAccessException, InvalidIndexException {


	// The service is not bound as a Web service
	if (!serviceProperties.isWebServiceProperties()) {
		throw new ServiceBindingException( this, "VGJ1503E", new String[] {getName(), "endPoint"});
	}
	// Only the stored property is updated. The string is clipped at idx before it is stored.
	serviceProperties.put( "endPoint", newWebEndpoint.toClippedString(idx) );
}

/**
 * Returns the endpoint of a Web service
 * @return the endpoint of the Web service
 * @throws JavartException if the endpoint could not be accessed
 */
public JavartString getWebEndpoint() throws JavartException {

	// The JavartString is built before the binding check. When the check fails it is simply
	// dropped.
	JavartString retVal = new JavartString( "endPoint", this, null, 1, 1, 0, 0, 0, 0 );

	// The service is not bound as a Web service
	if (!serviceProperties.isWebServiceProperties()) {
		throw new ServiceBindingException( this, "VGJ1503E", new String[] {getName(), "endPoint"});
	}
	retVal.setContent(serviceProperties.getProperty("endPoint", ""));
	return retVal;
}

/**
 * Sets the TCP/IP Server location of the service
 * @param newTcpipLocation The new location
 * @throws ServiceBindingException if the location cannot be set
 */
public void setTCPIPLocation (JavartString newTcpipLocation, int idx)
	throws  ServiceBindingException, ResourceAccessException, InvalidIndexException {


	// The service is not set up as an EGL Service
	if (!serviceProperties.isEGLServiceProperties()) {
		throw new ServiceBindingException( this, "VGJ1504E", new String[] {getName(), "tcpipLocation"});
	}

	// The service is running locally
	if (((EGLServiceProperties) serviceProperties).isEGLServiceLocal()) {
		throw new ServiceBindingException( this, "VGJ1505E", new String[] {getName(), "tcpipLocation"});
	}

	// The new location is re-parsed right after it is stored, so the cached server and port that
	// invokeTcpipServiceFunction reads stay consistent with it.
	serviceProperties.put( "tcpipLocation", newTcpipLocation.toClippedString(idx) );
	((EGLServiceProperties) serviceProperties).parseTcpipLocation();
}

/**
 * Gets the TCP/IP Server location of the service
 * @throws JavartException if the location cannot be accessed
 */
public JavartString getTCPIPLocation() throws JavartException {

	JavartString retVal = new JavartString( "tcpipLocation", this, null, 1, 1, 0, 0, 0, 0 );

	// The service is not set up as an EGL Service
	if (!serviceProperties.isEGLServiceProperties()) {
		throw new ServiceBindingException( this, "VGJ1504E", new String[] {getName(), "tcpipLocation"});
	}

	// The service is running locally
	if (((EGLServiceProperties) serviceProperties).isEGLServiceLocal()) {
		throw new ServiceBindingException( this, "VGJ1505E", new String[] {getName(), "tcpipLocation"});
	}

	retVal.setContent(serviceProperties.getProperty("tcpipLocation", ""));
	return retVal;
}

}
