package com.ibm.vgj.cso;

import com.ibm.vgj.server.VGJServerApp;
import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.wgs.VGJException;

public class CSOLocalJavaServerDriver implements CSOPowerServerDriver {
	public void call(String programName, byte[][] parmData, byte[][] parmDescriptions, CSOCallOptions callOptions)
			throws CSOException {

		// Package?
		String className;
		// A non-empty package qualifies the class name, so package "a.b" and program "P" load
		// "a.b.P"; the run unit is still keyed by the bare programName.
		String pkg = callOptions.getPackage();
		if (pkg == null || pkg.length() == 0)
			className = programName;
		else {
			StringBuffer sbClassName = new StringBuffer(pkg);
			sbClassName.append(".");
			sbClassName.append(programName);
			className = sbClassName.toString();
		}
		try {
			// Run unit creation
			//-----------------------------
			VGJServerRunUnit sru = VGJServerRunUnit.getSRU(programName);
			
			// Load the application
			//---------------------------------
			VGJServerApp app = sru.loadAppByName(className);
			
			// Assign parameters
			//---------------------------------
			app.inputParameters(parmData);
			
			// Execute the program
			//--------------------------------
			app.start();// go
			
			// Get returned parameters.
			//-------------------------------
			app.outputParameters(parmData);
			
			// Must unset the SRU to free callback handles
			//--------------------------------------------
			sru.cleanSRU();
		} catch (VGJException ve) {
			throw new CSOException(ve);
		}
	}

	public void close() throws CSOException {
		// Nothing to close
	}

	public void commit() throws CSOException {
		// Nothing to commit
	}

	/**
	 * A fixed byte-order code for descriptors exchanged with this driver.
	 */
	public int descriptorByteOrder() {
		return 3;
	}

	public void rollBack() throws CSOException {
		// Nothing to roll back
	}

	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
		// Use the local Java conversion table unless a BIDI table is set.
		String convTable = callOptions.getConversionTable();
		// The check is case-insensitive and needs the trailing space after "CSOBIDI"; the passed
		// options object itself is changed and returned.
		if ( convTable == null ||
			 !convTable.toUpperCase().startsWith("CSOBIDI ") )
			callOptions.setConversionTable("CSOJAVALOCAL");
			
		return callOptions;
	}

}
