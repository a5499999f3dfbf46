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
 * Managing a set of {@link Program} calls.
 * 
 */
public abstract class LocalJavaCaller implements Caller {
	
	private static final long serialVersionUID = 70L;
	
	
	/* ---- Caller interface ---- */

	public void call(String pgmName, JavartSerializable[] args,
			CallOptions options, Program callingProgram) throws JavartException,
			ExitRunUnit, Transfer {
		// the alias is used to determine the full name
		call(pgmName, args, options.getAlias(), options.getPackageName(),
				callingProgram);
	}

	public void call(String pgmName, JavartSerializable[] args,
			String alias, String packageName, Program callingProgram)
			throws JavartException, ExitRunUnit, Transfer {
		// use the alias, if supplied, as the program name
		String fullName = (alias == null || alias.length() <= 0) ? pgmName
				: alias;

		// provide a possible package qualifier
		if (packageName != null && packageName.length() > 0)
			fullName = packageName + '.' + fullName;

		// set up tracing, if applicable
		Trace trace = callingProgram._runUnit().getTrace();
		boolean traceCall = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceCall)
			trace.put("    CALL " + protocol() + '(' + pgmName + ':' + fullName
					+ ')');
		if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
			trace.put("Call Options");
			trace.put("   Alias: " + alias);
			trace.put("   PackageName: " + packageName);
		}

		/*
		 * get the Program instance; the mechanism for actually setting up the
		 * instance may differ
		 */
		Program calledProgram = null;
		try {
			calledProgram = createProgram(callingProgram, pgmName, fullName);
		} catch (JavartException e) {
			// If callError returns without throwing, calledProgram is still null and the next line
			// would fail.
			CallerUtil.callError(pgmName, e, callingProgram);
		}

		// verify that the argument count is correct
		RunUnit ru = calledProgram._runUnit();
		JavartSerializable[] parms = calledProgram._parameters();
		int parmCount = (parms != null) ? parms.length : 0;
		int argCount = (args != null) ? args.length : 0;
		// A mismatch between argument count and parameter count is reported as EGL0076E before any
		// data moves.
		if (argCount != parmCount) {
			CallerUtil.callError(pgmName, "EGL0076E", new Object[] { pgmName,
					String.valueOf(parmCount), String.valueOf(argCount) },
					callingProgram);
		}

		/* pass the verified parameters */
		Passer passer = null;
		if (parmCount != 0) {
			/* use one of the two parameter-passing engines */
			if (calledProgram._canPassParamsLocal())
				passer = new FastPasser(args, parms, callingProgram,
						calledProgram, trace);
			else
				passer = new BasicPasser(args, parms, callingProgram,
						calledProgram, trace);
			try {
				passer.passIn();
			} catch (JavartException e) {
				CallerUtil.paramPassingError(pgmName, e, callingProgram);
			}
		}

		

		/* invoke the called program */
		int stackDepth = calledProgram._funcStackDepth();
		try {
			ru.pushProgram(calledProgram);
			calledProgram._start();
			// The pop here happens only on normal return. The ExitRunUnit and Transfer paths do
			// not pop, while the EglExit and generic Exception paths pop themselves.
			ru.popProgram();
			normalTermination(ru, calledProgram, fullName,stackDepth);
		} catch (ExitRunUnit ey) {
			normalTermination(ru, calledProgram, fullName,stackDepth);
			// Exiting the caller's own run unit propagates further. When the callee had its own
			// run unit, the call is treated as a normal return.
			if (ru == callingProgram._runUnit()) {
				if (passer != null)
					passer.cleanup();
				throw ey;
			}
		} catch (EglExit ee) {
			// An exit from the called program is a normal return to the caller, so its parameters
			// are still copied out.
			ru.popProgram();
			normalTermination(ru, calledProgram, fullName,stackDepth);
		} catch (Transfer x) {
			// Direct references are undone before termination handling, because
			// transferTermination always throws.
			if (passer != null)
				passer.cleanup();
			transferTermination(pgmName, ru, calledProgram, callingProgram, x,
					fullName,stackDepth);
		} catch (Exception e) {
			ru.popProgram();
			if (passer != null)
				passer.cleanup();
			errorTermination(pgmName, ru, calledProgram, callingProgram, e,
					fullName, stackDepth);
		}

		// retrieve parameters if needed
		if (parmCount != 0) {
			try {
				passer.passOut();
			} catch (JavartException e) {
				CallerUtil.paramPassingError(pgmName, e, callingProgram);
			}
		}

		// the call succeeded, reset errorCode
		callingProgram.egl__core__SysVar.errorCode.setValue("00000000");
		if (traceCall)
			trace.put("    CALL(" + pgmName + ") returned OK");
	}

	/* ---- Protocol-specific methods ---- */

	/**
	 * Returns an identifying string for this kind of Caller.
	 */
	protected abstract String protocol();

	/**
	 * Initializes and returns the called {@link Program}.
	 */
	protected abstract Program createProgram(Program caller, String pgmName,
            String fullName) throws JavartException;

	/**
	 * Called after a called Program returns normally.
	 * 
	 * @param calledProgram
	 *            the program that was called
	 */
	protected abstract void normalTermination(RunUnit ru, Program calledProgram,
			String fullName,int stackDepth);

	/**
	 * Called when the call to calledProgram terminated with an unexpected
	 * exception.
	 * 
	 * @param pgmName
	 *            the program name as it appears in source code
	 * @param ru
	 *            the run unit in which the called program was running
	 * @param calledProgram
	 *            the called program, still on RunUnit's program stack
	 * @param callingProgram
	 *            the calling program
	 * @param exception
	 *            the exception that occurred while the program was running
	 * @throws JavartException
	 *             if the implementation is such that errors should be
	 *             rethrown, as for a local call
	 */
	protected abstract void errorTermination(String pgmName, RunUnit ru,
	    Program calledProgram, Program callingProgram, Exception exception, String fullName, int stackDepth)
	        throws JavartException;

	/**
	 * Called when the call to calledProgram throws a Transfer exception, such
	 * as transfer to a different EGL program.
	 * 
	 * @param pgmName
	 *            the program name as it appears in source code
	 * @param ru
	 *            the run unit in which the called program was running
	 * @param calledProgram
	 *            the called program, still on RunUnit's program stack
	 * @param callingProgram
	 *            the calling program
	 * @param transfer
	 *            the <code>Transfer</code> object, containing information about
	 *            the transferred-to program and parameters
	 * @throws JavartException
	 *             if the implementation is such that errors should be
	 *             rethrown, as for a local call
	 * @throws Transfer
	 *             if the implementation is such that the <code>Transfer</code>
	 *             object is simply being re-thrown
	 */
	protected void transferTermination(String pgmName, RunUnit ru,
			Program calledProgram, Program callingProgram, Transfer transfer,
			String fullName, int stackDepth) throws JavartException, Transfer {
		errorTermination(pgmName, ru, calledProgram, callingProgram, transfer, fullName, stackDepth);
	}

	/* ---- Implementation of a parameter passer ---- */

	/**
	 * The parameter passing protocol: one method to move data into the called
	 * program, one method to move data out, and one to undo direct passing.
	 */
	interface Passer {
		/** Moves data from caller into callee */
		void passIn() throws JavartException;

		/** Moves data from callee back into caller's variables */
		void passOut() throws JavartException;

		/** If passIn() passed references directly, undoes that */
		void cleanup() throws JavartException;
	}

	/** A {@link Passer} that only handles the worst case (serialization) */
	static class BasicPasser implements Passer {
		// reusable container for storing data in buffer format
		ByteStorage data = new ByteStorage(64);
		JavartSerializable[] args;
		JavartSerializable[] params;
		Program caller;
		Program callee;
		Trace tracer;
		boolean traceParams;

		BasicPasser(JavartSerializable[] args, JavartSerializable[] params,
				Program caller, Program callee, Trace tracer) {
			this.args = args;
			this.params = params;
			this.caller = caller;
			this.callee = callee;
			this.tracer = tracer;
			this.traceParams = tracer.traceIsOn(Trace.CALL_PARM_TRACE);
		}

		/** Sets the parameters upon entry */
		public void passIn() throws JavartException {
			if (traceParams)
				tracer.put("Data before the call.");
			for (int i = 0; i < args.length; i++)
				CallerUtil.passData(args[i], params[i], data, caller,
						traceParams, tracer);
		}

		/** Reads the modified parameters upon exit */
		public void passOut() throws JavartException {
			JavartSerializable[] parms = callee._parameters();
			if (traceParams)
				tracer.put("Data after the call.");
			// Argument i is matched to the callee's current parameter i, which may be a new object
			// replacing the one passed in.
			for (int i = 0; i < args.length; i++)
				CallerUtil.passData(parms[i], args[i], data, caller,
						traceParams, tracer);
		}

		/** No work to undo whatever passIn() did */
		public void cleanup() throws JavartException {
		}
	}

	/** A {@link Passer} that tries to pass parameters by reference */
	static class FastPasser extends BasicPasser {
		Object[] passedDirectly;

		FastPasser(JavartSerializable[] args, JavartSerializable[] params,
				Program caller, Program callee, Trace tracer) {
			super(args, params, caller, callee, tracer);
			passedDirectly = new Object[args.length];
		}

		/**
		 * Tries to pass local parameters by reference. If that cannot be done,
		 * reverts to the serialization-based pass method.
		 */
		public void passIn() throws JavartException {
			if (traceParams)
				tracer.put("Data before the call.");
			for (int i = 0; i < args.length; i++) {
				JavartSerializable arg = args[i], param = params[i];
				// Only arguments the caller allows to be passed by reference are handed over as
				// the same object; the rest are copied by serialization.
				if (caller._isReferencePassable(arg, param)) {
					if (traceParams)
						trace(arg);                // save current value
					passedDirectly[i] = arg;       // remember what was passed
					// Value 2 marks a constant formatted record that needs an lcup between the two
					// programs in each direction.
					if (arg.referencePassable() == 2) // constant formatted record
						CallerUtil.lcup(callee, arg, caller);
					callee._passParamLocal(i, passedDirectly[i]);
				} else {
					CallerUtil.passData(arg, param, data, caller, traceParams,
							tracer);
				}
			}
		}

		/**
		 * Verifies that local parameters were not replaced over the course of
		 * the call; also verifies that nested records were not replaced
		 */
		public void passOut() throws JavartException {
			JavartSerializable[] parms = callee._parameters();
			if (traceParams)
				tracer.put("Data after the call.");
			for (int i = 0; i < args.length; i++) {
				JavartSerializable arg = args[i];
				// If the callee replaced a directly passed parameter, the data is copied back from
				// the replacement instead.
				if (passedDirectly[i] != null && arg == parms[i]) {
					if (traceParams)
						trace(arg);
					if (arg.referencePassable() == 2) // constant formatted record
						CallerUtil.lcup(caller, arg, callee);
					// do reverse upcall on the variable, just in case
					callee._passParamLocal(i, params[i]);
				} else {
					// copy the value back to the original input object (the arg)
					CallerUtil.passData(parms[i], arg, data, caller,
							traceParams, tracer);
				}
			}
		}

		/**
		 * If any input local parameters were passed by reference, uses
		 * callee._passParamLocal to signal that local parameter has been
		 * replaced.
		 */
		public void cleanup() throws JavartException {
			// This undoes every direct pass, so after the call the callee never holds caller
			// objects.
			for (int i = 0; i < args.length; i++) {
				if (passedDirectly[i] != null) {
					JavartSerializable arg = args[i];
					if (arg.referencePassable() == 2) // constant formatted
						// record
						CallerUtil.lcup(caller, arg, callee);
					// do reverse upcall on the variable
					callee._passParamLocal(i, params[i]);
				}
			}
		}

		/** Traces the argument buffer-format data, if tracing is enabled */
		private void trace(JavartSerializable arg) throws JavartException {
			// The buffer is reused, so tracing overwrites its contents from position 0.
			data.setPosition(0);
			arg.storeInBuffer(data);
			tracer.put("Argument Data");
			tracer.putBytes(data.getBytes(), data.getPosition());
		}
	}

}
