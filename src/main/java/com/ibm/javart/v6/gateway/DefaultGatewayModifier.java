package com.ibm.javart.v6.gateway;

import javax.servlet.http.HttpServletRequest;

/**
 * The class implements the default services of the GatewayModifier interface. 
 * It does not modify anything. This example may be used as a basis for implementing
 * custom modifiers.
 * <p>
 * The class methods include:
 * <ul>
 * <li><code>beanName()</code> modifies a program name
 * <li><code>jspName()</code> modifies a JSP file name
 * <li><code>jspPath()</code> modifies an URL-path to a JSP file 
 * <li><code>setRequest()</code> called once for every request to allow access to a custom modifier
 */
public class DefaultGatewayModifier implements GatewayModifier { 

 /**
  * Modifies a Bean (program) name specified on the Gateway URL. 
  * The method is called before the URL is used to identify a Bean on an
  * application server. Note that this method may be only called once per
  * transaction.
  *<p>
  * This implementation of the interface returns the original Bean name without any changes. 
  * @param beanName the original Bean name (or program name) specified on the Gateway URL  
  * @return a Bean name. The modifier implementation may use a Bean name from the URL or choose a different Bean
  */
  public String beanName(String beanName) {
    // Returns the URL's Bean name unchanged, so the Bean named in the request is the one looked
    // up. A null name comes back as null.
    return beanName;
  }

 /**
  * Modifies a the name of a Java ServerPages file specified as an argument in a call to the Gateway. 
  *<p>
  * This implementation of the interface returns the original JSP file name without any changes. 
  * @param jspName the original JSP file name
  * @return a name of the JSP file to display
  */
  public String jspName(String jspName) {
    // Returns the requested JSP file name unchanged. A null name comes back as null.
    return jspName;
  }

 /**
  * Modifies an URL-path specified in a call to the Gateway 
  * and used to locate a Java ServerPages file. 
  *<p>
  * This implementation of the interface returns an empty string. The Gateway 
  * will use a default URL-path on the Web server where a requested JSPs are located.
  * @return an URL-path to the JSP file
  */
  public String jspPath() {
    // Returns a new empty string rather than null, so callers always get a non-null path from this
    // default.
    return new String();
  }

 /** 
  * Obtains an HTTP request object associated with this request.
  * This method will be called once for every Gateway call and allows a Gateway Modifier
  * to access all attributes supplied in the HTTP request.
  * @param httpRequest an object to access the HTTP request object   
  */
  public void setRequest(HttpServletRequest httpRequest){
  }
}
