/*
 * Abstracts the servlet calls the gateway needs: URL encoding for links and redirects, setting
 * request attributes, and handing a request to another page, so callers depend on this interface
 * rather than on request and response methods directly.
 */
package com.ibm.javart.v6.gateway;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ServletSupport {

  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

  public static final String VERSION = "4.5";

  String encodeRedirectURL(HttpServletResponse res, String s);

  String encodeURL(HttpServletResponse res, String s);

  void setAttribute(HttpServletRequest req, String name, Object value);

  void callPage(
    ServletContext context,
    String pageName,
    HttpServletRequest req,
    HttpServletResponse res)
    throws ServletException, IOException;
}
