package com.ibm.javart.v6;

import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.server.ServerApp;

/**
 * This class processes System Command calls.
 * <p>
 * The native library must be available in the Java library path.
 *
 */
public final class VGJSystemCommandProcessing 
{

	private static boolean loadLibrary = true;
	
	public static final int RUNWAIT = 1;

	public static final int RUNNOWAIT = 2;

	public static final int RUNFORMMODE = 4;

	public static final int RUNLINEMODE = 8;

	
	/**
	 * Run a system command and wait for it to finish.
	 *
	 * @param   iApp   the calling application
	 * @param   iCmdString
	 * @param   iCmdOffset
	 */
    public static void $eglcallCmd(
            App iApp,
            JavartString iCmdString,
            int iCmdOffset,
            JavartString iMode,
            int iModeOffset)
            throws JavartException {
        // Success code; it is written before callCmd, so a result that callCmd stores in EZERT8
        // is kept.
        iApp.EZERT8.assign(0, "00000000");
        VGJSystemCommandProcessing.callCmd(iCmdString.toString(iCmdOffset),iMode.toString(iModeOffset),iApp);
    }

	/**
	 * Run a system command in line mode and wait for it to finish.
	 *
	 * @param   iApp   the calling application
	 * @param   iCmdString
	 * @param   iCmdOffset
	 */
	public static void $eglcallCmd(
		App iApp,
		JavartString iCmdString,
		int iCmdOffset)
		throws JavartException {
		iApp.EZERT8.assign(0, "00000000");
		VGJSystemCommandProcessing.callCmd(iCmdString.toString(iCmdOffset),"line",iApp);
	}


    public static void initLibrary(App iApp) throws JavartException{
		// The flag is only cleared after a successful load, so a failed load is retried on the
		// next call. The flag is not synchronized.
		if (loadLibrary) {
			try {				
				System.loadLibrary("VGJSystemCommandProcessing6");
				
			} catch (SecurityException se) {
				String[] inserts = { se.getLocalizedMessage() };
				throw new ResourceAccessException(
					iApp,
					"VGJ0914E",
					inserts);
			} catch (UnsatisfiedLinkError le) {
				String[] inserts = { le.getLocalizedMessage() };
				throw new ResourceAccessException(
					iApp,
					"VGJ0914E",
					inserts);
			}
			loadLibrary = false;
		}
        
		
    }
    
	public static void callCmd(String cmdString,String mode,App iApp) throws JavartException {
        VGJSystemCommandProcessing.initLibrary(iApp);
        
        try {
            int result;
            // Only "form" in any case selects form mode. Null or any other text runs in line mode.
            if ( mode != null && mode.equalsIgnoreCase("form") ) {   
                VGJSystemCommandProcessing.doRunCommand(cmdString,RUNWAIT|RUNFORMMODE);
            }
            else {
                       // line mode by default
            	ConsoleLib.getEmulator().setLineMode();
                result = VGJSystemCommandProcessing.doRunCommand(cmdString,RUNWAIT|RUNLINEMODE);
                if(iApp instanceof  ServerApp) {
                	((ServerApp)iApp).EZERCODE.assign(0, result);
                }
                // The return code goes to EZERT8 only inside a try block, after the caller's
                // assign of "00000000".
                if(iApp.ezeInTryBlock) {
                	iApp.EZERT8.assign(0, Integer.toString(result));
                }                
            }
            
        }
        
        catch(VGJSystemCommandProcessingException ex)
        {
            String[] inserts = {ex.toString()};
            // The exception text is dropped, and no inserts reach the message.
            throw new ResourceAccessException(iApp,
                    "VGJ0915E",null);
        }
    }    
    
    /**
     * Start a system command in line mode without waiting.
     *
     * @param   iApp   the calling application
     * @param   iCmdString
     * @param   iCmdOffset offset in the iCmdString
     */
    public static void $eglstartCmd(
            App iApp,
            JavartString iCmdString,
            int iCmdOffset)
            throws JavartException {
        VGJSystemCommandProcessing.startCmd(iCmdString.toString(iCmdOffset),"line",iApp);
        iApp.EZERT8.assign(0, "00000000");
    }

