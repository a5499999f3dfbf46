package com.ibm.javart.wrappers;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.PowerServer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

/**
 * Superclass for program wrapper classes.
 */

public abstract class ProgramWrapper extends JavaWrapper
{

    private static final long serialVersionUID = 70L;

    /** changeLevel for this class*/
    public static final String changeLevel = "A3"; 
/**
 *  the powerServer that calls will be made thru
 */
    protected PowerServer powerServer;

    /**ctor*/
    public ProgramWrapper()
    {
        super();
    }    
    
    /**ctor*/
    public ProgramWrapper(PowerServer powerServer)
    {
        super();
        this.powerServer = powerServer;
    }
   
    /**
     * @return the powerServer used for calls
     */
    public PowerServer getPowerServer()
    {
        return powerServer;
    }

    /**
     * sets the powerServer used for calls
     * 
     * @param powerServer new powerServer
     */
    public void setPowerServer(PowerServer powerServer)
    {
        this.powerServer = powerServer;
    }
    /**
     * Created lazily by _runUnit and not reset when setPowerServer changes the power server.
     */
    private RunUnit runUnit;
    
    private Program program;
    
       /**
     * This method creates a run unit.
     */
    protected abstract RunUnit _createRunUnit() throws JavartException;

    /**
     * returns the RunUnit, creating it on first use.
     * 
     * @throws JavartException
     */
    public RunUnit _runUnit() throws JavartException
    {
        if (runUnit==null)
        {
            runUnit = _createRunUnit();
        }
        return runUnit;
    }

       /**
     * This method creates a program.
     */
    protected abstract Program _createProgram() throws JavartException;

    /**
     * Returns the Program, creating it on first use.
     */
    public Program _program()
    {
        if (program==null)
        {
            try
            {
                // The checked JavartException is wrapped in a RuntimeException because _program()
                // declares no exceptions.
                program = _createProgram();
            }
            catch (JavartException e)
            {
                throw new RuntimeException(e);
            }
        }
        return program;
    }
    
    /**
     * Throw either a JavartException or a "generic" JavartException depending
     * on the type of the caught exception
     * 
     * @param e The exception
     * @throws JavartException
     */
    protected void throwCaughtException(Exception e) throws JavartException
    {
        // Always throws and never returns normally. JavartExceptions pass through unchanged;
        // anything else becomes EGL0099E with e.toString() as the insert.
        if (e instanceof JavartException)
        {
            // just rethrow this one
            throw (JavartException) e;
        }

        // its not a JavartException, throw a generic one
        throw new JavartException("EGL0099E", JavartUtil.errorMessage(_program(), "EGL0099E", new Object[]{e.toString()}));
    }
}
