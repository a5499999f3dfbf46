// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call. It builds no model from a WSDL.
package com.ibm.etools.egl.wsdl.model;

import com.ibm.etools.egl.xsd.XSDTypeDefinition;

import javax.xml.namespace.QName;

public class EType {
	protected String name;
	protected QName qname;
	protected int typeClassification;
	protected XSDTypeDefinition xsdType;

	public String getName() { return name; }
	public QName getQName() { return qname; }
	public int getTypeClassification() { return typeClassification; }
	public XSDTypeDefinition getXsdType() { return xsdType; }
}
