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
import com.ibm.javart.services.JAXWSReference;
import com.ibm.javart.services.ServiceReference;
import com.ibm.javart.services.WebBinding;
import com.ibm.javart.services.WebServiceReference2;

import egl.core.ServiceBindingException;
import egl.core.ServiceInvocationException;
import egl.core.ServiceKind;
import egl.core.ServiceLib_Lib;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.rpc.server.ServletEndpointContext;

/**
 * This class provides helper methods used by a Service implementation
 */
public class ServiceUtilities {


	/** The prefix on a function generated into a service implementation class */
	public static final String EGL_FUNTION_PREFIX = "$func_"; //$NON-NLS-1$

	
	/**
	 * The key which we will use to store the user and the password in a 
	 * web services' callAttributes.
	 */
	public static final String	HTTP_AUTHENTICATION_KEY = "*HTTP";
	
	/**
	 * Container for program instances.
	 */
	private static Hashtable<String,Program> programs = new Hashtable();

	/**
	 * The RunUnit for this thread.
	 */
	private static ThreadLocal ru = new ThreadLocal();

	/*
	 * The context of the current request, kept per thread.
	 */
	public static ThreadLocal<Object> context = new ThreadLocal();
	
	/**
	 * Gets a pointer to a Rununit instance. One per thread.
	 * @param isJ2EE
	 * @return the RunUnit of the current thread, or null if none could be created
	 */
	public static RunUnit runUnit( boolean isJ2EE ) {
		// Each thread keeps its own RunUnit, so state from one thread's service calls never
		// reaches another thread.
		RunUnit rununit = (RunUnit)ru.get();
		if( rununit == null ) {
			try {
				rununit =
					new RunUnit(
					    new StartupInfo(
					        Thread.currentThread().getName(),
	                        "",
	                        isJ2EE ));
			} catch (JavartException je) {
				// Error if we specified a J2EE env we can't create it.
				// Let's try again as if J2EE was not expected..
				try {
					// On failure the J2EE flag is inverted and creation is tried once more, so a
					// caller asking for J2EE can still get a non-J2EE RunUnit, and the reverse.
					rununit =
						new RunUnit( 
							new StartupInfo(
								Thread.currentThread().getName(),
								"",
								isJ2EE? false : true ));
				} catch (JavartException e) {
					// give up, no RunUnit can be created
				}
			}
			// A null result is not cached, so the next call on this thread tries to create a
			// RunUnit again.
			if( rununit != null ){
				ru.set(rununit);
			}
		} else {
			// Reset libraries left over from programs run earlier in this RunUnit.
			rununit.resetLibrary();
		}
		
		return rununit;
	}




	/**
	 * Build a platform JavartException
	 * 
	 * @param prog Program instance
	 * @param id message id
	 * @param params values that have substitution vars based on availability
	 * @return a Javart exception
	 */
	public static JavartException buildInvocationException(
		Program prog,
		String id,
		Object[] params, 
		String detail1,
		String detail2,
		Throwable t ) throws JavartException {

		String message = JavartUtil.errorMessage(prog, id, params);
		return buildInvocationException(prog,
			id,
			message,
			detail1,
			detail2,
			t,
			ServiceKind.WEB.getValue());
	}
	
	/**
	 * Build a platform JavartException
	 *
	 * @param prog Program instance
	 * @param id message id
	 * @param params values that have substitution vars based on availability
	 * @return a Javart exception
	 */
	public static JavartException buildInvocationException(
		Program prog, 
		String id, 
		Object[] params,
		String detail1,
        String detail2,
        String detail3) throws JavartException { 
		
        String message = JavartUtil.errorMessage(prog, id, params);
        return buildInvocationException(prog,
            id,
            message,
            detail1,
            detail2,
            detail3,
            ServiceKind.WEB.getValue());			
	}
	
	/**
	 * Build a platform JavartException
	 *
	 * @param prog Program instance
	 * @param id message id
	 * @param message EGL error message
	 * @param detail1 detail1 value
	 * @param detail2 detail2 value
	 * @param t Throwable instance 
	 * @param signature service kind stored as the source of the exception
	 * @return a Javart exception
	 */
	public static JavartException buildInvocationException(
		Program prog, 
		String id, 
		String message, 
		String detail1,
		String detail2,
		Throwable t,
		int signature) throws JavartException {
		
		// The stack trace goes to the trace only at trace level 1, preceded by the message and a
		// CRLF; the exception built below carries only the throwable's message.
		if (t != null && prog._runUnit().getTrace().traceIsOn(1)) {
		    StringWriter sw = new StringWriter();
		    sw.append(message); 
		    sw.append("\r\n");
			t.printStackTrace(new PrintWriter(sw));
			
			prog._runUnit().getTrace().put(sw.toString());
		}
		
		// The throwable's message becomes detail3; with no throwable detail3 is the empty string.
		return buildInvocationException(prog,
            id,
            message,
            detail1,
            detail2,
            t == null? "" : ServiceLib_Lib.getMessage(t),
            signature);
	}
	
