package com.ibm.javart.v6.server;

import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.Trace;

/**
 * This class is used to invoke a web program in a server run unit. A program
 * containing a converse is run on its own thread.
 * 
 */
public class EGLWebProgramInvoker {
    private String _appName;

    private boolean _pgmHasConverse;

    private Trace _appTrace = null;

    private ServerRunUnit _sru = null;

    /**
     * Creates an invoker for the named program; converseFlag tells whether
     * the program contains a converse.
     * 
     */
    public EGLWebProgramInvoker(String pgmName, boolean converseFlag) {
        _appName = pgmName;
        _pgmHasConverse = converseFlag;
    }

    /**
     * Creates the server run unit and the JSF interface object, and calls doIt
     * to run the program.
     * 
     * @return String, the next page to process or null in which case the same
     *         page is re-posted.
     */
    public String run() {
        try {
            // Create the server run unit. We have to lay our hands on an RU
            // before
            // we can have a reference to a trace.
            _sru = new ServerRunUnit(new StartupInfo().ruName(_appName).isJ2EE(true));
            // Create new JsfInterfaceObject and save it in the server run unit
            EGLJsfInterfaceObject jio = new EGLJsfInterfaceObject();
            _sru.setJsfInterfaceObject(jio);

            /* use the access map subsidiary classes */
            EGLJsfSessionData sessionData = jio.getSessionData();
            sessionData.setRequestMap(jio.getRequestMap());
            sessionData.setSessionMap(jio.getSessionMap());
            /* save off the session so that we can use it elsewhere */
            _sru.setJsfSessionData(sessionData);

            // Set up the trace for the interface class and server

            _appTrace = _sru.getTrace();
            boolean tracing = _appTrace.traceIsOn();

            if (tracing) {
                _appTrace.put("   --> Start WebApp (" + _appName + " )  Converse (" + _pgmHasConverse + " )");
            }
            doIt();
            if (tracing) {
                _appTrace
                        .put("   <-- End WebApp (" + _appName + " )  Outcome (" + sessionData.getForward() + " )");
            }

        } catch (Exception ex) {
            // Any exception, including the ProgramTransfer used for transfers, is routed to the
            // status page handling in exitWebProgram.
            return exitWebProgram(ex); // report the exception on the status page
        }
        return exitWebProgram(null);
    }

    /**
     * On the first call this creates a thread on which to run the program;
     * later calls wake up the existing thread. Only one thread executes at a
     * time: the requesting thread waits until the program thread converses or
     * ends.
     */
    public void doIt() {

        // Determine if tracing is on
        boolean tracing = _sru == null ? false : _sru.getTrace().traceIsOn();

        if (_pgmHasConverse) {
            // Get the session data
            EGLJsfSessionData sessionData = (EGLJsfSessionData) _sru.getJsfSessionData();
            // State 2 means a program thread is parked in converse, waiting for this request.
            if (sessionData.getSessionState() == EGLJsfSessionData.STATE_CONVERSE) {
                // Flow to the existing thread created by a previous call to
                // doIt
                if (tracing) {
                    Thread srvThread = (Thread) sessionData.getServerThread();
                    _appTrace.put("      --> Wake up server thread" + 
                    		":  ID(" + srvThread.getName() + ")");
                }

                /* make sure it has not woken up. */
                EGLSemaphore cSem = sessionData.getClientSemaphore();
                // The client flag is cleared before the server is woken, so this thread cannot
                // pass the wait on the signal from the previous request.
                cSem.setValue(false);
                /* force the thread to wakeup */
                EGLSemaphore sSem = sessionData.getServerSemaphore();
                sSem.setValue(true);
                /* stop execution of this thread until the other thread completes. */
                cSem.waitUntilTrue();

            } else {
                // No program thread is waiting yet.
                // Create a thread and invoke the processTask method.
                Runnable work = new Runnable() {
                    public void run() {
                        processTask();
                    }
                };

                /* make sure this thread does not continue too early. */
                EGLSemaphore cSem = sessionData.getClientSemaphore();
                // The flag is cleared before the thread starts, so that only the new thread's
                // converse or end can release this thread.
                cSem.setValue(false);

                // We insist upon creating a thread
                Thread pgmThread = new Thread(work, _appName);

                // The server thread is recorded in the session so that the wakeup branch can
                // read it on a later request.
                sessionData.setServerThread(pgmThread);
                if (tracing) {
                    _appTrace.put("      --> Create server thread" + 
                    		":  ID(" + pgmThread.getName() + ")");
                }
                /* Start the thread up */
                pgmThread.start();
                /* pause until the program thread converses or ends */
                cSem.waitUntilTrue();
                
                // Once the program has ended rather than conversed, its thread is not kept for a
                // later request.
                if (sessionData.getSessionState() != EGLJsfSessionData.STATE_CONVERSE) {
                    if (tracing) {
                        _appTrace.put("      --> Deleting server thread" + 
                        		":  ID(" + pgmThread.getName() + ")");
                    }
                    pgmThread.interrupt();
                }
            }
        } else {
            /* run a non segmented pgm */
            processTask();
        } /* end if of pgmHasConverse */
    }

