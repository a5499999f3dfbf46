/*
 * Runs programs for an outside client and tracks what those calls touch, so the work can be
 * committed, rolled back or closed as a whole. A call without call options runs the program
 * locally in its own run unit. Otherwise getCaller picks a remote caller and records it in
 * callerMap against the calling program's run unit. runUnitList keeps each run unit seen once.
 * commit, rollBack and close first act on the recoverable callers in callerMap and then, where
 * asked, on each tracked run unit.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PowerServerImpl implements PowerServer {
	
	private static final long serialVersionUID = 70L;
	
	private Callers callers;
	/**
	 * Each key is a caller returned by getCaller, and its value is the run unit of the program
	 * that last used it, because put replaces the earlier value.
	 */
	private Map callerMap;
	protected List runUnitList; 
	
	
	public PowerServerImpl() {
		this.callers = new Callers();
		this.callerMap = new HashMap(); 
		this.runUnitList = new ArrayList(); 
	}
	
	@Override
	public void call(
		String qualifiedProgramName,
		JavartSerializable[] mappedArgs, 
		CallOptions cso,
		Program caller) 
	throws JavartException, ExitRunUnit {
		
		// contains compares with equals, so a run unit is added only once no matter how many calls
		// it makes.
		if (!runUnitList.contains(caller._runUnit())) {
			runUnitList.add(caller._runUnit());
		}
		
		// A null cso means a local call. Arguments are copied only when there is at least one and
		// the program has an input record; for example, an empty mappedArgs array runs the program
		// with no copying.
		if (cso == null) {
			// do a local (runtime) call
			
			boolean isPassingArgs
				= mappedArgs != null
					&& mappedArgs.length > 0
					&& caller._inputRecord() != null;
			
			if (isPassingArgs) {
				Container inputRecord = caller._inputRecord();
				/* copy the first argument into the input record */
				ByteStorage tempStorage = new ByteStorage(inputRecord.sizeInBytes());
				mappedArgs[0].storeInBuffer(tempStorage);
				// The position is reset to 0 so that loadFromBuffer reads the bytes from the start
				// of the buffer just written.
				tempStorage.setPosition(0);
				inputRecord.loadFromBuffer(tempStorage, caller);
				
			}
			
			// The input record is filled before the program runs and copied back into
			// mappedArgs[0] afterwards, so the client sees the program's changes to the first
			// argument; no other argument is copied.
			caller._runUnit().startWrapped(caller);
			
			if (isPassingArgs) {
				Container inputRecord = caller._inputRecord();
				/* copy the input record back into mappedArgs[0] */
				ByteStorage tempStorage = new ByteStorage(inputRecord.sizeInBytes());
				inputRecord.storeInBuffer(tempStorage);
				tempStorage.setPosition(0);
				mappedArgs[0].loadFromBuffer(tempStorage,caller);
			}
		}
		else {
			try {
				// A Transfer thrown by the remote caller is swallowed, so the call returns
				// normally.
				this.getCaller(cso, qualifiedProgramName, caller).call(qualifiedProgramName, mappedArgs, cso, caller);
			}
			catch(com.ibm.javart.resources.Transfer t) {
				/* do nothing */ 
			}
		}
	}
	
	@Override
	public void close() throws JavartException { 
		// Let the recoverable resources exit, then end every run unit
		Iterator iter = this.callerMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e = (Map.Entry)iter.next(); 
			if (e.getKey() instanceof com.ibm.javart.resources.RecoverableResource) {
				((com.ibm.javart.resources.RecoverableResource)e.getKey()).exit((RunUnit)e.getValue());
			} 
		}
		
		Iterator iter2 = this.runUnitList.iterator();
		while (iter2.hasNext()) {
			RunUnit runUnit = (RunUnit)iter2.next();
			// If ending the run unit fails, it is ended again with the exception passed in.
			try {
				runUnit.endRunUnit(runUnit.activeProgram());
			} catch (Exception e) {
				runUnit.endRunUnit(runUnit.activeProgram(), e);
			}
		}
		
		// After clearing, a later commit or rollBack no longer reaches these run units.
		this.runUnitList.clear();
	}
	
	@Override
	public void commit() throws JavartException {
		commit(true);
	} 
	
	@Override
	public void commit(boolean doEglTransaction) throws JavartException {
		// Recoverable callers are committed before the local run units; with doEglTransaction
		// false, only the callers are committed.
		Iterator i = this.callerMap.entrySet().iterator(); 
		
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			if (e.getKey() instanceof com.ibm.javart.resources.RecoverableResource) {
				((com.ibm.javart.resources.RecoverableResource)e.getKey()).commit((RunUnit)e.getValue());
			} 
		}
		
		// Tell the RunUnit to do the local commits, etc... 
		if (doEglTransaction) {
			Iterator iter2 = runUnitList.iterator();
			while (iter2.hasNext()) {
				RunUnit runUnit = (RunUnit)iter2.next();
				runUnit.commit();
			}
		}
	}
	
	@Override
	public void rollBack() throws JavartException {
		rollBack(true);
	} 
	
	@Override
	public void rollBack(boolean doEglRollback) throws JavartException {
		// Same order as commit: recoverable callers first, then each run unit, but only if
		// doEglRollback is true.
		Iterator i = this.callerMap.entrySet().iterator(); 
		
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			if (e.getKey() instanceof com.ibm.javart.resources.RecoverableResource) {
				((com.ibm.javart.resources.RecoverableResource)e.getKey()).rollback((RunUnit)e.getValue());
			} 
		}
		
		// Tell the RunUnit to do the local rollback, etc... 
		if (doEglRollback) {
			Iterator iter2 = runUnitList.iterator();
			while (iter2.hasNext()) {
				RunUnit runUnit = (RunUnit)iter2.next();
				runUnit.rollback();
			}
		}
	}
	
	
	private Caller getCaller(CallOptions cso, String qualifiedProgramName, Program caller) 
		throws JavartException {
		
		Caller returnMe;
		// A non-blank provider URL selects the EJB caller whatever the comm type is; a URL of only
		// spaces trims to empty and falls through to the switch.
		if (cso.getProviderURL() != null 
			&& cso.getProviderURL().trim().length() > 0) {
			returnMe = this.callers.ejb(caller);
		}
		else {
			switch (cso.getRemoteComType()) {
				case CallOptions.REMOTECOMTYPE_RUNTIMEBIND:
					returnMe = this.callers.runtimeBind(caller);
					break;
				case CallOptions.REMOTECOMTYPE_DEBUG:
					returnMe = this.callers.debug(caller);
					break;
				case CallOptions.REMOTECOMTYPE_CICSECI:
					returnMe = this.callers.cicseci(caller);
					break;
				case CallOptions.REMOTECOMTYPE_CICSJ2C:
					returnMe = this.callers.cicsj2c(caller);
					break;
				case CallOptions.REMOTECOMTYPE_IMSTCP:
					returnMe = this.callers.imstcp(caller);
					break;
				case CallOptions.REMOTECOMTYPE_IMSJ2C:
					returnMe = this.callers.imsj2c(caller);
					break;
				case CallOptions.REMOTECOMTYPE_TCPIP:
					// Externally defined remote programs use the plain TCP/IP caller, and all
					// others use the Java one.
					if (cso.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED) {
						returnMe = this.callers.tcpip(caller);
					}
					else {
						returnMe = this.callers.javaTcpip(caller);
					}
					break;
				case CallOptions.REMOTECOMTYPE_JAVA400J2C:
					returnMe = this.callers.java400j2c(caller);
					break;
				case CallOptions.REMOTECOMTYPE_CICSSSL:
					returnMe = this.callers.cicsssl(caller);
					break;
				case CallOptions.REMOTECOMTYPE_DISTINCT:
					if (cso.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED) {
						returnMe = this.callers.distinct(caller);
					}
					else {
						returnMe = this.callers.javaDistinct(caller);
						
					}
					break;
				case CallOptions.REMOTECOMTYPE_DIRECT:
					// For DIRECT, externally defined programs go through the distinct caller, not
					// the direct one.
					if (cso.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED) {
						returnMe = this.callers.distinct(caller);
					}
					else {
						returnMe = this.callers.direct(caller);
					}
					break;
				case CallOptions.REMOTECOMTYPE_JAVA400:
					returnMe = this.callers.java400(caller);
					break;
				default:
					// For an unknown comm type, nothing is stored in callerMap.
					CallerUtil.callError(qualifiedProgramName, "EGL0084E", null, caller);
					return null;
			}
		}
		
		// Registering the caller here is what lets commit, rollBack and close reach it later.
		this.callerMap.put(returnMe, caller._runUnit());
		return returnMe; 
	}
	
}
