/*
 * Static hooks between generated runtime code and an interpretive debugger. The static initializer
 * detects a server debug mode through DebugUtilities, loads the interpreter session class through
 * an EGLDebuggerClassLoader and reflects its four-argument createInterpPart method. Every create
 * method invokes that method to build the part to interpret; the initializer also picks the
 * codepage that CharValue uses for byte conversion. createWebTransaction and createUIProgram first
 * ask the debug engine, over a socket stream shared under one lock, whether to bypass or remap the
 * part. The run methods switch the static classLoader to the debugger loader before interpreting
 * and hand failures to DebugUtilities.handleDebugProblem.
 */
package com.ibm.javart;

import com.ibm.javart.debug.BasicEventStream;
import com.ibm.javart.debug.BeanImpl;
import com.ibm.javart.debug.CalledProgramPanel;
import com.ibm.javart.debug.DebugSession;
import com.ibm.javart.debug.EGLDebuggerClassLoader;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.debug.IRuntimeProgram;
import com.ibm.javart.debug.IUIProgram;
import com.ibm.javart.debug.PartPanelEntry;
import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.resources.Forward;
import com.ibm.javart.resources.Program;
import com.ibm.javart.uitrans.UIDebugUiDriver;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class DebugSupport
{
    /**
     * True only when a server debug mode was detected and both the interpreter class and its
     * createInterpPart method were found.
     */
    public static final boolean DEBUG_MODE;
    
    /**
     * Starts as a DelegatingClassLoader over this class's loader and is replaced by the debugger
     * loader when a part is run.
     */
    public static DelegatingClassLoader classLoader;
    
    /**
     * Encoding name for char item byte conversions; it stays null when neither system property is
     * set.
     */
    public static String codepage;
    
    private static final EGLDebuggerClassLoader debugClassLoader;
    private static ResourceBundle bundle;

    /**
     * Null unless the debug-mode lookup succeeded; invoking it then throws NullPointerException,
     * which the create methods catch.
     */
    private static Method interpPartCreationMethod;
    /**
     * Opened on first use and guarded by streamToServerDebugEngineSyncObj; it is set back to null
     * after an IOException so a later create call reconnects.
     */
    private static BasicEventStream streamToServerDebugEngine;
    private static final Object streamToServerDebugEngineSyncObj = new Object();
    
    static
    {
        classLoader = new DelegatingClassLoader( DebugSupport.class.getClassLoader() );
        
        // try and get the debugger classloader
        EGLDebuggerClassLoader loader = null;
        Method creationMethod = null;
        boolean isDebugMode = false;

        boolean isWASDebug = DebugUtilities.isWASDebug();
        boolean isTomcatDebug = false;
        // The second debug check runs only when isWASDebug reports false.
        if( !isWASDebug ) {
            isTomcatDebug = DebugUtilities.isTomcatDebug();
        }
        if( isWASDebug || isTomcatDebug ) {
            try {
                // get the EGL Debugger classloader
                loader = new EGLDebuggerClassLoader(DebugSupport.class.getClassLoader());
                
                // try and get the creation method for the interp part...
                Class arbitraryInterpClass = loader.loadClass("com.ibm.etools.egl.interpreter.infrastructure.InterpJ2EEDebuggingSession");
                creationMethod = arbitraryInterpClass.getDeclaredMethod("createInterpPart", new Class[]{String.class, String.class, String.class, Object.class});
                
                isDebugMode = true;
            } catch (final Throwable t) {
                // Any failure, including a missing interpreter class, is printed and leaves debug
                // mode off and the creation method null.
                t.printStackTrace();
            }
        }
        debugClassLoader = loader;
        interpPartCreationMethod = creationMethod;
        DEBUG_MODE = isDebugMode;

        // the override property wins over file.encoding
        if (codepage == null) {
            codepage = System.getProperty("hpt.override.char.encoding");
            if (codepage == null)
                codepage = System.getProperty("file.encoding");
            if (codepage != null)
                codepage = codepage.trim();
        }
        
    }

    //Prevent instantiation
    private DebugSupport()
    {
    }

    public static byte[][] debug(String programName, String progLibPackage, String progParms, byte[][] dataTables) throws InvocationTargetException, Exception, ExceptionInInitializerError 
    {
    	return new byte[][]{};
    }
        
    
	public static Forward interpretFunction(BeanImpl partToInterpret, String functionName) throws JavartException
	{
		Forward fwd = null;
		
		try 
		{
			// The static classLoader is switched to the debugger loader and is left that way after
			// the call returns.
			classLoader = debugClassLoader;
			
			fwd = partToInterpret.interpretFunction(functionName, null);

		} 
		catch (Exception t) 
		{
			// An ExceptionInInitializerError is unwrapped to its cause before reporting; if
			// handleDebugProblem returns, fwd stays null.
			DebugUtilities.handleDebugProblem(t);
		} 
		catch (ExceptionInInitializerError t) 
		{
			DebugUtilities.handleDebugProblem(t.getException());
		}
		
		return fwd;
	}
	
	public static BeanImpl createBean(String partName, String progParms) throws JavartException, EGLSourceNotFoundException 
	{
		BeanImpl partToReturn = null;
		
		try
		{
			// Arguments are the part name, a null package, the program parameters and a null
			// fourth argument.
			partToReturn = 
					(BeanImpl)interpPartCreationMethod.invoke(
						null, 
						new Object[] { partName, // part name  
									   null,     // package name  
									   progParms, 
									   null,      
							 		}
		);
		}
		catch(final Exception ex)
		{
			DebugUtilities.handleDebugProblem(ex);
		}

		// The bundle is loaded once for the locale current at first use and cached for later
		// messages. The EGL2001E text goes to standard output before EGLSourceNotFoundException is
		// thrown.
		if( partToReturn == null ) { //part to interpret not found!
			Locale currentLocale = Locale.getDefault();
			if( bundle == null )
				bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", currentLocale);
			final MessageFormat msgFormat = new MessageFormat( bundle.getString( "EGL2001E" ), currentLocale );				
			Object[] data = {partName};
			System.out.println(msgFormat.format( data ));
			throw new EGLSourceNotFoundException();
		}
		
		return partToReturn;
	}
	

	public static WebTransaction createWebTransaction(
		String progLibPackage, 
		String programName, 
		VGDebugWebTransUiDriver driverImpl) 
	{
        if ( progLibPackage != null )
        {
            int n = progLibPackage.length();
            // A trailing dot is removed, e.g. "app.progs." becomes "app.progs", so the module id
            // gets exactly one separator.
            if ( progLibPackage.endsWith( "." ) )
            {
                progLibPackage = progLibPackage.substring( 0, n-1 );
            }
        }
        
        String moduleId = "";
        {
            // Checking for VGJWebApp
            try 
            {
                // For example, package "app.progs" and program "Menu" give "app.progs.Menu"; a
                // null or empty package gives just "Menu".
                if ( progLibPackage != null && progLibPackage.length() != 0 )
                {
                    moduleId = progLibPackage + ".";
                }
                moduleId += programName;
                
                Class vgContainerClass = Class.forName( moduleId );
                Class vgEditablePartClass = Class.forName( "com.ibm.vgj.server.VGJWebApp" );
                // A compiled class assignable to com.ibm.vgj.server.VGJWebApp is not interpreted,
                // and null is returned; a lookup failure is ignored and interpretation goes ahead.
                if ( vgEditablePartClass.isAssignableFrom( vgContainerClass ) )
                {
                    return null;
                }
            }
            catch ( Exception e ) {}
        }

        // Connects on first use; if no stream exists, the panel lookup below is skipped.
        initStreamToServer();

        WebTransaction partToReturn = null;

        synchronized ( streamToServerDebugEngineSyncObj )
        {
            if ( streamToServerDebugEngine != null )
            {
                try
                {
                	CalledProgramPanel programTable = streamToServerDebugEngine.sendGetCalledProgramPanel();
                    if ( programTable != null ) 
                    {
                        PartPanelEntry p = programTable.findEntry( moduleId );
                        if ( p != null ) 
                        {
                            // A bypassed entry returns null without interpretation. A mapping of
                            // "lib.Other" sets package "lib" and name "Other", and a mapping with
                            // no dot clears the package. moduleId is not updated, so a later
                            // not-found message shows the original id.
                            if (p.bypassSource())
                            {
                                return null;   
                            }
                            String mappedPart = p.getPartMapping();
                            if ( mappedPart != null && mappedPart.trim().length() != 0 )
                            {
                                int index = mappedPart.lastIndexOf( '.' );
                                if ( index == -1 ) 
                                {
                                	progLibPackage = "";
                                    programName = mappedPart;
                                }
                                else 
                                {
	                                progLibPackage = mappedPart.substring( 0, index );
	                                programName = mappedPart.substring( index+1 );
                                }
                            }
                        }
                    }
                }
                catch (IOException ioEx)
                {
                	ioEx.printStackTrace();
            		// Dropping the stream makes the next call open a new connection.
            		streamToServerDebugEngine = null;                	
                }
            	catch (Exception ex)
                {
            		ex.printStackTrace();
                }
            }
        }

     	try 
       	{
            partToReturn = 
					(WebTransaction)interpPartCreationMethod.invoke(
						null, 
						new Object[]{
						programName,		// Name
						progLibPackage,		// package
						null,				// Program Params
						driverImpl
		});
     	}
    	catch (Exception t)
    	{
    	}
    		
    	// Unlike createBean and createUIProgram, a missing part is only reported on standard
    	// error, and null is returned.
    	if( partToReturn == null ) { // Program not found
			
			final Locale currentLocale = Locale.getDefault();
			if( bundle == null )
				bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", currentLocale);
			final MessageFormat msgFormat = new MessageFormat( bundle.getString( "EGL2002E" ), currentLocale );				
			Object[] data = {moduleId};
			System.err.println(msgFormat.format( data ));
    	}

		return partToReturn;
	}

	public static void debugWebTransaction(WebTransaction iRuntimeProgram) throws Exception
	{
		try
		{
			// Same loader switch and error handling as interpretFunction, but nothing is returned.
			classLoader = debugClassLoader;
			iRuntimeProgram.interpretMain();			
		}
		catch(Exception t)
		{
			DebugUtilities.handleDebugProblem(t);
		}
		catch(ExceptionInInitializerError t)
		{
			DebugUtilities.handleDebugProblem(t.getException());
		}
	}



	public static IUIProgram  createUIProgram(
		String programName,
		UIDebugUiDriver driverImpl) 
			throws EGLSourceNotFoundException 
	{
        String mappedPart;
        String moduleId;
        
        initStreamToServer();

        synchronized (streamToServerDebugEngineSyncObj) 
        {
            if ( streamToServerDebugEngine != null )
            {
                try 
                {
                	CalledProgramPanel programTable = streamToServerDebugEngine.sendGetCalledProgramPanel();
                    if ( programTable != null ) 
                    {
                        // The lookup uses the full qualified program name. A bypassed entry throws
                        // EGLSourceNotFoundException, which the first catch rethrows so the
                        // generic handlers do not swallow it.
                        PartPanelEntry p = programTable.findEntry( programName );
                        if (p != null)
                        {
                            if (p.bypassSource())
                            {
                                throw new EGLSourceNotFoundException();
                            }

                            mappedPart = p.getPartMapping();
                            if ( mappedPart != null && mappedPart.trim().length() != 0 )
                            {
                            	// The mapping replaces the whole qualified name, which is split
                            	// below.
                            	programName = mappedPart;
                            }
                        }
                    }
                }
                catch (EGLSourceNotFoundException snf)
                {
                	throw snf;
                }
                catch (IOException ioEx)
                {
                	ioEx.printStackTrace();
            		streamToServerDebugEngine = null;                	
                }
                catch (Exception ex)
                {
                	ex.printStackTrace();
                }
            }
        }
        
	    // we now have our final program name and program lib name (prog lib name could be "")

        String progLibPackage;
        // For example, "pkg.ui.Main" gives package "pkg.ui" and module id "Main"; a name with no
        // dot gets an empty package.
        int i = programName.lastIndexOf( '.' );
        if (i == -1) 
        {
        	progLibPackage = "";
            moduleId = programName;
        }
        else 
        {
            progLibPackage = programName.substring( 0, i );  
            moduleId = programName.substring(i+1);
        }
	    
     	IUIProgram partToReturn = null;
     	try 
       	{
            partToReturn = 
					(IUIProgram)interpPartCreationMethod.invoke(
						null, 
						new Object[]{
						moduleId,			// Name 
						progLibPackage,		// package
						null,				// Program Params
						driverImpl
		});
            
		}
    	catch (Exception t)
    	{
    	}
    		
    	// The message uses the possibly remapped qualified name, and the exception is thrown after
    	// it is printed to standard error.
    	if( partToReturn == null ) { // Program not found
			
			final Locale currentLocale = Locale.getDefault();
			if( bundle == null )
				bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", currentLocale);
			final MessageFormat msgFormat = new MessageFormat( bundle.getString( "EGL2006E" ), currentLocale );				
			Object[] data = {programName};
			System.err.println(msgFormat.format( data ));
    		throw new EGLSourceNotFoundException();
    	}

		return partToReturn;
	}
	
	
	private static void initStreamToServer()
	{
        synchronized (streamToServerDebugEngineSyncObj) 
        {
            if (streamToServerDebugEngine == null) 
            {
    	    	try
    	        {
    	    		// Only the first socket from DebugUtilities feeds the event stream; an
    	    		// IOException is printed and the stream stays null, so the next call tries
    	    		// again.
    	    		Socket[] socks = DebugUtilities.getSocketsToEngine();
    	    		
    	    		streamToServerDebugEngine = new BasicEventStream(socks[0].getOutputStream(), socks[0].getInputStream());
    	    		
    	      	}
    	        catch (IOException ioEx)
    	        {
    	        	ioEx.printStackTrace();
    	        }
            }
        }
	}

	
	public static void debugUIProgram(IUIProgram iUIProgram) throws Exception
	{
		try
		{
			// As in interpretFunction, the loader switch persists after interpretMain returns.
			classLoader = debugClassLoader;			
			iUIProgram.interpretMain();
		}
		catch(Exception t)
		{
			DebugUtilities.handleDebugProblem(t);
		}
		catch(ExceptionInInitializerError t)
		{
			DebugUtilities.handleDebugProblem(t.getException());
		}
	}
	
	public static void sendFormFieldWarning( Program program, String formField, String message)
	{
		// Nothing is sent unless the program is an IRuntimeProgram with a non-null debug session.
		if ( program instanceof IRuntimeProgram ) 
		{
		    DebugSession debugSession = ((IRuntimeProgram)program)._getDebugSession();
		    if ( debugSession != null ) 
		    {
		        debugSession.sendFormFieldWarning( formField, message );
		    }
		}
	}
}
