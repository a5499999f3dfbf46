package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOLocalPowerServerProxy;
import com.ibm.javart.v6.cso.CSOPowerServer;

import java.util.Properties;

/**
 * Run unit local object used by V6 Application, with a lazily started
 * PowerServer.
 * 
 * <P>
 */
public class PowerServerSession implements RecoverableResource {
	/**
	 * Null until getPowerServer() is first called. The commit, rollback and cleanup methods do
	 * nothing while it is still null.
	 */
	CSOPowerServer powerServer = null;
	Trace trace;
	Properties properties;
	String userId;
	String password;

	/**
	 * null properties list
	 * @param t
	 */
	public PowerServerSession(Trace t) {
		trace = t;
	}

	/**
	 * @param t
	 * @param props
	 */
	public PowerServerSession(Trace t, Properties props) {
		trace = t;
		properties = props;
	}

	public void commit(RunUnit assocRu) throws Exception {
		if (powerServer != null)
			powerServer.commit();
	}

	public void exitCleanup(RunUnit assocRu) throws Exception {
		if (powerServer != null)
			powerServer.close();
	}

	String getPassword() {
		return password;
	}

	/**
	 * Lazy start of the Power Server proxy
	 * @return CSOPowerServer
	 * @throws CSOException
	 */
	public CSOPowerServer getPowerServer() throws CSOException {
		// Not synchronized, which is acceptable because the session belongs to a single run unit.
		if (powerServer == null)
			powerServer = new CSOLocalPowerServerProxy(trace, properties);
		return powerServer;
	}

	String getUserId() {
		return userId;
	}

	public void rollBack(RunUnit assocRu) throws Exception {
		if (powerServer != null)
			powerServer.rollBack();
	}

	/**
	 * Saves the password of this session.
	 * <p>
	 * @param connectId the password
	 */
	public void setPassword(String connectId) {
		password = connectId;
	}

	/**
	 * Saves the user id of this session.
	 * <p>
	 * @param connectId the user id
	 */
	public void setUserId(String connectId) {
		userId = connectId;
	}

	/**
	 * Closes the PowerServer when the transfer code is 1.
	 */
	public void transferCleanup(int tcode, RunUnit assocRu) throws Exception {
		// Any other transfer code leaves the PowerServer open, so it carries across the transfer.
		if (tcode == 1)
			if (powerServer != null)
				powerServer.close();
	}

}
