/*
 * Runs one gateway request against the generated UI program through the direct UI driver and
 * blocks until the program hands back its reply. A static table maps each active request to its
 * driver's TransactionLock: a request flagged as terminated creates a new driver, registers its
 * lock and starts the program by its alias, while any other request reuses the stored lock. Under
 * the lock's monitor the gateway unlocks the program, loads the input, notifies and waits, doing
 * JNDI lookups for the program when asked. The reply is copied back into the request, and
 * releaseLockTableMember wakes and removes one user's entries on session timeout.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.uitrans.UIDirectUiDriver;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class invokes the direct UI driver for gateway requests.
 * This class is not meant to be called directly by the user
 */
public class CsoJavaDirect {

		private static final long serialVersionUID = 70L;

		/**
		 * Shared by every instance and thread; keys are ServerRequest objects and values are
		 * UIDirectUiDriver.TransactionLock objects.
		 */
		static private Hashtable lockTable = new Hashtable();

		/**
		 * processes the request and sets the response
		 * 
		 * @param request
		 * @param sessionData
		 * @throws Exception
		 */
		public void callServer(ServerRequest request, UIGatewayServiceSessionData sessionData) throws Exception {

			Hashtable locktable = CsoJavaDirect.lockTable;

			boolean tracing = sessionData.isTraceable();
			if (tracing) sessionData.trace("==> CsoJavaDirect in thread " + Thread.currentThread().getName());

			String uiData = request.getUIData();
			UIDirectUiDriver.TransactionLock eglLock = null;
			// The alias, not the plain program name, is what startTransaction receives;
			// UIGatewayService builds it from the program name with Aliaser before invoking the
			// server.
			String qualifiedName = request.getUIProgramAlias();

			// A request still flagged as terminated has no running program, so this is the initial
			// invocation.
			if (request.isUITerminated()) {

				UIDirectUiDriver driver = new UIDirectUiDriver();
				eglLock = driver.getLock();
				// Registered before startTransaction so later calls for this request can find the
				// lock; on a JavartException the entry stays in the table.
				locktable.put(request, eglLock);
				driver.setSessionData(sessionData);

				if (tracing) sessionData.trace("CsoJavaDirect: Inital invocation, name="+qualifiedName+" id=" + request.getSessionId());
				try {
					eglLock.startTransaction(qualifiedName);
				}
				catch(JavartException jx) {
					System.err.println("CsoJavaDirect: Error starting program. " + jx);
					if (tracing) sessionData.trace("CsoJavaDirect: Error starting program. " + jx);
					throw jx;
				}
			} else {
				if (tracing) sessionData.trace("CsoJavaDirect: Not inital invocation, id=" + request.getSessionId());
				// A continuing conversation reuses the lock stored by the first call; the session
				// data is refreshed because it may be a different object on each call.
				eglLock = (UIDirectUiDriver.TransactionLock)locktable.get(request);
				eglLock.getDriver().setSessionData(sessionData);
			}

			if (tracing) sessionData.trace("CsoJavaDirect is waiting for the lock");
			// Holding the monitor is required for notify and wait; wait releases it so the program
			// side can take it and run.
			synchronized (eglLock) {
				eglLock.unlockProgram();

				if (tracing) sessionData.trace("CsoJavaDirect: Passing data record from gateway -> program with data "+ uiData);

				eglLock.setContext( (ServiceUtilities.getContext()) );
				eglLock.getDriver().setUIProgramName( request.getUIProgramName() );

				// The first call hands over input data; later calls pass the current UI data
				// instead.
				if ( request.isUITerminated() ) {
					eglLock.getDriver().setUIInputData( request.getUIData() );
				} else {
					eglLock.getDriver().setUIData( request.getUIData() );
				}
				eglLock.getDriver().setUIDataEncoding(request.getUIDataEncoding());

				eglLock.notify();

				if (tracing) sessionData.trace("CsoJavaDirect has the lock and called notify");

				// Exits only once the gateway is unlocked and no JNDI lookup is pending; a
				// requested lookup is done here, then the program is unlocked and woken again. An
				// interrupted wait only traces and rechecks.
				while (true) {
					if ( !eglLock.isGatewayLocked() ) {
						if ( eglLock.needJndiLookup() ) {
							if (tracing) sessionData.trace("CsoJavaDirect is doing a JNDI lookup");
							eglLock.jndiLookup();
							eglLock.unlockProgram();
							eglLock.notify();
							if (tracing) sessionData.trace("CsoJavaDirect did JNDI lookup, unlocked program, called notify");
						} else {
							if (tracing) sessionData.trace("CsoJavaDirect: the data is ready");
							break;
						}
					} else {
						if (tracing) sessionData.trace("CsoJavaDirect sees that the gateway is locked, will wait");
						try {
							eglLock.wait();
							if (tracing) sessionData.trace("CsoJavaDirect is done waiting in thread " + Thread.currentThread().getName());
						} catch (InterruptedException ix) {
							if (tracing) sessionData.trace("CsoJavaDirect wait was interrupted " + ix);
						}
					}
				}
			}

			// Get data from the driver and check for errors

			request.setUIProgramName( eglLock.getDriver().getUIProgramName() );
			request.setUIData( eglLock.getDriver().getUIData() );

			boolean terminated =	eglLock.getDriver().isUITerminated();
			request.setUITerminated( terminated );

			// Removing the entry on termination means the next call with this request starts a
			// fresh driver.
			if (terminated) {
				if (tracing) sessionData.trace("CsoJavaDirect is removing from the lockTable, the program is terminating");
				locktable.remove(request);
			}
			else {
				if (tracing) sessionData.trace("CsoJavaDirect is not removing from the lockTable, the program is not terminating");
			}

			Exception ex =	eglLock.getDriver().getUIException();
			// The program's exception is rethrown only after the request and the table have been
			// updated.
			if (ex != null) {
				if (tracing) sessionData.trace("CsoJavaDirect is throwing an exception from the UIProgram");
				throw ex;
			}

			if (tracing) sessionData.trace("<== CsoJavaDirect");
		}

		/**
		 * Releases the entries from the lock table which belong
		 * to the given user
		 * 
		 */
		public static void releaseLockTableMember(String ezeusr) {
			Enumeration e = lockTable.keys();
			while (e.hasMoreElements()) {
				ServerRequest sreq = (ServerRequest) e.nextElement();
				// The user is matched case-insensitively; for each match the waiting driver is
				// woken before its entry is removed, and a failure on one entry is printed while
				// the loop continues.
				if (sreq.getEzeusr().equalsIgnoreCase(ezeusr)) {
					try {
						Object dirUiDrv = lockTable.get(sreq);
						UIDirectUiDriver.TransactionLock waitingLock = (UIDirectUiDriver.TransactionLock) dirUiDrv;
						UIDirectUiDriver waitingDriver = waitingLock.getDriver();
						waitingDriver.notifyWaitingLockOnSessionTimeout();
						lockTable.remove(sreq);
						System.out
								.println(sreq.getEzeusr().toString()
										+ " removed from lockTable, lockTable count = "
										+ lockTable.size());
					} catch (Exception e1) {
						System.out.println("Exception occured for: "
								+ ezeusr.toString());
					}
				}
			}
		}
	}
