package com.ibm.javart.v6.gateway;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface for accessing methods that are the same across
 * code generated classes and those specified
 * by modifier classes
 */
public interface GatewayModifier {
/**
 * Return the bean name
 */
String beanName(String appname);

/**
 * Return the jsp Name
 */
String jspName(String progname);

/**
 * Return the jsp content-relative file path
 */
String jspPath();

/**
 * Set the (HTTP) request instance to be processed
 */
void setRequest(HttpServletRequest req);
}
