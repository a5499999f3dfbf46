package egl.java;

/**
 * The attributes of the HTTP session as J2EELib sees them.
 */
public abstract class JEESessionContext extends JEEContext.AttributeMap
{
}
