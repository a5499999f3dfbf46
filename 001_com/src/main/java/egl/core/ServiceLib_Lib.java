/*
 * Runtime library behind the service functions: it binds service references through the run unit's
 * service binder, reads and changes the host, port, endpoint and HTTP basic credentials held by
 * TCP/IP and web proxies, and converts between JSON text and runtime values. Each setter and
 * getter first branches on the proxy's concrete class, and a proxy of any other kind ends in a
 * service binding exception. checkNullReference runs before that exception, so a null proxy is
 * reported as EGL0106E rather than the type-specific message. String results go back through
 * Assign.run into a new string item named after the method.
 */
package egl.core;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.ServiceReferenceRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.services.EGLToJSONConverter;
import com.ibm.javart.services.JSONToEGLConverter;
import com.ibm.javart.services.ServiceReference;
import com.ibm.javart.services.TcpipProxy;
import com.ibm.javart.services.WASWebProxy;
import com.ibm.javart.services.WebProxy;
import com.ibm.javart.util.ServiceUtilities;

public class ServiceLib_Lib extends Program  {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Fallbacks used by setTCPIPLocation when the location string leaves the host or the port
	 * empty.
	 */
	private static final String DEFAULT_TCPIP_SERVER = "localhost";
    private static final String DEFAULT_TCPIP_PORT = "2695";
    
    public ServiceLib_Lib(RunUnit ru) throws JavartException {
    	super("ServiceLib", "ServiceLib", ru, false, true);
    }
    
    protected void _constructSystemVariables() {
    }
    
	protected void _initUnsavedFields() throws Exception
	{
	}
	
	/**
	 * Asks the run unit's service binder to bind the resource association to a proxy of the given
	 * service type, then wraps the result in a reference that carries this library's type
	 * signature.
	 */
	public ServiceReferenceRef bindService(Program c, StringValue resourceAssociation, String serviceType) throws Exception{
		return new ServiceReferenceRef("",
                 c._runUnit().getServiceBinder().bindService(c, resourceAssociation.getValue(), serviceType),
                 "T/egl/core/serviceLib;");
	}
	
	/**
	 * Same as the three-argument form, but an explicit port is passed through to the binder.
	 */
	public ServiceReferenceRef bindService(Program c, StringValue resourceAssociation, String serviceType, String port)throws Exception {
    	return new ServiceReferenceRef("",
                 c._runUnit().getServiceBinder().bindService(c, resourceAssociation.getValue(), serviceType, port),
                 "T/egl/core/serviceLib;");
    }
	

	/**
	 * Unwraps the runtime string and delegates to the String overload.
	 */
	public void setTCPIPLocation(Program c, ServiceReference proxy, StringValue location) throws JavartException {
		setTCPIPLocation(c, proxy, location.getValue());
	}
	
	/**
	 * Splits location at its first colon into host and port, then falls back to the defaults for
	 * whichever part is empty. For example, "db1:3000" gives db1 and 3000, "db1" gives db1 and
	 * 2695, ":3000" gives localhost and 3000, and null or "" gives localhost:2695.
	 */
	public void setTCPIPLocation(Program c, ServiceReference proxy, String location) throws JavartException {
		String hostname = "";
        String port = "";
        if (proxy instanceof TcpipProxy) {
        	ServiceReference ref = proxy;
            if (location != null && location.length() > 0) {
                // Only the first colon counts, so for "a:b:c" the port becomes "b:c".
                int indexOfColon = location.indexOf((int) ':');
                if (indexOfColon > -1) {
                    // A leading colon leaves hostname empty, so the default host is applied below.
                    if (indexOfColon > 0)
                        hostname = location.substring(0, indexOfColon);
                    // A trailing colon leaves port empty, so the default port is applied below.
                    if (location.length() > indexOfColon + 1)
                        port = location.substring(indexOfColon + 1, location.length());
                } else
                    hostname = location;
            }
            
            if ((hostname == null) || (hostname.length() == 0))
                hostname = DEFAULT_TCPIP_SERVER;
            if ((port == null) || (port.length() == 0))
                port = DEFAULT_TCPIP_PORT;
            ((TcpipProxy) ref).setHost(hostname);
            ((TcpipProxy) ref).setPort(port);
        } else {
        	// checkNullReference reports a null proxy as EGL0106E; a non-null proxy of another
        	// kind is reported as EGL1625E.
        	checkNullReference(c, proxy);
            ServiceUtilities.throwServiceBindingException(c, "EGL1625E", new Object[0]);
        } 	
	}
	
