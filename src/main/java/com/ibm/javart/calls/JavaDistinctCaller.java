package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * Calls a Java program in a new run unit.
 */
public class JavaDistinctCaller extends LocalJavaCaller 
{
    private static final long serialVersionUID = 70L;

    /**
     * @see Caller#protocol()
     */
    protected String protocol()
    {
        return "javaDistinct";
    }

    /**
     * @see LocalJavaCaller#createProgram(Program, String, String)
     */
    protected Program createProgram(Program caller, String callee, String alias)
        throws JavartException
    {
        return RunUnit.loadProgramByNameInNewRU(alias);
    }

    /**
     * @see LocalJavaCaller#normalTermination(RunUnit, Program, String, int)
     */
    protected void normalTermination(RunUnit runUnit, Program calledProgram, String fullName, int stackDepth)
    {
        // The callee runs in its own run unit, which ends here instead of the caller's.
        runUnit.endRunUnit(calledProgram);
    }

    /**
     * @see LocalJavaCaller#errorTermination(String, RunUnit, Program, Program,
     *      Exception, String, int)
     */
    protected void errorTermination(String callee, RunUnit runUnit, Program calledProgram,
        Program caller, Exception exc, String fullName, int stackDepth)
        throws JavartException
    {
        // The run unit is ended before the error is raised, so it does not stay open after a
        // failure.
        runUnit.endRunUnit(calledProgram, exc);
        CallerUtil.callError(callee, exc, caller);
    }
}
