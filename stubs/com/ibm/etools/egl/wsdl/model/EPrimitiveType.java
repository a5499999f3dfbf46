// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call. It builds no model from a WSDL.
package com.ibm.etools.egl.wsdl.model;

public class EPrimitiveType extends EType {
}
