package egl.java;

/**
 * The attributes of the web application (servlet context, JSF application
 * map) as J2EELib sees them.
 */
public abstract class JEEAplicationContext extends JEEContext.AttributeMap
{
}
