package com.ibm.vgj.cso;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

class CSOSession implements Runnable {

	/**
	 * The local PowerServer proxy object for this CSOSession object.
	 */
	private CSOLocalPowerServerProxy _PowerServerAdapter;

	/**
	 * This session's session ID.
	 */
	private int _sessionId;

	/**
	 * The number of commits that have occurred since the session began.
	 */
	private int _commitCount;

	/**
	 * The number of rollbacks that have occurred since the session began.
	 */
	private int _rollbkCount;

	/**
	 * The number of calls that have been made since the session began.
	 */
	private int _callCount;

	/**
	 * The time that the last action for this session occurred.
	 */
	private long _lastChange;

	/**
	 * This session's state. One of the following: "between calls", "active call",
	 * "active commit", "active rollback", "closing", "closed".
	 */
	private String _state;

	/**
	 * The name of the application currently being processed.
	 */
	private String _currentApplication;

	/**
	 * A 2D array representing the parameters for the currently running
	 * application. Each parameter is represented by a byte[].
	 */
	private byte[][] _currentParameters;

	/**
	 * This session's CSOTrace object, which logs informational and error
	 * messages.
	 */
	private CSOTraceImpl _trace = null;

	/**
	 * The length of time spent running the last call (in milliseconds).
	 */
	private long _callDuration;

	private PropertyChangeSupport _propertyChangeSupport;

	/* This session's state */
	/** The "between calls" state. No call is being processed. */
	public static final String STATE_BETWEEN_CALLS = "between calls";
	/** The "active call" state. This session is in a call. */
	public static final String STATE_ACTIVE_CALL = "active call";
	/** The "active commit" state. This session is committing the TP. */
	public static final String STATE_ACTIVE_COMMIT = "active commit";
	/** The "active rollback" state. This session is rolling back the TP. */
	public static final String STATE_ACTIVE_ROLLBACK = "active rollback";
	/**
	 * The "closing" state. This session's PowerServerAdapter object is closing
	 * its connection to the host TP.
	 */
	public static final String STATE_CLOSING = "closing";
	/**
	 * The "closed" state. This session's PowerServerAdapter connection to the
	 * host TP has been terminated.
	 */
	public static final String STATE_CLOSED = "closed";

	public static final String PROPERTY_CHANGE =
		"com.ibm.vgj.cso.CSOSession property change";

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
	private Thread _serviceThread;
	private CSOSessionHelper _sessionHelper;

	/**
	 * The CSOSession constructor, which creates an instance of the class.
	 * 
	 * @param dispatcher
	 *            the tracing event dispatcher
	 * @throws CSOException
	 *             occurs if the PowerServer proxy cannot be created
	 */
	public CSOSession(CSOTraceEventDispatcher dispatcher) throws CSOException {

		/* define a local PowerServer proxy object */
		_PowerServerAdapter = new CSOLocalPowerServerProxy(null, null);

		// The session ID is the identity hash code. It is also passed to the trace object and
		// stamped on every trace event.
		_sessionId = this.hashCode();
		_callCount = 0;
		_rollbkCount = 0;
		_commitCount = 0;
		_lastChange = System.currentTimeMillis();
		_state = STATE_BETWEEN_CALLS;
		_currentApplication = null;
		_propertyChangeSupport = null;
		_currentParameters = null;

		// The trace object is created once here and never reassigned, so the null checks before
		// tracing only matter for code that changes this.
		_trace =
			new CSOTraceImpl(
				dispatcher,
				"Trace to system out",
				null,
				0,
				_sessionId);

		// Start the thread service:
		_serviceThread = new Thread(this);
		// The helper must exist before the thread starts, because run() begins reading requests
		// from it at once.
		_sessionHelper = new CSOSessionHelper();
		// The service thread starts inside the constructor, so run() may execute before the
		// constructor returns. Every field run() needs is assigned above this line.
		_serviceThread.start();

	}

