/*
 * Couples an EGL UI program with a gateway thread through one shared TransactionLock, running the
 * program on a pooled thread. startTransaction loads the program into a new run unit and queues a
 * task that waits until the lock is handed to the program side before calling
 * RunUnit.startUIProgram. From then on, the two threads take turns by flipping the lock's
 * programLocked flag under its monitor. sendData gives control to the gateway and waits up to the
 * converse timeout, jndiLookup has the other side perform a JNDI lookup, and
 * notifyWaitingLockOnSessionTimeout releases all waiters. With tracing on, sendData logs each step
 * together with the current thread name.
 */
package com.ibm.javart.uitrans;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import java.io.Serializable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class UIDirectUiDriver extends UiDriver implements JndiResolver {

    private static final long serialVersionUID = 70L;

    // A lock used by two threads to coordinate EGL UI transactions running in the same JVM.
    public class TransactionLock implements Serializable {
        private static final long serialVersionUID = 70L;
        /**
         * One flag for both sides: true lets the gateway run while the program waits, false lets
         * the program run. Because it starts true, the queued program task stays blocked until
         * unlockProgram is first called.
         */
        private boolean programLocked = true;
        private boolean sessionTimeout = false;
        /**
         * Assigned only in startTransaction for J2EE run units and read by jndiLookup().
         */
        private InitialContext ic;
        private String jndiName;
        /**
         * Holds either the lookup result or the NamingException it raised until jndiResult
         * collects it.
         */
        private Object jndiValue;
        private Object context;

        TransactionLock() {
        }

        public boolean isGatewayLocked() {
            return !programLocked;
        }

        public boolean isProgramLocked() {
            return programLocked;
        }

        /**
         * Despite the name, this sets programLocked to true, which holds the program and lets the
         * gateway proceed.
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

        public UIDirectUiDriver getDriver() {
            return UIDirectUiDriver.this;
        }

        public void startTransaction(String name) throws JavartException {
            // Loading happens on the calling thread, so any exception from it propagates to the
            // caller before a task is queued.
            final Program uiTrans = RunUnit.loadProgramByNameInNewRU(name);
            if (uiTrans._runUnit().getStartupInfo().isJ2EE()) {
                ic = uiTrans._runUnit().getInitialContext();
            }

            Runnable r = new Runnable() {
                public void run() {
                    // The pooled task waits on this lock's monitor until programLocked is false,
                    // so the program starts only after unlockProgram. Interrupts are ignored and
                    // the loop rechecks.
                    synchronized( TransactionLock.this ) {
                        while( TransactionLock.this.isProgramLocked() ) {
                            try {
                                TransactionLock.this.wait();
                            }
                            catch( InterruptedException e ) {
                            }
                        }
                    }
                    // The context field is read after the wait, so the task picks up whatever
                    // setContext stored before the program was released.
                    ServiceUtilities.storeContext(context);
                    RunUnit.startUIProgram(uiTrans, UIDirectUiDriver.this);
                }
            };
            JavartUtil.getThreadPool().execute(r);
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

        public void jndiLookup() {
            try {
                // A NamingException is kept as the value rather than thrown here; jndiResult
                // rethrows it on the thread that called jndiLookup(String).
                jndiValue = ic.lookup(jndiName);
            }
            catch( NamingException nx ) {
                jndiValue = nx;
            }
        }

        Object jndiResult() throws NamingException {
            // Both fields are cleared before returning, so needJndiLookup is false until the next
            // initJndiLookup; a stored NamingException is thrown, and anything else is returned as
            // is.
            Object val = jndiValue;
            jndiValue = null;
            jndiName = null;
            if( val instanceof NamingException )
                throw (NamingException) val;
            else
                return val;
        }
    }

    private TransactionLock lock = new TransactionLock();

    public TransactionLock getLock() {
        return lock;
    }

    /**
     * Hands the JNDI lookup to the gateway thread, waits until it is done and returns the object found, or throws
     * the NamingException it produced.
     */
    public Object jndiLookup( String jndiName ) throws NamingException {

        // Initialize the pending JNDI lookup then unlock the generated UI program
        lock.initJndiLookup( jndiName );
        synchronized( lock ) {
            lock.unlockGateway();
            lock.notify();

            // Waits until programLocked turns false, which happens only through unlockProgram,
            // after the other side has done the lookup, or through
            // notifyWaitingLockOnSessionTimeout.
            while( lock.isProgramLocked() ) {

                try {
                    lock.wait();
                }
                catch( InterruptedException e ) {
                }
            }
        }
        
        return lock.jndiResult();
    }

    protected void sendData( RunUnit ru, boolean quit ) throws JavartException {
        // trace stays null unless tracing is on, so each later put is guarded by a null check.
        Trace trace = null;
        if(ru.getTrace().traceIsOn())
        {
            trace = ru.getTrace();
            trace.put("UIDirectUiDriver.sendData() quit=" + quit + " in thread " + Thread.currentThread().getName());
        }
        
        // Allow the program to continue and wait on it.
        synchronized( lock ) {
            if(trace != null)
                trace.put("UIDirectUiDriver.sendData() has the lock");
            lock.unlockGateway();
            lock.notify();
            if(trace != null)
                trace.put("UIDirectUiDriver.sendData() unlocked & notified the gateway");
            // On quit the gateway is released, but this thread returns without waiting for the
            // program.
            if ( quit ) return;
            if( lock.isProgramLocked() ) {

                try {
                    // Will wake on notify or when the converse timeout elapses
                    if(trace != null)
                        trace.put("UIDirectUiDriver.sendData() is waiting on the program lock");
                    // A single timed wait using the run unit's converse timeout; the checks after
                    // the block decide what the wake-up meant.
                    lock.wait(getConverseTimeout(ru));
                    if(trace != null)
                        trace.put("UIDirectUiDriver.sendData() done waiting on the program lock");
                }
                catch( InterruptedException e ) {
                }
            }
            else
                if(trace != null)
                    trace.put("UIDirectUiDriver.sendData() sees the program is not locked");
        }

        // A flag still set means no unlockProgram came before the timeout, and control goes to
        // sendDataTimedOut. A release caused by notifyWaitingLockOnSessionTimeout is reported as
        // an EGL2156E JavartException.
        if( lock.isProgramLocked() )
        {
            if(trace != null)
                trace.put("UIDirectUiDriver.sendData() sees program is still locked, data timed out");
            sendDataTimedOut();
        }
        else
            if(lock.isSessionTimeout())
            {
                if(trace != null)
                    trace.put("UIDirectUiDriver.sendData() sees session timed out");
                throw new JavartException("EGL2156E", null);
            }
        // After each turn, the context object kept on the lock is passed to
        // ServiceUtilities.storeContext on this thread.
        ServiceUtilities.storeContext(lock.getContext());
        if(trace != null)
            trace.put("UIDirectUiDriver.sendData() is done in thread " + Thread.currentThread().getName());
    }

    public void notifyWaitingLockOnSessionTimeout()  {
        synchronized (lock) {
            try {
                // Sets the flag before releasing the program so that woken waiters see it;
                // notifyAll wakes every waiter, not just one. Nothing in this class resets the
                // flag.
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
