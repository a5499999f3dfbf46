package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * EGL delegate -- a reference to a Java method.
 */
public class Delegate
extends Container 
{
    /**
     * The method field is transient, so a deserialized delegate has a null method until setMethod
     * or setValue is called.
     */
    private static final long serialVersionUID = 70;
    
    /** The method to invoke. */
    private transient Method method;
    
    /** The instance on which to invoke the method, or null for a static method. */
    private Object instance;
    
    /**
     * @return the method
     */
    public Method getMethod() {
        return method;
    }

    /**
     * @param m the method to set
     * @throws JavartException 
     */
    public void setMethod(Method m) throws JavartException {
     	method = m;
    }

    /**
     * @return the instance
     */
    public Object getInstance() {
        return instance;
    }
    
    /**
     * @param obj the instance to set
     */
    public void setInstance(Object obj) {
        instance = obj;
    }
    
    /**
     * Construct a delegate with no instance and no method.
     */
    public Delegate() {
    		// varId, container and prog are all null.
    		this(null, null, null);
    }

    /**
     * Construct a delegate.
     * @param instance an instance of an EGL object on which to invoke the Java method,
     * or null for a static method
     * @param method the method to invoke
     */
    public Delegate(Object instance, Method method) {
		this(null, null, null, instance, method);
    }
    
    /**
     * Construct a delegate with no instance and no method.
     */
    public Delegate(String varId, Container container, Program prog) {
        super(varId, container);
        
        this.instance = null;
        this.method = null;
    }

    /**
     * Construct a delegate for the given instance and method.
     */
    public Delegate(String varId, Container container, Program prog, Object instance, Method method) {
        super(varId, container);
        
        this.instance = instance;
        this.method = method;
    }

    /**
     * Invoke the Java method, passing it the argument and returning the result.
     * Throw a JavartException if the invocation fails.
     */
    public Object invoke(com.ibm.javart.resources.Program interp, Object[] args)
    throws JavartException
    {
    	 Object result = null;
        try {
        	// With a null method, the NullPointerException reaches the Throwable catch and is
        	// reported as EGL0112E. A void method yields a null result.
        	result = method.invoke(instance, args);
        }
        catch (InvocationTargetException e) {
        	Throwable targetError = e.getCause();
        	// A JavartException thrown by the target method is rethrown as is, keeping its own
        	// message. Any other target failure is reported as EGL0112E.
        	if (targetError instanceof JavartException) {
        		throw (JavartException) targetError;
        	}
        	invocationError(interp, targetError);
        }
        catch (Throwable e) {
        	invocationError(interp, e);
        }
        return result;
    }
    
    private void invocationError(com.ibm.javart.resources.Program interp, Throwable e) throws JavartException {
    	// The message arguments are the failure first and the method second.
    	Object[] msgArgs = new Object[] {e, method};
    	JavartUtil.throwRuntimeException("EGL0112E", JavartUtil.errorMessage(interp, "EGL0112E", msgArgs), interp); //$NON-NLS-1$
    }

  
    /**
     * Set method invocation delegate to the specified invocation delegate value.
     * Used when setting one function invocation delegate from another.
     * @param delegate Another Delegate from which to set this Delegate's value
     * @throws JavartException
     */
    public void setValue(Delegate delegate) throws JavartException {
    	// Both the instance and the method are shared with the other delegate by reference.
    	setInstance(delegate.getInstance());
    	setMethod(delegate.getMethod());
    }
}
