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
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * A UiDriver implementation for thread programs that interact with UI programs.
 * When a program is active in a J2EE environment, the thread programs interact with the programs via the class TransactionLock.
 */




public class UIDebugUiDriver extends UiDriver implements JndiResolver{


	private static final long serialVersionUID = 70L;
	// TransactionLock is the instance data object synchronized for driver communication.
    private TransactionLock lock = new TransactionLock();        
    	
    
	
	/**
	   * Get the transaction lock instance.
	   * @return the transaction lock instance
	   */
	  public TransactionLock getLock() {
	    return lock;
	  }
	

	/**
	 * True if we want to prompt the Debugger to open the other UI Program
	 */
	private boolean stepInto;

	
	
	/**
	 * 
	 * @ return true if we will want to Step INTO the next UI Program
	 */
	public boolean stepIntoUIProgram(){
		return stepInto;
	}


	/**
	 * Set whether we have to prompt the EGL debugger when ending this UI Program
	 * @param value
	 */
	public void setStepIntoUIProgram(boolean value){
		stepInto = value;
	}
	
	
	
	/**
	  * Try to get an instance of the given named resource.
	  * @param jndiName name of resource for lookup
	  * @return result of lookup
	  * @throws NamingException if the lookup failed
	  */
	  public Object jndiLookup(String jndiName) throws NamingException {
	    // The request is recorded before the handover; the gateway reads it only after it is
	    // notified.
	    lock.initJndiLookup(jndiName);
	    synchronized (lock) {
	      // The following waits until the request is complete.
		  lock.unlockGateway();
		  // Handover: unlockGateway flips the shared flag and notify wakes the gateway, which
		  // performs the lookup and then unlocks the program.
		  lock.notify();

	      // The loop repeats on spurious wakeups and ignored interrupts, so this returns only
	      // after the gateway unlocks the program.
	      while (lock.isProgramLocked()) try {
	        lock.wait();
	      }
	      catch (InterruptedException signal) {}
	    }
	    // Runs after leaving the monitor and rethrows any NamingException the gateway stored.
	    return lock.jndiResult();
	  }

	  /**
	   * Try to get a database connection.
	   * @param jndiName name of resource for lookup
	   * @param user user name (can be null)
	   * @param password password (can be null)
	   * @return connection
	   */
	  public Connection jndiDbConnect(String jndiName, String user,
	                                  String password)
	           throws NamingException, SQLException {
	    lock.initJndiConnection(jndiName, user, password);
	    synchronized (lock) {
	      // The following waits until the request is complete.
	      lock.unlockGateway();
	      // Same handover as jndiLookup, but the gateway also opens a connection from the
	      // DataSource it finds.
	      lock.notify();
	      while (lock.isProgramLocked()) try {
	        lock.wait();
	      }
	      catch (InterruptedException signal) {}
	    }
	    return lock.jndiConnectionResult();
	  }
	
	
    /**
     * {@inheritDoc}
     */
    protected void sendData(RunUnit ru, boolean quit) throws JavartException {
		synchronized(lock) {
		      // notify a thread waiting on the lock.

        lock.unlockGateway();
			  lock.notify();
			  
        // With quit the program thread hands over its final data and does not wait for a reply.
        if (quit) return;
			  
			  if (lock.isProgramLocked()) {
	        try {
	          // A single bounded wait, not a loop: on a timeout or an early wakeup programLocked
	          // is still true, and the check below handles that.
	          lock.wait(getConverseTimeout(ru));
	        }
	        catch (InterruptedException signal) {}
         
	      }
		}
		// Still locked means no reply arrived within the converse timeout; sendDataTimedOut ends
		// the session and throws.
		if (lock.isProgramLocked())
			sendDataTimedOut();
		else if (lock.isSessionTimeout())
			throw new JavartException("EGL2156E", null);
		// Makes the context the gateway stored for this reply available to the EGL program.
		ServiceUtilities.storeContext(lock.getContext());
    }
	
	/**
	 * Notify any threads waiting on the lock. Can be used when session is timed out,
	 * for when the gui gateway is waiting on a lock
	 */
	public void notifyWaitingLockOnSessionTimeout(){
		synchronized (lock) {
			try{
				  // The following triggers an exception in the thread but lets the above break from the loop.
				  lock.setSessionTimeout();
				  // Unlocking lets any program-side wait loop exit, and the sessionTimeout flag
				  // then makes sendData throw instead of proceeding; notifyAll wakes every waiter.
				  lock.unlockProgram();
				  lock.notifyAll();
			}catch(Exception e){
				System.out.println("Exception in notification. " + e);
			};
		}
	}

  /**
   * Transaction control data.
   * 
   * <p>Thread programs run on threads separate from the UI gateway servlet content.
   * A JNDI lookup or database connection initiation must be coordinated via
   * the gateway servlet, which is sensitive to the container environment.
   * The coordination is managed with the methods of this class.
   */
  public class TransactionLock extends BaseTransactionLock implements Serializable {
	  private static final long serialVersionUID = 70L;
	  
		/**
		 * Returns the driver that owns this lock.
		 */
		public UIDebugUiDriver getDriver()
		{
			return UIDebugUiDriver.this;
		}
    /**
     * Creates the named UI program for debugging and starts it on a new thread,
     * which waits until the program is unlocked.
     */
    public void startTransaction(String uiProgramName) throws JavartException, EGLSourceNotFoundException {
    	
      	IUIProgram uiProgram = null;

      	uiProgram = DebugSupport.createUIProgram(uiProgramName, UIDebugUiDriver.this);
	        
      	// Is this program in a J2EE container?
        if (uiProgram != null)
        {
        	Program program = uiProgram.getProgram();
	        // ic is set only for J2EE run units; otherwise it keeps its previous value.
	        if (program._runUnit().getStartupInfo().isJ2EE())
	        {
	          ic = program._runUnit().getInitialContext();
	        }
        }
        
        
        // The new thread waits on this lock until the gateway unlocks the program, then starts
        // debugging.
        new UIDebugStartTransactionThread(UIDebugUiDriver.this, uiProgram, uiProgramName).start();
        
    }

  }
}
