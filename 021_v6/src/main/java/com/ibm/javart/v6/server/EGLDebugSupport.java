/*
 * Loads a debug worker class by reflection once, at class initialization, but only when two system
 * properties are set, and records success in DEBUG_MODE; it also picks a default code page.
 * debug() builds a worker, passes it the initial info, lets it listen for commands, then returns
 * its updated parameters. canDebug() asks a short-lived worker whether a program's source can be
 * found and caches each answer under a combined key. Both methods use the reflection handles,
 * which are only all set when DEBUG_MODE is true.
 */
package com.ibm.javart.v6.server;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class EGLDebugSupport {

	static public final boolean DEBUG_MODE;
	private static Constructor workerCons;
	private static Constructor simpleCons;
	private static Method setCalledInfoMethod;
	private static Method listenMethod;
	private static Method getParmsMethod;
	private static Method findFileMethod;
	private static Method terminateMethod;

	public static String codepage;

	public static boolean debuggingInEbcdic = false;

	public static boolean debugReportHandlers = false;
	
	private static ArrayList filesFound = new ArrayList(); // calculate just once
	private static ArrayList filesNotFound = new ArrayList(); // calculate just once

	static {
		boolean debugMode = false;

		// Construct some expensive reflection objects
		if  (  Boolean.getBoolean("com.ibm.pagehandler.debug") 
			&& System.getProperty("was.debug.mode") != null )
		{
			try {
				Class workerCls = Class.forName(
					"com.ibm.etools.egl.debug.interpretive.worker.DebugWorker");
				workerCons = workerCls.getConstructor(new Class[]{String[].class, String.class, String.class, String[].class});
				simpleCons = workerCls.getConstructor(new Class[]{String.class});
				setCalledInfoMethod = workerCls.getDeclaredMethod("setInitialInfo", new Class[]{byte[][].class});
				listenMethod = workerCls.getDeclaredMethod("listenForCommands", new Class[] {});
				getParmsMethod = workerCls.getDeclaredMethod("getUpdatedParameters", new Class[] {});
				findFileMethod = workerCls.getDeclaredMethod("canFindFile", new Class[] {String.class, String.class});
				terminateMethod = workerCls.getDeclaredMethod("terminate", new Class[] {});
				debugMode = true;
			} catch(Error | Exception e) {
			}
			
		}
		
		// Determine the default code page
		if (codepage == null) {
			// The override property takes precedence over file.encoding; if neither is set,
			// codepage stays null.
			codepage = System.getProperty("hpt.override.char.encoding");
			if (codepage == null) {
				codepage = System.getProperty("file.encoding");
			}
			if (codepage != null)
				codepage = codepage.trim();
		}

		// DEBUG_MODE is final, so it is assigned once here from the local flag.
		DEBUG_MODE = debugMode;
	}

	public static byte[][] debug(String javaName, String workspacePath,
		String projectName, byte[][] initialInfo)
		throws InvocationTargetException, Exception, ExceptionInInitializerError
	{
		// The first array names this class and method and then type descriptors, where "[[B" is
		// the JVM name for byte[][].
		Object worker = workerCons.newInstance(
			new String[] { "com.ibm.javart.v6.server.EGLDebugSupport", "debug",
				"[[B", "java.lang.String", "java.lang.String",
				"java.lang.String", "[[B" },
			workspacePath, projectName, new String[0]);
		setCalledInfoMethod.invoke(worker, new Object[] { initialInfo });
		listenMethod.invoke(worker);
		// The parameters are read only after listenForCommands returns.
		return (byte[][]) getParmsMethod.invoke(worker);
	}
	
	private static String key(String programName, String pkgName) {
		// For example, program PGM in package a.b gives the key "PGM???a.b".
		return programName + "???" + pkgName;
	}
	
	public static boolean canDebug(String programName, String pkgName) {
		String key = key(programName, pkgName);
		if(filesFound.contains(key)) {
			return true;
		}
		// A cached miss prints the warning again on every call but never creates another worker.
		if(filesNotFound.contains(key)) {
			System.out.println("The EGL debugger could not locate the source file " + programName + ".  Generated code will be run instead.");
			return false;
		}
		
		boolean canFindFile = false;
		try {
			Object worker = simpleCons.newInstance(programName);
			canFindFile = ((Boolean)findFileMethod.invoke(worker, programName, pkgName)).booleanValue();
			terminateMethod.invoke(worker);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(canFindFile) {
			filesFound.add(key);
			return true;
		} else {
			System.out.println("The EGL debugger could not locate the source file " + programName + ".  Generated code will be run instead.");
			filesNotFound.add(key);
			return false;
		}
	}
}