	   /**
     * Build a platform JavartException
     *
     * @param prog Program instance
     * @param id message id
     * @param message EGL error message
     * @param detail1 detail1 value
     * @param detail2 detail2 value
     * @param detail3 detail3 value
     * @param signature service kind stored as the source of the exception
     * @return a Javart exception
     */
    public static JavartException buildInvocationException(
        Program prog, 
        String id, 
        String message, 
        String detail1,
        String detail2,
        String detail3,
        int signature) throws JavartException {
        
             ServiceInvocationException sie = new ServiceInvocationException( "WebServiceInvocationException", null, prog);
             
             // Null message, id and details are stored as empty strings, so the exception fields
             // are never null.
             sie.message.setValue( message == null? "" : message);
             sie.messageID.setValue( id == null ? "" : id );
             sie.detail1.setValue(detail1 == null? "" : detail1);
             sie.detail2.setValue(detail2 == null? "" : detail2);
             sie.detail3.setValue(detail3 == null? "" : detail3);
             // The source records the service kind, WEB for the params and Throwable overloads and
             // EGL for throwEglInvocationException.
             sie.source.setValue(signature);
             
             return sie.exception();          
    }
		
	/**
	 * Throws an platform JavartException 
	 *
	 * @param prog Program instance
	 * @param id message id
	 */
	public static void throwInvocationException(
		Program prog,
		String id,
		Object[] params) throws JavartException {

        throw buildInvocationException(prog, id, params, "", "", "");          
	}

	/**
	 * Throws an platform JavartException 
	 *
	 * @param prog Program instance
	 * @param id message id
	 */
	public static void throwEglInvocationException(
		Program prog,
		String id,
		Object[] params) throws JavartException {

		String message = JavartUtil.errorMessage(prog, id, params);
		// Unlike the other throw methods, this one marks the exception source as EGL instead of
		// WEB.
		throw buildInvocationException(prog, id, message, "", "", "", ServiceKind.EGL.getValue());
	}
	/**
	 * Throws an platform JavartException 
	 *
	 * @param prog Program instance
	 * @param id message id
	 */
	public static void throwInvocationException(
		Program prog,
		String id,
		Object[] params,
		String detail1,
		String detail2,
		Throwable t) throws JavartException {

		throw buildInvocationException(prog, id, params, detail1, detail2, t);
	}
	
    /**
     * Throws an platform JavartException 
     *
     * @param prog Program instance
     * @param id message id
     */
    public static void throwInvocationException(
        Program prog, 
        String id, 
        Object[] params,
        String detail1,
        String detail2,
        String detail3) throws JavartException {
        
        throw buildInvocationException(prog, id, params, detail1, detail2, detail3);            
    }

	/**
	 * Throws an platform JavartException 
	 *
	 * @param prog Program instance
	 * @param id message id
	 */
	public static void throwInvocationException(
		Program prog, 
		String id, 
		String message, 
		String detail1,
		String detail2,
		Throwable t) throws JavartException {
		
		throw buildInvocationException(prog, id, message, detail1, detail2, t, ServiceKind.WEB.getValue());
	}
	

    /**
     * Throw a platform ServiceBindingException 
     *
     * @param prog Program instance
     * @param id message id
     */
    public static void throwServiceBindingException(
        Program prog, 
        String id, 
        Object[] params) throws JavartException {  
    	throw buildServiceBindingException(prog,id,params);

  
    }

    /**
     * Throw a platform ServiceBindingException
     *
     * @param prog Program instance
     * @param id message id
     */
    public static JavartException throwServiceBindingException(
         Program prog, 
         String id, 
         String message) throws JavartException {
    	// This always throws, so the declared return value is never produced.
    	throw buildServiceBindingException(prog,id,message);
    }

    /**
     * Build a platform ServiceBindingException
     *
     * @param prog Program instance
     * @param id message id
     */
    public static JavartException buildServiceBindingException(
        Program prog, 
        String id, 
        Object[] params) throws JavartException {  
    	String message = JavartUtil.errorMessage(prog, id, params);
    	return buildServiceBindingException(prog,id,message);
    }

