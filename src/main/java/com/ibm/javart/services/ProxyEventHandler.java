/*
 * Serves the proxy servlet in two ways: it either invokes an EGL service directly or forwards a
 * request over HTTP to a remote URL, and in both cases it wraps the result in an HttpResponse. The
 * public runProxy picks the route from the proxy ID and the isProxy mode. The direct route,
 * eglServiceCall, looks up the service function for the request path and calls a
 * RestServiceDelegate for an EGL, host program or SOAP service. The forwarding route, the private
 * runProxy, opens a connection, copies the request headers and body, and reads the reply on a pool
 * thread while polling against an optional timeout. It then copies the reply headers and maps the
 * session cookie back to the client. The program and tracer are fetched lazily per instance, and
 * elapseTime is shared between paired traceElapsedTime calls. Subclasses adapt the behaviour
 * through the protected hooks.
 */
package com.ibm.javart.services;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;
import com.ibm.javart.util.ThreadResult;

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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The proxy servlet calls this class to handle proxied service requests
 * and direct EGL service calls.
 */
public class ProxyEventHandler
{
    /**
     * Pointer to the run unit.
     */
    private Program program;

    /**
     * Fetched from the run unit on the first call to tracer() and reused after that; it stays null
     * until something is traced.
     */
    private Trace tracer; //cache tracer in use

    /**
     * Set once in the constructor from programName(isProxy) and used as the name under which
     * program() obtains the program instance.
     */
    private String programName; // store the name of the proxy program

    /**
     * Holds the start timestamp between traceElapsedTime(true) and traceElapsedTime(false), and
     * then the difference; one field serves the whole instance, so start and stop calls must come
     * in pairs and must not interleave.
     */
    private long elapseTime; //for trace only

    /**
     * Maps a request's path info and method to service function info; when it is null, the
     * JSON-RPC branch of eglServiceCall creates no response and the method returns null.
     */
    private RestServiceProjectInfo restServiceProjectInfo;

    /**
     * When false (REST service servlet mode), runProxy sends every request to eglServiceCall,
     * whatever the proxy ID.
     */
    private boolean isProxy = true;


    public static Map clientSession2ServiceSessionId = new HashMap();

    /**
     * Class of the UI gateway service, loaded by name on the first stateful call in eglServiceCall
     * and cached here; being static, it is shared by all handler instances.
     */
    static Class uiGatewayServiceClass;

    /**
     * Request header whose value is read as a whole number: runProxy adds it as milliseconds to
     * the current time to get a deadline, and soapServiceCall passes it to the delegate's
     * setTimeout.
     */
    private static String HTTP_RESPONSE_TIMEOUT = "EGL_TIMEOUT";

    /**
     * Runnable that a pool thread runs to read the whole response body of a connection as UTF-8
     * text; the owning thread polls isDoneReading, checks exception() before using getReadValue(),
     * and calls close() to give up on a read that is still running.
     */
    private class HttpStreamReader implements Runnable{
        private URLConnection connection;
        private boolean doneReading;
        private Exception error;
        BufferedReader reader;
        private String value;
        private InputStream is;

        /**
         * doneReading starts false and is set true only at the very end of run, whether the read
         * succeeded or failed.
         */
        public HttpStreamReader(URLConnection connection){
           this.connection = connection;
           doneReading = false;
        }

        public void run(){
           error =  null;
           StringBuffer buffer = new StringBuffer();
           reader = null;

           try{
               is = connection.getInputStream();
               reader = null;
               reader = new BufferedReader(new InputStreamReader(is,"utf-8"));

               // i limits the read to Integer.MAX_VALUE characters; otherwise reading stops when
               // read() returns -1 at end of stream.
               int i = 0;
               int current = reader.read();
               while(i<Integer.MAX_VALUE && current != -1){
                  buffer.append((char)current);
                  i++;
                  current =reader.read();
               }
               value = buffer.toString();
           }
           catch(Exception ioe){
               // Any failure, including one thrown by getInputStream when the connection or
               // request fails, is stored instead of thrown, so that the polling thread can
               // rethrow it after the read finishes.
               error = ioe;
           }
           finally{
               // Closing the BufferedReader also closes the InputStreamReader and stream it wraps;
               // clearing the field makes a later close() skip the reader.
               if (reader != null) {
                   try {
                       reader.close();
                   } catch (IOException e) {
                       //ignore.  better close attempt then here I guess
                   }
                   reader = null;
               }
           }

            // Set only after the finally block, so a poller that sees true also sees value or
            // error already assigned and the reader already closed.
            doneReading = true;

        }

