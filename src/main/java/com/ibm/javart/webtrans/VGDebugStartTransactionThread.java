/*
 * Runs a web transaction under the debugger on its own thread, after blocking on the driver's
 * shared TransactionLock until it is switched to the program side.
 */
package com.ibm.javart.webtrans;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.debug.WebTransaction;

public class VGDebugStartTransactionThread extends Thread {

	private final VGDebugWebTransUiDriver uiDriver;
	private final WebTransaction webTrans;

	VGDebugStartTransactionThread(VGDebugWebTransUiDriver uiDriver, WebTransaction webTrans) {
		super("EGL Debugger: " + webTrans.getQualifiedName());
		this.uiDriver = uiDriver;
		this.webTrans = webTrans;
	}
	
	@Override
	public void run() {
		VGDebugWebTransUiDriver.TransactionLock lock = uiDriver.getLock();
		synchronized(lock) {
			// Loops because wait can wake spuriously or on a notify meant for the other side, so
			// it proceeds only once unlockProgram has cleared programLocked.
			while (lock.isProgramLocked()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {}
			}
		}
		try {
			DebugSupport.debugWebTransaction(webTrans);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
