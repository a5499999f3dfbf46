/*
 * Handles POST, GET, PUT and DELETE through one path: the container request is wrapped as a
 * browser request and an HttpRequest, run through a proxy event handler, and the handler's
 * response body is written back with its status. The "urixml" init parameter decides whether the
 * servlet works as a proxy (no ".xml" in the value) or serves a mapped project, and that choice
 * sets the program name, the trace label and the shape of error responses. The program and its
 * tracer are created on first use and kept in instance fields. Any throwable raised while handling
 * a request becomes a response that carries an exception instead of escaping the servlet.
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

public class RestServiceServlet extends HttpServlet implements Servlet
{
    static final long serialVersionUID = 1L;
    
    private static final String URIXML_ID = "urixml";
    private static final String IS_ON_WEBSPHERE_ID = "isOnWebSphere";
    
    private InputStream urimapping;
    private boolean isOnWebSphere;
    private String urixml;
    private RestServiceProjectInfo restServiceProjectInfo;
    private Program program;
    private String programName;
    private Trace tracer;
    
	/**
	 * The order matters: urixml must be read before programName because isProxy reads it, and
	 * traceInfos runs last because it needs restServiceProjectInfo and its tracer call creates the
	 * program. Boolean.valueOf on a missing isOnWebSphere parameter gives false.
	 */
	public void init(ServletConfig config) throws ServletException
    {
    	super.init(config);
        
        isOnWebSphere = Boolean.valueOf(config.getInitParameter(IS_ON_WEBSPHERE_ID)).booleanValue();
        urixml = config.getInitParameter(URIXML_ID);
        programName = ProxyEventHandler.programName(isProxy());
        restServiceProjectInfo = RestServiceUtilities.getRestServiceInfo(urixml);
        traceInfos();
    }
    
    /**
     * The tracer comes from the program's run unit, so the first call here also creates the
     * program if it does not exist yet.
     */
    private Trace tracer()
    {
        if (tracer == null)
        {
            tracer = program()._runUnit().getTrace();
        }
        
        return tracer;
    }
    
    /**
     * Builds the program from programName, which init sets, and caches it for later calls.
     */
    protected Program program()
    {
        if (program == null)
        {
            program = ServiceUtilities.programInstance(programName, true);
        }
        
        return program;
    }
    
    private void trace(String t)
    {
        if (tracer().traceIsOn(Trace.GENERAL_TRACE))
        {
            tracer().put(t);
        }
    }
	
    /**
     * Writes one start-up trace entry that joins the context label with the project info. For
     * example, urixml "orders.xml" gives the label "orders".
     */
    private void traceInfos()
    {
        if (tracer().traceIsOn(Trace.GENERAL_TRACE))
        {
            StringBuilder sb = new StringBuilder();
            
            String context = getContext();
            sb.append("EGL REST service servlet ").append(context).append(" starting").append('\n');
            sb.append(restServiceProjectInfo.toString()) ;
            
            trace(sb.toString());
        }
    }
    
	protected void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws ServletException, IOException
    {
		doHttp(httpservletrequest, httpservletresponse);
	}

    protected void doGet(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws ServletException, IOException
    {
		doHttp(httpservletrequest, httpservletresponse);
	}

    protected void doDelete(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws ServletException, IOException
    {
		doHttp(httpservletrequest, httpservletresponse);
	}
	
    protected void doPut(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws ServletException, IOException
    {
		doHttp(httpservletrequest, httpservletresponse);
	}
    
	/**
	 * Closes the mapping stream if one is held. An IOException while closing is ignored.
	 */
	public void destroy()
    {
		super.destroy();
                
        try
        {
            if (urimapping != null)
            {
                urimapping.close();
            }
        }
        catch (IOException e){}
	}
    
    /**
     * The test looks for ".xml" anywhere in the value. A null value or "config" means proxy, while
     * "app.xml" and "a.xml.bak" both count as project mode.
     */
    private boolean isProxy()
    {
        if (urixml == null || urixml.indexOf(".xml") == -1)
        {
            return true;
        }
		
        return false;
    }

    /**
     * Keeps only the text before the first ".xml", so "services.xml" gives "services".
     */
    private String getContext()
    {
        if (isProxy())
        {
            return "PROXY";
        }
		
        return urixml.substring(0, urixml.indexOf(".xml"));
    }
	
	private void doHttp(HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
    	trace(new StringBuilder().append("HttpServletRequest.getContextPath():").append(request.getContextPath()).toString());
    	trace(new StringBuilder().append("HttpServletRequest.getPathInfo():").append(request.getPathInfo()).toString());
		// Create the proxy handler that is associated with the current request
    	ProxyEventHandler proxyHandler = new ProxyJ2eeEventHandler(request, restServiceProjectInfo, isProxy());
		HttpResponse proxyResponse = null;
    	// The service kind is chosen before the try block so the error path can use it. Any
    	// EGLSOAP header makes the call WEB, and its absence makes it REST.
    	IntValue serviceKind = isSoapCall(request) ? ServiceKind.WEB : ServiceKind.REST;
        // Declared outside the try block so the catch can read the request content and the final
        // no-cache check can read the method.
        RuiBrowserHttpRequest browserRequest = null;
		try
		{
			proxyHandler.trace(new StringBuilder().append(getContext()).append(" sessionId:").append(session == null ? "null" : session.getId()).toString());
			browserRequest = RuiBrowserHttpRequest.createNewRequest(request);
			// A null browser request is reported as a failure through the catch below.
			if (browserRequest != null)
			{
				String url = browserRequest.getURL();
                if (tracer().traceIsOn(Trace.GENERAL_TRACE))
                {
                    tracer().put("REQUEST:");
                    tracer().put(new StringBuilder().append("    URL:").append(url != null ? url : "null").toString());
                    tracer().put(new StringBuilder().append("    content:").append(browserRequest.getContent() != null ? browserRequest.getContent() : "null").toString());
                    tracer().put(new StringBuilder().append("    httpMethod:").append(browserRequest.getMethod() != null ? browserRequest.getMethod() : "null").toString());
                }

                // Built from the body content together with the servlet's context path and path
                // info, which the handler uses to locate the service.
                HttpRequest httpRequest = HttpRequest.create(browserRequest.getContent(), request.getContextPath(), request.getPathInfo());
				proxyResponse = proxyHandler.runProxy(url, browserRequest, httpRequest);
			}
			else
			{
				throw new IllegalStateException("The browser request could not be created");
			}
		}
		catch (Throwable t)
		{
			// Every throwable lands here, including the IllegalStateException for a missing
			// browser request. When no content is available, an empty string is passed in its
			// place.
			proxyResponse = buildResponse(proxyHandler.program(), request.getRequestURL().toString(), t, 
                                            browserRequest != null && browserRequest.getContent() != null ? browserRequest.getContent() : "", serviceKind);
		}
		// proxyResponse has been set at this point, either by runProxy or by buildResponse in the
		// catch.
		String responseBody = proxyResponse.getBody(proxyHandler.program());
		this.log(responseBody, proxyResponse);
		
		//Pick up the session id and return it if it is not null
		String gatewaySessionId = (String)proxyResponse.getHeaders().get("egl.gateway.session.id");
		if(gatewaySessionId != null)
			response.setHeader("egl.gateway.session.id", gatewaySessionId);
		
		// Only POST responses are marked no-cache, through both the HTTP/1.1 and the HTTP/1.0
		// headers.
		if (browserRequest != null && browserRequest.getMethod().equalsIgnoreCase("POST"))
        {
	    	response.setHeader("Cache-Control", "no-cache"); //$NON-NLS-1$ //$NON-NLS-2$
        	response.setHeader("Pragma", "no-cache"); //$NON-NLS-1$ //$NON-NLS-2$
        }
		this.write(response, responseBody, proxyResponse.getStatus());
    }
	
	/**
	 * The message id depends on the throwable type: ParseException gives EGL1546E with the request
	 * content, IOException gives EGL1539E with the URL, and anything else gives EGL1538E with no
	 * inserts. In proxy mode the exception goes inside an inner response marked failed, while the
	 * outer response is marked OK, so write sends it as a normal body. In project mode the outer
	 * response itself is marked failed, so write sends an error.
	 */
	private HttpResponse buildResponse(Program outer, String url, Throwable t, String content, IntValue serviceKind)
    {
		HttpResponse ret = new HttpResponse();

        if (isProxy())
        {
            JavartException ex;
            if (t instanceof ParseException)
            {
                ex = RestServiceUtilities.buildServiceInvocationException(outer, "EGL1546E", new String[] { content }, t, serviceKind);
            }
            else if (t instanceof IOException)
            {
                ex = RestServiceUtilities.buildServiceInvocationException(outer, "EGL1539E", new String[] { url }, t, serviceKind);
            }
            else
            {
                ex = RestServiceUtilities.buildServiceInvocationException(outer, "EGL1538E", new Object[] { }, t, serviceKind);
            }
            
            HttpResponse exResp = new HttpResponse();
            exResp.setBody(ex);
            exResp.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
            exResp.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);

            // The nested failed response becomes the body of the OK response, so the failure
            // reaches the caller as data rather than as an HTTP error.
            ret.setBody(exResp);
            ret.setStatus(RestServiceUtilities.HTTP_STATUS_OK);
            ret.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_OK);
        }
        else
        {
            JavartException ex;
            if (t instanceof ParseException)
            {
                ex = RestServiceUtilities.buildServiceInvocationException(outer, "EGL1546E", new String[] { content }, t, serviceKind);
            }
            else if (t instanceof IOException)
            {
                ex = RestServiceUtilities.buildServiceInvocationException(outer, "EGL1539E", new String[] { url }, t, serviceKind);
            }
            else
            {
                ex = RestServiceUtilities.buildServiceInvocationException(outer, "EGL1538E", new Object[] { }, t, serviceKind);
            }
            
            ret.setBody(ex);
            ret.setStatus(RestServiceUtilities.HTTP_STATUS_FAILED);
            ret.setStatusMessage(RestServiceUtilities.HTTP_STATUS_MSG_FAILED);
        }
		return ret;
	}
	
	private void log(String serializedProgram, HttpResponse resp)
    {
	}
	
	/**
	 * With an OK status the body goes out through the writer. With any other status the body is
	 * URL-encoded in UTF-8 into the JSON-RPC error header and sendError sends only the status; if
	 * encoding fails, that header is simply left unset. Any throwable here is printed and not
	 * rethrown.
	 */
	private void write(HttpServletResponse servletResponse, String serializedProgram, int status)
    {
        try
        {
            servletResponse.setContentType(RestServiceUtilities.CONTENT_TYPE_TEXT_ID);
                    
            if (status == RestServiceUtilities.HTTP_STATUS_OK)
            {
                PrintWriter writer = servletResponse.getWriter();
                writer.write(serializedProgram);
                writer.flush();
                
                // On WebSphere the status is not set explicitly and the container's default status
                // stands.
                if (!isOnWebSphere)
                {
                    servletResponse.setStatus(status);
                }
                servletResponse.flushBuffer();
            }
            else
            {
                try 
                {   
                    servletResponse.setHeader(RestServiceUtilities.JSON_RPC_ERROR_NAME_VALUE, URLEncoder.encode(serializedProgram, RestServiceUtilities.UTF8));
                }
                catch(Exception e1) {}
                servletResponse.sendError(status);
            }
        } 
        catch (Throwable t)
        {
            t.printStackTrace();
        }
	}

	/**
	 * Only the presence of the EGLSOAP header counts; its value, even an empty one, is not
	 * checked.
	 */
	private static boolean isSoapCall(HttpServletRequest request)
    {
		if(request.getHeader("EGLSOAP") != null)
			return true;
		else
			return false;
	}
}
