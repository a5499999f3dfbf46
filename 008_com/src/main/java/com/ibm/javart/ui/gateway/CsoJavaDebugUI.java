/*
 * Drives a debuggable program through a series of gateway requests, blocking the gateway thread on
 * a per-request lock until the program side releases it. A static table maps each request instance
 * to its lock, so repeated calls with the same instance resume the same program. An entry is added
 * on a first call and removed on termination, on missing source, or by releaseLockTableMember.
 * Throwing EGLSourceNotFoundException tells the caller to run the generated code instead.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.uitrans.UIDebugUiDriver;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Enumeration;
import java.util.Hashtable;

public class CsoJavaDebugUI {

	private static final long serialVersionUID = 70L;
	/**
	 * Shared by all instances and threads; Hashtable synchronizes each single put, get and remove.
	 */
	private static Hashtable lockTable = new Hashtable();

	public void callServer(ServerRequest handshakeObject, UIGatewayServiceSessionData sessionDataObject) throws Exception {

		boolean traceOn = sessionDataObject.isTraceable();
		if (traceOn) {
			sessionDataObject.trace("==> CsoJavaDebugUI");
		}

		String UIData = handshakeObject.getUIData();
		UIDebugUiDriver.TransactionLock myLock = null;
		if (handshakeObject.isUITerminated()) {

			// Initial invocation, so create a lock and register it in the hashtable
			UIDebugUiDriver.TransactionLock waitId = new UIDebugUiDriver().getLock();
			myLock = waitId;
			// Registered before startTransaction, so the missing-source branch must remove it
			// again.
			lockTable.put(handshakeObject, myLock);
			String progName = handshakeObject.getUIProgramName();

			if (traceOn) {
				sessionDataObject.trace("CsoJavaDebugUI: Inital invocation, name=" + progName + " id=" + handshakeObject.getSessionId());
			}
			try {
				myLock.startTransaction(progName);
			} catch (EGLSourceNotFoundException sourceEx) {
				lockTable.remove(handshakeObject);
				throw sourceEx;
			} catch (JavartException startProgErr) {
				System.err.println("CsoJavaDebugUI: Error starting program. " + startProgErr);
				if (traceOn) {
					sessionDataObject.trace("CsoJavaDebugUI: Error starting program. " + startProgErr);
				}
				throw startProgErr;
			}

		} else {
			myLock = (UIDebugUiDriver.TransactionLock) lockTable.get(handshakeObject);
			if (myLock == null) { // This will cause gen code to be run
				if (traceOn) {
					sessionDataObject.trace("CsoJavaDebugUI: switching to generated program");
				}
				throw new EGLSourceNotFoundException();
			} else if (traceOn) {
				sessionDataObject.trace("CsoJavaDebugUI: Not inital invocation, id=" + handshakeObject.getSessionId());
			}
		}

		// The handover happens under the lock's monitor; notify wakes a thread waiting on the same
		// lock, and wait releases the monitor until this thread is notified.
		synchronized (myLock) {
			myLock.unlockProgram();
			if (traceOn) {
				sessionDataObject.trace("CsoJavaDebugUI: Passing data record from gateway -> program with data " + UIData);
			}

			myLock.setContext(ServiceUtilities.getContext(sessionDataObject.getService()._runUnit()));

			myLock.getDriver().setUIProgramName(handshakeObject.getUIProgramName());

			// A terminated flag marks a first call, so the data goes in as initial input together
			// with the step-into choice; later calls pass it as UI data.
			if (handshakeObject.isUITerminated()) {
				myLock.getDriver().setUIInputData(handshakeObject.getUIData());
				myLock.getDriver().setStepIntoUIProgram(handshakeObject.isStepInto());
			} else {
				myLock.getDriver().setUIData(handshakeObject.getUIData());
			}

			myLock.getDriver().setUIDataEncoding(handshakeObject.getUIDataEncoding());

			myLock.notify();

			// Loops until the gateway is unlocked and no lookup is pending; a pending lookup runs
			// on this thread, then the program is unlocked and notified and the loop waits again.
			while (true) {
				if (myLock.isGatewayLocked()) {
					try {
						myLock.wait();
					} catch (InterruptedException e) {
						// ignored; the loop re-checks the lock state
					}
				} else {
					if (myLock.needJndiLookup()) {
						myLock.jndiLookup();
						myLock.unlockProgram();
						myLock.notify();
					} else {
						break;
					}
				}
			}
		}

		// Check if an exception thrown while handling client request in the program
		// If so, get and rethrow that exception
		Exception progErr = myLock.getDriver().getUIException();
		if (progErr != null) {
			throw progErr;
		}

		// Results go back into the same request object, which the caller reads after the call.
		handshakeObject.setUIProgramName((myLock.getDriver().getUIProgramName()));
		handshakeObject.setUIData((myLock.getDriver().getUIData()));

		handshakeObject.setStepInto(myLock.getDriver().stepIntoUIProgram());

		boolean termFlag;
		termFlag = myLock.getDriver().isUITerminated();
		handshakeObject.setUITerminated(termFlag);
		/* Remove object from hashtable when the program has terminated */
		if (termFlag) {
			// The request now reports terminated, so its next use starts a new transaction instead
			// of looking up this entry.
			lockTable.remove(handshakeObject);
		}
		if (traceOn) {
			sessionDataObject.trace("<== CsoJavaDebugUI");
		}

	} //close for callServer method

	/* Release the locktable member */
	public static void releaseLockTableMember(String ezeUsr) {
		Enumeration e;
		e = lockTable.keys();
		while (e.hasMoreElements()) {
			ServerRequest sRequest = (ServerRequest) e.nextElement();
			// Matches the user case-insensitively; a failure on one entry is logged and the scan
			// continues.
			if (sRequest.getEzeusr().equalsIgnoreCase(ezeUsr)) {
				try {
					((UIDebugUiDriver.TransactionLock) lockTable.get(sRequest)).getDriver().notifyWaitingLockOnSessionTimeout();
					lockTable.remove(sRequest);
					System.out.println(sRequest.getEzeusr().toString() + " removed from lockTable, lockTable count = " + lockTable.size());
				} catch (Exception err) {
					System.out.println("Exception occured for: " + ezeUsr.toString());
				}
			}
		}
	}

}
