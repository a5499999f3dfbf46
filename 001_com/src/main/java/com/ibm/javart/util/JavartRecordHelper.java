package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.json.ValueNode;

import java.io.Serializable;
import java.util.Map;

/**
 * This is the per-record base for JSON conversion. Subclasses implement both directions and fill
 * jsonNames.
 */
public abstract class JavartRecordHelper implements Serializable
{
	private static final long serialVersionUID = 70L;
	
	/** The map between field name as defined in the EGL Record definition and the json file field name.     */
	protected Map jsonNames = null;
	
	/** Method that converts the record into a JSON node. */
	public abstract ValueNode toJSON(Container record) throws JavartException;
	
    /** Method that assigns field values from the JSON node to the record. */
	public abstract void fromJSON(ValueNode node, Container record) throws JavartException;
	
	/** Gets the JSON field name for the specified record field name */
	public String getJsonFieldName(String eglFieldName)
	{
		// jsonNames is null until a subclass assigns it, and calling this before then throws
		// NullPointerException. An unmapped field gives null.
		return (String)jsonNames.get(eglFieldName);
	}
	
}
