/*
 * Routes a Rich UI browser request to one of three back ends and wraps the result as an
 * HttpResponse. runProxy traces the request and then picks a path: a "___proxy" URL on a proxy
 * handler goes either to a dedicated EGL call encoded in the body or to an external REST or SOAP
 * service; every other request goes to eglServiceCall, which looks up a local EGL service by path
 * and method. The Program, the Trace and the elapsed-time value are kept per instance and filled
 * on first use. Subclasses change the behaviour through the protected hooks, such as isJ2EE,
 * getRestServiceDelegate, addHeaderValues and updateInUse.
 */
package com.ibm.javart.services;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.ui.gateway.UIGatewayService;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceBindingException_Ex;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceKind;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ProxyEventHandler {

  /**
   * Holds the start time in milliseconds between traceElapsedTime(true) and
   * traceElapsedTime(false), and the duration after that, so each start must be followed by its
   * own stop before the next start.
   */
  private long elapseTime;
  /**
   * Sets the program name and gates both "___proxy" branches of runProxy; the no-argument
   * constructor sets it to true.
   */
  private boolean isProxy;
  private Program program;
  private Trace tracer;
  private String programName;
  private RestServiceProjectInfo restServiceProjectInfo; 
  
  /**
   * Header key that soapServiceCall reads and parses as an integer response timeout.
   */
  private static String HTTP_RESPONSE_TIMEOUT = "EGL_TIMEOUT"; 
  
  public static Map clientSession2ServiceSessionId = new HashMap();

  /**
   * Builds a proxy handler with no project info, so eglServiceCall has no service table to search.
   */
  public ProxyEventHandler() {
    this(null, true);
  }

  public ProxyEventHandler(RestServiceProjectInfo restServiceProjectInfo, boolean isProxy) {
    this.restServiceProjectInfo = restServiceProjectInfo;
    this.isProxy = isProxy;
    // Fixed at construction; program() later uses it to create the Program.
    programName = programName(isProxy);
  }

  /**
   * Creates the Program on first use from programName and the virtual isJ2EE(), so a subclass's
   * answer decides the kind of instance; later calls reuse it.
   */
  protected Program program() {
    if (program == null) {
      program = ServiceUtilities.programInstance(programName, isJ2EE());
    }
    return program;
  }
  /**
   * purge the wsdl cache
   */
  protected void purgeWsdlCache() {
    RuntimeBindings.purgeWsdlCache();
  }

  /**
   * For example, a URL containing "___proxy" on a proxy handler whose request is an EGL dedicated
   * call goes to eglDedicatedServiceCall; another "___proxy" URL goes to an external service; any
   * other URL, or isProxy false, goes to eglServiceCall.
   */
  public HttpResponse runProxy(String url, RuiBrowserHttpRequest ruiBrowserHttpRequest, HttpRequest restHttpRequest) {
    // trace request {
    HttpResponse httpResponse = new HttpResponse();
    trace(ruiBrowserHttpRequest);
    if (   url.indexOf("___proxy") != -1
        && isProxy 
        && RestServiceUtilities.isEGLDedicatedCall(restHttpRequest)) {
      httpResponse = eglDedicatedServiceCall(ruiBrowserHttpRequest, restHttpRequest);
    } else if (   url.indexOf("___proxy") != -1
            && isProxy) {
      // Only the kind reported in a built invocation exception depends on this value: WEB for a
      // SOAP call, REST otherwise.
      IntValue serviceType = ServiceKind.REST;
      if (RestServiceUtilities.isSoapCall(restHttpRequest)){
        serviceType = ServiceKind.WEB;
      }
      
      try {
        HttpResponse proxyResponse = runProxy(restHttpRequest); 
        // A null result from the invoker is turned into an EGL1545E invocation exception that
        // names the request's exception URL.
        if (proxyResponse == null){
          proxyResponse = new HttpResponse();
          proxyResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
          proxyResponse.setBody(RestServiceUtilities.buildServiceInvocationException(
              program(), "EGL1545E", new String[]{restHttpRequest.getExceptionURL()}, null, serviceType));
        }

        // The outer status is OK even when the inner response failed; the client reads the failure
        // from the wrapped inner response. Only exceptions set the outer status to FAILED.
        httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_OK);
        httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_OK);
        httpResponse.setBody(proxyResponse);
      } catch (ServiceBindingException_Ex binding_Ex) {
        httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
        httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
        httpResponse.setBody(binding_Ex);
      } catch (ServiceInvocationException_Ex invocation_Ex) {
        httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
        httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
        httpResponse.setBody(invocation_Ex);
      } catch (Throwable t){
        // Any other throwable becomes EGL1538E exception JSON that carries the throwable, so no
        // exception leaves this branch.
        String jsonResult = RestServiceUtilities.buildServiceInvocationException(
            program(), "EGL1538E", new Object[]{}, t, serviceType);
        httpResponse.setBody(jsonResult);
        httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
        httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
      } 
    }else {
      httpResponse = eglServiceCall(url, ruiBrowserHttpRequest, restHttpRequest);
    }
    // } trace response
    trace(program(), httpResponse);
    return httpResponse;
  }

  /**
   * Returns null unless the run-unit property enables the proxy; openConnection then falls back to
   * a direct connection.
   */
  protected HttpURLConnection getHttpProxyConnection(HttpRequest request) throws IOException {
    // check if the using proxy 
    if (useProxy()) {
      return HttpProxySelector.getProxyConnection(request);
    }
    return null;
  }
  
  /**
   * opening http connection
   */
  protected HttpURLConnection openConnection(HttpRequest request) throws IOException {
    
    HttpURLConnection connection = getHttpProxyConnection(request);
    
    // A direct connection built from the request's URL string; a malformed URL throws
    // MalformedURLException, which is an IOException, to the caller.
    if (connection == null)
      connection = (HttpURLConnection) new URL(request.getURL()).openConnection();
     
    return connection;
  }
  /**
   * return true if using proxy 
   */
  private boolean useProxy() {
    // the useProxy flag is a run unit property
    Object useProxy = program()._runUnit().getProperties().get("com.ibm.egl.service.invocation.useProxy");
    // Exact, case-sensitive string match: "TRUE", a Boolean object or a missing property all give
    // false.
    return "true".equals(useProxy);
  }
  /**
   * Invokes a SOAP service or a REST service for the request
   */
  private HttpResponse runProxy(HttpRequest restHttpRequest) throws Exception {
    String resultJSON = null;
    Map header = restHttpRequest.getHeaders();
    HttpResponse httpResponse;
    // SOAP is chosen only when the method equals JSON_RPC_POST_METHOD_ID, ignoring case, and an
    // EGLSOAP header exists; every other request goes to the REST invoker.
    if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(restHttpRequest.getMethod()) &&
        null != header && header.get("EGLSOAP") != null){
      httpResponse = soapServiceCall(restHttpRequest.getBody(), header);
    } else {
      httpResponse = new RestServiceInvoker(program()).invokeRestService(restHttpRequest);
      // The REST body is read as a string through the program, trimmed by trimJSON and stored back
      // as a string.
      String data = httpResponse.getBody(program());
      data = RestServiceUtilities.trimJSON(data);
      httpResponse.setBody(data);
    }
    return httpResponse;
  }
  
  /**
   * Patch HTTP Header with values from other sources if necessary <br>
   */
  protected void addHeaderValues( HttpResponse httpResponse ){
    // no-op by default, only override in j2ee
  }

  /**
   * Called with true before an EGL service call and with false in a finally block, so each pair
   * completes even when the call throws.
   */
  protected void updateInUse(boolean isInUse){
    
  }

  protected boolean resultContainsError(String data){
    boolean result = false;
    // A literal substring match that needs this exact spacing: {"error" : { matches, {"error":{
    // does not, and "{}" gives false.
    if (data.indexOf("{\"error\" : {") != -1){
      result = true;
    }
    
    return result;
  }
  
  /**
   * The SOAP and JSON-RPC tests read the browser request's method and headers, not
   * restServiceRequest; any method other than JSON_RPC_POST_METHOD_ID ends in an EGL1573E
   * exception.
   */
  private HttpResponse eglServiceCall(String url, RuiBrowserHttpRequest ruiBrowserHttpRequest, HttpRequest restServiceRequest) {
    
    String method = ruiBrowserHttpRequest.getMethod();
    String body = ruiBrowserHttpRequest.getContent();
    Map headers = ruiBrowserHttpRequest.getHeaders();
    HttpResponse wrapperedResponse = null;
    String resultJSON = null;
    
    updateInUse(true);

    try {
      if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(method) && headers != null
          && headers.get("EGLSOAP") != null) {
        wrapperedResponse = soapServiceCall(body, headers);
      } else if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(method)){
        ServiceInvocationException_Ex go;
        
        
          // EGL REST service or EGL rpc
        if (tracer().traceIsOn(1)) {
          tracer().put("this is an EGL REST RPC service");
        }
        
        String path = null;
        
        if (restServiceRequest != null){
          path = restServiceRequest.getPathInfo();
        }
        
        // With no path info, the part after the third slash of the URL path is used. For example,
        // "/ctx/restservices/svc/fn" gives pos 0, then 4, then pos1 17, and the path becomes
        // "/svc/fn"; a path with fewer than three slashes becomes empty.
        if (path == null || path.length() == 0){
          try {
            path = new URL(url).getPath();
          } catch (MalformedURLException ex) {
            // The raw URL string is used as the path if it does not parse as a URL.
            path = url;
          }
          // skip the first three path segments
          int pos = path.indexOf('/');
          pos = path.indexOf('/',pos+1);
          int pos1 = path.indexOf('/',pos+1);
          if (pos1 == -1) {
            pos1 = path.length();
          }
          path = path.substring(pos1);
        }
        
        if (restServiceProjectInfo != null){
          
          RestServiceProjectInfo.ServiceFunctionInfo serviceFunctionInfo = restServiceProjectInfo.getServiceFunctionInfo(path, method);
          
          if (tracer().traceIsOn(1) && serviceFunctionInfo != null) {
            tracer().put("invoking service " + serviceFunctionInfo.getClassName());
            tracer().put("    request encoding:" + serviceFunctionInfo.getInEncoding());            
            tracer().put("    response encoding:" + serviceFunctionInfo.getOutEncoding());            
            tracer().put("    hostProgramService?:" + serviceFunctionInfo.isHostProgramService());            
            tracer().put("    body:" + body);            
          }
          
          // Created before the branches so that the catch block can reuse it if the call throws.
          HttpResponse response = new HttpResponse();  
          wrapperedResponse = response;
          
          // Non-host services use invokeEglService and get addHeaderValues; host program services
          // set authentication from the browser headers and use invokeHostProgramService with no
          // header patch.
          if (serviceFunctionInfo != null && !serviceFunctionInfo.isHostProgramService()) {
            
            // True only for a stateful service whose class is UIGatewayService; the base
            // getRestServiceDelegate ignores the flag.
            boolean isDelegateVAGStatefullSerivce =  serviceFunctionInfo.isStatefulService() && 
                                                     UIGatewayService.class.getName().equals(serviceFunctionInfo.getClassName());
            RestServiceDelegate rsd = getRestServiceDelegate( isDelegateVAGStatefullSerivce);
            
            // The timing spans the invoke and the JSON conversion; if invoke throws, the stop call
            // is skipped.
            traceElapsedTime(true);
            Object result = rsd.invokeEglService(rsd.getFunctionInfo(
                serviceFunctionInfo.getInEncoding(), 
                serviceFunctionInfo.getOutEncoding(), 
                body, 
                new EGLBinding("eglBinding", serviceFunctionInfo.getClassName(), "", new ProtocolLOCAL("")) ));
            resultJSON = wrapperProxyReturn(result);
            traceElapsedTime(false);
            
            if (tracer().traceIsOn(1)) {
              tracer().put("returned from service" + (resultJSON == null ? "null" : resultJSON));
            }
            
            response.setBody(resultJSON);
            addHeaderValues( response );
            // The body stays the returned JSON even when it holds an error object; only the status
            // and message change to FAILED.
            boolean containsError = resultContainsError(resultJSON);
            response.setStatus(containsError ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
            response.setStatusMessage(containsError ? "FAILED" : "OK");
          } else if (serviceFunctionInfo != null && serviceFunctionInfo.isHostProgramService()) {
            // Host program services pass their stateful flag on unchanged, without the
            // UIGatewayService test.
            RestServiceDelegate rsd = getRestServiceDelegate(serviceFunctionInfo.isStatefulService());

            RestServiceUtilities.setAuthentication(rsd, headers);
            
            traceElapsedTime(true);
            Object result = rsd.invokeHostProgramService(rsd.getFunctionInfo(
                serviceFunctionInfo.getInEncoding(), 
                serviceFunctionInfo.getOutEncoding(), 
                body, 
                new EGLBinding("eglBinding", serviceFunctionInfo.getClassName(), "", new ProtocolLOCAL("")) ));
            resultJSON = wrapperProxyReturn(result);
            traceElapsedTime(false);
            
            if (tracer().traceIsOn(1)) {
              tracer().put("returned from host program service" + (resultJSON == null ? "null" : resultJSON));
            }
            
            response.setBody(resultJSON);
            boolean containsError = resultContainsError(resultJSON);
            response.setStatus(containsError ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
            response.setStatusMessage(containsError ? "FAILED" : "OK");
          } else {
            // No matching service for this path and method gives an EGL1543E exception naming the
            // URL. If building it throws JavartException, nothing is thrown and the empty response
            // created above is returned.
            go =  null;
            try {
              String message = JavartUtil.errorMessage( program(), "EGL1543E", new String[]{url});
              go = (ServiceInvocationException_Ex) ServiceUtilities.buildInvocationException(
                  program(), "EGL1543E", message, "", "", "", ServiceKind.WEB.getValue());
            } catch (JavartException e) {
            }
            if( go != null)
              throw go;
          }
        }
      } else {
        // Methods other than the JSON-RPC POST method give EGL1573E naming the method; if building
        // fails, nothing is thrown and wrapperedResponse stays null.
        ServiceInvocationException_Ex go =  null;
        try {
          String message = JavartUtil.errorMessage( program(), "EGL1573E", new String[]{method});
          go = (ServiceInvocationException_Ex) ServiceUtilities.buildInvocationException(
              program(), "EGL1573E", message, "", "", "", ServiceKind.WEB.getValue());
        } catch (JavartException e) {
        }
        if( go != null)
          throw go;
      }
    } catch (ServiceInvocationException_Ex go) {
      // The response from the local branch is reused when it exists; otherwise a new one carries
      // the exception with status FAILED.
      if (wrapperedResponse == null)
        wrapperedResponse = new HttpResponse();
      wrapperedResponse.setBody(go);
      wrapperedResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
      wrapperedResponse.setStatusMessage("FAILED");
    }finally{
      updateInUse(false);
    }
    
    return wrapperedResponse;
  }

	/**
	 * The browser body is parsed by HttpRequest.create into an inner request, whose body selects
	 * the function with encodings 0 and 0. The outer response is always OK and the inner one
	 * carries the real status.
	 */
	private HttpResponse eglDedicatedServiceCall(
			RuiBrowserHttpRequest ruiBrowserHttpRequest, 
			HttpRequest restServiceRequest) {
		if (tracer().traceIsOn(1)) {
			tracer().put("Dedicated service.");
		}
		
		HttpResponse httpResponse = new HttpResponse();
		HttpRequest request = null;
        String body = ruiBrowserHttpRequest.getContent();
		String resultJSON = null;
        HttpResponse response = new HttpResponse();
        
        updateInUse(true);
		
 		try {
          
			request = HttpRequest.create(body);           

			// The false flag asks for a delegate that is not the UIGatewayService stateful kind.
			RestServiceDelegate rsd = getRestServiceDelegate( false/* not js approach*/ );
			traceElapsedTime(true);

			RestServiceDelegate.FunctionInfo functionInfo = rsd.getFunctionInfo(0, 0, request.getBody());
			if (tracer().traceIsOn(1)) {
				tracer().put("  invoking function " + (functionInfo != null && functionInfo.getOperationName() != null ? functionInfo.getOperationName() : "null"));
			}

			Object result = rsd.invokeEglService(functionInfo);
			resultJSON = wrapperProxyReturn(result);
			traceElapsedTime(false);
			
			if (tracer().traceIsOn(1)) {
				tracer().put("return data from dedicated service:" + (resultJSON == null ? "null" : resultJSON));
			}
			
			response.setBody(resultJSON);

			boolean containsError = resultContainsError(resultJSON);
			response.setStatus(containsError ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
			response.setStatusMessage(containsError ? "FAILED" : "OK");
			
			if (response == null){
			  response = new HttpResponse();
			  response.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
			  response.setBody(RestServiceUtilities.buildServiceInvocationException(
			      program(), "EGL1545E", new String[]{restServiceRequest.getExceptionURL()}, null, ServiceKind.EGL));
			}
	
        } catch (ServiceInvocationException_Ex binding_Ex) {
          response.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
          response.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
          response.setBody(binding_Ex);
		}catch (Throwable t){
		    String jsonResult = RestServiceUtilities.buildServiceInvocationException(
                    program(), "EGL1538E", new Object[]{}, t, ServiceKind.EGL);
		    response.setBody(jsonResult);
		    response.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
		    response.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
		  } finally{
		    
		    //wrapper up the jsonReturn in http response where HTTP_STATUS_OK indicate successful REST call
		    httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_OK);
		    httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_OK);
		    httpResponse.setBody(response);
		    
		    updateInUse(false);
		    
		  }
		
		return httpResponse;
	}

  protected boolean isJ2EE(){
    return false;
  }

  /**
   * A missing or non-numeric EGL_TIMEOUT header makes the parse throw inside the try; the
   * exception is ignored and the delegate's timeout is left as it was. For example, "30000" gives
   * setTimeout(30000).
   */
  protected HttpResponse soapServiceCall(String body, Map header) {
    if (tracer().traceIsOn(1)) {
      tracer().put("SOAP service invocation");
    }
    
    RestServiceDelegate rsd = getRestServiceDelegate(false);
    
    Object result = null;
    int timeout = -1;
    try {
        timeout = Integer.parseInt((String)header.get(HTTP_RESPONSE_TIMEOUT));
        rsd.setTimeout(timeout);
        if (tracer().traceIsOn(1)) {
          tracer().put("    response timeout set to:" + String.valueOf(timeout));
        }
    }catch (Exception e){}

    // look for authentication 
    RestServiceUtilities.setAuthentication(rsd, header);
    
    HttpResponse response = new HttpResponse();
    try {

      traceElapsedTime(true);
      // The EGLSOAP header value is passed as the operation name; the base method returns the body
      // unchanged.
      String bodyName = getWsdlFileName4Ide(body, (String)header.get("EGLSOAP"));
      result = rsd.invokeSoapService(rsd.getFunctionInfo(0, 0, bodyName));
      String resultJSON = wrapperProxyReturn(result);
      traceElapsedTime(false);

      if (tracer().traceIsOn(1)) {
        tracer().put("return data from soap service:" + (resultJSON == null ? "null" : resultJSON));
      }
      
      response.setBody(resultJSON);
      boolean containsError = resultContainsError(resultJSON);
      response.setStatus(containsError ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
      response.setStatusMessage(containsError ? "FAILED" : "OK");

    } catch (ServiceInvocationException_Ex go) {
        response.setBody(go);
        response.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
        response.setStatusMessage("FAILED");
    }
    return response;
  }

  private String wrapperProxyReturn(Object result) {
    String resultJSON;
    // For example, a null result gives "{}", and any other object gives its toString().
    if (result == null){
      // no result is returned as an empty JSON object
      resultJSON = "{}";
    }else {
      resultJSON = result.toString();
    }
    return resultJSON;
  }
  /**
   * @param body wsdl or soap message
   * @param operationName
   * @return the body unchanged unless overridden
   */
  protected String getWsdlFileName4Ide(String body, String operationName) {
    return body;
  }

  protected static void write(DataOutputStream dataOut, String data) throws IOException {
    // writeUTF sends a two-byte length and then modified UTF-8, so a string over 65535 encoded
    // bytes throws UTFDataFormatException; read decodes the same format.
    dataOut.writeUTF(data);
    dataOut.flush();
  }

  protected static void writeAck(DataOutputStream dataOut) throws IOException {
    // Writes one byte with value 1; readAck returns that byte as 0 to 255, or -1 at end of stream.
    dataOut.write(1);
    dataOut.flush();
  }

  protected static String read(DataInputStream dataIn) throws IOException {
    return dataIn.readUTF();
  }

  protected static int readAck(DataInputStream dataIn) throws IOException {
    return dataIn.read();
  }

  protected void trace(RuiBrowserHttpRequest ruiBrowserHttpRequest) {
    // The string is built before trace checks the level, so the request is formatted even when
    // tracing is off.
    StringBuilder traceString = new StringBuilder();
    traceString.append(" Request URL:");
    traceString.append(ruiBrowserHttpRequest.getURL());
    traceString.append(" method:");
    traceString.append(ruiBrowserHttpRequest.getMethod());
    traceString.append(" header:");
    traceString.append(RestServiceUtilities.convert(ruiBrowserHttpRequest.getHeaders()));
    traceString.append(" content:");
    traceString.append(ruiBrowserHttpRequest.getContent());

    trace( traceString.toString());
  }

  protected void trace( Program aprogram, HttpResponse httpResponse) {
    // Any exception from getBody or convert is swallowed, so tracing never fails the request.
    try{
      StringBuilder traceString = new StringBuilder();
      traceString.append(" Response Status:");
      traceString.append(String.valueOf(httpResponse.getStatus()));
      traceString.append(" status msg:");
      traceString.append(httpResponse.getStatusMessage());
      traceString.append(" header:");
      traceString.append(RestServiceUtilities.convert(httpResponse.getHeaders()));
      traceString.append(" body:");
      traceString.append(httpResponse.getBody(aprogram));
      
      trace( traceString.toString());
    }catch (Exception e){
      
    }
  }

  /**
   * For example, a start at 1000 ms and a stop at 1250 ms store 250 and trace "Service response
   * time:250".
   */
  protected void traceElapsedTime(boolean isStart) {
    if (isStart){
      elapseTime = System.currentTimeMillis();
    } else {
      elapseTime = System.currentTimeMillis() - elapseTime;
      trace("Service response time:" + String.valueOf(elapseTime));
    }
  }

  private Trace tracer(){
    if (tracer == null){
      // Taken from the run unit of program() on first use and cached for later calls.
      tracer = program()._runUnit().getTrace();
    }
    return tracer;
  }

  protected void trace(String traceString) {
    // Level 1 is the threshold for every trace line this class writes.
    if (tracer().traceIsOn(1)) {
      tracer().put(traceString);
    }

  }
  /**
   * return a new instance of RestServiceDelegate. It can be overrriden to return "specialized"
   * RestServiceDelegate
   * @param isDelegateVAGStatefullSerivce
   * @return
   */
  protected RestServiceDelegate getRestServiceDelegate(boolean isDelegateVAGStatefullSerivce){
    // Each call returns a new delegate, and the base ignores the flag.
    RestServiceDelegate result = new RestServiceDelegate(program());
    return result;
  }

  static String programName(boolean isProxy){
    // For example, true gives "EGL Rich UI Proxy" and false gives "EGL REST Service servlet".
    String name = "EGL REST Service servlet";
    if (isProxy)
      name = "EGL Rich UI Proxy";
    return name;
  }
  
}
