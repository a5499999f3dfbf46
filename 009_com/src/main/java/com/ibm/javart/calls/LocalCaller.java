package com.ibm.javart.calls;

import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Transfer;
import com.ibm.javart.util.JavartUtil;

import egl.core.InvocationException;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Calling another Egl program.
 * 
 */
public class LocalCaller extends LocalJavaCaller {
	private static final long serialVersionUID = 70L;
	/* ---- Caching Program instances ---- */

	private static class CacheEntry implements Serializable {
		private static final long serialVersionUID = 70L;
		Program program;
		/**
		 * True while a cached instance is executing. This blocks a second, recursive use of the
		 * same instance.
		 */
		boolean inUse;

		CacheEntry(Program program) {
			this.program = program;
		}
	}

	/**
	 * Created lazily on the first retained program. It is null until then and again after
	 * unloadCachedPrograms.
	 */
	private transient HashMap<String, CacheEntry> programCache;

	/* ---- Protocol method ---- */

	protected String protocol() {
		return "local";
	}

	/* ---- Program management methods ---- */

	protected Program createProgram(Program callingProgram, String pgmName,
			String fullName) throws JavartException {
		// check the cache
		if (programCache != null) {
			CacheEntry entry = (CacheEntry) programCache.get(fullName);
			if (entry != null) {
				// A cached instance is reinitialized rather than reloaded. A recursive call to a
				// program that is still in use fails with EGL0074E.
				if (entry.inUse == false) {
					// mark this instance as in-use and return it
					entry.inUse = true;
					// The retain request is reset to 0 so that each run must ask again to be kept.
					entry.program._retainOnLocalExit(0);
					try {
						entry.program._initIoRecords();
						entry.program._initNonIoData();
					} catch (Exception e) {
						CallerUtil.callError(pgmName, e, callingProgram);
					}
					return entry.program;
				} else {
					CallerUtil.callError(pgmName, "EGL0074E",
							new Object[] { pgmName }, callingProgram);
				}
			}
		}

		// if not in-use or not in the cache, load it
		Program newProgram = callingProgram._runUnit().loadProgramByName(
				fullName);
		// by default, the Program will not be reused
		newProgram._retainOnLocalExit(0);
		return newProgram;
	}

	/**
	 * Mode 3 asks the program whether it wants to be kept. A failed query counts as not retained,
	 * which evicts the program.
	 */
	private void programReturned(Program callee, String fullName) {
		// ask the program if it wants to be kept
		boolean retain = false;
		try {
			retain = callee._retainOnLocalExit(3);
		} catch (JavartException e) {
			// do nothing -- this should not happen
		}

		// apply whatever the program asked for
		if (retain) {
			if (programCache != null) {
				CacheEntry entry = (CacheEntry) programCache.get(fullName);
				// An existing entry is only released, not replaced, so the instance that was
				// cached stays cached.
				if (entry != null)
					entry.inUse = false;
				else
					programCache.put(fullName, new CacheEntry(callee));
			} else {
				programCache = new HashMap<String, CacheEntry>();
				programCache.put(fullName, new CacheEntry(callee));
			}
		} else {
			if (programCache != null) {
				// in case it was previously cached
				programCache.remove(fullName);
			}
		}
	}

	protected void normalTermination(RunUnit ru, Program callee, String fullName, int stackDepth) {
		// cleanup functions not returned
		if(callee._funcStackDepth()>stackDepth)
			callee._funcReset(stackDepth);
		
		// ask the program if it needs to be cached or not
		programReturned(callee, fullName);
	}

	protected void errorTermination(String pgmName, RunUnit ru,
			Program callee, Program caller, Exception e, String fullName, int stackDepth)
			throws JavartException {
		// make sure SysVar.errorCode is set
		JavartException ex = null;
		// A fatal exception or a non-EGL exception is wrapped as EGL0150E, and errorCode is set on
		// the caller before the rethrow.
		if (e instanceof JavartException
				&& !(e instanceof FatalException)) {
			// the program already set errorCode
			ex = (JavartException) e;
		} else {
			caller.egl__core__SysVar.errorCode.setValue("EGL0150E");
			InvocationException ivs = new InvocationException(
					"InvocationException", null, caller);
			ivs.message.setValue(JavartUtil.errorMessage(callee, "EGL0150E",
					new Object[] { pgmName, e }));
			ivs.name.setValue(pgmName);
			ivs.messageID.setValue("EGL0150E");
			ex = ivs.exception();
		}

		// cleanup functions not returned
		if(caller._funcStackDepth()>stackDepth)
			caller._funcReset(stackDepth);
		
		// ask the program if it needs to be cached or not
		programReturned(callee, fullName);
		throw ex;
	}

	protected void transferTermination(String pgmName, RunUnit ru,
			Program callee, Program caller, Transfer transfer, String fullName, int stackDepth)
			throws JavartException, Transfer {
		// cleanup functions not returned
		if(caller._funcStackDepth()>stackDepth)
			caller._funcReset(stackDepth);
		
		// callee still lives if it was transaction-cached
		if (!transfer.toTransaction) {
			// ask the program if it needs to be cached or not
			programReturned(callee, fullName);
		} else {
			// called program still lives if it was transaction-cached
			if (programCache == null || !programCache.containsKey(fullName))
				callee._sqlCleanup();
		}
		throw transfer;
	}

	/* ---- Support for transaction-cached Programs ---- */

	/**
	 * Called by the {@link RunUnit} that ended a transaction to signal that
	 * transaction-cached programs in this run unit will no longer be reused.
	 * Calls "soft" SQL cleanup on the programs, and also removes the callers
	 * cache.
	 */
	public void unloadCachedPrograms() {
		if (programCache != null) {
			for(CacheEntry entry : programCache.values()){
				// Entries still marked in use are cleaned up as well.
				entry.program._sqlCleanup();
			}
			programCache = null;// allow garbage collection
		}
	}

	
	/* ---- Serializable support ---- */
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
		// The cache is written by hand because the field is transient.
		out.writeObject(programCache);

	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		try{
			programCache = (HashMap)in.readObject();
		}catch(EOFException e){
			programCache = null;
		}

	}

}