	/**
	 * The support object is created lazily on the first listener. Until then, every helper skips
	 * firing events.
	 */
	public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
		if (_propertyChangeSupport == null) {
			_propertyChangeSupport = new PropertyChangeSupport(this);
		}

		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Calls the given application through this session's PowerServer proxy.
	 * 
	 * @param applName
	 *            the fully-qualified name of the application to call
	 * @param parameters
	 *            the parameters to pass to the application
	 * @param descriptions
	 *            the descriptions of each of the parameters in
	 *            <i>parameters</i>
	 * @param callOpts
	 *            the CSOCallOptions object to use for this call
	 * @throws CSOException
	 *             Occurs if there is an error during the call
	 */
	public synchronized void call(
		String applName,
		byte[][] parameters,
		byte[][] descriptions,
		CSOCallOptions callOpts)
		throws CSOException {

		CSOSessionEvent event =
			new CSOSessionEvent(applName, parameters, descriptions, callOpts);
		startService();
		// All public operations are synchronized, so only one caller at a time posts a request and
		// reads its result. This keeps each result matched to the request that produced it.
		_sessionHelper.postRequest(event);
		// A null result means the service thread finished the request without a CSOException. Any
		// CSOException from the proxy is rethrown here on the caller's thread.
		CSOException e = _sessionHelper.getResult();
		if (e != null) {
			throw e;
		}

	}

