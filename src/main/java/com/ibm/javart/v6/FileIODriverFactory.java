/*
 * Builds the file I/O driver for a logical file after checking the file type given in its options.
 * Each create method first gets the type through getFiletypeFromAssociations, which throws
 * VGJ0751E when the option is absent. It then compares the type, ignoring case, with the types
 * that method accepts and throws ResourceAccessException VGJ0752E, carrying the type and logical
 * name, otherwise. The factory holds no state, so one instance can serve any number of calls.
 */
package com.ibm.javart.v6;

import java.util.Properties;

class FileIODriverFactory {
	//recognized physical fileType legal values
	public static final String	MQSERIES_FILETYPE		      = "MQ";
	public static final String	SEQUENTIAL_FILETYPE           = "SEQ";
	public static final String	SEQUENTIAL_WS_FILETYPE        = "SEQWS";
	public static final String	IBMCOBOL_FILETYPE	          = "IBMCOBOL";

	public FileIODriverFactory() {
	}

	public FileIODriver createMQSeriesFileDriver(
					App app, String logicalFileName, Properties options, boolean varFBorU) throws JavartException {
		FileIODriver ioDriver;
		String resType = getFiletypeFromAssociations(app, logicalFileName, options);

	 	// Only MQ is accepted here; any other type reaches the VGJ0752E branch, so no driver is
	 	// built.
	 	if(resType.equalsIgnoreCase(MQSERIES_FILETYPE)) {
                ioDriver = new MQSeriesQueueIODriver(app, logicalFileName, options);
            }
        else {
        	Object[] substitutionVars = new Object[] { resType, logicalFileName };
            throw new ResourceAccessException(app, "VGJ0752E", substitutionVars);
        }
       	return ioDriver;
	}

	public FileIODriver createSerialFileDriver(
					App app, String logicalFileName, Properties options, boolean varFBorU) throws JavartException {

		FileIODriver ioDriver;
        String resType = getFiletypeFromAssociations(app, logicalFileName, options);

	 	// Both SEQ and SEQWS pass; a value such as IBMCOBOL throws here before varFBorU is looked
	 	// at.
	 	if(!resType.equalsIgnoreCase(SEQUENTIAL_FILETYPE)
	 		&& !resType.equalsIgnoreCase(SEQUENTIAL_WS_FILETYPE)) {
	 			Object[] substitutionVars = new Object[] { resType,  logicalFileName };
	 			throw new ResourceAccessException(app, "VGJ0752E", substitutionVars);
        }

   		// The record format flag picks the driver: true builds the variable-length driver, false
   		// the plain sequential one; neither receives app.
   		if(varFBorU) {
     		ioDriver = new VarLenSequentialIODriver(logicalFileName, options);
		}
		else {
     		ioDriver = new SequentialIODriver(logicalFileName, options);
     	}

		return ioDriver;
	}

	public FileIODriver createVsamIndexedFileDriver(
					App app, String logicalFileName, Properties options, boolean varFBorU) throws JavartException {
		FileIODriver ioDriver;
        String resType = getFiletypeFromAssociations(app, logicalFileName, options);

	 	// IBMCOBOL is the type accepted by all three VSAM methods, so the file organization comes
	 	// from which method is called, not from the type value.
	 	if(resType.equalsIgnoreCase(IBMCOBOL_FILETYPE)) {
     		ioDriver = new VsamIndexedFileIODriver(logicalFileName, options);
        }
        else {
        	Object[] substitutionVars = new Object[] { resType, logicalFileName };
            throw new ResourceAccessException(app, "VGJ0752E", substitutionVars);
        }
       	return ioDriver;
	}

	public FileIODriver createVsamRelativeFileDriver(
					App app, String logicalFileName, Properties options, boolean varFBorU) throws JavartException {
		FileIODriver ioDriver;
		String resType = getFiletypeFromAssociations(app, logicalFileName, options);

	 	if(resType.equalsIgnoreCase(IBMCOBOL_FILETYPE)) {
     		ioDriver = new VsamRelativeFileIODriver(logicalFileName, options);
        }
        else {
        	Object[] substitutionVars = new Object[] { resType, logicalFileName };
            throw new ResourceAccessException(app, "VGJ0752E", substitutionVars);
        }
       	return ioDriver;
	}

	public FileIODriver createVsamSerialFileDriver(App app, String logicalFileName, Properties options, boolean varFBorU) throws JavartException {
		FileIODriver ioDriver;
		String resType = getFiletypeFromAssociations(app, logicalFileName, options);

	 	if(resType.equalsIgnoreCase(IBMCOBOL_FILETYPE)) {
     		ioDriver = new VsamSerialFileIODriver(logicalFileName, options);
        }
        else {
        	Object[] substitutionVars = new Object[] { resType, logicalFileName };
            throw new ResourceAccessException(app, "VGJ0752E", substitutionVars);
        }
       	return ioDriver;
	}

	public String getFiletypeFromAssociations(App app, String logicalFileName, Properties options) throws PropertyNotFoundException {
		// Returns null only when the key is absent; a null options object fails with
		// NullPointerException before any check.
		String resType=options.getProperty(FileIODriver.FILETYPE_OPTION);

		if (resType == null) {
			Object[] subs = new Object[] { logicalFileName };
			throw new PropertyNotFoundException(app, "VGJ0751E", subs);
		}

		return resType;
	}

}
