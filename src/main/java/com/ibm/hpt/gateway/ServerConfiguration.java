package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;

/**
 * The server side configuration of the gateway: the application linkage
 * read from the linkage table file.
 */
public class ServerConfiguration {

	private ApplicationLinkageManager linkageManager;

	/**
	 * @param linkageFile the linkage table file
	 */
	public ServerConfiguration(String linkageFile) throws CSOException {
		// A CSOException from loading the linkage file leaves the constructor, so no configuration
		// exists without a linkage manager.
		linkageManager = new ApplicationLinkageManager(linkageFile);
	}

	public ApplicationLinkageManager getLinkageManager() {
		return linkageManager;
	}
}
