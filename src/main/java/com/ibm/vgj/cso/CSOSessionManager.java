/*
 * Runs a session manager that keeps live sessions keyed by integer id and called applications
 * keyed by name, and reports each create, delete and flush to registered listeners as a property
 * change event. The constructor merges built-in defaults, an optional classpath resource and
 * caller-supplied properties, then builds the trace and log and may open a view. A background
 * timer thread wakes periodically and calls checkInactiveSessions, which closes sessions idle
 * longer than the check interval and resets the timer to wake when the oldest remaining session
 * would expire. Session change events come back through propertyChange, which forwards the session
 * to its current application. The main entry point parses command-line flags into properties and
 * publishes a remote server object in an RMI registry.
 */
package com.ibm.vgj.cso;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Acts as a listener on every session it creates, so session updates come back through
 * propertyChange.
 */
public class CSOSessionManager implements PropertyChangeListener {
    /**
     * Sleeps for a set time and then runs the inactive-session check. The sleep can be reset by an
     * interrupt from setDuration without losing track of how long it has already slept.
     */
    private class SessionTimer extends Thread {
        /**
         * _setDuration is the full period most recently requested. _sleepDuration is the time
         * actually passed to the next sleep, which may be a shortened remainder.
         */
        private long _setDuration;
        private long _sleepDuration;
        /**
         * Time the current sleep began, used after an interrupt to work out how much of the period
         * has passed.
         */
        private long _timeFellAsleep;
        private long _curTime;
        /**
         * When false, the next interrupt only changes the timing and skips the session check. It
         * is then set back to true.
         */
        private boolean _checkSessions;

        SessionTimer(long waitDuration) {
            _setDuration = waitDuration;
            _sleepDuration = waitDuration;
            _checkSessions = true;
        }

        public void run() {
            for(;;) {
                try {
                    // Recorded before every sleep, including a shortened one, so the remainder is
                    // always measured from the latest sleep.
                    _timeFellAsleep = System.currentTimeMillis();
                    sleep(_sleepDuration);
                } catch (InterruptedException interruptedException) {
                    _curTime = System.currentTimeMillis();
                    // After an interrupt, only the part of the new period not yet slept is waited.
                    // For example, with a new duration of 60,000 ms and 20,000 ms already slept,
                    // the next sleep is 40,000 ms. If the elapsed time already exceeds the new
                    // duration, the previous _sleepDuration is kept.
                    if ((_curTime - _timeFellAsleep) < _setDuration) {
                        _sleepDuration = _setDuration - 
                            (_curTime - _timeFellAsleep);
                    }
                    // An interrupt from setSessionCheckInterval asks for an immediate check. The
                    // interrupt raised by checkInactiveSessions itself passes true for
                    // dontCheckSessions, so it only retimes the sleep and does not trigger a
                    // second check in a loop.
                    if (_checkSessions) {
                        checkInactiveSessions();
                    } else {
                        _checkSessions = true;
                    }
                    continue;
                }
                // A full, uninterrupted sleep restores the normal period before the check runs.
                _sleepDuration = _setDuration;
                checkInactiveSessions();
            }
        }

        /**
         * Stores the new period and the check flag, then interrupts the sleeping thread so run
         * picks them up. When called from the timer thread itself, the interrupt flag makes the
         * next sleep end at once and take the catch branch.
         */
        public synchronized void setDuration(long waitDuration, 
            boolean dontCheckSessions) {
            _checkSessions = !dontCheckSessions;
            _setDuration = waitDuration;
            // An interrupt of a thread that is not sleeping stays pending, so the change still
            // takes effect on the next sleep.
            interrupt();
        }
    }

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000. It serves as the timer's first period
     * before the configured interval is read.
     */
    static final long MAX_CHECK_INTERVAL = 24 * (60*60*1000);

    private SessionTimer _timer = null;
    /**
     * Held in milliseconds. Sessions idle longer than this are closed, and it is also the longest
     * the timer waits between checks.
     */
    private long _sessionCheckInterval = MAX_CHECK_INTERVAL;

