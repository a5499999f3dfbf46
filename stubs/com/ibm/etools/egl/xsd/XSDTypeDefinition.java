// Stand-in for the tooling's XSD type definition (com.ibm.etools.egl.xsd): a plain data holder.
package com.ibm.etools.egl.xsd;

import javax.xml.namespace.QName;

public class XSDTypeDefinition {
	private QName qname;
	private XSDTypeDefinition baseType;
	private String documentation;

	public QName getQName() { return qname; }
	public XSDTypeDefinition getBaseType() { return baseType; }
	public String getWsdlDocumentation(String language) { return documentation; }
}
