package com.ibm.javart.debug;

import com.ibm.javart.resources.Forward;
import com.ibm.javart.resources.JSFHandler;

import java.util.HashSet;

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

	/**
	 * The names (upper case) of the fields a JSF page may read and set.
	 */
	HashSet getExposedFields();

	/**
	 * The names (upper case) of the edits a JSF page may bind.
	 */
	HashSet getExposedEdits();

	/**
	 * The page handler the interpreter runs.
	 */
	JSFHandler getJSFHandler();

	/**
	 * The value of a field as a JSF page reads it.
	 */
	Object getForJSF( String name );

	/**
	 * Sets a field to the value a JSF page submitted.
	 */
	void setFromJSF( String name, Object value );

	/**
	 * Binds an edit of the page handler to the component a JSF page gives.
	 */
	void bindEdit( String name, Object value );
}
