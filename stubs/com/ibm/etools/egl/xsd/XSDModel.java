// Stand-in for the tooling's XSD model (com.ibm.etools.egl.xsd): form defaults of a schema.
package com.ibm.etools.egl.xsd;

import java.util.HashSet;
import java.util.Set;

public class XSDModel {
	private Set qualifiedElements = new HashSet();
	private Set qualifiedAttributes = new HashSet();

	/** The form defaults of the schema of a target namespace. */
	public void setFormDefaults(String namespace, boolean elementsQualified, boolean attributesQualified) {
		if (elementsQualified) qualifiedElements.add(namespace);
		if (attributesQualified) qualifiedAttributes.add(namespace);
	}

	/** The namespace of a local attribute of the schema: its own when attributes are qualified, else none. */
	public String getAttributeFormDefaultQualifier(String namespace) { return qualifiedAttributes.contains(namespace) ? namespace : ""; }

	/** The namespace of a local element of the schema: its own when elements are qualified, else none. */
	public String getElementFormDefaultQualifier(String namespace) { return qualifiedElements.contains(namespace) ? namespace : ""; }
}
