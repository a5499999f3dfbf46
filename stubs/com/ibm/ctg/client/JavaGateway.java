/*
 * Stand-in for the CICS Transaction Gateway client (com.ibm.ctg.client.JavaGateway), a product
 * of the maker that no registry may serve. No gateway is reachable from this build: open and
 * flow fail with an IOException, so the callers take their error paths.
 */
package com.ibm.ctg.client;

import java.io.IOException;
import java.util.Properties;

public class JavaGateway {

	private String url;

	private String address;

	private int port;

	private String protocol = "tcp";

	private boolean open = false;

	public JavaGateway() {
	}

	public JavaGateway(String url, int port) throws IOException {
		setURL(url);
		this.port = port;
		open();
	}

	public JavaGateway(String url, int port, Properties properties) throws IOException {
		// The properties are dropped here; the real client uses them for the connection.
		this(url, port);
	}

	public void open() throws IOException {
		throw new IOException("CICS Transaction Gateway not available: " + getURL() + ":" + port);
	}

	public void close() throws IOException {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public void flow(ECIRequest request) throws IOException {
		if (!open) {
			throw new IOException("CICS Transaction Gateway connection is not open");
		}
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getURL() {
		return url;
	}

	/**
	 * Takes a URL of the form [protocol://]address.
	 */
	public void setURL(String url) {
		this.url = url;
		if (url == null) {
			address = null;
			return;
		}
		int i = url.indexOf("://");
		if (i >= 0) {
			protocol = url.substring(0, i);
			address = url.substring(i + 3);
		} else {
			address = url;
		}
	}

	public String getProtocol() {
		return protocol;
	}
}
