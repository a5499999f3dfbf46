package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ServiceUtilities;

import java.io.Serializable;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.server.ServiceLifecycle;
import javax.xml.rpc.server.ServletEndpointContext;

/**
 * Abstract class that all generated services extend.
 */
public abstract class ServiceWrapper implements ServiceLifecycle, Serializable
{
	private static final long serialVersionUID = 75L;
	
	private ServletEndpointContext context;

	/**
	 * Get the EGL service for this service interface.
	 *
	 * @return the EGL Service
	 *
	 * @throws Exception any exception that will be handled as a soap fault message
	 */
	protected abstract ServiceReference _service() throws Exception;
	
	/**
	 * Get the EGL program for this service interface.
	 *
	 * @return the EGL Program
	 *
	 * @throws JavartException any exception that will be handled as a soap fault message
	 */
	protected abstract Program _program() throws JavartException;
	
	/**
	 * Perform any actions necessary when the service is closed down. The
	 * context stored for the run unit is removed.
	 */
	public void destroy() {
		try {
			Trace trace = _program()._runUnit().getTrace();
			if (trace.traceIsOn(Trace.GENERAL_TRACE) && context.getHttpSession() != null) {
				// Throws if init never stored a context; the catch below swallows it.
				trace.put("   ServiceLifecycle destroy for session:" + context.getHttpSession().getId()); //$NON-NLS-1$
			}
			// Removes the context stored by init so the run unit does not keep the HTTP session.
			ServiceUtilities.removeContext();
		}
		catch (Exception e) {
			// ignore the exception since we are exiting anyway
		}
	}

	/**
	 * Initialize this service. A web service may have
	 * state just for the duration of the web service instance.
	 * 
	 * @param context  Object that provides information about
	 *		endpoint				contexts of the service. 
	 *
	 * @exception ServiceException if an incorrect configuration
	 *		is supplied for this port.
	 */
	public void init(Object context) throws ServiceException
	{
		try {
			Trace trace = _program()._runUnit().getTrace();
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("   ServiceLifecycle init."); //$NON-NLS-1$
			}
			// Only servlet endpoint contexts are kept; other contexts leave this.context
			// unchanged.
			if (context instanceof ServletEndpointContext) {
				this.context = (ServletEndpointContext) context;
				if (trace.traceIsOn(Trace.GENERAL_TRACE) && this.context.getHttpSession() != null) {
					trace.put("   store httpsession:" + this.context.getHttpSession().getId()); //$NON-NLS-1$
				}
				ServiceUtilities.storeContext(this.context);
			}
		}
		catch (Exception e) {
			// unexpected exceptions are ignored
		}
	}
	
	/**
	 * If eze_endStatefulServiceSession() is called, the HTTP session is invalidated. Thus,
	 * the next call to the service will start with a new session. This method only cause the
	 * calling of the HTTP session to be invalidated, the current method call will continue
	 * to be processed as normal.
	 */
	public void eze_endStatefulServiceSession() {
		try {
			if (context != null && context.getHttpSession() != null) {
				Trace trace = _program()._runUnit().getTrace();
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("   invalidating session:" + context.getHttpSession().getId()); //$NON-NLS-1$
				}
				// Only marks the session invalid; the current call keeps running and the next call
				// gets a new session.
				context.getHttpSession().invalidate();
			}
		}
		catch (Exception e) {
			// ignore the exception as we're only invalidating the session.
		}
	}
}