    /**
     * Maps Integer session id to CSOSession.
     */
    private Hashtable _sessionsList = null;
    /**
     * Maps application name to CSOCalledApp. Adding a name that is already present replaces the
     * earlier entry.
     */
    private Hashtable _appsList = null;

    /**
     * Created only when the first listener registers. Every fire is guarded by a null check, so no
     * events are built before then.
     */
    private PropertyChangeSupport _propertyChangeSupport = null;

    private CSOTraceImpl _trace = null;
    private CSOTraceImpl _log = null;
    private CSOTraceEventDispatcher _traceDispatcher = null;

    private Properties _properties = null;

    private CSOSessionManagerView _sessionManagerView = null;

    public static final String ACTION_CREATE_SESSION =
        "com.ibm.vgj.cso.CSOSessionManager Create Session      " +
        "Property Change Event";
    public static final String ACTION_CREATE_APPLICATION =
        "com.ibm.vgj.cso.CSOSessionManager Create Application  " +
        "Property Change Event";
    public static final String ACTION_DELETE_SESSION =
        "com.ibm.vgj.cso.CSOSessionManager Delete Session      " +
        "Property Change Event";
    public static final String ACTION_DELETE_APPLICATION =
        "com.ibm.vgj.cso.CSOSessionManager Delete Application  " +
        "Property Change Event";
    public static final String ACTION_FLUSH_SESSIONS =
        "com.ibm.vgj.cso.CSOSessionManager Flush  Sessions     " +
        "Property Change Event";
    public static final String ACTION_FLUSH_APPLICATIONS =
        "com.ibm.vgj.cso.CSOSessionManager Flush  Applications " +
        "Property Change Event";

    private static final String PROP_SHOW_GUI = "cso.sessionmanager.Gui";

    private static final String PROP_TRACE_LEVEL = 
        "cso.sessionmanager.trace.Level";
    private static final String PROP_TRACE_TYPE =
        "cso.sessionmanager.trace.Type";
    private static final String PROP_TRACE_SPEC =
        "cso.sessionmanager.trace.Spec";

    private static final String PROP_LOG_LEVEL = 
        "cso.sessionmanager.log.Level";
    private static final String PROP_LOG_TYPE =
        "cso.sessionmanager.log.Type";
    private static final String PROP_LOG_SPEC =
        "cso.sessionmanager.log.Spec";

    private static final String PROP_SESSION_CHECK_INTERVAL =
        "cso.sessionmanager.SessionCheckInterval";

    private static final String DEFAULT_SHOW_GUI = "TRUE";

    private static final String DEFAULT_TRACE_LEVEL = 
        Integer.toString(0);
    private static final String DEFAULT_TRACE_TYPE = 
        "Trace to system out";
    private static final String DEFAULT_TRACE_SPEC = "";

    private static final String DEFAULT_LOG_LEVEL = 
        Integer.toString(0);
    private static final String DEFAULT_LOG_TYPE = 
        "Trace to a file";
    private static final String DEFAULT_LOG_SPEC = "CSOJava.log";

    private static final String DEFAULT_SESSION_CHECK_INTERVAL = "1440";

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + 
                                         "5697-G98 VisualAge Generator Java Runtime Services" +
                                         "(C) Copyright IBM Corp. 1999.All Rights Reserved." +
                                         "US Government Users Restricted Rights- Use, duplication or disclosure restricted " + 
                                         " by GSA ADP Schedule Contract with IBM Corp";

