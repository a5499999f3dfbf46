/*
 * Couples an EGL UI program thread with a gateway thread through one shared TransactionLock when
 * the UI transaction runs under the debugger. startTransaction creates the program through
 * DebugSupport and hands it to a UIDebugStartTransactionThread. After that, the two sides take
 * turns by flipping the lock's single programLocked flag and waking each other through the lock's
 * monitor. sendData gives control to the gateway and waits up to the converse timeout, jndiLookup
 * asks the other side to look up a name in the saved InitialContext, and
 * notifyWaitingLockOnSessionTimeout releases every waiter with a session-timeout flag.
 */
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

public class UIDebugUiDriver extends UiDriver implements JndiResolver {

	private static final long serialVersionUID = 70L;

	// A lock used by two threads to coordinate EGL UI transactions running in the same JVM.
	public class TransactionLock implements Serializable {
		private static final long serialVersionUID = 70L;
		private boolean programLocked = true;
		private boolean sessionTimeout;
		/**
		 * Assigned only by startTransaction for a J2EE run unit and read by jndiLookup().
		 */
		private InitialContext ic;
		/**
		 * A non-null name marks a lookup as pending; jndiResult clears it together with jndiValue.
		 */
		private String jndiName;
		private Object jndiValue;
        private Object context;
        
		TransactionLock() {}
		
		public boolean isGatewayLocked() {
			return !programLocked;
		}
		
		public boolean isProgramLocked() {
			return programLocked;
		}
		
		/**
		 * Despite the name, this sets programLocked to true: the gateway may proceed and the
		 * program side waits.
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
		
		public void setContext(Object context) {
		    this.context = context;
		}

		public Object getContext() {
		    return this.context;
		}
		
		
		public UIDebugUiDriver getDriver() {
			return UIDebugUiDriver.this;
		}
		
        public void startTransaction(String name) 
            throws JavartException, EGLSourceNotFoundException {
        	

        	IUIProgram uiProgram = null;

        	// createUIProgram may return null; the thread is still started with that null program,
        	// and only a non-null J2EE program records the InitialContext.
        	uiProgram = DebugSupport.createUIProgram(name,UIDebugUiDriver.this);
        	
        	if(uiProgram != null){
        		Program program = uiProgram.getProgram();
        		if(program._runUnit().getStartupInfo().isJ2EE()){
        			// Save the InitialContext for later JNDI lookups from the call
        			ic = program._runUnit().getInitialContext();
        		}
        		
        		
        	}
        	
        	new UIDebugStartTransactionThread(UIDebugUiDriver.this, uiProgram,name).start();
        	
        }

		void initJndiLookup(String jndiName) {
			this.jndiName = jndiName;
		}
		
		public boolean needJndiLookup() {
			if (jndiName != null)
				return true;
			else
				return false;
		}
		
		/**
		 * A NamingException is stored as the result instead of being thrown, so jndiResult can
		 * rethrow it on the thread that asked.
		 */
		public void jndiLookup() {
			try {
				jndiValue = ic.lookup(jndiName);
			} catch (NamingException nx) {
				jndiValue = nx;
			}
		}
		
		/**
		 * Clears the pending name and value first, so needJndiLookup reports false afterwards; a
		 * stored NamingException is thrown, and any other value, including null, is returned.
		 */
		Object jndiResult() throws NamingException {
			
			Object val = jndiValue;
			jndiValue = null;
			jndiName = null;
			if (val instanceof NamingException)
				throw (NamingException) val;
			else
				return val;
		}
		
	}
	
	private TransactionLock lock = new TransactionLock();
	private boolean stepInto;
	
	public TransactionLock getLock() {
		return lock;
	}
	
	public boolean stepIntoUIProgram() {
		return stepInto;
	}
	
	public void setStepIntoUIProgram(boolean value) {
		this.stepInto = value;
	}
	
	/**
	 * Hands the JNDI lookup to the gateway thread, waits until it is done
	 * and returns the object found, or throws the NamingException it produced.
	 */
	public Object jndiLookup(String jndiName) throws NamingException {
		
		// Initialize the pending JNDI lookup then unlock the generated UI program
		lock.initJndiLookup(jndiName);
        // Hands the turn to the gateway and wakes one waiter, then loops until programLocked is
        // false again; only unlockProgram clears it. Interrupts are ignored and the loop rechecks.
        synchronized( lock ) {
        	lock.unlockGateway();
        	lock.notify();

        	while( lock.isProgramLocked() ) {
                
        		try {
                    lock.wait();
                }
                catch( InterruptedException e ) { }
        	}
        }
        return lock.jndiResult();
	}
	
	protected void sendData( RunUnit ru, boolean quit ) throws JavartException {
		// Allow the program to continue and wait on it.
        synchronized( lock ) {
            lock.unlockGateway();
            lock.notify();
            // On quit the gateway is still released, but this thread does not wait for the
            // program.
            if ( quit ) return;
            if( lock.isProgramLocked() ) {
                
                // A single timed wait; the checks after the block decide the outcome whatever
                // wakes it.
                try {
                    // Will wake on notify or when the converse timeout elapses
                    lock.wait(getConverseTimeout(ru));
                }
                catch( InterruptedException e ) { }
            }
        }
        
    	// A flag still set means no unlockProgram arrived within the timeout; a release by
    	// notifyWaitingLockOnSessionTimeout instead becomes an EGL2156E JavartException.
    	if( lock.isProgramLocked() )
    		sendDataTimedOut();
    	else if(lock.isSessionTimeout()) {
    		throw new JavartException("EGL2156E", null);
    	}
    	ServiceUtilities.storeContext(lock.getContext());
	}
	
    public void notifyWaitingLockOnSessionTimeout()  {
    	synchronized (lock) {
    		try {
    			// notifyAll wakes every waiter, so sendData throws EGL2156E and a pending
    			// jndiLookup stops waiting. Nothing in this class clears the flag again.
    			lock.setSessionTimeout();
    			lock.unlockProgram();
    			lock.notifyAll();
    		}
    		catch (Exception e) {
    			System.out.println("Exception in notification. " + e);
    		}
    	}
    }
	
	
}
