package com.ibm.vgj.cso;

/**
 * A unit of work with remote programs that a client program controls
 * itself: the calls made through it are committed or rolled back
 * together, and close ends the conversation.
 */
public interface UnitOfWork
{
	/**
	 * Commit and rollback each act on every call made through this unit.
	 */
	public void commit() throws CSOException;

	public void rollback() throws CSOException;

	public void close() throws CSOException;
}
