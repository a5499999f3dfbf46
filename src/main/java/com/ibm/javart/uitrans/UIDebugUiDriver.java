package com.ibm.javart.uitrans;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.debug.IUIProgram;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.ServiceUtilities;

import java.io.Serializable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class fulfills all the roles of a default UiDriver AND implements the {@link JndiResolver}
 * and the {@link Serializable} interface.
 * 
 * @see com.ibm.javart.uitrans.UIDebugStartTransactionThread
 * @see com.ibm.javart.uitrans.UiDriver
 * @see com.ibm.javart.DebugSupport#debugUIProgram(IUIProgram)
 */
public class UIDebugUiDriver extends UiDriver implements JndiResolver {

	private static final long serialVersionUID = 70;

	/**
	 * Shared state between the gateway and the program thread.
	 */
	public class TransactionLock implements Serializable {

		/**
		 * The gateway thread and the program thread hand control back and forth on this object's
		 * monitor. programLocked true means the program waits while the gateway runs; false means
		 * the reverse. Every state change is followed by notify or notifyAll on this object.
		 */
		private static final long serialVersionUID = 70;

		/**
		 * The programLock is used by the Gateway to lock/unlock the program.
		 * 
		 * TRUE initially.
		 */
		private boolean programLocked = true;

		/**
		 * Used for handling sessionTimeout.
		 */
		private boolean sessionTimeout = false;
		
		/**
		 * The InitialContext.
		 */
		private InitialContext ic;
		
		/**
		 * Assigned in #initJndiLookup(String).
		 */
		private String jndiName;
		/**
		 * Assigned in #jndiLookup().
		 */
		private Object jndiValue;
		
		/**
		 * The Context Object stored before the program runs.
		 */
		private Object context;

		TransactionLock() {
		}

		/**
		 * There are only 2 states for the programLock.
		 * 
		 * @return true if the program is *not* locked
		 */
		public boolean isGatewayLocked() {
			return (!programLocked);
		}

		/**
		 * @return The current state of the programLock
		 */
		public boolean isProgramLocked() {
			return programLocked;
		}

		/**
		 * Unlocks the gateway by locking the program.
		 */
		public void unlockGateway() {
			// Setting programLocked to true is what releases the gateway; there is no separate
			// gateway flag.
			programLocked = true;
		}

		/**
		 * Unlocks the program.
		 */
		public void unlockProgram() {
			programLocked = false;
		}

		public void setSessionTimeout() {
			sessionTimeout = true;
		}

		public boolean isSessionTimeout() {
			return sessionTimeout;
		}

		/**
		 * @return the Object in context
		 */
		public Object getContext() {
			return context;
		}

		/**
		 * Stores the Object in context
		 * 
		 * @param context
		 */
		public void setContext(Object context) {
			this.context = context;
		}

		public UIDebugUiDriver getDriver(){
			return UIDebugUiDriver.this;
		}

		/**
		 * Starts a new Thread for the execution of the EGLPgm
		 * 
		 * @param uiProgram
		 * @throws JavartException
		 * @see com.ibm.javart.uitrans.UIDebugStartTransactionThread#run()
		 */
		public void startTransaction(String uiProgram) throws JavartException, EGLSourceNotFoundException {
			IUIProgram program = null;
			// A null program still reaches the thread below, whose run() reports the failure.
			program = DebugSupport.createUIProgram(uiProgram, UIDebugUiDriver.this);
			
			if(program != null){
				
				Program pgm = program.getProgram();
				
				// ic is assigned only here, and only for a created program whose run unit starts
				// under J2EE. jndiLookup() relies on it.
				if(pgm._runUnit().getStartupInfo().isJ2EE()){
					ic = pgm._runUnit().getInitialContext();
				}
				
			}
			
			final UIDebugStartTransactionThread th = new UIDebugStartTransactionThread(UIDebugUiDriver.this, program, uiProgram);
			th.start();
		}

		void initJndiLookup(String name) {
			jndiName = name;
		}

		public boolean needJndiLookup() {
			if (jndiName != null) {
				return true;
			}
			return false;
		}

		public void jndiLookup() {
			try{
				// The gateway thread runs this lookup. A NamingException is stored as the value so
				// jndiResult() can rethrow it on the program thread.
				jndiValue = ic.lookup(jndiName);
			}catch(NamingException e){
				jndiValue = e;
			}
		}

		/**
		 * Clearing jndiName makes needJndiLookup() false again, so the gateway does not repeat a
		 * lookup that has already been consumed.
		 */
		Object jndiResult() throws NamingException {
			Object r = jndiValue;
			jndiValue = null;
			jndiName = null;
			if (r instanceof NamingException) {
				throw (NamingException) r;
			}
			return r;
		}
	}

	private TransactionLock lock = new TransactionLock();
	private boolean stepInto = false;
	
	/**
	 * @return the TransactionLock associated with this UiDriver Object
	 */
	public TransactionLock getLock() {
		return lock;
	}

	/**
	 * @return stepIntoUIProgram
	 **/
	public boolean stepIntoUIProgram() {
		return stepInto;
	}

	/**
	 * @param s
	 **/
	public void setStepIntoUIProgram(boolean s) {
		stepInto = s;
	}

	/**
	 * Fulfills the Gateway jndiLookup function.
	 * 
	 */
	public Object jndiLookup(String name) throws NamingException {
		// The name is set before the gateway is woken, so needJndiLookup() is already true when
		// the gateway runs.
		lock.initJndiLookup(name);
		synchronized (lock) {
			lock.unlockGateway();
			lock.notify();
			/**
			 * Wait until the gateway has performed the lookup and unlocked the program.
			 */
			while (lock.isProgramLocked()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return lock.jndiResult();
	}

	/**
	 * When isShow is true, control passes to the gateway and this returns at once. A converse
	 * waits once, for at most the converse timeout. The state after the wait decides the outcome:
	 * still locked means timed out (EGL2153E), and a session timeout means EGL2156E.
	 */
	protected void sendData(RunUnit runUnit, boolean isShow) throws JavartException {
		synchronized (lock) {
			lock.unlockGateway();
			lock.notify();
			if (isShow) {
				return;
			}
			
			/**
			 * Wait for the gateway to unlock the program, up to the converse timeout.
			 */
			if (lock.isProgramLocked()) {
				try {
					// wait(0) would block without limit, but getConverseTimeout never returns 0.
					lock.wait(getConverseTimeout(runUnit));
				} catch (InterruptedException e) {
				}
			}
		}
		/**
		 * Checks if the program timedout
		 */
		if(lock.isProgramLocked()){
			sendDataTimedOut();
		}
		
		/**
		 * Checks if the session timedout
		 */
		else if(lock.isSessionTimeout()){
			throw new JavartException("EGL2156E", null);
		}

		// The gateway may have replaced the context while it held control.
		ServiceUtilities.storeContext(lock.getContext());
	}
	
	public void notifyWaitingLockOnSessionTimeout(){
		synchronized(lock){
			try{
				lock.setSessionTimeout();
				// Unlocking the program wakes a waiting sendData. It then sees isSessionTimeout()
				// and throws EGL2156E instead of resuming normally.
				lock.unlockProgram();
				lock.notifyAll();
			}catch(Exception e){
				System.out.println("Exception in notification. " + e);
			}
		}
	}
}
