/*
 * Creates the service implementation behind a program call on first use, keeps it, and forwards
 * invocations and parameter lookups to it. The first ezeInvoke or parameters call finds the
 * implementation class by name through reflection, builds it with the program's run unit and the
 * stateful flag, and gives it the stored user id and password if it is a HostProgramService.
 * Because the built instance is kept and reused, credentials set through setUserid and setPassword
 * reach the service only if they are set before that first call.
 */
package com.ibm.javart.services;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A reference to a service implemented as a call to a (stateful) Program.
 */
public class HostProgramServiceReference implements ServiceReference {
	private static final long serialVersionUID = 75L;
	
	private String serviceName;
	/**
	 * Null until service() first builds it, then reused for the life of this reference.
	 */
	private ServiceCore2 service;
	private Program program;
	private boolean isStateful;
    private String userid;
    private String password;
	
	public HostProgramServiceReference(Program program, String serviceName, boolean isStateful) {
		this.serviceName = serviceName;
		this.program = program;
		this.isStateful = isStateful;
	}
	
	public Object ezeInvoke(String serviceName, String uri, Object[] arguments) throws Exception {
		return service().ezeInvoke(serviceName, uri, arguments);
	}

	public MethodParameter[] parameters(String uri) throws JavartException {
		return service().parameters(uri);
	}
	
	/**
	 * @return - returns the implementation of the service
	 */
	protected ServiceCore2 service() throws JavartException {
		// Only the first call builds the service, so credentials or flags changed afterward are
		// not passed on.
		if (service == null) {
			service = hostProgramService(program, serviceName, isStateful, userid, password);
		}
		return service;
	}
	
	/**
	 * @param serviceName - service interface name such as: <service/interface name>_Impl
	 * @param isStateful - a service can have a state
	 */
	private static ServiceCore2 hostProgramService(Program program, String serviceName, boolean isStateful, String userid, String password) throws JavartException {
		ServiceCore2 service = null;
		try {
            Class serviceClass = null;
            try {
            	String _Impl = "_Impl";
            	// "Foo" loads "Foo_Impl" and "Foo_Impl" loads as given. On failure the retry uses
            	// the debug class loader with the same implementation name, then with the name as given.
            	if(serviceName.endsWith(_Impl)) {
            		serviceClass = java.lang.Class.forName(serviceName);
            	} else {
            		serviceClass = java.lang.Class.forName(serviceName + _Impl);
            	}
			} catch (ClassNotFoundException cnfe) {
				try {
					serviceClass = Class.forName(serviceName.endsWith("_Impl") ? serviceName : serviceName + "_Impl", true, DebugSupport.classLoader);
				} catch (ClassNotFoundException e) {
					serviceClass = Class.forName(serviceName, true, DebugSupport.classLoader);
				}
			}

			// getConstructor needs a public constructor taking exactly (RunUnit, boolean); any
			// other signature ends in NoSuchMethodException, which is reported below.
			Class[] parmTypes = {RunUnit.class, boolean.class};
			// The new service shares the calling program's run unit.
			Object[]  parms = {program._runUnit(), isStateful? true : false};
			Constructor cons = serviceClass.getConstructor(parmTypes);
			if (cons != null)
				service = (ServiceCore2)cons.newInstance(parms);
            
            // Only HostProgramService implementations receive the credentials; other ServiceCore2
            // types are used without them.
            if(service instanceof HostProgramService) {
            	((HostProgramService)service)._setUserid(userid);
            	((HostProgramService)service)._setPassword(password);
            }
		} catch (IllegalAccessException e) {
			// All five reflective failures are reported the same way, with the same message id,
			// the service name and the exception's message.
			ServiceUtilities.throwInvocationException(program, "EGL1603E", new Object[] {serviceName, ServiceLib_Lib.getMessage(e)});
		} catch (InvocationTargetException e) {
			ServiceUtilities.throwInvocationException(program, "EGL1603E", new Object[] {serviceName, ServiceLib_Lib.getMessage(e)});
		} catch (ClassNotFoundException e) {
			ServiceUtilities.throwInvocationException(program, "EGL1603E", new Object[] {serviceName, ServiceLib_Lib.getMessage(e)});
		} catch (NoSuchMethodException e) {
			ServiceUtilities.throwInvocationException(program, "EGL1603E", new Object[] {serviceName, ServiceLib_Lib.getMessage(e)});
		} catch (InstantiationException e) {
			ServiceUtilities.throwInvocationException(program, "EGL1603E", new Object[] {serviceName, ServiceLib_Lib.getMessage(e)});
		}
		return service;
	}

	/**
	 * Has effect only if called before the first invocation, because service() keeps the instance
	 * it first builds.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
