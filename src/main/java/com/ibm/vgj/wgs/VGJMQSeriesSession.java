package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOJni;

/**
 * The connection of a run unit to the queue manager, through the native
 * client library. It commits and rolls back the message queue work of the
 * unit of work and closes the connection when the run unit ends.
 */
public class VGJMQSeriesSession implements VGJRecoverableResource {

	private CSOJni csoJni;

	public VGJMQSeriesSession(CSOJni csoJni) {
		this.csoJni = csoJni;
	}

	public void commit() throws Exception {
		// Commits all message queue work done through this connection, not only the work of one
		// driver.
		csoJni.commit();
	}

	public void exitCleanup() throws Exception {
		csoJni.close();
	}

	/**
	 * Returns the connection to the native client library.
	 */
	public CSOJni getCsoJni() {
		return csoJni;
	}

	public void rollBack() throws Exception {
		csoJni.rollBack();
	}

	/**
	 * A transfer (1) ends the connection like the end of the run unit.
	 */
	public void transferCleanup(int transferOperation) throws Exception {
		// Any other transfer operation leaves the connection open for the next program.
		if (transferOperation == 1)
			csoJni.close();
	}
}
