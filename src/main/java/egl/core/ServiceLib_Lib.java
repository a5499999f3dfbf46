/*
 * Gives programs service-binding and conversion routines: binding a service by name; reading and
 * changing a bound reference's endpoint, TCP/IP host and port, credentials and REST headers; URL
 * encoding; JSON conversion; and SOAP header access. Most methods that take a reference test its
 * concrete proxy class with instanceof. When none matches, checkNullReference first reports
 * EGL0106E for a null reference, and then a binding error is raised whose code depends on the
 * proxy kind expected. The StringValue overloads unwrap their argument and delegate to the String
 * overloads. String results come back as fresh StringItems filled through Assign.run.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.ref.ServiceReferenceRef;

import java.lang.reflect.InvocationTargetException;

import javax.xml.soap.SOAPHeader;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.Element;

public class ServiceLib_Lib extends com.ibm.javart.resources.Program
{
  private static final long serialVersionUID = 70L;
  private static final String DEFAULT_TCPIP_SERVER = "localhost";
  private static final String DEFAULT_TCPIP_PORT = "2695";
  
  public ServiceLib_Lib(com.ibm.javart.resources.RunUnit ru) throws com.ibm.javart.JavartException
  {
    super("ServiceLib", "ServiceLib", ru, false, true);
  }
  
  protected void _constructSystemVariables(int flags)
  {
  }
  
  protected void _initUnsavedFields()
    throws Exception
  {
  }

  /**
   * Proxy credentials live in static fields, so one call to setProxyBasicAuthentication sets them
   * for every instance of this class loaded by the same class loader.
   */
  private static String eze$$proxyUser = "";
  
  private static String eze$$proxyPwd = "";
    
  private static boolean eze$$SetProxyAuth = false;
  
  /**
   * Asks the run unit's service binder to bind serviceName to serviceInterface, and wraps the
   * result in a ServiceReferenceRef with an empty name. The next overload also passes appName to
   * the binder.
   */
  public ServiceReferenceRef bindService(com.ibm.javart.resources.Program program, com.ibm.javart.StringValue serviceName, String serviceInterface)
    throws Exception
  {
    return new ServiceReferenceRef("", program._runUnit().getServiceBinder().bindService(program, serviceName.getValue(), serviceInterface), "T/egl/core/serviceLib;");
  }

  
  public ServiceReferenceRef bindService(com.ibm.javart.resources.Program program, com.ibm.javart.StringValue serviceName, String serviceInterface, String appName)
    throws Exception
  {
    return new ServiceReferenceRef("", program._runUnit().getServiceBinder().bindService(program, serviceName.getValue(), serviceInterface, appName), "T/egl/core/serviceLib;");
  }

  public void setTCPIPLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, com.ibm.javart.StringValue locationArg)
    throws com.ibm.javart.JavartException
  {
    setTCPIPLocation(program, serviceRef, locationArg.getValue());
  }
  
  /**
   * Splits "host:port" at the first colon. Without a colon, the whole string is the host. Missing
   * parts fall back to localhost and 2695: ":8080" gives localhost:8080, "server" and "server:"
   * both give server:2695, and null or "" gives localhost:2695. Later colons stay in the port, so
   * "h:1:2" gives host "h" and port "1:2".
   */
  public void setTCPIPLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, String locationArg)
    throws com.ibm.javart.JavartException
  {
    String host = "";
    String port = "";
    
    if ((serviceRef instanceof com.ibm.javart.services.TcpipProxy)) {
      String location = locationArg;
      
      if ((location != null) && (location.length() > 0)) {
        int colon = location.indexOf(':');
        if (colon > -1) {
          if (colon > 0)
            host = location.substring(0, colon);
          if (location.length() > colon + 1) {
            port = location.substring(colon + 1, location.length());
          }
        }
        else {
          host = location;
        }
      }
      

      if ((host == null) || (host.length() == 0)) {
        host = "localhost";
      }
      if ((port == null) || (port.length() == 0)) {
        port = "2695";
      }
      
      ((com.ibm.javart.services.TcpipProxy)serviceRef).setHost(host);
      ((com.ibm.javart.services.TcpipProxy)serviceRef).setPort(port);
    }
    else {
      // A null reference is reported as EGL0106E before the wrong-type error EGL1625E is reached.
      checkNullReference(program, serviceRef);
      
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1625E", new Object[0]);
    }
  }
  
  /**
   * Rebuilds "host:port" from the proxy. A null host or port is left out, but the colon is always
   * present, so a proxy with neither set yields ":".
   */
  public com.ibm.javart.StringValue getTCPIPLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef) throws com.ibm.javart.JavartException
  {
    if ((serviceRef instanceof com.ibm.javart.services.TcpipProxy)) {
      String result = "";
      
      if (((com.ibm.javart.services.TcpipProxy)serviceRef).getHost() != null) {
        result = ((com.ibm.javart.services.TcpipProxy)serviceRef).getHost();
      }
      
      result = result + ":";
      
      if (((com.ibm.javart.services.TcpipProxy)serviceRef).getPort() != null) {
        result = result + ((com.ibm.javart.services.TcpipProxy)serviceRef).getPort();
      }
      
      return com.ibm.javart.operations.Assign.run(program, new com.ibm.javart.StringItem("getTCPIPLocation", -2, "S;"), result);
    }
    
    checkNullReference(program, serviceRef);
    
    com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1625E", new Object[0]);
    return null;
  }

  public void setWebServiceLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, com.ibm.javart.StringValue locationArg)
    throws com.ibm.javart.JavartException
  {
    setWebServiceLocation(program, serviceRef, locationArg.getValue());
  }
  
  /**
   * The three web proxy kinds are checked in this order, and the location is passed on unchanged,
   * including null. TCP/IP and REST proxies take the EGL1620E path.
   */
  public void setWebServiceLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, String locationArg)
    throws com.ibm.javart.JavartException
  {
    if ((serviceRef instanceof com.ibm.javart.services.WebProxy)) {
      ((com.ibm.javart.services.WebProxy)serviceRef).setEndpoint(locationArg);
    }
    else if ((serviceRef instanceof com.ibm.javart.services.WASWebProxy)) {
      ((com.ibm.javart.services.WASWebProxy)serviceRef).setEndpoint(locationArg);
    }
    else if ((serviceRef instanceof com.ibm.javart.services.JAXWSReference)) {
      ((com.ibm.javart.services.JAXWSReference)serviceRef).setEndpoint(locationArg);
    }
    else {
      checkNullReference(program, serviceRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1620E", new Object[0]);
    }
  }
  
  public void setRestServiceLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference restRef, com.ibm.javart.StringValue inEndpointUri) throws com.ibm.javart.JavartException
  {
    setRestServiceLocation(program, restRef, inEndpointUri.getValue());
  }
  
  /**
   * A null URI is stored as an empty string, unlike the web-service setter, which passes null
   * through.
   */
  public void setRestServiceLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference restRef, String inEndpointUri) throws com.ibm.javart.JavartException
  {
    if ((restRef instanceof com.ibm.javart.services.RestProxy)) {
      ((com.ibm.javart.services.RestProxy)restRef).setEndpoint(inEndpointUri != null ? inEndpointUri : "");
    }
    else {
      checkNullReference(program, restRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1548E", new Object[0]);
    }
  }
  
  /**
   * Reads the endpoint back from a REST proxy only. Any other reference kind gets EGL1548E, after
   * the null check.
   */
  public com.ibm.javart.StringValue getRestServiceLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference restRef)
    throws com.ibm.javart.JavartException
  {
    if ((restRef instanceof com.ibm.javart.services.RestProxy))
    {
      return com.ibm.javart.operations.Assign.run(program, new com.ibm.javart.StringItem("getRestServiceLocation", -2, "S;"), ((com.ibm.javart.services.RestProxy)restRef).getEndpoint());
    }
    
    checkNullReference(program, restRef);
    com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1548E", new Object[0]);
    return null;
  }

  public void setHTTPBasicAuthentication(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, com.ibm.javart.StringValue userIDArg, com.ibm.javart.StringValue passwordArg)
    throws com.ibm.javart.JavartException
  {
    setHTTPBasicAuthentication(program, serviceRef, userIDArg.getValue(), passwordArg.getValue());
  }
  
  /**
   * Accepts all three web proxy kinds and the REST proxy. A TCP/IP proxy falls through to
   * EGL1620E. The user ID and password are passed on as given, with no null or empty check.
   */
  public void setHTTPBasicAuthentication(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, String userIDArg, String passwordArg)
    throws com.ibm.javart.JavartException
  {
    if ((serviceRef instanceof com.ibm.javart.services.WebProxy)) {
      ((com.ibm.javart.services.WebProxy)serviceRef).setUserID(userIDArg);
      ((com.ibm.javart.services.WebProxy)serviceRef).setPassword(passwordArg);
    }
    else if ((serviceRef instanceof com.ibm.javart.services.WASWebProxy)) {
      ((com.ibm.javart.services.WASWebProxy)serviceRef).setUserID(userIDArg);
      ((com.ibm.javart.services.WASWebProxy)serviceRef).setPassword(passwordArg);
    }
    else if ((serviceRef instanceof com.ibm.javart.services.JAXWSReference)) {
      ((com.ibm.javart.services.JAXWSReference)serviceRef).setUserID(userIDArg);
      ((com.ibm.javart.services.JAXWSReference)serviceRef).setPassword(passwordArg);
    }
    else if ((serviceRef instanceof com.ibm.javart.services.RestProxy)) {
      ((com.ibm.javart.services.RestProxy)serviceRef).setUserID(userIDArg);
      ((com.ibm.javart.services.RestProxy)serviceRef).setPassword(passwordArg);
    }
    else {
      checkNullReference(program, serviceRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1620E", new Object[0]);
    }
  }

  public void setProxyBasicAuthentication(com.ibm.javart.resources.Program program, com.ibm.javart.StringValue userIDArg, com.ibm.javart.StringValue passwordArg)
    throws com.ibm.javart.JavartException
  {
    setProxyBasicAuthentication(program, userIDArg.getValue(), passwordArg.getValue());
  }
  
  /**
   * Stores the values without checking them and sets the flag even for null or empty values. Each
   * call overwrites the previous credentials for the whole class.
   */
  public void setProxyBasicAuthentication(com.ibm.javart.resources.Program program, String userIDArg, String passwordArg)
    throws com.ibm.javart.JavartException
  {
    eze$$proxyUser = userIDArg;
    eze$$proxyPwd = passwordArg;
    eze$$SetProxyAuth = true;
    return;
  }
  
  /**
   * The dictionary object itself is handed to the REST proxy.
   */
  public void setRestRequestHeaders(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, com.ibm.javart.Dictionary dict)
    throws com.ibm.javart.JavartException
  {
    if ((serviceRef instanceof com.ibm.javart.services.RestProxy)) {
      ((com.ibm.javart.services.RestProxy)serviceRef).setRequestHeaders(dict);
    }
    else {
      checkNullReference(program, serviceRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1548E", new Object[0]);
    }
  }
  
  /**
   * Ends the session by sending an ordinary no-argument invocation through ezeInvoke under a fixed
   * function name.
   */
  public void endStatefulServiceSession(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference restRef) throws com.ibm.javart.JavartException
  {
    if ((restRef instanceof com.ibm.javart.services.RestProxy)) {
      ((com.ibm.javart.services.RestProxy)restRef).ezeInvoke("eze_endStatefulServiceSession", "$func_eze_endStatefulServiceSession", new MethodParameter[0]);
    }
    else {
      checkNullReference(program, restRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1548E", new Object[0]);
    }
  }

  /**
   * Returns the proxy's current response object as the proxy holds it, with no copy made here.
   */
  public HttpResponse getCurrentCallbackResponse(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference restRef) throws com.ibm.javart.JavartException
  {
    if ((restRef instanceof com.ibm.javart.services.RestProxy)) {
      return ((com.ibm.javart.services.RestProxy)restRef).getCurrentResponse();
    }
    checkNullReference(program, restRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1548E", new Object[0]);
      return null;
  }

  /**
   * Returns the proxy's current request object as the proxy holds it.
   */
  public HttpRequest getOriginalRequest(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference restRef) throws com.ibm.javart.JavartException
  {
    if ((restRef instanceof com.ibm.javart.services.RestProxy)) {
      return ((com.ibm.javart.services.RestProxy)restRef).getCurrentRequest();
    }
    else {
      checkNullReference(program, restRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1548E", new Object[0]);
      return null;
    }
  }
  
  /**
   * Creates a new Dictionary named requestHeader, inserts the proxy's current headers into it and
   * returns it wrapped in a DictionaryRef.
   */
  public com.ibm.javart.ref.DictionaryRef getRestRequestHeaders(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference restRef) throws com.ibm.javart.JavartException
  {
    if ((restRef instanceof com.ibm.javart.services.RestProxy)) {
      com.ibm.javart.ref.DictionaryRef dictItem = new com.ibm.javart.ref.DictionaryRef("requestHeader", new com.ibm.javart.Dictionary("requestHeader", false, 1));
      dictItem.value().insertAll(((com.ibm.javart.services.RestProxy)restRef).getRequestHeaders());
      return dictItem;
    }
    else {
      checkNullReference(program, restRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1548E", new Object[0]);
      return null;
    }
  }
  
  /**
   * Checks WebProxy, WASWebProxy and JAXWSReference in turn and returns the first match's
   * endpoint.
   */
  public com.ibm.javart.StringValue getWebServiceLocation(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef) throws com.ibm.javart.JavartException
  {
    if ((serviceRef instanceof com.ibm.javart.services.WebProxy)) {
      return com.ibm.javart.operations.Assign.run(program, new com.ibm.javart.StringItem("getWebServiceLocation", -2, "S;"), ((com.ibm.javart.services.WebProxy)serviceRef).getEndpoint());
    }
    if ((serviceRef instanceof com.ibm.javart.services.WASWebProxy))
      return com.ibm.javart.operations.Assign.run(program, new com.ibm.javart.StringItem("getWebServiceLocation", -2, "S;"), ((com.ibm.javart.services.WASWebProxy)serviceRef).getEndpoint());
    if ((serviceRef instanceof com.ibm.javart.services.JAXWSReference)) {
      return com.ibm.javart.operations.Assign.run(program, new com.ibm.javart.StringItem("getWebServiceLocation", -2, "S;"), ((com.ibm.javart.services.JAXWSReference)serviceRef).getEndpoint());
    }
    
    checkNullReference(program, serviceRef);
    com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1620E", new Object[0]);
    return null;
  }

  public com.ibm.javart.StringValue convertFromURLEncoded(com.ibm.javart.resources.Program program, com.ibm.javart.StringValue urlEncodedArg)
    throws com.ibm.javart.JavartException
  {
    return convertFromURLEncoded(program, urlEncodedArg.getValue());
  }
  
  public com.ibm.javart.StringValue convertFromURLEncoded(com.ibm.javart.resources.Program program, String urlEncodedArg)
    throws com.ibm.javart.JavartException
  {
    return com.ibm.javart.operations.Assign.run(program, new com.ibm.javart.StringItem("convertFromURLEncoded", -2, "S;"), decodeURL(program, urlEncodedArg));
  }
  
  /**
   * URLDecoder turns "+" into a space and %XX escapes into bytes read as UTF-8, so "a+b%3D1"
   * becomes "a b=1". A malformed escape makes URLDecoder throw IllegalArgumentException, which is
   * not caught here.
   */
  public static String decodeURL(com.ibm.javart.resources.Program program, String urlEncodedArg)
    throws com.ibm.javart.JavartException
  {
    try
    {
      return java.net.URLDecoder.decode(urlEncodedArg, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      // Every Java platform must support UTF-8, so this branch is not expected to run. It reports
      // EGL0117E, and the null return is reached only if throwRuntimeException returns.
      com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL0117E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL0117E", new Object[] { "ServiceLib.convertFromURLEncoded", e }), program); }
    return null;
  }
  
  public com.ibm.javart.StringValue convertToURLEncoded(com.ibm.javart.resources.Program program, com.ibm.javart.StringValue urlEncodedArg)
    throws com.ibm.javart.JavartException
  {
    return convertToURLEncoded(program, urlEncodedArg.getValue());
  }
  
  public com.ibm.javart.StringValue convertToURLEncoded(com.ibm.javart.resources.Program program, String urlEncodedArg)
    throws com.ibm.javart.JavartException
  {
    return com.ibm.javart.operations.Assign.run(program, new com.ibm.javart.StringItem("convertFromURLEncoded", -2, "S;"), encodeURL(program, urlEncodedArg));
  }
  
  /**
   * URLEncoder writes a space as "+" and other reserved characters as %XX of their UTF-8 bytes, so
   * "a b=1" becomes "a+b%3D1".
   */
  public static String encodeURL(com.ibm.javart.resources.Program program, String urlNotEncoded)
    throws com.ibm.javart.JavartException
  {
    try
    {
      return java.net.URLEncoder.encode(urlNotEncoded, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL0117E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL0117E", new Object[] { "ServiceLib.convertFromURLEncoded", e }), program); }
    return null;
  }
  
  /**
   * Unwraps one Reference level, then accepts only a Container or a Dictionary. Anything else
   * raises EGL1561E, naming the EGL type of the argument as it was passed, before unwrapping.
   */
  private void validateObject(com.ibm.javart.resources.Program program, Object retrievedObj) throws com.ibm.javart.JavartException {
    Object tempObj = retrievedObj;
    
    if ((tempObj instanceof com.ibm.javart.ref.Reference)) {
      tempObj = ((com.ibm.javart.ref.Reference)tempObj).valueObject();
    }
    
    if ((!(tempObj instanceof Container)) && (!(tempObj instanceof Dictionary)))
    {
      com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1561E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL1561E", new Object[] { com.ibm.javart.util.JavartUtil.getEglType(retrievedObj) }), program);
    }
  }

  /**
   * Accepts only a Container, after unwrapping one Reference level. EGL1564E names the type of the
   * unwrapped object.
   */
  private void validateSOAPHeaderObject(com.ibm.javart.resources.Program program, Object retrievedObj)
    throws com.ibm.javart.JavartException
  {
    Object tempObj = retrievedObj;
    
    if ((tempObj instanceof com.ibm.javart.ref.Reference)) {
      tempObj = ((com.ibm.javart.ref.Reference)tempObj).valueObject();
    }
    
    if (!(tempObj instanceof Container)) {
      com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1564E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL1564E", new Object[] { com.ibm.javart.util.JavartUtil.getEglType(tempObj) }), program);
    }
  }
  
  /**
   * The target must pass validateObject before any parsing. Text that starts with "[" is wrapped
   * so the converter gets an object whose "array" field holds the list: "[1,2]" becomes {"array" :
   * [1,2]}. The wrapped text is written back into arg1 with setValue, so the caller sees the
   * changed value afterwards.
   */
  public void convertFromJSON(com.ibm.javart.resources.Program program, com.ibm.javart.StringValue arg1, Object arg2)
    throws com.ibm.javart.JavartException
  {
    validateObject(program, arg2);
    
    // Leading whitespace is not trimmed, so text such as " [1]" is not wrapped.
    if (arg1.getValue().startsWith("[")) {
      StringBuilder newArrStr = new StringBuilder();
      newArrStr.append("{\"array\" : ");
      newArrStr.append(arg1.getValue());
      newArrStr.append("}");
      arg1.setValue(newArrStr.toString());
    }
    
    try
    {
      // A string with null status -1 converts from a NullNode instead of parsing its text.
      if (arg1.getNullStatus() == -1) {
        com.ibm.javart.services.JSONToEGLConverter.convertToEgl(program, arg2, new NullNode());
      }
      else
      {
        com.ibm.javart.services.JSONToEGLConverter.convertToEgl(program, arg2, com.ibm.javart.json.JsonParser.parse(arg1.getValue())); }
    } catch (com.ibm.javart.JavartException e) { String errMsg = com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL1542E", new Object[] { arg2 instanceof com.ibm.javart.Storage ? ((com.ibm.javart.Storage)arg2).name() : arg2.toString(), arg1.getValue() });
      if (e.getMessage() != null) {
        errMsg = errMsg + "\n " + e.getMessage();
      }
      com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1542E", errMsg, program);
    } catch (com.ibm.javart.json.ParseException e) {
      String errMsg = com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL1542E", new Object[] { arg2 instanceof com.ibm.javart.Storage ? ((com.ibm.javart.Storage)arg2).name() : arg2.toString(), arg1.getValue() });
      if (e.getMessage() != null) {
        errMsg = errMsg + "\n " + e.getMessage();
      }
      com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1542E", errMsg, program);
    }
  }
  
  /**
   * Returns a StringItem with null status -1 when the converter yields a NullNode. Otherwise it
   * returns the JSON text.
   */
  public com.ibm.javart.StringValue convertToJSON(com.ibm.javart.resources.Program program, Object arg1)
    throws com.ibm.javart.JavartException
  {
    validateObject(program, arg1);
    
    com.ibm.javart.json.ValueNode jsonNode = com.ibm.javart.services.EGLToJSONConverter.convertToJson(program, arg1);
    if ((jsonNode instanceof NullNode)) {
      return new StringItem("convertToJSON", -1, "S;");
    }
    return com.ibm.javart.operations.Assign.run(program, new StringItem("convertToJSON", -2, "S;"), jsonNode.toJson());
  }

  /**
   * Called before each wrong-type error, so that a null reference gets EGL0106E instead of the
   * type-specific code.
   */
  private static void checkNullReference(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceArg) throws com.ibm.javart.JavartException
  {
    if (serviceArg == null)
    {
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL0106E", new Object[0]);
    }
  }
  
  /**
   * After unwrapping: a JavartException gives just its message, which may itself be null; another
   * exception with a message gives "ClassName:message"; otherwise toString is used; and null input
   * gives "". For example, an IOException with the message "closed" yields
   * "java.io.IOException:closed".
   */
  public static String getMessage(Throwable exception) {
    // unwrap nested InvocationTargetExceptions down to the first one without a cause
    while ((exception instanceof java.lang.reflect.InvocationTargetException) && (((InvocationTargetException)exception).getCause() != null)) {
      exception = ((InvocationTargetException)exception).getCause();
    }
    String strException = "";
    if ((exception instanceof com.ibm.javart.JavartException)) {
      strException = exception.getMessage();
    }
    else if ((exception != null) && (exception.getMessage() != null)) {
      strException = exception.getClass().getName() + ":" + exception.getMessage();
    }
    else if ((exception != null) && (exception.toString() != null)) {
      strException = exception.toString();
    }
    
    return strException;
  }

  /**
   * Only a JAX-WS reference takes SOAP headers. The header must be a Container, possibly wrapped
   * in a Reference.
   */
  public void setSOAPRequestHeaders(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, Object headerArg) throws com.ibm.javart.JavartException
  {
    if ((serviceRef instanceof com.ibm.javart.services.JAXWSReference)) {
      validateSOAPHeaderObject(program, headerArg);
      ((com.ibm.javart.services.JAXWSReference)serviceRef).setSOAPRequestHeaders(headerArg);
    }
    else {
      checkNullReference(program, serviceRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1563E", new Object[0]);
    }
  }
  
  public void getSOAPResponseHeaders(com.ibm.javart.resources.Program program, com.ibm.javart.services.ServiceReference serviceRef, Object headerArg)
    throws com.ibm.javart.JavartException
  {
    if ((serviceRef instanceof com.ibm.javart.services.JAXWSReference)) {
      validateSOAPHeaderObject(program, headerArg);
      ((com.ibm.javart.services.JAXWSReference)serviceRef).getSOAPResponseHeaders(headerArg);
    }
    else {
      checkNullReference(program, serviceRef);
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1563E", new Object[0]);
    }
  }

  /**
   * Reads the incoming SOAP headers of the current web service request into the given record.
   * getSOAPMessageContext also validates headerArg. If the message has no header, the record is
   * left unchanged.
   */
  public void getSOAPRequestHeaders(com.ibm.javart.resources.Program program, Object headerArg)
    throws com.ibm.javart.JavartException
  {
    SOAPHeader soapHeader = null;
    SOAPMessageContext soapContext = getSOAPMessageContext(program, headerArg);
    try {
      soapHeader = soapContext.getMessage().getSOAPHeader();
    }
    catch (javax.xml.soap.SOAPException e) {
      // A failure to read the header is reported as EGL1564E with the SOAPException's message.
      com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1564E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL1564E", new Object[] { e.getMessage() }), program);
    }
    if (((headerArg instanceof com.ibm.javart.ref.Reference)) && (soapHeader != null)) {
      headerArg = ((com.ibm.javart.ref.Reference)headerArg).valueObject();
    }
    if (((headerArg instanceof Container)) && (soapHeader != null)) {
      com.ibm.javart.xml.XMLtoEGLConverter.convertContainer(program, (Container)headerArg, soapHeader, true);
    }
  }

  /**
   * Converts the record to a DOM Element and puts it into the message context under a fixed key,
   * for the web service runtime to pick up.
   */
  public void setSOAPResponseHeaders(com.ibm.javart.resources.Program program, Object headerArg)
    throws com.ibm.javart.JavartException
  {
    Element hdrEl = null;
    SOAPMessageContext soapContext = getSOAPMessageContext(program, headerArg);
    if ((headerArg instanceof com.ibm.javart.ref.Reference)) {
      headerArg = ((com.ibm.javart.ref.Reference)headerArg).valueObject();
    }
    if ((headerArg instanceof Container)) {
      hdrEl = com.ibm.javart.xml.EGLToXMLConverter.convertContainer(program, (Container)headerArg);
    }
    soapContext.put("com.ibm.egl.jaxws.soap.request.header", hdrEl);
  }

  /**
   * Loads J2EELib into the program's field on first use, so later calls reuse it. The context must
   * be a WebServiceContext, or EGL1563E is raised, and its message context must be a
   * SOAPMessageContext, or EGL1564E is raised. headerArg is validated only after these checks, so
   * context errors are reported first.
   */
  private SOAPMessageContext getSOAPMessageContext(com.ibm.javart.resources.Program program, Object headerArg)
    throws com.ibm.javart.JavartException
  {
    SOAPMessageContext soapContext = null;
    
    if (program.egl__java__J2EELib == null) {
      program.egl__java__J2EELib = ((egl.java.J2EELib_Lib)program._runUnit().loadLibrary("egl.java.J2EELib_Lib"));
    }
    Object ctxObject = program.egl__java__J2EELib.getContext(program);
    
    if ((ctxObject instanceof WebServiceContext)) {
      WebServiceContext context = (WebServiceContext)ctxObject;
      if (context.getMessageContext() instanceof SOAPMessageContext) {
        soapContext = (SOAPMessageContext)context.getMessageContext();
      }
      else {
        com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL1564E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL1564E", new Object[] { "Cannot get SOAPMessageContext." }), program);
      }
    }
    else {
      com.ibm.javart.util.ServiceUtilities.throwServiceBindingException(program, "EGL1563E", new Object[0]);
    }
    validateSOAPHeaderObject(program, headerArg);
    
    return soapContext;
  }
}
