/*
 * Implements each servlet support operation by passing it straight to the matching request,
 * response or context method.
 */
package com.ibm.javart.v6.gateway;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletSupport21 implements ServletSupport {

  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

  public static final String VERSION = "4.5";

  public void callPage(
    ServletContext context,
    String pageName,
    HttpServletRequest req,
    HttpServletResponse res)
    throws ServletException, IOException {
    // The page name is resolved through the servlet context, so it is a context-relative path;
    // forward then lets that page write the response, and the response must not be committed yet.
    RequestDispatcher dispatcher = context.getRequestDispatcher(pageName);
    dispatcher.forward(req, res);
  }

  public String encodeRedirectURL(HttpServletResponse res, String s) {
    return res.encodeRedirectURL(s);
  }

  public String encodeURL(HttpServletResponse res, String s) {
    return (res.encodeURL(s));
  }

  public void setAttribute(HttpServletRequest req, String name, Object value) {
    req.setAttribute(name, value);

  }

}