    /**
     * The constructor for the CSOSessionManager
     * 
     * @param originProperties An object that represents all property entries
     * used in creating the SessionManager.
     */
    public CSOSessionManager(Properties originProperties) {
        _sessionsList = new Hashtable();
        _appsList = new Hashtable();

        // The timer starts with the one-day default before any properties are read. The interval
        // set later interrupts it to apply the configured value.
        _timer = new SessionTimer(_sessionCheckInterval);
        _timer.start();

        //Puts the full list of all possible properties into _properties and
        //initializes defaults.
        _properties = new Properties();

        _properties.put(PROP_SHOW_GUI,        DEFAULT_SHOW_GUI);

        _properties.put(PROP_TRACE_LEVEL,     DEFAULT_TRACE_LEVEL);
        _properties.put(PROP_TRACE_TYPE,      DEFAULT_TRACE_TYPE);
        _properties.put(PROP_TRACE_SPEC,      DEFAULT_TRACE_SPEC);

        _properties.put(PROP_LOG_LEVEL,       DEFAULT_LOG_LEVEL);
        _properties.put(PROP_LOG_TYPE,        DEFAULT_LOG_TYPE);
        _properties.put(PROP_LOG_SPEC,        DEFAULT_LOG_SPEC);

        _properties.put(PROP_SESSION_CHECK_INTERVAL, 
                        DEFAULT_SESSION_CHECK_INTERVAL);

        // Precedence is defaults, then the sessionmanager.properties resource, then
        // originProperties. Each later source overwrites keys from the earlier ones. A read
        // failure on the resource is ignored and the defaults stay.
        try {
            //Looks for a sessionmanager.properties resource.  If one exists, any
            //properties in it are placed into _properties.
            InputStream propFile = 
                getClass().getResourceAsStream("/sessionmanager.properties");
            if (propFile != null ) {
                _properties.load(new BufferedInputStream(propFile));
            }
        } catch (IOException e) {}

        //If properties are passed in programatically they are also copied over.
        Enumeration e = originProperties.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            _properties.put(name, originProperties.getProperty(name));
        }

        //actually retrieves the property values
        String traceType= _properties.getProperty(PROP_TRACE_TYPE,
            DEFAULT_TRACE_TYPE);
        String traceLevel= _properties.getProperty(PROP_TRACE_LEVEL, 
            DEFAULT_TRACE_LEVEL);
        // The built-in default for this key is already in _properties, so the null fallback
        // applies only if a later source removes the key.
        String traceSpec = _properties.getProperty(PROP_TRACE_SPEC, null);

        String logType= _properties.getProperty(PROP_LOG_TYPE,
            DEFAULT_LOG_TYPE);
        String logLevel= _properties.getProperty(PROP_LOG_LEVEL, 
            DEFAULT_LOG_LEVEL);
        String logSpec = _properties.getProperty(PROP_LOG_SPEC,
            DEFAULT_LOG_SPEC);

        //Traces are created utilizing the retrieved values
        try {
            _traceDispatcher = new CSOTraceEventDispatcher();
            _trace = new CSOTraceImpl(_traceDispatcher, traceType, traceSpec, 
                Integer.parseInt(traceLevel), null);
            _log = new CSOTraceImpl(_traceDispatcher, logType, logSpec, 
                Integer.parseInt(logLevel), null);
        } catch (CSOException ce) {
            System.err.println(ce.getMessage());
            ce.printStackTrace();
        }

        // This property is read as minutes. For example, the default "1440" becomes 1440 × 60 ×
        // 1000 = 86,400,000 ms.
        String interval=
            _properties.getProperty(PROP_SESSION_CHECK_INTERVAL);

        if (interval != null) {
            setSessionCheckIntervalMinutes(Long.parseLong(interval));
        }
        else {
            setSessionCheckInterval(
                Long.parseLong(DEFAULT_SESSION_CHECK_INTERVAL));
        }

