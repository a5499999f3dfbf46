/*
 * Static helpers for service calls: each one builds or throws service exceptions, maps bindings
 * and record names to generated Java class names, reads JSON and form field names, or sets
 * timeouts and SOAP headers on service references. A run unit and a context object are kept per
 * thread in thread locals, while the Program cache is one table shared by every thread. Programs
 * come from program(), which uses programInstance(), which uses runUnit() for the calling thread.
 * getSession() finds a session only after storeContext() has stored a request or endpoint context
 * on the same thread.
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

public class ServiceUtilities {
	public final static String EGL_FUNTION_PREFIX = "$func_";
	public final static String HTTP_AUTHENTICATION_KEY = "*HTTP";
	
	/**
	 * Cache of Program instances keyed by class name, filled by program(); one table for all
	 * threads.
	 */
	private static Hashtable programs = new Hashtable();
	/**
	 * Holds the RunUnit of the current thread; set only by runUnit().
	 */
	private static ThreadLocal ru = new ThreadLocal();
	/**
	 * Request object of the current thread; getSession() reads it as an HttpServletRequest or a
	 * ServletEndpointContext.
	 */
	public static ThreadLocal<Object> context = new ThreadLocal<Object>();
	
	/**
	 * The first call on a thread builds a RunUnit named after the thread, trying the preferred
	 * startup flag first and then its opposite. Later calls on the same thread reuse the stored
	 * run unit and call resetLibrary() on it. If both builds fail, the result is null.
	 */
	public static RunUnit runUnit(boolean preferred) {
  	RunUnit result = (RunUnit) ru.get();
  	if (result == null) {
  		try {
  			result = new RunUnit(new StartupInfo(Thread.currentThread().getName(), "", preferred));
  		}
  		catch (JavartException je){
  			// Second attempt with the flag flipped; if this also fails, the JavartException is
  			// swallowed and result stays null.
  			try {
  				result = new RunUnit(new StartupInfo(Thread.currentThread().getName(), "", !preferred));
  			}
  			catch (JavartException je2) { }
  		}
  		// Only a built run unit is stored, so after a failure the next call on this thread tries
  		// again.
  		if (result != null)
			ru.set(result);   	 
  	}
 	else
 		result.resetLibrary();
  	return result;
  }
	
	/**
	 * Formats the message from messageID and args and marks the source as a web service.
	 */
	public static JavartException buildInvocationException(Program program, String messageID, Object[] args, String detail1, String detail2, Throwable cause) throws JavartException {
		return buildInvocationException(program, messageID, JavartUtil.errorMessage(program, messageID, args), detail1, detail2, cause, ServiceKind.WEB.getValue());
	}
	
	public static JavartException buildInvocationException(Program program, String messageID, Object[] args, String detail1, String detail2, String detail3) throws JavartException {
		return buildInvocationException(program, messageID, JavartUtil.errorMessage(program, messageID, args), detail1, detail2, detail3, ServiceKind.WEB.getValue());
	}
	
	/**
	 * When there is a cause, detail3 is the text from ServiceLib_Lib.getMessage(cause); with no
	 * cause it is the empty string.
	 */
	public static JavartException buildInvocationException(Program program, String messageID, String message, String detail1, String detail2, Throwable cause, int source) throws JavartException {
		String detail3;
		// The trace is written only when there is a cause and trace level 1 is on, so the run
		// unit's trace is not touched when cause is null.
		if (cause != null && program._runUnit().getTrace().traceIsOn(1)) {
    	StringWriter sWriter = new StringWriter ();
			sWriter.append(message);
			// The CRLF puts the stack trace on the lines after the message.
			sWriter.append("\r\n");
			cause.printStackTrace ( new PrintWriter (sWriter) );
			program._runUnit().getTrace().put ( sWriter.toString() ); 
    }
		detail3 = cause == null ?
			"" :
			ServiceLib_Lib.getMessage(cause);
		return buildInvocationException(program, messageID, message, detail1, detail2, detail3, source);
	}
	
	/**
	 * Builds an EGL ServiceInvocationException record and returns its Java exception for the
	 * caller to throw. Every null text argument is stored as "" so no field is left null.
	 */
	public static JavartException buildInvocationException(Program program, String messageID, String message, String detail1, String detail2, String detail3, int source) throws JavartException {
		ServiceInvocationException result = new ServiceInvocationException("WebServiceInvocationException", null, program);
		
		result.message.setValue(message == null ? "" : message);
		result.messageID.setValue(messageID == null ? "" : messageID);
		result.detail1.setValue(detail1 == null ? "" : detail1);
		result.detail2.setValue(detail2 == null ? "" : detail2);
		result.detail3.setValue(detail3 == null ? "" : detail3);
		result.source.setValue(source);
		
		return result.exception(); 
	}
	
	/**
	 * Passing "" as the third detail selects the String-detail overload, which uses the web
	 * source.
	 */
	public static void throwInvocationException(Program program, String messageID, Object[] args) throws JavartException {
		throw buildInvocationException(program, messageID, args, "", "", "");
	}
	
	/**
	 * Same as the message-only form above, but records the source as EGL instead of web.
	 */
	public static void throwEglInvocationException(Program program, String messageID, Object[] args) throws JavartException {
		throw buildInvocationException(program, messageID, JavartUtil.errorMessage(program, messageID, args), "", "", "", ServiceKind.EGL.getValue());
	}
	
	public static void throwInvocationException(Program program, String messageID, Object[] args, String detail1, String detail2, Throwable cause) throws JavartException {
		throw buildInvocationException(program, messageID, args, detail1, detail2, cause);
	}
	
	public static void throwInvocationException(Program program, String messageID, Object[] args, String detail1, String detail2, String detail3) throws JavartException {
		throw buildInvocationException(program, messageID, args, detail1, detail2, detail3);
	}
	
	public static void throwInvocationException(Program program, String messageID, String message, String detail1, String detail2, Throwable cause) throws JavartException {
		throw buildInvocationException(program, messageID, message, detail1, detail2, cause, ServiceKind.WEB.getValue());
	}
	
	public static void throwServiceBindingException(Program program, String messageID, Object[] args) throws JavartException {
		throw buildServiceBindingException(program, messageID, args);
	}
	
	public static JavartException throwServiceBindingException(Program program, String messageID, String message) throws JavartException {
		throw buildServiceBindingException(program, messageID, message);
	}
	
	public static JavartException buildServiceBindingException(Program program, String messageID, Object[] args) throws JavartException {
		return buildServiceBindingException(program, messageID, JavartUtil.errorMessage(program, messageID, args));
	}
	
	public static JavartException buildServiceBindingException(Program program, String messageID, String message) throws JavartException {
		ServiceBindingException result = new ServiceBindingException("ServiceBindingException", null, program);
		
		result.message.setValue(message);
		result.messageID.setValue(messageID);
		
		return result.exception();
	}
	
	/**
	 * For example, service name "a.b.Svc" gives index 4, so the package part is "a.b." and the
	 * class part is "Svc". The package part is unaliased, split on dots, aliased and lower-cased.
	 * A non-empty binding alias replaces the class part and is used exactly as given. Without an
	 * alias, the unaliased class part is passed through getJavaSafeAlias.
	 */
	public static String getClassName(EGLBinding binding) {    
	  String serviceName = binding.getServiceName();    
	  // A name with no dot gives -1 + 1 = 0, so the package part is empty and the whole name is
	  // the class part.
	  int index = serviceName.lastIndexOf(".") + 1;
	  String packageName = serviceName.substring(0, index);
	  
		if ( packageName != null ) {
			packageName = Aliaser.unaliasPackageName(packageName); 
		}
	  
	  StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
	  String[] packageTokens = new String[tokenizer.countTokens()];
	  int i = 0;
	  while (tokenizer.hasMoreTokens()) {
	      packageTokens[i] = tokenizer.nextToken();
	      i++;
	  }		  
	  String packageAlias = Aliaser.packageNameAlias(packageTokens, '.').toLowerCase();
	  
	  String alias = binding.getAlias();	  
	  if(alias == null || alias.length()==0){

	  	String serviceClassName = serviceName.substring(index);		
	  	if ( serviceClassName != null ) {
				serviceClassName = Aliaser.unalias(serviceClassName); 
			}
		  
		  alias = Aliaser.getJavaSafeAlias(serviceClassName);
	  }
	  
	  // With an empty package alias, the class alias is returned without a leading dot.
	  if(packageAlias != null && packageAlias.length() > 0){
	  	return packageAlias + "." + alias;
	  }else{
	  	return alias;
	  }
	  
  }
	
	/**
	 * Works like the EGL-binding form, but takes the interface name. Unlike that form, the binding
	 * name is also unaliased and passed through Aliaser.getAlias, and the interface's simple name
	 * is the fallback when the binding has no name.
	 */
	public static String getClassName(WebBinding binding) {    
    String interfaceName = binding.getInterface();    
    int index = interfaceName.lastIndexOf(".") + 1;
    String packageName = interfaceName.substring(0, index);
    
		if ( packageName != null ) {
			packageName = Aliaser.unaliasPackageName(packageName); 
		}
    
    StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
    String[] packageTokens = new String[tokenizer.countTokens()];
    int i = 0;
    while (tokenizer.hasMoreTokens()) {
        packageTokens[i] = tokenizer.nextToken();
        i++;
    }		  
    String packageAlias = Aliaser.packageNameAlias(packageTokens, '.').toLowerCase();
    
    String alias = binding.getName();
    
    if(alias == null || alias.length()==0){
    	alias = interfaceName.substring(index);
    }
		  
    if ( alias != null ) {
		alias = Aliaser.unalias(alias); 
	}
			  
	alias = Aliaser.getAlias(alias);
    
    if(packageAlias != null && packageAlias.length() > 0){
    	return packageAlias + "." + alias;
    }else{
    	return alias;
    }	  
    
	}
	
	/**
	 * Unlike getClassName, the name is not unaliased first. The dot separator is added even when
	 * the package part is empty.
	 */
	public static String getGenRecordClassName(String classname) {
		// first parse the package name, break it up on the period delimiter
		int index = classname.lastIndexOf(".") +1;
		String packageName = classname.substring(0, index);
		StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
		String[] packageTokens = new String[tokenizer.countTokens()];
		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			packageTokens[i] = tokenizer.nextToken();
			i++;
		}
		
		// convert the package name parts to their java alias
		String packageAlias = Aliaser.packageNameAlias(packageTokens, '.')
				.toLowerCase();
		
		// convert the record name to its java alias
		String recordAlias = Aliaser
				.getAlias(classname.substring(index, classname.length()));
		
		// put the java alias' together
		return packageAlias + "." + recordAlias;
	}

	/**
	 * Uses the record helper's JSON name for the field when that name is non-null and non-empty;
	 * otherwise it uses the storage name.
	 */
	public static String getJSONFieldName(Program program, Container data, Storage typedef) {
		String result = null;
		JavartRecordHelper helper = data.helper();
		if (helper != null) {
		  result = helper.getJsonFieldName(typedef.name());
		}
		return result != null && result.length() != 0 ? result : typedef.name();
	}

	/**
	 * The storage name is used only when data or its helper is null. A helper's answer is returned
	 * as is, even if null or empty.
	 */
	public static String getFormDataName(Container data, Storage typedef) {
		String result = typedef.name();
		if (data != null) {
			JavartRecordHelper helper = data.helper();
			if (helper != null) {
			  result = helper.getFormDataFieldName(typedef.name());
			}
		}
		return result;
	}

	/**
	 * Reference values report false; every other serializable value reports true.
	 */
	public static boolean hasExtraOutParameter(JavartSerializable var) {
		if(var instanceof Reference){
			return false;
		}
		return true;
	}

	/**
	 * The class name serves as both the program name and the class name. The Program is bound to
	 * the run unit of the calling thread. A JavartException during creation yields null.
	 */
	public static Program programInstance(String className, boolean is5) {
    Program result = null;
    try {
      result = new Program(className, className, runUnit(is5), false, true);
    }
    catch (JavartException je) {}    
    
  	return result;
  }
	
	
	/**
	 * Always asks for the non-preferred-first run unit, so this is programInstance(name, false). A
	 * Program cached here keeps the run unit of the thread that first requested it.
	 */
	public static Program program(String name) {
		Program result = (Program) programs.get(name);
		if (result == null) {
			result = programInstance(name, false);
			// Hashtable rejects null values, so a failed creation is not cached
			if (result != null)
  			programs.put(name, result);
		}
  	return result;
  }

	/**
	 * Only WebServiceReference2 and JAXWSReference receive the timeout; any other reference passes
	 * through unchanged. The same reference is returned so calls can be chained.
	 */
	public static ServiceReference setTimeout(ServiceReference serviceReference, int timeout) throws JavartException {
		if (serviceReference instanceof WebServiceReference2) {
			((WebServiceReference2)serviceReference).setTimeout(timeout);
		}
		else if (serviceReference instanceof JAXWSReference) {
			((JAXWSReference)serviceReference).setTimeout(timeout);
		}
		
		return serviceReference;
	}
	
	/**
	 * Only a JAX-WS reference takes request headers. A WebServiceReference2 raises EGL1712E, and
	 * any other kind is returned untouched.
	 */
	public static ServiceReference setSOAPRequestHeaders(Program program, ServiceReference serviceReference, String soapRequestHeaders) throws JavartException {
		if (serviceReference instanceof JAXWSReference) {
			((JAXWSReference)serviceReference).setSOAPRequestHeaders(soapRequestHeaders);
		}
		else if (serviceReference instanceof WebServiceReference2) {
			throw new JavartException("EGL1712E", JavartUtil.errorMessage(program, "EGL1712E"));
		}
		
		return serviceReference;
	}
	
	/**
	 * Returns null for any reference that is not a JAX-WS reference.
	 */
	public static String getSOAPResponseHeaders(Program program, ServiceReference serviceReference) throws JavartException {
		String soapResponseHeaders = null;
		
		if (serviceReference instanceof JAXWSReference) {
			soapResponseHeaders = ((JAXWSReference)serviceReference).getSOAPResponseHeaders();
		}
		
		return soapResponseHeaders;
	}
	
	public static Object getContext() {
		return context.get();
	}
	
	public static void storeContext(Object value) {
		context.set(value);
	}
	
	/**
	 * Clearing matters on pooled threads, where a thread-local value would otherwise stay for the
	 * next request run on that thread.
	 */
	public static void removeContext() {
		context.remove();
	}
	
	/**
	 * Return an HttpSession available from the context thread local
	 * (an HttpServletRequest or a ServletEndpointContext), or null if it
	 * is not available.
	 * @return HttpSession
	 */
	public static HttpSession getSession() {
	  Object context = getContext();
	  HttpSession result = null;
	  
	  if (context instanceof HttpServletRequest) {
	    // The servlet getSession() with no argument creates a session when the request has none.
	    result = ((HttpServletRequest)context).getSession();
	  }
	  else if (J2eeUtil.isServletEndpointContext(context)) {
	    result = ((ServletEndpointContext)context).getHttpSession();
	  }
	  
	  return result;
	}

	/**
	 * The name of a field in JSON (the older name of getJSONFieldName).
	 */
	public static String getPairName(Program program, Container data, Storage typedef) {
		return getJSONFieldName(program, data, typedef);
	}

	/**
	 * The service context of the run unit's thread (the older form, that
	 * named the run unit; contexts are kept per thread).
	 */
	public static Object getContext(RunUnit runUnit) {
		return getContext();
	}

	/**
	 * The HTTP session of the run unit's thread, or null (the older form,
	 * that named the run unit).
	 */
	public static HttpSession getSession(RunUnit runUnit) {
		return getSession();
	}
}
