/*
 * Maps a fixed set of message-queue verbs, each a static method named ELAQ…, onto the run unit's
 * MQUtil, so generated programs can call queue operations directly with EGL-style parameters.
 * Every verb follows the same sequence: log the call name when general tracing is on, dump each
 * argument when parameter tracing is on, perform the operation, then dump the arguments again. On
 * success it zeroes compCode and reason and sets the system error code to "00000000". On an
 * MQException it copies the exception's completion and reason codes into those outputs. I/O
 * failures in the get and put verbs instead go through callError, which throws an
 * InvocationException.
 */
package com.ibm.javart.mq;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.mq.MQException;

import egl.core.InvocationException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stateless holder of the verbs; all state lives in the Program's run unit, which supplies the
 * Trace, the MQUtil that owns connection and object handles, and the SysVar error code each verb
 * updates.
 */
public class MQDirectCall {

	/**
	 * Starts a unit of work on the connection identified by connHandle through MQUtil.doBegin.
	 * beginOptions is only dumped to the trace and is never passed to the begin call.
	 */
	public static void ELAQBGIN(Program runUnit, IntValue connHandle, OverlayContainer beginOptions, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQBGIN)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			// One buffer is created per call and reused for every argument, before and after;
			// traceParameter rewinds it to position 0 before storing each one.
			buffer = new ByteStorage(3 * 4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, beginOptions);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			// Only the integer handle is passed, so MQUtil must already know a connection under
			// that handle, typically one obtained from ELAQCONN or ELAQCONX.
			runUnit._runUnit().getMQUtil().doBegin(connHandle.getValue());
			compCode.setValue(0);
			reason.setValue(0);
			// Clearing the error code on success keeps a failure code left by an earlier verb from
			// being read as the result of this one.
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQBGIN) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQBGIN) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			// The reason code is appended to a fixed "0000" prefix, so a reason code of 2085 gives
			// "00002085"; the result is eight characters only when the reason code has four
			// digits.
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, beginOptions);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Closes the object handle on the given connection, passing closeOptions through to
	 * MQUtil.closeQueue unchanged. Failure is reported only through compCode, reason and the error
	 * code, never by throwing.
	 */
	public static void ELAQCLOS(Program runUnit, IntValue connHandle, IntValue objHandle, IntValue closeOptions, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQCLOS)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(4);
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, closeOptions);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			runUnit._runUnit().getMQUtil().closeQueue(connHandle.getValue(), objHandle.getValue(), closeOptions.getValue());
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQCLOS) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQCLOS) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, closeOptions);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Connects to the named queue manager with connect options fixed at 0 and stores the handle
	 * MQUtil returns in connHandle. On failure connHandle keeps whatever value it had on entry.
	 */
	public static void ELAQCONN(Program runUnit, CharValue queueManagerName, IntValue connHandle, IntValue compCode, IntValue reason) throws JavartException {
		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQCONN)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(4 * 12);

			traceParameter(trace, buffer, queueManagerName);
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			// The name is taken with getValueAsString, so any padding in the CharValue is passed
			// on exactly as it is stored.
			connHandle.setValue(runUnit._runUnit().getMQUtil().connectQueueManager(queueManagerName.getValueAsString(), 0));
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQCONN) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQCONN) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, queueManagerName);
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Same as ELAQCONN except that the connect options come from the connectOptions structure
	 * rather than being fixed at 0.
	 */
	public static void ELAQCONX(Program runUnit, CharValue queueManagerName, OverlayContainer connectOptions, IntValue connHandle, IntValue compCode, IntValue reason)
			throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQCONX)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(4 * 12);

			traceParameter(trace, buffer, queueManagerName);
			traceParameter(trace, buffer, connectOptions);
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		// The options integer is read from the third entry (index 2) of the structure's contents,
		// and that entry must be an IntValue or the cast throws ClassCastException. This read
		// happens before the try block, so it is not converted into compCode and reason.
		IntValue options = (IntValue) connectOptions.contents().get(2);

		try {
			connHandle.setValue(runUnit._runUnit().getMQUtil().connectQueueManager(queueManagerName.getValueAsString(), options.getValue()));
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQCONX) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQCONX) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, queueManagerName);
			traceParameter(trace, buffer, connectOptions);
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Disconnects the queue manager behind connHandle through MQUtil; after a successful
	 * disconnect that handle should not be passed to other verbs.
	 */
	public static void ELAQDISC(Program runUnit, IntValue connHandle, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQDISC)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			runUnit._runUnit().getMQUtil().disconnectQueueManager(connHandle.getValue());
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQDISC) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQDISC) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Backs out the current unit of work on the connection via MQUtil.doBackout, reporting the
	 * result through compCode, reason and the error code like the other verbs.
	 */
	public static void ELAQBBAK(Program runUnit, IntValue connHandle, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQBBAK)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			runUnit._runUnit().getMQUtil().doBackout(connHandle.getValue());
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQBBAK) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQBBAK) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Commits the current unit of work on the connection via MQUtil.doCommit; a commit failure
	 * surfaces only as MQ completion and reason codes.
	 */
	public static void ELAQBCMT(Program runUnit, IntValue connHandle, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQBCMT)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			runUnit._runUnit().getMQUtil().doCommit(connHandle.getValue());
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQBCMT) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQBCMT) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Gets one message into msgBuff, using objDesc and getOpts as the descriptor and option
	 * structures and length as the receive buffer size. MQUtil writes the actual message length
	 * into actualLength. MQ failures are returned in compCode and reason, while an IOException is
	 * rethrown through callError.
	 */
	public static void ELAQGET(Program runUnit, IntValue hConn, IntValue hObj, OverlayContainer objDesc, OverlayContainer getOpts, IntValue length, CharValue msgBuff,
			IntValue actualLength, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQGET)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(91 * 4);

			traceParameter(trace, buffer, hConn);
			traceParameter(trace, buffer, hObj);
			traceParameter(trace, buffer, objDesc);
			traceParameter(trace, buffer, getOpts);
			traceParameter(trace, buffer, length);
			traceParameter(trace, buffer, msgBuff);
			traceParameter(trace, buffer, actualLength);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		// A fresh zero-filled array of exactly length bytes receives the message. For example,
		// length 100 allocates 100 bytes. A negative length throws NegativeArraySizeException
		// here, before any queue call and outside the try.
		byte[] dataArray = new byte[length.getValue()];
		try {
			// The options argument is fixed at 0, and runUnit is passed along so MQUtil can work
			// with the program's context while filling objDesc, getOpts and actualLength.
			runUnit._runUnit().getMQUtil().doGet(hConn.getValue(), hObj.getValue(), objDesc, getOpts, 0, dataArray, dataArray.length, actualLength, runUnit);
			msgBuff.setValue(dataArray);
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQGET) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQGET) failed: " + e);
			}

			// msgBuff is assigned even on failure, so the caller sees whatever bytes doGet left in
			// the array, or zeros if none were written.
			msgBuff.setValue(dataArray);
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		} catch (IOException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQGET) failed: " + e);
			}

			msgBuff.setValue(dataArray);
			// callError always throws, so on this path compCode and reason are not set and the
			// "Data after the call." dump does not happen.
			callError("ELAQGET", e, runUnit, "00000001");
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, hConn);
			traceParameter(trace, buffer, hObj);
			traceParameter(trace, buffer, objDesc);
			traceParameter(trace, buffer, getOpts);
			traceParameter(trace, buffer, length);
			traceParameter(trace, buffer, msgBuff);
			traceParameter(trace, buffer, actualLength);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Inquires on an object's attributes. It builds Java arrays from the selector and
	 * integer-attribute structures, calls MQUtil.doInquiry, and copies the resulting integers and
	 * character attributes back into the caller's structures. charAttrLen is only traced; the
	 * character buffer's own length governs.
	 */
	public static void ELAQINQ(Program runUnit, IntValue connHandle, IntValue objHandle, IntValue selectorCount, OverlayContainer selectors, IntValue intAttrCount,
			OverlayContainer intAttrs, IntValue charAttrLen, CharValue charAttrs, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQINQ)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(16 * 4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, selectorCount);
			traceParameter(trace, buffer, selectors);
			traceParameter(trace, buffer, intAttrCount);
			traceParameter(trace, buffer, intAttrs);
			traceParameter(trace, buffer, charAttrLen);
			traceParameter(trace, buffer, charAttrs);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			// The array size comes from selectorCount, while values start at the second entry
			// (index 1) of the structure's contents. With a count of 3, entries 1, 2 and 3 are
			// read. A count larger than the entries after the first throws
			// IndexOutOfBoundsException, which this method does not catch.
			int[] selectorArray = new int[selectorCount.getValue()];
			ArrayList selectorList = selectors.contents();
			for (int i = 0; i < selectorArray.length; i++) {
				selectorArray[i] = ((IntValue) selectorList.get(i + 1)).getValue();
			}
			// The integer-attribute array is sized by intAttrCount and pre-filled from the
			// caller's entries at index 1 onward, using the same offset as the selectors.
			int[] intAttArray = new int[intAttrCount.getValue()];
			ArrayList intAttrList = intAttrs.contents();

			for (int i = 0; i < intAttArray.length; i++) {
				intAttArray[i] = ((IntValue) intAttrList.get(i + 1)).getValue();
			}
			// The character attributes go to doInquiry as a byte array and are stored back into
			// charAttrs after the call, so the CharValue ends up holding the bytes left in that
			// array.
			byte[] charAttrArray = charAttrs.getValue();
			runUnit._runUnit().getMQUtil().doInquiry(connHandle.getValue(), objHandle.getValue(), selectorArray, intAttArray, charAttrArray);
			// Writes each returned integer back into the same entries it was read from. If
			// doInquiry throws, this loop is skipped and the caller's values stay unchanged.
			for (int i = 0; i < intAttArray.length; i++) {
				((IntValue) intAttrList.get(i + 1)).setValue(intAttArray[i]);
			}
			charAttrs.setValue(charAttrArray);
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQINQ) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQINQ) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, selectorCount);
			traceParameter(trace, buffer, selectors);
			traceParameter(trace, buffer, intAttrCount);
			traceParameter(trace, buffer, intAttrs);
			traceParameter(trace, buffer, charAttrLen);
			traceParameter(trace, buffer, charAttrs);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Opens the object described by objDesc with openOptions and stores the new object handle in
	 * objHandle. An invalid connection handle surfaces as an MQException from the lookup before
	 * any open is attempted.
	 */
	public static void ELAQOPEN(Program runUnit, IntValue connHandle, OverlayContainer objDesc, IntValue openOptions, IntValue objHandle, IntValue compCode, IntValue reason)
			throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQOPEN)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(200);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objDesc);
			traceParameter(trace, buffer, openOptions);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
		try {

			MQUtil util = runUnit._runUnit().getMQUtil();
			util.getQueueManager(connHandle.getValue()); // Check for valid connection handle

			// objDesc is passed as the structure itself, so MQUtil.openQueue both reads its fields
			// and may change them, and the "after" dump shows the result.
			objHandle.setValue(util.openQueue(connHandle.getValue(), objDesc, openOptions.getValue()));
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQOPEN) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQOPEN) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objDesc);
			traceParameter(trace, buffer, openOptions);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Puts msgBuff on an already open object handle, using msgDesc and putOptions as the
	 * descriptor and option structures. MQ failures are returned in the codes, while an
	 * IOException is rethrown through callError.
	 */
	public static void ELAQPUT(Program runUnit, IntValue connHandle, IntValue objHandle, OverlayContainer msgDesc, OverlayContainer putOptions, IntValue msgBuffLen,
			CharValue msgBuff, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQPUT)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(91 * 4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, msgDesc);
			traceParameter(trace, buffer, putOptions);
			traceParameter(trace, buffer, msgBuffLen);
			traceParameter(trace, buffer, msgBuff);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {

			// msgBuffLen is passed separately from the buffer bytes, so the length the caller
			// supplies decides how much of msgBuff is sent. The options argument is fixed at 0.
			runUnit._runUnit().getMQUtil().doPut(connHandle.getValue(), objHandle.getValue(), msgDesc, putOptions, 0, msgBuff.getValue(), msgBuffLen.getValue());
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQPUT) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQPUT) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		} catch (IOException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQPUT) failed: " + e);
			}
			callError("ELAQPUT", e, runUnit, "00000001");
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, msgDesc);
			traceParameter(trace, buffer, putOptions);
			traceParameter(trace, buffer, msgBuffLen);
			traceParameter(trace, buffer, msgBuff);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Puts a single message without a prior open: it opens the object in objDesc with put open
	 * options, puts, and closes. Any failure from the open, the put or the final close is reported
	 * the same way as in ELAQPUT.
	 */
	public static void ELAQPUT1(Program runUnit, IntValue connHandle, OverlayContainer objDesc, OverlayContainer msgDesc, OverlayContainer putOptions, IntValue msgBuffLen,
			CharValue msgBuff, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQPUT1)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(91 * 4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objDesc);
			traceParameter(trace, buffer, msgDesc);
			traceParameter(trace, buffer, putOptions);
			traceParameter(trace, buffer, msgBuffLen);
			traceParameter(trace, buffer, msgBuff);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {

			MQUtil mqUtil = runUnit._runUnit().getMQUtil();
			// The open options come from MQUtil's put defaults. The null argument is passed as is,
			// and the caller cannot influence these options.
			int openOptions = mqUtil.getOpenOptionsForPut(null);

			// Open the queue
			int objHandle = mqUtil.openQueue(connHandle.getValue(), objDesc, openOptions);

			// Put the message
			boolean putDone = false;
			// putDone is set only after doPut returns, so the finally block can tell a failed put
			// from a successful one.
			try {
				mqUtil.doPut(connHandle.getValue(), objHandle, msgDesc, putOptions, 0, msgBuff.getValue(), msgBuffLen.getValue());
				putDone = true;
			} finally {
				// After a failed put the queue is closed here so the handle is not left open. A
				// failure of this close is dropped so the put's exception still propagates to the
				// outer catch.
				if (!putDone) {
					try {
						mqUtil.closeQueue(connHandle.getValue(), objHandle, 0);
					} catch (MQException closeError) {
						// The put failure is the one reported to the caller.
					}
				}
			}

			// Close the queue
			mqUtil.closeQueue(connHandle.getValue(), objHandle, 0);
			// Reached only when the open, the put and the normal close all succeed. If that close
			// throws, the outer catch reports its codes even though the message was already put.
			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");
			if (traceEnabled) {
				trace.put("    CALL(ELAQPUT1) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQPUT1) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		} catch (IOException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQPUT1) failed: " + e);
			}
			callError("ELAQPUT1", e, runUnit, "00000001");
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objDesc);
			traceParameter(trace, buffer, msgDesc);
			traceParameter(trace, buffer, putOptions);
			traceParameter(trace, buffer, msgBuffLen);
			traceParameter(trace, buffer, msgBuff);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	/**
	 * Sets attributes on an object: it converts the selector and integer-value structures into
	 * arrays and passes them with the character attributes to MQUtil.doSet. charAttrsCount is only
	 * traced. Unlike ELAQINQ, nothing is copied back into the caller's structures.
	 */
	public static void ELAQSET(Program runUnit, IntValue connHandle, IntValue objHandle, IntValue intAttrsCount, OverlayContainer intSelectors, IntValue intAttrs,
			OverlayContainer intAttrsArray, IntValue charAttrsCount, CharValue charAttrs, IntValue compCode, IntValue reason) throws JavartException {

		Trace trace = runUnit._runUnit().getTrace();
		boolean traceEnabled = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceEnabled) {
			trace.put("    CALL(ELAQSET)");
		}

		// Copy all arguments into buffers for tracing
		boolean traceData = trace.traceIsOn(Trace.CALL_PARM_TRACE);
		ByteStorage buffer = null;
		if (traceData) {
			trace.put("Data before the call.");
			buffer = new ByteStorage(16 * 4);

			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, intAttrsCount);
			traceParameter(trace, buffer, intSelectors);
			traceParameter(trace, buffer, intAttrs);
			traceParameter(trace, buffer, intAttrsArray);
			traceParameter(trace, buffer, charAttrsCount);
			traceParameter(trace, buffer, charAttrs);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}

		try {
			// intAttrsCount sizes the selector array and values are read from index 1 onward. Two
			// selectors read entries 1 and 2, and a count beyond the available entries throws
			// IndexOutOfBoundsException outside the MQException catch.
			int[] selectorsArray = new int[intAttrsCount.getValue()];
			ArrayList selectorsList = intSelectors.contents();
			for (int i = 0; i < selectorsArray.length; i++) {
				selectorsArray[i] = ((IntValue) selectorsList.get(i + 1)).getValue();
			}

			// The number of integer values comes from the intAttrs parameter, which is separate
			// from the selector count, so the two arrays can differ in length.
			int[] intAttrsValArray = new int[intAttrs.getValue()];
			ArrayList intAttrsValList = intAttrsArray.contents();
			for (int i = 0; i < intAttrsValArray.length; i++) {
				intAttrsValArray[i] = ((IntValue) intAttrsValList.get(i + 1)).getValue();
			}

			byte[] charAttrsArray = charAttrs.getValue();
			// The byte array from charAttrs is passed unchanged; charAttrs is not reassigned
			// afterward.
			runUnit._runUnit().getMQUtil().doSet(connHandle.getValue(), objHandle.getValue(), selectorsArray, intAttrsValArray, charAttrsArray);

			compCode.setValue(0);
			reason.setValue(0);
			runUnit.egl__core__SysVar.errorCode.setValue("00000000");

			if (traceEnabled) {
				trace.put("    CALL(ELAQSET) returned OK");
			}
		} catch (MQException e) {
			if (traceEnabled) {
				trace.put("    CALL(ELAQSET) failed: " + e);
			}
			compCode.setValue(e.completionCode);
			reason.setValue(e.reasonCode);
			runUnit.egl__core__SysVar.errorCode.setValue("0000" + e.reasonCode);
		}

		// Copy all arguments into buffers for tracing
		if (traceData) {
			trace.put("Data after the call.");
			traceParameter(trace, buffer, connHandle);
			traceParameter(trace, buffer, objHandle);
			traceParameter(trace, buffer, intAttrsCount);
			traceParameter(trace, buffer, intSelectors);
			traceParameter(trace, buffer, intAttrs);
			traceParameter(trace, buffer, intAttrsArray);
			traceParameter(trace, buffer, charAttrsCount);
			traceParameter(trace, buffer, charAttrs);
			traceParameter(trace, buffer, compCode);
			traceParameter(trace, buffer, reason);
		}
	}

	// Dump contents of a parameter to the trace.
	private static void traceParameter(Trace trace, ByteStorage buffer, JavartSerializable arg) throws JavartException {
		trace.put("Argument Data");
		// Rewinding before each store makes every dump start at the beginning of the shared
		// buffer, so earlier arguments' bytes do not accumulate.
		buffer.setPosition(0);
		arg.storeInBuffer(buffer);
		// Only the first getPosition() bytes are written to the trace, which is exactly what
		// storeInBuffer wrote for this argument, even if the buffer holds older data beyond it.
		trace.putBytes(buffer.getBytes(), buffer.getPosition());
	}

	// Set error information and throw.
	private static void callError(String verb, Throwable e, Program runUnit, String exceptionCode) throws JavartException {
		String msg;
		// A JavartException contributes only its message, while any other Throwable uses toString,
		// which normally includes the class name.
		if (e instanceof JavartException) {
			msg = ((JavartException) e).getMessage();
		} else {
			msg = e.toString();
		}
		runUnit.egl__core__SysVar.errorCode.setValue(exceptionCode);
		// The verb name and the message text are placed in the EGL0150E message, and the verb also
		// fills the exception's name field.
		InvocationException invocationException = new InvocationException("InvocationException", null, runUnit);
		invocationException.message.setValue(JavartUtil.errorMessage(runUnit, "EGL0150E", new Object[] { verb, msg }));
		invocationException.name.setValue(verb);
		invocationException.messageID.setValue("EGL0150E");
		// Sets the error code first and then always throws, so callers never continue past the
		// callError call.
		throw invocationException.exception();
	}
}