        // The view opens only when the value is exactly "TRUE" (case-sensitive). The --nogui flag
        // stores "FALSE", so it suppresses the view.
        if (DEFAULT_SHOW_GUI.equals(_properties.getProperty(PROP_SHOW_GUI))) {
            _sessionManagerView = new CSOSessionManagerView(this);
        }
    }

    /**
     * Listeners receive the ACTION_* events. The manager is the event source.
     */
    public void addPropertyChangeListener(PropertyChangeListener newListener) {
        if (_propertyChangeSupport == null) {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }
        _propertyChangeSupport.addPropertyChangeListener(newListener);
    }

    /**
     * Runs on the timer thread and shares the manager's monitor with flushSessions. It closes
     * sessions idle longer than the interval and finds the earliest last change among those kept,
     * so the next wake lands when that session would expire.
     */
    private synchronized void checkInactiveSessions() {
        Enumeration sessionsToClose = _sessionsList.elements();
        CSOSession deadSession = null;
        // The name notwithstanding, this holds the current time, taken once so every session is
        // judged against the same instant.
        long oldestSession = System.currentTimeMillis();
        long nextCheckTime = oldestSession;

        while (sessionsToClose.hasMoreElements()) {
            deadSession = (CSOSession)sessionsToClose.nextElement();
            try {
                // For example, with a 30-minute interval, a session last changed 31 minutes ago is
                // deleted. One changed 10 minutes ago is kept and may become nextCheckTime.
                if ((oldestSession - deadSession.getLastChange()) >
                    _sessionCheckInterval) {
                        deleteSession(deadSession.getSessionId());
                } else {
                    // Keeps the smallest last-change time among surviving sessions. It starts at
                    // now, so with no sessions the next wait equals the full interval.
                    if (deadSession.getLastChange() < nextCheckTime) {
                        nextCheckTime = deadSession.getLastChange();
                    }
                }
            } catch (CSOException ex) {
                // A close failure is reported per session and the loop goes on, so one failing
                // session does not stop the rest from being checked.
                if (_trace != null) {
                    _trace.trace(new CSOTraceEvent("Session " + 
                        deadSession.getSessionId() + " failed to close!",
                        1,
                        null, deadSession.getSessionId()));
                    _trace.trace(new CSOTraceEvent(ex.getMessage(),
                        1,
                        null, deadSession.getSessionId()));
                } else {
                    System.err.println("Session " + 
                        deadSession.getSessionId() + " failed to close!");
                    System.err.println(ex.getMessage());
                }
            }
        }
        // Next wait = interval − (now − earliest kept last change). With a 30-minute interval and
        // the oldest kept session 10 minutes idle, the timer wakes in 20 minutes. Passing true
        // stops this retiming interrupt from causing another check.
        _timer.setDuration(_sessionCheckInterval -
            (oldestSession - nextCheckTime), true);
    }

    /**
     * Builds the application with the shared trace dispatcher, registers it under its name and
     * announces it. Also called from propertyChange for names not yet known.
     */
    public CSOCalledApp createCalledApp(String appName) {
        CSOCalledApp newApp = 
            new CSOCalledApp(appName, _traceDispatcher);

        // Synchronizes on the table itself. flushSessions and checkInactiveSessions hold the
        // manager's monitor instead, not this one.
        synchronized(_appsList) {
            _appsList.put(appName, newApp);
        }
        // The old value is null, so PropertyChangeSupport always delivers the event, even when the
        // name repeats.
        if (_propertyChangeSupport != null) {
            _propertyChangeSupport.firePropertyChange(
                ACTION_CREATE_APPLICATION, null, appName);
        }       

        return newApp;
    }

    /**
     * The session chooses its own id. The manager stores it under that id, announces it, and then
     * subscribes to its changes.
     */
    public CSOSession createSession() throws CSOException {
        CSOSession newSession = 
            new CSOSession(_traceDispatcher);

        synchronized(_sessionsList) {
            _sessionsList.put(new Integer(newSession.getSessionId()), 
                newSession);
        }
        if (_propertyChangeSupport != null) {
            _propertyChangeSupport.firePropertyChange(
                ACTION_CREATE_SESSION, null, new Integer(newSession.getSessionId()));
        }       
        // Subscribing after the create event means listeners learn of the session before any
        // change it reports is routed to an application.
        newSession.addPropertyChangeListener(this);
        
        return newSession;
    }

    /**
     * Removing an unknown name does nothing to the table, but the delete event is still fired.
     */
    public void deleteApplication(String appName) {
        synchronized(_appsList) {
            _appsList.remove(appName);
        }

        if (_propertyChangeSupport != null) {
            _propertyChangeSupport.firePropertyChange(
                ACTION_DELETE_APPLICATION, null, appName);
        }
    }

    /**
     * Closes the session before removing it, so a close that throws CSOException leaves the
     * session in the table. The delete event is fired only after a successful removal.
     */
    public void deleteSession(int sessionId) throws CSOException {
        Integer sessionKey = new Integer(sessionId);
        CSOSession session = (CSOSession)_sessionsList.get(sessionKey);

        // The id must be in the table: the lookup result is used without a null check.
        session.close();

        synchronized(_sessionsList) {
            _sessionsList.remove(sessionKey);
        }

        if (_propertyChangeSupport != null) {
            _propertyChangeSupport.firePropertyChange(
                ACTION_DELETE_SESSION, null, sessionKey);
        }
    }

    /**
     * On collection, makes a best-effort close of every remaining session, ignoring close
     * failures, and then runs the superclass finalizer.
     */
    public void finalize() throws Throwable {
        Enumeration sessionsToClose = _sessionsList.elements();
        while (sessionsToClose.hasMoreElements()) {
            try {
                ((CSOSession)sessionsToClose.nextElement()).close();
            } catch (CSOException ex) {}
        }
        super.finalize();
    }

    /**
     * Empties the application table and fires one flush event whose new value is an empty string.
     */
    public void flushApplications() {
        synchronized(_appsList) {
            _appsList.clear();
        }
        if (_propertyChangeSupport != null) {
            _propertyChangeSupport.firePropertyChange(
                ACTION_FLUSH_APPLICATIONS, null, "");
        }
    }

    /**
     * Works in two phases: first it tries to close every session, then it removes those that
     * closed. Failed sessions stay registered, and their messages, one per line, are thrown
     * together at the end.
     */
    public synchronized void flushSessions() throws CSOException {
        Enumeration sessionsToClose = _sessionsList.elements();
        String errMsgs = null;
        CSOSession deadSession=null;
        // Collecting ids and deleting afterwards keeps the table unchanged while its enumeration
        // is in progress.
        Vector sessionsClosed=new Vector(_sessionsList.size());

        while (sessionsToClose.hasMoreElements()) {
            try {
                deadSession = (CSOSession)sessionsToClose.nextElement();
                deadSession.close();
                sessionsClosed.addElement(new Integer(deadSession.getSessionId()));
            } catch (CSOException ex) {
                // Starts from an empty string on the first failure, so errMsgs stays null only
                // when every close succeeded.
                errMsgs = (errMsgs == null ? "" : errMsgs)
                    + ex.getMessage() + "\n";
            }
        }

        // Each id is unboxed to int for deleteSession, which closes and removes the session and
        // fires a delete event for it.
        Enumeration closedSessionIds=sessionsClosed.elements();
        while (closedSessionIds.hasMoreElements()) {
            deleteSession((Integer)closedSessionIds.nextElement());
        }

        // Thrown only after all sessions have been tried, so one failure does not block the
        // others.
        if (errMsgs != null) {
            throw new CSOException(errMsgs);
        }
    }

    public CSOCalledApp getCalledApp(String appName) {
        return (CSOCalledApp)_appsList.get(appName);
    }

    public CSOTraceImpl getLog() {
        return _log;
    }

    public CSOSession getSession(int sessionId) {
        return (CSOSession)_sessionsList.get(new Integer(sessionId));
    }

    public long getSessionCheckInterval() {
        return _sessionCheckInterval;
    }

    /**
     * Integer division truncates, so 90,000 ms reports as 1 minute.
     */
    public long getSessionCheckIntervalMinutes() {
        return _sessionCheckInterval / 1000 / 60;
    }

    public CSOTraceImpl getTrace() {
        return _trace;
    }

    public CSOTraceEventDispatcher getTraceDispatcher() {
        return _traceDispatcher;
    }

    /**
     * Builds the manager from command-line properties and exports it through
     * CSORemotePowerServerImpl. Any failure ends the process through quit.
     */
    public static void main(String[] args) {
        Properties properties = parseCommandLineArgs(args);

        CSOSessionManager server = new CSOSessionManager(properties);

        try {
            CSORemotePowerServerImpl rpsi = new CSORemotePowerServerImpl(server);
            try {
                // Binds by name in the registry that the plain name resolves to. A connection
                // failure of either kind is taken to mean no registry is running.
                Naming.rebind("com.ibm.vgj.cso.CSORemotePowerServer", rpsi);
            } catch (ConnectIOException e) {
                System.err.println("Java RMI Registry not found...creating one");
                // Port 1099 is the standard RMI registry port. The registry created runs inside
                // this process.
                Registry localReg = LocateRegistry.createRegistry(1099);

                localReg.rebind("com.ibm.vgj.cso.CSORemotePowerServer", rpsi); 
            } catch (ConnectException e) {
                System.err.println("Java RMI Registry not found...creating one");
                Registry localReg = LocateRegistry.createRegistry(1099);

                localReg.rebind("com.ibm.vgj.cso.CSORemotePowerServer", rpsi); 
            }
        } catch (Exception e) {
            // Both checked exceptions and a missing native library end the process with status 0
            // after printing the message. The success line below is printed only when quit is not
            // reached.
            server.quit(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            server.quit(e.getMessage());
        }

        System.out.println(
            "VisualAge Generator CSO Session Manager Services started " +
            "successfully");
    }

    /**
     * Turns flags into property entries that the constructor then lets override file and default
     * values. An invalid flag or value prints help and exits with status -1, while --help exits
     * with status 0.
     */
    private static Properties parseCommandLineArgs(String[] args) {
        Properties properties = new Properties();

        String validTypes = 
          "     Valid types are\n" +
          "       STDOUT - to system out\n" + 
          "       STDERR - to system error\n" + 
          "       FILE   - to a file\n" +
          "       WINDOW - to a window\n";

        String validLevels =
          "     Valid levels are:\n" +
          "       0 - trace nothing\n" +
          "       1 - trace errors\n" +
          "       2 - trace all session requests\n" +
          "       4 - dump parameter data as it is passed and returned\n" +
          "       8 - trace calloptions passed from the clients\n" +
          "       15 - trace all\n";

        String usage = 
            "usage: [--nogui] [--gui] [--help] [--checkInterval=TIME] " +
              "[--traceLevel=LEVEL]\n" +
            "       [--traceType=TYPE [--traceSpec=SPEC]] " +
              "[--logLevel=LEVEL]\n" +
            "       [--logFile=FILENAME]\n" +
            "   --nogui specify that the server should run without a graphical interface\n" +
            "   --gui   (Default) specify that server should run with a graphical interface\n" +
            "   --help  display this message\n" +
            "   --checkInterval=TIME TIME in minutes to reap dead sessions\n" +
            "   --traceLevel=LEVEL specify a level of tracing to execute\n" +
            validLevels +
            "   --traceType=TYPE specify TYPE of device to trace to\n" +
            validTypes +
            "   --traceSpec=SPEC used to specify a file if trace type is FILE\n" +
            "     This is valid only if traceType is FILE\n" +
            "   --logLevel=LEVEL specify a level of logging to execute\n" +
            validLevels +
            "   --logFile=FILENAME specify the file for the system log to write to\n";

            // Arguments are applied in order, so a later flag for the same key overrides an
            // earlier one, for example --gui after --nogui.
            for (int i=0; i<args.length; ++i) {
                if (args[i].equals("--nogui")) {
                    properties.put(PROP_SHOW_GUI, "FALSE");
                } else if (args[i].equals("--gui")) {
                    properties.put(PROP_SHOW_GUI, "TRUE");
                } else if (args[i].equals("--help")) {
                    System.out.println(usage);
                    System.exit(0);
                } else if (args[i].startsWith("--checkInterval=")) {
                    try {
                        // Each substring offset is its prefix length, here 16 for
                        // "--checkInterval=". The value must parse as a non-negative int, but the
                        // original text is what gets stored.
                        if (Integer.parseInt(args[i].substring(16)) < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException e) {
                        System.out.println("Invalid session check interval specified! " +
                          "\"" + args[i] + "\"\n" +
                          "  TIME must be an integer >= 0\n");
                        System.exit(-1);
                    }
                    // Stored as given and read by the constructor as minutes.
                    properties.put(PROP_SESSION_CHECK_INTERVAL, args[i].substring(16));
                } else if (args[i].startsWith("--traceLevel=")) {
                    int level = 0;
                    try {
                        // 13 is the length of "--traceLevel=". The parsed level is stored back
                        // through Integer.toString, so "007" is kept as "7".
                        level = Integer.parseInt(args[i].substring(13));
                        if (level < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException e) {
                        System.out.println("Invalid trace level specified! " +
                          "\"" + args[i] + "\"\n" + validLevels);
                        System.exit(-1);
                    }
                    properties.put(PROP_TRACE_LEVEL, Integer.toString(level));
                } else if (args[i].startsWith("--logLevel=")) {
                    int level = 0;
                    try {
                        // 11 is the length of "--logLevel=". The same non-negative check and
                        // normalization apply as for the trace level.
                        level = Integer.parseInt(args[i].substring(11));
                        if (level < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException e) {
                        System.out.println("Invalid log level specified! " +
                          "\"" + args[i] + "\"\n" + validLevels);
                        System.exit(-1);
                    }
                    properties.put(PROP_LOG_LEVEL, Integer.toString(level));
                } else if (args[i].startsWith("--traceType=")) {
                    // 12 is the length of "--traceType=". Each short token is turned into the
                    // descriptive type string that CSOTraceImpl receives, and the token match is
                    // case-sensitive.
                    String type = args[i].substring(12);
                    if (type.equals("STDOUT")) {
                        properties.put(PROP_TRACE_TYPE, "Trace to system out");
                    } else if (type.equals("STDERR")) {
                        properties.put(PROP_TRACE_TYPE, "Trace to system error");
                    } else if (type.equals("FILE")) {
                        properties.put(PROP_TRACE_TYPE, "Trace to a file");
                    } else if (type.equals("WINDOW")) {
                        properties.put(PROP_TRACE_TYPE, "Trace to a Window");
                    } else {
                        System.out.println("Invalid trace type specified! " +
                          "\"" + args[i] + "\"\n" + validTypes);
                        System.exit(-1);
                    }
                } else if (args[i].startsWith("--logFile=")) {
                    // 10 is the length of "--logFile=". Any text is accepted as the log spec
                    // without checks.
                    properties.put(PROP_LOG_SPEC, args[i].substring(10));
                } else if (args[i].startsWith("--traceSpec=")) {
                    properties.put(PROP_TRACE_SPEC, args[i].substring(12));
                } else {
                    // Any other argument, including a known flag with no "=" value, is rejected.
                    System.out.println("Invalid argument " + "\"" + args[i] + "\"\n");
                    System.out.println(usage);
                    System.exit(-1);
                }
            }
        return properties;
    }

    // Listens for session change events and passes the updated session
    // to its current application, creating that application if needed.
    public void propertyChange(PropertyChangeEvent pce) {
        // The name is compared with == rather than equals. The new value is expected to be the
        // session itself.
        if (pce.getPropertyName() == "com.ibm.vgj.cso.CSOSession property change") {
            CSOSession updatedSession = (CSOSession)pce.getNewValue();
            if (updatedSession.getCurrentApplication() != null) {
                CSOCalledApp currentApp = (CSOCalledApp)_appsList.get(
                    updatedSession.getCurrentApplication());

                // An application is created the first time a session names it, which also fires
                // the create-application event.
                if (currentApp == null) {
                    currentApp = createCalledApp(updatedSession.getCurrentApplication());
                }

                currentApp.update(updatedSession);
            }
        }
    }

    /**
     * Prints the message, closes the view if one was opened, and ends the process with status 0.
     */
    private void quit(String msg) {
        System.out.println(msg);

        if (_sessionManagerView != null) {
            _sessionManagerView.dispose();
        }

        // Exits with status 0 even when called because of a startup error.
        System.exit(0);
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public void removePropertyChangeListener(PropertyChangeListener look4me) {
        if (_propertyChangeSupport != null) {
            _propertyChangeSupport.removePropertyChangeListener(look4me);
        }
    }

    /**
     * Takes milliseconds and passes false, so the timer is interrupted and runs an immediate check
     * that then retimes itself.
     */
    public void setSessionCheckInterval(long newInterval) {
        _sessionCheckInterval = newInterval;
        _timer.setDuration(_sessionCheckInterval, false);
    }

    /**
     * Takes minutes and converts them to milliseconds. For example, 30 becomes 1,800,000 ms.
     */
    public void setSessionCheckIntervalMinutes(long newInterval) {
        _sessionCheckInterval = newInterval * 60 * 1000;
        _timer.setDuration(_sessionCheckInterval, false);
    }
}
