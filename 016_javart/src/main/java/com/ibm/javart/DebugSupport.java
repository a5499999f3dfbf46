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
 * Debug mode is decided once, when this class is initialized. Unless WAS or Tomcat debugging is
 * detected and the interpreter factory method is found, DEBUG_MODE stays false and both
 * debugClassLoader and interpPartCreationMethod stay null.
 */
public class DebugSupport {
	
	public static final boolean DEBUG_MODE;
    public static DelegatingClassLoader classLoader;
    public static String codepage;
    private static final EGLDebuggerClassLoader debugClassLoader;
    private static ResourceBundle bundle;
    public static VGDebugWebTransUiDriver uiDriver;
    private static Method interpPartCreationMethod;
    private static Set filesNotFound;

	static Class debugSupportClass;

	static Class stringClass;

	static Class unusedClass;

    /**
     * Static: determine whether debugging is ON.
     * If ON, look up the factory method that creates interpreter parts.
     */
    static {
        
    	// This class's own loader becomes the parent of the shared DelegatingClassLoader.
    	if (debugSupportClass==null) {
			try {
				debugSupportClass = Class.forName("com.ibm.javart.DebugSupport");  
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
    	 DebugSupport.classLoader = new DelegatingClassLoader( debugSupportClass.getClassLoader() );

        DebugSupport.codepage = System.getProperty("file.encoding"); //$NON-NLS-1$
        filesNotFound = new HashSet();
        EGLDebuggerClassLoader clNew = null;
        Method methodNew = null;
        boolean isDebugger = false;
        // The Tomcat property is only checked when the WAS check is false.
        boolean wasDbg = DebugUtilities.isWASDebug();
        boolean tomcatDbg = false;
        if (wasDbg==false) {
        	tomcatDbg = DebugUtilities.isTomcatDebug();
        }
        if ((wasDbg) || (tomcatDbg)) {
	        try {
	        	//use a custom classloader to load an interpreter class the first time we do anything.
	        	//this will defer loading of the debugger classes until we know they are needed.
	        	 
	        	if (debugSupportClass==null) {
					try {
						debugSupportClass = Class.forName("com.ibm.javart.DebugSupport");  
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
		    	clNew = new EGLDebuggerClassLoader(debugSupportClass.getClassLoader());        
	        	
	        	
	             Class debugSessionClass = clNew.loadClass("com.ibm.etools.egl.interpreter.infrastructure.InterpJ2EEDebuggingSession");  //$NON-NLS-1$            
	             // createInterpPart takes (String, String, String, boolean). The invoke calls in
	             // createBean and debugWebTransaction must pass their arguments in this order.
	             Class[] argClasses = new Class[4];
	             
	     		if (stringClass==null) {
					try {
						stringClass = Class.forName("java.lang.String");  
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				argClasses[0] = stringClass; 
	     		if (stringClass==null) {
					try {
						stringClass = Class.forName("java.lang.String");  
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				argClasses[1] = stringClass;
				if (stringClass==null) {
					try {
						stringClass = Class.forName("java.lang.String");  
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
	             argClasses[2]= stringClass;
	             argClasses[3]=boolean.class;
	             methodNew = debugSessionClass.getDeclaredMethod("createInterpPart", argClasses);  //$NON-NLS-1$
	             // This is set only after the lookup succeeds. Any Throwable on the way leaves
	             // DEBUG_MODE false and only prints the stack trace.
	             isDebugger = true;  
	             
	        }
	        catch(Throwable t) {
	            t.printStackTrace();
	        }
        }
        // The finals are assigned after the try, so they receive null on the failure path instead
        // of staying unassigned.
        debugClassLoader  = clNew; 
        interpPartCreationMethod = methodNew; 
        DEBUG_MODE = isDebugger;        
    }
    
    private DebugSupport() {
    }

    /**
     * Does nothing; always returns an empty array.
     * 
     * @param partName name of the program
     * @param storeType store type or null if unknown
     * @param storeName store name or null if unknown
     * @param angles call stacks
     * @return an empty byte[][]
     * @throws java.lang.reflect.InvocationTargetException
     * @throws Exception
     * @throws ExceptionInInitializerError
     */
    public static byte[][] debug(
    	String partName, 
    	String storeType, 
    	String storeName, 
    	byte[][] angles) throws InvocationTargetException,
		Exception,
		ExceptionInInitializerError
	{
		return new byte[0][0];
    }
    
    /**
     * Calls BeanImpl.interpretFunction, which is then instrumented for debugging.  Returns
     * the final return status for the function.
     * @param bean
     * @param functionName A String representing the function EGL Id
     * @throws JavartException any exception caused from instrumenting the code
     * @return Forward
     */
    public static Forward interpretFunction(BeanImpl bean, String functionName)
	throws com.ibm.javart.JavartException {
        Forward retVal = null;
        try {
            // The shared loader is switched to the debugger loader before interpreting and is left
            // that way after the call returns.
            DebugSupport.classLoader = debugClassLoader;
            retVal = bean.interpretFunction(functionName, null);
        } catch (Exception e) {
            DebugUtilities.handleDebugProblem(e);
        } catch (final ExceptionInInitializerError e) {
            DebugUtilities.handleDebugProblem(e.getException());
        }
        return retVal;
    }
    /**
     * Returns a BeanImpl loaded with a the interpreter part for the given function.
     * The class is instrumented for debugging.
     * @param fileName The relative file path of the class to interpret
     * @throws com.ibm.javart.JavartException any exception caused from instrumenting the code
     * @throws EGLSourceNotFoundException if no interpreter part could be created for the file
     */
    public static BeanImpl createBean(String fileName, String typePackage) throws com.ibm.javart.JavartException, EGLSourceNotFoundException {
 
        BeanImpl bean = null;
        // A file that failed once is remembered. Later calls throw at once, without invoking the
        // factory again or printing the message again.
        if (filesNotFound.contains(fileName)) {
        	throw new EGLSourceNotFoundException();
        }
        try {
            // The second argument is passed as null, and TRUE is the boolean flag that
            // debugWebTransaction passes as FALSE.
            bean = (BeanImpl) (interpPartCreationMethod.invoke(null,new Object[]{fileName, null, typePackage, Boolean.TRUE}));
              
        } catch (Exception e) {
            // handleDebugProblem always throws, so reaching the null check means invoke returned
            // null.
            DebugUtilities.handleDebugProblem(e);
        }
        
        if (bean == null) {
        	
        	filesNotFound.add(fileName);
        	// NLS support
		    Locale currentLocale = Locale.getDefault();
	  
		    // The bundle is loaded once, for the default locale at first use, and is shared with
		    // debugWebTransaction.
		    if (bundle == null){  
		        bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", currentLocale); //$NON-NLS-1$
		    }
		  
		    MessageFormat fmtEGL2001E = new MessageFormat(bundle.getString("EGL2001E"), currentLocale); //$NON-NLS-1$
		    System.out.println(fmtEGL2001E.format(new Object[] {fileName}));
		    throw new EGLSourceNotFoundException();
        }
        else {
        	return bean;
        }
    }
    
    
    
    /**
     * Creates a Web Transaction interpreter part and runs its main function for debugging.
     * @param wtName The web transaction name
     * @param partName The name of the interpreter class
     * @param uiDrvr The UI driver to use while debugging
     * @throws Exception
     */
    public static void debugWebTransaction(String wtName, String partName, VGDebugWebTransUiDriver uiDrvr)
    	throws Exception {

        WebTransaction beanWebTran = null;
        
        // The driver is stored before creation is attempted and stays set even if no part is
        // created.
        uiDriver = uiDrvr;
        
        //Get the WebTransaction BeanImpl
        try {
        	// Any exception is swallowed here. A null bean only prints EGL2002E to System.err, and
        	// this method returns normally.
        	beanWebTran = (WebTransaction) (interpPartCreationMethod.invoke(null,new Object[]{ partName, wtName, null, Boolean.FALSE}));       	
        }
        catch (Exception e) {
            //Handled below
        }

        if (beanWebTran == null) {
        	// NLS support
    		Locale currentLocale = Locale.getDefault();
      
            if (bundle == null){  
        	    bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", currentLocale); //$NON-NLS-1$
            }
      
            MessageFormat fmtEGL2002E = new MessageFormat(bundle.getString("EGL2002E"), currentLocale); //$NON-NLS-1$
    	    System.err.println(fmtEGL2002E.format(new Object[] {partName}));
        }
        else {
            try {
                DebugSupport.classLoader = debugClassLoader;
                beanWebTran.interpretMain();
            }
            catch (Exception e) {
                DebugUtilities.handleDebugProblem(e);
            }
            catch (final ExceptionInInitializerError eje) {
                DebugUtilities.handleDebugProblem(eje.getException());
            }
        }
    }
}
