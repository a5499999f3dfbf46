/*
 * Wraps a previously installed JSF PropertyResolver: each of its eight getValue, setValue,
 * isReadOnly and getType overloads prints a trace line to standard output, then passes the same
 * arguments to the wrapped resolver and returns its result unchanged. The wrapped resolver is
 * given once through the constructor and is dereferenced by every method, so it must not be null
 * when a lookup runs.
 */
package com.ibm.javart.v6.server;

import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.PropertyResolver;

public class EGLPropertyResolverImpl extends PropertyResolver {
	/**
	 * Receives every call after tracing; this class adds no resolution logic of its own.
	 */
	PropertyResolver _oldPropertyResolver = null;

	public EGLPropertyResolverImpl(PropertyResolver oldResolver) {
		_oldPropertyResolver = oldResolver;
	}
	
	public Object getValue(Object base, Object property) throws EvaluationException, PropertyNotFoundException {
		// Only the getValue overloads also print the base and the property or index; the other
		// methods print just the method name.
		System.out.println("*** EGLPropertyResolver.getValue() ");
		System.out.println("         base: "+base);
		System.out.println("         property: "+property);
		return _oldPropertyResolver.getValue(base, property);
	}

	/**
	 * Index overload for list- or array-style bases, traced and delegated in the same way as the
	 * property form.
	 */
	public Object getValue(Object base, int index) throws EvaluationException, PropertyNotFoundException {
		System.out.println("*** EGLPropertyResolver.getValue() ");
		System.out.println("         base: "+base);
		System.out.println("         index: "+index);
		return _oldPropertyResolver.getValue(base, index);
	}
	
	public void setValue(Object base, Object property, Object value) throws EvaluationException, PropertyNotFoundException {
		System.out.println("*** EGLPropertyResolver.setValue() ");
		// Any EvaluationException or PropertyNotFoundException thrown by the wrapped resolver
		// reaches the caller unchanged.
		_oldPropertyResolver.setValue(base, property, value);
	}
	
	public void setValue(Object base, int index, Object value) throws EvaluationException, PropertyNotFoundException {
		System.out.println("*** EGLPropertyResolver.setValue() ");
		_oldPropertyResolver.setValue(base, index, value);
	}
	
	public boolean isReadOnly(Object base, Object property) throws EvaluationException, PropertyNotFoundException {
		System.out.println("*** EGLPropertyResolver.isReadOnly() ");
		return _oldPropertyResolver.isReadOnly(base, property);
	}
	
	public boolean isReadOnly(Object base, int index) throws EvaluationException, PropertyNotFoundException {
		System.out.println("*** EGLPropertyResolver.isReadOnly() ");
		return _oldPropertyResolver.isReadOnly(base, index);
	}
	
	public Class getType(Object base, Object property) throws EvaluationException, PropertyNotFoundException {
		System.out.println("*** EGLPropertyResolver.getType() ");
		return _oldPropertyResolver.getType(base, property);
	}
	
	public Class getType(Object base, int index) throws EvaluationException, PropertyNotFoundException {
		System.out.println("*** EGLPropertyResolver.getType() ");
		return _oldPropertyResolver.getType(base, index);
	}
}
