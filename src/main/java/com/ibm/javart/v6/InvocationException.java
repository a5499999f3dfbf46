/*
 * Builds a dictionary describing a failed invocation, filled with a fixed code and the given
 * description, name and error code.
 */
package com.ibm.javart.v6;

public class InvocationException extends JavartDictionary
{
	InvocationException(App app, String description, String name, Content errorCode)
	{
		super(app, "eglInvocationException", 2, false, null);
		
		// Insert failures are silently discarded, so later entries may be missing.
		try 
		{
			insert("code", "com.ibm.egl.InvocationException");
			insert("description", description);
			insert("name", name);
			insert("errorCode", errorCode);
		} 
		catch (Exception e) 
		{ 
		} 
	}
}