	/**
	 * Rebuilds "host:port" from the proxy. A null host or port is left out, but the colon is still
	 * added, so a proxy with neither set yields ":".
	 */
	public StringValue getTCPIPLocation(Program c, ServiceReference proxy) throws JavartException {
        if (proxy instanceof TcpipProxy) {
        	String hostname = "";
        	if (((TcpipProxy) proxy).getHost() != null)
                hostname = ((TcpipProxy) proxy).getHost();
            
            String replyLocation = hostname + ':';
            if (((TcpipProxy) proxy).getPort() != null)
                replyLocation += ((TcpipProxy) proxy).getPort();
            return Assign.run(c, new StringItem("getTCPIPLocation", -2, "S;"), replyLocation);
        }
        checkNullReference(c, proxy);
        ServiceUtilities.throwServiceBindingException(c, "EGL1625E", new Object[0]);
        return null;
    }
	    
	public void setWebServiceLocation(Program c, ServiceReference proxy, StringValue location) throws JavartException {	
		setWebServiceLocation(c, proxy, location.getValue());
	}
	
	
	public void setWebServiceLocation(Program c, ServiceReference proxy, String location) throws JavartException {
        // WebProxy and WASWebProxy each receive the location through their own setEndpoint. A null
        // proxy reports EGL0106E, and any other kind reports EGL1620E.
        if (proxy instanceof WebProxy)
           ((WebProxy) proxy).setEndpoint(location);
        else if (proxy instanceof WASWebProxy)
            ((WASWebProxy) proxy).setEndpoint(location);
        else {
        	checkNullReference(c,proxy);
            ServiceUtilities.throwServiceBindingException(c, "EGL1620E", new Object[0]);
        } 
	}
	
	public void setHTTPBasicAuthentication(Program c, ServiceReference proxy, StringValue userId, StringValue password) throws JavartException {
		setHTTPBasicAuthentication(c, proxy, userId.getValue(),password.getValue());
	}
	
	public void setHTTPBasicAuthentication(Program c, ServiceReference proxy, String userId, String password) throws JavartException {
		// Stores the user id and password on whichever web proxy class this is. A TCP/IP proxy is
		// rejected with EGL1620E like any other non-web kind.
		if (proxy instanceof WebProxy) {
            ((WebProxy) proxy).setUserID(userId);
            ((WebProxy) proxy).setPassword(password);
        } else if (proxy instanceof WASWebProxy) {
            ((WASWebProxy) proxy).setUserID(userId);
            ((WASWebProxy) proxy).setPassword(password);
        } else {
            checkNullReference(c, proxy);
            ServiceUtilities.throwServiceBindingException(c, "EGL1620E", new Object[0]);
        } 
	}
	
	/**
	 * Copies the endpoint into a new string item, with the same null and type checks as
	 * setWebServiceLocation.
	 */
	public StringValue getWebServiceLocation(Program c, ServiceReference proxy) throws JavartException {
        if (proxy instanceof WebProxy)
            return Assign.run(c, new StringItem("getWebServiceLocation", -2, "S;"), ((WebProxy) proxy).getEndpoint());
        else if (proxy instanceof WASWebProxy) {
            return Assign.run(c, new StringItem("getWebServiceLocation", -2, "S;"), ((WASWebProxy) proxy).getEndpoint());
        } else {
        	checkNullReference(c, proxy);
            ServiceUtilities.throwServiceBindingException(c, "EGL1620E", new Object[0]);
        } 
        return null;
    }
	
	
	/**
	 * Parses the whole buffer into a JSON tree before target is filled, so target is untouched
	 * when parsing fails. A syntax error is rethrown as EGL1542E with the parser's message.
	 */
	public void convertFromJSON(Program c, StringValue jsonBuffer, Object target) throws JavartException {
		try {
        	JSONToEGLConverter.convertToEgl(c, target, JsonParser.parse(jsonBuffer.getValue())); 
		} catch (ParseException e){
			throw new JavartException("EGL1542E", e.getMessage());
		} 
	} 

	/**
	 * Builds a JSON tree from the value and serialises it with toJson, then copies the text into a
	 * string item.
	 */
	public StringValue convertToJSON(Program c, Object eglValue) throws JavartException {
        String out = EGLToJSONConverter.convertToJson(c, eglValue).toJson();
        return Assign.run(c, new StringItem("convertToJSON", -2, "S;"), out);
    }
	
	/**
	 * Raises EGL0106E only for a null reference. Otherwise it returns, so each caller can follow
	 * it with its own type-specific exception.
	 */
	private static void checkNullReference(Program c, ServiceReference ref) throws JavartException {
        if (ref == null)
            ServiceUtilities.throwServiceBindingException(c, "EGL0106E", new Object[0]);
    }
	
	/**
	 * Prefers the throwable's message and falls back to toString. It returns an empty string only
	 * if both are null.
	 */
	public static String getMessage(Throwable t) {
        String s;

        s = t.getMessage();
        if (s != null) {
            return s;
        }

        s = t.toString();
        if (s != null) {
            return s;
        }

        return "";
    }
}
