package com.ibm.javart.v6.server;

import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.JavartUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.sf.jasperreports.engine.JRDefaultScriptlet;

/**
 * Entry points used by generated code to hand control to the EGL debug
 * worker when running in debug mode.
 */
public class EGLDebugSupport {

	// true when the debug system properties are set and the debug worker
	// was found
	public static final boolean DEBUG_MODE;

	/*
	 * Next fields hold the debug worker's constructors and methods, which
	 * are looked up reflectively.
	 */
	private static Constructor workerCons;

	/**
	 * Worker constructor taking package name, file name and entry-point info, used for web
	 * transactions; the other takes entry-point info first.
	 */
	private static Constructor workerWebTransCons;

	private static Method setWebInfoMethod;

	private static Method setCalledInfoMethod;

	private static Method listenMethod;

	private static Method getParmsMethod;

	private static Method setUIDriverMethod;

	private static Method getForwardTransferMethod;

	/**
	 * Set from file.encoding in the static block only when nothing assigned it before.
	 */
	public static String codepage;

	public static boolean debuggingInEbcdic;

	public static boolean debugReportHandlers;

	/**
	 * Cached Class objects, filled lazily by the lookups in the static block so each name is
	 * resolved once.
	 */
	static Class stringArrayClass;
	static Class stringClass;
	static Class serverAppClass;
	static Class byteArrayArrayClass;
	static Class uiDriverClass;

