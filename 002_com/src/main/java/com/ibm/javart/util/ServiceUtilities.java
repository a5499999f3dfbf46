/*
 * Static support for service calls: it builds and throws service invocation and binding exceptions
 * whose text comes from message keys, and it turns EGL service and record names into generated
 * Java class names through Aliaser. It looks up JSON and form-data names for record fields through
 * per-class helpers loaded on first use, and it keeps one run unit per thread and a shared cache
 * of programs by name. It also stores, reads and removes a servlet request or endpoint context in
 * a run unit's naming environment under SERVICE_CONTEXT, which is how getSession finds the HTTP
 * session.
 */
package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.services.EGLBinding;
import com.ibm.javart.services.ServiceReference;
import com.ibm.javart.services.WebBinding;
import com.ibm.javart.services.WebServiceReference2;

import egl.core.ServiceBindingException;
import egl.core.ServiceInvocationException;
import egl.core.ServiceKind;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.rpc.server.ServletEndpointContext;

public class ServiceUtilities {

	private static final String HELPER_SUFFIX = "_Helper";

	/**
	 * Maps a container class name to its helper; a failed load adds no entry, so the load is tried
	 * again on every later call for that class.
	 */
	private static Map eglBeanHelpers 				= new Hashtable();
	public static final String EGL_FUNTION_PREFIX 	= "$func_";	

	public static final String HTTP_AUTHENTICATION_KEY = "*HTTP";

	/**
	 * Programs are shared across all threads, while runUnits holds a separate RunUnit for each
	 * thread.
	 */
	private static Hashtable 	programs  		= new Hashtable();
	public static final String SERVICE_CONTEXT 	= "com.ibm.javart.services.context";
	private static ThreadLocal runUnits 		= new ThreadLocal();
	
	
	/**
	 * Returns this thread's RunUnit and creates and caches it on first use. If creation with the
	 * requested registerIt fails, it retries once with the opposite flag; if both fail it returns
	 * null and caches nothing, so the next call tries again.
	 */
	private static RunUnit runUnit(boolean registerIt) {
		RunUnit runUnit 	  = (RunUnit) runUnits.get();
		if (runUnit == null) {
			try {
				runUnit = new RunUnit( new StartupInfo(Thread.currentThread().getName(), "", registerIt));
			}
			catch(JavartException e) {
				try {
					runUnit = new RunUnit( new StartupInfo(Thread.currentThread().getName(), "", !registerIt));
				} catch (JavartException e2) { /* nothing to do here...*/ }
			}
			if (runUnit != null) runUnits.set(runUnit);
		}
		return runUnit;
	}
	
	
	/**
	 * Resolves the message text from keyString and args through JavartUtil.errorMessage and marks
	 * the source as ServiceKind.WEB.
	 */
	public static JavartException buildInvocationException(	Program program,
															String keyString,
															Object[] args,
															String detail1,
															String detail2,
															String detail3) throws JavartException {
		return buildInvocationException(
						   program,
						   keyString,
						   JavartUtil.errorMessage(program, keyString, args),
						   detail1,
						   detail2,
						   detail3,
						   ServiceKind.WEB.getValue()
						   );
	}

	public static JavartException buildInvocationException(	Program program,
																																												String keyString,
																																												String message,
																																												String detail1,
																																												String detail2,
																																												String detail3,
																																												int source) throws JavartException { 
		// Each null part becomes an empty string so every field of the record is set; callers
		// throw the JavartException returned by exception().
		ServiceInvocationException serviceExc = new ServiceInvocationException("WebServiceInvocationException", null, program);
		serviceExc.message.setValue(message == null ? "" : message);
		serviceExc.messageID.setValue(keyString==null ? "" : keyString);
		serviceExc.detail1.setValue(detail1==null ? "" : detail1);
		serviceExc.detail2.setValue(detail2==null ? "" : detail2);
		serviceExc.detail3.setValue(detail3==null ? "" : detail3);
		// Holds the service kind value, for example ServiceKind.WEB from the web variants or
		// ServiceKind.EGL from throwEglInvocationException.
		serviceExc.source.setValue(source);
		return serviceExc.exception();
	}

	
	
	public static void throwInvocationException(	Program program,
													 								String keyString,
													 								Object[] args) throws JavartException {
		throw ServiceUtilities.buildInvocationException(program, keyString, args,"","","");
	}

	
	/**
	 * Like the web variant with args, but it tags the source as ServiceKind.EGL; all three details
	 * stay empty.
	 */
	public static void throwEglInvocationException(	Program program,
													 																							String keyString,
													 																							Object[] args) throws JavartException {
		throw ServiceUtilities.buildInvocationException(	program, 
																																															keyString, 
																																															JavartUtil.errorMessage(program, keyString, args),
																																															"","","",
																																											ServiceKind.EGL.getValue());
	}

	
	public static void throwInvocationException(	Program program,
													 								String keyString,
													 								Object[] args,
													 								String detail1,
													 								String detail2,
													 								String detail3) throws JavartException {
		throw ServiceUtilities.buildInvocationException(program, keyString, args, detail1, detail2, detail3);
	}

	
	public static void throwInvocationException(	Program program,
													 								String keyString,
													 								String message,
													 								String detail1,
													 								String detail2,
													 								String detail3) throws JavartException {
		throw ServiceUtilities.buildInvocationException(	program, 
																								keyString, 
																								message,
																								detail1, 
																								detail2, 
																								detail3,
																								ServiceKind.WEB.getValue());
	}

	
	public static void throwServiceBindingException(Program program,
													 								String keyString,
													 								Object[] args) throws JavartException {
		throw ServiceUtilities.buildServiceBindingException(program, keyString, args);
	} 

	
	/**
	 * It never returns normally, because it always throws the built exception.
	 */
	public static JavartException throwServiceBindingException(Program program,
													 								String keyString,
													 								String message) throws JavartException {
		throw ServiceUtilities.buildServiceBindingException(program, keyString, message);
	} 


