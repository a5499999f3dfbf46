// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call; RuntimeBindings.getPort fills it from a WSDL.
package com.ibm.etools.egl.wsdl.model;

public class EPrimitiveType extends EType {
	public EPrimitiveType() {
	}

	/** A built-in schema type ("string", "int", ...). */
	public EPrimitiveType(javax.xml.namespace.QName qname) {
		this.name = qname.getLocalPart();
		this.qname = qname;
		this.typeClassification = 1;
	}
}
