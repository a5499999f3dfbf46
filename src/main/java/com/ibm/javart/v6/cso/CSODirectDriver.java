package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Driver that runs the target application in-process on the embedded run unit carried in the call
 * options, instead of over a remote or native link.
 */
public class CSODirectDriver implements CSOPowerServerDriver {

	public CSODirectDriver() {
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#call(java.lang.String, byte[][], byte[][], com.ibm.javart.v6.cso.CSOCallOptions)
	 */
	public void call(String applName, byte[][] parameters, byte[][] descriptions, CSOCallOptions callOptions) throws CSOException {
		// Check for external name and use that if we have it
		String externalName = callOptions.getExternalName();
		if (externalName == null || externalName.length() <= 0) {
			externalName = applName;
		}
		// Prepend the package
		String packageName = callOptions.getPackage();
		if (packageName != null && packageName.length() > 0) {
			// A non-empty package is joined with a dot, so package "pkg" and name "APP" load
			// "pkg.APP".
			externalName = packageName + "." + externalName;
		}
		try {
			// Get the embedded runUnit
			ServerRunUnit sru = (ServerRunUnit) callOptions.directData;
			// Load the embedded application
			ServerApp app = sru.loadAppByName(externalName);
			// Input parameters
			app.inputParameters(parameters);
			// Put the embedded app on the stack
			sru.appPush(app);
			// The pop sits in finally so the run unit's app stack stays balanced when start or
			// output fails.
			try {
				// Run the embedded application
				app.start();
				// Output parameters
				app.outputParameters(parameters);
			} finally {
				// Make sure to pop the app off the stack again
				sru.appPop();
			}
		} catch (JavartException e) {
			// Wraps the run-time failure as a CSOException, so callers only ever see CSOException.
			CSOException.throwException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#close()
	 */
	public void close() throws CSOException {
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#commit()
	 */
	public void commit() throws CSOException {
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#descriptorByteOrder()
	 */
	public int descriptorByteOrder() {
		return 3;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#rollBack()
	 */
	public void rollBack() throws CSOException {
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#validateCallOptions(com.ibm.javart.v6.cso.CSOCallOptions)
	 */
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
		String contable = callOptions.getConversionTable();
		// Only a table whose name starts with "CSOBIDI " in any letter case is kept; null or any
		// other table becomes CSOJAVALOCAL.
		if (contable == null || !contable.toUpperCase().startsWith("CSOBIDI ")) {
			callOptions.setConversionTable("CSOJAVALOCAL");
		}
		return callOptions;
	}
}
