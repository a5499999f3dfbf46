package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;

/**
 * Base for called programs. It always reports type 503, and its constructors pass false as the
 * last ServerApp argument.
 */
public abstract class CalledApp extends ServerApp
{
    /**
     * Creates a called program.
     */
    protected CalledApp(ServerRunUnit ru, String name, int numRecords)
    {
        super(ru, name, numRecords, false);
    }

    /**
     * Creates an external called program.
     */
    protected CalledApp(String name, StartupInfo startupInfo, int numRecords) throws JavartException
    {
        super(name, startupInfo, numRecords, false);
    }

    /**
     * 503 is the numeric type code for this class and goes with the "CalledApp" name from
     * getTypeInString.
     */
    public int getType()
    {
        return 503;
    }

    public String getTypeInString()
    {
        return "CalledApp";
    }

    /**
     * Add a library function to the function stack.  Like funcPush, except it also pushes this
     * library onto the run unit's library stack.
     */
	public void libFuncPush(String functionName)
    {
        funcPush(functionName);
        getRunUnit().libPush(this);
    }

    /**
     * Clean up the function stack for a library.  Like funcPop, except it also pops
     * the run unit's library stack.
     */
	public void libFuncPop()
    {
        // Pops in the same order as libFuncPush pushed. Calling it without a matching push
        // unbalances both stacks.
        funcPop();
        getRunUnit().libPop();
    }
}
