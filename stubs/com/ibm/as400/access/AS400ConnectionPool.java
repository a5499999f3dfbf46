// Stand-in for the maker's host access library class com.ibm.as400.access.AS400ConnectionPool
// (a pool of connections to iSeries hosts). It hands out a new AS400 stand-in for each request.
package com.ibm.as400.access;

import java.net.UnknownHostException;

public class AS400ConnectionPool {

	public AS400ConnectionPool() {
	}

	public AS400 getConnection(String systemName, String userId, String password)
			throws ConnectionPoolException, UnknownHostException {
		return new AS400(systemName, userId, password);
	}

	public void returnConnectionToPool(AS400 system) {
	}

	public void close() {
	}
}
