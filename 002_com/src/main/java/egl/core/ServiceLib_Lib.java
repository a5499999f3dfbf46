package egl.core;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ServiceReferenceRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.EGLToJSONConverter;
import com.ibm.javart.services.JSONToEGLConverter;
import com.ibm.javart.services.ServiceReference;

public class ServiceLib_Lib extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70L;
	private static final String DEFAULT_TCPIP_SERVER = "localhost";
	private static final String DEFAULT_TCPIP_PORT = "2695";


	public ServiceLib_Lib(com.ibm.javart.resources.RunUnit runUnit)
		throws com.ibm.javart.JavartException {
		super("ServiceLib", "ServiceLib", runUnit, false, true);
	}

	protected void _constructSystemVariables(int programIndex) {
	}

	protected void _initUnsavedFields() throws Exception {
	}

	public
ServiceReferenceRef
bindService(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.StringValue service,
String location
)
throws Exception {
	return new com.ibm.javart.ref.ServiceReferenceRef(
		"",
		egl_ezeCaller._runUnit().getServiceBinder().bindService(egl_ezeCaller, service.getValue(), location),
		"T/egl/core/serviceLib;");
}
	
	public
ServiceReferenceRef
bindService(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.StringValue service,
String location,
String portName
)
throws Exception {
	return new com.ibm.javart.ref.ServiceReferenceRef(
		"",
		egl_ezeCaller._runUnit().getServiceBinder().bindService(egl_ezeCaller, service.getValue(), location, portName),
		"T/egl/core/serviceLib;");
}



public
void
setTCPIPLocation(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.services.ServiceReference proxy,
com.ibm.javart.StringValue location
)
throws com.ibm.javart.JavartException {
	this.setTCPIPLocation(egl_ezeCaller, proxy, location.getValue());
}


public
void
setTCPIPLocation(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.services.ServiceReference proxy,
String location
)
throws com.ibm.javart.JavartException {
	String host = "";
	String port = "";

	// Only a TCP/IP proxy takes a host and port; any other proxy, null included, ends in a service
	// binding exception below.
	if(proxy instanceof com.ibm.javart.services.TcpipProxy){
		// If the endpoint includes host and port separated by colon, extract the individual components
		int index;
		// A null or empty location leaves both parts empty, so both defaults apply.
		if(location != null && location.length() > 0) {
			// Only the first colon splits; "host:80" gives host "host" and port "80", while "host"
			// alone is taken as the host with the default port.
			if((index = location.indexOf(':')) > -1) { // Look for colon separator
				// A leading colon, as in ":9000", leaves the host empty so the default host is
				// used with port 9000.
				if(index > 0) {
					host = location.substring(0, index); // Extract the host name
				}

				// A trailing colon, as in "myhost:", leaves the port empty so the default port is
				// used.
				if(location.length() > index + 1) {
					port = location.substring(index + 1, location.length()); // Extract the port
				}
			} else {
				// The colon was not found, so assume location just holds the host name
				host = location;
			}
		}

		// If no host was specified, use the default host name
		if(host == null || host.length() == 0) {
			host = DEFAULT_TCPIP_SERVER;
		}

		// If no port was specified, use the default port
		if(port == null || port.length() == 0) {
			port = DEFAULT_TCPIP_PORT;
		}

		// Set host and port into the Tcpip Proxy
		((com.ibm.javart.services.TcpipProxy)proxy).setHost(host);
		((com.ibm.javart.services.TcpipProxy)proxy).setPort(port);
	}
	else {
		// Checks null reference
		checkNullReference( egl_ezeCaller, proxy );
		
		// Not a TCP/IP proxy: throw EGL1625E
		com.ibm.javart.util.ServiceUtilities.throwServiceBindingException( egl_ezeCaller, "EGL1625E", new Object[0] );
	}
}


public
StringValue
getTCPIPLocation(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.services.ServiceReference proxy
)
throws com.ibm.javart.JavartException {
	if(proxy instanceof com.ibm.javart.services.TcpipProxy){

		String endpoint = "";
		if(((com.ibm.javart.services.TcpipProxy)proxy).getHost() != null){
			endpoint = ((com.ibm.javart.services.TcpipProxy)proxy).getHost();
		}
		// The colon is always present, so a proxy with neither host nor port yields ":".
		endpoint += ":";
		if(((com.ibm.javart.services.TcpipProxy)proxy).getPort() != null){
			endpoint += ((com.ibm.javart.services.TcpipProxy)proxy).getPort();
		}
		return (StringValue)com.ibm.javart.operations.Assign.run(
			egl_ezeCaller,
			new com.ibm.javart.StringItem("getTCPIPLocation", -2, "S;"),
			endpoint);
	}
	else {
		// Checks null reference
		checkNullReference( egl_ezeCaller, proxy );
		
		// Not a TCP/IP proxy: throw EGL1625E
		com.ibm.javart.util.ServiceUtilities.throwServiceBindingException( egl_ezeCaller, "EGL1625E", new Object[0] );
	}

	// Reached only if the binding exception call returns without throwing.
	return null;
}



