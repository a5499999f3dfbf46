package com.ibm.javart.debug;

import com.ibm.javart.Container;

/**
 * Implemented by the record helpers of containers that the debugger builds
 * for web service records.
 */
public interface IRuntimeContainerHelper
{
	/**
	 * The field that holds the simple content of a record made from an XML
	 * type with simple content, or null for the default (_value).
	 */
	String getSimpleContentFieldName();

	/** A new, empty instance shaped like the container, or null. */
	Object getNewInstance( Container container );
}
