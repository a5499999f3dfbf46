/*
 * Lazily creates a local service implementation and passes calls on to it. The binding yields a
 * class name with "_Impl" appended. That class is loaded first through the default class loader,
 * then through the debug class loader, and built with the program's run unit. Both ezeInvoke and
 * getServiceReference create the instance on first use and reuse it afterward.
 */
package com.ibm.javart.services;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Binding class for calls to local services.
 * 
 */
public class LocalProxy implements ServiceReference
{
	private static final long serialVersionUID = 70L;
	
	Program program;
	EGLBinding binding;
	/**
	 * Null until the first call to ezeInvoke or getServiceReference, then reused for every later
	 * call.
	 */
	ServiceReference reference = null;

	/**
	 * 
	 * @param program The program 
	 * @param eglBinding The binding
	 */
	public LocalProxy(Program program, EGLBinding eglBinding)
	{
		super();
		this.program = program;
		this.binding = eglBinding;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.services.ServiceReference#ezeInvoke(java.lang.String, java.lang.String, java.lang.Object[])
	 */
	public Object ezeInvoke(String serviceName, String functionName, Object[] passedParams) 
		throws Exception
	{
		if ( reference == null )
			instantiateLocalService();
		return reference.ezeInvoke(serviceName, functionName, passedParams);
	}

	/**
	 * returns the actual service proxy translated from an EGL service binding
	 * @return ServiceReference proxy with specific invokeMethod
	 */
	public ServiceReference getServiceReference() throws JavartException
	{
		if ( reference == null )
			instantiateLocalService();
		return reference;
	}
	
	private void instantiateLocalService() throws JavartException
	{		
		// For example, a binding whose class name is a.B leads to loading a.B_Impl.
		String className = ServiceUtilities.getClassName(binding) + "_Impl";
		try {
            //Find the class.
			Class clazz;
			try
			{
				clazz = Class.forName(className);
			}
			catch(ClassNotFoundException e)
			{
				// Retried with the debug class loader; a second ClassNotFoundException goes to the
				// outer handler.
				clazz = Class.forName(className, true, DebugSupport.classLoader);
			}
								
            //Construct the class.
            Class[] paramTypes = new Class[] { RunUnit.class };
            Object[] param = new Object[] { program._runUnit() };
            // The class needs a public constructor taking a RunUnit; otherwise
            // NoSuchMethodException is handled below.
            Constructor constructor = clazz.getConstructor(paramTypes);
            if (constructor != null)
            	reference = (ServiceReference)constructor.newInstance(param);
		} catch (IllegalAccessException e) {
			// Each reflection failure goes to throwEglInvocationException with message EGL1603E,
			// the class name and the exception's message.
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[]{className, ServiceLib_Lib.getMessage(e)});
		} catch (InvocationTargetException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[]{className, ServiceLib_Lib.getMessage(e)});
		} catch (ClassNotFoundException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[]{className, ServiceLib_Lib.getMessage(e)});
		} catch (NoSuchMethodException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[]{className, ServiceLib_Lib.getMessage(e)});
		} catch (InstantiationException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[]{className, ServiceLib_Lib.getMessage(e)});
		}    
	}
	
}
