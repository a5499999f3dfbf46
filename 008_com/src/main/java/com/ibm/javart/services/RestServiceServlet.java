/*
 * Serves every HTTP GET, POST, PUT and DELETE through one handler, doHttp. It wraps the incoming
 * request, runs it through a proxy event handler and writes the returned body and status back to
 * the client. Init reads two init parameters, and whether the urixml parameter contains ".xml"
 * decides between proxy mode and a user REST mapping. That choice in turn picks the program name
 * and the context label used in traces. The EGL program and its tracer are created on first use
 * and cached in fields shared by all requests, and any Throwable raised while handling a request
 * becomes an error response instead of propagating.
 */
package com.ibm.javart.services;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceKind;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RestServiceServlet extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;

	private static final String URIXML_ID = "urixml";
	private static final String IS_ON_WEBSPHERE_ID = "isOnWebSphere";

	private InputStream urimapping;
	private boolean isOnWebSphere;
	private String urixml;
	private RestServiceProjectInfo restServiceProjectInfo;
	
	// EGL program
	private Program program;
	private String programName;
	private Trace tracer;

	@Override
	public void init(ServletConfig config) throws ServletException {

		super.init(config);

		// A missing parameter gives null, which Boolean.valueOf turns into false, so isOnWebSphere
		// defaults to false.
		isOnWebSphere = Boolean.valueOf(config.getInitParameter(IS_ON_WEBSPHERE_ID)).booleanValue();

		urixml        = config.getInitParameter(URIXML_ID);

		// determine programName depending on isProxy()
		programName = ProxyEventHandler.programName(isProxy());

		restServiceProjectInfo = RestServiceUtilities.getRestServiceInfo(urixml);

		// Must come after programName and restServiceProjectInfo are set: traceInfos always calls
		// tracer(), which builds the program from programName, and it may print the project info.
		traceInfos();
	}

	private Trace tracer()
	{
		// Fetched once from the program's run unit and cached; it relies on program(), so
		// programName must already be set by init.
		if (tracer == null)
			tracer = program()._runUnit().getTrace();

		return tracer;
	}

	protected Program program()
	{
		if (program == null)
				program = ServiceUtilities.programInstance(programName, true/*ignoreException*/);

		return program;
	}

    private void trace(String message)
    {
		// Writes only when level 1 tracing is on, but callers still build the message string
		// beforehand.
		if (tracer().traceIsOn(1))
			tracer().put(message);
	}

	private void traceInfos() {
		if (tracer().traceIsOn(1)) {
			final StringBuilder builder = new StringBuilder();
			// For urixml "orders.xml" the label is "orders"; in proxy mode it is "PROXY".
			String contextPath = getContext();
			builder.append("EGL REST service servlet " + contextPath + " starting" + '\n');
			builder.append(restServiceProjectInfo.toString());
			trace(builder.toString());
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doHttp(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doHttp(req, resp);
	}

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doHttp(req, resp);
	}

	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doHttp(req, resp);
	}

	@Override
	public void destroy() {
		super.destroy();
		try {
			if (urimapping != null)
				urimapping.close();
		} catch (IOException e) {
			// ignore
		}
	}
	
	private boolean isProxy()
	{
		// urixml = null OR don't contains .xml)  means it's a proxyservice...
		if (urixml != null && urixml.indexOf(".xml") != -1)
			return false;
		return true;
	}

	private String getContext()
	{
		if(isProxy())
			return "PROXY";
		else
			return urixml.substring(0, urixml.indexOf(".xml"));
	}

	/**
	 * Main processing. Invoke the proxy pgm for the request and write its
	 * response back to the client.
	 * 
	 */
	private void doHttp(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();
		
		trace("HttpServletRequest.getContextPath():" + request.getContextPath());
		trace("HttpServletRequest.getPathInfo():" + request.getPathInfo());

		HttpResponse httpResponse = null;
		ProxyEventHandler proxyEventHandler = new ProxyJ2eeEventHandler(request, restServiceProjectInfo, isOnWebSphere, isProxy());
		String content;
		String httpContent = "";
		
		// The kind only affects how errors are reported in buildResponse; any EGLSOAP header value
		// switches it to WEB.
		IntValue serviceKind = ServiceKind.REST;
		if(isSoapCall(request))
			serviceKind = ServiceKind.WEB;
		

		RuiBrowserHttpRequest ruiRequest = null;
		try {
			proxyEventHandler.trace(getContext() + " sessionId:" + ((session == null)?"null":session.getId()));
			
			// The second argument is true exactly when not running on WebSphere.
			ruiRequest = RuiBrowserHttpRequest.createNewRequest(request, !isOnWebSphere);
			if (ruiRequest != null) {
				HttpRequest httpRequest = HttpRequest.create(ruiRequest.getContent(),	request.getContextPath(), request.getPathInfo());
				httpResponse = proxyEventHandler.runProxy(ruiRequest.getURL(), ruiRequest, httpRequest);
			} else {
				// A null request is routed into the catch block so it gets the same error response
				// as any other failure; a plain Exception takes the EGL1538E branch.
				throw new Exception();
			}

		}
		catch (Throwable e) {
			// The request content is passed on only when it exists, so a parse error message can
			// quote it; otherwise the empty string is used.
			if((ruiRequest != null)&&(ruiRequest.getContent() != null))
				httpContent = ruiRequest.getContent();
			httpResponse = buildResponse(proxyEventHandler.program(), request.getRequestURL().toString(), e, httpContent, serviceKind);
		}
		content = httpResponse.getBody(proxyEventHandler.program());
		log(content, httpResponse);
		// The session id, if the proxy set one, is copied as a header onto the servlet response.
		String sessionId = (String)(httpResponse.getHeaders().get("egl.gateway.session.id"));
		if(sessionId != null)
		{
			response.setHeader("egl.gateway.session.id", sessionId);
		}
		// The status chosen here decides in write whether content goes into the body or into an
		// error header.
		write(response, content, httpResponse.getStatus());
	}

	private HttpResponse buildResponse(Program program, String url, Throwable e, String content, IntValue serviceKind) {
		HttpResponse httpResponse = new HttpResponse();
		
	
		if (isProxy()) {
			// the proxy reports the failure wrapped in a successful response
			JavartException serviceInvocationException;
			// ParseException maps to EGL1546E quoting the request content, IOException to EGL1539E
			// quoting the URL, and any other Throwable to EGL1538E with no inserts.
			if (e instanceof ParseException) {
				serviceInvocationException = RestServiceUtilities.buildServiceInvocationException(program, "EGL1546E", new String[] { content }, e, serviceKind);
			}
			else if (e instanceof IOException) {
				serviceInvocationException = RestServiceUtilities.buildServiceInvocationException(program, "EGL1539E", new String[] { url }, e, serviceKind);							
			}
			else {
				serviceInvocationException = RestServiceUtilities.buildServiceInvocationException(program, "EGL1538E", new Object[] {}, e, serviceKind);
			}
			// The failed status lives only on the inner response, so write sees HTTP_STATUS_OK and
			// sends the error as a normal body.
			HttpResponse errResponse = new HttpResponse();
			errResponse.setBody(serviceInvocationException);
			errResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
			errResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
			httpResponse.setBody(errResponse);
			httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_OK);
			httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_OK);
		}
		else { // user rest.xml
			JavartException serviceInvocationException;
			if (e instanceof ParseException) {
				serviceInvocationException = RestServiceUtilities.buildServiceInvocationException(program, "EGL1546E", new String[] { content }, e, serviceKind);
			}
			else if (e instanceof IOException) {
				serviceInvocationException = RestServiceUtilities.buildServiceInvocationException(program, "EGL1539E", new String[] { url }, e, serviceKind);							
			}
			else {
				serviceInvocationException = RestServiceUtilities.buildServiceInvocationException(program, "EGL1538E", new Object[] {}, e, serviceKind);
			}
			// Here the exception itself is the body and the outer status is failed, so write
			// reports it through sendError.
			httpResponse.setBody(serviceInvocationException);
			httpResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
			httpResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
		}
		return httpResponse;
	}

	private void log(String content, HttpResponse httpResponse) {

	}

	private void write(HttpServletResponse httpResponse, String content, int status) {
		try {
			httpResponse.setContentType(RestServiceUtilities.CONTENT_TYPE_TEXT_ID);
			// Only the OK status writes content to the body; the status is set explicitly only
			// when not on WebSphere.
			if (status == RestServiceUtilities.HTTP_STATUS_OK) {
				PrintWriter writer = httpResponse.getWriter();
				writer.write(content);
				writer.flush();
				if (!isOnWebSphere)
					httpResponse.setStatus(status);
				httpResponse.flushBuffer();

			} else {
				try {
					// Content is URL-encoded as UTF-8 to fit in a header; an encoding or header
					// failure is ignored so sendError still runs.
					httpResponse.setHeader(RestServiceUtilities.JSON_RPC_ERROR_NAME_VALUE, URLEncoder.encode(content,RestServiceUtilities.UTF8));
				} catch (Exception e) {
					// ignore error
				}
				httpResponse.sendError(status);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isSoapCall(HttpServletRequest req)
	{
		// Only the header's presence is checked; its value is ignored.
		if(req.getHeader("EGLSOAP") != null)
			return true;
		return false;
	}
}
