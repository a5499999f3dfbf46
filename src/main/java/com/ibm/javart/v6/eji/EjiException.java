/*
 * Checked exception holding a message, an inserts array and a fatal flag that defaults to false.
 */
package com.ibm.javart.v6.eji;

/**
* JavaEJI's Exceptions.
*/
class EjiException extends Exception 
{
	private Object [] inserts;
	private boolean fatal;
	
	EjiException(String msg, Object[] inserts)
	{
		super(msg);		
		this.inserts = inserts;
	}

	EjiException(String msg, Object[] inserts, boolean fatal)
	{
		super(msg);		
		this.inserts = inserts;
		this.fatal = fatal;
	}
	
	/**
	 * Overwrites slot 0 of the stored array in place, so inserts must be non-empty.
	 */
	Object[] getInserts(String functionName)
	{
		inserts[0] = functionName;
		return inserts;
	}

	boolean isFatal()
	{
		return fatal;
	}
};
