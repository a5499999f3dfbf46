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

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.rpc.server.ServletEndpointContext;
import javax.xml.ws.WebServiceContext;

/**
 * Provides static utility methods to support EGL services. 
 */
public class ServiceUtilities {
	public static final String EGL_FUNTION_PREFIX = "$func_";
	
	public static final String HTTP_AUTHENTICATION_KEY = "*HTTP";
	private static Hashtable programs = new Hashtable();
	
	public static final String SERVICE_CONTEXT = "com.ibm.javart.services.context";
	
	public static void throwInvocationException(
		Program program,
		String messageID,
		Object[] parms)
		throws JavartException {
		
			throw buildInvocationException(program, messageID, parms, "", "", "");
	}
	
	public static void throwEglInvocationException(Program program, String messageID, Object[] parms) throws JavartException {
	    
	    // This is the only path that marks the source as EGL. All other invocation builders tag
	    // the error as WEB.
	    throw buildInvocationException(program, messageID, JavartUtil.errorMessage(program, messageID, parms), "", "", "", ServiceKind.EGL.getValue());
	    
	}

	public static JavartException buildInvocationException(
		Program program,
		String messageID,
		Object[] parms,
		String errorDetail1,
		String errorDetail2,
		String errorDetail3) throws JavartException {
		
		return buildInvocationException(program, messageID, JavartUtil.errorMessage(program, messageID, parms), 
		        errorDetail1, errorDetail2, errorDetail3, ServiceKind.WEB.getValue());
	}
	
	public static void throwInvocationException(
			Program program,
			String messageID,
			Object[] parms,
			String errorDetail1,
			String errorDetail2,
			String errorDetail3) throws JavartException {
	        throw buildInvocationException(program, messageID, parms, errorDetail1, errorDetail2, errorDetail3);
	}

	public static void throwInvocationException(Program program, String messageID, String messageText,
	        String errorDetail1, String errorDetail2, String errorDetail3) throws JavartException {
	    throw buildInvocationException(program, messageID, messageText, errorDetail1, errorDetail2, errorDetail3,
	            ServiceKind.WEB.getValue());
	}

	public static JavartException buildInvocationException(Program program, String messageID, String messageText, String errorDetail1,
	        String errorDetail2, String errorDetail3, int serviceKind) throws JavartException {
	    // The exception is always named "WebServiceInvocationException". Whether it came from a
	    // web or an EGL service is told only by the source field set below.
	    ServiceInvocationException err = new ServiceInvocationException("WebServiceInvocationException", null, program);
	    
	    // Null texts become empty strings so the EGL exception fields are always set to a value.
	    err.message.setValue(messageText == null ? "" : messageText);
	    err.messageID.setValue(messageID == null ? "" : messageID);
	    err.detail1.setValue(errorDetail1 == null ? "" : errorDetail1);
	    err.detail2.setValue(errorDetail2 == null ? "" : errorDetail2);
	    err.detail3.setValue(errorDetail3 == null ? "" : errorDetail3);
	    err.source.setValue(serviceKind);
	    
	    return err.exception();
	}
	
	public static void throwServiceBindingException(
			Program program,
			String messageID,
			Object[] parms) throws JavartException {
		
	        throw buildServiceBindingException(program, messageID, parms);
	}
	
	/**
	 * This declares a return value, but it never returns normally; it always throws the exception
	 * it builds.
	 */
	public static JavartException throwServiceBindingException(
	        Program program,
	        String messageID,
	        String message) throws JavartException {
	            
	        throw buildServiceBindingException(program, messageID, message);
	}
	
	public static JavartException buildServiceBindingException(
	        Program program,
	        String messageID,
	        Object[] parms) throws JavartException {
	            
	        return buildServiceBindingException(program, messageID, JavartUtil.errorMessage(program, messageID, parms));
	            
	}
	
	public static JavartException buildServiceBindingException(
	        Program program,
	        String messageID,
	        String message) throws JavartException {
	            
	        ServiceBindingException err =
	            new ServiceBindingException("ServiceBindingException", null, program);
	            
	        // Unlike the invocation builder, null message values are passed straight to setValue
	        // here.
	        err.message.setValue(message);
	        err.messageID.setValue(messageID);
	        return err.exception();
	}
	
	/**
	 * Obtains the custom class name for an EGL service binding.
	 * @param egl The EGL service binding record
	 * @return The class name
	 */
	public static String getClassName(EGLBinding egl) {
		String name = "";

		String service = egl.getServiceName();
		// cas is the index just past the last dot, or 0 when there is none. For "a.b.Svc", cas is
		// 4, pname is "a.b." and the simple name is "Svc". With no dot, pname is empty, so the
		// package is built from zero tokens.
		int cas = service.lastIndexOf(".") + 1;
		String pname = service.substring(0, cas);
		StringTokenizer st = new StringTokenizer(pname, ".");
		String[] tmp = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			tmp[i] = st.nextToken();
			i++;
		}
		String packageName =
			Aliaser.packageNameAlias(tmp, '.').toLowerCase();

