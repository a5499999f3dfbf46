package com.ibm.javart.uitrans;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

	/**
	 * A UiDriver implementation for thread programs that interact with UI programs.
	 * When a program is active in a J2EE environment, the thread programs interact with the programs via the class TransactionLock.
	 */
	public class UIDirectUiDriver extends UiDriver implements JndiResolver{
		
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
		  * Try to get an instance of the given named resource.
		  * @param jndiName name of resource for lookup
		  * @return result of lookup
		  * @throws NamingException if the lookup failed
		  */
		  public Object jndiLookup(String jndiName) throws NamingException {
		    // The request is recorded before taking the monitor; the gateway sees it once it is
		    // woken below.
		    lock.initJndiLookup(jndiName);
		    synchronized (lock) {
		      // The following waits until the request is complete.
			  lock.unlockGateway();
			  // Passes control to the gateway, which performs the lookup and then calls
			  // unlockProgram and notifies.
			  lock.notify();

		      // Interrupts are swallowed and the loop repeats until the gateway has unlocked the
		      // program.
		      while (lock.isProgramLocked()) try {
		        lock.wait();
		      }
		      catch (InterruptedException signal) {}
		    }
		    // Rethrows a NamingException stored by the gateway; otherwise returns the object
		    // found.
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
		      // Same handover as jndiLookup; the gateway turns a DataSource result into a
		      // connection or a stored exception.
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
          // Trace is fetched once; every later trace call is skipped while it stays null.
          Trace trace = null;
          if( ru.getTrace().traceIsOn()) {
        	  trace = ru.getTrace();
        	  trace.put("UIDirectUiDriver.sendData() quit=" + quit + " in thread " +Thread.currentThread().getName());
          }
			synchronized(lock) {
				// notify a thread waiting on the lock.

				if (trace != null) trace.put("UIDirectUiDriver.sendData() has the lock");
	  	        lock.unlockGateway();
				  lock.notify();
				  if (trace != null) trace.put("UIDirectUiDriver.sendData() unlocked & notified the gateway");
	  	          // On quit nothing more comes back for this program, so no reply is awaited.
	  	          if (quit) return;
				  if (lock.isProgramLocked()) {

		            try {
		              if (trace != null) trace.put("UIDirectUiDriver.sendData() is waiting on the program lock");
		              // A single wait bounded by the converse timeout; whether the reply came is
		              // decided after the monitor is released.
		              lock.wait(getConverseTimeout(ru));
		              if (trace != null) trace.put("UIDirectUiDriver.sendData() done waiting on the program lock");
		            }
		            catch (InterruptedException signal) {}
		          
		      }
				  else if (trace != null) trace.put("UIDirectUiDriver.sendData() sees the program is not locked");
			}
			// A program still locked after the wait means the timeout expired; sendDataTimedOut
			// terminates the session and throws.
			if (lock.isProgramLocked()) {
				if (trace != null) trace.put("UIDirectUiDriver.sendData() sees program is still locked, data timed out");
				sendDataTimedOut();
			}
			else if (lock.isSessionTimeout()) {
				if (trace != null) trace.put("UIDirectUiDriver.sendData() sees session timed out");
				throw new JavartException("EGL2156E", null);
			}
			// The context stored by the gateway with its reply is handed to the EGL program.
			ServiceUtilities.storeContext(lock.getContext());
			if (trace != null) trace.put("UIDirectUiDriver.sendData() is done in thread " + Thread.currentThread().getName() );            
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
					  // Unlocking breaks any program-side wait loop, and the sessionTimeout flag
					  // then makes sendData throw.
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
      public class TransactionLock extends BaseTransactionLock implements Serializable{
    	  
  	 	private static final long serialVersionUID = 70L;
    	  
    		/**
    		 * Returns the driver that owns this lock.
    		 */
    		public UIDirectUiDriver getDriver()
    		{
    			return UIDirectUiDriver.this;
    		}
        /**
         * Loads the named UI program in a new run unit and starts it on a pooled thread,
         * which waits until the program is unlocked.
         */
        public void startTransaction(String uiProgramName) throws JavartException {
        	// Loaded in a new run unit; ic is copied from it only in a J2EE container.
        	Program uiTrans = RunUnit.loadProgramByNameInNewRU(uiProgramName);
          	// Is this program in a J2EE container?
	        if (uiTrans._runUnit().getStartupInfo().isJ2EE())
	        {
	          ic = uiTrans._runUnit().getInitialContext();
	        }
	        
	        Runnable r = new Runnable() {
				    public void run() {
				      // Waits on the same lock object the driver uses, so the gateway's
				      // unlockProgram and notify release it.
				      synchronized (TransactionLock.this) {
				        while (TransactionLock.this.isProgramLocked()) try {
				          TransactionLock.this.wait();
				        }
				        catch (InterruptedException signal) {}
				      }
				      // Store the context so I can pull it out from the EGL program
				      ServiceUtilities.storeContext(TransactionLock.this.context);
				      // ready.. set.. go
				      RunUnit.startUIProgram(uiTrans, UIDirectUiDriver.this);
				    }
				  };
		      // Returns at once; the pooled thread starts the program only after the gateway
		      // unlocks it.
		      JavartUtil.getThreadPool().execute(r);	         
        }

      }
	}
