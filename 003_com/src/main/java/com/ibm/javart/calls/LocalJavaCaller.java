package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.EglExit;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.resources.Transfer;

/**
 * This class provide a base implementation for control transfers to local Java programs.
 */
public abstract class LocalJavaCaller implements Caller {
private static final long serialVersionUID = 70L;

/** default constructor */
public LocalJavaCaller() {
	super();
}

/**
 * @see com.ibm.javart.calls.Caller#call(java.lang.String, com.ibm.javart.JavartSerializable[], com.ibm.javart.calls.CallOptions, com.ibm.javart.resources.Program)
 */
public void call(String externalCalleeName, JavartSerializable[] param, CallOptions callOptions, Program callerProgram)
	throws JavartException, ExitRunUnit, Transfer {
	
	// Options are finalized before reading alias and package so that any defaults filled in there
	// apply to the callee name.
	callOptions = CallerUtil.finalizeOptions(callOptions, callerProgram);
	
	String internalCalleeName;
	String alias = callOptions.getAlias();
	if (alias != null && alias.length() > 0) {
		internalCalleeName = alias;
	} else {
		internalCalleeName = externalCalleeName;
	}
	
	String calleePackage = callOptions.getPackageName();
	if (calleePackage != null && calleePackage.length() > 0) {
		// For example, package "a.b" and alias "PGM" give the qualified name "a.b.PGM".
		internalCalleeName = calleePackage + '.' + internalCalleeName;
	}
    
    Trace trace = ((RunUnit) callerProgram._runUnit()).getTrace();
    boolean logCall = trace.traceIsOn(1);
    if(logCall){
    	trace.put("    CALL " + protocol() + '(' + externalCalleeName + ':' + internalCalleeName + ')');
    }
    
    if (trace.traceIsOn(32)) {
        trace.put(callOptions);
    }

	Program calleeProgram = null;
	try {
		calleeProgram = createProgram(callerProgram, internalCalleeName);
	} catch(JavartException e) {
		// callError is expected to throw; if it returned, calleeProgram would still be null and
		// the next line would fail.
		CallerUtil.callError(externalCalleeName, e, callerProgram);
	}		
	RunUnit runUnit = calleeProgram._runUnit();
	
	// Validate the number of parameters passed.
	JavartSerializable[] localParm = calleeProgram._parameters();
	int paramSize = 0;
	if (localParm != null) {
		paramSize = localParm.length;
	}
	// A count mismatch is reported before any data is copied, so the loops below can index both
	// arrays up to paramSize.
	if (param.length != paramSize) {
		CallerUtil.callError(externalCalleeName, "EGL0076E",
			new Object[] { externalCalleeName, String.valueOf(paramSize), String.valueOf(param.length)}, callerProgram);
	}
	
	// Pass data to the callee program.
	ByteStorage params = null;
	boolean paramTrace = trace.traceIsOn(16);
	if(paramSize != 0){
		if(paramTrace){
			trace.put("Data before the call.");
		}
		try{
			// 64 is only a starting capacity; the same buffer is passed again when copying results
			// back.
			params = new ByteStorage(64);
			for (int i = 0; i < paramSize; i++) {
				CallerUtil.passData(param[i],localParm[i],params,callerProgram,paramTrace,trace);
			}
		}catch(JavartException re) {
			CallerUtil.paramPassingError(externalCalleeName, re, callerProgram);
		}
	}
	
	// Invoke the called program.
	int initialFuncStackDepth = calleeProgram._funcStackDepth();
	try {
		runUnit.pushProgram(calleeProgram);
		calleeProgram._start();
		// The program is popped here only on normal return; ExitRunUnit and Transfer skip this
		// pop, while the EglExit and generic Exception branches pop explicitly.
		runUnit.popProgram();
		normalTermination(runUnit, calleeProgram, initialFuncStackDepth);
	} catch (ExitRunUnit e) {
		normalTermination(runUnit, calleeProgram, initialFuncStackDepth);
		// ExitRunUnit is rethrown only when the callee shares the caller's run unit; a callee
		// running in a separate run unit ends without ending the caller's.
		if (runUnit == callerProgram._runUnit()) {
		    throw e;
		}
	} catch (EglExit e) {
		runUnit.popProgram();
		normalTermination(runUnit, calleeProgram, initialFuncStackDepth);
	} catch (Transfer e) {
		transferTermination(externalCalleeName, runUnit, calleeProgram, callerProgram, e, initialFuncStackDepth);
	} catch (Exception e) {
	    runUnit.popProgram();
		errorTermination(externalCalleeName, runUnit, calleeProgram, callerProgram, e, initialFuncStackDepth);
	}
	
	// Encode the caller's program parameters with data from the callee program
	if(paramSize != 0){
		// The parameters are read again after the call because the callee may have changed them.
		JavartSerializable[] localRet = calleeProgram._parameters();
		if (paramTrace) {
			trace.put("Data after the call.");
		}
		
		for(int i = 0; i < paramSize; i++){		
			try{
				CallerUtil.passData(localRet[i],param[i],params,callerProgram,paramTrace,trace);
			}catch(JavartException re){
				CallerUtil.paramPassingError(externalCalleeName,re,callerProgram);
			}
		}
	}
	// Reached on every path that does not throw, including callee exits, and resets the caller's
	// error code to success.
	callerProgram.egl__core__SysVar.errorCode.setValue("00000000");
    
	if(logCall){
	    trace.put("    CALL(" + externalCalleeName + ") returned OK");
	}
}

/**
 * @return the protocol used to make the call, for example "distinct"
 */
protected abstract String protocol();

/**
 * Return the program which is the callee.
 * 
 * @param callerProgram the caller
 * @param calleeName the qualified name of the callee
 * @return the program constructed
 * @throws JavartException when the callee does not exist
 */
protected abstract Program createProgram(Program callerProgram, String calleeName) throws JavartException;

/**
 * The callee has ended without errors.
 * This method may take cleanup steps.
 * 
 * @param runUnit contains the program stack
 * @param calleeProgram the callee program created by this caller
 * @param initialFuncStackDepth the stack depth prior to invoking the callee
 */
protected abstract void normalTermination(RunUnit runUnit, Program calleeProgram, int initialFuncStackDepth);

/**
 * The callee has ended with an error.
 * This method will take cleanup steps including management of the function stack.
 * 
 * @param externalCalleeName the name of the callee provided to the caller method
 * @param runUnit contains the program stack
 * @param calleeProgram the callee program created by this caller
 * @param callerProgram the caller program prior to invoking the callee
 * @param e the exception
 * @param initialFuncStackDepth the stack depth prior to invoking the callee
 * @throws JavartException reporting the failed call
 */
protected abstract void errorTermination(String externalCalleeName, RunUnit runUnit, Program calleeProgram, Program callerProgram, Exception e, int initialFuncStackDepth) throws JavartException;

/**
 * The callee has ended with a transfer.
 * 
 * @param externalCalleeName the name of the callee provided to the caller method
 * @param runUnit contains the program stack
 * @param calleeProgram the callee program created by this caller
 * @param callerProgram the caller program prior to invoking the callee
 * @param e the exception
 * @param initialFuncStackDepth the stack depth prior to invoking the callee
 * @throws JavartException reporting the failed call
 * @throws Transfer another transfer exception
 */
protected void transferTermination(String externalCalleeName, RunUnit runUnit, Program calleeProgram, Program callerProgram, Transfer e, int initialFuncStackDepth) throws JavartException, Transfer {
	// By default a transfer out of the callee is handled as an error; LocalCaller overrides this
	// to trim the stack and rethrow the transfer.
	errorTermination(externalCalleeName, runUnit, calleeProgram, callerProgram, e, initialFuncStackDepth);
}
	
}
