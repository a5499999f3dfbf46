/*
 * Hands control back and forth between a program thread and a gateway thread through one shared
 * TransactionLock monitor, whose programLocked flag records whose turn it is. startTransaction
 * loads the UI program in a new run unit and queues a task that waits until the program is
 * unlocked, then restores the stored context and runs the program. sendData and jndiLookup set
 * programLocked, notify the waiting side and wait until the flag is cleared again.
 * notifyWaitingLockOnSessionTimeout releases a waiting program with a session-timeout mark, which
 * makes sendData throw.
 */
package com.ibm.javart.uitrans;

import com.ibm.javart.JavartException;
import com.ibm.javart.jcics.JCICSUtil;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import java.io.Serializable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * @see com.ibm.javart.uitrans.UiDriver
 **/
public class UIDirectUiDriver extends UiDriver implements JndiResolver {
	private static final long serialVersionUID = 70;

	public class TransactionLock implements Serializable {

		private static final long serialVersionUID = 70;
		/**
		 * True means the program thread must wait. It starts true, so a newly started task blocks
		 * until unlockProgram is called.
		 */
		private boolean programLocked = true;
		private boolean sessionTimeout = false;
		private InitialContext ic;
		private String jndiName;
		private Object jndiValue;
		private Object context;

		TransactionLock() {
		}
	
		/**
		 * There are only two states, so the gateway's turn is simply the negation of the
		 * program's.
		 */
		public boolean isGatewayLocked() {
			return (!programLocked);
		}

		public boolean isProgramLocked() {
			return programLocked;
		}

		/**
		 * The gateway is unlocked by locking the program, which puts the program thread into its
		 * wait.
		 */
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
	

		public Object getContext() {
			return context;
		}

		public void setContext(Object context) {
			this.context = context;
		}

		public UIDirectUiDriver getDriver(){
			return UIDirectUiDriver.this;
		}

        public void startTransaction(String uiProgramName) throws JavartException {
            final Program uiTrans = RunUnit.loadProgramByNameInNewRU(uiProgramName);
			// The InitialContext is only taken when the run unit was started as J2EE.
			if(uiTrans._runUnit().getStartupInfo().isJ2EE()){
				ic = uiTrans._runUnit().getInitialContext();
			}
            Runnable task = new Runnable() {
                public void run() {
                    // The flag is rechecked after every wake-up. An interrupt just loops back into
                    // the wait.
                    synchronized (TransactionLock.this) {
                        while (isProgramLocked()) {
                            try {
                                TransactionLock.this.wait();
                            } catch (InterruptedException e) {
                                // just try again.
                            }
                        }
                    }
                    
                    ServiceUtilities.storeContext(context);
					RunUnit.startUIProgram(uiTrans, UIDirectUiDriver.this);
                }
            };
            
            // The task runs on a CICS thread only when both the JCICS plugin and JCICS are
            // available. Otherwise it runs on the shared thread pool.
            if(JavartUtil.isJCICSPluginAvailable() && JCICSUtil.isJCICSAvailable()){
                JCICSUtil.startCICSThread(task);
            } else {
                JavartUtil.getThreadPool().execute(task);
            }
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
				jndiValue = ic.lookup(jndiName);
			}catch(NamingException e){
				jndiValue = e;
			}
		}

		/**
		 * Clearing the name makes needJndiLookup false again. A NamingException stored by
		 * jndiLookup is rethrown here on the program thread.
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

  
	public TransactionLock getLock() {
		return lock;
	}

	

	public Object jndiLookup(String name) throws NamingException {
	
		// The name is stored before the handoff so the gateway sees needJndiLookup as true once it
		// is notified.
		lock.initJndiLookup(name);
		synchronized(lock){
			lock.unlockGateway();
			lock.notify();
			// Unlike sendData, this wait has no timeout.
			while(lock.isProgramLocked()){		
				try{
					lock.wait();
				}catch(InterruptedException e){
				}
			}
		}
		
		return lock.jndiResult();
	}
		
	
	protected void sendData(RunUnit runUnit, boolean isShow) throws JavartException {
		Trace trace = null;
		if(runUnit.getTrace().traceIsOn()){
			trace = runUnit.getTrace();
			trace.put("UIDirectUiDriver.sendData() quit=" + isShow + " in thread " + Thread.currentThread().getName());
		}
		synchronized(lock){
			if(trace != null){
				trace.put("UIDirectUiDriver.sendData() has the lock");
			}
			lock.unlockGateway();
			lock.notify();
			if(trace != null){
				trace.put("UIDirectUiDriver.sendData() unlocked & notified the gateway");
			}
			// A show or terminate call does not wait for a response; it returns right after
			// notifying.
			if(isShow){
				return;
			}
			if(lock.isProgramLocked()){
				try{
					if(trace != null){
						trace.put("UIDirectUiDriver.sendData() is waiting on the program lock");
					}
					// There is one timed wait, 1,800,000 ms with the default 30-minute converse
					// timeout.
					lock.wait(getConverseTimeout(runUnit));
					if(trace != null){
						trace.put("UIDirectUiDriver.sendData() done waiting on the program lock");
					}
				}catch(InterruptedException e){
				}
			}else{
				if(trace != null){
					trace.put("UIDirectUiDriver.sendData() sees the program is not locked");
				}
			}		
		}
		// If the flag is still set after the wait, no unlock arrived in time. sendDataTimedOut
		// then terminates the session data and throws EGL2153E.
		if(lock.isProgramLocked()){
			if(trace!=null){
				trace.put("UIDirectUiDriver.sendData() sees program is still locked, data timed out");
			}
			sendDataTimedOut();
		}
		else if(lock.isSessionTimeout()){
			if(trace != null){
				trace.put("UIDirectUiDriver.sendData() sees session timed out");
			}
			throw new JavartException("EGL2156E", null);
		}
	
		// This restores, on this thread, the context held by the lock before the program
		// continues.
		ServiceUtilities.storeContext(lock.getContext());
		if (trace != null) {
			trace.put("UIDirectUiDriver.sendData() is done in thread " + Thread.currentThread().getName());
		}
	}

	public void notifyWaitingLockOnSessionTimeout() {
		synchronized (lock) {
			try {
				// sessionTimeout is set before unlocking, so a woken sendData takes the EGL2156E
				// branch. notifyAll wakes every waiter.
				lock.setSessionTimeout();
				lock.unlockProgram();
				lock.notifyAll();
			} catch (Exception e) {
				System.out.println("Exception in notification. " + e);
			}
		}
	}
  
}
