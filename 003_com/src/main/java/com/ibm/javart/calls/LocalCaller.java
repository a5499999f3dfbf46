package com.ibm.javart.calls;

import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Transfer;

import java.util.List;

/**
 * LocalCaller implements control transfers to local programs (in memory).
 * It merely adds termination logic to what's already implemented by DirectCaller.
 */
public class LocalCaller extends DirectCaller {
private static final long serialVersionUID = 70L;

/**
 * @see com.ibm.javart.calls.DirectCaller#protocol()
 */
protected String protocol() {
	return "local";
}

/**
 * @see com.ibm.javart.calls.DirectCaller#errorTermination(
 *        java.lang.String, com.ibm.javart.resources.RunUnit, com.ibm.javart.resources.Program, com.ibm.javart.resources.Program, java.lang.Exception, int)
 */
protected void errorTermination(String externalCalleeName, RunUnit runUnit, Program calleeProgram, Program callerProgram, Exception e, int initialFuncStackDepth) throws JavartException {
    // Trim the function stack back to its depth before the call so the callee's frames do not
    // outlive it.
    if (runUnit.functionStack.size() > initialFuncStackDepth) {
        List l = runUnit.functionStack.subList(initialFuncStackDepth, runUnit.functionStack.size());        
        l.clear();
    }
    
    // Ordinary runtime errors pass through unchanged; fatal errors and foreign exceptions are
    // reported through callError.
    if (e instanceof JavartException && !(e instanceof FatalException)) {
    	throw (JavartException) e;
    } else {
		CallerUtil.callError(externalCalleeName, e, callerProgram);
    }
}

/**
 * @see com.ibm.javart.calls.DirectCaller#transferTermination(
 *        java.lang.String, com.ibm.javart.resources.RunUnit, com.ibm.javart.resources.Program, com.ibm.javart.resources.Program, com.ibm.javart.resources.Transfer, int)
 */
protected void transferTermination(String externalCalleeName, RunUnit runUnit, Program calleeProgram, Program callerProgram, Transfer transfer, int initialFuncStackDepth) throws JavartException, Transfer {
    // Frames are trimmed before rethrowing so the program receiving the transfer sees the stack as
    // it was at the call.
    if (runUnit.functionStack.size() > initialFuncStackDepth) {
        List l = runUnit.functionStack.subList(initialFuncStackDepth, runUnit.functionStack.size());        
        l.clear();
    }
	throw transfer;
}
}
