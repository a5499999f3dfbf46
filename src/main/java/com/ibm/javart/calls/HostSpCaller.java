/*
 * Sends a program call to a host through a Proxy, packing the parameters into a communication area
 * and unpacking the reply back into them. Both public call methods finalize the options, default
 * the conversion table and build the conversion attributes before delegating to the private call.
 * The private call derives the names, converts the arguments and invokes remoteCall. remoteCall
 * prepares the proxy, including a PSB exchange when it has DLI, and then executes the
 * called-program packet. As a run-unit resource, commit, rollback and exit each unregister this
 * caller.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.EglException;
import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.hostsp.CalledProgramPacket;
import com.ibm.javart.calls.hostsp.Proxy;
import com.ibm.javart.calls.hostsp.PsbRecordPacket;
import com.ibm.javart.calls.hostsp.Utils;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

public class HostSpCaller implements Caller, RecoverableResource {
	private static final long serialVersionUID = 70L;

	public HostSpCaller() {
	}

	public void call(String pName, JavartSerializable[] pParameters, CallOptions pCallOptions, Program pProgram) throws JavartException, ExitRunUnit {
		pCallOptions = CallerUtil.finalizeOptions(pCallOptions, pProgram);
		if (pCallOptions.getConversionTable() == null || pCallOptions.getConversionTable().length() == 0) {
			pCallOptions.setConversionTable(CallerUtil.defaultConversionTable());
		}
		ConversionAttributeSet convAttrSet = CicsCallerUtil.getConvAttrSet(pProgram, pCallOptions);
		// This overload uses a fresh default proxy and a new packet on each call.
		Proxy proxy = new Proxy();
		proxy.set(0, 0, "", false, "", convAttrSet);
		this.call(pName, pParameters, pCallOptions, convAttrSet, proxy, new CalledProgramPacket(), pProgram);
	}


	public void call(String pName, JavartSerializable[] pParameters, CallOptions pCallOptions, Proxy pProxy, CalledProgramPacket pCalledProgramPacket, Program pProgram) throws JavartException, ExitRunUnit {
		pCallOptions = CallerUtil.finalizeOptions(pCallOptions, pProgram);
		if (pCallOptions.getConversionTable() == null || pCallOptions.getConversionTable().length() == 0) {
			pCallOptions.setConversionTable(CallerUtil.defaultConversionTable());
		}
		ConversionAttributeSet convAttrSet = CicsCallerUtil.getConvAttrSet(pProgram, pCallOptions);
		// The caller's proxy and packet are kept, so their state carries into the call. Only a
		// missing proxy is replaced with a default one.
		if (pProxy == null) {
			pProxy = new Proxy();
			pProxy.set(0, 0, "", false, "", convAttrSet);
		}
		this.call(pName, pParameters, pCallOptions, convAttrSet, pProxy, pCalledProgramPacket, pProgram);
	}

	private void call(String pName, JavartSerializable[] pParameters, CallOptions pCallOptions, ConversionAttributeSet pConversionAttrSet, Proxy pProxy, CalledProgramPacket pCalledProgramPacket, Program pProgram) throws JavartException, ExitRunUnit {
		String callName = pName;
		// The parm form is forced before the application name is derived, because
		// getApplicationName takes it as input. eglJavaFormat is cleared on the passed conversion
		// set.
		pCallOptions.setParmForm(CallOptions.PARMFORM_COMMPTR);
		pConversionAttrSet.eglJavaFormat = false;
		try {
			String applicationName = CicsCallerUtil.getApplicationName(pName, pCallOptions.getAlias(), pCallOptions.getParmForm());
			String programName = CicsCallerUtil.getProgramName(pName, pCallOptions.getAlias());
			Trace trace = pProgram._runUnit().getTrace();
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				// The trace shows a masked placeholder in place of the password.
				trace.put(new StringBuilder("    CALL (").append(pName).append(" @").append(pCallOptions.getLocation()).append(')').append(JavartUtil.LINE_SEPARATOR).append("        Remote User ID: ").append(pCallOptions.getUserId()).append(JavartUtil.LINE_SEPARATOR).append("        Remote Password: ********").toString());
			}
			if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
				trace.put(pCallOptions);
			}
			ByteStorage[] storages = new ByteStorage[pParameters.length];
			byte[][] callData = new byte[pParameters.length][];
			try {
				ByteStorageUtil.argsToBytesCso7(pProgram, pParameters, storages, pConversionAttrSet, callData);
			}
			catch (JavartException exception) {
				CallerUtil.paramPassingError(pName, exception, pProgram);
			}
			if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
				trace.put("Data before the call.");
				for (int i = 0; i < storages.length; ++i) {
					trace.put("Argument Data");
					trace.putBytes(callData[i]);
				}
			}
			// The communication area wraps the converted arguments. outputParameters reads the
			// reply back into the parameters and callData.
			byte[] reply = this.remoteCall(pProgram, applicationName, CicsCallerUtil.buildCommAreaStoredProcedure(pProgram, programName, pParameters, callData, pCallOptions, pConversionAttrSet), pProxy, pCalledProgramPacket, pCallOptions.getStoredProcedure());
			CicsCallerUtil.outputParameters(pProgram, programName, reply, pParameters, callData, (byte)1, pCallOptions);
		}
		catch (FatalException exception) {
			throw exception;
		}
		catch (EglException exception) {
			CallerUtil.callErrorNoLocation(callName, exception, pProgram);
		}
		catch (JavartException exception) {
			CallerUtil.callError(callName, exception, pProgram);
		}
	}

	/**
	 * With DLI, the proxy is allocated with the stored procedure and the packet's PSB/PCB names.
	 * Any PSB record packet is sent first with empty data, unless the proxy's names came from the
	 * host. Without DLI, only the stored procedure is set. In both cases the reply to the
	 * called-program packet is returned.
	 */
	byte[] remoteCall(Program pProgram, String pTransactionId, byte[] pData, Proxy pProxy, CalledProgramPacket pCalledProgramPacket, String pStoredProcedure) throws JavartException {
		if (pProxy != null && pProxy.hasDli()) {
			pProxy.allocate(pStoredProcedure, pCalledProgramPacket.psbPcbNames(pProgram), pProgram);
			PsbRecordPacket psbRecordPacket = pCalledProgramPacket.getPsbRecordPacket();
			if (psbRecordPacket != null && (pProxy.getPsbPcbNames() == null || !pProxy.getPsbPcbNames().isPcbNamesFromHost())) {
				Utils.executeCommand(pProxy, psbRecordPacket, new byte[0], false, pProgram);
			}
		} else if (pProxy != null) {
			pProxy.setStoredProcedure(pStoredProcedure);
		}
		return Utils.executeCommand(pProxy, pCalledProgramPacket, pData, false, pProgram);
	}

	public void commit(RunUnit pRunUnit) throws JavartException {
		pRunUnit.unregisterResource(this);
	}

	public void rollback(RunUnit pRunUnit) throws JavartException {
		this.rollBack(pRunUnit, true);
	}

	public void exit(RunUnit pRunUnit) throws JavartException {
		this.commit(pRunUnit);
	}

	/**
	 * Unregisters this caller whatever the flag, which rollback always passes as true.
	 */
	public void rollBack(RunUnit pRunUnit, boolean pCommitFlag) throws JavartException {
		pRunUnit.unregisterResource(this);
	}

	/**
	 * Only a commit transfer unregisters the caller.
	 */
	public void transferCleanup(RunUnit pRunUnit, boolean pCommitFlag) throws JavartException {
		if (pCommitFlag) {
			this.commit(pRunUnit);
		}
	}
}
