/*
 * Runs a UI program under the debugger for one gateway request, passing data to the program thread
 * through a shared transaction lock. A request marked UI-terminated starts a new driver and lock,
 * kept in the static lockTable under that request object. Later requests look that lock up and
 * resume the program. Results are copied back to the request, and the table entry is dropped once
 * the driver reports that the program has ended.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.uitrans.UIDebugUiDriver;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Enumeration;
import java.util.Hashtable;

public class CsoJavaDebugUI {
	private static final long serialVersionUID = 70;
	/**
	 * Shared by all instances; holds each request's live lock until the program ends or
	 * releaseLockTableMember drops it.
	 */
	private static Hashtable lockTable = new Hashtable();

	public void callServer(ServerRequest serverRequest, UIGatewayServiceSessionData sessionData) throws Exception {

		boolean traceable = sessionData.isTraceable();

		if (traceable) {
			sessionData.trace("==> CsoJavaDebugUI");
		}

		String data = serverRequest.getUIData();

		UIDebugUiDriver.TransactionLock lock = null;

		if (serverRequest.isUITerminated()) {

			UIDebugUiDriver driver = new UIDebugUiDriver();
			lock = driver.getLock();
			lockTable.put(serverRequest, lock);

			String familyProgramName = serverRequest.getUIProgramName();

			if (traceable) {
				sessionData.trace("CsoJavaDebugUI: Inital invocation, name=" + familyProgramName + " id=" + serverRequest.getSessionId());
			}
			try {
				// If the EGL source is missing, the entry is removed and the exception rethrown,
				// so CSOServerCommunications runs the generated program instead.
				lock.startTransaction(familyProgramName);
			} catch (EGLSourceNotFoundException e) {
				lockTable.remove(serverRequest);
				throw e;
			} catch (JavartException e) {
				System.err.println("CsoJavaDebugUI: Error starting program. " + e);
				if (traceable) {
					sessionData.trace("CsoJavaDebugUI: Error starting program. " + e);
				}
				throw e;
			}

		} else {
			lock = (UIDebugUiDriver.TransactionLock) lockTable.get(serverRequest);
			if (lock == null) {

				if (traceable) {
					sessionData.trace("CsoJavaDebugUI: switching to generated program");
				}
				// With no lock, this request has no debug transaction, so the same exception sends
				// the caller to the generated program.
				throw new EGLSourceNotFoundException();
			}

			if (traceable) {
				sessionData.trace("CsoJavaDebugUI: Not inital invocation, id=" + serverRequest.getSessionId());
			}
		}

		synchronized (lock) {

			lock.unlockProgram();

			if (traceable) {
				sessionData.trace("CsoJavaDebugUI: Passing data record from gateway -> program with data " + data);
			}

			lock.setContext(ServiceUtilities.getContext(sessionData.getService()._runUnit()));
			lock.getDriver().setUIProgramName(serverRequest.getUIProgramName());
			if (serverRequest.isUITerminated()) {
				lock.getDriver().setUIInputData(serverRequest.getUIData());
				lock.getDriver().setStepIntoUIProgram(serverRequest.isStepInto());
			} else {
				lock.getDriver().setUIData(serverRequest.getUIData());
			}
			lock.getDriver().setUIDataEncoding(serverRequest.getUIDataEncoding());

			lock.notify();

			// Waits while the gateway is locked. A pending JNDI lookup is done on this thread,
			// then the program is unlocked and woken again. The loop exits only when neither
			// condition holds.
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

		// An exception recorded by the program is rethrown before any result reaches the request.
		Exception e = lock.getDriver().getUIException();

		if (e != null) {
			throw e;
		}

		serverRequest.setUIProgramName(lock.getDriver().getUIProgramName());
		serverRequest.setUIData(lock.getDriver().getUIData());
		serverRequest.setStepInto(lock.getDriver().stepIntoUIProgram());
		boolean remove = lock.getDriver().isUITerminated();
		serverRequest.setUITerminated(remove);
		if (remove) {
			lockTable.remove(serverRequest);
		}

		if (traceable) {
			sessionData.trace("<== CsoJavaDebugUI");
		}

	}

	/**
	 * Users are matched case-insensitively; each match wakes its waiting driver and is removed,
	 * and a failure is printed without stopping the loop.
	 */
	public static void releaseLockTableMember(String ezeusr) {
		for (Enumeration e = lockTable.keys(); e.hasMoreElements();) {
			ServerRequest keyObj = (ServerRequest) e.nextElement();
			String usrObjName = keyObj.getEzeusr();
			if (usrObjName.equalsIgnoreCase(ezeusr)) { // if this userID matches, interrupt the transaction and remove the lock
				try {
					UIDebugUiDriver.TransactionLock lock = (UIDebugUiDriver.TransactionLock) lockTable.get(keyObj);
					UIDebugUiDriver driver = (UIDebugUiDriver) lock.getDriver();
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
