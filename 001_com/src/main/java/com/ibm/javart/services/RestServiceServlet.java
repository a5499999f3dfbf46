/*
 * Serves HTTP POST, GET, PUT and DELETE requests by sending each through doHttp, which wraps the
 * request and passes it to a ProxyJ2eeEventHandler to run. The urixml init parameter sets the
 * mode: a value containing ".xml" makes the servlet a service, while any other value, or none,
 * makes it a proxy. The program and its trace are created on first use and cached, and init
 * already triggers this through traceInfos. Any Throwable becomes an error response in
 * buildResponse, and write sends either the body or an encoded error header.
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

	private InputStream urimapping		= null;
	private boolean 			isOnWebSphere = false;	
	private String				urixml = null;
	private RestServiceProjectInfo restServiceProjectInfo = null;
	private Program 			program = null;
	private String				programName = null;
	private Trace				tracer = null;
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Parsing with Boolean gives true only for "true" in any letter case, so a missing
		// parameter leaves the flag false.
		isOnWebSphere = new Boolean(config.getInitParameter(IS_ON_WEBSPHERE_ID)).booleanValue();
		urixml = config.getInitParameter(URIXML_ID);
		// isProxy reads urixml, so urixml must be assigned before this line or the servlet always
		// takes the proxy program name.
		programName = ProxyEventHandler.programName(isProxy());
		restServiceProjectInfo = RestServiceUtilities.getRestServiceInfo(urixml);
		traceInfos();
	}
	
	
	/**
	 * The first call also creates the program through program(), because the trace belongs to that
	 * program's run unit.
	 */
	private Trace tracer() {
		if (tracer == null) {
			tracer = program()._runUnit().getTrace();
		}
		return tracer;
	}
	
	/**
	 * Creates the instance once from the name set in init and reuses it for every later trace
	 * call.
	 */
	protected Program program() {
		if (program == null) {
			program = ServiceUtilities.programInstance(programName, true);
		}
		return program;
	}
	
	private void trace(String msg) {
		if (tracer().traceIsOn(1)) {
			tracer().put(msg);
		}
	}

	
		
	/**
	 * The message reads, for a proxy, "EGL REST service servlet PROXY starting", followed by the
	 * project info on the next line.
	 */
	private void traceInfos() {
		if (tracer().traceIsOn(1)) {
		    String trace;
		    StringBuffer buff = new StringBuffer();
		    buff.append("EGL REST service servlet ").append(getContext()).append(" starting").append('\n');
		    buff.append(restServiceProjectInfo.toString());
		    trace = buff.toString();
		    trace(trace);
		}
	}
	
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
		doHttp(req, resp);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {		
		doHttp(req, resp);
	}
	
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
		doHttp(req, resp);
	}
	
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
		doHttp(req, resp);
	}
	
	public void destroy() {
		super.destroy();
		if (urimapping != null) {
			try {
				urimapping.close();
			} catch (IOException e) {
			}
		}
	}

	
	/**
	 * For example, "orders.xml" gives a service, while "orders" or a missing parameter gives a
	 * proxy.
	 */
	private boolean isProxy() {
		if (urixml != null && 
			   new Integer(urixml.indexOf(".xml")).intValue() != -1) {
			return false; // Web Service, i.e. not proxy but service
		}
		return true; // Proxy
	}

	private String getContext() {
		if (isProxy()) {
			return "PROXY";
		}
		// Only reached in service mode, where ".xml" is known to be present, so "orders.xml"
		// yields "orders".
		return urixml.substring(0, urixml.indexOf(".xml"));
	}

	
	private void doHttp(HttpServletRequest req, HttpServletResponse resp) {
		
		HttpSession s = req.getSession();
		
		trace(new StringBuffer("HttpServletRequest.getContextPath():").append(req.getContextPath()).toString());
		trace(new StringBuffer("HttpServletRequest.getPathInfo():").append(req.getPathInfo()).toString());		
		
		RuiBrowserHttpRequest rbhr 		= null;
		HttpResponse eglresp 	= null;
		Object o = null;
		ProxyEventHandler events = new ProxyJ2eeEventHandler(s, restServiceProjectInfo, isOnWebSphere, isProxy());
		// The kind is only used when building an error response in the catch block below.
		IntValue serviceKind = isSoapCall(req) ? ServiceKind.WEB : ServiceKind.REST;		
		try {
			String sessionID = s == null ? "null" : s.getId();
			events.trace(new StringBuffer(getContext()).append(" sessionId:").append(sessionID).toString());
			// The second argument is true only when the servlet is not running on WebSphere.
			rbhr = RuiBrowserHttpRequest.createNewRequest(req, !isOnWebSphere);
			if (rbhr != null) {
				eglresp = events.runProxy(rbhr.getURL(), rbhr, HttpRequest.create(rbhr.getContent(), req.getContextPath(), req.getPathInfo()));
			} else {
				// A null wrapper ends up in the generic EGL1538E branch of buildResponse, because
				// a plain Exception is neither a parse error nor an I/O error.
				throw new Exception();
			}
		} catch (Throwable t) {
			// An empty string stands in for the content when no wrapper or content exists, so the
			// EGL1546E message always gets an argument.
			eglresp = buildResponse(events.program(), req.getRequestURL().toString(), t, (rbhr != null && rbhr.getContent() != null) ? rbhr.getContent() : "", serviceKind);
		}
		
		String respbody = eglresp.getBody(events.program());
		
		log(respbody, eglresp);	
		
		write(resp, respbody, eglresp.getStatus());
	}

	/**
	 * Determine if incoming request is a SOAP request.
	 * @param request	IN	the incoming HttpServletRequest
	 * @return			OUT	boolean
	 */
	private static boolean isSoapCall(HttpServletRequest request) {
		if (request.getHeader("EGLSOAP") != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * The message code depends on the Throwable type: EGL1546E for a parse error, EGL1539E for an
	 * I/O error and EGL1538E for anything else.
	 */
	private HttpResponse buildResponse(Program program, String request_url, Throwable t, String content, IntValue serviceKind) {
		HttpResponse failedResponse = new HttpResponse();
    	JavartException jsie = null;
    	if (isProxy()) {
	    	if (t instanceof ParseException) {
		    	jsie	= RestServiceUtilities.buildServiceInvocationException(program, "EGL1546E", new String[] {content}, t, serviceKind);
	    	} else if (t instanceof IOException) {
		    	jsie	= RestServiceUtilities.buildServiceInvocationException(program, "EGL1539E", new String[] {request_url}, t, serviceKind);
	        } else {
		//	an exception occurred
		    	jsie	= RestServiceUtilities.buildServiceInvocationException(program, "EGL1538E", new Object[] {}, t, serviceKind);
	        }
	    	// In proxy mode the failure is nested inside an outer response marked OK, so write
	    	// sends it as a normal body and the client reads the failed status from the nested
	    	// response.
	    	HttpResponse resp = new HttpResponse();
			resp.setBody(jsie);
			resp.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
			resp.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
	        
			failedResponse.setBody(resp);
			failedResponse.setStatus(RestServiceUtilities.HTTP_STATUS_OK);
			failedResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_OK);	    
    	} else {
	    	if (t instanceof ParseException) {
		    	jsie	= RestServiceUtilities.buildServiceInvocationException(program, "EGL1546E", new String[] {content}, t, serviceKind);
	    	} else if (t instanceof IOException) {
		    	jsie	= RestServiceUtilities.buildServiceInvocationException(program, "EGL1539E", new String[] {request_url}, t, serviceKind); 	    	
	    	} else {
	    		//	an exception occurred
		    	jsie	= RestServiceUtilities.buildServiceInvocationException(program, "EGL1538E", new Object[] {}, t, serviceKind);
	        }
	    	
	    	// In service mode the failed status is set on the returned response itself, so write
	    	// reports it through an error header.
	    	failedResponse.setBody(jsie);
			failedResponse.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
			failedResponse.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);	    
    	}
    	
    	return failedResponse;

	}
		
	private void log(String bodytolog,HttpResponse eglresp) {
	}

	private void write(HttpServletResponse resp, String body, int using_status) {
		// on success the body is written; otherwise it is sent URL-encoded in an error header
		try {
			resp.setContentType(RestServiceUtilities.CONTENT_TYPE_TEXT_ID);
			// Only the OK status writes the body; every other status takes the error branch.
			if (using_status == RestServiceUtilities.HTTP_STATUS_OK) {
				PrintWriter pw 	= resp.getWriter();			
				pw.write(body); 
				pw.flush();
				
				// Off WebSphere the status is set after the body has already been flushed.
				if (!isOnWebSphere) {				
					resp.setStatus(using_status);
				}
				
				resp.flushBuffer();
			} else {
				try {
					// If encoding fails, the header is skipped but sendError still sends the
					// status.
					resp.setHeader(RestServiceUtilities.JSON_RPC_ERROR_NAME_VALUE, URLEncoder.encode(body, RestServiceUtilities.UTF8));
				} catch (Exception e) {
				}
				resp.sendError(using_status);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} 
	}
}
