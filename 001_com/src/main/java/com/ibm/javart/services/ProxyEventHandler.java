/*
 * Relays a browser request either to a remote service over HTTP or to a locally deployed EGL REST,
 * host-program or SOAP service, and returns an HttpResponse whose body is either text or an
 * exception object. The public runProxy is the entry point: it traces the request, takes the proxy
 * branch when the path contains "___proxy" and the handler was built as a proxy, otherwise calls
 * eglServiceCall, and then traces the response. The proxy branch reads the remote reply on a
 * second thread so it can stop waiting after a timeout taken from the EGL_TIMEOUT request header.
 * The Program, used for messages, exceptions and tracing, is created on first use and cached, as
 * is the Trace. Protected hooks such as isJ2EE, updateInUse, getWsdlFileName4Ide,
 * getRestServiceDelegate and openConnection return defaults here so a subclass can change them.
 */
package com.ibm.javart.services;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceBindingException_Ex;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceKind;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is used for proxy an event from client to the server
 * 
 */

public class ProxyEventHandler{

	/**
	 * Default cookie name searched for when the request carries no egl_statefulsessionid header.
	 */
	private static final String SESSION_ID = "JSESSIONID";
	/**
	 * Read from the request to name the session cookie, and written to the response carrying the
	 * matching Set-Cookie value.
	 */
	private static final String EGL_SESSION_ID = "egl_statefulsessionid";
	/**
	 * Compared ignoring case against response header names, so "Set-Cookie" matches.
	 */
	private static final String COOKIE_ID = "SET-COOKIE";
	/**
	 * Request header holding a wait limit in milliseconds; it bounds the wait for a proxied reply
	 * and is passed to the delegate for SOAP calls.
	 */
	private static String HTTP_RESPONSE_TIMEOUT = "EGL_TIMEOUT";
	/**
	 * Holds the start time after traceElapsedTime(true) and the elapsed milliseconds after
	 * traceElapsedTime(false), so the two calls must come in pairs.
	 */
	private long elapseTime;
	/**
	 * Chooses the program name and whether the "___proxy" branch may be taken.
	 */
	private boolean isProxy = true;
	
	private Program program;
	private Trace tracer;
	private RestServiceProjectInfo restServiceProjectInfo;
	private String programName;
	/*
	 * session to serviceSessionId map
	 */
	public static Map clientSession2ServiceSessionId = new HashMap();
	
	/**
	 * Proxy mode with no project info: a call that is not routed to SOAP finds no service, so
	 * eglServiceCall returns null.
	 */
	public ProxyEventHandler(){
		this(null, true);
	}
	
	public ProxyEventHandler(RestServiceProjectInfo restServiceProjectInfo, boolean isProxy){
		super();
		this.restServiceProjectInfo = restServiceProjectInfo;
		this.isProxy = isProxy;
		// Fixed at construction; program() later uses it to create the Program.
		programName = programName(isProxy);
	}

	/**
	 * Creates the Program on the first call from programName and isJ2EE(); later calls return the
	 * same instance.
	 */
	protected Program program(){
		if(program == null)
			program = ServiceUtilities.programInstance(programName, isJ2EE());
		return program;
	}
	
	/**
	 * Reads the whole response body as UTF-8 text on its own thread while runProxy polls
	 * isDoneReading and can give up on a timeout.
	 */
	private class HttpStreamReader implements Runnable{
		
		private URLConnection connection;
		private InputStream is;
		private boolean doneReading;
		private String value;
		private Exception e;
		BufferedReader reader;
		