public
void
setWebServiceLocation(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.services.ServiceReference proxy,
com.ibm.javart.StringValue location
)
throws com.ibm.javart.JavartException {
 this.setWebServiceLocation(egl_ezeCaller, proxy, location.getValue());
}


public
void
setWebServiceLocation(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.services.ServiceReference proxy,
String location
)
throws com.ibm.javart.JavartException {
	// Both web proxy classes are handled alike; the location is passed through without validation
	// or defaulting.
	if(proxy instanceof com.ibm.javart.services.WebProxy) {
		((com.ibm.javart.services.WebProxy)proxy).setEndpoint(location);
	}
	else if(proxy instanceof com.ibm.javart.services.WASWebProxy) {
		((com.ibm.javart.services.WASWebProxy)proxy).setEndpoint(location);
	} 
	else {
		// Checks null reference
		checkNullReference( egl_ezeCaller, proxy );
		
		// Not a web service proxy: throw EGL1620E
		com.ibm.javart.util.ServiceUtilities.throwServiceBindingException( egl_ezeCaller, "EGL1620E", new Object[0] );
	}
}

public
void
setHTTPBasicAuthentication(
	com.ibm.javart.resources.Program callerProgram,
	com.ibm.javart.services.ServiceReference service,
	com.ibm.javart.StringValue userID,
	com.ibm.javart.StringValue password
)  
	throws com.ibm.javart.JavartException {
	setHTTPBasicAuthentication(callerProgram, service, userID.getValue(), 
		password.getValue());
	
}


public
void
setHTTPBasicAuthentication(
	com.ibm.javart.resources.Program callerProgram,
	com.ibm.javart.services.ServiceReference service,
	String userID,
	String password
)  
	throws com.ibm.javart.JavartException {
	// Credentials are stored as given, null included; only web service proxies accept them.
	if(service instanceof com.ibm.javart.services.WebProxy) {
		((com.ibm.javart.services.WebProxy)service).setUserID(userID);
		((com.ibm.javart.services.WebProxy)service).setPassword(password);
	}
	else if(service instanceof com.ibm.javart.services.WASWebProxy) {
		((com.ibm.javart.services.WASWebProxy)service).setUserID(userID);
		((com.ibm.javart.services.WASWebProxy)service).setPassword(password);
	} 
	else {
		// Checks null reference
		checkNullReference( callerProgram, service );
		
		// Not a web service proxy: throw EGL1620E
		com.ibm.javart.util.ServiceUtilities.throwServiceBindingException( callerProgram, "EGL1620E", new Object[0] );
	}
}

public
StringValue
getWebServiceLocation(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.services.ServiceReference proxy
)
throws com.ibm.javart.JavartException {
	if(proxy instanceof com.ibm.javart.services.WebProxy) {
		return (StringValue)com.ibm.javart.operations.Assign.run(
			egl_ezeCaller,
			new com.ibm.javart.StringItem("getWebServiceLocation", -2, "S;"),
			((com.ibm.javart.services.WebProxy)proxy).getEndpoint());
	}
	else if(proxy instanceof com.ibm.javart.services.WASWebProxy) {
		return (StringValue)com.ibm.javart.operations.Assign.run(
			egl_ezeCaller,
			new com.ibm.javart.StringItem("getWebServiceLocation", -2, "S;"),
			((com.ibm.javart.services.WASWebProxy)proxy).getEndpoint());
	}
	else {
		// Checks null reference
		checkNullReference( egl_ezeCaller, proxy );
		
		// Not a web service proxy: throw EGL1620E
		com.ibm.javart.util.ServiceUtilities.throwServiceBindingException( egl_ezeCaller, "EGL1620E", new Object[0] );
	}
	
	// Reached only if the binding exception call returns without throwing.
	return null;
}
// Ensure that a valid object was passed in, otherwise throw an exception
private void validateObject(com.ibm.javart.resources.Program egl_ezeCaller, Object object) throws com.ibm.javart.JavartException {
	// Get the actual object value referenced in the passed in object
	Object argObj = object;
	// A reference is unwrapped so the check applies to the value it points to, while the error
	// message still reports the type of the argument as passed.
	if(argObj instanceof Reference) {
		argObj = ((com.ibm.javart.ref.Reference)argObj).valueObject();
	}

	// The object must be a record or dictionary, otherwise throw an exception
	if(!((argObj instanceof com.ibm.javart.Container) || (argObj instanceof com.ibm.javart.Dictionary))) {
		// Runtime exception EGL1561E
		com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1561E", 
			com.ibm.javart.util.JavartUtil.errorMessage(egl_ezeCaller, "EGL1561E",
			new Object[] { com.ibm.javart.util.JavartUtil.getEglType(object) }), egl_ezeCaller);
	}
}


