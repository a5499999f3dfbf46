package com.ibm.javart.v6.cso;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;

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
 * Calls a program with serializable arguments.
 * @param programName
 * @param serArgs array of serializable args
 * @param callOptions
 * @param programParameter
 * @throws JavartException
 * @throws ExitRunUnit
 */
	public void call(String programName, JavartSerializable[] serArgs, 
		CSOCallOptions callOptions,	Program programParameter) 
		throws JavartException, ExitRunUnit;	
	
}
