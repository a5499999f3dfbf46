package com.ibm.javart;

import com.ibm.javart.debug.BeanImpl;
import com.ibm.javart.debug.EGLDebuggerClassLoader;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.resources.Forward;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Provides support for VG Debugging.
 */

public class DebugSupport {
	
	/**
	 * True only when a WAS or Tomcat debug mode is detected and the createInterpPart lookup
	 * succeeds.
	 */
	public static final boolean DEBUG_MODE;
	
	private static final EGLDebuggerClassLoader debugClassLoader;
	public static DelegatingClassLoader classLoader;
	
	// Encoding identifier used for reading console information
	public static String codepage;
	
	private static Method interpPartCreationMethod;
	private static ResourceBundle bundle;
	private static Set filesNotFound;
	
	// System Class Cache
	static Class debugSupportClass, stringClass,
		vgDebugWebTransUiDriverClass;
	
	// Initialize static members and check for existence of debug-engine system classes, printing stack trace and leaving DEBUG_MODE false if there's a problem
	static {
		Class clazz = debugSupportClass;
		if (clazz == null) {
			try {
				debugSupportClass = clazz = Class.forName("com.ibm.javart.DebugSupport");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		classLoader = 
			new DelegatingClassLoader(clazz.getClassLoader());

		filesNotFound = new HashSet();
		EGLDebuggerClassLoader loader = null;
		boolean debugMode = false;
		Method interpPartCreationMethod = null;
		boolean wasDebug = false;
		boolean tomcatDebug = false;
		
		// Tomcat properties are consulted only when WAS debug mode is off.
		if ((wasDebug = DebugUtilities.isWASDebug()) != true) {
			tomcatDebug = DebugUtilities.isTomcatDebug();
		}
		
		try {
			if (wasDebug || tomcatDebug) {
				Class loaderClazz = debugSupportClass;
				if (loaderClazz == null) {
					try {
						debugSupportClass = loaderClazz = Class.forName("com.ibm.javart.DebugSupport");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}					
				loader = new EGLDebuggerClassLoader(
					loaderClazz.getClassLoader());
				Class debugEngineClass = 
					loader
						.loadClass(
							"com.ibm.etools.egl.interpreter.infrastructure.InterpJ2EEDebuggingSession");
				// Parameter types of createInterpPart are three Strings and a
				// VGDebugWebTransUiDriver. The four-element argument arrays in createBean and
				// debugWebTransaction must match this order.
				Class[] types = new Class[] {
					stringClass != null ? stringClass : (stringClass = Class.forName("java.lang.String")),
					stringClass, stringClass,
					vgDebugWebTransUiDriverClass != null ? vgDebugWebTransUiDriverClass : (vgDebugWebTransUiDriverClass = Class.forName("com.ibm.javart.webtrans.VGDebugWebTransUiDriver"))
				};
				interpPartCreationMethod =
					debugEngineClass
						.getDeclaredMethod("createInterpPart", types);
				debugMode = true;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		debugClassLoader = loader;
		DebugSupport.interpPartCreationMethod = interpPartCreationMethod;
		DEBUG_MODE = debugMode;
		
		// The code page comes from the override property, else file.encoding, and is trimmed.
		// DbcharValue uses it for every encode and decode.
		if (codepage == null) {
			// Find code page -- look first for a VAGen override property and if that fails then
			// retrieve the default encoding
			codepage = System.getProperty("hpt.override.char.encoding");
			if (codepage == null) {
				codepage = System.getProperty("file.encoding");
			}
			if (codepage != null) codepage = codepage.trim();
		}
	}
	
	private DebugSupport() {}
	
	/*
	 * Always returns an empty result.
	 */
	public static byte[][] debug(String programName,
                                                String functionName, String partId, byte[][] args)
			throws InvocationTargetException, Exception, ExceptionInInitializerError {
		// Arguments are ignored.
		return new byte[0][0];
    }
	
	public static Forward interpretFunction(BeanImpl bean, String funcName) throws JavartException {
		Forward forward = null;
		try {
			// Switches the shared classLoader to the debugger loader before interpreting. It is
			// not switched back here.
			DebugSupport.classLoader = debugClassLoader; 
			forward = bean.interpretFunction(funcName, null);
		} catch (Exception e) {
			DebugUtilities.handleDebugProblem(e);
		} catch (ExceptionInInitializerError e) {
			DebugUtilities.handleDebugProblem(e.getException());
		}
		return forward;
	}
	
	/**
	 * Function used in debugging to create a BeanImpl corresponding to a particular VGBean
	 * The BeanImpl thus created can then be used for interpreting different functions in that particular class
	 */
	public static BeanImpl createBean(String beanName, String absoluteProjectLocaitonPath)
		throws JavartException, EGLSourceNotFoundException {
			
		BeanImpl bean = null;
		
		// Beans that failed once are remembered, so later calls throw at once without calling the
		// engine or printing the message again.
		if (DebugSupport.filesNotFound.contains(beanName)) {
			throw new EGLSourceNotFoundException(); // this file is already known to be missing
		}			

		try {
			// An invoke failure goes to handleDebugProblem, which always throws. So the null
			// branch below runs only when the engine returned null.
			bean = (BeanImpl)interpPartCreationMethod.invoke(null, new Object[] { beanName, null, absoluteProjectLocaitonPath, null });
		}
		catch (Exception e) {
			DebugUtilities.handleDebugProblem(e);
		}
		if (bean == null) {
			filesNotFound.add(beanName);
			
			//  File not found. This message is printed out to console (not JavartException)
			Locale locale = Locale.getDefault();
			// The bundle is loaded once with the default locale at first use and reused
			// afterwards.
			if ( bundle == null ){
				bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", locale);
			}
			MessageFormat msg = new MessageFormat(bundle.getString("EGL2001E"), locale);	
			System.out.println(msg.format(new Object[] {beanName}));
			throw new EGLSourceNotFoundException(); 
		}
		return bean;
	}
	
	public static void debugWebTransaction(String partLocation, String transactionName, 
			VGDebugWebTransUiDriver uiDriver) throws Exception {
		// Instantiate Runtime Item Representing the Web Tx
		WebTransaction webTranItem = null;
		// One trailing dot is removed, so "a.b." becomes "a.b".
		if (partLocation != null && partLocation.endsWith(".")) {
			partLocation = partLocation.substring(0, partLocation.length() - 1);
		}
		try {
			webTranItem = (WebTransaction)interpPartCreationMethod.invoke(null, new Object[] { transactionName, 
				partLocation, null, uiDriver });
		}
		catch (Exception e) {
			// Ignore, null check below will catch this case
		}
		// Unlike createBean, this reports to stderr and returns normally instead of throwing.
		if (webTranItem == null) {
			// File not found
			Locale locale = Locale.getDefault();
			if ( bundle == null ){
				bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", locale);
			}
			MessageFormat msg = new MessageFormat(bundle.getString("EGL2002E"), locale);
        	System.err.println(msg.format(new Object[] {transactionName}));
			return; 
		}
		else {
			try {
				DebugSupport.classLoader = debugClassLoader; 
				webTranItem.interpretMain();
			} catch (Exception e) {
				DebugUtilities.handleDebugProblem(e);
			} catch (ExceptionInInitializerError e) {
				DebugUtilities.handleDebugProblem(e.getException());
			}
		}
	}
}
