/*
 * Forwards one request of a debug web transaction to a program running in its own thread and
 * returns that program's reply. callServer builds the class name, uses the VGJDirectUiDriver lock
 * for a VGJWebApp and the VGDebugWebTransUiDriver lock otherwise, and on the first call starts the
 * transaction and stores its lock in a static table keyed by the request. Each call then hands
 * data over through the lock, waits for the reply and copies its fields into the request and
 * linkage. A reply ssm of 0 drops the lock.
 */
package com.ibm.hpt.gateway;

import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.server.VGJDirectUiDriver;

import java.util.Hashtable;

/**
 * CsoJavaDebugWebTrans handles incoming server request for a debug webtransaction.
 */
public class CsoJavaDebugWebTrans {

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION = "4.5";

	// running transaction locks, keyed by server request
	private static Hashtable lockTable = new Hashtable();

	/**
	 * Any trace flag other than "0" turns tracing on. Later calls must pass a request key matching
	 * the one stored on the first call, or no lock is found.
	 */
	public void callServer(
		ServerRequest req,
		byte data[],
		ApplicationLinkage appld,
		byte longdata[],
		int socket,
		GatewaySessionData gatewaySessionDataObject)
		throws CSOException {

		boolean trace =
			!appld.getTraceFlag().equals("0");
		if (trace) {
			gatewaySessionDataObject.trace("==> CsoJavaDebugWebTrans");
			gatewaySessionDataObject.trace("incoming data:");
			traceBuffer(gatewaySessionDataObject, data);
		}

		// An ssm of 0 marks the first call of a transaction; later calls carry the ssm the program
		// returned.
		boolean initialInvocation = req.getSsm() == 0; //first call only
		boolean vgjServer = false;
		// Bytes 38 to 45 hold the blank-padded program name; package "a.b" or "a.b." with name
		// "PGM" both give "a.b.PGM".
		String programName = new String(data, 38, 8).trim();
		String packageName = appld.getProgramPackage();

		// construct the fully qualified program name
		String name = programName;
		if (packageName != null) {
			if (packageName.endsWith(".")) {
				name = packageName + programName;
			} else {
				name = packageName + "." + programName;
			}
		}

		// validate that name is a VGJ Server App
		try {
			// Runs on every call because the result picks the lock type cast below; a class that
			// cannot be loaded counts as not a VGJWebApp.
			Class clazz = Class.forName(name);
			Class clazz2 =
				Class.forName("com.ibm.vgj.server.VGJWebApp");
			vgjServer = clazz2.isAssignableFrom(clazz);
		} catch (Exception e) {
			vgjServer = false;
		}

		Object transactionLock;
		if (initialInvocation) {
			if (vgjServer) {
				transactionLock = new VGJDirectUiDriver().getLock();
				lockTable.put(req, transactionLock);
			} else {
				transactionLock = new VGDebugWebTransUiDriver().getLock();
				lockTable.put(req, transactionLock);
			}

			// create TransactionLock object
			// start transaction thread

			if (trace) {
				gatewaySessionDataObject.trace(
					"CsoJavaDebugWebTrans: Inital invokation, name="
						+ name
						+ " id="
						+ req.getSessionId());
			}
			try {
				if (vgjServer) {
					((VGJDirectUiDriver.TransactionLock) transactionLock).startTransaction(
						name);
				} else {
					((VGDebugWebTransUiDriver.TransactionLock) transactionLock).startTransaction(
						packageName,
						programName);
				}
			} catch (Exception e) {
				System.err.println(
					"CsoJavaDebugWebTrans: Error starting program. " + e);
				if (trace) {
					gatewaySessionDataObject.trace(
						"CsoJavaDebugWebTrans: Error starting program. "
							+ e);
				} //if
				Object args[] = { e, "CsoJavaDebugWebTrans:startTransaction" };
				throw new CSOException("CSO7819E", args);
			} //try startTransaction
		} else {
			// not first invocation
			if (trace) {
				gatewaySessionDataObject.trace(
					"CsoJavaDebugWebTrans: Not inital invokation, id=" + req.getSessionId());
			}
			// not first invocation, get existing object from hashtable
			transactionLock = lockTable.get(req);
		} //if !initialInvocation

		byte[] rdata = null;
		if (vgjServer) {
			// communicate with running transaction
			VGJDirectUiDriver.TransactionLock tl  =
				((VGJDirectUiDriver.TransactionLock) transactionLock);
			// Holding the lock, release the program side, give it this call's data and wake it;
			// wait() frees the monitor so the program thread can build its reply.
			synchronized (tl) {
				tl.unlockProgram();
				tl.getDriver().setData(data, longdata);
				tl.notify();
				// Interrupts are ignored, so the call returns only once the program side clears
				// the gateway lock.
				while (tl.isGatewayLocked()) {
					try {
						tl.wait();
					} catch (InterruptedException e) {
					}
					;
				} //while
			} //sync
			rdata = tl.getDriver().getData();
		} else {
			// communicate with running transaction
			VGDebugWebTransUiDriver.TransactionLock tl2  =
				((VGDebugWebTransUiDriver.TransactionLock) transactionLock);
			synchronized (tl2) {
				tl2.unlockProgram();
				tl2.getDriver().setData(data, longdata);
				tl2.notify();
				while (tl2.isGatewayLocked()) {
					try {
						tl2.wait();
					} catch (InterruptedException e) {
					} //try
				} //while 
			} //sync
			rdata = tl2.getDriver().getData();
		} //if

		// Byte 20 of the reply is the next ssm; 0 means the program ended, so its lock is removed
		// and the next ssm-0 call starts afresh.
		byte ssm = rdata[20];
		// ssm 0 ends the transaction
		if (ssm == 0) {
			lockTable.remove(req);
		}

		if (trace) {
			gatewaySessionDataObject.trace("outgoing data:");
			traceBuffer(gatewaySessionDataObject, rdata);
		}

		// Reply layout: length at 12, server id 30-37, application name 38-45, bean name 46-63,
		// interface hash code at 64, security key at 78.
		req.setDataLength(
			CSOIntConverter.intFrom4Bytes(
				rdata,
				12,
				3));
		req.setBeanName(
			new String(
				rdata,
				46,
				18)
				.trim());
		req.setSsm(ssm);
		appld.setAppName(
			new String(
				rdata,
				38,
				8)
				.trim());
		appld.setServerid(
			new String(
				rdata,
				30,
				8)
				.trim());
		req.setInterfaceHashcode(
			CSOIntConverter.intFrom4Bytes(
				rdata,
				64,
				3));
		req.setBeanData(rdata);

		req.setSecurityKey(
			CSOIntConverter.intFrom4Bytes(
				rdata,
				78,
				3));

		if (trace) {
			gatewaySessionDataObject.trace("<== CsoJavaDebugWebTrans");
		}
	} //callServer

