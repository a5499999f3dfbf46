// Stand-in for the iSeries program call connector of the maker (com.ibm.connector2.iseries.pgmcall):
// a connection, obtained by a cast from javax.resource.cci.Connection, that holds an AS400 object.
package com.ibm.connector2.iseries.pgmcall;

import com.ibm.as400.access.AS400;

import javax.resource.ResourceException;

public interface ISeriesPgmCallConnection extends javax.resource.cci.Connection {
	AS400 getAS400Object();

	void closeForSession() throws ResourceException;
}
