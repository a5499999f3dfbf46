/*
 * Gives EGL programs a runtime library for binding service references and configuring them once
 * bound. Most setters and getters check which concrete proxy sits behind a ServiceReference
 * (TCP/IP, web, JAX-WS or REST), cast to it and delegate. Any other type raises a service binding
 * error, with a null reference reported separately through checkNullReference first. Strings
 * handed back to EGL are wrapped in StringItem values through Assign.run. Proxy credentials live
 * in static fields shared by every instance, while the URL and JSON conversions keep no state and
 * rely on the standard URL codec and the runtime's JSON parser and converters.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ServiceReferenceRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.services.EGLToJSONConverter;
import com.ibm.javart.services.JAXWSProxy;
import com.ibm.javart.services.JSONToEGLConverter;
import com.ibm.javart.services.RestProxy;
import com.ibm.javart.services.ServiceReference;
import com.ibm.javart.services.TcpipProxy;
import com.ibm.javart.services.WASWebProxy;
import com.ibm.javart.services.WebProxy;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ServiceLib_Lib extends Program {
	private static final long serialVersionUID = 70L;


	/**
	 * Host and port used by setTCPIPLocation whenever the matching part of the location string is
	 * missing or empty.
	 */
	private static final String DEFAULT_TCPIP_SERVER = "localhost"; //$NON-NLS-1$
	private static final String DEFAULT_TCPIP_PORT = "2695"; //$NON-NLS-1$

	// Credentials stored by setProxyBasicAuthentication()
	private static String eze$$proxyUser="";
	private static String eze$$proxyPwd="";
	/**
	 * Set to true by setProxyBasicAuthentication; nothing in this class sets it back to false.
	 */
	private static boolean eze$$SetProxyAuth = false;

	public ServiceLib_Lib(RunUnit runUnit) throws JavartException {
		super("ServiceLib", "ServiceLib", runUnit, false, true);
	}

	protected void _constructSystemVariables(int callCount) {
	}

	protected void _initUnsavedFields() throws Exception {
	}

	/**
	 * Asks the run unit's service binder to resolve the binding name, splitting it with the given
	 * delimiter, and wraps the bound service in a ServiceReferenceRef with an empty name and the
	 * serviceLib type signature.
	 */
	public ServiceReferenceRef bindService(Program c_program,  StringValue c_bindingName_1_p, String delimiter) throws Exception {
		return new ServiceReferenceRef("",
				c_program._runUnit().getServiceBinder().bindService(c_program, c_bindingName_1_p.getValue(), delimiter),
				"T/egl/core/serviceLib;");
	}

	/**
	 * Same as the three-argument overload, except that the extra option string is passed through
	 * to the binder unchanged.
	 */
	public ServiceReferenceRef bindService(Program c_program,  StringValue c_bindingName_1_p, String delimiter, String option) throws Exception {
		return new ServiceReferenceRef("",
				c_program._runUnit().getServiceBinder().bindService(c_program, c_bindingName_1_p.getValue(), delimiter, option),
				"T/egl/core/serviceLib;");
	}

	public void setTCPIPLocation(Program c_program, ServiceReference c_service, StringValue c_tcpipServerAndPort_1_p) throws JavartException {
		this.setTCPIPLocation(c_program, c_service, c_tcpipServerAndPort_1_p.getValue());
	}

	/**
	 * Splits a "host:port" string at its first colon and fills an empty part with the default. For
	 * example "srv:3000" gives srv and 3000, ":3000" gives localhost and 3000, "srv:" gives srv
	 * and 2695, and null or "" gives localhost and 2695. The port stays a string and is not
	 * checked to be numeric.
	 */
	public void setTCPIPLocation(Program c_program, ServiceReference c_service, String c_tcpipServerAndPort_1_p) throws JavartException {

		String host = "";
		String port = "";

		if (c_service instanceof TcpipProxy) {
			String location = c_tcpipServerAndPort_1_p;
			if (location != null && location.length() > 0) {
				int colonIndex = location.indexOf(':');
				if (colonIndex > -1) {
					// A colon at index 0 leaves the host empty, so the default host is used.
					if (colonIndex > 0) {
						host = location.substring(0, colonIndex);
					}
					// A trailing colon leaves the port empty, so the default port is used.
					if (location.length() > colonIndex + 1) {
						port = location.substring(colonIndex + 1, location.length());
					}
				} else {
					host = location;
				}
			}
			if (host == null || host.length() == 0) {
				host = DEFAULT_TCPIP_SERVER;
			}
			if (port == null || port.length() == 0) {
				port = DEFAULT_TCPIP_PORT;
			}
			((TcpipProxy) c_service).setHost(host);
			((TcpipProxy) c_service).setPort(port);
		} else {
			// Any proxy that is not TCP/IP is rejected, but a null reference is first reported as
			// EGL0106E, ahead of the wrong-type error EGL1625E.
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1625E", new Object[0]);
		}
	}

	/**
	 * Rebuilds the location as host, a colon and port. The colon is always added, so a null host
	 * with port 80 gives ":80" and both null give ":".
	 */
	public StringValue getTCPIPLocation(Program c_program, ServiceReference c_service) throws JavartException {

		if (c_service instanceof TcpipProxy) {
			String location = "";
			if (((TcpipProxy) c_service).getHost() != null) {
				location = ((TcpipProxy) c_service).getHost();
			}
			location = location + ':';
			if (((TcpipProxy) c_service).getPort() != null) {
				location = location + ((TcpipProxy) c_service).getPort();
			}
			return Assign.run(c_program, new StringItem("getTCPIPLocation", -2, "S;"), location);

		}
		checkNullReference(c_program, c_service);
		ServiceUtilities.throwServiceBindingException(c_program, "EGL1625E", new Object[0]);
		// Reached only if the error call above returns without throwing.
		return null;
	}

	public void setWebServiceLocation(Program c_program, ServiceReference c_service, StringValue c_wsdlLocation_1_p) throws JavartException {
		this.setWebServiceLocation(c_program, c_service, c_wsdlLocation_1_p.getValue());
	}

	/**
	 * Accepts any of the three SOAP-style proxies and passes the endpoint through as given, null
	 * included; the REST setter below replaces null with "".
	 */
	public void setWebServiceLocation(Program c_program, ServiceReference c_service, String c_wsdlLocation_1_p) throws JavartException {

		if (c_service instanceof WebProxy) {
			((WebProxy) c_service).setEndpoint(c_wsdlLocation_1_p);
		} else if (c_service instanceof WASWebProxy) {
			((WASWebProxy) c_service).setEndpoint(c_wsdlLocation_1_p);
		} else if (c_service instanceof JAXWSProxy) {
			((JAXWSProxy) c_service).setEndpoint(c_wsdlLocation_1_p);
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1620E", new Object[0]);
		}
	}

	public void setRestServiceLocation(Program c_program, ServiceReference c_service, StringValue c_restServiceLocation_1_p) throws JavartException {
		this.setRestServiceLocation(c_program, c_service, c_restServiceLocation_1_p.getValue());
	}

	/**
	 * A null location is stored as an empty string, so getRestServiceLocation never reads back a
	 * null that was set here.
	 */
	public void setRestServiceLocation(Program c_program, ServiceReference c_service, String c_restServiceLocation_1_p) throws JavartException {

		if (c_service instanceof RestProxy) {
			((RestProxy) c_service).setEndpoint(c_restServiceLocation_1_p != null ? c_restServiceLocation_1_p : "");
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1548E", new Object[0]);
		}
	}

	public StringValue getRestServiceLocation(Program c_program, ServiceReference c_service) throws JavartException {

		if (c_service instanceof RestProxy) {
			// Wraps the REST proxy's current endpoint in a new string item named after the method.
			return Assign.run(c_program, new StringItem("getRestServiceLocation", -2, "S;"),((RestProxy) c_service).getEndpoint());
		} 
		checkNullReference(c_program, c_service);
		ServiceUtilities.throwServiceBindingException(c_program, "EGL1548E", new Object[0]);
		return null;
	}

	public void setHTTPBasicAuthentication(Program c_program, ServiceReference c_service, StringValue c_userName_1_p, StringValue c_password_1_p) throws JavartException {
		this.setHTTPBasicAuthentication(c_program, c_service, c_userName_1_p.getValue(), c_password_1_p.getValue());
	}

	/**
	 * Covers the same three proxy types as setWebServiceLocation and uses the same error,
	 * EGL1620E, for any other type.
	 */
	public void setHTTPBasicAuthentication(Program c_program, ServiceReference c_service, String c_userName_1_p, String c_password_1_p) throws JavartException {

		if (c_service instanceof WebProxy) {
			((WebProxy) c_service).setUserID(c_userName_1_p);
			((WebProxy) c_service).setPassword(c_password_1_p);
		} else if (c_service instanceof WASWebProxy) {
			((WASWebProxy) c_service).setUserID(c_userName_1_p);
			((WASWebProxy) c_service).setPassword(c_password_1_p);
		} else if (c_service instanceof JAXWSProxy) {
			((JAXWSProxy) c_service).setUserID(c_userName_1_p);
			((JAXWSProxy) c_service).setPassword(c_password_1_p);
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1620E", new Object[0]);
		}
	}

	public void setProxyBasicAuthentication(Program c_program, StringValue c_userName_1_p, StringValue c_password_1_p) throws JavartException {
		this.setProxyBasicAuthentication(c_program, c_userName_1_p.getValue(), c_password_1_p.getValue());
	}

	/**
	 * Stores the credentials in static fields rather than on a service, so they apply to the whole
	 * class across all instances and each call overwrites the last. No service reference is needed
	 * or checked.
	 */
	public void setProxyBasicAuthentication(Program c_program, String c_userName_1_p, String c_password_1_p) throws JavartException {
		eze$$proxyUser = c_userName_1_p;
		eze$$proxyPwd = c_password_1_p;
		eze$$SetProxyAuth = true;
	}

	/**
	 * The dictionary is passed to the REST proxy as is, and only REST proxies accept it.
	 */
	public void setRestRequestHeaders(Program c_program, ServiceReference c_service, Dictionary c_headers_1_p) throws JavartException {

		if (c_service instanceof RestProxy) {
			((RestProxy) c_service).setRequestHeaders(c_headers_1_p);
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1548E", new Object[0]);
		}
	}

	/**
	 * Ends the session by sending the REST proxy an invocation named
	 * eze_endStatefulServiceSession, with function name "$func_eze_endStatefulServiceSession" and
	 * no parameters.
	 */
	public void endStatefulServiceSession(Program c_program, ServiceReference c_service) throws JavartException {
		if (c_service instanceof RestProxy) {
			((RestProxy) c_service).ezeInvoke("eze_endStatefulServiceSession", "$func_"+"eze_endStatefulServiceSession", new MethodParameter[]{});
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1548E", new Object[0]);
		}
	}

	/**
	 * Returns whatever response the REST proxy currently holds.
	 */
	public HttpResponse getCurrentCallbackResponse(Program c_program, ServiceReference c_service) throws JavartException {
		if (c_service instanceof RestProxy) {
			return ((RestProxy) c_service).getCurrentResponse();
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1548E", new Object[0]);
		}
		return null;
	}

	/**
	 * Returns the request the REST proxy currently holds, the counterpart of
	 * getCurrentCallbackResponse.
	 */
	public HttpRequest getOriginalRequest(Program c_program, ServiceReference c_service) throws JavartException {
		if (c_service instanceof RestProxy) {
			return ((RestProxy) c_service).getCurrentRequest();
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1548E", new Object[0]);
		}
		return null;
	}

	public DictionaryRef getRestRequestHeaders(Program c_program, ServiceReference c_service) throws JavartException {

		if (c_service instanceof RestProxy) {
			// The proxy's headers are inserted into a newly created dictionary, so the caller gets
			// a separate Dictionary object instead of the proxy's own.
			DictionaryRef returner = new DictionaryRef("requestHeader", new Dictionary("requestHeader", false, 1));
			returner.value().insertAll(((RestProxy) c_service).getRequestHeaders());
			return returner;
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1548E", new Object[0]);
		}
		return null;
	}

	/**
	 * Reads the endpoint from whichever of the three SOAP-style proxy types is bound, using the
	 * same type order as setWebServiceLocation.
	 */
	public StringValue getWebServiceLocation(Program c_program, ServiceReference c_service) throws JavartException {

		if (c_service instanceof WebProxy) {
			return Assign.run(c_program, new StringItem("getWebServiceLocation", -2, "S;"),((WebProxy) c_service).getEndpoint());
		} else if (c_service instanceof WASWebProxy) {
			return Assign.run(c_program, new StringItem("getWebServiceLocation", -2, "S;"),((WASWebProxy) c_service).getEndpoint());
		} else if (c_service instanceof JAXWSProxy) {
			return Assign.run(c_program, new StringItem("getWebServiceLocation", -2, "S;"),((JAXWSProxy) c_service).getEndpoint());
		}
		checkNullReference(c_program, c_service);
		ServiceUtilities.throwServiceBindingException(c_program, "EGL1620E", new Object[0]);
		return null;
	}

	public StringValue convertFromURLEncoded(Program c_program, StringValue c_urlEncodedInput_1_p) throws JavartException {
		return convertFromURLEncoded(c_program, c_urlEncodedInput_1_p.getValue());
	}

	/**
	 * Decodes with decodeURL and wraps the plain Java string in an EGL string item.
	 */
	public StringValue convertFromURLEncoded(Program c_program, String c_urlEncodedInput_1_p) throws JavartException {
		return Assign.run(c_program, new StringItem("convertFromURLEncoded", -2, "S;"),
					decodeURL(c_program, c_urlEncodedInput_1_p));
	}

	/**
	 * Decodes using UTF-8, so "a+b%21" becomes "a b!". An UnsupportedEncodingException is reported
	 * as EGL0117E, and null is returned if that error call returns.
	 */
	public static String decodeURL(Program c_program, String c_stringToBeDecoded_1_p) throws JavartException {
		String returner = null;
		try {
			returner = URLDecoder.decode(c_stringToBeDecoded_1_p, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			JavartUtil.throwRuntimeException("EGL0117E", JavartUtil.errorMessage(c_program, "EGL0117E", new Object[] {
				"ServiceLib.convertFromURLEncoded", ex }), c_program);
		}
		return returner;
	}

	public StringValue convertToURLEncoded(Program c_program, StringValue c_inputString_1_p) throws JavartException {
		return convertToURLEncoded(c_program, c_inputString_1_p.getValue());
	}

	/**
	 * Encodes with encodeURL and wraps the result in an EGL string item.
	 */
	public StringValue convertToURLEncoded(Program c_program, String c_inputString_1_p) throws JavartException {
		return Assign.run(c_program, new StringItem("convertFromURLEncoded", -2, "S;"),
					encodeURL(c_program, c_inputString_1_p));
	}

	/**
	 * Encodes using UTF-8 form encoding, so a space becomes '+' and "a b!" becomes "a+b%21". An
	 * encoding failure is reported as EGL0117E.
	 */
	public static String encodeURL(Program c_program, String c_stringToBeEncoded_1_p) throws JavartException {
		String returner = null;
		try {
			returner = URLEncoder.encode(c_stringToBeEncoded_1_p, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			JavartUtil.throwRuntimeException("EGL0117E", JavartUtil.errorMessage(c_program, "EGL0117E", new Object[] {
				"ServiceLib.convertFromURLEncoded", ex }), c_program);
		}
		return returner;
	}
	
	/**
	 * Looks through a Reference to the value it holds and accepts only a Container or a
	 * Dictionary. The EGL1561E message reports the type of the argument as passed, not the type of
	 * the unwrapped value.
	 */
	private void validateObject(Program c_program, Object object) throws JavartException{
		Object obj = object;
		if(obj instanceof Reference)
			obj = ((Reference)obj).valueObject();

		if(! (obj instanceof Container || obj instanceof com.ibm.javart.Dictionary))
			JavartUtil.throwRuntimeException(
					"EGL1561E",
					JavartUtil.errorMessage(c_program, "EGL1561E", new Object[] { JavartUtil.getEglType(object) }), c_program);
		
	}

	/**
	 * Same check as validateObject, but it raises EGL1564E and reports the type of the unwrapped
	 * value.
	 */
	private void validateSOAPHeaderObject(Program c_program, Object object) throws JavartException{
		Object obj = object;
		if(obj instanceof Reference)
			obj = ((Reference)obj).valueObject();

		if(! (obj instanceof Container || obj instanceof com.ibm.javart.Dictionary))
			JavartUtil.throwRuntimeException(
					"EGL1564E",
					JavartUtil.errorMessage(c_program, "EGL1564E", new Object[] { JavartUtil.getEglType(obj) }), c_program);
		
	}
	
	

	public void convertFromJSON(Program c_program, StringValue c_jsonText_1_p,
			Object c_eglTarget_1_p) throws JavartException {
		// The target is checked before any parsing, so an unsuitable target fails even when the
		// JSON text is valid.
		validateObject(c_program, c_eglTarget_1_p);	
		try{
			// A null-status string (-1) is converted as a JSON null node without being parsed; any
			// other text goes through JsonParser first.
			if (c_jsonText_1_p.getNullStatus() == -1)
				JSONToEGLConverter.convertToEgl(c_program, c_eglTarget_1_p, new NullNode());
			else
				JSONToEGLConverter.convertToEgl(c_program, c_eglTarget_1_p, JsonParser.parse(c_jsonText_1_p.getValue()));
		}catch(ParseException e){
			// The message names the target by its storage name when it has one, otherwise by
			// toString(), and includes the JSON text. Any parser detail is appended on a new line.
			String msg = JavartUtil.errorMessage(c_program, "EGL1542E", new Object[] { c_eglTarget_1_p instanceof Storage? ((Storage)c_eglTarget_1_p).name():c_eglTarget_1_p.toString(), c_jsonText_1_p});
			if(e.getMessage()!=null)
				msg += "\n " +e.getMessage();          
			
			JavartUtil.throwRuntimeException("EGL1542E", msg, c_program);

		}
	}
	
	/**
	 * Validates the source, then serializes it through EGLToJSONConverter.
	 */
	public StringValue convertToJSON(Program c_program, Object c_eglSource_1_p) throws JavartException {
		validateObject(c_program, c_eglSource_1_p);	
		ValueNode res = EGLToJSONConverter.convertToJson(c_program, c_eglSource_1_p);
		// A JSON null becomes a string item built with -1, the value convertFromJSON treats as
		// null status, rather than the text "null".
		if(res instanceof NullNode)
			return new StringItem("convertToJSON", -1, "S;");
		return Assign.run(c_program, new StringItem("convertToJSON", -2, "S;"), res.toJson());
	}
	
	/**
	 * Raises EGL0106E only when the service is null and otherwise does nothing, so callers follow
	 * it with their own wrong-type error.
	 */
	private static void checkNullReference(Program c_program, ServiceReference c_service) throws JavartException {
		if (c_service == null) {
			ServiceUtilities.throwServiceBindingException(c_program, "EGL0106E", new Object[0]);
		}
	}
	
	/**
	 * Builds a message text for the given exception.
	 * Falls back to toString() when there is no message.
	 * 
	 * @param  exception the thrown exception
	 * @return String
	 */

	public static String  getMessage(Throwable exception) {
	    // If the exception is an EGL Exception then simply return the message
        if ( exception instanceof JavartException ) return exception.getMessage();

	    // Non-EGL exceptions are given their class name as a prefix, for example
	    // "java.io.IOException:disk full". A JavartException's message is returned unchanged, and
	    // a null exception gives "".
	    if (exception != null && exception.getMessage() != null) {
			return exception.getClass().getName() + ":" +exception.getMessage();
		}
		else
			if (exception != null && exception.toString() != null) {
				// Used when the exception has no message; toString() then supplies at least the
				// class name.
				return exception.toString();
			}
			else
				return "";		
	}
	
	/**
	 * Only JAX-WS proxies accept SOAP headers. The header object is validated after the type
	 * check, so a wrong proxy type is reported before a bad header object.
	 */
	public void setSOAPRequestHeaders(Program c_program, ServiceReference c_service, Object c_headers_1_p) throws JavartException{

		if (c_service instanceof JAXWSProxy) {
			validateSOAPHeaderObject(c_program, c_headers_1_p);	
			((JAXWSProxy) c_service).setSOAPRequestHeaders(c_headers_1_p);
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1563E", new Object[0]);
		}
	
		
	}
	
	/**
	 * Performs the same checks as setSOAPRequestHeaders and hands the validated object to the
	 * proxy as the destination for the headers. Nothing is returned.
	 */
	public void getSOAPRequestHeaders(Program c_program, ServiceReference c_service, Object c_headers_1_p) throws JavartException{
		if (c_service instanceof JAXWSProxy) {
			validateSOAPHeaderObject(c_program, c_headers_1_p);	
			((JAXWSProxy) c_service).getSOAPRequestHeaders(c_headers_1_p);
		} else {
			checkNullReference(c_program, c_service);
			ServiceUtilities.throwServiceBindingException(c_program, "EGL1563E", new Object[0]);
		}
		

	}
}
