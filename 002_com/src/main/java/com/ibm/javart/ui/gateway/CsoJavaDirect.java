/*
 * Runs the generated UI program directly for one gateway request, using the same lock handshake as
 * the debug path. A UI-terminated request creates a driver, stores its lock in the static
 * lockTable under the request object, and starts the transaction by program alias. A later request
 * resumes with the stored lock. When the driver reports termination, the entry is removed.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.uitrans.UIDirectUiDriver;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Enumeration;
import java.util.Hashtable;

public class CsoJavaDirect {
	private static final long serialVersionUID = 70;
	private static Hashtable lockTable = new Hashtable();

	public void callServer(ServerRequest serverRequest, UIGatewayServiceSessionData sessionData) throws Exception {

		boolean traceable = sessionData.isTraceable();

		if (traceable) {
			sessionData.trace("==> CsoJavaDirect");
		}

		String data = serverRequest.getUIData();

		UIDirectUiDriver.TransactionLock lock = null;

		String aliasName = serverRequest.getUIProgramAlias();

		// True on a request's first call, or after its program ended, so a new transaction is
		// started.
		if (serverRequest.isUITerminated()) {

			UIDirectUiDriver driver = new UIDirectUiDriver();
			lock = driver.getLock();
			lockTable.put(serverRequest, lock);

			if (traceable) {
				sessionData.trace("CsoJavaDirect: Inital invocation, name=" + aliasName + " id=" + serverRequest.getSessionId());
			}
			try {
				lock.startTransaction(aliasName);
			} catch (JavartException e) {
				System.err.println("CsoJavaDirect: Error starting program. " + e);
				if (traceable) {
					sessionData.trace("CsoJavaDirect: Error starting program. " + e);
				}
				throw e;
			}

		} else {
			if (traceable) {
				sessionData.trace("CsoJavaDirect: Not inital invocation, id=" + serverRequest.getSessionId());
			}
			// No null check here: a request with no stored lock fails at the synchronized block
			// below.
			lock = (UIDirectUiDriver.TransactionLock) lockTable.get(serverRequest);
		}

		synchronized (lock) {

			lock.unlockProgram();

			if (traceable) {
				sessionData.trace("CSOJavaDirect: Passing data record from gateway -> program with data " + data);
			}

			lock.setContext(ServiceUtilities.getContext(sessionData.getService()._runUnit()));
			lock.getDriver().setUIProgramName(serverRequest.getUIProgramName());
			// A fresh start takes the data as input; a resumed run takes it as the current UI
			// data.
			if (serverRequest.isUITerminated()) {
				lock.getDriver().setUIInputData(serverRequest.getUIData());
			} else {
				lock.getDriver().setUIData(serverRequest.getUIData());
			}
			lock.getDriver().setUIDataEncoding(serverRequest.getUIDataEncoding());

			lock.notify();

			// Waits until the program releases the gateway, doing any requested JNDI lookup here
			// and waking the program again afterwards.
			for (;;) {
				if (lock.isGatewayLocked()) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				} else if (lock.needJndiLookup()) {

					lock.jndiLookup();
					lock.unlockProgram();

					lock.notify();
				} else {
					break;
				}
			}
		}

		Exception e = lock.getDriver().getUIException();

		if (e != null) {
			throw e;
		}

		serverRequest.setUIProgramName(lock.getDriver().getUIProgramName());
		serverRequest.setUIData(lock.getDriver().getUIData());
		// Copied to the request so that its next call starts a new transaction.
		boolean remove = lock.getDriver().isUITerminated();
		serverRequest.setUITerminated(remove);
		if (remove) {
			lockTable.remove(serverRequest);

		}

		if (traceable) {
			sessionData.trace("<== CsoJavaDirect");
		}

	}

	/**
	 * Same cleanup as the debug class, applied to this class's own table.
	 */
	public static void releaseLockTableMember(String ezeusr) {
		for (Enumeration e = lockTable.keys(); e.hasMoreElements();) {
			ServerRequest keyObj = (ServerRequest) e.nextElement();
			String usrObjName = keyObj.getEzeusr();
			if (usrObjName.equalsIgnoreCase(ezeusr)) { // if this userID matches, interrupt the transaction and remove the lock
				try {
					UIDirectUiDriver.TransactionLock lock = (UIDirectUiDriver.TransactionLock) lockTable.get(keyObj);
					UIDirectUiDriver driver = (UIDirectUiDriver) lock.getDriver();
					driver.notifyWaitingLockOnSessionTimeout();
					lockTable.remove(keyObj);
					System.out.println(usrObjName.toString() + " removed from lockTable, lockTable count = " + lockTable.size());
				} catch (Exception ex) {
					System.out.println("Exception occured for: " + ezeusr.toString());
				}
			}
		}
	}
}