	// purpose: trace data entering and exiting gateway session
	private void traceBuffer(GatewaySessionData gatewaySessionDataObject, byte[] data) {
		// Dumps the first 128 bytes plus the length read at offset 12, sixteen per line, as hex
		// followed by six spaces and the same bytes as characters.
		StringBuffer charStringBuff;
		String hexString;
		String byteHex;
		short count;
		int dataLength = 
			CSOIntConverter.intFrom4Bytes(
				data, 12, 3);
		short bytesPerLine = 16;
		for (short index = 0; index < 128 + dataLength; index++) {
			hexString = "";
			charStringBuff = new StringBuffer("      ");
			for (count = 0;
				count < bytesPerLine && (index + count < 128 + dataLength);
				count++) {
				// Negative bytes get 256 added, so -1 prints "ff"; a single digit gets a leading
				// zero, so 10 prints "0a".
				if (data[index + count] >= 0) {
					byteHex = Integer.toHexString(data[index + count]);
					if (byteHex.length() == 1) {
						byteHex = "0".concat(byteHex);
					} //if
				} else {
					byteHex = Integer.toHexString(data[index + count] + 256);
					if (byteHex.length() == 1) {
						byteHex = "0".concat(byteHex);
					} //if
				} //if

				hexString = hexString.concat(byteHex);
				if (count != bytesPerLine - 1) {
					hexString = hexString.concat(",");
				}
				charStringBuff.append(new String(data, index + count, 1));
			} //for
			
			gatewaySessionDataObject.trace(
				new StringBuffer("buffer[")
					.append(index)
					.append(" - ")
					.append((index + bytesPerLine) - 1)
					.append("]: ")
					.append(hexString)
					.append(charStringBuff)
					.toString());

			// Together with the outer loop's ++, moves index to the next 16-byte line.
			for (count = 1; count < bytesPerLine; count++) {
				index++;
			} //for
		} //for
	} //traceBuffer

}
