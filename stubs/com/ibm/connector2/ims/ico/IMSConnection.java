/*
 * Stand-in for a connection of the maker's IMS resource adapter
 * (com.ibm.connector2.ims.ico.IMSConnection), a product no registry may serve.
 */
package com.ibm.connector2.ims.ico;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

/**
 * Hands out interactions tied to this connection; the transaction, metadata and result-set getters
 * throw NotSupportedException, and close does nothing.
 */
public class IMSConnection implements Connection {

	public Interaction createInteraction() throws ResourceException {
		return new IMSInteraction(this);
	}

	public LocalTransaction getLocalTransaction() throws ResourceException {
		throw new NotSupportedException("no local transactions");
	}

	public ConnectionMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("no metadata");
	}

	public ResultSetInfo getResultSetInfo() throws ResourceException {
		throw new NotSupportedException("no result sets");
	}

	public void close() throws ResourceException {
	}
}
