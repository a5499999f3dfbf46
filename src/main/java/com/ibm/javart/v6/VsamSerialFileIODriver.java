package com.ibm.javart.v6;

import java.util.Properties;

/**
 * Driver for serial (entry-sequenced) VSAM files reached through the native "vsam6" library.
 */
public class VsamSerialFileIODriver extends VGJVsamIODriver {

	public VsamSerialFileIODriver(String resourceName, Properties resourceAssociations) throws JavartMissingResourceException {
		super(resourceName, resourceAssociations);
	}

	/**
	 * Creates a serial VSAM file for the record; a serial file has no key.
	 *
	 * @param rec the file record descriptor
	 * @return the severity code of the create operation
	 * @throws Exception if there is an error in creating the file
	 */
	public long createFile(FileRecord rec) throws Exception {
		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if (trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> createFile() ");

		severityCode = super.createFile(rec, SERIAL_FILE, isVariableLength(rec), (short) 0, 0);

		if (trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- createFile() ");

		return severityCode;
	}

	/**
	 * Opens the file for writing. If the file does not exist, it is created and opened again.
	 *
	 * @param rec the file record descriptor
	 * @throws Exception if there was an error opening the file
	 */
	public void openWrite(FileRecord rec) throws Exception {
		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if (trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> openWrite() ");

		super.openWrite(rec);

		// If the file is not found, create it and open it again.
		if (rec.errIsFNF()) {
			if (createFile(rec) == SC_NO_ERROR)
				super.openWrite(rec);
		}
		if (trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- openWrite() ");
	}
}
