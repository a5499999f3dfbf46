package com.ibm.javart.debug;

import com.ibm.javart.resources.Forward;

/**
 * A part run by the debugger's interpreter from its source (a page
 * handler, a library ...). DebugSupport.createBean gets one from the
 * interpreter and runs its functions through it.
 */
public interface BeanImpl
{
	/**
	 * Runs the named function with the arguments (null for none) and returns
	 * where the function forwarded to, or null.
	 */
	Forward interpretFunction( String functionName, Object[] arguments ) throws Exception;
}
