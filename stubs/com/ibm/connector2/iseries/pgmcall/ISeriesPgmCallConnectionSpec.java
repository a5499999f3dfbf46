// Stand-in for the iSeries program call connector of the maker (com.ibm.connector2.iseries.pgmcall):
// the connection spec that the runtime implements.
package com.ibm.connector2.iseries.pgmcall;

public interface ISeriesPgmCallConnectionSpec extends javax.resource.cci.ConnectionSpec {
	String getUserName();

	String getPassword();

	String getCurrentLibrary();

	String getSessionID();

	String[] getAS400LibList();

	String[] getAS400LibListPositions();
}
