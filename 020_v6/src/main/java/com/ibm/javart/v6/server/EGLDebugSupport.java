/*
 * Bridges generated EGL code to an interactive debugger, which is reached only by reflection on a
 * worker class loaded at startup. The static initializer turns debugging on only when both debug
 * system properties are present and every constructor and method lookup succeeds; it also picks
 * the codepage. debug() then runs one worker per call, passing in the parameters and returning the
 * ones the debugger changed. canDebug() asks a short-lived worker whether a source file can be
 * located and caches each answer per file and package.
 */
package com.ibm.javart.v6.server;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class EGLDebugSupport {
    public static final boolean DEBUG_MODE;

    /**
     * These reflected members are all set only when DEBUG_MODE ends up true, so the calls below
     * depend on that flag.
     */
    private static Constructor workerCons;
    private static Constructor simpleCons;
    private static Method setCalledInfoMethod;
    private static Method listenMethod;
    private static Method getParmsMethod;
    private static Method findFileMethod;
    private static Method terminateMethod; 

    public static String codepage;
    public static boolean debuggingInEbcdic;
    public static boolean debugReportHandlers;

    /**
     * Cache keys built by key(); a key lands in at most one of the two lists.
     */
    private static ArrayList filesFound = new ArrayList();
    private static ArrayList filesNotFound = new ArrayList();
    
    static {
        boolean debugEnabled = false;
        
        // Both conditions must hold, so with either property missing the worker class is never
        // loaded and DEBUG_MODE stays false.
        if (Boolean.getBoolean("com.ibm.pagehandler.debug"))
        	if (System.getProperty("was.debug.mode") != null)
        		try {
        			Class workerClass = Class.forName("com.ibm.etools.egl.debug.interpretive.worker.DebugWorker");
        			workerCons = workerClass.getConstructor(new Class[] {String[].class, String.class, String.class, String[].class});
        			simpleCons = workerClass.getConstructor(new Class[] {String.class});
        			setCalledInfoMethod = workerClass.getDeclaredMethod("setInitialInfo", new Class[] {byte[][].class});
        			listenMethod = workerClass.getDeclaredMethod("listenForCommands", new Class[] {});
        			getParmsMethod = workerClass.getDeclaredMethod("getUpdatedParameters", new Class[] {});
        			findFileMethod = workerClass.getDeclaredMethod("canFindFile", new Class[] {String.class, String.class});
        			terminateMethod = workerClass.getDeclaredMethod("terminate", new Class[] {});
        			debugEnabled = true;
        		}
        		catch (Error e) {
        			debugEnabled = false;
        		}
        		catch (Exception e) {
        			debugEnabled = false;
        		}
        
	    if (codepage == null) {
	        // The override property wins over the JVM default encoding.
	        codepage = System.getProperty("hpt.override.char.encoding");
	        if (codepage == null)
	            codepage = System.getProperty("file.encoding");
	        if (codepage != null)
	            codepage = codepage.trim();
	    }
	    
        DEBUG_MODE = debugEnabled;
    }
    
    public static byte[][] debug(String programName, String sessionName, String sourcePath, byte[][] parms)
    	throws InvocationTargetException, Exception, ExceptionInInitializerError
    {
		// Start a debug worker for this call, hand it the parameters and wait for the updated ones
		String[] signature = {"com.ibm.javart.v6.server.EGLDebugSupport", "debug", "[[B", "java.lang.String", "java.lang.String", "java.lang.String", "[[B"};
		Object obj = workerCons.newInstance(new Object[] {signature, sessionName, sourcePath, new String[0]});
		// The parameters must be set before listening starts; getUpdatedParameters is read only
		// after listenForCommands returns.
		setCalledInfoMethod.invoke(obj, new Object[] {parms});
		listenMethod.invoke(obj);
		return (byte[][])getParmsMethod.invoke(obj);
	}
    
    private static String key(String fileName, String dottedPackageName) {
    	// For example, ("a.egl", "pkg.sub") gives "a.egl???pkg.sub".
    	return fileName + "???" + dottedPackageName;
    }
    
    public static boolean canDebug(String fileName, String dottedPackageName) {
    	String lookupKey = key(fileName, dottedPackageName);
    	if(filesFound.contains(lookupKey)) return true;
    	if(filesNotFound.contains(lookupKey)) {
    		System.out.println("The EGL debugger could not locate the source file " + fileName + ".  Generated code will be run instead.");
    		return false;
    	}
    	boolean found = false;
		try {
			Object obj = simpleCons.newInstance(new Object[] {fileName});
			found = ((Boolean)findFileMethod.invoke(obj, new Object[] {fileName, dottedPackageName})).booleanValue();
			terminateMethod.invoke(obj);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	if(found) {
    		filesFound.add(lookupKey);
    		return true;
    	}
    	
    	System.out.println("The EGL debugger could not locate the source file " + fileName + ".  Generated code will be run instead.");
    	filesNotFound.add(key(fileName, dottedPackageName));
    	return false;
    }
}