		public HttpStreamReader(URLConnection connection){
			this.connection = connection;
			doneReading = false;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// Clears any earlier failure so exception() reflects only this run.
			e = null;
			StringBuffer sb = new StringBuffer();
			reader = null;
			try {
				is = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				int ch=0;
				int ctr = 0;
				// Stops after Integer.MAX_VALUE characters even if the stream has more.
				while (ctr < Integer.MAX_VALUE && (ch = reader.read()) != -1) {
					sb.append((char) ch);
					ctr++;
				}
				// value is set only when reading succeeds; on failure e is set and value stays
				// null.
				value = sb.toString();
			} catch (Exception e) {			
				this.e = e;
			} finally{
				// Closing the BufferedReader also closes the InputStreamReader and the connection
				// stream beneath it.
				if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
					}
					reader = null;
				}
			}
			// Set after the finally block on both success and failure, so the polling loop ends
			// either way.
			doneReading = true;
		}
		
		/**
		 * Called from the waiting thread on timeout to release the reader and the raw stream.
		 */
		public void close(){
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
				}
				reader = null;
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
				is = null;
			}
		}
		
		/**
		 * True when run caught an exception, which getException then returns.
		 */
		public boolean exception(){
			if(e != null)
				return true;
			return false;	
		}
		
		public boolean isDoneReading(){
			return doneReading;
		}
		
		public String getReadValue(){
			return value;
		}
		
		public Exception getException(){
			return e;
		}
	}
	
	protected void purgeWsdlCache() {
		RuntimeBindings.purgeWsdlCache();
	}

	/**
	 * Run the Browser request
	 * @param path
	 * @param browserRequest
	 * @param httpRequest
	 * @return
	 */
	public HttpResponse runProxy(String path, RuiBrowserHttpRequest browserRequest, HttpRequest httpRequest){

		// On the proxy branch the outer status is OK whenever the inner call returns; the remote
		// status travels inside the body object.
		HttpResponse httpResponse = new HttpResponse();
		
		// trace
		trace(browserRequest);
		// Both conditions are required; a handler built with isProxy false always goes to
		// eglServiceCall.
		if(path.indexOf("___proxy") != -1 && isProxy){
			// kind only labels the exceptions built below as Web or REST failures.
			IntValue kind = RestServiceUtilities.isSoapCall(httpRequest)? ServiceKind.WEB: ServiceKind.REST;
			try{
				Object o = runProxy(httpRequest, kind);
				// A null inner result is replaced by a failed response whose body is an EGL1545E
				// exception naming the exception URL.
				if(o == null){
					o = new HttpResponse();
					((HttpResponse)o).setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
					String s = httpRequest.getExceptionURL();
					Object exception = RestServiceUtilities.buildServiceInvocationException(program(),"EGL1545E" , new String[] {  s } , null, kind);
					((HttpResponse)o).setBody(exception);
				}
				httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_OK);
				httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_OK);
				httpResponse.setBody(o);
			}catch(ServiceBindingException_Ex be){
				httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
				httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
				httpResponse.setBody(be);
			}catch(ServiceInvocationException_Ex se){
				httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
				httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
				httpResponse.setBody(se);
			}catch(Throwable t){
				Object exception = RestServiceUtilities.buildServiceInvocationException(program(),"EGL1538E" , new Object[]{ } , t, kind);
				httpResponse.setBody(exception);
				httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
				httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
			}	
		}
		else // a call to a real REST/WEB EGL service
			httpResponse = eglServiceCall(path, browserRequest, httpRequest);
				
		// trace the output
		trace(program(), httpResponse);	
		
		return httpResponse;
	}
	
	/**
	 * A URL whose connection is not an HttpURLConnection fails here with ClassCastException, which
	 * the public runProxy reports as EGL1538E.
	 */
	protected HttpURLConnection openConnection(HttpRequest request) throws IOException {
		return (HttpURLConnection) new URL(request.getURL()).openConnection();
	}

	/**
	 * Run proxied application request from outside of the server environment
	 * @param request
	 * @param kind
	 * @return
	 * @throws Exception 
	 */
	private HttpResponse runProxy(HttpRequest request, IntValue kind) throws Exception 
	{	
		Object object = null;
		HttpResponse httpResponse = null;
		Map map = request.getHeaders();
		// A POST carrying an EGLSOAP header is handled as a SOAP call with the request body as
		// content.
		if(RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(request.getMethod()) && map != null && map.get("EGLSOAP") != null)
			httpResponse = soapServiceCall(request.getBody(), map);
		else{
			// invoke the actual service over HTTP
			HttpURLConnection conn = null;
			try{
				httpResponse = new HttpResponse();
				try
				{	
					conn = openConnection(request);	
					conn.setRequestMethod(request.getMethod());
					// Every request header is copied, so control headers such as EGL_TIMEOUT also
					// reach the remote service; each key and value must be a String.
					Map requestedHeaderFields = request.getHeaders();
					for(Map.Entry entry : (Set<Map.Entry>)requestedHeaderFields.entrySet())
						conn.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
					
					byte[] postData = request.getBody().getBytes("utf-8");
					conn.setDoInput(true);
					conn.setUseCaches(false);
					// Timing starts before the body is written, so the traced time covers sending
					// and reading.
					traceElapsedTime(true);
					// Only a body of at least one byte turns on output; an empty body sends the
					// request without output.
					if(postData != null && postData.length > 0){
						conn.setDoOutput(true);
						DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
						wr.write(postData, 0, postData.length);
						wr.flush();
						wr.close();
					}
					// Get the response
					HttpStreamReader reader = new HttpStreamReader(conn);
					Thread readerThread = new Thread(reader);
					readerThread.start();
					// Gives the reader a chance to finish before the timeout is worked out.
					Thread.yield();
					if(!reader.isDoneReading()){
						// With EGL_TIMEOUT "3000" read at time T, the deadline is T+3000; a
						// missing or non-numeric header makes parseInt throw, leaving waitForever
						// true so polling every 50 ms has no limit.
						long max = -1;
						boolean waitForever = true;
						try{
							max = Integer.parseInt((String)(requestedHeaderFields.get(HTTP_RESPONSE_TIMEOUT)));
							max += System.currentTimeMillis();
							waitForever = false;
						}catch(Exception e){
						}
						while(!reader.isDoneReading()){
							if(!waitForever && max <= System.currentTimeMillis())
								break;
							Thread.sleep(50);
						}
						// On timeout the streams are closed and conn set to null, so the handler
						// below sees no open connection, sets a failed status and builds EGL1539E
						// with the EGL1547E IOException as cause.
						if(!reader.isDoneReading()){
							readerThread.interrupt();
							reader.close();
							conn.disconnect();
							conn = null;
							String messageText = JavartUtil.errorMessage(program(), "EGL1547E" , new String[] {  request.getExceptionURL() } );
							throw new IOException(messageText);
						}
					}	
					// An IOException from the reader, such as an HTTP error status, goes to the
					// handler below; other exceptions propagate to the public runProxy.
					if(reader.exception())
						throw reader.getException();
					// Elapsed time is traced only when the read succeeds.
					traceElapsedTime(false);
					httpResponse.setBody(trimJSON(reader.getReadValue()));
					httpResponse.setStatus(conn.getResponseCode());
					httpResponse.setStatusMessage(conn.getResponseMessage());
					Map responseHeaderFields = conn.getHeaderFields();
					if(responseHeaderFields != null){
						populate(httpResponse, responseHeaderFields);
						// The session cookie name comes from the request's egl_statefulsessionid
						// header, falling back to JSESSIONID.
						setServiceSessionId(httpResponse, responseHeaderFields, (String)requestedHeaderFields.get(EGL_SESSION_ID));
					}
				}catch(IOException e)
				{
					// getResponseCode returns -1 when no valid HTTP response was received; any
					// exception also leaves connectionOpen false.
					boolean connectionOpen = false;
					try{
						connectionOpen = conn != null && conn.getResponseCode() != -1; 
					}catch(Throwable t){
						// do nothing
					}
					boolean setBody = false;
					
					if(connectionOpen){
						try{
							httpResponse.setStatus(conn.getResponseCode());
							httpResponse.setStatusMessage(conn.getResponseMessage());
							//Check for error, and set it as the body.
							String errorMsg;
							// When the remote sends this error header, its URL-decoded value
							// becomes the body instead of an exception object.
							if((errorMsg = conn.getHeaderField(RestServiceUtilities.JSON_RPC_ERROR_NAME_VALUE)) != null){
								//Decode the error and use it as the body
								try{
									String decodedErrorMsg = URLDecoder.decode(errorMsg, RestServiceUtilities.UTF8);
									httpResponse.setBody(decodedErrorMsg);
									setBody = true;
								}catch(Exception de){
									//do nothing
								}
							}
						}catch(IOException ioe)
						{
							httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
							httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
						}
					}
					else
					{
						httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
						httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);						
					}
					// Without a decoded error body, the body is EGL1539E naming the exception URL
					// with the IOException as cause.
					if(!setBody)
					{
						Object exception = RestServiceUtilities.buildServiceInvocationException(program(),"EGL1539E" , new String[] { request.getExceptionURL() } , e, kind);
						httpResponse.setBody(exception);
					}
				}
			}
			finally{
				// Runs on every path except the timeout, where conn was already disconnected and
				// set to null.
				if(conn != null) 
					conn.disconnect();
			}
		}
		return httpResponse;
	}
	
	/**
	 * Copies each response header, turning keys and values into strings; a list of values becomes
	 * its toString form, and the status line keeps its null key.
	 */
	private void populate(HttpResponse httpResponse,  Map responseHeaderFields) {
		Set set = responseHeaderFields.entrySet();
		for(Iterator iter=set.iterator();iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			httpResponse.addHeader(entry.getKey() == null ? null : entry.getKey().toString(), entry.getValue() == null ? null : entry.getValue().toString());
		}
	}

	/**
	 * Adds the first Set-Cookie value that mentions sessionName as an egl_statefulsessionid
	 * response header and stops; if none matches, no header is added.
	 */
	private void setServiceSessionId(HttpResponse httpResponse, Map responseHeaderFields, String sessionName) {
		if(sessionName == null || sessionName.length() == 0)
			sessionName = SESSION_ID;
		String sessionId;
		Set set = responseHeaderFields.entrySet();
		for(Iterator iter=set.iterator();iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			
			// Pull out the cookie, if present
			if (entry.getKey() instanceof String
					&& ((String)entry.getKey()).equalsIgnoreCase(COOKIE_ID) ) 
			{	
				sessionId = getSessionId(entry.getValue(), sessionName);
				if(sessionId != null){
					httpResponse.addHeader(EGL_SESSION_ID, sessionId);
					return;
				}
			}
		}
	}//setServiceSessionId(HttpResponse httpResponse, Map responseHeaderFields, String sessionName)
	
	/**
	 * Recurses into collections because header values arrive as lists, returning the first match.
	 * For a String it returns the whole cookie string, not just the id: "JSESSIONID=abc; Path=/"
	 * with name JSESSIONID returns that entire string. The test is a substring match on each ';'
	 * part.
	 */
	private String getSessionId(Object o, String sessionName){
		
		String ret = null;
		if(o instanceof Collection){
			for(Iterator iter=((Collection)o).iterator();iter.hasNext();)
			{
				ret = getSessionId(iter.next(), sessionName);
				if(ret != null)
					break;
			}
		}else if(o instanceof String){
			if((((String)o).indexOf(sessionName)) > -1){
				StringTokenizer tokenizer = new StringTokenizer((String)o, ";");
				while (tokenizer.hasMoreElements()) {
					String valuePair = (String)tokenizer.nextToken();
					if(valuePair.indexOf(sessionName) > -1)
					{
						ret = (String)o;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Called with true before eglServiceCall does its work and with false in its finally block;
	 * does nothing here.
	 */
	protected void updateInUse(boolean b){
	}
	
	/**
	 * Matches only this exact spacing, so an error object written with other spacing is reported
	 * as success.
	 */
	protected boolean resultContainsError(String result){
		if(result.indexOf("{\"error\" : {") != -1)
			return true;
		return false;
	}
	
	/**
	 * This method is used when an EGL REST service or EGL WEB service is called from
	 * the browser directly.
	 * 
	 * @param path
	 * @param request
	 * @param httpRequest
	 * @return
	 */
	private HttpResponse eglServiceCall(String path, RuiBrowserHttpRequest request, HttpRequest httpRequest)  	
	{		
		// POST with EGLSOAP goes to SOAP, any other POST looks up a REST service, and any other
		// method leaves the result null.
		String method = request.getMethod();
		String content = request.getContent();
		Map header = request.getHeaders();
		HttpResponse httpResponse = null;
		Object object = null;
		updateInUse(true);
		try
		{
			if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(method) && header != null && header.get("EGLSOAP") != null)
				httpResponse =soapServiceCall(content, header);
			else if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(method))
			{
				String name = null;
				if(httpRequest != null)
					name = httpRequest.getPathInfo();
				
				// no path info: take the part of the path after its third '/'
				if(name == null || name.length() == 0){ 
					int index;
					String md;
					try{
						md = new URL(path).getPath();
					}catch(MalformedURLException e){
						md = path;
					}
					int start = 0;
					start = md.indexOf('/');
					start =md.indexOf('/', start+1);
					start =md.indexOf('/', start+1);
					index = start;
					if(index == -1)
						index = md.length();
					name = md.substring(index);
				}	
				RestServiceProjectInfo.ServiceFunctionInfo info;
				// Without project info, httpResponse stays null and null is returned.
				if(restServiceProjectInfo != null){
					info = restServiceProjectInfo.getServiceFunctionInfo(name, method);
					httpResponse = new HttpResponse();
					
					// Ordinary EGL services use a non-stateful delegate; host program services
					// pass their stateful flag and take authentication from the request headers.
					if( info != null && !info.isHostProgramService()){		
						RestServiceDelegate delegate = getRestServiceDelegate(false);
						traceElapsedTime(true);
						object = delegate.invokeEglService(info.getClassName(), info.getInEncoding(), info.getOutEncoding(), content);
						traceElapsedTime(false);
						
						object = wrapperProxyReturn(object);
						httpResponse.setBody(object);
						// object is always a String here because wrapperProxyReturn turns null
						// into "{}".
						boolean rc = resultContainsError((String)object);
						httpResponse.setStatus(rc ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
						httpResponse.setStatusMessage(rc ? "FAILED" : "OK");
					}else if(info != null && info.isHostProgramService()){
						RestServiceDelegate delegate = this.getRestServiceDelegate(info.isStatefulService());						
						RestServiceUtilities.setAuthentication(delegate, header);
						traceElapsedTime(true);
						object = delegate.invokeHostProgramService(info.getClassName(), info.getInEncoding(), info.getOutEncoding(), content);
						traceElapsedTime(false);
						object = wrapperProxyReturn(object);
						httpResponse.setBody(object);
						boolean rc = resultContainsError((String)object);
						httpResponse.setStatus(rc ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
						httpResponse.setStatusMessage(rc ? "FAILED" : "OK");
					}else
					{
						// A name with no registered function is reported as EGL1543E naming the
						// full path, labelled as a Web service.
						ServiceInvocationException_Ex sie = null;
						try{
							String message = JavartUtil.errorMessage(program(), "EGL1543E", new String[]{path});
							sie = (ServiceInvocationException_Ex)ServiceUtilities.buildInvocationException(program(), "EGL1543E", message, "", "", "",  ServiceKind.WEB.getValue());
						}catch(JavartException je){
							//Do nothing
						}
						throw sie;	
					}
				}			
			}
		}catch(ServiceInvocationException_Ex sie)
		{
			httpResponse.setBody(sie);
			httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
			httpResponse.setStatusMessage("FAILED");
		}
		finally
		{
			updateInUse(false);
		}
		return httpResponse;
	}//eglServiceCall(String path, RuiBrowserHttpRequest request, HttpRequest httpRequest)
	
	protected boolean isJ2EE(){
		return false;
	}
	
	protected HttpResponse soapServiceCall(String content, Map header){
		RestServiceDelegate delegate = getRestServiceDelegate(false);

		// A numeric EGL_TIMEOUT header sets the delegate timeout; otherwise the delegate's own
		// default stays.
		int timeout = -1;
		try{
			timeout = Integer.parseInt((String)(header.get(HTTP_RESPONSE_TIMEOUT)));
			delegate.setTimeout(timeout);
		}catch(Exception e){
		}
		RestServiceUtilities.setAuthentication(delegate, header);
		HttpResponse httpResponse  = new HttpResponse();
		try
		{
			traceElapsedTime(true);
			// The content, passed through getWsdlFileName4Ide unchanged here, and the EGLSOAP
			// header value go to the delegate.
			Object object = delegate.invokeSoapService(0, 0, getWsdlFileName4Ide(content, (String)header.get("EGLSOAP")));
			traceElapsedTime(false);
			
			object = wrapperProxyReturn(object);
			httpResponse.setBody(object);
			boolean rc = resultContainsError((String)object);
			httpResponse.setStatus(rc ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
			httpResponse.setStatusMessage(rc ? "FAILED" : "OK");
		}catch(ServiceInvocationException_Ex sie)
		{
			httpResponse.setBody(sie);
			httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
			httpResponse.setStatusMessage("FAILED");
		}		
		return httpResponse;
	}
	
	/**
	 * A null result becomes the empty JSON object "{}".
	 */
	private String wrapperProxyReturn(Object result){
		return result == null ? "{}" : result.toString();
	}
	
	/*
	 * We may get json data like these for method service call in ui
	 * {"result" : {"Customer.writeItem:1" : {"urn" : "uuid:a88f485b-7da5-4c2c-8348-c2ffa8c0624d", "fault" : {}, "value" : {"name" : {"m_value" : "beverages_45673"}, "description" : {"m_value" : "beverages"}, "dateTaken" : {"m_value" : 1143181387820}}}}                  

	 * return the portion of json string from the beginning to the first json closing 
	 * 
	 * @param data
	 * @return
	 */
	private String trimJSON(String data){
		// Counts brace depth from 1 for the leading '{' and cuts the text just after the brace
		// that brings it to 0: "{\"a\":{}}xyz" reaches 0 at index 7 and becomes "{\"a\":{}}".
		// After the cut the length equals i+1, so the loop ends. Braces inside string values are
		// counted too, and text not starting with '{' is returned unchanged.
		if(data != null && !data.equals("")){
			if(data.charAt(0) == '{'){
				int c = 1;
				for(int i=1;i<data.length(); i++){
					switch(data.charAt(i)){
					case '{':
						c++;
						break;
					case '}':
						c--;
						break;
					}
					if(c == 0){
						data = data.substring(0, i+1);
					}
				}
			}					
		}
		return data;
	}

	protected String getWsdlFileName4Ide(String wsdlName, String functionName){
		return wsdlName;
	}
	
	/**
	 * writeUTF adds a two-byte length prefix, so text over 65535 encoded bytes throws
	 * UTFDataFormatException; read is its counterpart.
	 */
	protected static void write(DataOutputStream out, String str) throws IOException{
		out.writeUTF(str);
		out.flush();
	}//write(DataOutputStream out, String str)
	
	
	/**
	 * Sends the single byte 1 that readAck returns.
	 */
	protected static void writeAck(DataOutputStream out) throws IOException{
		out.write(1);
		out.flush();	
	}
	
	protected static String read(DataInputStream in) throws IOException{
		return in.readUTF();
	}//read(DataInputStream in)
	
	/**
	 * Returns the byte read, or -1 when the stream has ended.
	 */
	protected static int readAck(DataInputStream in) throws IOException{
		return in.read();
	}
	
	/**
	 * trace the input 
	 * 
	 * @param request
	 */
	protected void trace(RuiBrowserHttpRequest request){
		// The text is built even when tracing is off, because the level check happens in
		// trace(String).
		StringBuffer sb = new StringBuffer();
		sb.append(" Request URL:"); 
		sb.append(request.getURL());
		sb.append(" method:");
		sb.append(request.getMethod());
		sb.append(" header:");
		sb.append(convert(request.getHeaders()));
		sb.append(" content:");
		sb.append(request.getContent());
		
		trace(sb.toString());
	}//trace(RuiBrowserHttpRequest request)
	
	protected void trace(Program p, HttpResponse httpResponse){
		// Any exception, including a null response, is swallowed so tracing never fails the call.
		try{
			StringBuffer sb = new StringBuffer();
			sb.append(" Response Status:"); 
			sb.append(String.valueOf(httpResponse.getStatus()));
			sb.append(" status msg:");
			sb.append(httpResponse.getStatusMessage());
			sb.append(" header:");
			sb.append(convert(httpResponse.getHeaders()));
			sb.append(" body:");
			sb.append(httpResponse.getBody(p));
			trace(sb.toString());
		}catch(Exception e){
			
		}
	}//trace(Program p, HttpResponse httpResponse)
	
	protected void traceElapsedTime(boolean isStart){
		if(isStart){
			// Start time must be recorded before the matching call with false.
			elapseTime = System.currentTimeMillis();
		}else{
			elapseTime = (System.currentTimeMillis() - elapseTime);
			trace("Service response time:" + String.valueOf(elapseTime));
		}
	}//traceElapsedTime(boolean isStart)
	
	/**
	 * Fetched once from the Program's run unit and cached.
	 */
	private Trace tracer(){
		if (tracer == null)
			tracer = program()._runUnit().getTrace();
		return tracer;		
	}
	
	
	protected void trace(String s){
		// Writes only when trace level 1 is on.
		if (tracer().traceIsOn(1))
			tracer().put(s);
	}
	
	/**
	 * Each entry becomes "key:value " and nested maps are wrapped in parentheses: {a=1, b={c=2}}
	 * gives "a:1 b:(c:2 ) ". A null key is omitted and a null value prints nothing.
	 */
	protected String convert(Map map){
		StringBuffer sb = new StringBuffer();
		Set set = map.entrySet();
		for(Iterator iter=set.iterator();iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			if (entry.getKey() != null) {
				sb.append(entry.getKey().toString());
				sb.append(':');
			}
			if(entry.getValue() instanceof Map){
				sb.append('(');
				sb.append(convert((Map)entry.getValue()));
				sb.append(')');
			}else if (entry.getValue() != null)
				sb.append(entry.getValue().toString());
			sb.append(' ');
		}//for		
		return sb.toString();
	}//convert(Map map)
	
	/**
	 * The stateful flag is ignored here, and each call builds a new delegate.
	 */
	protected RestServiceDelegate getRestServiceDelegate(boolean isStateful){
		return new RestServiceDelegate(program());
	}
	
	static String programName(boolean isProxy){
		if(isProxy)
			return "EGL Rich UI Proxy";
		return "EGL REST Service servlet";
	}
}//ProxyEventHandler
