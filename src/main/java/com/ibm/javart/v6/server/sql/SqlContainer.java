/*
 * Lets SQL code name a container, set its I/O status, record the result set it is current on, and
 * test its error state.
 */
package com.ibm.javart.v6.server.sql;

/**
 * A container belonging to the SQL package
 */
public interface SqlContainer 
{
	public String getName();
	
	public void setIoStatus(int i);
	
	public int getCurrentResultSetId();
	
	public void setCurrentResultSetId(int currentResultSetId);

	public boolean errIsERR();
	
	public boolean errIsHRD();
	
	public boolean errIsNRF();
	
	public boolean errIsEOF();
}