	static {
		// are we in debug mode? Yes, if proper "com.ibm.pagehandler.debug"
		// and "was.debug.mode" system properties are found
		boolean okayDebugStatus = false;
		// must have the debug flag set
		boolean gotCorrectFlag = Boolean
				.getBoolean("com.ibm.pagehandler.debug");
		// Both the boolean property and a non-null was.debug.mode are required; otherwise no
		// reflection is tried and DEBUG_MODE stays false.
		if (gotCorrectFlag && System.getProperty("was.debug.mode") != null) {
			// still need to look up the Worker
			try {
				// Any Error or Exception from these lookups, including NoClassDefFoundError from
				// classForName, is swallowed, leaving DEBUG_MODE false; okayDebugStatus is set
				// only after every lookup succeeds.
				Class clazz = Class
						.forName("com.ibm.etools.egl.debug.interpretive.worker.DebugWorker");
				workerCons = clazz.getConstructor(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")),
						stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
						stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
				workerWebTransCons = clazz.getConstructor(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
						stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
						stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")));
				setWebInfoMethod = clazz.getDeclaredMethod(
						"setInitialInfo",
						serverAppClass != null ? serverAppClass : (serverAppClass = classForName("com.ibm.javart.v6.server.ServerApp")),
						stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
						boolean.class);
				setCalledInfoMethod = clazz.getDeclaredMethod(
						"setInitialInfo",
						byteArrayArrayClass != null ? byteArrayArrayClass : (byteArrayArrayClass = classForName("[[B")));
				listenMethod = clazz.getDeclaredMethod("listenForCommands");
				getParmsMethod = clazz
						.getDeclaredMethod("getUpdatedParameters");
				getForwardTransferMethod = clazz
						.getDeclaredMethod("getForwardTransfer");
				setUIDriverMethod = clazz.getDeclaredMethod("setUIDriver",
						uiDriverClass != null ? uiDriverClass : (uiDriverClass = classForName("com.ibm.javart.v6.server.VGDebugWebTransUiDriver")));
				okayDebugStatus = true;
			} catch (Error mustBeIgnored) {
			} catch (Exception mustBeIgnored) {
			}
		}

		// Runs whether or not debug mode was enabled.
		if (codepage == null) {
			codepage = System.getProperty("file.encoding");
		}

		// Assigned last so the final field is set exactly once, after every lookup has run.
		DEBUG_MODE = okayDebugStatus;
	}

	/**
	 * Respond to the need for web transaction debugger support. Throws any
	 * forward transfer requested during debugging.
	 */
	public static void debugWebTransaction(String packageName, String fileName,
			VGDebugWebTransUiDriver uiDriver) throws Exception {
		// Describes this entry point to the worker: class, method, return type, then parameter
		// types.
		final String[] entryPointInfo = {
				"com.ibm.javart.v6.server.EGLDebugSupport",
				"debugWebTransaction", "void", "java.lang.String",
				"java.lang.String",
				"com.ibm.javart.v6.server.VGDebugWebTransUiDriver" };
		// Uses the reflected members without checking DEBUG_MODE; if the lookups failed they are
		// null and this throws NullPointerException.
		Object debugWorker = workerWebTransCons.newInstance(
				packageName,
				fileName,
				entryPointInfo);
		// The array wraps a single null so it reaches the byte[][] parameter as one argument
		// instead of an empty argument list.
		setCalledInfoMethod.invoke(debugWorker, new Object[] { null });
		setUIDriverMethod.invoke(debugWorker, uiDriver);
		listenMethod.invoke(debugWorker);
		// Runs after listenForCommands returns, when the debug session for this request is over.
		ProgramTransfer juncture = (ProgramTransfer) getForwardTransferMethod
				.invoke(debugWorker, new Object[0]);
		// A forward transfer is delivered by throwing it, so callers must treat ProgramTransfer as
		// control flow.
		if (juncture != null) {
			throw juncture;
		}
	}

	/**
	 * Debugs a called function: parms goes to the worker and the possibly changed parameters come
	 * back as the result; reflective failures propagate to the caller unwrapped.
	 */
	public static byte[][] debug(String functionName, String buildDescriptor,
			String packageName, byte[][] parms) throws InvocationTargetException, Exception, ExceptionInInitializerError {
		// Create the debug worker

		final String[] entryPointInfo = {
				"com.ibm.javart.v6.server.EGLDebugSupport", "debug",
				"[[B", "java.lang.String",	
				"java.lang.String", "java.lang.String", "[[B" };
		Object debugWorker = workerCons.newInstance(
				entryPointInfo,
				buildDescriptor, packageName);

		// Set information about this function invocation
		setCalledInfoMethod.invoke(debugWorker, new Object[] { parms });

		// Signal the debug worker to listen for commands.
		listenMethod.invoke(debugWorker, new Object[0]);

		// When the previous statement returns, return the updated parameters
		return (byte[][]) getParmsMethod.invoke(debugWorker, new Object[0]);

	}

	/**
	 * Respond to the need for debugger handling on behalf of one program. May
	 * be invoked from generated egl code
	 */
	public static void debug(ServerApp program, String buildDescriptor,
			String packageName, String javaMethodName, boolean ez_onPageLoadFunction)
			throws JavartException {
		// Stays null if any step fails, so no transfer is thrown after an error.
		ProgramTransfer juncture = null;
		try {
			// Create the debug worker.
			final String[] entryPointInfo = {
					"com.ibm.javart.v6.server.EGLDebugSupport",
					"debug", "void",
					"com.ibm.javart.v6.server.ServerApp",
					"java.lang.String",
					"java.lang.String", "java.lang.String",
					"boolean" };

			Object debugWorker = workerCons.newInstance(entryPointInfo,
					buildDescriptor, packageName);

			// Set information about the web transaction request
			setWebInfoMethod.invoke(debugWorker, new Object[] { program,
					javaMethodName, Boolean.valueOf(ez_onPageLoadFunction) });

			// Signal the debug worker to listen for commands.
			listenMethod.invoke(debugWorker, new Object[0]);

			// When the previous statement returns,
			// the debugging of this servlet request
			// has ended; so just keep any forward transfer.
			juncture = (ProgramTransfer) getForwardTransferMethod
					.invoke(debugWorker, new Object[0]);

		} catch (InvocationTargetException itx) {
			// Unwraps the reflective wrapper so the exception raised inside the worker is the one
			// handled.
			handleDebugProblem(program, javaMethodName, itx.getTargetException());
		} catch (Exception ex) {
			handleDebugProblem(program, javaMethodName, ex);
		} catch (ExceptionInInitializerError eiie) {
			// getException() may be null when the initializer failed with an Error; it is then
			// wrapped as a null cause.
			handleDebugProblem(program, javaMethodName, eiie
					.getException());
		}

		// Also runs after a failure is handled only if handleDebugProblem returned, which it never
		// does, so this is reached only on success.
		if (program != null) {
			// Ensure user services are done using the application's
			// classloader
			JavartUtil.classLoader = program.getClass().getClassLoader();
		}

		// Thrown last so the classloader reset above always happens first.
		if (juncture != null) {
			throw juncture;
		}
	}

	/**
	 * looks at throwable and either throws it out, if it is a javartexception,
	 * or wraps it in an EGLDebugException
	 */
	private static void handleDebugProblem(JavartPart part, String javaMethodName,
			Throwable t) throws JavartException {
		// Rethrow EGL exceptions unchanged
		if (t instanceof JavartException) {
			// Passes JavartException through unchanged so callers see the original EGL error;
			// anything else becomes EGLDebugException VGJ0802E with the method name and cause.
			throw (JavartException) t;
		}

		// Wrap the exception.
		throw new EGLDebugException(part, "VGJ0802E", new Object[] {
				javaMethodName, t });
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void setOnLoadParameter(EGLPageProgram program, String value)
			throws JavartException {
		program.setOnLoadParameter(value);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void setOnLoadParameter(EGLPageProgram program,
			JavartDataItem item) throws JavartException {
		program.setOnLoadParameter(item);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void setOnLoadParameter(EGLPageProgram program,
			JavartDataItem item, int offset) throws JavartException {
		program.setOnLoadParameter(item, offset);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void setOnLoadParameter(EGLPageProgram program,
			DynamicArray array) throws JavartException {
		program.setOnLoadParameter(array);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void setOnLoadParameter(EGLPageProgram program,
			JavartRecord rec) throws JavartException {
		program.setOnLoadParameter(rec);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void setOnLoadParameter(EGLPageProgram program,
			FlexibleContainer rec) throws JavartException {
		program.setOnLoadParameter(rec);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static String pageActionExit(EGLPageProgram program,
			JavartException e) {
		return program.pageActionExit(e);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void getOnLoadParameter(EGLPageProgram program,
			JavartDataItem item) throws JavartException {
		program.getOnLoadParameter(item);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void getOnLoadParameter(EGLPageProgram program,
			JavartDataItem item, int offset) throws JavartException {
		program.getOnLoadParameter(item, offset);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void getOnLoadParameter(EGLPageProgram program,
			DynamicArray array, int occurs) throws JavartException {
		program.getOnLoadParameter(array, occurs);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void getOnLoadParameter(EGLPageProgram program,
			JavartRecord rec) throws JavartException {
		program.getOnLoadParameter(rec);
	}

	/**
	 * This method should not be invoked directly by application code, but
	 * instead via the debugger.
	 */
	public static void getOnLoadParameter(EGLPageProgram program,
			FlexibleContainer rec) throws JavartException {
		program.getOnLoadParameter(rec);
	}

	/**
	 * This method should not be invoked directly by application code. It must
	 * run on a report filler thread; it hands the call over to the main
	 * thread and waits for it to finish.
	 * 
	 * @exclude
	 */
	public static void fillReportFunction(CalledApp reportHandlerLib, JRDefaultScriptlet reportHandler, 
			String packageName, String projectName, final String function) {
		// The cast fails with ClassCastException unless the current thread is an
		// EGLDebugReportFiller.
		EGLDebugReportFiller filler = (EGLDebugReportFiller) Thread
				.currentThread();
		// Clears any earlier failure and loads the request fields before waking the main thread,
		// which reads them.
		filler.caught = null;
		filler.reportHandlerLib = reportHandlerLib;
		filler.reportHandler = reportHandler;
		filler.handlerName = reportHandlerLib.getName();
		filler.packageName = packageName;
		filler.projectName = projectName;
		filler.function = function;
		// Interrupting signals the main thread to run the function; join then blocks until the
		// main thread ends, and an interrupt of this thread simply returns early.
		filler.getMainThread().interrupt();
		try {
			filler.getMainThread().join();
		} catch (InterruptedException mustIgnore) {
		}
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turned into an Error so the static block's catch of Error leaves debug mode off.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
