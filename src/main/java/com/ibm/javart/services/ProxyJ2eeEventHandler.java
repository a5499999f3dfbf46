/*
 * Servlet form of the handler: it reports J2EE when the Program is created, builds delegates tied
 * to the current servlet request, and adds the servlet session id as a response header on replies
 * from local non-host EGL services.
 */
package com.ibm.javart.services;

import javax.servlet.http.HttpServletRequest;

public class ProxyJ2eeEventHandler extends ProxyEventHandler{

  private HttpServletRequest request;
  
  public static final String EGL_HTTP_SESSION_ID_KEY = "egl.gateway.session.id";

  /**
   * @param request
   */
  ProxyJ2eeEventHandler(HttpServletRequest request, RestServiceProjectInfo restServiceProjectInfo, boolean isProxy){
    super(restServiceProjectInfo, isProxy );
    this.request = request;
  }
  /**
   * @see com.ibm.javart.services.ProxyEventHandler#isJ2EE()
   */
  protected boolean isJ2EE() {
    return true;
  }
  /**
   * @see com.ibm.javart.services.ProxyEventHandler#getRestServiceDelegate(boolean)
   */
  protected RestServiceDelegate getRestServiceDelegate(boolean isDelegateVAGStatefullSerivce) {
    RestServiceDelegate result = new RestServiceJ2eeDelegate(program(), request, isDelegateVAGStatefullSerivce);
    
    return result;
  }
  /**
   * Add the session id to header
   * @param httpResponse
   */
  protected void addHeaderValues( HttpResponse httpResponse ){
    
    // getSession() with no arguments creates a session when none exists, so for any non-null
    // request a session id is added.
    if ( request != null && request.getSession() != null && request.getSession().getId() != null){
      httpResponse.addHeader(EGL_HTTP_SESSION_ID_KEY, request.getSession().getId());
    }
  }
}
