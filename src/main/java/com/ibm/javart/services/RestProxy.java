/*
 * Acts as a client proxy that sends service calls over HTTP and maps the replies back into the
 * caller's method parameters. The first ezeInvoke wraps the IN and INOUT arguments, the binding
 * name and the method name in one dictionary and POSTs it as JSON to the endpoint. It then reads
 * the response's result member into the OUT, INOUT and RETURN arguments. The second ezeInvoke
 * builds a URL from literal parts and parameter values and serializes one resource parameter as
 * text, XML, JSON or form data. It sends that with the given HTTP method and decodes the reply
 * according to responseFormat. The endpoint, credentials and header map persist across calls,
 * while init resets the last request and response at the start of each call; getCurrentRequest and
 * getCurrentResponse build views of that last exchange afterwards.
 */
package com.ibm.javart.services;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.json.ArrayNode;
import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.JsonUtilities;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.ContainerArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ServiceUtilities;
import com.ibm.javart.xml.EGLToXMLConverter;
import com.ibm.javart.xml.XMLtoEGLConverter;

import egl.core.ServiceBindingException_Ex;
import egl.core.ServiceInvocationException;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceKind;
import egl.core.ServiceLib_Lib;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Instances are created inside the package with a program and a binding name; the configuration
 * fields below outlive single calls, and the current* fields describe only the latest exchange.
 */
public class RestProxy extends EglHttpConnection implements WebServiceReference2 {

	private static final long serialVersionUID = 75L;
		
	/**
	 * Used as the first argument of every error message built here, and sent as the binding-name
	 * entry of the JSON-RPC body.
	 */
	private String bindingName;
	private String baseUrl;  // stores the endpoint url
	private String userId;   // stores the user name for this particular service.
	/**
	 * Applied together with userId in init, which writes authentication into requestHeaders before
	 * each call.
	 */
	private String password;
	/**
	 * Header name to String value; also carries the EGL_TIMEOUT entry while a timed call is
	 * running.
	 */
	private Map requestHeaders;  // stores the request headers for this particular service
	
	private HttpRequest currentRequest;    // last request made
	private HttpResponse currentResponse;  // last response received
	/**
	 * eglRequest and eglResponse are built lazily by the getters and set back to null by init, so
	 * they are rebuilt after each new exchange.
	 */
	private egl.core.HttpRequest eglRequest;
	private egl.core.HttpResponse eglResponse;
    /**
     * Built once by getEglParams and reused; only its method and parameter entries change per
     * call.
     */
    private Dictionary eglServiceParams;
	private Program program;

	/**
	 * Endpoint and credentials stay null until the setters run; the header map starts empty.
	 */
	RestProxy(Program program, String bindingName) {
		this.program = program;
		this.bindingName = bindingName;
		requestHeaders = new HashMap();
	}

	@Override
	protected Program program() {
		return program;
	}
	
	@Override
	public String getEndpoint() throws JavartException {
		return this.baseUrl;
	}

	@Override
	public MethodParameter[] parameters(String methodName) throws JavartException {
		return null;
	}

	@Override
	public void setEndpoint(String newEndpoint) throws JavartException {
		// Null or empty input is ignored, so an endpoint once set cannot be cleared through this
		// setter; the credential setters below follow the same rule.
		if(newEndpoint != null && newEndpoint.length()>0) {
		   this.baseUrl = newEndpoint;
		}
		
	}

	@Override
	public void setPassword(String newPassword) throws JavartException {
		if(newPassword != null && newPassword.length()>0) {
		   this.password = newPassword;
		}
		
	}

	@Override
	public void setUserID(String newID) throws JavartException {
		if(newID != null && newID.length()>0) {
		   this.userId = newID;
		}
		
	}
	
    /**
     * Replaces the whole map, so entries not in the dictionary, such as an earlier timeout or
     * authentication header, are dropped; each value is turned into a String with ConvertToString.
     */
    public void setRequestHeaders(Dictionary newRequestHeaders) throws JavartException {
    	this.requestHeaders = new HashMap();
    	String[] keys = newRequestHeaders.getKeyArray();
    	AnyRef[] values = newRequestHeaders.getValueArray();
    	for (int i=0;i<keys.length; i++) {
    		requestHeaders.put (keys[i], ConvertToString.run(program, values[i].value()));
    	}
    }

