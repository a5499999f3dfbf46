/*
 * Implements ServletSupport by handing each call straight to the Servlet API: forwarding a request
 * through the context's dispatcher, encoding URLs through the response and storing request
 * attributes.
 */
package com.ibm.hpt.gateway;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletSupport21 implements ServletSupport 
{
public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999, 2000";
public static final String VERSION = "4.5";    

public void callPage (
						ServletContext sCtx, 
                        String dispatchPath,            
                        HttpServletRequest req,         
                        HttpServletResponse resp        
                      ) throws ServletException, IOException
{            
    RequestDispatcher rd = null;

    rd = sCtx.getRequestDispatcher(dispatchPath);
    // forward passes control to the target resource. It throws IllegalStateException if the
    // response is already committed, so nothing should be written to resp after this returns.
    rd.forward(req, resp);
    return;

}

public String encodeURL(HttpServletResponse resp, String url)
{
    return(resp.encodeURL(url));
}

public String encodeRedirectURL(HttpServletResponse resp, String url)
{
    return(resp.encodeRedirectURL(url));
}

public void setAttribute(HttpServletRequest req, String label, Object object)
{
    req.setAttribute(label, object);
}
}
