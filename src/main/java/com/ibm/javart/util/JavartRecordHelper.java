package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.json.ValueNode;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class JavartRecordHelper implements Serializable
{
	private static final long serialVersionUID = 70L;

	// maps Java names to property names (used by getJsonFieldName())
	protected Map<String, String> jsonNames = null;

	// maps Java names to form data names (used by getFormDataFieldName())
	protected Map<String, String> formDataNames = null;

	// maps the schema (WSDL/XML) names of fields to Java names (used by getFieldName())
	protected Map<String, String> fieldNames = null;

	/**
	 * Constructor.
	 */
	public JavartRecordHelper()
	{
	}

	/**
	 * Gets the property name of a given field for JSON processing
	 */
	public String getJsonFieldName(String name)
	{
		// jsonNames starts null and nothing here assigns it, so a subclass must set it before this
		// is called or it throws NullPointerException; an unmapped name returns null.
		return jsonNames.get(name);
	}

	/**
	 * The Java name of the field that a schema names so, or null when the
	 * helper does not map it (the schema name is then used).
	 */
	public String getFieldName(String schemaName) {
		return fieldNames == null ? null : fieldNames.get(schemaName);
	}

	public String getFormDataFieldName(String name) {
		// Same rule as getJsonFieldName, for formDataNames.
		return formDataNames.get(name);
	}
	
	// Converts the top-level Ref to a ValueNode hierarchy
	public abstract ValueNode toJSON(Container containerOrRecord) throws JavartException;

	// Inserts the ValueNode hierarchy into the record
	public abstract void fromJSON(ValueNode rootNode, Container containerOrRecord) throws JavartException;
	
	public Element toXML(Node domNode, Container containerOrRecord, String namespace) throws JavartException
	{
		// Unless a subclass overrides this, XML conversion always throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
	
	public void fromXML(Node domNode, Container containerOrRecord) throws JavartException
	{
		throw new UnsupportedOperationException();
	}
	
	public Properties XMLProperties() 
	{
		// Returns a fresh empty Properties on every call, so changes made by a caller are not
		// kept.
		return new Properties();
	}
}
