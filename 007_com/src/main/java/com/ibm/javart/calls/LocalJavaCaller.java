/*
 * Calls a Java program inside this JVM. It builds the external name, traces the call, gets the
 * program from a subclass hook and checks the argument count. It then copies the arguments into
 * the program's parameters, runs it on its run unit and copies the data back. Subclasses supply
 * the protocol label, how the program is created, and how its run unit ends.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.EglExit;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

public abstract class LocalJavaCaller implements Caller {

	protected abstract String protocol();
	protected abstract Program createProgram(Program caller, String uniqueAppControllerId) throws JavartException;
	protected abstract void normalTermination(RunUnit ru, Program calledProgram, int initialStackDepth);
	protected abstract void errorTermination(RunUnit ru, Program calledProgram, Exception exception, int initialStackDepth);
	public void call( String uniqueAppControllerId, JavartSerializable[] arguments, CallOptions options, Program caller ) throws JavartException, ExitRunUnit {
		// Finish up the options.  Use defaults from caller if need be.
		CallOptions finalOpt = CallerUtil.finalizeOptions( options, caller );
		String externalName = finalOpt.getAlias();
		// An empty alias falls back to the id, and a package is prefixed after that. For example,
		// with no alias, package "a.b" and id "PGM", the name is "a.b.PGM".
		if ( externalName == null || externalName.length() <= 0 )
		{
			externalName = uniqueAppControllerId;
		}
		String packageName = finalOpt.getPackageName();
		if ( packageName != null && packageName.length() > 0 )
		{
			externalName = packageName + '.' + externalName;
		}

		// Trace this call if need be.
		Trace trace = caller._runUnit().getTrace();
		boolean dotracing = trace.traceIsOn( 1 );
		if ( dotracing )
		{
			trace.put( "    CALL " + protocol() + '(' + uniqueAppControllerId + ':' + externalName + ')' );
		}
		if ( trace.traceIsOn( 32 ) )
		{
			trace.put( finalOpt );
		}
		// Initialize the program that is to be called.
		Program calledProgram = null;
		try
		{
			// The hook receives the qualified external name, not the id, although its parameter is
			// named uniqueAppControllerId.
			calledProgram = createProgram( caller, externalName );
		}
		catch( JavartException sysEx )
		{
			CallerUtil.callError( uniqueAppControllerId, sysEx, caller );
		}
		RunUnit ru = calledProgram._runUnit();
		JavartSerializable[] params = calledProgram._parameters();
		int paramCount = 0;
		if ( params != null )
		{
			paramCount = params.length;
		}
		// EGL0076E is reported with the id, the expected count, then the given count.
		if ( arguments.length != paramCount )
		{
			CallerUtil.callError( uniqueAppControllerId, "EGL0076E", new Object[]{ uniqueAppControllerId,
					String.valueOf( paramCount ),
					String.valueOf( arguments.length ) },
						caller );
		}
		// copy the params
		ByteStorage bs = null;
		boolean dataTrace = trace.traceIsOn( 16 );
		if ( paramCount != 0 )
		{
			if ( dataTrace )
			{
				trace.put( "Data before the call." );
			}
			try
			{
				// This one buffer is kept for the copy back into the arguments after the call.
				bs = new ByteStorage( 64 );
				for ( int i = 0; i < paramCount; i++ )
				{
					CallerUtil.passData( arguments[ i ], params[ i ], bs, caller, dataTrace, trace );
				}
			}
			catch ( JavartException rte )
			{
				CallerUtil.paramPassingError( uniqueAppControllerId, rte, caller );
			}
		}
		// Now call the program in the run unit it belongs to.
		int initialStackDepth = calledProgram._funcStackDepth();
		try
		{
			// The program is pushed before _start and popped after it returns, so it is on the run
			// unit's stack only while it runs.
			ru.pushProgram( calledProgram );
			calledProgram._start();
			ru.popProgram();
			normalTermination( ru, calledProgram, initialStackDepth );
		}
		catch ( ExitRunUnit sre )
		{
			// On this path normalTermination runs without a popProgram first.
			normalTermination( ru, calledProgram, initialStackDepth );
			if ( ru.equals( caller._runUnit() ) )
			{
				// The called program shares the caller's run unit, so pass the exit on.
				throw sre;
			}
		}
		catch ( EglExit error )
		{
			// EglExit counts as a normal end: the program is popped and normalTermination runs.
			ru.popProgram();
			normalTermination( ru, calledProgram, initialStackDepth );
		}
		catch ( Exception ex )
		{
			// Any other failure pops the program, ends it with the exception, and then reports a
			// call error.
			ru.popProgram();
			errorTermination( ru, calledProgram, ex, initialStackDepth );
			CallerUtil.callError( uniqueAppControllerId, ex, caller );
		}
		// Copy back the returned parameter data.
		if ( paramCount != 0 )
		{
			// The parameters are read again from the program after the run, rather than reusing
			// the earlier params array.
			JavartSerializable x[] = calledProgram._parameters();
			if ( dataTrace )
			{
				trace.put( "Data after the call." );
			}
			for ( int i = 0; i < paramCount; i++ )
			{
				try
				{
					// The copy goes the other way now, from the program's parameters back into the
					// caller's arguments.
					CallerUtil.passData( x[ i ], arguments[ i ], bs, caller, dataTrace, trace );
				}
				catch ( JavartException rte )
				{
					CallerUtil.paramPassingError( uniqueAppControllerId, rte, caller );
				}
			}
		}
		// Update the return code
		caller.egl__core__SysVar.errorCode.setValue( "00000000" );
		if ( dotracing )
		{
			trace.put( "    CALL(" + uniqueAppControllerId + ") returned OK" );
		}
	}
}
