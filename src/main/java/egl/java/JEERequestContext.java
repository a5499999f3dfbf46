package egl.java;

import java.util.Map;

/**
 * The attributes and parameters of the request as J2EELib sees them.
 */
public abstract class JEERequestContext extends JEEContext.AttributeMap
{
	/** The request parameters (name to value(s)). */
	public abstract Map getParameterMap();
}