	// Executed in the service thread:
	private void callHelper(
		String applName,
		byte[][] parameters,
		byte[][] descriptions,
		CSOCallOptions callOpts)
		throws CSOException {

		long startCall = System.currentTimeMillis();

		// Store more info in object
		_state = STATE_ACTIVE_CALL; // application in a call
		// The application name is not cleared after the call, so it still names the last
		// application called, even one that failed.
		_currentApplication = applName;
		// The parameters are visible through getCurrentParameters() only while the event below is
		// firing. They are cleared right afterwards.
		_currentParameters = parameters;

		// Fire off event
		if (_propertyChangeSupport != null) {
			// Listeners run on the service thread, not the caller's thread. They see the session
			// in the active state.
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

		// Don't keep a reference to the parameters
		_currentParameters = null;

		try {

			_PowerServerAdapter.call(applName, parameters, descriptions, callOpts);

		} catch (CSOException e) {

			// Store more info in object
			_lastChange = System.currentTimeMillis();
			// On failure the session goes back to between calls. The call count and call duration
			// are left unchanged.
			_state = STATE_BETWEEN_CALLS; // application between calls

			if (_propertyChangeSupport != null) {
				// Listeners are notified before the error is traced and rethrown. They see the
				// restored state, not the failure itself.
				_propertyChangeSupport.firePropertyChange(
					PROPERTY_CHANGE,
					null,
					this);
			}

			// log the error
			if (_trace != null) {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg
					.append("An error occurred for session ")
					.append(_sessionId)
					.append(CSOTraceEventFactory.CRLF)
					.append("   Completion code is ")
					.append(e.getCompletionCode())
					.append(CSOTraceEventFactory.CRLF)
					.append("   Message :")
					.append(CSOTraceEventFactory.CRLF)
					.append(e.getMessage());

				// Call errors carry the application name. Commit, rollback and close errors pass
				// null for it.
				_trace.trace(
					new CSOTraceEvent(
						errorMsg.toString(),
						1,
						applName,
						_sessionId));
			}

			// The same exception object is rethrown, and run() hands it back to the caller.
			throw e;

		}

		// Store more info in object
		_lastChange = System.currentTimeMillis();
		_state = STATE_BETWEEN_CALLS; // application between calls

		long endCall = System.currentTimeMillis();
		// The duration covers listener notification as well as the proxy call. For example, a
		// start at 1000 and an end at 1250 gives 250 ms. It is measured only for calls that
		// succeed.
		_callDuration = endCall - startCall;

		// The call count only counts calls that completed without a CSOException.
		_callCount++;

		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

	}

	/**
	 * Calls the PowerServer proxy object for this session to close; the
	 * proxy object in turn closes its connection to the host TP.
	 * 
	 * @throws CSOException
	 *             occurs if the call fails
	 */
	public synchronized void close() throws CSOException {

		// Opcode 4 is handled by closeHelper().
		CSOSessionEvent event = new CSOSessionEvent(4);
		startService();
		_sessionHelper.postRequest(event);
		CSOException e = _sessionHelper.getResult();
		if (e != null) {
			throw e;
		}

	}

	// Executed in the service thread:
	private void closeHelper() throws CSOException {

		// Store more info in object
		_state = STATE_CLOSING; // our tp is closing
		// The state changes to closing before the proxy is asked to close, so listeners see
		// closing first.
		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

		try {

			_PowerServerAdapter.close();

		} catch (CSOException e) {

			// Store more info in object
			_lastChange = System.currentTimeMillis();
			// Unlike call, commit and rollback, a failed close still leaves the session in the
			// closed state.
			_state = STATE_CLOSED; // our tp is closed (gone)

			if (_propertyChangeSupport != null) {
				_propertyChangeSupport.firePropertyChange(
					PROPERTY_CHANGE,
					null,
					this);
			}

			// log the error
			if (_trace != null) {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg
					.append("An error occurred for session ")
					.append(_sessionId)
					.append(CSOTraceEventFactory.CRLF)
					.append("   Completion code is ")
					.append(e.getCompletionCode())
					.append(CSOTraceEventFactory.CRLF)
					.append("   Message :")
					.append(CSOTraceEventFactory.CRLF)
					.append(e.getMessage());

				_trace.trace(
					new CSOTraceEvent(
						errorMsg.toString(),
						1,
						null,
						_sessionId));
			}

			throw e;

		}

		_lastChange = System.currentTimeMillis();
		_state = STATE_CLOSED; // our tp is closed (gone)

		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

	}

	/**
	 * Calls the PowerServer proxy object for this session to commit the
	 * TP.
	 * 
	 * @throws CSOException
	 *             occurs if the commit fails
	 */
	public synchronized void commit() throws CSOException {

		// Opcode 2 is handled by commitHelper().
		CSOSessionEvent event = new CSOSessionEvent(2);
		startService();
		_sessionHelper.postRequest(event);
		CSOException e = _sessionHelper.getResult();
		if (e != null) {
			throw e;
		}

	}

	// Executed in the service thread:
	private void commitHelper() throws CSOException {

		// Store more info in object
		_state = STATE_ACTIVE_COMMIT; // tp commit in progress
		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

		try {

			_PowerServerAdapter.commit();

		} catch (CSOException e) {

			// Store more info in object
			_lastChange = System.currentTimeMillis();
			// A failed commit returns the session to between calls.
			_state = STATE_BETWEEN_CALLS; // tp between calls

			if (_propertyChangeSupport != null) {
				_propertyChangeSupport.firePropertyChange(
					PROPERTY_CHANGE,
					null,
					this);
			}

			// log the error
			if (_trace != null) {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg
					.append("An error occurred for session ")
					.append(_sessionId)
					.append(CSOTraceEventFactory.CRLF)
					.append("   Completion code is ")
					.append(e.getCompletionCode())
					.append(CSOTraceEventFactory.CRLF)
					.append("   Message :")
					.append(CSOTraceEventFactory.CRLF)
					.append(e.getMessage());

				_trace.trace(
					new CSOTraceEvent(
						errorMsg.toString(),
						1,
						null,
						_sessionId));
			}

			throw e;

		}

		// Store more info in object
		_lastChange = System.currentTimeMillis();
		_state = STATE_BETWEEN_CALLS; // tp between calls
		// The commit count only counts commits that completed without a CSOException.
		_commitCount++;

		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

	}

	/**
	 * Returns the number of calls made by this session since its beginning.
	 * 
	 * @return the number of calls made by this session since its beginning
	 */
	public int getCallCount() {
		// Counters and state are written by the service thread and read here without
		// synchronization, so a reader may see a slightly stale value.
		return _callCount;
	}

	/**
	 * Returns the length of time the last call took to run (in milliseconds).
	 * 
	 * @return the length of time the last call took to run (in milliseconds)
	 */
	public long getCallDuration() {
		return _callDuration;
	}

	/**
	 * Returns the number of commits made since this session was
	 * instantiated.
	 * 
	 * @return the number of commits made since this session was
	 *         instantiated
	 */
	public int getCommitCount() {
		return _commitCount;
	}

	/**
	 * Returns the name of the application this session last called,
	 * or <i>null</i> if none.
	 * 
	 * @return the name of the application this session last called,
	 *             or <i>null</i> if none
	 */
	public String getCurrentApplication() {
		return _currentApplication;
	}

	/**
	 * Returns the current parameters for the application or
	 * <i>null</i> if none.
	 * 
	 * @return the current parameters for the application or
	 *             <i>null</i> if none.
	 */
	public byte[][] getCurrentParameters() {
		// This is non-null only while a call's first event is being fired. At any other time it
		// returns null.
		return _currentParameters;
	}

	/**
	 * Returns the time this session last changed state.
	 * 
	 * @return the time this session last changed state
	 */
	public long getLastChange() {
		// This time is set only when an operation finishes, successfully or not, and not when it
		// begins.
		return _lastChange;
	}

	/**
	 * Returns the number of rollbacks made during this session's lifetime.
	 * 
	 * @return the number of rollbacks made during this session's lifetime
	 */
	public int getRollbkCount() {
		return _rollbkCount;
	}

	/**
	 * Returns this session's ID, which equals <i>this.hashCode()</i>.
	 * 
	 * @return this session's ID, which equals <i>this.hashCode()</i>
	 */
	public int getSessionId() {
		return _sessionId;
	}

	/**
	 * Returns this CSOSession object's current state.
	 * 
	 * @return this CSOSession object's current state
	 */
	public String getState() {
		return _state;
	}

	/**
	 * Returns this CSOSession object's trace object.
	 * 
	 * @return this CSOSession object's trace object
	 */
	public CSOTraceImpl getTrace() {
		return _trace;
	}

	// Executed in the service thread:
	private void handleRequest(CSOSessionEvent e) throws CSOException {

		// Opcodes are 1 call, 2 commit, 3 rollback, 4 close, matching the CSOSessionEvent
		// constructors used by the public methods. Any other opcode does nothing and is reported
		// as success.
		switch (e.opcode) {
			case 1 :
				callHelper(e.applName, e.parameters, e.descriptions, e.callOpts);
				break;
			case 2 :
				commitHelper();
				break;
			case 3 :
				rollBackHelper();
				break;
			case 4 :
				closeHelper();
				break;
		}

	}

	/**
	 * Removing a listener before any has been added does nothing.
	 */
	public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.removePropertyChangeListener(listener);
		}
	}

	/**
	 * Calls the PowerServer proxy object for this session to roll back the TP.
	 * 
	 * @throws CSOException
	 *             occurs if the roll back fails
	 */
	public synchronized void rollBack() throws CSOException {

		// Opcode 3 is handled by rollBackHelper().
		CSOSessionEvent event = new CSOSessionEvent(3);
		startService();
		_sessionHelper.postRequest(event);
		CSOException e = _sessionHelper.getResult();
		if (e != null) {
			throw e;
		}

	}

	// Executed in the service thread:
	private void rollBackHelper() throws CSOException {

		// Store more info in object
		_state = STATE_ACTIVE_ROLLBACK; // tp rollback in progress
		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

		try {

			_PowerServerAdapter.rollBack();

		} catch (CSOException e) {

			_lastChange = System.currentTimeMillis();
			// A failed rollback returns the session to between calls.
			_state = STATE_BETWEEN_CALLS; // tp between calls

			if (_propertyChangeSupport != null) {
				_propertyChangeSupport.firePropertyChange(
					PROPERTY_CHANGE,
					null,
					this);
			}

			// log the error
			if (_trace != null) {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg
					.append("An error occurred for session ")
					.append(_sessionId)
					.append(CSOTraceEventFactory.CRLF)
					.append("   Completion code is ")
					.append(e.getCompletionCode())
					.append(CSOTraceEventFactory.CRLF)
					.append("   Message :")
					.append(CSOTraceEventFactory.CRLF)
					.append(e.getMessage());

				_trace.trace(
					new CSOTraceEvent(
						errorMsg.toString(),
						1,
						null,
						_sessionId));
			}

			throw e;

		}

		// Store more info in object
		_lastChange = System.currentTimeMillis();
		_state = STATE_BETWEEN_CALLS; // tp between calls
		// The rollback count only counts rollbacks that completed without a CSOException.
		_rollbkCount++;

		if (_propertyChangeSupport != null) {
			_propertyChangeSupport.firePropertyChange(
				PROPERTY_CHANGE,
				null,
				this);
		}

	}

	// Starts the service thread again when a close request has ended it.
	private void startService() {
		if (_serviceThread == null) {
			_serviceThread = new Thread(this);
			_serviceThread.start();
		}
	}

	/**
	 * This method is to be executed by the <i>this._serviceThread</i> thread.
	 * It processes requests posted by each method.
	 */
	public void run() {

		// The loop exits after a close request has been handled. Until then, the service thread
		// keeps serving requests.
		for (;;) {

			CSOSessionEvent event = _sessionHelper.getRequest();
			// After a close the thread ends; a later request starts a new one (startService).
			// _serviceThread is cleared before the result is posted, so the caller sees it.
			if (event.opcode == 4) {
				_serviceThread = null;
			}
			try {
				// Every request gets exactly one posted result: null on success, or the
				// CSOException that was thrown (an unchecked one wrapped in a CSOException). The
				// waiting caller relies on this pairing.
				handleRequest(event);
				_sessionHelper.postResult(null);
			} catch (CSOException e) {
				_sessionHelper.postResult(e);
			} catch (RuntimeException | Error e) {
				_sessionHelper.postResult(new CSOException(e));
			}

			if (event.opcode == 4) {
				return;
			}

		}

	}

}