    /**
     * Build a platform ServiceBindingException
     *
     * @param prog Program instance
     * @param id message id
     */
    public static JavartException buildServiceBindingException(
         Program prog, 
         String id, 
         String message) throws JavartException {

    	// Unlike invocation exceptions, message and id are stored without replacing null by an
    	// empty string.
    	ServiceBindingException sbe = new ServiceBindingException( "ServiceBindingException", null, prog);
        sbe.message.setValue( message );
        sbe.messageID.setValue( id );

        return sbe.exception();
    }

	/**
	 * @return the Java class name of the service implementation of the binding
	 */
	public static String getClassName(EGLBinding binding) {
		String implName = binding.getServiceName();
		// The index is one past the last dot, so the prefix keeps its trailing dot; with no dot it
		// is 0, the package is empty and the whole name is the part name. For "a.b.Svc" the index
		// is 4, the package "a.b." and the part "Svc".
		int partNameIdx = implName.lastIndexOf(".") + 1;
		
		String _package = implName.substring(0, partNameIdx);

		if ( _package != null ) {
			_package = Aliaser.unaliasPackageName( _package );
		}
	
		// Tokenizing drops the trailing dot and empty segments before each segment is aliased.
		StringTokenizer st = new StringTokenizer(_package, ".");
		String [] packageArray = new String[st.countTokens()];
		int idx = 0;
		
		while (st.hasMoreTokens()) {
			packageArray[idx++] = st.nextToken();
		}
		
		// The aliased package is lowercased; the part name keeps its case.
		_package = Aliaser.packageNameAlias(packageArray, '.').toLowerCase();
		// A non-empty alias on the binding is used as given, with no unaliasing or aliasing.
		String partName = binding.getAlias();
		
		if (partName == null || partName.length() == 0) {
			partName = implName.substring(partNameIdx);
			if ( partName != null ) {
				partName = Aliaser.unalias( partName );
			}
			// Only a part name taken from the service name is made Java-safe here.
			partName = Aliaser.getJavaSafeAlias(partName);
            
        } 
        
		// With an empty package the result is the bare part name, with no leading dot.
		if (_package != null && _package.length() > 0) {
			implName = _package + "." + partName; //$NON-NLS-1$
		} else {
			implName = partName;
		}
		
		return implName;
	}	


	/**
	 * @return the Java class name of the interface of the binding
	 */
	public static String getClassName(WebBinding binding) {
		String proxyName = binding.getInterface();
		
		int partNameIdx = proxyName.lastIndexOf(".") + 1;
		
		String _package = proxyName.substring(0, partNameIdx);

		
		if ( _package != null ) {
			_package = Aliaser.unaliasPackageName( _package );
		}
	
		StringTokenizer st = new StringTokenizer(_package, ".");
		
		String [] packageArray = new String[st.countTokens()];
		int idx = 0;
		
		while (st.hasMoreTokens()) {
			packageArray[idx++] = st.nextToken();
		}
		
		_package = Aliaser.packageNameAlias(packageArray, '.').toLowerCase();
		
		String partName = binding.getName();
		
		// Both the binding name and the part of the interface name pass through unalias and
		// getAlias, unlike the EGL binding where a given alias is used as is.
		if (partName == null || partName.length() == 0){
			 partName = proxyName.substring(partNameIdx);
		}
		if ( partName != null ) {
			partName = Aliaser.unalias( partName );
		}
		partName = Aliaser.getAlias( partName );
        
 
		
		if ( _package != null && _package.length() > 0 ){
			partName = _package + "." + partName; //$NON-NLS-1$
		} 
		return partName;
	}	


	/**
	 * @return the Java class name generated for the record
	 */
	public static String getGenRecordClassName( String recordName ) {
		
		// The same split as in getClassName, but the package is not unaliased first.
		int partNameIdx = recordName.lastIndexOf(".") + 1;
		
		String _package = recordName.substring(0, partNameIdx);
		StringTokenizer st = new StringTokenizer(_package, ".");
		
		String [] packageArray = new String[st.countTokens()];
		int idx = 0;
		
		while (st.hasMoreTokens()) {
			packageArray[idx++] = st.nextToken();
		}
		
		_package = Aliaser.packageNameAlias(packageArray, '.').toLowerCase();
		
		String partName = recordName.substring(partNameIdx, recordName.length());
		partName = Aliaser.getAlias(partName);
		
		// The dot is always added, whether or not the package is empty.
		return _package + "." + partName;
	}
	
