/*
 * Refers to a host program service and forwards each operation call and parameter lookup to it.
 * The service is created lazily on first use: a class is loaded from the service name, built with
 * the calling program's run unit and the stateful flag, and given the stored user id and password
 * when it is a HostProgramService. Because creation happens only once, setUserid and setPassword
 * must be called before the first ezeInvoke or parameters call for the credentials to reach the
 * service.
 */
package com.ibm.javart.services;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class HostProgramServiceReference implements ServiceReference {

	private static final long serialVersionUID = 75L;
	private String serviceName;
	/**
	 * Stays null until the first call to service(), which then reuses the same instance for every
	 * later call.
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
	
	/**
	 * The reflection invoke by name.
	 * 
	 * @param operation
	 *            name to invoke.
	 * @param parameterList
	 *            list of arguments.
	 * @return an Object that holds the return type if there is one. Return object
	 *         will need to be cast by the caller (the proxy)
	 * @throws Exception
	 */
	public Object ezeInvoke(String service, String operation, Object[] parameterList) throws Exception {
        return service().ezeInvoke(service, operation, parameterList);			
	}
	
	public MethodParameter[] parameters(String operation) throws JavartException{
		return service().parameters(operation);
	}

	
	protected ServiceCore2 service() throws JavartException{
		// Creates the service on the first call only; the credentials in effect at that moment are
		// the ones the service receives.
		if(service == null){
			service = hostProgramService(program, serviceName, isStateful, userid, password);
		}
		return service;
	}
	
    /**
     * The loaded class must have a public constructor taking (RunUnit, boolean) and must implement
     * ServiceCore2. Every reflection failure below is reported through throwInvocationException as
     * EGL1603E with the service name and the exception's message.
     */
    private static ServiceCore2 hostProgramService(Program program, String serviceName, boolean isStateful, String userid, String password) throws JavartException {
		
        ServiceCore2 serviceInstance = null;
        try {
        	Class clazz = null;
        	String suffix = "_Impl";
        	try {
        		// A name ending in _Impl is loaded as given, otherwise the suffix is added. For
        		// example, "a.B" tries "a.B_Impl" and then, with the debug class loader, "a.B_Impl"
        		// and "a.B".
        		if(serviceName.endsWith(suffix)) {
        			clazz = Class.forName(serviceName);
        		}
        		else {
        			clazz = Class.forName(serviceName + suffix);
        		}
        	}
        	catch (ClassNotFoundException e) {
        		// support generated as well as nongenerated names
        		try {
        			// On failure with the default loader, the same suffixed name is tried with the
        			// debug class loader.
        			clazz = Class.forName(serviceName.endsWith(suffix) ? serviceName : serviceName + suffix, true, DebugSupport.classLoader);
        		}
        		catch (ClassNotFoundException e2) {
        			// As a last attempt the name is loaded exactly as given with the debug loader;
        			// if that fails as well, the ClassNotFoundException reaches the EGL1603E
        			// handler.
        			clazz = Class.forName(serviceName, true, DebugSupport.classLoader);
        		}
        	}
        	// runUnitClass is filled on first use and reused by later calls, so RunUnit is looked
        	// up by name once.
        	Class[] forConstruction = new Class[] {runUnitClass != null 
                    ? runUnitClass 
                    : (runUnitClass = getClass("com.ibm.javart.resources.RunUnit")),
                  		boolean.class};           
            // The new service shares the run unit of the calling program, and isStateful becomes
            // the constructor's boolean argument.
            Object[] args = new Object[] {program._runUnit(), new Boolean(isStateful)};
        	Constructor constructor = clazz.getConstructor(forConstruction);
        	if (constructor != null) {
        		serviceInstance = (ServiceCore2)constructor.newInstance(args);
        	}
        	
        	// Only HostProgramService instances receive the user id and password; other
        	// ServiceCore2 implementations are returned without them.
        	if (serviceInstance instanceof HostProgramService) {
				((HostProgramService)serviceInstance)._setUserid(userid);
				((HostProgramService)serviceInstance)._setPassword(password);
			}
        } catch (IllegalAccessException ex) {
            ServiceUtilities.throwInvocationException(
                program,
                "EGL1603E", 
                new Object[]{serviceName, ServiceLib_Lib.getMessage(ex)});
        } catch (InvocationTargetException itex) {
            ServiceUtilities.throwInvocationException(
                program,
                "EGL1603E", 
                new Object[]{serviceName, ServiceLib_Lib.getMessage(itex)});
        } catch (ClassNotFoundException cnfex) {
            ServiceUtilities.throwInvocationException(
                program,
                "EGL1603E", 
                new Object[]{serviceName, ServiceLib_Lib.getMessage(cnfex)});
        } catch (NoSuchMethodException nsmex) {
             ServiceUtilities.throwInvocationException(
                program,
                "EGL1603E", 
                new Object[]{serviceName, ServiceLib_Lib.getMessage(nsmex)});
        } catch (InstantiationException ex) {
             ServiceUtilities.throwInvocationException(
                program,
                 "EGL1603E", 
                 new Object[]{serviceName, ServiceLib_Lib.getMessage(ex)});
        }	  
        
        return serviceInstance;
	}
    
    private static Class getClass(String className) {
    	Class clazz;
        try {
            clazz = Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // A missing class is rethrown as NoClassDefFoundError, an Error that the catch blocks
            // above don't handle.
            throw new NoClassDefFoundError(e.getMessage());
        }
        
        return clazz;
	}

    
    /* Cached class for Class.forName("com.ibm.javart.resources.RunUnit") */
    static Class runUnitClass;

    /**
     * Takes effect only for a service not yet created, because service() builds the instance once
     * and keeps it.
     */
    public void setUserid(String userid) {
    	this.userid = userid;
    }
    
    public void setPassword(String password) {
    	this.password = password;
    }

}
