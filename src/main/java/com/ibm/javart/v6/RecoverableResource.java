package com.ibm.javart.v6;

/**
 * A resource whose changes are committed or rolled back with the unit of work of a run unit.
 * Resources register with the RecoverableResourceManager of their run unit, which calls them
 * on commit, rollback, transfer and exit.
 */
public interface RecoverableResource {

	/**
	 * Commits the changes made since the last commit or rollback.
	 */
	public void commit(RunUnit ru) throws Exception;

	/**
	 * Releases the resource when the run unit ends.
	 */
	public void exitCleanup(RunUnit ru) throws Exception;

	/**
	 * Backs out the changes made since the last commit or rollback.
	 */
	public void rollBack(RunUnit ru) throws Exception;

	/**
	 * Cleans up on a transfer of control; option tells the kind of transfer
	 * (see JavartFile.CLOSE_ON_XFER_OPT and the constants beside it).
	 */
	public void transferCleanup(int option, RunUnit ru) throws Exception;
}
