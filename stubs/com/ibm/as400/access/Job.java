// Stand-in for the maker's host access library class com.ibm.as400.access.Job (a job on an
// iSeries host): its name, number and library lists.
package com.ibm.as400.access;

public class Job {
	private String name = "QZRCSRVS";
	private String number = "000000";
	private String currentLibrary = "*CRTDFT";

	public String getName() { return name; }
	public String getNumber() { return number; }
	public String getCurrentLibrary() { return currentLibrary; }
	public String[] getProductLibraries() { return new String[0]; }
	public String[] getSystemLibraryList() { return new String[0]; }
	public String[] getUserLibraryList() { return new String[0]; }
}
