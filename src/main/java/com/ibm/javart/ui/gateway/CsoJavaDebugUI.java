/*
 * Runs one gateway request against a UI program through the debug UI driver, handing the data to
 * the program side and blocking until it answers. A static table maps each active request to its
 * driver's TransactionLock: a request flagged as terminated starts a new driver and registers its
 * lock, while a later request must find its stored lock or an EGLSourceNotFoundException is
 * thrown, which makes CSOServerCommunications fall back to CsoJavaDirect. The handoff runs under
 * the lock's monitor with notify and wait. Results are copied back into the request, and
 * releaseLockTableMember lets session cleanup wake and drop one user's entries.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.uitrans.UIDebugUiDriver;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class invokes the debug UI driver for gateway requests.
 * This class is not meant to be called directly by the user
 */
public class CsoJavaDebugUI {

		private static final long serialVersionUID = 70L;

		/**
		 * Shared by every instance and thread; keys are ServerRequest objects and values are
		 * UIDebugUiDriver.TransactionLock objects.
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

			Hashtable locktable = CsoJavaDebugUI.lockTable;

			boolean tracing = sessionData.isTraceable();
			if (tracing) sessionData.trace("==> CsoJavaDebugUI in thread " + Thread.currentThread().getName());

			String uiData = request.getUIData();
			UIDebugUiDriver.TransactionLock eglLock = null;
			// A request still flagged as terminated has no program running for it, so this is the
			// initial invocation and a new driver is needed.
			if (request.isUITerminated()) {

				UIDebugUiDriver driver = new UIDebugUiDriver();
				eglLock = driver.getLock();
				// Registered before the program starts so later calls for this request find it; if
				// the EGL source is missing, the entry is removed again before rethrowing.
				locktable.put(request, eglLock);
				driver.setSessionData(sessionData);
				String qualifiedName = request.getUIProgramName();

				if (tracing) sessionData.trace("CsoJavaDebugUI: Inital invocation, name="+qualifiedName+" id=" + request.getSessionId());
				try {
					eglLock.startTransaction(qualifiedName);
				} catch(EGLSourceNotFoundException esnfe) {
					locktable.remove(request);
					throw esnfe;
				}
				catch(JavartException jx) {
					System.err.println("CsoJavaDebugUI: Error starting program. " + jx);
					if (tracing) sessionData.trace("CsoJavaDebugUI: Error starting program. " + jx);
					throw jx;
				}
			} else {
				// No stored lock means no debug driver exists for this request, for example
				// because its first call fell back to generated code, so the same exception keeps
				// the caller on the direct path.
				eglLock = (UIDebugUiDriver.TransactionLock)locktable.get(request);
				if (eglLock == null) {
					if (tracing) sessionData.trace("CsoJavaDebugUI: switching to generated program");
					throw new EGLSourceNotFoundException();
				}
				if (tracing) sessionData.trace("CsoJavaDebugUI: Not inital invocation, id=" + request.getSessionId());
				eglLock.getDriver().setSessionData(sessionData);
			}

			// Holding the monitor is required for notify and wait; wait releases it so the program
			// side can run.
			synchronized (eglLock) {
				eglLock.unlockProgram();

				if (tracing) sessionData.trace("CsoJavaDebugUI: Passing data record from gateway -> program with data "+ uiData);

				eglLock.setContext(ServiceUtilities.getContext());
				eglLock.getDriver().setUIProgramName(request.getUIProgramName());

				// The first call supplies input data and the step-into flag; later calls only pass
				// the current UI data.
				if ( request.isUITerminated() ) {
					eglLock.getDriver().setUIInputData( request.getUIData() );
					eglLock.getDriver().setStepIntoUIProgram( request.isStepInto() );
				} else {
					eglLock.getDriver().setUIData( request.getUIData() );
				}
				eglLock.getDriver().setUIDataEncoding(request.getUIDataEncoding());

				eglLock.notify();

				// Exits only once the gateway is unlocked and no JNDI lookup is pending; a
				// requested lookup is done on this thread, then the program is unlocked and woken
				// again. An interrupted wait just rechecks.
				while (true) {
					if ( !eglLock.isGatewayLocked() ) {
						if ( eglLock.needJndiLookup() ) {
							eglLock.jndiLookup();
							eglLock.unlockProgram();
							eglLock.notify();
						} else {
							break;
						}
					} else {
						try {
							eglLock.wait();
						} catch (InterruptedException e) {}
					}
				}
			}

			// Get data from the driver and check for errors

			request.setUIProgramName( eglLock.getDriver().getUIProgramName() );
			request.setUIData( eglLock.getDriver().getUIData() );
			request.setStepInto( eglLock.getDriver().stepIntoUIProgram() );

			boolean terminated =	eglLock.getDriver().isUITerminated();
			request.setUITerminated( terminated );

			// Dropping the entry on termination makes the next call with this request start a
			// fresh driver.
			if (terminated) locktable.remove(request);

			Exception ex =	eglLock.getDriver().getUIException();
			// Any exception from the UI program is rethrown only after the request and the table
			// are up to date.
			if (ex != null) throw ex;

			if (tracing) sessionData.trace("<== CsoJavaDebugUI");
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
				// The user is matched case-insensitively; a failure on one entry is printed and
				// the loop goes on to the next.
				if (sreq.getEzeusr().equalsIgnoreCase(ezeusr)) {
					try {
						Object uiDrv = lockTable.get(sreq);
						UIDebugUiDriver.TransactionLock waitingLock = (UIDebugUiDriver.TransactionLock) uiDrv;
						UIDebugUiDriver waitingDriver = waitingLock.getDriver();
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