        /**
         * Called by the waiting thread when its deadline passes; closing the reader and the raw
         * stream can end a read that is blocked, and clearing the fields makes a second call do
         * nothing.
         */
        public void close(){
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore.  better close attempt then here I guess
                }
                reader = null;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    //ignore.  better close attempt then here I guess
                }
                is = null;
            }
        }
        /**
         * Also returns false while run is still in progress, so callers check it only after
         * isDoneReading() is true.
         */
        public boolean exception(){
            if (error != null) return true;
            return false;
        }

        public boolean isDoneReading(){
            return doneReading;
        }

        public String getReadValue(){
            return value;
        }

        public Exception getException(){
            return error;
        }
    }

    /**
     * The name chosen here is both the key for the program instance and the identity under which
     * this handler traces.
     */
    static String programName(boolean isProxy){
        if(isProxy){
            return "EGL Rich UI Proxy";
        }else{
      return "EGL REST Service servlet";
        }
    }

    /**
     * Proxy mode without project info; in this mode a direct JSON-RPC call gets a null response
     * from eglServiceCall.
     */
    public ProxyEventHandler(){
        this(null, true);
    }

    /*
     *  The second parameter selects the proxy or the REST service servlet
     */
    public ProxyEventHandler(RestServiceProjectInfo restServiceProjectInfo, boolean isProxy){
        this.restServiceProjectInfo = restServiceProjectInfo;
        this.isProxy = isProxy;
        this.programName = programName(isProxy);
    }

    /**
     * Creates the program instance on first use, from programName and the environment reported by
     * isJ2EE(), and caches it for the life of this handler; tracing, message building and
     * delegates all go through it.
     */
    protected Program program(){

        if(program == null){
            program = ServiceUtilities.programInstance(programName,this.isJ2EE()) ;
        }
        return program;
    }

    /**
    * Process an incoming service request.
     * @param proxyID
     * @param requestAsRUIBrowserRequest
     * @param request
    * @return    The response.
    */
	public HttpResponse runProxy(String proxyID, RuiBrowserHttpRequest requestAsRUIBrowserRequest, HttpRequest request) {

         // Default response for the forwarding path; the direct-call path replaces it entirely
         // with eglServiceCall's result.
         HttpResponse response = new HttpResponse();

         trace(requestAsRUIBrowserRequest);

         // An ID without the "___proxy" marker, or any ID in REST servlet mode, is a direct EGL
         // service call; for example, "svc___proxy" in proxy mode is forwarded over HTTP.
         if(proxyID.indexOf("___proxy") == -1 || !isProxy){
           response = eglServiceCall(proxyID, requestAsRUIBrowserRequest, request);
         }else{

            // Defaults to REST and becomes WEB for SOAP requests; the kind is used only to label
            // the exceptions built on failure.
            IntValue serviceType = ServiceKind.REST;

            if(RestServiceUtilities.isSoapCall(request)){
                serviceType = ServiceKind.WEB;
            }


            try {
                HttpResponse httpResponse = runProxy(request, serviceType);

                if(httpResponse == null){
                    // it is hard to imagine that we get here
                    httpResponse = new HttpResponse();
                    httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
                    httpResponse.setBody(RestServiceUtilities.buildServiceInvocationException
                        (program(),
                            "EGL1545E",
                            new String[]{request.getExceptionURL()},
                            null,
                            serviceType));
                }
                // The outer status is OK whenever forwarding ran, even if the remote call failed:
                // the forwarded call's own status, headers and any error travel inside the nested
                // HttpResponse set as the body.
                response.setStatus(RestServiceUtilities.HTTP_STATUS_OK);
                response.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_OK);

                response.setBody(httpResponse);
            } catch (ServiceBindingException_Ex e) {
                // Binding and invocation exceptions go into the body as they are; any other
                // Throwable is wrapped below as an EGL1538E invocation exception.
                response.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
                response.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
                response.setBody(e);
            }catch (ServiceInvocationException_Ex siEx) {
                response.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
                response.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
                response.setBody(siEx);
            }catch(java.lang.Throwable e){
                response.setBody(RestServiceUtilities.buildServiceInvocationException
                    (program(),
                        "EGL1538E",
                        new Object[]{},
                        e,
                        serviceType));
                response.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
                response.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
            }
         }

        // Traces the final response on either path; any failure while tracing is swallowed inside
        // trace(Program, HttpResponse).
        trace(this.program(), response);

        return response;
    }

    /**
     * Returns null unless the run unit enables proxying; openConnection treats null as a request
     * to open a direct connection to the request URL.
     */
    protected HttpURLConnection getHttpProxyConnection(HttpRequest request) throws IOException{
        // this is a hook for proxy to manage too
        if(useProxy()){
           return HttpProxySelector.getProxyConnection(request);
        }
        return null;
    }

    /**
     * Subclasses can override this or getHttpProxyConnection to supply their own connection;
     * either way the result must be an HttpURLConnection.
     */
    protected HttpURLConnection openConnection(HttpRequest request) throws IOException{
        HttpURLConnection connection = getHttpProxyConnection(request);
        if(connection == null){
            java.net.URL url = new java.net.URL(request.getURL());
            connection = (HttpURLConnection) url.openConnection();
        }
        return connection;
    }

    private boolean useProxy(){
        // Only the exact, case-sensitive value "true" enables proxying; a missing property means a
        // direct connection.
        return "true".equals(this.program()._runUnit().getProperties().get("com.ibm.egl.service.invocation.useProxy"));
    }

    private HttpResponse runProxy(HttpRequest request, IntValue serviceType)
            throws Exception{

        HttpURLConnection connection = null;
        HttpResponse httpResponse = null;

        /*
        Check to see if this is a SOAP call.  If so, 
        call the SOAP service
        */
        
        Map headers = request.getHeaders();
        // A POST (method compared ignoring case) that carries an EGLSOAP header never opens a
        // connection and is handled by soapServiceCall, whose response is returned directly.
        if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(request.getMethod()) && headers != null && headers.get("EGLSOAP") != null) {
       		return soapServiceCall(request.getBody(), headers);
        }
        
        try {
           
            httpResponse = new HttpResponse();

            try {
                connection = openConnection(request);
                connection.setRequestMethod(request.getMethod());
                trace("REST request URL:" + request.getExceptionURL());

                Map requestHeaders = request.getHeaders();
                Set requestHeadersEntrySet = requestHeaders.entrySet();
                Entry headerEntry;
                // Every request header is copied, including EGL_TIMEOUT and the session id header;
                // keys and values are cast to String, so the header map must hold strings.
                for (Iterator it = requestHeadersEntrySet.iterator(); it.hasNext();) {
                	headerEntry = (Entry) it.next();
		            connection.setRequestProperty((String)headerEntry.getKey(), (String)headerEntry.getValue());
                }

                // getBytes never returns null, so the length test decides the outcome: an empty
                // body opens no output stream and sends only the method and headers.
                byte[] b = request.getBody().getBytes("utf-8");

                connection.setDoInput(true);
                connection.setUseCaches(false);

                // Timing starts before the body is written, so the traced response time covers
                // sending, waiting and reading.
                traceElapsedTime(true);
                if(b != null && b.length > 0){
                    connection.setDoOutput(true);

                    // The output stream is closed before reading starts; getInputStream on the
                    // reader thread then sends the request and waits for the reply.
                    DataOutputStream send = new DataOutputStream(connection.getOutputStream());
                    send.write(b, 0, b.length);
                    send.flush();
                    send.close();
                }
                HttpStreamReader r = new HttpStreamReader(connection);
                // Reading on a pool thread lets this thread enforce a deadline; the ThreadResult
                // is kept so the task can be cancelled on timeout.
                ThreadResult threadResult = JavartUtil.getThreadPool().submit(r);
                
                //now lets wait in a loop to catch cases where connection times out
                Thread.yield();

                //this should be a good enough place to wait for the response
                if(!r.isDoneReading()){
                    // Missing or unparsable EGL_TIMEOUT means waiting with no deadline; for
                    // example, a header of "5000" read at time T gives a deadline of T+5000, and
                    // the loop below polls every 50 ms until the reader finishes or the deadline
                    // passes.
                    long finishTime = -1;
                    boolean infiniteWait = true;
                    try{
                        finishTime = Integer.parseInt((String)requestHeaders.get(HTTP_RESPONSE_TIMEOUT));
                        finishTime = finishTime + System.currentTimeMillis();
                        infiniteWait = false;
                    }catch(Exception e){
                       //non-needed
                    }

                    while(!r.isDoneReading() && (infiniteWait || finishTime > System.currentTimeMillis())){
                        Thread.sleep(50);
                    }
                    // On timeout the task is cancelled, the streams closed and the connection
                    // dropped; connection is set to null so the catch below sees no status and the
                    // finally skips disconnect, and the EGL1547E IOException ends up wrapped as an
                    // EGL1539E body.
                    if(!r.isDoneReading()){
                        //the specified timeout expired
                        threadResult.cancel();
                        r.close();
                        connection.disconnect();
                        connection = null;

                        String errorMsg = JavartUtil.errorMessage( program(),"EGL1547E", new String[]{request.getExceptionURL()});
                        throw new IOException(errorMsg);
                    }
                }
                // A stored IOException, which HttpURLConnection also throws for error status
                // codes, is handled by the catch below; any other exception propagates to the
                // public runProxy and becomes EGL1538E.
                if (r.exception()) throw r.getException();
                traceElapsedTime(false);
                
                // trimJSON drops any text after the first complete top-level JSON object; a body
                // that does not start with '{' is kept as it is.
                httpResponse.setBody(trimJSON(r.getReadValue()));

                httpResponse.setStatus(connection.getResponseCode());
                httpResponse.setStatusMessage(connection.getResponseMessage());

                // The client's session id header names the cookie to look for, so
                // setServiceSessionId must run with the original request headers.
                Map headerMap = connection.getHeaderFields();

                if(headerMap != null){
                    populate(httpResponse, headerMap, connection);
                    setServiceSessionId(httpResponse, headerMap, (String)requestHeaders.get(ProxyEventHandler.EGL_SESSION_ID));
                }
            }catch (java.io.IOException e) {

                //connection failures, timeouts and HTTP error responses end up here

                boolean errorCodeFine = false;
                try{
                    // getResponseCode can itself throw when no response arrived; any Throwable
                    // here leaves errorCodeFine false, so the response gets the generic failed
                    // status.
                    errorCodeFine = (connection != null && connection.getResponseCode() != -1);
                } catch (Throwable t) {
                    //ignore problem getting status
                    
                }

                boolean buildPartial = false;
                if (errorCodeFine) {
                    try {
                        httpResponse.setStatus(connection.getResponseCode());
                        httpResponse.setStatusMessage(connection.getResponseMessage());
                        // save the JSON-RPC error response into the partial
                        String jsonrpcErrorResponse;
                        // A remote EGL REST service can report a JSON-RPC error in a URL-encoded
                        // header; when that header decodes, it becomes the body instead of a built
                        // exception.
                        if ((jsonrpcErrorResponse= connection.getHeaderField(RestServiceUtilities.JSON_RPC_ERROR_NAME_VALUE)) != null) {
                            try {
                                httpResponse.setBody(URLDecoder.decode(jsonrpcErrorResponse, RestServiceUtilities.UTF8)) ;
                                buildPartial = true;
                            } catch (Exception f) {
                                // misshap decoding the header put in by the remote ReST Service
                                //TODO trace any failure in response processing?
                            }
                        }
                    } catch (java.io.IOException f) {
                        // shouldn't get here, connection.getResponseCode() works
                        //TODO trace any failure in response processing?
                        
                        httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
                        httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
                    }
                } else {
                    httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
                    httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
                }

                // Without a decoded error header, the body is an EGL1539E invocation exception
                // naming the request's exception URL and carrying the IOException as cause.
                if (!buildPartial) {
                    httpResponse.setBody(RestServiceUtilities.buildServiceInvocationException
                       (program(),
                        "EGL1539E",
                        new String[]{request.getExceptionURL()},
                        e,
                        serviceType));
                }
            }
        }
        finally
        {
            // Disconnects on every path where the connection is still held, including after a
            // successful read and after an exception.
            if ( connection != null )
            {
                connection.disconnect();
            }
        }


        return  httpResponse;
    }

    /**
     * Hook called only on the EGL service branch of eglServiceCall, after the body is set and
     * before the status is decided.
     */
    protected void addHeaderValues(HttpResponse httpResponse){ 
        //for user extenders 
    }

    /**
     * Copies each reply header into the response; the status line has a null key in
     * getHeaderFields and is passed as a null name. For the gateway session id header the value
     * comes from getHeaderField, which returns a single value rather than the list's toString form
     * such as "[a, b]".
     */
    private void populate(HttpResponse httpResponse, Map headerMap, HttpURLConnection connection) {
        Object tempKey;
        Object tempValue;
        Set headerMapEntrySet = headerMap.entrySet();

        for (Iterator it = headerMapEntrySet.iterator(); it.hasNext();) {
            Entry pair = (Entry) it.next();
            tempKey = pair.getKey();
			
			// the gateway session id header keeps only its single field value
			if (tempKey != null && "egl.gateway.session.id".equalsIgnoreCase(tempKey.toString())) {
			    httpResponse.addHeader("egl.gateway.session.id", connection.getHeaderField("egl.gateway.session.id"));
			} else {
				httpResponse.addHeader(tempKey == null? null : tempKey.toString(), (tempValue = pair.getValue()) == null? null : tempValue.toString());
			}
        }
    }

    /**
     * Looks for the client-named cookie, defaulting to JSESSIONID when the name is null or empty,
     * among the Set-Cookie headers (key compared ignoring case). The first match is added under
     * egl_statefulsessionid and the search stops; with no match, no header is added.
     */
    private void setServiceSessionId(HttpResponse httpResponse, Map headerMap, String clientSessionId) {

        if (clientSessionId == null || clientSessionId.length() == 0) {
            clientSessionId = ProxyEventHandler.SESSION_ID;
        }

        Set headerMapEntrySet = headerMap.entrySet();

        // look for cookie
        for (Iterator it = headerMapEntrySet.iterator(); it.hasNext();) {
            Entry pair = (Entry) it.next();

            if (pair.getKey() instanceof String && ((String) pair.getKey()).equalsIgnoreCase(ProxyEventHandler.COOKIE_ID)) {
                String sessionId = getSessionId(pair.getValue(), clientSessionId);

                // set it
                if (sessionId != null) {
                    httpResponse.addHeader(ProxyEventHandler.EGL_SESSION_ID, sessionId);
                    break;
                }
            }
        }
    }

    /**
     * Returns the whole cookie string, attributes included, not just its value; for example, with
     * clientSessionId "JSESSIONID" the cookie "JSESSIONID=abc;Path=/" is returned as it is. A
     * collection is searched element by element and the first match wins.
     */
    private String getSessionId(Object cookie, String clientSessionId) {
        String result = null;

        // one session or several, lets just take the first.
        if (cookie instanceof Collection) {
            for (Iterator it = ((Collection) cookie).iterator(); it.hasNext();) {
                // note, this will recurse, but the result will be a String
                result = getSessionId(it.next(), clientSessionId);

                if (result != null) break;
            }
        } else
        // otherwise, look for session ID
        if (cookie instanceof String && ((String) cookie).indexOf(clientSessionId) > -1) {
            // The outer substring test already requires the name somewhere in the cookie; the
            // token loop stops at the first ';'-separated part that contains it.
            StringTokenizer cookieParts = new StringTokenizer((String) cookie, ";");
            // check each part of the cookie for the session id
            // EGLJSESSIONID=0han0o85rm6agq2fookfjv0dd;Path=/eglsample/;HttpOnly
            boolean jsessionFound = false;
            while (cookieParts.hasMoreElements() && !jsessionFound) {
                jsessionFound = cookieParts.nextToken().indexOf(clientSessionId) > -1;
            }

            if (jsessionFound) result = (String) cookie;
        }

        return result;
    }

    /**
     * Hook called with true before eglServiceCall does any work and with false from its finally
     * block, including after exceptions.
     */
    protected void updateInUse(boolean value){
        //for other to update "in use"
    }

    /*
       if the result json contains this string then it conatins error
    */
    protected boolean resultContainsError(String result){

        // A plain substring test that depends on exact spacing; for example, {"error":{ written
        // without spaces does not match, and the result is then treated as a success.
        if (result.indexOf("{\"error\" : {") != -1) {//TODO
            return true ;
        }
        return false;
    }

    /*
      This is to handle call directly from java script,
     */
    private HttpResponse eglServiceCall(String requestURL, RuiBrowserHttpRequest rBReq, HttpRequest httpRequest) {

        String method = rBReq.getMethod();
        String content = rBReq.getContent();
        Map headers = rBReq.getHeaders();

        HttpResponse rsp = null;

        boolean errorInContent = false;

        updateInUse(true);
        try{
            if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(method) && headers != null && headers.get("EGLSOAP") != null) {
                rsp = soapServiceCall(content, headers);
            } else if (RestServiceUtilities.JSON_RPC_POST_METHOD_ID.equalsIgnoreCase(method)) {

                //JSON_RPC
               String pathInfo = null;
                if (httpRequest != null) {
                    pathInfo = ((httpRequest).getPathInfo());
                }
               
               //this splits the request path ie: /myProjectPath/serviceRouterName/themodule.theservice.theFunc to be
               //just the themodule.theservice.theFunc part.
                if (pathInfo == null || pathInfo.length() == 0) { //should be non null here
                    String path;
                    try {
                        path = new java.net.URL(requestURL).getPath();
                    } catch (MalformedURLException e) {
                        path = requestURL;
                    }
                    int loc = path.indexOf('/');
                    loc = path.indexOf('/', loc + 1);

                    loc = path.indexOf('/', loc + 1);

                    // A -1 from the last search is replaced by the path length, which gives an
                    // empty pathInfo.
                    if (loc == -1) loc = path.length();

                    //trim from location to end to get the pathInfo
                    pathInfo = path.substring(loc);
                }

                if (this.restServiceProjectInfo != null) {
                    RestServiceProjectInfo.ServiceFunctionInfo serviceFuncInfo = 
                        this.restServiceProjectInfo.getServiceFunctionInfo(pathInfo, method);

                    rsp = new HttpResponse();

                    // Unknown path info leads to the EGL1543E exception; a host program service is
                    // invoked here; every other service takes the EGL service branch below.
                    if (serviceFuncInfo == null || serviceFuncInfo.isHostProgramService()) {

                        if (serviceFuncInfo != null && serviceFuncInfo.isHostProgramService()) {
                             // The stateful flag is passed to getRestServiceDelegate, which in
                             // this class ignores it and always builds a new delegate.
                             RestServiceDelegate delegate = this.getRestServiceDelegate(serviceFuncInfo.isStatefulService());

                             RestServiceUtilities.setAuthentication(delegate, headers);

                             traceElapsedTime(true);
                             String result = wrapperProxyReturn(delegate.invokeHostProgramService(
                                serviceFuncInfo.getClassName(),
                                serviceFuncInfo.getInEncoding(),
                                serviceFuncInfo.getOutEncoding(),
                                content));

                             traceElapsedTime(false);

                            rsp.setBody(result);
                            // Errors reported inside the JSON result only change the status to
                            // FAILED; the body is still the service's result.
                            errorInContent = resultContainsError(result);

                            rsp.setStatus(errorInContent ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
                            rsp.setStatusMessage(errorInContent ? "FAILED" : "OK");


                        }
                        else {
                            // serviceFuncInfo null
                            // here we appear to be proxying a service with an unknown proxy url ie: a proxy for a different service than what is deployed
                            ServiceInvocationException_Ex siEx = null;
                            try {
                                //EGL1543E
                                String msgString = JavartUtil.errorMessage(this.program(), "EGL1543E", new String[]{requestURL});
                                // The exception is built as a WEB-kind invocation error and
                                // thrown, so the catch at the end of this method turns it into a
                                // FAILED response body.
                                siEx = (ServiceInvocationException_Ex) ServiceUtilities.buildInvocationException(this.program(),
                                                                                             "EGL1543E", 
                                                                                             msgString, 
                                                                                             "", 
                                                                                             "",
                                                                                             "", 
                                                                                             ServiceKind.WEB.getValue());
                            } catch (JavartException e) {
                                //TODO trace failure to build an exception.
                                }
                            throw siEx;
                        }
                    }
                    else {
                        boolean isJsessionService = false;
                        // For a stateful service, the UI gateway class is loaded by name once and
                        // cached in the static field; a missing class becomes a
                        // NoClassDefFoundError. Only that gateway service gets the session-aware
                        // delegate request.
                        if (serviceFuncInfo.isStatefulService()) {
                            Class uiGatewayService = uiGatewayServiceClass;
                            if (uiGatewayService == null) {
                                try {
                                    uiGatewayService = Class.forName("com.ibm.javart.ui.gateway.UIGatewayService");
                                } catch (ClassNotFoundException e) {
                                    throw new NoClassDefFoundError(e.getMessage());
                                }
                                uiGatewayServiceClass = uiGatewayService;
                            }
                            isJsessionService = uiGatewayService.getName().equals(serviceFuncInfo.getClassName());
                        }

                        RestServiceDelegate delegate = getRestServiceDelegate(isJsessionService);
                        traceElapsedTime(true);
                        String result = wrapperProxyReturn(delegate.invokeEglService(
                            serviceFuncInfo.getClassName(),
                            serviceFuncInfo.getInEncoding(),
                            serviceFuncInfo.getOutEncoding(),
                            content));
                        traceElapsedTime(false);

                        rsp.setBody(result);
                        addHeaderValues(rsp);

                        errorInContent = resultContainsError(result);

                        rsp.setStatus(errorInContent ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
                        rsp.setStatusMessage(errorInContent ? "FAILED" : "OK");
                    }
                }
            }
        }
        catch (ServiceInvocationException_Ex siEx){
            // Only invocation exceptions are turned into a response here; other exceptions
            // propagate to the caller after updateInUse(false) runs.
            rsp.setBody(siEx);
            rsp.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
            rsp.setStatusMessage("FAILED");
            return rsp;
        }
        finally{
            updateInUse(false);
        }
        return rsp;
    }

    /**
     * Read by program() when it first creates the program instance, so an override must not depend
     * on state set after construction.
     */
    protected boolean isJ2EE(){
        //for overwrite!
        return false;
    }

    /**
     * Invokes a SOAP service through a fresh delegate; an unparsable or missing EGL_TIMEOUT leaves
     * the delegate's own timeout in place, and an invocation exception becomes a FAILED body.
     */
    protected HttpResponse soapServiceCall(String content, Map headers) {
        RestServiceDelegate delegate = this.getRestServiceDelegate(false);
        int timeout = -1;

        try{
            timeout = Integer.parseInt((String)headers.get(HTTP_RESPONSE_TIMEOUT));
            delegate.setTimeout(timeout);
        }catch(Exception e){
//            not an problem.
        }

        RestServiceUtilities.setAuthentication(delegate, headers);

        HttpResponse rsp = new HttpResponse();

        String wsdlFileName = (String) headers.get("EGLSOAP");
        // In this class the hook returns the request content, so the content, not the EGLSOAP
        // header value, is what reaches invokeSoapService; subclasses can choose otherwise.
        wsdlFileName = getWsdlFileName4Ide(content, wsdlFileName);

        boolean errorInContent = false;

        try {

            traceElapsedTime(true);
            String result = wrapperProxyReturn(delegate.invokeSoapService(0, 0, wsdlFileName));
            traceElapsedTime(false);
            rsp.setBody(result);
            errorInContent = resultContainsError(result);

            rsp.setStatus(errorInContent ? RestServiceUtilities.HTTP_STATUS_FAILED : RestServiceUtilities.HTTP_STATUS_OK);
            rsp.setStatusMessage(errorInContent ? "FAILED" : "OK");
        } catch (ServiceInvocationException_Ex siEx) {
            rsp.setBody(siEx);
            rsp.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
            rsp.setStatusMessage("FAILED");
        }
        return rsp;
    }

    /**
     * A null service result becomes the empty JSON object "{}", so later string checks and setBody
     * always get text.
     */
    private String wrapperProxyReturn(Object arg0) {
        if(arg0 == null)
        {
        	return "{}";
        }
        return arg0.toString();
    }

	/**
	 * Scans from the second character, counting braces outside string literals, and cuts after the
	 * brace that balances the first; for example, {"a":"}"}xyz becomes {"a":"}"}, because the
	 * brace inside quotes is ignored. A quote ends a literal only if the character before it is
	 * not a backslash.
	 */
	private String trimJSON(String in){
		if(in == null || in.equals("")) return in;
		else if(in.charAt(0) == '{'){
			boolean quoteFlag = false;
			int i = 1, openCurleyBraceCounter = 1;
			for(; i < in.length(); i++){
				
				switch(in.charAt(i)){
				case '{':
					if(!quoteFlag)
						++openCurleyBraceCounter;
					break;
				case '}':
					if(!quoteFlag){
						--openCurleyBraceCounter;
					}
					break;
				case '\"':
					if(!quoteFlag)
						quoteFlag = true;
					else if(in.charAt(i-1) != '\\')
						quoteFlag = false;
					break;
				}
				// After the cut, i+1 equals the new length, so the loop ends on its next check.
				if(openCurleyBraceCounter == 0) in = in.substring(0, i+1); //shorten string
			}
			return in;
		}
		else return in;
	}

    protected String getWsdlFileName4Ide(String content, String wsdlFileName) {
        // for extension
        return content;
    }

    /**
     * writeUTF sends a two-byte length followed by modified UTF-8, which read() decodes with
     * readUTF; flushing sends it at once.
     */
    protected static void write(DataOutputStream dos, String s) throws IOException
    {
        dos.writeUTF(s);
        dos.flush();
    }

    /**
     * Sends a single byte with value 1 as an acknowledgement; readAck returns that byte, or -1 at
     * end of stream.
     */
    protected static void writeAck(DataOutputStream dos) throws IOException
    {
        dos.write(1);
        dos.flush();
    }

    protected static String read(DataInputStream dis) throws IOException
    {
        return dis.readUTF();
    }

    protected static int readAck(DataInputStream dis) throws IOException
    {
        return dis.read();
    }

    /**
     * Default cookie name used when the client sends no session id header name.
     */
    private static final String SESSION_ID = "JSESSIONID";
    /**
     * Header name used both to read the client's cookie name from the request and to return the
     * matching cookie in the response.
     */
    private static final String EGL_SESSION_ID = "egl_statefulsessionid";
    /**
     * Compared ignoring case, so it matches any spelling of the Set-Cookie header.
     */
    private static final String COOKIE_ID = "SET-COOKIE";

    /**
     * The message is built in full before trace(String) checks whether tracing is on.
     */
    protected void trace(RuiBrowserHttpRequest req){

        StringBuffer b = new StringBuffer();
        b.append(" Request URL:").append(req.getURL())
             .append(" method:").append(req.getMethod())
             .append(" header:").append(convert(req.getHeaders()))
             .append(" content:").append(req.getContent());
        trace(b.toString());
    }

    /**
     * Reading the body through the program can fail; tracing here is best effort and never affects
     * the response.
     */
    protected void trace(Program program, HttpResponse rsp){
        try{
        	
            StringBuffer b = new StringBuffer();
            b.append(" Response Status:").append(String.valueOf(rsp.getStatus()))
                 .append(" status msg:").append(rsp.getStatusMessage())
                 .append(" header:").append(convert(rsp.getHeaders()));
            trace(b.toString() + " body:" + rsp.getBody(program));
         }
        catch(Exception e){}//trace equals best effort
    }

    /**
     * true records the start time; false replaces it with the elapsed milliseconds and traces
     * them, so a stop without a matching start traces a meaningless value.
     */
    protected void traceElapsedTime(boolean start){
        if(start){
            elapseTime = System.currentTimeMillis();
        }
        else{
            elapseTime = System.currentTimeMillis() - elapseTime;
            trace("Service response time:" + String.valueOf(elapseTime));
        }
    }

    /**
     * Fetches the run unit's tracer on first use, which also forces program() to create the
     * program instance.
     */
    private Trace tracer(){
        if(tracer == null){
           tracer = this.program()._runUnit().getTrace();
        }
        return tracer;
    }
    /**
     * Writes only when general tracing is enabled; the check runs on every call.
     */
    protected void trace(String in){
        if(tracer().traceIsOn(Trace.GENERAL_TRACE)){
            tracer().put(in);
        }
    }

    /**
     * Renders entries as "key:value " with nested maps in parentheses; for example, {a=1, b={c=2}}
     * becomes "a:1 b:(c:2 ) ". A null key omits "key:" and a null value leaves nothing after it.
     */
    protected String convert(Map m){
        StringBuffer b = new StringBuffer();
        Set s = m.entrySet();
        for(Iterator it = s.iterator(); it.hasNext();){
            Entry e = (Entry) it.next();
            Object tempKey;
            if(null != (tempKey = e.getKey())){
                b.append(tempKey.toString()).append(':');
            }
            if(e.getValue() instanceof Map){
                b.append('(').append(convert((Map) e.getValue())).append(')');
            }
            else if(null != e.getValue()){
                b.append(e.getValue().toString());
            }
            b.append(' ');
        }
        return b.toString();
    }

    /**
     * Builds a new delegate bound to this handler's program on every call; isStateful is not used
     * here, and subclasses can override this method to use it.
     */
    protected RestServiceDelegate getRestServiceDelegate(boolean isStateful){
        return new RestServiceDelegate(this.program());
   }
}
