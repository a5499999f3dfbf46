package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

/**
 * Thrown when there is a problem in the correspondence between
 * call parameter data and program formal parameters.
 */

public class ParameterException 
	extends JavartException 
{
	/**
	 * The last argument to the parent constructor is always null.
	 */
	public ParameterException(
		JavartPart part,
		String msgKey,
		Object[] parms){
		super(part, msgKey, parms, null);
	}
}
