package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Transfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PowerServerImpl facilitates multiple run units in a single VM.
 * It tracks the run units and the callers used for calls made through it,
 * so that their work can be committed, rolled back and closed together.
 */
public class PowerServerImpl implements PowerServer {
private static final long serialVersionUID = 70L;

/* Provide a callers table, where new callers are lazily constructed on request. */
private Callers callers = new Callers();

/* 
 * Provide a map of the callers used, each to the run unit that used it.
 */
private Map callerMap = new HashMap();

/*
 * Track run units, so that they can be committed, rolled back
 * and ended once the resources are. 
 */
private List runUnitList = new ArrayList();

public PowerServerImpl() {
	super();
}

public void call(String calleeName, JavartSerializable[] param, CallOptions callOptions, Program callerProgram) 
throws JavartException, ExitRunUnit {
	// The caller's run unit is recorded before dispatch so that commit, rollBack and close also
	// reach it even when the call fails.
	if (! runUnitList.contains(callerProgram._runUnit())) {
	    runUnitList.add(callerProgram._runUnit());
	}	
	// Without options the caller program itself runs in its own run unit, and param[0] is copied
	// into its input record before the run and back out after it.
	if (callOptions == null) {
		boolean hasInput = param != null && param.length > 0 && callerProgram._inputRecord() != null;
		if (hasInput) {
			Container inputRecord = callerProgram._inputRecord();
			ByteStorage storage = new ByteStorage(inputRecord.sizeInBytes());
			param[0].storeInBuffer(storage);
			// Rewinds the buffer so the load reads from the start of what was just stored.
			storage.setPosition(0);
			inputRecord.loadFromBuffer(storage, callerProgram);
		}
	    callerProgram._runUnit().startWrapped(callerProgram);
	    if (hasInput) {
			Container inputRecord = callerProgram._inputRecord();
			ByteStorage storage = new ByteStorage(inputRecord.sizeInBytes() );
			inputRecord.storeInBuffer(storage);
			storage.setPosition(0);
			param[0].loadFromBuffer(storage, callerProgram);
	    }
	}
	else {
		try {
			Caller caller = getCaller(callOptions, calleeName, callerProgram);
			// A transfer is swallowed here, so the caller of this method never receives one.
			caller.call(calleeName, param, callOptions, callerProgram);
		} catch(Transfer transfer) {
		    // A transfer is ignored here.
		}
	}
}


/*
 * Close exits the recoverable callers, ends the tracked run units and clears runUnitList.
 */
public void close() throws JavartException {
    // Recoverable callers are exited before the run units end, each with the run unit recorded
    // when it was last used.
    for (Iterator it = callerMap.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        if (entry.getKey() instanceof RecoverableResource) {
            ((RecoverableResource)entry.getKey()).exit((RunUnit)entry.getValue());    
        }
    }
    
	for (Iterator it = runUnitList.iterator(); it.hasNext();) {
		RunUnit element = (RunUnit) it.next();
		try {
	    	// If ending fails, ending is tried once more with the error; an exception from that
	    	// second attempt leaves the loop and skips the clear below.
	    	element.endRunUnit(element.activeProgram());
		} catch (Exception e) {
		    // End the run unit with the error that occurred.
		    element.endRunUnit(element.activeProgram(), e);
		}
	}
	// Only the run unit list is cleared; callerMap keeps its entries, so a later commit still
	// reaches those callers.
	runUnitList.clear();
}

/** commit commits the work for all run units */
public void commit() throws JavartException {
	commit(true);
}

/** rollBack rolls back the work for all run units */
public void rollBack() throws JavartException {
	rollBack(true);
}

/**
 * This method must do the following:
 * 1. Commit the recoverable callers.
 * 2. Commit run units if run unit management is included.
 * */
public void commit(boolean includeRunUnits) throws JavartException {
    // Callers are committed before run units, following the order the method comment requires.
    for (Iterator it = callerMap.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        if (entry.getKey() instanceof RecoverableResource) {
            ((RecoverableResource)entry.getKey()).commit((RunUnit)entry.getValue());    
        }
    }
    
    if (includeRunUnits) {
		for (Iterator it = runUnitList.iterator(); it.hasNext();) {
			RunUnit element = (RunUnit) it.next();
			element.commit();
		}
    }
}

/**
 * This method must do the following:
 * 1. Roll back the recoverable callers.
 * 2. Roll back run units if run unit management is included.
 * */
public void rollBack(boolean includeRunUnits) throws JavartException {
    for (Iterator it = callerMap.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        if (entry.getKey() instanceof RecoverableResource) {
            ((RecoverableResource)entry.getKey()).rollback((RunUnit)entry.getValue());    
        }
    }
    
    if (includeRunUnits) {
		for (Iterator it = runUnitList.iterator(); it.hasNext();) {
			RunUnit element = (RunUnit) it.next();
			element.rollback();
		}
    }
}

/**
 * @param options the call invocation options, used to select the caller type
 * @return a caller instance which implements the call protocol
 */
private Caller getCaller(CallOptions options, String externalCalleeName, Program callerProgram) throws JavartException{
	
	Caller caller;
	
	// Supply caller based for calls
	if(options.getProviderURL() != null && options.getProviderURL().trim().length() > 0){
		caller = callers.ejb(callerProgram);
	}
	else{	
		switch(options.getRemoteComType()){		
			case 747 :	
				caller = callers.debug(callerProgram);
				break;
			case 8 :
				caller = callers.cicseci(callerProgram);
				break;
			case 26 :
				caller = callers.cicsj2c(callerProgram);
				break;
			case 28 :
				caller = callers.cicsssl(callerProgram);
				break;
			case 12 :
				caller = callers.imsj2c(callerProgram);
				break;
			case 11 :
				caller = callers.imstcp(callerProgram);
				break;
			case 25 :
				caller = callers.java400(callerProgram);
				break;
			case 30 :
				caller = callers.java400j2c(callerProgram);
				break;
			case 27 :
				// Remote program type 1 (EXTERNALLYDEFINED in LinkageTable) selects the non-Java
				// variant.
				if(options.getRemotePgmType() == 1){
					caller = callers.distinct(callerProgram);
				}else{
					caller = callers.javaDistinct(callerProgram);
				}
				break;
			case 19 :
				if(options.getRemotePgmType() == 1){
					caller = callers.tcpip(callerProgram);
				}else{
					caller = callers.javaTcpip(callerProgram);
				}
				break;
			case 23 :
				if(options.getRemotePgmType() == 1){
					caller = callers.distinct(callerProgram);
				}else{
					caller = callers.direct(callerProgram);
				}
				break;
			case 0 :
				// Type 0 defers to a linkage table at run time; -1, the code for an unrecognized
				// type, reaches the default branch.
				caller = callers.runtimeBind(callerProgram);
				break;						
			default:
				CallerUtil.callError(externalCalleeName,"EGL0084E",null,callerProgram);
	        	// Reached only if callError does not throw; the caller is then not cached.
	        	return null;
		} 	
	}
    /* Cache the caller. */
	callerMap.put(caller, callerProgram._runUnit());

	return caller;
}
}