    /**
     * Builds a fresh dictionary on each call, copying every value into a new string item, so edits
     * to the result reach the proxy only if passed back through setRequestHeaders.
     */
    public Dictionary getRequestHeaders() throws JavartException {
    	// must return reference dictionary representation of the requestHeaders;
    	Dictionary eglHeaders = new Dictionary("requestHeaders", false, 1);
    	for (Iterator iter = this.requestHeaders.keySet().iterator(); iter.hasNext();) {
    		Object key = iter.next();
    		eglHeaders.insert((String) key,
    				new AnyRef((String) key, Assign.run(program, new StringItem((String) key, -2, "S;"), requestHeaders.get(key))));
        }        
        return eglHeaders;    	
    }
    
    /**
     * Runs first in both invocation paths; clearing the EGL views forces the getters to describe
     * the new exchange, and the authentication step edits requestHeaders so that credentials set
     * earlier apply to this request.
     */
    private void init() throws JavartException {
    	currentResponse = new HttpResponse();
    	currentRequest = new HttpRequest();
    	eglRequest = null;
    	eglResponse = null;
    	// check if we have userId/password passed in
        RestServiceUtilities.setAuthenticationFromHttpAuthentication(userId, password, requestHeaders);
    }
	
	@Override
	public Object ezeInvoke(String methodName, String signature, Object[] params) throws JavartException {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
		    trace.put("    ezeInvokeEglService(" + methodName + ')');
		}	
		try {
    		// reset the currentRequest, currentResponse and request headers for each invocation
    		init();
    		
    		String requestFormat = "application/json";
    		
	    	// set the content type header to json with utf-8 encoding, in this call's copy of the headers.
	    	Map headers = new HashMap(requestHeaders);
	    	headers.put("Content-Type", 
	    			requestFormat +  "; charset=UTF-8" );	    	
	    	    	
	    	// convert the array of parameters into a json rpc body.
    		String body = "";
    		// Only IN and INOUT arguments go into the body, in parameter order.
    		List<Object> inputParams = getRequestParameters((MethodParameter[])params);
    		// For example, method "add" with two inputs a and b gives one JSON object holding the
    		// binding name, the method "add" and a parameter array [a, b].
    		body = eglToJson(methodName,inputParams);

    		RestServiceInvoker invoker =  new RestServiceInvoker(program);
    		HttpResponse response = null;
    		try {
    		    // The empty map means no query parameters are added; the body and headers are
    		    // passed exactly as prepared.
    		    HttpRequest request = HttpRestRequest.create(baseUrl, "POST", headers, new HashMap(), body);
    		    currentRequest = request;
    		    RestServiceUtilities.validateUrl( program, request );
		        response = invoker.invokeRestService( request, this );
		        currentResponse = response;
    			if (response == null || response.getStatus() < 200 || response.getStatus() >= 300) {
					// On failure, an exception that the invoker stored as the body object takes
					// priority over reading the body text.
					if (response.getBodyObject() instanceof JavartException) {
						throw (JavartException)response.getBodyObject();
					} else {  
					    // check if the error response is a JSON RPC error
						try {
					  	    // A missing error member yields a NullNode, which fails the ObjectNode
					  	    // test and falls through to the generic EGL1549E error.
					  	    ValueNode error = JsonUtilities.getValueNode(JsonParser.parse(response.getBody(program)), RestServiceUtilities.JSON_RPC_ERROR_ID, new NullNode());
	    					if (error instanceof ObjectNode) {
	    						// The same member name is looked up again inside the first object,
	    						// so field-by-field mapping happens only when an object sits two
	    						// levels deep under that name.
	    						error = JsonUtilities.getValueNode((ObjectNode)error, RestServiceUtilities.JSON_RPC_ERROR_ID, new NullNode());
	    						if(error instanceof ObjectNode) { // info from the server reflects the data in ServiceInvocationException
	    							ServiceInvocationException invokeException = new ServiceInvocationException("", null, program);
	    							boolean sifound = true;
	    							// Each field of a fresh ServiceInvocationException record is
	    							// read by its own name from the error object; the loop stops
	    							// at the first field that is absent.
	    							for (int ind = 0; ind < invokeException.size(); ind++) {
	    								Storage sInv = invokeException.content(ind);
	    								try {
	    								    ValueNode node = JsonUtilities.getValueNode((ObjectNode)error, sInv.name(), null);
	    								    if(node == null) {
	    								    	sifound = false;
	    								    	break;
	    								    }
	    								    // A conversion failure on one field is swallowed and
	    								    // leaves that field as it was; only an absent field
	    								    // clears sifound.
	    								    Assign.run(program, sInv, node.toJava());
	    								}
	    								catch (Exception e) {
	    									// no op
	    								}
	    							}
	    							// A full match raises the typed EGL exception; a partial match
	    							// raises a plain JavartException with whatever messageID and
	    							// message were assigned before the loop stopped.
	    							if(sifound) {
	    								throw new ServiceInvocationException_Ex(invokeException);  
	    							}
	    							//  part of the service invocation exception but not complete.
	    							throw new JavartException(invokeException.messageID.getValue(), invokeException.message.getValue());
	    						}				
	    					}
	    					// not a json rpc error
	    					throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1549E", new String[] {bindingName, methodName, "POST"}, new Exception(response.getBody(program)), String.valueOf(response.getStatus()), ServiceKind.REST);  
						} catch (ParseException e) {
							// the error response is not valid json
							throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1550E", new String[] {bindingName, response.getBody(program)}, e, ServiceKind.REST);  
						}
					}
    			}			
    		}
    		catch (ServiceInvocationException_Ex ex ) {
    			// Fills detail1 only when the thrower left it empty: the status of a non-2xx
    			// response, otherwise "-1". For example, a 404 reply gives "404", and a failure
    			// before any response gives "-1".
    			if (((ServiceInvocationException)ex.getRecord()).detail1.getValue().length() == 0 ) { 
    				String detail1 = "-1";
    			    if ( response != null ) {
    			        if ( response.getStatus() < 200 || response.getStatus() >= 300 ) {
    			            detail1 = String.valueOf(response.getStatus());
    			        }
    			    }
    			    ((ServiceInvocationException)ex.getRecord()).detail1.setValue(detail1);
    			}
    			throw ex;
    		}
    		catch (ServiceBindingException_Ex ex ) {
    			// Rethrown as is so the generic catch below does not wrap binding errors.
    			throw ex;
    		}
    	    catch ( Exception e ) {      				
    			// Any other failure becomes EGL1549E, using the response status when there is one
    			// and HTTP_STATUS_FAILED otherwise.
    			throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1549E", new String[] {bindingName, methodName, "POST"}, e, String.valueOf( response != null ? response.getStatus() : RestServiceUtilities.HTTP_STATUS_FAILED ), ServiceKind.REST);
    		}
    		
    		  
    		if (trace.traceIsOn(Trace.GENERAL_TRACE)) {			
    			trace.put(" Response Status:" + String.valueOf(response.getStatus()) +
    					" status msg:" + response.getStatusMessage() +
    					" header:" + RestServiceUtilities.convert(response.getHeaders()) +
    					" body:" + response.getBody(program));
    		}
    		//need to parse the response body and assign to the appropriate parameter.
    		
    		String rspBody = response.getBody(program);
    		// OUT, INOUT and RETURN arguments in parameter order; jsonToEgl4EglService matches
    		// them by position against the result.
    		List outRecords = getResponseParameters((MethodParameter[])params);    		  		
    		jsonToEgl4EglService(outRecords,rspBody);		
    		// return result
    		return getReturnParameter(params);
    	}
    	finally {
    		// Runs whatever the outcome; this path sets no timeout itself, so it only clears an
    		// EGL_TIMEOUT entry left in the shared headers.
    		setTimeout( -1 );
    	}
	}
	
    public Object ezeInvoke(
		String location, 
		String method,
		int requestFormat, 
		int responseFormat,
		int timeout,
		int resourceParamIdx,
		Object[] urlParts,
		Object[] params) throws JavartException {
    	
    	Trace trace = program._runUnit().getTrace();
    	try {
    		// The timeout goes into requestHeaders as EGL_TIMEOUT before init; init leaves headers
    		// in place, so the entry travels with this request, and the finally block removes it.
    		setTimeout(timeout);
    		// reset the currentRequest, currentResponse and request headers for each invocation
    		init();
    		
	    	// set default content type header if not already set.
	    	Map headers = requestHeaders;
	    	// A caller-supplied Content-Type is sent unchanged through the shared map; otherwise
	    	// requestFormat picks 1 XML, 2 JSON, 3 form encoding, and any other value text/html.
	    	if (!requestHeaders.containsKey("Content-Type")) {
	    
	    		String mimeType = "text/html";
	    		switch (requestFormat) {
	    			case 1: mimeType = "application/xml"; break;
	    			case 2: mimeType = "application/json"; break;
	    			case 3: mimeType = "application/x-www-form-urlencoded"; break;
	    		}
		    
		    	// set default content type header to default mime type and default encoding.
		    	// if the header has already set, use it as it is.
		    	// The default goes into this call's copy of the headers, so the next call picks its own.
	    		headers = new HashMap(requestHeaders);
		    	headers.put("Content-Type", 
		    			mimeType +  "; charset=UTF-8" );
		    	
	    	}
		    	
	    	// assemble the url from its parts - parts may reference another method parameter
	    	String fullUrl = "";
	    	// baseUrl is the prefix when set; without it, the URL comes only from urlParts.
	    	if (baseUrl != null && baseUrl.length() > 0 ) {
	    		fullUrl = baseUrl + fullUrl;
	    	}
	    	
	    	if (urlParts != null) {
	    		for (int i = 0; i < urlParts.length; i++) {
	    			// String parts are appended literally, and Integer parts index into params,
	    			// with negative indexes skipped.
	    			if (urlParts[i] instanceof String) {
	    				fullUrl = fullUrl + urlParts[i];
	    			}
	    			else if (urlParts[i] instanceof Integer) {
	    				if (  ((Integer)urlParts[i]).intValue() > -1 ) {
	    					if (fullUrl.length() == 0 ) {
	    						fullUrl = ConvertToString.run(program, ((MethodParameter)params[((Integer)urlParts[i]).intValue()]).parameter());
	    					}
	    					else {
	    						fullUrl = fullUrl + ServiceLib_Lib.encodeURL(program,ConvertToString.run(program, ((MethodParameter)params[((Integer)urlParts[i]).intValue()]).parameter()));
	    					}		    			
	    				}
	    			}
	    		}    	
	    	}
        	if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
        		trace.put("    ezeInvokeEglService(" + location + " httpMethod:" + method + " requestFormat" + String.valueOf(requestFormat)
    					+ " resourceParamIdx" + String.valueOf(resourceParamIdx) + " timeout:" + String.valueOf(timeout) + " timeout:" + String.valueOf(timeout)					
    					+ " url:" + fullUrl + ')');
    		}	    			
	    	
	    	// convert params into requestBody
    		String requestBody = "";
            // A body is built only when a resource parameter is named and the method is not GET or
            // DELETE; in other cases an empty body is sent.
            if (resourceParamIdx != -1 && !("GET".equals(method) || "DELETE".equals(method)) ) {  // GET/DELETE do not allow request body
            	// check on its type and do accordingly
            	switch(requestFormat) {
	            	// Format 0 sends the parameter's string form, 1 XML, 2 JSON, and 3 form data,
	            	// which needs the parameter to be a Storage; any other value leaves the body
	            	// empty.
	            	case 0   : requestBody = ConvertToString.run(program, ((MethodParameter)(params[resourceParamIdx])).parameter());
	            	   break;
	            	case 1   : requestBody = EGLToXMLConverter.convertToXML(program, ((MethodParameter)(params[resourceParamIdx])).parameter(), false);
	            	   break;
	            	case 2   : requestBody = EGLToJSONConverter.convertToJson(program, ((MethodParameter)(params[resourceParamIdx])).parameter()).toJson();
	            	    break;
	            	case 3   : requestBody = eglToFormData((Storage)(((MethodParameter)(params[resourceParamIdx])).parameter()));
	            	    break;	 
            	}
            }			
    		// Create new HTTP Request and invoke the service
    		RestServiceInvoker invoker = new RestServiceInvoker(program);
    		HttpResponse response = null;
    		try {
    		    // No query parameters are added separately; any query text has to come from the
    		    // URL parts.
    		    HttpRequest request = HttpRestRequest.create(fullUrl, method, headers, new HashMap(), requestBody);
    		    currentRequest = request;
    		    RestServiceUtilities.validateUrl( program, request );
		        response = invoker.invokeRestService( request, this );
		        currentResponse = response;
		        // Raises errors that the invoker stored as the body object, even alongside a 2xx
		        // status.
		        check4Exception(response);
    		}
    		catch (ServiceInvocationException_Ex ex) {
    			// Unlike the JSON-RPC path, typed exceptions pass through without detail1 being
    			// filled in.
    			throw ex;
    		}
    		catch (ServiceBindingException_Ex ex ) {
    			throw ex;
    		}
    	    catch ( Exception e ) {      						
    			throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1549E", new String[] {bindingName, location, method}, e, String.valueOf( response != null  ? response.getStatus() : RestServiceUtilities.HTTP_STATUS_FAILED ), ServiceKind.REST);
    		}
    		
    		  
    		if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
    			if ( response != null ) {
    				trace.put(" Response Status:" + String.valueOf(response.getStatus()) +
    					" status msg:" + response.getStatusMessage() +
    					" header:" + RestServiceUtilities.convert(response.getHeaders()) +
    					" body:" + response.getBody(program));
    			}
    			else {
    				trace.put(" Response is null");
    			}
    		}

    		// Only a 2xx status is decoded; other statuses become EGL1549E below with the body
    		// text as the cause.
    		if (response.getStatus() >= 200 && response.getStatus() < 300) {		
	    		//need to parse the response body and assign to the appropriate parameter.
	    		JavartSerializable result = null;
	    		if (response != null ) {
	    		    String rspBody = response.getBody(program);
		    		// Decoding happens only when the last argument is a RETURN parameter; without
		    		// one, nothing is assigned and null is returned, even for XML, JSON or form
		    		// responses aimed at OUT or INOUT arguments.
		    		result = getReturnParameter(params);
		    		if ( result != null ) {
			    		switch( responseFormat) {
			    		// Format 0 assigns the raw body to the result; formats 1 to 3 decode into
			    		// the whole response parameter list.
			    		case 0 : Assign.run(program, result, rspBody );
			    		   break;
			    		case 1 : xmlToEgl(getResponseParameters((MethodParameter[])params),rspBody);
			    		   break;
			    		case 2 : jsonToEgl(getResponseParameters((MethodParameter[])params),rspBody);
			    		   break;
			    		case 3 : formDataToEgl(getResponseParameters((MethodParameter[])params),decodeFormData(rspBody));
			    		   break;
			    		}
		    		}
	    		}
	
    			// return result
    			return result;
    		} else {
    		    throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1549E", new String[] {bindingName, location, method}, new Exception(response.getBody(program)), String.valueOf(response.getStatus()), ServiceKind.REST);     
    		}
    	}
    	finally {
    		// Removes EGL_TIMEOUT so a timeout from this call does not apply to the next one.
    		setTimeout(-1);  // revert back to no timeout
    	}
    }

    /**
     * A ServiceInvocationException_Ex body is rethrown through its record's exception(), any other
     * JavartException body directly; a null response passes silently.
     */
    private void check4Exception(HttpResponse response) throws JavartException {
    	if (response != null) {
			if (response.getBodyObject() instanceof ServiceInvocationException_Ex) {
				throw ((ServiceInvocationException_Ex)response.getBodyObject()).getRecord().exception();
			} else if (response.getBodyObject() instanceof JavartException) {
				throw (JavartException)response.getBodyObject();
			}				
		}
    }

    @Override
    public void setTimeout( int timeout ) {
    	if ( timeout > -1  ) {
    		requestHeaders.put( "EGL_TIMEOUT", String.valueOf( timeout ));   		
    	}
    	else {
    		requestHeaders.remove( "EGL_TIMEOUT" );    		
    	}
    }
    
    /**
     * One item is converted directly, several are wrapped in a dictionary keyed by their storage
     * names, and an empty list yields "{}".
     */
    private String eglToXml(List list) throws JavartException {
    	String body = "{}";
    	if (list.size() == 1) {
    		body = EGLToXMLConverter.convertToXML(program, list.get(0), false);
    	}
    	else if (list.size() > 1) {
    		Dictionary d = new Dictionary("", false, 1);
    		for(Iterator it = list.iterator();it.hasNext();) {
    			Storage s = (Storage)it.next();
    			d.insert(s.name(), new AnyRef(s.name(), s));
    		}
    		return EGLToXMLConverter.convertToXML(program, d, false);
    	}
    	return body;
    }
    
    /**
     * Converts only when there is exactly one target; any other count leaves the targets
     * untouched.
     */
    private void xmlToEgl(List list,String body) throws JavartException {
    	if (list.size() == 1) {
    		XMLtoEGLConverter.convertToEgl(program, list.get(0), body);
    	}
    }

    /**
     * Reuses the cached dictionary: the method entry is overwritten and the parameter array is
     * resized to the argument count, then refilled with references to the caller's storage
     * objects.
     */
    private String eglToJson(String method, List list) throws JavartException {
    	Dictionary eglParams = getEglParams();
    	
    	((AnyRef)eglParams.get(RestServiceDelegate.JSON_RPC_METHOD_ID)).update(Assign.run(program, new StringItem(RestServiceDelegate.JSON_RPC_METHOD_ID, -2, "S;"), method));
        ReferenceArray paramArray = (ReferenceArray)((AnyRef)eglParams.get(RestServiceDelegate.JSON_RPC_PARAMETER_ID)).value();
        paramArray.resize(program, list.size());

        for (int i=0; i<list.size(); i++) {
    	   Storage s = (Storage)list.get(i);
    	   paramArray.set(i, new AnyRef(s.name(), (Storage)list.get(i)));
        }
        List oneList = new ArrayList();
        oneList.add(eglParams);
    	
        // Passing a one-element list makes eglToJson emit a single JSON object rather than an
        // array.
        return eglToJson(oneList);
    }
    
    
    private Dictionary getEglParams() throws JavartException {
    
        // Built on first use, so the binding name is fixed at that moment for later calls.
        if (eglServiceParams == null) {
            eglServiceParams = new Dictionary("", false, 1);
        
            eglServiceParams.insert(RestServiceDelegate.JSON_RPC_BINDINGNAME_ID, 
        		    new AnyRef(RestServiceDelegate.JSON_RPC_BINDINGNAME_ID, 
        		    		Assign.run(program, new StringItem(RestServiceDelegate.JSON_RPC_BINDINGNAME_ID, -2, "S;"), bindingName))       		
        		    	);
        
        
            eglServiceParams.insert(RestServiceDelegate.JSON_RPC_METHOD_ID, 
        		      new AnyRef(RestServiceDelegate.JSON_RPC_METHOD_ID));
        
        
            // The anonymous subclass supplies empty AnyRef elements, which lets resize grow the
            // array to any argument count.
            ReferenceArray paramArray =  new ReferenceArray(
        		RestServiceDelegate.JSON_RPC_PARAMETER_ID, 
        		                           program, 0, 0, Integer.MAX_VALUE, "") {
        				@Override
        				public Reference makeNewElement(Program program) throws JavartException { return new AnyRef(""); }
        	       };     
            eglServiceParams.insert(RestServiceDelegate.JSON_RPC_PARAMETER_ID, 
        		   new AnyRef(RestServiceDelegate.JSON_RPC_PARAMETER_ID, paramArray));
        }
        
        return eglServiceParams;
    	
    }   
    
    /**
     * One item gives its own JSON, several give a JSON array, and none gives "{}".
     */
    private String eglToJson(List list) throws JavartException {
    	String body = "{}";
    	if (list.size() == 1) {
    		body = EGLToJSONConverter.convertToJson(program, list.get(0)).toJson();
    	}
    	else if (list.size() > 1) {			
    		ArrayNode node = new ArrayNode();
    		for (Iterator iter = list.iterator(); iter.hasNext();) {
    			node.addValue(EGLToJSONConverter.convertToJson(program, iter.next()));
    		}
    		return node.toJson();
    	}
    	return body;
    }
    
    private void jsonToEgl4EglService(List list, String body) throws JavartException {
    	try {    		
    		// A missing result member becomes a NullNode and is passed on as such to a single
    		// target.
    		ValueNode responseNode = JsonUtilities.getValueNode(JsonParser.parse(body), RestServiceDelegate.JSON_RPC_RESULT_ID, new NullNode());
    		// Several targets need an array result, with element i going to target i; when several
    		// targets meet a non-array result, nothing is assigned.
    		if (list.size() > 1 && responseNode instanceof ArrayNode) {
    			List nodes = ((ArrayNode)responseNode).getValues();
    			for (int i = 0; i < list.size(); i++) {
    				JSONToEGLConverter.convertToEgl(program, list.get(i), (ValueNode)nodes.get(i));
    			}
    		}
    		else if (list.size() == 1) {
    			JSONToEGLConverter.convertToEgl(program, list.get(0), responseNode);
    		}
    	}
    	catch (ParseException e) {
			throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1550E", new String[] {bindingName, body}, e, ServiceKind.REST);  			
		}
    }
    
    /**
     * The whole parsed body, not a result member, goes to the single target; other target counts
     * leave everything untouched.
     */
    private void jsonToEgl(List list, String body) throws JavartException {
    	try {
    		ObjectNode payload = JsonParser.parse(body);
    		if (list.size() == 1) {
    			JSONToEGLConverter.convertToEgl(program, list.get(0), payload);
    		}
    	}
    	catch (ParseException e) {
			// Unparseable bodies are reported as EGL1550E carrying the body text.
			throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1550E", new String[] {bindingName, body}, e, ServiceKind.REST);
		}
    }
    
    
    /**
     * Keeps parameter order; OUT and RETURN arguments are skipped.
     */
    private List getRequestParameters(MethodParameter[] params) {
    	List inRecords = new ArrayList();
    	for (int i = 0; i < params.length; i++) {
    		switch(params[i].parameterKind()) {
    		  case MethodParameter.IN: inRecords.add(params[i].parameter()); break;
    		  case MethodParameter.INOUT: inRecords.add(params[i].parameter()); break;
      		}
    	}
    	return inRecords;
    }
    
    boolean hasExtraOutParameter(JavartSerializable j) {
    	return ServiceUtilities.hasExtraOutParameter(j);
    }
    
    /**
     * For example, [OUT a with an extra out parameter, b, RETURN r] yields [b, r], because the
     * index steps past a and the fall-through adds b.
     */
    private List getResponseParameters(MethodParameter[] params) {
    	List outRecords = new ArrayList();
    	for (int i = 0; i < params.length; i++) {
    		switch(params[i].parameterKind()) {
    		case MethodParameter.OUT: 
				if (hasExtraOutParameter(params[i].parameter())) { // the next parameter holds the value
					i++;
				}
				// falls through
    		case MethodParameter.RETURN:
    		case MethodParameter.INOUT: outRecords.add(params[i].parameter()); break;
    		}
    	}
    	return outRecords;
    }
    
    
	 /**
	  * Reports whether o is, or leads to, a container. An empty Reference first gets a new value
	  * created and then has null assigned through AssignService, so this check can change the
	  * reference.
	  */
	 private boolean isConvertable(Object o) throws JavartException {
		if ((o instanceof Container) || (o instanceof ContainerArray) || (o instanceof ContainerArrayRef)) {
	    	   return true;
	       }
	       if (o instanceof Reference) {
	    	 Object container =  ((Reference)o).valueObject();
	    	 if ( container == null ) {
	 	        ((Reference)o).createNewValue(program);        
	 	        container =  ((Reference)o).valueObject();           
	 	        AssignService.run(program, ((Reference)o) , null); 
	    	 }
		     return isConvertable(container);
		   }	     
		   if (o instanceof ReferenceArray) {
			   // An empty array is judged by a freshly made element; otherwise the first element
			   // decides.
			   if( ((ReferenceArray)o).size() == 0 ) {
				   return isConvertable(((ReferenceArray)o).makeNewElement(program));
			   }			   
			   return isConvertable(((ReferenceArray)o).get(0));
		   }
		   return false;
	   }
	 
	 private JavartSerializable getReturnParameter(Object[] params) {
		 JavartSerializable result = null;
		 // Only the last argument is examined, so a RETURN parameter in any other position is not
		 // found.
		 if (params.length > 0 && ((MethodParameter)params[params.length-1]).parameterKind() == MethodParameter.RETURN) {
		     result = ((MethodParameter)params[params.length-1]).parameter();
		 } 		 
		 return result;	 
	 } 
    
    
    //----------------------------
    // Start http form data
    //----------------------------
    private String eglToFormData(Storage s) throws JavartException {
    	try {
        	// Flattens the storage into name/value pairs and then URL-encodes the map.
        	Map requestMap = new HashMap();
        	addField(null, s, requestMap);
    	   
        	return RestServiceUtilities.urlEncode(requestMap, false);
    	} catch (UnsupportedEncodingException e) {
			throw RestServiceUtilities.buildServiceInvocationException(program, "EGL1550E", new String[] {bindingName, "eglToFormData"}, e, ServiceKind.REST);  
		}
    }
    
    /**
     * Passes the container as owner so that getFormDataName can build each field's name from it.
     */
    private void addFields(Container s, Map requestMap) throws JavartException {
    	Iterator iter = s.contents().iterator();
    	while (iter.hasNext()) {
    	   addField(s, (Storage)iter.next(), requestMap);	
    	}
    }

    /**
     * Value leaves become entries; an empty AnyRef yields a key with a null value, and a filled
     * one is unwrapped under the same owner. Containers and dictionaries recurse, dictionary
     * entries with no owner; other storage kinds add nothing. A repeated name overwrites the
     * earlier entry.
     */
    private void addField(Container owner, Storage s, Map requestMap) throws JavartException {
    	if (s instanceof Value) {
    	   requestMap.put(ServiceUtilities.getFormDataName(owner, s), ConvertToString.run(program, s));
    	}
    	else if (s instanceof AnyRef) {
    		if (((AnyRef)s).value() == null) {  // no value - add the field with a null value
        	   requestMap.put(ServiceUtilities.getFormDataName(owner, s), null);
    		}
    		else {
    	        addField(owner, (Storage)((AnyRef)s).value(), requestMap);
    		}
    	}
    	else if (s instanceof Container) {
    		addFields((Container)s, requestMap);
    	}
    	else if (s instanceof Dictionary) {
    		AnyRef[] d = ((Dictionary)s).getValueArray();
			for (int i=0; i<d.length; i++) {
			   addField(null, d[i], requestMap);
			}
    	}
    }
    
    /**
     * Each output parameter is matched by its own name, and a name missing from the response
     * assigns null.
     */
    private void formDataToEgl(List outParms,  Map response) throws JavartException {
    	for (Iterator iter = outParms.iterator(); iter.hasNext(); ) {
    		Storage s = (Storage)iter.next();
    		Object value = response.get(s.name());
    		Assign.run(program, s, value);
    	}
    }
    
    /**
     * Splits on '&' and cuts each pair at the first '='. For example, "a=1&flag&b=2" yields keys a
     * and b with their values passed through decodeURL, while "flag" is dropped; a repeated key
     * keeps its last value.
     */
    private Map decodeFormData(String data) throws JavartException {
    	Map responseMap = new HashMap();
    	StringTokenizer st = new StringTokenizer(data, "&");
        while (st.hasMoreTokens()) {
        	String token = st.nextToken();
        	int i = token.indexOf('=');
        	if (i != -1) {
        	   responseMap.put (ServiceLib_Lib.decodeURL(program, token.substring(0, i)), 
        			                              ServiceLib_Lib.decodeURL(program, token.substring(i + 1)));
        	}
        
        }
    	return responseMap;
    }
    //----------------------------
    // End http form data
    //----------------------------


	public egl.core.HttpResponse getCurrentResponse() throws JavartException {
		// Built once per exchange from the last response and cached until the next init; null
		// header values stay null in the copied string items.
		if (eglResponse == null) {
			eglResponse = new egl.core.HttpResponse();
			eglResponse.setbody(currentResponse.getBody(program));
			eglResponse.setstatus(currentResponse.getStatus());
			eglResponse.setstatusMessage(currentResponse.getStatusMessage());
			for (Iterator iter = currentResponse.getHeaders().entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String v = (entry.getValue() == null) ? null : entry.getValue().toString();
				StringItem s = new StringItem( "", (v == null ? -1 : 0), "S;");
				Assign.run(program, s, v);
				eglResponse.headers.checkedValue(program).insert((entry.getKey() == null) ? null : entry.getKey().toString(), new AnyRef("", s));
			}
		}
		return eglResponse;
	}


	public egl.core.HttpRequest getCurrentRequest() throws JavartException {
		// Built once per exchange from the last request and cached until init clears it.
		if (eglRequest == null) {
			eglRequest = new egl.core.HttpRequest();
			try {
				// An encoding failure leaves the body unset while the method, URI and headers are
				// still copied.
				eglRequest.setbody(currentRequest.getBody());
			} catch (UnsupportedEncodingException e) {
				// the body is left unset
			}
			eglRequest.setmethod(currentRequest.getMethod());
			eglRequest.seturi(currentRequest.getURI());
			Map headers = currentRequest.getHeaders();
			for (Iterator iter = headers.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String v = (entry.getValue() == null) ? null : entry.getValue().toString();
				StringItem s = new StringItem( "", (v == null ? -1 : 0), "S;");
				Assign.run(program, s, v);
				eglRequest.headers.checkedValue(program).insert((entry.getKey() == null) ? null : entry.getKey().toString(), new AnyRef("", s));
			}
			currentRequest.getQueryParameters();
			for (Iterator iter = headers.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String v = (entry.getValue() == null) ? null : entry.getValue().toString();
				StringItem s = new StringItem( "", (v == null ? -1 : 0), "S;");
				Assign.run(program, s, v);
				eglRequest.headers.checkedValue(program).insert((entry.getKey() == null) ? null : entry.getKey().toString(), new AnyRef("", s));
			}
		}
		return eglRequest;
	}
    
}
