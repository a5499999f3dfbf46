package com.ibm.javart.calls;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import java.util.ArrayList;

/**
 * Makes CICS calls over ECI and registers itself with the run unit, which then commits or rolls
 * back the ECI unit of work.
 */
public class CicsEciCaller extends CicsCaller implements Caller,
		RecoverableResource {
	
	private static final long serialVersionUID = 70L;

	// pointer to current transaction
	protected transient TransactionInfo transaction;

	public void call(String traceName, JavartSerializable[] args,
			CallOptions callOptions, Program thePgm) throws JavartException,
			ExitRunUnit {
		// reset member vars
		this.caller = thePgm;
		this.traceName = traceName;

		// final the call options
		callOptions = CallerUtil.finalizeOptions(callOptions, thePgm);

		// validate call options
		validateCallOptions(thePgm, this.traceName, callOptions );

		// get conversion table
		ConversionAttributeSet convList = CicsCallerUtil.getConvAttrSet(thePgm, callOptions);
		
		// get the application name, which depends on the parm form
		String appName = CicsCallerUtil.getApplicationName(this.traceName, callOptions.getAlias(),
					callOptions.getParmForm());
		// This upper-cased name goes into the header and error messages. appName is the program
		// actually sent in the request.
		final String eglProgramName = CicsCallerUtil.getProgramName(this.traceName, 
					callOptions.getAlias());
			
		// trace the invocation
		Trace tr = thePgm._runUnit().getTrace();	
		if (tr.traceIsOn(Trace.GENERAL_TRACE)) {
			tr.put(new StringBuffer("    CALL cicsEci(")
				.append(this.traceName).append(" @").append(callOptions.getLocation()).append(')')
				.append(JavartUtil.LINE_SEPARATOR)
				.append("        Remote User ID: ").append(callOptions.getUserId())
				.append(JavartUtil.LINE_SEPARATOR)
				.append("        Remote Password: ********").toString());
		}
		
		// trace the params
		if (tr.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
			tr.put(callOptions);
		}
		
		// Convert the arguments to byte[].
		ByteStorage[] bS = new ByteStorage[args.length];
		byte[][] args2 = new byte[args.length][];
		
		try {
			// Conversion failures are reported as parameter passing errors under the trace name.
			ByteStorageUtil.argsToBytesCso7(thePgm, args, bS, convList, args2);
		} catch (JavartException e) {
			CallerUtil.paramPassingError(this.traceName, e, thePgm);
		}

	    if (tr.traceIsOn(Trace.CALL_PARM_TRACE)) {
	        tr.put("Data before the call.");
	        for (int i = 0;i < bS.length; i++) {
	            tr.put("Argument Data");
	            tr.putBytes(args2[i]);
	        }		
	    }
		
		byte[] commArea = CicsCallerUtil.buildCommArea(thePgm, eglProgramName, args, args2, callOptions, convList);
		
		byte[] returnBytes = null;

		// LUW control 1 leaves the unit of work to the server; any other value keeps it on the
		// client and reuses it across calls.
		if ( callOptions.getLuwControl() == CallOptions.LUWCONTROL_SERVER ) {
			returnBytes = handleServerUOW(thePgm._runUnit(), appName, commArea, callOptions);
		} else {
			returnBytes = handleClientUOW(thePgm._runUnit(), appName, commArea, callOptions);
		}
		
		CicsCallerUtil.outputParameters(thePgm, eglProgramName, returnBytes,args, args2, (byte) 1, callOptions );
	}
	

	public void transferCleanup(RunUnit runUnit, boolean toTransaction)
			throws JavartException {
		if (toTransaction) {
			commit(runUnit);
		}
	}

	/*
	 * @see com.ibm.javart.resources.RecoverableResource#commit(RunUnit)
	 */
	public void commit(RunUnit runUnit) throws JavartException {
		// If commit or close fails, the transaction is rolled back without rethrowing and the
		// first error is thrown. The resource then stays registered and the transaction stays set.
		if (transaction != null) {
			try {
				commitTransaction(runUnit, transaction);
				closeConnection(transaction.eciConn, true);
			} catch (JavartException e) {
				try {
					rollBack(runUnit, false);
				} catch (JavartException jex) {
					// ignore
				}
				throw e;
			}
			transaction = null;
		}
		runUnit.unregisterResource(this);
	}

	/*
	 * @see com.ibm.javart.resources.RecoverableResource#rollback(RunUnit)
	 */
	public void rollback(RunUnit runUnit) throws JavartException {
		rollBack(runUnit, true);
	}

	/*
	 * Rollback the CICS transaction, and then throw a
	 * JavartException as appropriate.
	 */
	public void rollBack(RunUnit runUnit, boolean rethrow)
			throws JavartException {
		// With no open transaction there is nothing to undo.
		if (transaction == null) {
			return;
		}

		// Rollback the transaction AND close the connection.
		// Even if an error on one of those two steps,
		// keep on trying next step.
		// Save the first error
		JavartException firstJe = null;
		try {
			rollbackTransaction(runUnit, transaction);
		} catch (JavartException je) {
			firstJe = je;
		}
		try {
			closeConnection(transaction.eciConn, true);
		} catch (JavartException je) {
			if (firstJe == null) {
				firstJe = je;
			}
		}
		// With rethrow set, an error leaves the transaction and registration in place; without it,
		// both are always cleared.
		if (rethrow && firstJe != null) {
			throw firstJe;
		}
		transaction = null;
		runUnit.unregisterResource(this);
	}

	/**
	 * Rollback back a CICS transaction. If unable to rollback the
	 * transaction, a JavartException will be thrown.
	 */
	private void rollbackTransaction(RunUnit runUnit, TransactionInfo aTx)
			throws JavartException {

		ECIRequest req = aTx.transaction;

		// Program is cleared because this request reuses the stored request only to end the unit
		// of work.
		req.Extend_Mode = 4;
		req.Program = null;
		callTransaction(runUnit, aTx.eciConn, req);
	}

	/*
	 * @see com.ibm.javart.resources.RecoverableResource#exit(RunUnit)
	 */
	public void exit(RunUnit runUnit) throws JavartException {
		commit(runUnit);
	}

	/**
	 * Commit a CICS transaction. If unable to commit the transaction, a
	 * JavartException will be thrown.
	 */
	private void commitTransaction(RunUnit runUnit, TransactionInfo aTx)
			throws JavartException {

		ECIRequest req = aTx.transaction;

		req.Extend_Mode = 2;
		req.Program = null;
		callTransaction(runUnit, aTx.eciConn, req);
	}

	/**
	 * Runs the call in a client-side unit of work: extends the transaction
	 * already started for the same location, or starts a new one and
	 * registers this caller as a resource.
	 * 
	 * @param runUnit
	 * @param theProgId
	 * @param dataArea
	 * @param callOptions
	 * @return byte[]
	 * @throws JavartException
	 */
	public byte[] handleClientUOW(RunUnit runUnit, String theProgId,
			byte[] dataArea, CallOptions callOptions) throws JavartException {

		// Try to find the TransactionInfo for this transaction amongst those
		// already running,
		// and if that fails then create and register it.
		TransactionInfo aTx = null;

		// iterate through the Resource Manager(if any) and
		// see if a CicsEciCaller has been registered for this location.
		ArrayList resList = runUnit.getResourceManager().getResourceList();
		CicsEciCaller myCaller = null;
		for (int i = 0; i < resList.size(); i++) {
			Object res = resList.get(i);

			// if a CicsEciCaller for this location has been registered,
			// then set myCaller and break
			if ((res instanceof CicsEciCaller)) {
				myCaller = (CicsEciCaller) res;
				// A registered caller is reused only if its transaction matches the location;
				// otherwise myCaller is reset so a non-match never gets picked.
				if (myCaller.transaction.equals(callOptions.getLocation())) {
					break;
				}
				myCaller = null;
			}
		}

		if (myCaller != null) {

			// if transaction already found,
			// use this transaction and TransactionInfo
			aTx = myCaller.transaction;

			ECIRequest req = getTransactionExtended(theProgId, dataArea,
					callOptions, aTx);

			Trace tr = null;
			tr = this.caller._runUnit().getTrace();

			if (tr != null && tr.traceIsOn(Trace.GENERAL_TRACE)) {
				tr.put(new StringBuffer("    Client UnitOfWork(")
						.append(theProgId).append(')').append(
								JavartUtil.LINE_SEPARATOR).append(
								"        Remote User ID: ").append(
								req.Userid).append(
								JavartUtil.LINE_SEPARATOR).append(
								"        Remote Password: ********")
						.toString());
			}

			callTransaction(runUnit, aTx.eciConn, req);

			// This caller now shares the found transaction; registration stays with the caller
			// that started it.
			this.transaction = aTx;

			return req.Commarea;
		}

		// if we get here, then no TransactionInfo was found,
		// so we have to create one.
		aTx = new TransactionInfo(null, null, callOptions.getLocation(),
				callOptions.getServerID());

		ECIRequest req = getTransaction(theProgId, dataArea, callOptions, aTx);

		// call transaction
		Trace tr = null;
		tr = this.caller._runUnit().getTrace();

		if (tr != null && tr.traceIsOn(Trace.GENERAL_TRACE)) {
			tr.put(new StringBuffer("    Client UnitOfWork(")
					.append(theProgId).append(')').append(
							JavartUtil.LINE_SEPARATOR).append(
							"        Remote User ID: ").append(req.Userid)
							.append(JavartUtil.LINE_SEPARATOR).append(
									"        Remote Password: ********")
							.toString());
		}

		try {
			callTransaction(runUnit, aTx.eciConn, req);
		} catch (JavartException e) {
			closeConnection(aTx.eciConn, false);
			throw e;
		}

		this.transaction = aTx;
		
		// now, register resource
		if (myCaller == null) { // If this is the first transaction,
			// set up caller as resource
			runUnit.registerResource(this);
		}

		// The request's comm area holds the data returned by the remote program.
		return req.Commarea;
	}
}
