/*
 * Static helpers for the service runtime. They build or throw service invocation and binding
 * errors as JavartException, with message text produced by JavartUtil.errorMessage from a message
 * ID and arguments. They also turn dotted, qualified EGL names into Java class names through
 * Aliaser, and resolve JSON field names through per-record helper classes. Two static maps hold
 * shared state across calls: one caches helper instances by record class name, the other caches
 * Program instances by program ID.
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

public class ServiceUtilities {
	
	private static final String HELPER_SUFFIX = "_Helper";
	/**
	 * Holds record helper instances keyed by record class name. Only helpers that loaded are
	 * stored, so a record with no helper gets a fresh load attempt on every lookup.
	 */
	private static Map eglBeanHelpers = new Hashtable();	
	
	public static final String EGL_FUNTION_PREFIX = "$func_";
	public static final String HTTP_AUTHENTICATION_KEY = "*HTTP";

	/**
	 * Caches Program instances by program ID. Only non-null programs are stored, so a failed
	 * creation is retried on the next request.
	 */
	private static Hashtable programs = new Hashtable();

	
    /**
     * Formats the message text from messageID and args, then tags the error with the WEB service
     * kind as its source.
     */
    public static JavartException buildInvocationException(Program program, String messageID, Object[] args, String detail1, 
            String detail2, String detail3) throws JavartException {
    	
        String message = JavartUtil.errorMessage(program, messageID, args);
        return buildInvocationException(program, messageID, message, detail1, detail2, detail3, ServiceKind.WEB.getValue());
    }
	
    /**
     * Returns the exception instead of throwing it, so callers can write "throw build...". The
     * source field records which ServiceKind raised the error.
     */
    public static JavartException buildInvocationException(Program program, String messageID, String message, String detail1, 
            String detail2, String detail3, int source) throws JavartException {
    	
        ServiceInvocationException exception = new ServiceInvocationException("WebServiceInvocationException", null, 
                program);
        
        exception.message.setValue(message);
        exception.messageID.setValue(messageID);
        exception.detail1.setValue(detail1);
        exception.detail2.setValue(detail2);
        exception.detail3.setValue(detail3);
        exception.source.setValue(source);

        return exception.exception();
    }

    /**
     * Uses empty strings for all three detail fields.
     */
    public static void throwInvocationException(Program program, 
    		String messageID, Object[] args) throws JavartException
    {
    	throw buildInvocationException(program, messageID, args, "", "", "");
    }
    
    /**
     * Same as the web variant, except the source is set to ServiceKind.EGL instead of WEB.
     */
    public static void throwEglInvocationException(Program program, 
    		String messageID, Object[] args) throws JavartException
    {
    	String message = JavartUtil.errorMessage(program, messageID, args);
    	throw buildInvocationException(program, messageID, message, "", "", "", ServiceKind.EGL.getValue());
    }
    
    public static void throwInvocationException(Program program, 
    		String messageID, Object[] args,
			String detail1, String detail2, String detail3)
    		throws JavartException
    {
		throw buildInvocationException(
			program, messageID, args, 
			detail1, detail2, detail3);
    }

    public static void throwInvocationException(Program program, 
    		String messageID, String message,
			String detail1, String detail2, String detail3)
    		throws JavartException
    {
		throw buildInvocationException(
			program, messageID, message, 
			detail1, detail2, detail3, ServiceKind.WEB.getValue());
    }

	public static void throwServiceBindingException(Program program, 
			String messageID, Object[] args) throws JavartException
	{
		throw buildServiceBindingException(program, messageID, args);
	}
	
	/**
	 * Declared with a return type even though it always throws, so a caller can write "throw" in
	 * front of the call.
	 */
	public static JavartException throwServiceBindingException(Program program, 
			String messageID, String message) throws JavartException
	{
		throw buildServiceBindingException(program, messageID, message);
	}
	
	public static JavartException buildServiceBindingException(Program program, 
			String messageID, Object[] args) throws JavartException
	{
		String message = JavartUtil.errorMessage(program, messageID, args);
		return buildServiceBindingException(program, messageID, message); 	
	}
	
	public static JavartException buildServiceBindingException(Program program, 
			String messageID, String message) throws JavartException
	{
        ServiceBindingException exception = new ServiceBindingException(
                "ServiceBindingException", null, program);
        
        exception.message.setValue(message);
        exception.messageID.setValue(messageID);

        return exception.exception();
	}

	public static String getClassName(EGLBinding binding) 
	{
		String qualifiedWSName = binding.getServiceName();
		
		// Holds the index just past the last dot, or 0 when there is no dot, which leaves the
		// package part empty. For example, "a.b.Svc" gives lastPeriod 4, package part "a.b." and
		// simple name "Svc".
		int lastPeriod = qualifiedWSName.lastIndexOf(".") + 1;
		String packagePart = qualifiedWSName.substring(0, lastPeriod);
				
		// StringTokenizer skips the trailing dot, so "a.b." yields exactly two tokens and no empty
		// one.
		StringTokenizer pkgTokens = new StringTokenizer(packagePart, ".");
		String[] packageParts = new String[pkgTokens.countTokens()];
		int i = 0;
		while (pkgTokens.hasMoreTokens()) {
			packageParts[i] = pkgTokens.nextToken();
			i++;
		}
		
		String packageClass = Aliaser.packageNameAlias( packageParts, '.' );
		
		// The package is lowercased after aliasing, so the case of the alias output does not
		// survive.
		packageClass = packageClass.toLowerCase();
		
		String alias = binding.getAlias();
		
		// An alias on the binding is used exactly as given. Only the fallback simple name goes
		// through getJavaSafeAlias.
		if(alias == null || alias.length()== 0) {
			alias = qualifiedWSName.substring(lastPeriod);
			alias = Aliaser.getJavaSafeAlias(alias);
		}
		
		return new StringBuffer(packageClass).append(".").append(alias).toString();
	
	}
	
	public static String getClassName(WebBinding binding) {
		String qualifiedInterface = binding.getInterface();
		
		int lastPeriod = qualifiedInterface.lastIndexOf(".") + 1;
		String packagePart = qualifiedInterface.substring(0, lastPeriod);
		
		StringTokenizer pkgTokens = new StringTokenizer(packagePart, ".");
		String[] packageParts = new String[pkgTokens.countTokens()];
		int i = 0;
		while (pkgTokens.hasMoreTokens()) {
			packageParts[i] = pkgTokens.nextToken();
			i++;
		}
		
		String packageClass = Aliaser.packageNameAlias( packageParts, '.' );
		
		packageClass = packageClass.toLowerCase();
		
		// Unlike the EGL binding, a supplied name is still passed through Aliaser.getAlias below.
		String name = binding.getName();
		
		if(name == null || name.length() == 0)
			name = qualifiedInterface.substring(lastPeriod);
		
		String alias = Aliaser.getAlias(name);
		
		return new StringBuffer(packageClass).append(".").append(alias).toString();
		
	}	

	/**
	 * Splits the name the same way as getClassName. The simple name always goes through getAlias,
	 * and the package is aliased and lowercased.
	 */
	public static String getGenRecordClassName(String qualifiedGenRecordName){

		int lastPeriod = qualifiedGenRecordName.lastIndexOf(".") + 1;
		String packagePart = qualifiedGenRecordName.substring(0, lastPeriod);
		
		StringTokenizer pkgTokens = new StringTokenizer(packagePart, ".");
		String[] packageParts = new String[pkgTokens.countTokens()];
		int i = 0;
		while (pkgTokens.hasMoreTokens()) {
			packageParts[i] = pkgTokens.nextToken();
			i++;
		}
		
		
		
		
		String packageClass = Aliaser.packageNameAlias( packageParts, '.' );
		
		packageClass = packageClass.toLowerCase();
		
		String genRecordClassName = qualifiedGenRecordName.substring(lastPeriod, qualifiedGenRecordName.length());
		
		String alias = Aliaser.getAlias(genRecordClassName);
		
		return new StringBuffer(packageClass).append(".").append(alias).toString();
		
	}
	
	/**
	 * Returns the JSON name for a record field: the helper's mapping when one exists and is
	 * non-empty, otherwise the field's own name.
	 */
	public static String getPairName(Program nestedProgram,
			Container nestedRecord, Storage element) {
		String retName = null;
		String hashKey = nestedRecord.getClass().getName();
		// The record's generated helper class, if present, may map the field to a JSON name
		JavartRecordHelper helper = (JavartRecordHelper)eglBeanHelpers.get(hashKey);
		// The cache lookup runs before this check; a missing key means no helper has loaded for
		// this class yet.
		if(!eglBeanHelpers.containsKey(hashKey)){
			try
			{
				StringBuffer buf = new StringBuffer(hashKey).append(HELPER_SUFFIX);
			
				// Looks for a class named after the record class plus "_Helper", using the
				// record's own class loader.
				Class helperClass = nestedRecord.getClass().getClassLoader().loadClass(buf.toString());
				helper = (JavartRecordHelper)helperClass.newInstance();
				eglBeanHelpers.put(hashKey,helper); 
			}
			catch(Exception e){
				helper = null;
			}
		}
		
		if(helper!=null)
		{
			retName = helper.getJsonFieldName(element.name());
		}
		// A null or empty mapping falls back to the element's name.
		if((retName==null)||(retName.length()==0)){
			retName = element.name();
		}
		
		return retName;
		
	}

	/**
	 * Returns false only for Reference instances; every other record is treated as carrying an
	 * extra out parameter.
	 */
	public static boolean hasExtraOutParameter(JavartSerializable nestedRecord) {
		boolean ret = true;
		if(nestedRecord instanceof Reference){
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Uses programId both as the program's names and as the startup name. Returns null when
	 * construction throws JavartException.
	 */
	public static Program programInstance(String programId, boolean isDebug)
	{
		Program program = null;
		try {
			program = new Program(programId, programId, 
				new RunUnit(new StartupInfo(programId, "", isDebug)), 
				false, true);
		}
		catch(JavartException e) {}
		
		return program;
	}

	/**
	 * Creates programs with isDebug false and reuses them for later calls with the same ID.
	 */
	public static Program program(String programId)
	{
		Program program = (Program) programs.get(programId);
		if (program == null) {
			program = programInstance(programId, false);
			if (program != null) {
				programs.put(programId, program);
			}
		}
		
		return program;
	}

	/**
	 * Sets the timeout only on WebServiceReference2 instances and leaves other references
	 * unchanged. The same object is returned so the call can be chained.
	 */
	public static ServiceReference setTimeout(ServiceReference obj, int timeout) throws JavartException
	{
		if (obj instanceof WebServiceReference2) {
			((WebServiceReference2) obj).setTimeout(timeout);
		}
		
		return obj;
	}
}
