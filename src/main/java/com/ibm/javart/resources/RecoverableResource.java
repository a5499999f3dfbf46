/*
 * Contract for resources that join a run unit's commit, rollback, exit and transfer cleanup, each
 * receiving that RunUnit.
 */
package com.ibm.javart.resources;

import com.ibm.javart.JavartException;

public interface RecoverableResource {

	void commit(RunUnit runUnit)
		throws JavartException;

	void rollback(RunUnit runUnit)
		throws JavartException;

	void exit(RunUnit runUnit)
		throws JavartException;

	void transferCleanup(RunUnit runUnit, boolean toTransaction)
		throws JavartException;

}
