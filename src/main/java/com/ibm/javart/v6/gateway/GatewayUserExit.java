/*
 * Defines a user exit contract of two audit callbacks, each given the UI bean, gateway access
 * object and HTTP request and response.
 */
package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.server.EGLUiBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface GatewayUserExit {
    static final String COPYRIGHT = "(C) Copyright Sample Software Ltd. 2000, 2001"; 
    static final String VERSION = "4.5";
    
    /**
     * Both callbacks return void, so an implementation acts only through the objects passed in.
     */
    public void uirAuditExitIn(EGLUiBean eBean, GatewayAccess access, HttpServletRequest req, HttpServletResponse resp);
    public void uirAuditExitOut(EGLUiBean eBean, GatewayAccess access, HttpServletRequest req, HttpServletResponse resp);
}
