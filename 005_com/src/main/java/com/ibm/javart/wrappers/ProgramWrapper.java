/*
 * Base for wrappers that run a program through a PowerServer. It builds one RunUnit and one
 * Program per wrapper, each on first request, using the abstract factory methods. When the server
 * is a SharedResourcePowerServer that already holds a run unit, _runUnit reuses that run unit, so
 * it shares the connections registered there.
 */
package com.ibm.javart.wrappers;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.PowerServer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

public abstract class ProgramWrapper extends JavaWrapper {
	
	private static final long serialVersionUID = 70L;
	
	public static final String changeLevel = "A3";
	
	protected PowerServer powerServer;
	/**
	 * Both stay null until first requested, are created at most once, and are then reused.
	 */
	private RunUnit runUnit;
	private Program program;
	
	public ProgramWrapper() {
	}
	
	public ProgramWrapper(PowerServer server) {
		powerServer = server;
	}
	
	public PowerServer getPowerServer() {
		return powerServer;
	}
	
	public void setPowerServer(PowerServer powerServer) {
		// Throws only when a different server is set after both the run unit and the program
		// exist; setting the server before first use, or setting the same instance again, is
		// allowed.
		if (this.powerServer != null && runUnit != null && program != null && this.powerServer != powerServer)
			throw new IllegalStateException("The PowerServer cannot be changed once has been used.");
		this.powerServer = powerServer;
	}
	
	public RunUnit _runUnit() throws JavartException {
		if (runUnit == null) {
			if (powerServer instanceof SharedResourcePowerServer) {
				runUnit = ((SharedResourcePowerServer) powerServer).getRunUnit();
				// A shared server built without a run unit and not yet called returns null here,
				// so a new run unit is created.
				if (runUnit == null) runUnit = _createRunUnit();
			}
			else runUnit = _createRunUnit();
		}
		// Use a placeholder driver class only if
		// no JDBC drivers have been configured
		if (runUnit.getProperties().get("vgj.jdbc.drivers") == null)
			runUnit.getProperties().put("vgj.jdbc.drivers", "java.lang.Object");
		return runUnit;
	}
	
	public Program _program() {
		if (program == null) {
			try {
				program = _createProgram();
			}
			catch(JavartException exception) {
				// Wrapped so that callers need not declare JavartException.
				throw new RuntimeException(exception);
			}
		}
		return program;
	}
	
	/**
	 * Always throws: a JavartException is rethrown unchanged, and any other exception becomes
	 * EGL0099E carrying its toString; building that message may create the program.
	 */
	protected void throwCaughtException(Exception exception) throws JavartException {
		if (exception instanceof JavartException)
			throw (JavartException) exception;
		else
			throw new JavartException("EGL0099E", JavartUtil.errorMessage(_program(), "EGL0099E", new Object[] { exception.toString() }));
	}
	
	protected abstract RunUnit _createRunUnit() throws JavartException;
	
	protected abstract Program _createProgram() throws JavartException;
}
