/*
 * Runs the generated program for a series of gateway requests, using the same handshake as the
 * debug path. A static table keyed by the request instance holds the lock for each running
 * program. The gateway thread hands data over under the lock's monitor, waits until the program
 * side releases it, and then copies the results back into the request. Unlike the debug path, it
 * starts the program by its alias and carries no step-into flag.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.uitrans.UIDirectUiDriver;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Enumeration;
import java.util.Hashtable;

public class CsoJavaDirect {

	private static final long serialVersionUID = 70L;
	/**
	 * Separate from the debug table, so an entry made on one path is never found by the other.
	 */
	private static Hashtable lockTable = new Hashtable();

	public void callServer(ServerRequest handshakeObject, UIGatewayServiceSessionData sessionDataObject) throws Exception {

		boolean traceOn = sessionDataObject.isTraceable();
		if (traceOn) {
			sessionDataObject.trace("==> CsoJavaDirect");
		}

		String UIData = handshakeObject.getUIData();
		UIDirectUiDriver.TransactionLock myLock = null;
		// startTransaction receives the alias; the program name is passed to the driver separately
		// below.
		String progName = handshakeObject.getUIProgramAlias();

		if (handshakeObject.isUITerminated()) {

			// Initial invocation, so create a lock and register it in the hashtable
			UIDirectUiDriver.TransactionLock waitId = new UIDirectUiDriver().getLock();
			myLock = waitId;
			// Registered before the start; a JavartException from the start is logged and
			// rethrown.
			lockTable.put(handshakeObject, myLock);

			if (traceOn) {
				sessionDataObject.trace("CsoJavaDirect: Inital invocation, name=" + progName + " id=" + handshakeObject.getSessionId());
			}
			try {
				myLock.startTransaction(progName);
			} catch (JavartException startProgErr) {
				System.err.println("CsoJavaDirect: Error starting program. " + startProgErr);
				if (traceOn) {
					sessionDataObject.trace("CsoJavaDirect: Error starting program. " + startProgErr);
				}
				throw startProgErr;
			}
		} else {
			if (traceOn) {
				sessionDataObject.trace("CsoJavaDirect: Not inital invocation, id=" + handshakeObject.getSessionId());
			}
			myLock = (UIDirectUiDriver.TransactionLock) lockTable.get(handshakeObject);
		}

		synchronized (myLock) {
			myLock.unlockProgram();
			if (traceOn) {
				sessionDataObject.trace("CSOJavaDirect: Passing data record from gateway -> program with data " + UIData);
			}

			myLock.setContext(ServiceUtilities.getContext(sessionDataObject.getService()._runUnit()));

			myLock.getDriver().setUIProgramName(handshakeObject.getUIProgramName());

			// A first call passes initial input data, and later calls pass UI data.
			if (handshakeObject.isUITerminated()) {
				myLock.getDriver().setUIInputData(handshakeObject.getUIData());
			} else {
				myLock.getDriver().setUIData(handshakeObject.getUIData());
			}

			myLock.getDriver().setUIDataEncoding(handshakeObject.getUIDataEncoding());

			myLock.notify();

			// Waits while the gateway is locked, serves any pending lookup on this thread and
			// notifies again, and leaves once neither holds.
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
		// A stored program exception is rethrown before any result is copied, so the request keeps
		// the values it was sent with.
		if (progErr != null) {
			throw progErr;
		}

		handshakeObject.setUIProgramName((myLock.getDriver().getUIProgramName()));
		handshakeObject.setUIData((myLock.getDriver().getUIData()));

		boolean termFlag;
		termFlag = myLock.getDriver().isUITerminated();
		handshakeObject.setUITerminated(termFlag);
		/* Remove object from hashtable when the program has terminated */
		if (termFlag) {
			// The next call with this request, now marked terminated, starts a new program.
			lockTable.remove(handshakeObject);
		}
		if (traceOn) {
			sessionDataObject.trace("<== CsoJavaDirect");
		}
	} //close for callServer method

	/* Release the locktable member */
	public static void releaseLockTableMember(String ezeUsr) {
		Enumeration e;
		e = lockTable.keys();
		while (e.hasMoreElements()) {
			ServerRequest sRequest = (ServerRequest) e.nextElement();
			// Case-insensitive user match; each matching lock is told of the timeout before its
			// entry is removed.
			if (sRequest.getEzeusr().equalsIgnoreCase(ezeUsr)) {
				try {
					((UIDirectUiDriver.TransactionLock) lockTable.get(sRequest)).getDriver().notifyWaitingLockOnSessionTimeout();
					lockTable.remove(sRequest);
					System.out.println(sRequest.getEzeusr().toString() + " removed from lockTable, lockTable count = " + lockTable.size());
				} catch (Exception err) {
					System.out.println("Exception occured for: " + ezeUsr.toString());
				}
			}
		}
	}

}
