/*
 * Base for per-record helpers that map record field names to JSON and form-data names and convert
 * a record to and from JSON, with XML conversion left optional. Subclasses must fill the two
 * protected maps before any lookup, because a null map makes the getters throw
 * NullPointerException.
 */
package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.json.ValueNode;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class JavartRecordHelper implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Keyed by field name, with external names as values; a field with no entry gives null.
	 */
	protected Map jsonNames = null;
	protected Map formDataNames = null;

	public String getJsonFieldName(String fieldname) {
		return (String) jsonNames.get(fieldname);
	}

	public String getFormDataFieldName(String fieldname) {
		return (String) formDataNames.get(fieldname);
	}

	public abstract ValueNode toJSON(Container container)
		throws JavartException;
	
	public abstract void fromJSON(ValueNode node, Container container)
	throws JavartException;
	
	/**
	 * The default throws UnsupportedOperationException, so only subclasses that override it
	 * support XML.
	 */
	public Element toXML(Node ns, Container container, String nsPrefix)
		throws JavartException {
		throw new UnsupportedOperationException();
	}

	public void fromXML(Node node, Container container)	throws JavartException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The default returns an empty set of XML properties.
	 */
	public Properties XMLProperties(){
		return new Properties();
	}
}