    /**
     * Start a system command without waiting.
     *
     * @param   iApp   the calling application
     * @param   iCmdString
     * @param   iCmdOffset offset in the iCmdString
     * @param   iMode is either "line" or "form"
     */
    public static void $eglstartCmd(
            App iApp,
            JavartString iCmdString,
            int iCmdOffset,
            JavartString iMode,
            int iModeOffset)
            throws JavartException {
        VGJSystemCommandProcessing.startCmd(iCmdString.toString(iCmdOffset),iMode.toString(iModeOffset),iApp);
        iApp.EZERT8.assign(0, "00000000");
    }

    public static void startCmd(String cmdString, String mode, App iApp) throws JavartException {
        VGJSystemCommandProcessing.initLibrary(iApp);
        try {
            if ( mode != null && mode.equalsIgnoreCase("form") ) {   
                // The RUN flags are bits, so one wait flag and one mode flag are OR'd together.
                VGJSystemCommandProcessing.doRunCommand(cmdString,RUNNOWAIT|RUNFORMMODE);
            }
            else {
                       // line mode by default
            	ConsoleLib.getEmulator().setLineMode();
                VGJSystemCommandProcessing.doRunCommand(cmdString,RUNNOWAIT|RUNLINEMODE);
            }            
        }
        catch(VGJSystemCommandProcessingException ex) {                                            
            throw new ResourceAccessException(iApp,
                    "VGJ0915E",null);
        }
    }    
          
    /**
     * Native method that runs a system command.
     *  
     * @param pgmName   The command to run
     * @param withWait  A combination of the RUN* flags
     * @return     the result code of the command
     */
    public static native int doRunCommand(String pgmName, int withWait) 
    	throws VGJSystemCommandProcessingException;

    /**
     * This method returns a specific command line argument.
     *
     * @param iArgIndex
     * @param   iApp   the calling application
     * @return  JavartString containing the command line argument that corresponds with the specified index
     * iArgIndex
     * @throws JavartException
     */
    public static JavartString $eglgetCmdLineArg(
            App iApp,
            Bin4Int iArgIndex,
            int iArgIndexOffset)
            throws JavartException {
        JavartString retVal = JavartString.create("cmdLineArg", iApp, null);
        retVal.assign(0, getCmdLineArg(iArgIndex.toVGJBigNumber(iArgIndexOffset), iApp));        
        iApp.EZERT8.assign(0, "00000000");
        return retVal;
    }

    public static String getCmdLineArg(BigNumber iArgIndex, App iApp) {
        String retVal = null;
        int argIndex = iArgIndex.intValue();
        String[] commandLineArgs = iApp.getRunUnit().getCommandLineArgs();
        // Index 1 is the first argument, 0 is the run unit name, and a negative or too-large index
        // gives an empty string.
        if (argIndex > 0) {
            if (argIndex
            <= VGJSystemCommandProcessing.getCmdLineArgCount(iApp))
                retVal = commandLineArgs[argIndex - 1];
            else {
                /* if argIndex > count, an empty string is returned */
                retVal = "";
            }
        }
        else if (argIndex == 0) {
            retVal = iApp.getRunUnit().getName();
        } else {
            retVal = "";
        }
        return retVal;
    }


    /**
     * This method returns the number of command line arguments given in the Java
     * execution call.
     *
     * @param   iApp   the calling application
     * @return  Bin4Int containing the number of arguments for the current program
     * @throws JavartException
     */
    public static Bin4Int $eglgetCmdLineArgCount(App iApp) throws JavartException{
        Bin4Int retVal = new Bin4Int("cmdLineArgCount", iApp, null,1,1,0,0,0);
        retVal.assign(0, getCmdLineArgCount(iApp));
        iApp.EZERT8.assign(0, "00000000");
        return retVal;
    }

    public static int getCmdLineArgCount(App iApp){
        int retVal = 0;
        String[] commandLineArgs = iApp.getRunUnit().getCommandLineArgs();
        if (commandLineArgs != null) {
            retVal = commandLineArgs.length;
        }
        return retVal;
    }

}