    /**
     * Runs the web program in the run unit with the input record content of
     * the session data. For a program with a converse this runs on the
     * program thread, and the client thread is woken up when the program
     * ends.
     */
    public void processTask() {
        // start the web program in the run unit
        EGLJsfSessionData sessionData = (EGLJsfSessionData) _sru.getJsfSessionData();
        byte[] data = sessionData.getInputRecordContent();
        // Runs synchronously. For a conversing program, startWebApp only returns after the final
        // converse iteration.
        try {
            _sru.startWebApp(_appName, data);
        } finally {
        /*
         * the program has ended. Wake up the client thread that is passed
         * control every time there is a converse.
         */
        if (_pgmHasConverse) {
            EGLSemaphore cSem = sessionData.getClientSemaphore();
            // Releases the request thread after the program ends. Without this, the requesting
            // thread would keep waiting for the last request.
            cSem.setValue(true);
        }
        }
    }

    /**
     * Return the next outcome of the JSF page being interpreted
     * 
     * @param exc
     *            the exception that ended the program, or null.
     * @return gives an outcome the String value given to the Converse Statement
     */
    public String exitWebProgram(Exception exc) {
        // A new interface object is created here rather than reusing the one from run(), so the
        // forward outcome is read through the session data it exposes.
        EGLJsfInterfaceObject jsfInterfaceObject = new EGLJsfInterfaceObject();
        String outcome = jsfInterfaceObject.getForward();

        /* Determine if tracing is on */
        boolean tracing = (_sru == null ? false : _sru.getTrace().traceIsOn());
        try {
            if (exc != null) {
                String msg = "(" + _appName + ")  " + exc.getMessage();
                jsfInterfaceObject.getSessionData().getRequestMap().put("EglStatusText", msg);

                outcome = "EGLStatusPage";
                if (tracing)
                    _appTrace.put("      --> exitWebProgram()  outcome(" + outcome + ")  Exception(" + msg + ")");

            } else if (outcome == null) {
                if ( jsfInterfaceObject.hasError() ) {
                    jsfInterfaceObject.displayErrors();
                    if (tracing)
                        _appTrace.put("      --> exitWebProgram()  Error Redisplay!");
                }

            } else { // check here for a forward to a URL.
                if (jsfInterfaceObject.getSessionData().getSessionState() == EGLJsfSessionData.STATE_FORWARD_URL) {
                    jsfInterfaceObject.gotoURL(outcome);
                    // A null outcome keeps JSF on the current page, while gotoURL moves the
                    // browser.
                    outcome = null; // set to null to stay on this page, since
                                    // the context changes.
                }
            }
        } catch (Exception ex) {
            String msg = "(" + _appName + ")  " + ex.getMessage();
            jsfInterfaceObject.getSessionData().getRequestMap().put("EglStatusText", msg);

            outcome = "EGLStatusPage";

        }

        /* remove the object for us (the application program) from the session */
        int indexLastDot = _appName.lastIndexOf('.');
        // With no dot, lastIndexOf returns -1 and the whole name is used as the session key.
        String applBeanName = _appName.substring(indexLastDot + 1);
        jsfInterfaceObject.getSessionData().getSessionMap().remove(applBeanName);

        String currentBeanID = jsfInterfaceObject.getSessionData().getBeanIdForCurrentPage();
        // The current page bean is dropped only when navigating to a different outcome. A
        // redisplay keeps it, along with its data.
        if (outcome != null && (!outcome.equals(currentBeanID))) {
            jsfInterfaceObject.getSessionData().getSessionMap().remove(currentBeanID);
            jsfInterfaceObject.getSessionData().removeBeanFromCurrentPage();
            if (tracing)
                _appTrace.put("      --> exitWebProgram()  remove Bean(" + currentBeanID + ")");
        }
        return outcome;
    }
}