	public static JavartException buildServiceBindingException(Program program,
																											 String keyString,
																											 Object[] args) throws JavartException {
		return buildServiceBindingException(program, keyString, JavartUtil.errorMessage(program, keyString, args));
	}
	
	
	public static JavartException buildServiceBindingException(Program program,
															 								String keyString,
															 								String message) throws JavartException {
		// Unlike the invocation builder, this one passes message and keyString through as given,
		// with no change from null to empty.
		ServiceBindingException servicebindingExc = new ServiceBindingException("ServiceBindingException", null, program);					
		servicebindingExc.message.setValue(message);
		servicebindingExc.messageID.setValue(keyString);
		return servicebindingExc.exception();
	}
	
	
	/**
	 * Splits the qualified service name at its last dot. For a.b.Svc the package part "a.b." gives
	 * the tokens a and b, which are aliased and lower-cased into the package. The class is the
	 * binding alias, or the Java-safe alias of Svc when the alias is null or empty.
	 */
	public static String getClassName(EGLBinding webBinding) {
		String gfServiceName = webBinding.getServiceName();
		// With no dot, lastIndexOf gives -1, so the split point is 0, the package part is empty
		// and the whole string is the simple name.
		int intFilePackageSep = gfServiceName.lastIndexOf(".") + 1;
		String strFilePackage = gfServiceName.substring(0, intFilePackageSep);
		StringTokenizer tokens = new StringTokenizer(strFilePackage, ".");
		String[] packageTokens = new String[tokens.countTokens()];
		int i = 0;
		while (tokens.hasMoreTokens()) {
			packageTokens[i] = tokens.nextToken();
			i++;
		}
		String packageAlias =
			Aliaser.packageNameAlias(packageTokens, '.').toLowerCase();
		
		String serviceName = webBinding.getAlias();
		if (serviceName == null || serviceName.length() == 0) {
			serviceName = Aliaser.getJavaSafeAlias(gfServiceName.substring(intFilePackageSep));
		} 
		
		return packageAlias + "." + serviceName;
	}

	/**
	 * Splits names the same way as the EGLBinding form, but it starts from the interface name and
	 * prefers the binding's name. The chosen name then always goes through Aliaser.getAlias rather
	 * than getJavaSafeAlias.
	 */
	public static String getClassName(WebBinding webBinding) {
		String gfServiceName = webBinding.getInterface();
		int intFilePackageSep = gfServiceName.lastIndexOf(".") + 1;
		String strFilePackage = gfServiceName.substring(0, intFilePackageSep);
		StringTokenizer tokens = new StringTokenizer(strFilePackage, ".");
		String[] packageTokens = new String[tokens.countTokens()];
		int i = 0;
		while (tokens.hasMoreTokens()) {
			packageTokens[i] = tokens.nextToken();
			i++;
		}
		String packageAlias = Aliaser.packageNameAlias(packageTokens, '.').toLowerCase();

		String serviceName = webBinding.getName();
		if (serviceName == null || serviceName.length() == 0) {
			serviceName = gfServiceName.substring(intFilePackageSep);
		} 
		
		String className = Aliaser.getAlias(serviceName);
		return packageAlias + "." + className;
	}

	
	/**
	 * For example, pkg.sub.Rec gives the tokens pkg and sub for the lower-cased package alias and
	 * Rec for the class alias.
	 */
	public static String getGenRecordClassName(String strRecordName) {

		// determine package name
		int intFilePackageSep = strRecordName.lastIndexOf(".") + 1;
		String strFilePackage = strRecordName.substring(0, intFilePackageSep);

		String strFileName = strRecordName.substring(intFilePackageSep, strRecordName.length());
		StringTokenizer tokens = new StringTokenizer(strFilePackage, ".");
		String[] packageTokens = new String[tokens.countTokens()];
		int i = 0;
		while (tokens.hasMoreTokens()) {
			packageTokens[i] = tokens.nextToken();
			i++;
		}	
		String packageAlias = Aliaser.packageNameAlias(packageTokens, '.').toLowerCase();
		String className = Aliaser.getAlias(strFileName);		

		return packageAlias + "." + className;
	}
	
