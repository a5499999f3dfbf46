package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.ExitRunUnit;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The remote interface of the session bean that runs called programs in an
 * EJB container (ejb linkage). SupportSessionBean is its implementation;
 * EjbCaller looks the bean up as programName + "EJB" and calls it.
 */
public interface SupportSession extends EJBObject
{
	/**
	 * Calls the program in the container's run unit; returns the arguments
	 * as the called program left them.
	 */
	Object[] call( String program, Object[] javartSerializables, CallOptions callOptions )
		throws RemoteException, Exception, ExitRunUnit;

	/** Ends the bean's run unit (commits and releases its resources). */
	void close() throws RemoteException, JavartException;
}
