package com.ibm.vgj.server;

/**
 * Linkage of a program started with CREATX: the package of the program to start.
 */
public class VGJCreatxLinkage {

	private String packageName;

	/**
	 * @param packageName the package of the program to start, "" for none
	 */
	public VGJCreatxLinkage(String packageName) {
		// Stored as given, so a null name stays null rather than becoming "".
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
