// Stand-in for the maker's host access library class com.ibm.as400.access.AS400
// (a connection to an iSeries host). No host is reached: services connect and
// disconnect without doing anything.
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;

public class AS400 {

	public static final int COMMAND = 2;

	private String systemName;
	private String userId;

	public AS400(String systemName) {
		this.systemName = systemName;
	}

	public AS400(String systemName, String userId, String password) {
		this.systemName = systemName;
		this.userId = userId;
	}

	public void connectService(int service) throws AS400SecurityException, IOException {
	}

	public void disconnectAllServices() {
	}

	public void disconnectService(int service) {
	}

	/**
	 * The coded character set id of the host (37, EBCDIC US).
	 */
	public int getCcsid() {
		return 37;
	}

	/**
	 * The jobs that serve a service of this connection: one job.
	 */
	public Job[] getJobs(int service) {
		return new Job[] { new Job() };
	}

	public String getSystemName() {
		return systemName;
	}

	public String getUserId() {
		return userId;
	}

	public void setGSSCredential(Object credential) {
	}

	public void setGuiAvailable(boolean guiAvailable) throws PropertyVetoException {
	}

	/**
	 * Always true in this stub; the real class checks the signon with the host.
	 */
	public boolean validateSignon() throws AS400SecurityException, IOException {
		return true;
	}
}
