/*
 * Provides a pass-through GatewayModifier: bean and JSP names come back as given, the JSP path is
 * an empty string, and the request is ignored.
 */
package com.ibm.hpt.gateway;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

//Default GatewayModifier that leaves names unchanged
public class DefaultGatewayModifier implements GatewayModifier, Serializable{

	public String beanName(String beanName) {return beanName;}
	public String jspPath() {return new String();}
	public String jspName(String jspName) {return jspName;}
	public void setRequest(HttpServletRequest req) {} 
}
