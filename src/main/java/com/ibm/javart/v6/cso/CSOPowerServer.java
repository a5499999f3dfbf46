package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.services.MethodParameterWrapper;
import com.ibm.javart.v6.services.ServiceInvocationException;

/** 
 * Power server driver whose calls take CSOCallOptions.
 */
public interface CSOPowerServer
extends CSOPowerServerDriver {

	/**
	 * Closes the underlying power server.
	 * @throws CSOException
	 */
	public void close() throws CSOException;

	/**
	 * Commits the current unit of work.
	 */
	public void commit() throws CSOException;

	/**
	 * Rolls back the current unit of work.
	 */
	public void rollBack() throws CSOException;


	/**
	 * Calls a program, passing its arguments as CSOParameters.
	 * @param programName
	 * @param parameters
	 * @param callOptions
	 * @throws CSOException
	 */
	public void call(String programName, CSOParameter[] parameters, CSOCallOptions callOptions) throws CSOException;
	
/** 
 * Calls a program, passing its arguments as CSOParameters, with options that override the call options.
 * @param programName
 * @param parameters
 * @param callOptions
 * @param alternateCallOptions
 * @throws CSOException
 */
	public void call(String programName, CSOParameter[] parameters, 
		CSOCallOptions callOptions,	CSOAlternateCallOptions alternateCallOptions) 
		throws CSOException;	

	public Object callMethod(MethodParameterWrapper parameterWrapper) throws ServiceInvocationException, CSOException;
	
}