/**
 * Converts JSON text into an EGL record or dictionary.
 * 
 * @param egl_ezeCaller The referring resource.
 * @param fromJson The JSON StringValue holding the JSON text.
 * @param target The EGL object receiving the converted JSON text.
 */
public
void
convertFromJSON(
com.ibm.javart.resources.Program egl_ezeCaller,
com.ibm.javart.StringValue fromJson,
Object target
)
throws com.ibm.javart.JavartException {
	// Validate the class of the object, throw exception if not valid
	validateObject(egl_ezeCaller, target);

	try {
		// A null string converts as a JSON null; otherwise parse the JSON text
		if(fromJson.getNullStatus() == -1) {
			JSONToEGLConverter.convertToEgl(egl_ezeCaller, target, new NullNode());
		}
		else {
			JSONToEGLConverter.convertToEgl(egl_ezeCaller, target, JsonParser.parse(fromJson.getValue()));
		}
	} catch(ParseException e) {
		// Convert the value object to a string
		String valueName;
		// Storage supplies its declared name for the error message; other targets fall back to
		// toString.
		if(target instanceof com.ibm.javart.Storage) {
			valueName = ((Storage)target).name();
		} else {
			valueName = target.toString();
		}

		// Runtime exception EGL1542E
		String message = com.ibm.javart.util.JavartUtil.errorMessage(egl_ezeCaller, "EGL1542E", new Object[] {
			valueName,
			fromJson});

		// The parser's detail is appended on its own line only when it has one.
		if(e.getMessage() != null) {
			message = message + "\n " + e.getMessage();
		}

		com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1542E", message, egl_ezeCaller);
	}
}

/**
 * Converts an EGL record or dictionary to JSON text.
 * 
 * @param egl_ezeCaller The referring resource.
 * @param source The EGL object that is to be converted to JSON text.
 * @return A StringValue holding the JSON text, or a null string when the converted value is null.
 * @throws com.ibm.javart.JavartException
 */
public
StringValue
convertToJSON(
com.ibm.javart.resources.Program egl_ezeCaller,
Object source
)
throws com.ibm.javart.JavartException {

	// Validate the class of the object, throw exception if not valid
	validateObject(egl_ezeCaller, source);

	com.ibm.javart.json.ValueNode valueMap = EGLToJSONConverter.convertToJson(egl_ezeCaller, source);
	// A JSON null result becomes a string item created with -1 as its null status, matching the -1
	// check in convertFromJSON.
	if (valueMap instanceof NullNode){
		return new StringItem("convertToJSON", -1, "S;");
	} else {
		return (StringValue)com.ibm.javart.operations.Assign.run(
				egl_ezeCaller,
				new StringItem("convertToJSON", -2, "S;"),
				valueMap.toJson());
	}
	
}

	private static void checkNullReference( Program egl_ezeCaller, ServiceReference proxy )
		throws JavartException {
			// Only a null proxy raises EGL0106E; a non-null one returns so the caller can raise
			// its own error.
			if( proxy == null ) {
				// Throw EGL0106E for a null reference
				com.ibm.javart.util.ServiceUtilities.
				throwServiceBindingException( egl_ezeCaller, "EGL0106E", new Object[0] );
			}
		}

	/**
	 * Never returns null: falls back to toString and then to an empty string.
	 */
	public static String getMessage(
			Throwable t)
	{
		 if (t.getMessage() != null)
	            return t.getMessage();
	        else if (t.toString() != null)
	            return t.toString();
	        else
	            return "";
	}
}