	public static String getJSONFieldName(Program program, Container container, Storage field)
	{
		String retName = null;
		JavartRecordHelper helper = container.helper();
		
		if(helper != null)
		{
			retName = helper.getJsonFieldName(field.name());
		}
			
		// The field name is the fallback both when there is no helper and when the helper gives
		// null or an empty name.
		if(retName == null || retName.length() == 0)
		{
			retName = field.name();
		}
		
		return retName;
	}
	
	public static String getFormDataName(Container container, Storage field){
		
		String retName = field.name();
		
		if(container != null){
			JavartRecordHelper helper = container.helper();
			
			// When a helper exists its answer is returned as is, with no fallback to the field
			// name.
			if(helper != null)
			{
				retName = helper.getFormDataFieldName(field.name());
			}
		}
		
		return retName;
	}
	
	public static boolean hasExtraOutParameter(JavartSerializable parm) {
		// Only Reference parameters have no extra out parameter; every other kind, including null,
		// has one.
		if (parm instanceof Reference) {
			return false;
		}
		
		return true;
	}

	/**
	 * @param name
	 * @return the new program, or null if it could not be created
	 */
	public static Program programInstance(String name, boolean isJ2EE) {
		Program program = null;
		try {
			program = new Program(name, name, runUnit(isJ2EE), false, true);
		} catch (JavartException je) {
			// Creation failures are reported as null rather than as an exception.
			return null;
		}
		return program;
	}

	/**
	 * @param name
	 * @return the cached program instance for the name
	 */
	public static Program program(String name) {
		// The cache is static, so all threads share one Program per name, created outside J2EE.
		Program program = (Program) programs.get(name);
		if (program == null) {
			program = programInstance(name, false);
			
			// Use the same program instance for all Service operations and projects
			if (program != null) {
				programs.put(name, program);
			}
			
		}
		return program;
	}
	

    public static ServiceReference setTimeout(ServiceReference serviceRef, int timeout) throws JavartException{
        // Reference kinds other than these two are returned without a timeout being set.
        if(serviceRef instanceof WebServiceReference2){
            WebServiceReference2 ref = (WebServiceReference2)serviceRef;
            ref.setTimeout(timeout);
        }
        else if(serviceRef instanceof JAXWSReference){
            JAXWSReference ref = (JAXWSReference)serviceRef;
            ref.setTimeout(timeout);
        }
        return serviceRef;
    }

    
    public static ServiceReference setSOAPRequestHeaders(Program program, ServiceReference serviceRef, String xmlFragment) throws JavartException{
        if(serviceRef instanceof JAXWSReference){
            JAXWSReference ref = (JAXWSReference)serviceRef;
            ref.setSOAPRequestHeaders(xmlFragment);
        }
        else if(serviceRef instanceof WebServiceReference2){
            // SOAP request headers are rejected for WebServiceReference2 with EGL1712E; any other
            // non-JAXWS reference is returned unchanged.
            throw new JavartException( "EGL1712E", JavartUtil.errorMessage( program, "EGL1712E" ) );
        }
        return serviceRef;
    }
    
    
    public static String getSOAPResponseHeaders(Program program, ServiceReference serviceRef) throws JavartException{
        String soapResponseHeaders = null;
        // Non-JAXWS references always give null.
        if(serviceRef instanceof JAXWSReference){
            JAXWSReference ref = (JAXWSReference)serviceRef;
            soapResponseHeaders = ref.getSOAPResponseHeaders();
        }
        return soapResponseHeaders;
    }    	

	/**
	 * @return Returns the context.
	 */
	public static Object getContext() {
		return context.get();
	}

	/**
	 * @param context The context to set.
	 */
	public static void storeContext(Object context) {
		// The value stays with this thread until removeContext is called, so a reused thread would
		// otherwise see the context of an earlier request.
		ServiceUtilities.context.set(context);
	}
	
	/**
	 * cleanup the context
	 */
	public static void removeContext() {
		context.remove();
	}
	
	/**
	 * @return Returns the httpSession to get or set user data.
	 */
	public static HttpSession getSession() {
		HttpSession httpSession ;
		Object context = getContext();
		
		if ( context instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest)context;
			// With the servlet API, getSession() creates a session when the request has none.
			httpSession = ((HttpServletRequest)request).getSession();
		} else if ( J2eeUtil.isServletEndpointContext(context) ) {
			httpSession = ((ServletEndpointContext)context).getHttpSession();
		} else {
			// Any other context, including none, gives a null session.
			httpSession = null;
		}
		return httpSession;
	}
}
