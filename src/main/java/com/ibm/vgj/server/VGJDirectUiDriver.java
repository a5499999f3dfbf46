/*
 * Passes one 32500-byte UI buffer back and forth between a program thread and the side that
 * supplies screen data, in strict turns. The TransactionLock flag decides whose turn it is.
 * sendBuffer hands the turn over, wakes the other side, and unless forceReply is set waits until
 * unlockProgram gives the turn back. startTransaction runs the web app on a new thread only after
 * the first unlockProgram. A session timeout wakes every waiter, and the waiting sendBuffer then
 * throws VGJ0000E.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJRunUnit;
import com.ibm.vgj.wgs.VGJTrace;
import com.ibm.vgj.wgs.VGJUtil;

public class VGJDirectUiDriver extends VGJUiDriver {

	/**
	 * A single flag, programLocked, holds the turn. It starts true, so the program side waits
	 * until unlockProgram is called.
	 */
	public class TransactionLock {

		private boolean programLocked = true;
		private boolean sessionTimeout = false;

		TransactionLock() {
			super();
		}

		public boolean isGatewayLocked() {
			return !programLocked;
		}

		public boolean isProgramLocked() {
			return programLocked;
		}

		public void unlockGateway() {
			programLocked = true;
		}

		public void unlockProgram() {
			programLocked = false;
		}

		public void setSessionTimeout() {
			sessionTimeout = true;
		}

		public boolean isSessionTimeout() {
			return sessionTimeout;
		}

		public VGJDirectUiDriver getDriver() {
			return VGJDirectUiDriver.this;
		}
		
		public void startTransaction(final String startTransaction)
			throws VGJMissingResourceException {
			final VGJServerRunUnit sru =
				VGJServerRunUnit.getSRU(
					VGJUtil.removePackageName(
						startTransaction));
			// The thread leaves the monitor before calling startWebApp, so the running app can
			// take the lock again inside sendBuffer.
			Thread t = new Thread() {
				public void run() {
					synchronized (TransactionLock.this) {
						// wait until the program side has been unlocked
						while (TransactionLock.this.isProgramLocked()) {
							try {
								TransactionLock.this.wait();
							} catch (InterruptedException ie) {
							}
						}
					}
					sru.startWebApp(startTransaction, VGJDirectUiDriver.this);
				}
			};
			t.start();
		}
	}

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION = "4.5";

	public static final int UIBUF_SIZE = 32500;

	private TransactionLock lock;

	public VGJDirectUiDriver() {
		super();
		buffer = new byte[UIBUF_SIZE];
		initUiHeader();
		lock = new TransactionLock();
	}

	public int getBufferLength() {
		return UIBUF_SIZE;
	}

	public byte[] getData() {
		return buffer;
	}

	public TransactionLock getLock() {
		return lock;
	}
	/**
	 * The timeout flag is set before the program side is released, so every woken waiter already
	 * sees it.
	 */
	public void notifyWaitingLockOnSessionTimeout() {
		// We have a timeout ==> notify the Rununit
		synchronized (lock) {
			try {
				lock.setSessionTimeout();
				lock.unlockProgram();
				lock.notifyAll();
			} catch (Exception e) {
				System.out.println(" Exception i Notification.");
			}
		}
	}

	protected void sendBuffer(VGJRunUnit runUnit, boolean forceReply)
		throws VGJUiException {

		VGJTrace trc = runUnit.getTrace();
		boolean traceIsOn = trc.traceIsOn(VGJTrace.UI_RECORD_TRACE);

		if (traceIsOn) {
			trc.put("Sending data:");
			// 128-byte UI header followed by the data
			trc.putBytes(buffer, 128 + getCurrentDataSize());
		}

		synchronized (lock) {
			lock.unlockGateway();
			lock.notify();
			// With forceReply the method returns at once and does not wait for a reply.
			if (forceReply) {
				return;
			}

			while (lock.isProgramLocked()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// ignore
				}
			}
		}
		
		// Both a real reply and a timeout end the wait, so only this flag tells them apart.
		if (lock.isSessionTimeout()) {
			// Stop the transaction
			String [] args = {};
			throw new VGJUiException(runUnit, "VGJ0000E", args);
		}

		if (traceIsOn) {
			// Session has not timed out, so new data has arrived.
			int return_code =
				CSOIntConverter.intFrom4Bytes(
					buffer,
					12,
					CSOIntConverter.JAVA_ORDER);
			
			trc.put("Got data:");
			trc.putBytes(buffer, 128 + return_code);
		}
	}

	public void setData(byte[] uiHeaderData, byte[] programData) {
		int headerLength = uiHeaderData.length;
		// The data is cut to fit the buffer. With a 128-byte header and 40000 bytes of data, only
		// 32372 bytes are copied.
		int dataLength = Math.min(programData.length, UIBUF_SIZE - headerLength);
		System.arraycopy(uiHeaderData, 0, buffer, 0, headerLength);
		System.arraycopy(programData, 0, buffer, headerLength, dataLength);
	}

}
