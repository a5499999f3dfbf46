package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Simple implementation of a delegate for code generation
 */
@SuppressWarnings("unchecked")
public class Delegate 
    extends Container {
	
	private static final long serialVersionUID = 70L; 
    
    /** Reference to the function for the delegate */
    private transient Method method;
    
    /** Reference to the instance that is used for the delegate */
    private Object instance;
    
    /**
     * method is transient, so this is null after deserialization until setMethod is called.
     */
    public Method getMethod(){
    	return this.method;
    }
    
    public void setMethod(Method aMethod) throws JavartException{
    	method = aMethod;
    }
    
    public Object getInstance(){
    	return instance;
    }
    
    public void setInstance(Object anObject){
    	instance = anObject;
    }
    
    public Delegate(){
    	this(null, null, null);
    }
    
    /**
     * 
     * Creates a new Delegate Entity for the given instance and function.
     *
     * @param anObject a reference to the instance object
     * @param aMethod a reference to the appropriate function
     */
    public Delegate(Object anObject, Method aMethod){
    	this(null, null, null, anObject, aMethod);
    }
    
    /**
     * 
     * Creates a new Delegate Entity with a null reference to a function,
     * using the program as the instance.
     *
     * @param aName the name to be associated with this reference
     * @param aParent a reference to the parent record (or program if null)
     * @param aProgram the program used as the instance
     */
    public Delegate(String aName, Container aParent, Program aProgram){
    	super(aName, aParent);
    	
    	// The program becomes the instance, but with a null method, invoke fails until setMethod
    	// is called.
    	instance = aProgram;
    	method = null;
    }
    
    /**
     * 
     * Creates a new Delegate entity, as used in the context of a dynamic delegate.
     * 
     *
     * @param aName the name to be associated with this reference
     * @param aParent a reference to the parent record (or program if null)
     * @param aProgram a reference to the program linked into the container
     * @param anObject a reference to the instance object
     * @param aMethod a reference to the appropriate function
     */
    public Delegate(String aName, Container aParent, Program aProgram, 
    				Object anObject, Method aMethod){
    	super(aName, aParent);
    	
    	instance = anObject;
    	method = aMethod;
    }
    
    /**
     * 
     * Invokes the delegate method represented by this entity.
     * 
     * @param aProgram a reference to the calling program (used for errors)
     * @param params the set of parameters to be passed to the method
     * @return the return value from the method (as a generic <code>java.lang.Object</code>)
     * @throws JavartException 
     */
    public Object invoke(Program aProgram, Object[] params) throws JavartException{
		
    	Object ret = null;

    	try{
    		// A null method throws NullPointerException here, which the Throwable catch reports as
    		// EGL0112E.
    		ret = method.invoke(instance, params);
    	} 
    	catch(InvocationTargetException e) {
			Throwable cause = e.getCause();
			// A JavartException from the target is rethrown unchanged; any other cause is reported
			// as EGL0112E.
			if (cause instanceof JavartException) {
				// let this pass as the more likely error
				throw (JavartException) cause;
			}
			invocationError(aProgram, cause);	
		}
    	catch(Throwable t){
    		invocationError(aProgram, t);
    	}
    	
    	return ret;
    }
    
	private void invocationError(Program aProgram, Throwable t) throws JavartException {
		// throw new error to represent invalid invocation
		JavartUtil.throwRuntimeException("EGL0112E", JavartUtil.errorMessage(aProgram, 
				"EGL0112E", new Object[] {t, method}), aProgram);
	}
	
	/**
	 * Copies references only, so both delegates share the same instance object.
	 */
	public void setValue(Delegate d) throws JavartException {
		this.setInstance(d.getInstance());
		this.setMethod(d.getMethod());
	}
}
