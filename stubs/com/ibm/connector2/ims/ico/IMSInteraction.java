/*
 * Stand-in for an interaction of the maker's IMS resource adapter
 * (com.ibm.connector2.ims.ico.IMSInteraction), a product no registry may serve.
 * There is no IMS to run a transaction: execute fails with a ResourceException.
 */
package com.ibm.connector2.ims.ico;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;

public class IMSInteraction implements Interaction {

	private Connection connection;

	IMSInteraction(Connection connection) {
		this.connection = connection;
	}

	public boolean execute(InteractionSpec spec, Record input, Record output) throws ResourceException {
		throw new ResourceException("IMS not available");
	}

	public Record execute(InteractionSpec spec, Record input) throws ResourceException {
		throw new ResourceException("IMS not available");
	}

	public Connection getConnection() {
		return connection;
	}

	public ResourceWarning getWarnings() throws ResourceException {
		return null;
	}

	public void clearWarnings() throws ResourceException {
	}

	public void close() throws ResourceException {
	}
}
