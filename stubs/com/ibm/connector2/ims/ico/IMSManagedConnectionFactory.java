/*
 * Stand-in for the managed connection factory of the maker's IMS resource adapter
 * (com.ibm.connector2.ims.ico.IMSManagedConnectionFactory), a product no registry may serve.
 * It keeps the IMS Connect host, port and data store for the factory it creates.
 */
package com.ibm.connector2.ims.ico;

import javax.resource.ResourceException;

public class IMSManagedConnectionFactory {

	private String hostName;

	private String dataStoreName;

	private int portNumber;

	public IMSManagedConnectionFactory() {
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public void setPortNumber(int port) {
		portNumber = port;
	}

	public void setPortNumber(Integer port) {
		portNumber = port.intValue();
	}

	public IMSConnectionFactory createConnectionFactory() throws ResourceException {
		return new IMSConnectionFactory(hostName, portNumber, dataStoreName);
	}
}