	/**
	 * Finds the helper class named after the container's class plus _Helper, loads it through the
	 * container's class loader and builds it with the container's Program. It returns that
	 * helper's JSON name for the subfield, or the field's own name when there is no helper or the
	 * mapping is null or empty.
	 */
	public static String getPairName(Program program, Container container, Storage subfield) {
		String clsName = container.getClass().getName();
		String pairName = null;
		JavartRecordHelper helper = (JavartRecordHelper) eglBeanHelpers.get(clsName);
		// containsKey decides whether to load, not the null result of get, because a Hashtable
		// never holds null values.
		if (!eglBeanHelpers.containsKey(clsName)) {
			try {
	            Class helperCls = container.getClass().getClassLoader().loadClass(clsName + HELPER_SUFFIX);
	    		Class[] cArgs = {Program.class};
	            helper = (JavartRecordHelper) helperCls.getConstructor(cArgs).newInstance(container.program());
	            eglBeanHelpers.put(clsName, helper);
	        }
			catch (Exception e) {
	            helper = null;
	        }
		}
		if (helper != null) {
			pairName = helper.getJsonFieldName(subfield.name());
		}
		if (pairName == null || pairName.length() == 0) pairName = subfield.name();
		return pairName;
	}
	
	
	/**
	 * Uses the same helper lookup as getPairName. A null container returns the field name as it
	 * is. A helper's null mapping is returned unchanged rather than replaced by the field name.
	 */
	public static String getFormDataName(Container container, Storage subfield) {
		String formDataName = subfield.name();
		if (container != null) {
			String clsName = container.getClass().getName();
			JavartRecordHelper helper = (JavartRecordHelper) eglBeanHelpers.get(clsName);
			if (!eglBeanHelpers.containsKey(clsName)) {
				try {
		            Class helperCls = container.getClass().getClassLoader().loadClass(clsName + HELPER_SUFFIX);
		    		Class[] cArgs = {Program.class};
		            helper = (JavartRecordHelper) helperCls.getConstructor(cArgs).newInstance(container.program());
		            eglBeanHelpers.put(clsName, helper);
		        }
				catch (Exception e) {
		            helper = null;
		        }
			}
			if (helper != null) {
				formDataName = helper.getFormDataFieldName(subfield.name());
			}
		}
		return formDataName;
	}
	
	/**
	 * True for any result that is not a Reference, including null.
	 */
	public static boolean hasExtraOutParameter(JavartSerializable result) {
		return !(result instanceof Reference); 
	}
	
	/**
	 * Builds a new Program on this thread's run unit and uses progName for both name arguments; it
	 * returns null if the constructor throws.
	 */
	public static Program programInstance(String progName, boolean registerIt) {
		try {
			return new Program(progName, progName, runUnit(registerIt), false, true);
		}
		catch(JavartException je) {
			return null;
		}
		
	}
	
	/**
	 * Returns the cached Program for progName and creates it with registerIt false on first use. A
	 * failed creation is not cached, so later calls try again.
	 */
	public static Program program(String progName) {
		Program program = (Program) programs.get(progName);
		if (program == null) {
			program = programInstance(progName, false);
			// Hashtable rejects null values
			if (program != null) programs.put(progName, program);
		}
		return program;
	}

	
	/**
	 * Only a WebServiceReference2 receives the timeout; any other reference is returned unchanged.
	 */
	public static ServiceReference setTimeout(ServiceReference service, int timeout) throws JavartException {
		
		if (service instanceof WebServiceReference2) {
			((WebServiceReference2) service).setTimeout(timeout); 
		}

		return service;
	}

	
	/**
	 * Reads the object that storeContext put into the run unit's naming environment, or null if
	 * none was stored.
	 */
	public static Object getContext(RunUnit runUnit)
		throws NamingException {
		return runUnit.getInitialContext().getEnvironment().get(SERVICE_CONTEXT);
	}
	
	
	public static void removeContext(RunUnit runUnit) 	throws NamingException {
		runUnit.getInitialContext().removeFromEnvironment(SERVICE_CONTEXT);
	} 	 


	/**
	 * Handles both kinds of context storeContext can store. A servlet request gives getSession(),
	 * which creates a session when none exists, and a JAX-RPC endpoint context gives its HTTP
	 * session; anything else gives null.
	 */
	public static HttpSession getSession(RunUnit runUnit) 	throws NamingException {
		Object context = getContext(runUnit);
		if (context instanceof HttpServletRequest)
			return ((HttpServletRequest) context).getSession();
		else if (context instanceof ServletEndpointContext)
			return ((ServletEndpointContext) context).getHttpSession();
		return null;
	}
	
	/**
	 * addToEnvironment replaces any context already stored under SERVICE_CONTEXT in this run
	 * unit's initial context.
	 */
	public static void storeContext(RunUnit runUnit, HttpServletRequest request) throws NamingException {
		runUnit.getInitialContext().addToEnvironment(SERVICE_CONTEXT, request);
	}
	
	public static void storeContext(RunUnit runUnit, ServletEndpointContext endPointContext) throws NamingException {
		runUnit.getInitialContext().addToEnvironment(SERVICE_CONTEXT, endPointContext);
	}		
}
