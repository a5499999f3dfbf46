// Stand-in for the tooling's XSD model (com.ibm.etools.egl.xsd): form defaults of a schema.
package com.ibm.etools.egl.xsd;

public class XSDModel {
	public String getAttributeFormDefaultQualifier(String namespace) { return "unqualified"; }
	public String getElementFormDefaultQualifier(String namespace) { return "qualified"; }
}
