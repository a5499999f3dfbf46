package com.ibm.vgj.wgs;

/**
 * A resource whose changes belong to the unit of work of the run unit (a
 * file, a database, a power server session): the run unit's recoverable
 * resource manager commits, rolls back and cleans up every registered one.
 */
public interface VGJRecoverableResource {

	/**
	 * Called by the manager for each registered resource; an exception thrown here stops the
	 * commit of the remaining resources.
	 */
	void commit() throws Exception;

	/**
	 * Releases the resource when the run unit ends.
	 */
	void exitCleanup() throws Exception;

	void rollBack() throws Exception;

	/**
	 * Releases what must not survive a transfer of the given kind.
	 */
	void transferCleanup(int transferOperation) throws Exception;
}
