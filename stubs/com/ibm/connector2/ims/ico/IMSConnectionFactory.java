/*
 * Stand-in for the connection factory of the maker's IMS resource adapter
 * (com.ibm.connector2.ims.ico.IMSConnectionFactory), a product no registry may serve.
 * No IMS Connect is reachable from this build: getConnection fails with a ResourceException.
 */
package com.ibm.connector2.ims.ico;

import javax.naming.Reference;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

public class IMSConnectionFactory implements ConnectionFactory {

	private String hostName;

	private int portNumber;

	private String dataStoreName;

	private Reference reference;

	IMSConnectionFactory(String hostName, int portNumber, String dataStoreName) {
		this.hostName = hostName;
		this.portNumber = portNumber;
		this.dataStoreName = dataStoreName;
	}

	public Connection getConnection() throws ResourceException {
		throw new ResourceException("IMS Connect not available: " + hostName + ":" + portNumber + " (" + dataStoreName + ")");
	}

	public Connection getConnection(ConnectionSpec spec) throws ResourceException {
		return getConnection();
	}

	public RecordFactory getRecordFactory() throws ResourceException {
		throw new javax.resource.NotSupportedException("no record factory");
	}

	public ResourceAdapterMetaData getMetaData() throws ResourceException {
		throw new javax.resource.NotSupportedException("no metadata");
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	public Reference getReference() {
		return reference;
	}
}
