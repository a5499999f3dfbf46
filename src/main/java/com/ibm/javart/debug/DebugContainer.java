package com.ibm.javart.debug;

import com.ibm.javart.util.JavartRecordHelper;

import java.util.Map;

/**
 * A record or container that the debugger builds while it runs a part
 * from source: its fields are found by name, as a Map.
 */
public interface DebugContainer extends Map
{
	/** The field with this name (as a web service names it), or null. */
	Object getForWebService( String eglName );

	/** The container's name. */
	String name();

	/** Whether the field is the boolean component of a check box. */
	boolean isForBoolean( Object field );

	/** Whether the field holds visual (not logical) bidi text. */
	boolean isVisualBidi( Object field );

	/** The helper that turns the container into XML or JSON. */
	JavartRecordHelper helper();
}
