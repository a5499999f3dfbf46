package com.ibm.javart.wrappers;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.PowerServer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

public abstract class ProgramWrapper extends JavaWrapper {

	public static final String changeLevel = "A3";
	
	protected PowerServer powerServer;
	private RunUnit runUnit;
	private Program program;
	
	public ProgramWrapper() { }
	
	public ProgramWrapper(PowerServer psk) {
		this.powerServer = psk;
	}
	
	// Accessor and mutator for the powerServer instance variable:
	
	public PowerServer getPowerServer() {
		return powerServer;
	}
	
	public void setPowerServer(PowerServer powerServer) {
		this.powerServer = powerServer;
	}
	
	// Simple accessor for the RunUnit, created on first use:
	
	public RunUnit _runUnit() throws JavartException
	{
		// Created on the first call and reused after that. If creation throws, the field stays
		// null and the next call tries again.
		if ( runUnit == null )
			runUnit = _createRunUnit();
		
		return runUnit;
	}
	
	// Simple accessor to the associated Program object.
	
	/**
	 * _program: recovers the associated program object, creating it on first use.
	 * The '_' at the beginning of this method's identifier is intended to prevent
	 * conflicts with other identifiers.
	 * 
	 * @return the program in context to which this wrapper belongs
	 */
	public Program _program() {
		// Created once and cached. JavartException is wrapped unchecked because _program declares
		// no checked exceptions.
		if(program == null) {
			try {
				program = _createProgram();
			} catch(JavartException jex) {
				throw new RuntimeException(jex);
			}
		}
		
		return program;
	}
	
	// Convenience method used to rethrow the exceptions which are caught and wrapped.
	
	protected void throwCaughtException(Exception e) throws JavartException {
		// Never returns normally. A JavartException is rethrown as it is, and anything else
		// becomes EGL0099E with e.toString() as the message argument. Building that message may
		// create the program.
		if ( e instanceof JavartException )
			throw (JavartException)e;
		else
			throw new JavartException("EGL0099E", JavartUtil.errorMessage(this._program(), "EGL0099E", new Object[] {e.toString()}));
	}
	
	// Creates the RunUnit returned by _runUnit().
	
	protected abstract RunUnit _createRunUnit() throws JavartException;
	
	/**
	 * Called by _program only while no program has been created yet.
	 */
	protected abstract Program _createProgram() throws JavartException;
	
}
