/*
 * Stand-in for a CICS channel of the CICS Transaction Gateway client
 * (com.ibm.ctg.client.Channel), a product of the maker that no registry may serve:
 * named containers of bytes.
 */
package com.ibm.ctg.client;

import com.ibm.ctg.client.exceptions.ChannelException;
import com.ibm.ctg.client.exceptions.ContainerException;
import com.ibm.ctg.client.exceptions.ContainerNotFoundException;

import java.util.HashMap;

public class Channel {

	/** a named container of a channel */
	public static class Container {

		private String name;

		private byte[] data;

		Container(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}

		public String getName() {
			return name;
		}

		/** The data of a BIT container (the client may fail to get it). */
		public byte[] getBITData() throws ContainerException {
			return data;
		}
	}

	private String name;

	private HashMap containers = new HashMap();

	public Channel(String name) throws ChannelException {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Container createContainer(String containerName, byte[] data) throws ContainerException {
		Container c = new Container(containerName, data);
		containers.put(containerName, c);
		return c;
	}

	public Container getContainer(String containerName) throws ContainerNotFoundException {
		Container c = (Container) containers.get(containerName);
		if (c == null) {
			throw new ContainerNotFoundException(containerName);
		}
		return c;
	}
}
