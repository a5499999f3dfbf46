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
 * Makes program calls using Java only.
 * 
 */
public class LocalCaller extends LocalJavaCaller {
	private static final long serialVersionUID = 70L;

	/**
	 * Transient, but saved and restored by writeObject and readObject. An entry stays cached
	 * between calls while its program asks to be retained.
	 */
	private transient HashMap<String, CacheEntry> programCache; // cached programs, indexed by class name

	private static class CacheEntry implements Serializable {
		private static final long serialVersionUID = 70L;

		Program program;
		boolean inUse;

		CacheEntry(Program program) {
			this.program = program;
		}
	}

	@Override
	protected String protocol() {
		return "local";
	}

	/**
	 * A cached instance is reused only when it is not already running; a request for one in use is
	 * reported as EGL0074E. A reused instance has its data reinitialized so each call starts
	 * fresh.
	 */
	@Override
	protected Program createProgram(Program caller, String name, String className)
		throws JavartException {
		CacheEntry entry;
		if (programCache != null) {
			entry = programCache.get(className);
			if (entry != null) {
				if (!entry.inUse) {
					entry.inUse = true;
					entry.program._retainOnLocalExit(0);
					// pick up a cached program and renew its io and non-io data
					try {
						entry.program._initIoRecords();
						entry.program._initNonIoData();
					}
					catch (Exception ex) {
						CallerUtil.callError(name, ex, caller);
					}
					return entry.program;
				}
				CallerUtil.callError(name, "EGL0074E", new Object[] {name}, caller);
			}
		}
		Program newProg = caller._runUnit().loadProgramByName(className);
		newProg._retainOnLocalExit(0);
		return newProg;
	}

	/**
	 * The callee's own _retainOnLocalExit(3) decides whether it is cached, and an exception there
	 * counts as not retained. A program that is not retained is removed, so the next call loads a
	 * new one.
	 */
	private void programReturned(Program callee, String className) {
		boolean retain = false;
		try {
			retain = callee._retainOnLocalExit(3);
		}
		catch (JavartException e) {
			// ignored; the program is not retained
		}
		if (retain) {
			if (programCache != null) {
				CacheEntry entry;
				entry = programCache.get(className);
				if (entry != null) {
					// The existing entry is freed for the next call rather than replaced.
					entry.inUse = false;
				}
				else {
					programCache.put(className, new CacheEntry(callee));
				}
			}
			else {
				programCache = new HashMap<String, CacheEntry>();
				programCache.put(className, new CacheEntry(callee));
			}
		}
		else {
			if (programCache != null) {
				programCache.remove(className);
			}
		}
	}

	@Override
	protected void normalTermination(RunUnit ru, Program callee, String className,
		int originalFuncStackDepth) {
		// roll back the function stack if needed
		if (callee._funcStackDepth() > originalFuncStackDepth) {
			callee._funcReset(originalFuncStackDepth);
		}
		programReturned(callee, className);
	}

	@Override
	protected void errorTermination(String name, RunUnit ru, Program callee, Program caller,
		Exception ex, String className, int originalFuncStackDepth) throws JavartException {
		JavartException exception;
		
		/*
		 * Wrap the exception into an InvocationException unless it is a
		 * non-fatal JavartException
		 */
		if (ex instanceof JavartException && !(ex instanceof FatalException)) {
			exception = (JavartException) ex;
		}
		else {
			caller.egl__core__SysVar.errorCode.setValue("EGL0150E");
			InvocationException ix = new InvocationException("InvocationException", null, caller);
			ix.message.setValue(JavartUtil.errorMessage(callee, "EGL0150E", new Object[] {name, ex}));
			ix.name.setValue(name);
			ix.messageID.setValue("EGL0150E");
			exception = ix.exception();
		}

		// roll back the function stack if needed
		if (caller._funcStackDepth() > originalFuncStackDepth) {
			caller._funcReset(originalFuncStackDepth);
		}
		// release or cache the called program
		programReturned(callee, className);
		throw exception;
	}

	@Override
	protected void transferTermination(String name, RunUnit ru, Program callee, Program caller,
		Transfer trans, String className, int originalFuncStackDepth) throws JavartException,
		Transfer {

		// roll back the function stack if needed
		if (caller._funcStackDepth() > originalFuncStackDepth) {
			caller._funcReset(originalFuncStackDepth);
		}
		// A transfer to a transaction does not return the callee to the cache. Its SQL cleanup
		// happens only when the cache holds no entry for this class.
		if (!trans.toTransaction) {
			// cache the called program
			programReturned(callee, className);
		}
		else {
			if (programCache == null || !programCache.containsKey(className)) {
				// clean up SQL connections
				callee._sqlCleanup();
			}
		}

		throw trans;
	}

	// The runUnit that owns this caller is going away.
	// clean up any objects we might be holding onto.
	public void unloadCachedPrograms() {
		if (programCache != null) {
			for (CacheEntry entry : programCache.values()) {
				// Each cached program gets SQL cleanup before the cache is dropped.
				entry.program._sqlCleanup();
			}
			programCache = null;
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();

		out.writeObject(programCache);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// A stream that ends before the cache object reads as no cache.
		try {
			programCache = (HashMap) in.readObject();
		}
		catch (EOFException ex) {
			// no data
			programCache = null;
		}
	}
}