		String alias = egl.getAlias();
		// An explicit alias is used exactly as given. Only the name derived from the service gets
		// the Java-safe alias treatment.
		if (alias == null || alias.length() == 0) {
			alias = service.substring(cas);
			alias = Aliaser.getJavaSafeAlias(alias);
		}

		// With no package (an unqualified service name), the bare alias is returned without a
		// leading dot.
		if (packageName != null && packageName.length() > 0) {
			name = packageName + "." + alias;
		} else {
			name = alias;
		}
		return name;

	}

	/**
	 * Obtains the custom class name for a web service binding.
	 * @param wbinding The web service binding record
	 * @return The class name
	 */
	public static String getClassName(WebBinding wbinding) {
		String name = "";

		String itf = wbinding.getInterface();
		int cas = itf.lastIndexOf(".") + 1;
		String pname = itf.substring(0, cas);
		StringTokenizer st = new StringTokenizer(pname, ".");
		String[] tmp = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			tmp[i] = st.nextToken();
			i++;
		}
		String packageName =
			Aliaser.packageNameAlias(tmp, '.').toLowerCase();

		String svc = wbinding.getName();
		// The binding name wins over the interface's simple name. Either one goes through
		// getAlias, unlike the EGL binding path.
		if (svc == null || svc.length() == 0) {
			svc = itf.substring(cas);
		}
		name = Aliaser.getAlias(svc);
		if (packageName != null && packageName.length() > 0) {
			name = packageName + "." + name;
		}
		return name;

	}

	/**
	 * Obtains the custom class name for a generated record.
	 * @param recordClassName The EGL qualified record class name.
	 * @return String The class name mapped to the record class name.
	 */
	public static String getGenRecordClassName(String recordClassName) {

		int cas = recordClassName.lastIndexOf(".") + 1;
		String pname = recordClassName.substring(0, cas);
		StringTokenizer st = new StringTokenizer(pname, ".");
		String[] tmp = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			tmp[i] = st.nextToken();
			i++;
		}
		String packageName =
			Aliaser.packageNameAlias(tmp, '.').toLowerCase();

		String className =
			Aliaser.getAlias(
				recordClassName.substring(cas, recordClassName.length()));

		// The dot is added even when the package name is empty. An unqualified "Rec" therefore
		// yields ".Rec", where the other getClassName methods drop the dot.
		return packageName + "." + className;
	}
	private static final String HELPER_SUFFIX = "_Helper";
	private static Map eglBeanHelpers = new Hashtable();
	
	/**
	 * Obtains the name to use when pairing fields with field names.  Generated fields are either:
	 * - By default, the EGL name for the field.
	 * - A JSON field name, if a JSON field name is provided for the record or element.
	 * @param program The current program.
	 * @param rec The record or element that contains the field
	 * @param storage The storage field to obtain the name for
	 * @return String The field name for the storage field
	 */
	public static String getPairName(Program program, Container rec, Storage storage)  {

		String className = rec.getClass().getName();
		String fname = null;
		// The helper cache keeps null for classes whose helper failed to load. containsKey, not a
		// null result from get, decides whether to try loading again, so a missing helper is
		// looked up only once per class name.
		JavartRecordHelper  helper = (JavartRecordHelper) eglBeanHelpers.get(className);
		if (!eglBeanHelpers.containsKey(className)) {
			try {
				// The helper class name is the record class name plus "_Helper", loaded through
				// the record's own class loader. Any failure (class not found, no constructor
				// taking a Program, constructor error) is treated as "no helper".
				helper = (JavartRecordHelper) rec.getClass().getClassLoader().loadClass(className + HELPER_SUFFIX).getConstructor(new Class[] {Program.class }).newInstance(new Object[] {rec.program() });
				eglBeanHelpers.put(className, helper);
			} catch (Exception e) {
				helper = null;
			}
		}

		if (helper != null) {
			fname = helper.getJsonFieldName(storage.name());
		}
		
		// A null or empty JSON name from the helper falls back to the EGL field name. A record
		// without a helper therefore pairs on its EGL names.
		if ((fname == null || fname.length() == 0)) {	
			return storage.name();
		} else {
			return fname;
		}


	}

	/**
	 * Obtains the Form Data name for a record field
	 * @param rec The EGL record field is located in
	 * @param storage The EGL record field
	 * @return The Form Data name for the field
	 */
	public static  String getFormDataName(Container rec, Storage storage) {
		
		String formDataName = storage.name();
		if (rec != null) {
			String className = rec.getClass().getName();
			// This shares the same cache and helper-loading rule as getPairName. A helper loaded
			// by either method serves both.
			JavartRecordHelper helper = (JavartRecordHelper) eglBeanHelpers.get(className);
			if (!eglBeanHelpers.containsKey(className)) {
				try {
					helper = (JavartRecordHelper) rec.getClass().getClassLoader().loadClass(className + HELPER_SUFFIX).getConstructor(new Class[] {Program.class }).newInstance(new Object[] {rec.program() });
					eglBeanHelpers.put(className, helper);
				} catch (Exception e) {
					helper = null;
				}
			}

			if (helper != null) {
				// If a helper exists, its answer replaces the storage name even when that answer
				// is null or empty. This differs from getPairName, which falls back to the storage
				// name.
				formDataName = helper.getFormDataFieldName(storage.name());
			}
		}
		return formDataName;
	}

	public static boolean hasExtraOutParameter(JavartSerializable arg){
		// Arguments passed as a Reference need no separate out parameter. Every other argument
		// kind does.
		return !(arg instanceof Reference);
	}


	/**
	 * Creates a new EGL program instance with its own run unit.
	 * @param programName The EGL program to be instantiated
	 * @param linkToLog true if the program should be connected to the log, false otherwise
	 * @return The EGL program, or null if it could not be created
	 */
	public static Program programInstance(String programName, boolean linkToLog) {

		try {
			RunUnit ru = new RunUnit( new StartupInfo(programName, "", linkToLog));
			return new Program(programName, programName, ru, false, true);
		} catch (JavartException je) {
			return null;
		}
	}

	/**
	 * Obtains a cached EGL program instance, creating it on first use.
	 * @param programName The EGL program to be instantiated.
	 * @return The EGL program.
	 */
	public static Program program(String programName) {
		// A failed creation is not cached, since Hashtable rejects null values. The check and
		// the put are also not atomic, so two callers can both create an instance.
		Program program = (Program) programs.get(programName);
		if (program == null) {
			program = ServiceUtilities.programInstance(programName, false);
			if (program != null) {
				programs.put(programName, program);
			}
		}
		return program;
	}
	
	/**
	 * Sets the timeout value for out-going web services.
	 * @param ref The service reference
	 * @param timeout The timeout value
	 * @return The modified reference if it handles EGL Web Services, the unmodified reference otherwise
	 * @throws JavartException If the timeout cannot be set
	 */
	public static ServiceReference setTimeout(ServiceReference ref,
	                                          int timeout) throws JavartException {
	    // Only WebServiceReference2 supports a timeout. Other references are returned unchanged
	    // and the timeout is silently ignored.
	    if (ref instanceof WebServiceReference2) {
	        WebServiceReference2 ref2 = (WebServiceReference2) ref;
	        ref2.setTimeout(timeout);
	    }
	    return ref;
	}

    public static Object getContext(RunUnit runUnit) throws NamingException, JavartException {
        
        InitialContext context = ServiceUtilities.getInitialContext(runUnit);
        Map env = context.getEnvironment();
        // This returns whatever storeContext last placed under SERVICE_CONTEXT: a
        // WebServiceContext, HttpServletRequest or ServletEndpointContext, or null when nothing is
        // stored.
        return env.get(SERVICE_CONTEXT);
    }
    
    public static void storeContext(RunUnit runUnit, WebServiceContext ctx) 
            throws NamingException {
        try {
            InitialContext context = ServiceUtilities.getInitialContext(runUnit);
            context.addToEnvironment(SERVICE_CONTEXT, ctx);
        }
        catch (JavartException ex) {
            // No initial context available; nothing is stored.
        }
    }

    public static void storeContext(RunUnit runUnit, HttpServletRequest request) 
            throws NamingException {
        try {
            InitialContext context = ServiceUtilities.getInitialContext(runUnit);
            context.addToEnvironment(SERVICE_CONTEXT, request);
        }
        catch (JavartException ex) {
            // No initial context available; nothing is stored.
        }
    }
    
    public static void storeContext(RunUnit runUnit, ServletEndpointContext ctx) 
            throws NamingException {
        try {
            InitialContext context = ServiceUtilities.getInitialContext(runUnit);
            context.addToEnvironment(SERVICE_CONTEXT, ctx);
        }
        catch (JavartException ex) {
            // No initial context available; nothing is stored.
        }
    }
    
    public static void removeContext(RunUnit runUnit) throws NamingException {
        try {
            InitialContext context = ServiceUtilities.getInitialContext(runUnit);
            context.removeFromEnvironment(SERVICE_CONTEXT);
        }
        catch (JavartException ex) {
            // No initial context available; nothing to remove.
        }
    }
    
    /**
     * Every context accessor goes through here, so a run unit with no initial context always
     * surfaces as EGL1567E. The store and remove methods swallow that error; getContext and
     * getSession let it propagate.
     */
    private static InitialContext getInitialContext(RunUnit runUnit) throws JavartException {
        InitialContext jndi = runUnit.getInitialContext();
        if (jndi == null) {
            throw new JavartException("EGL1567E", JavartUtil.errorMessage(runUnit, "EGL1567E"));
        }
        return jndi;
    }
    
    public static HttpSession getSession(RunUnit runUnit) throws NamingException, JavartException{
        Object descriptor = ServiceUtilities.getContext(runUnit);
        if (descriptor != null) {
            // A stored WebServiceContext matches neither branch, so for it the method returns
            // null.
            if (descriptor instanceof HttpServletRequest) {
                HttpServletRequest request = (HttpServletRequest) descriptor;
                // This creates a session if the request has none yet.
                return request.getSession();
            }
            if (descriptor instanceof ServletEndpointContext) {
                ServletEndpointContext servletEndpointContext = (ServletEndpointContext) descriptor;
                return servletEndpointContext.getHttpSession();
            }
        }
        
        return null;
    }
}
