package com.ibm.vgj.cso;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What the session manager knows of one called application: how often
 * and when it was called, by which sessions, the time its calls took,
 * and a trace of its own (its events are those that name it).  Sessions
 * report their changes through update; views listen for property changes.
 */
public class CSOCalledApp
{
	public static final String PROPERTY_CHANGE =
		"com.ibm.vgj.cso.CSOCalledApp property change";

	private String _name;
	private long _callCount;
	private long _callDuration;
	private long _firstCall;
	private long _lastCall;
	private int _lastSession;
	private Vector _activeSessions = new Vector();
	// Session ID -> the session's count of completed calls when its call started.
	private Hashtable _callsInProgress = new Hashtable();
	private CSOTraceImpl _trace;
	private PropertyChangeSupport _propertyChangeSupport;

	/**
	 * @param name the name of the application
	 * @param dispatcher the dispatcher of the session manager's trace events
	 */
	public CSOCalledApp(String name, CSOTraceEventDispatcher dispatcher)
	{
		_name = name;
		try
		{
			_trace = new CSOTraceImpl(dispatcher,
				CSOTraceImpl.TRACE_TO_SYSTEM_OUT, null, 0, name);
		}
		catch (CSOException e)
		{
			// Standard out needs no device that could fail.
		}
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// The support object is created with the first listener. Until then update fires nothing.
		if (_propertyChangeSupport == null)
			_propertyChangeSupport = new PropertyChangeSupport(this);
		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Returns the IDs (Integer) of the open sessions that called the application.
	 */
	public Vector getActiveSessions()
	{
		// Callers get a copy, so they can iterate it while update changes the list.
		return (Vector)_activeSessions.clone();
	}

	public long getCallCount()
	{
		return _callCount;
	}

	/**
	 * Returns the time all completed calls took, in milliseconds.
	 */
	public long getCallDuration()
	{
		return _callDuration;
	}

	public long getFirstCall()
	{
		return _firstCall;
	}

	public long getLastCall()
	{
		return _lastCall;
	}

	public int getLastSession()
	{
		return _lastSession;
	}

	public String getName()
	{
		return _name;
	}

	public CSOTraceImpl getTrace()
	{
		return _trace;
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (_propertyChangeSupport != null)
			_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Takes the change of a session whose current application is this one:
	 * a call starting counts as a call, a call completing adds its
	 * duration, and a session closing is no longer active.
	 * @param session the changed session
	 */
	public void update(CSOSession session)
	{
		synchronized (this)
		{
			Integer id = new Integer(session.getSessionId());
			String state = session.getState();
			if (CSOSession.STATE_ACTIVE_CALL.equals(state))
			{
				long now = System.currentTimeMillis();
				// Only the first counted call sets the first-call time. Until then both times stay
				// 0.
				if (_callCount == 0)
					_firstCall = now;
				_lastCall = now;
				_lastSession = id.intValue();
				_callCount++;
				// A session that calls again stays listed once.
				if (!_activeSessions.contains(id))
					_activeSessions.addElement(id);
				// The completion branch compares this snapshot with the session's count at that
				// point.
				_callsInProgress.put(id, new Integer(session.getCallCount()));
			}
			else if (CSOSession.STATE_CLOSING.equals(state)
				|| CSOSession.STATE_CLOSED.equals(state))
			{
				_activeSessions.removeElement(id);
				_callsInProgress.remove(id);
			}
			else
			{
				// A call that failed leaves the session's count unchanged.
				Integer before = (Integer)_callsInProgress.remove(id);
				// A completion counts only against a recorded start. A completion with no start
				// entry adds no time.
				if (before != null && session.getCallCount() > before.intValue())
					_callDuration += session.getCallDuration();
			}
		}
		// The event is fired after the lock is released, so listeners that read the getters do not
		// run while holding it. The old value is null so that PropertyChangeSupport fires every
		// time, even though the new value is always this same object.
		if (_propertyChangeSupport != null)
			_propertyChangeSupport.firePropertyChange(PROPERTY_CHANGE, null, this);
	}
}
