package com.ibm.javart.calls;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.exceptions.ChannelException;
import com.ibm.ctg.client.exceptions.ContainerException;
import com.ibm.ctg.client.exceptions.ContainerNotFoundException;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;

/**
 * This class provides functions for packaging and consuming parameters when
 * using channels and containers to communicate between CICS transactions.
 */
public class CicsCallerChannelUtil extends CicsCallerUtil {
	/**
	 * These container and channel names are the contract between createChannel and
	 * outputParameters.
	 */
	private static final String HEADER_CONTAINER_NAME = "EGL-HEADER";
	private static final String PARM_CONTAINER_PREFIX = "EGL-PARM-";
	private static final String ERROR_CONTAINER_NAME = "EGL-ERROR";
	private static final String EGL_CHANNEL_NAME = "EZECHNL";

	/**
	 * Populate a list of Javart objects from the parameter containers of a
	 * channel.
	 * 
	 * @param caller
	 *            The running program.
	 * @param traceName
	 *            The current trace name.
	 * @param channel
	 *            The channel returned by the call.
	 * @param arguments
	 *            The arguments to be filled.
	 * @param bytes
	 *            Receives the raw data of each argument.
	 * @param doUnpack
	 *            A flag indicating whether or not this is unpacking logic.
	 * @param options
	 *            The options for the current call.
	 * @throws JavartException
	 *             If a container cannot be read or a conversion error occurs.
	 */
	public static void outputParameters(
				Program caller, String traceName, Channel channel, Object[] arguments,
				byte[][] bytes, byte doUnpack, CallOptions options)
			throws JavartException {
	int headerFound = 0;


	// An error container ends the call with an error before any parameter container is read.
	checkErrorBlockChannel(caller, traceName, channel, options);
	
	ConversionAttributeSet conversionTable = CallerUtil.getConversionAttrs( caller, options.getConversionTable());
	
	int numElems = bytes.length;
	
	ByteStorage header = new ByteStorage(0);
	ByteStorage storage = null;
	byte[] headerBytes = null;
	conversionTable.apply(header);
	
	// Only a channel named EZECHNL carries a header. createChannel uses that name only when some
	// argument needs one.
	if (channel.getName().equalsIgnoreCase(EGL_CHANNEL_NAME)) {
		// check for the 'header'
		headerFound = 1;
		try {
			headerBytes = channel.getContainer(HEADER_CONTAINER_NAME).getBITData();
		} catch (ContainerNotFoundException e) {
			CallerUtil.callError(traceName, e, caller);
		} catch (ContainerException e) {
			CallerUtil.callError(traceName, e, caller);
		}
		// set the conversion and set the storage
		conversionTable.apply(storage = new ByteStorage(headerBytes));	
		conversionTable.apply(header);
		header.reset(headerBytes);
		
		// the argument lengths start at this offset
		int dataLast = 56;
		// The header holds one int length per parameter, in parameter order, starting at byte
		// offset 56.
		header.setPosition(dataLast);	
	}

	// read each parameter container
	for (int x = 1; x <= numElems; x++){
		try {
			String keyName = PARM_CONTAINER_PREFIX + x;
			// headerBytes is reused here to hold each parameter container's data.
			headerBytes = channel.getContainer(keyName).getBITData();
		} catch (ContainerNotFoundException e) {
			CallerUtil.callError(traceName, e, caller);
		} catch (ContainerException e) {
			CallerUtil.callError(traceName, e, caller);
		}
		storage = new ByteStorage(headerBytes);

		// with a header, the byte length of each returned argument is
		// taken from the header
		if (headerFound != 0)	{
			int argLen = 0;
			argLen = header.loadInt();
			// A negative length is used by its absolute value, so -12 reads 12 bytes.
			if (argLen < 0)
				argLen = argLen * -1;
			bytes[x - 1] = new byte[argLen];
			storage.loadBytes(bytes[x - 1]);
		} else {
			// Without a header, each argument keeps the length it had before the call, so bytes
			// must arrive sized.
			bytes[x - 1] = new byte[bytes[x - 1].length];
			storage.loadBytes( bytes[x - 1]);
		}
	}	// end outer for

	Trace trace = caller._runUnit().getTrace();
	if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
		trace.put("Data after the call.");
		for (int j = 0; j< bytes.length; j++) {
		trace.put("Argument Data");
		trace.putBytes(bytes[j]);
		}	// end for
	}	// end if
	
	ByteStorage[] javaAndCSO8DataConversionTables = new ByteStorage[arguments.length];
	ByteStorage csoTable;
	// Cleared before the per-argument storages are set up, so every one of them gets the same
	// setting.
	conversionTable.isIeeeFloat = false;
	for (int i = 0; i < arguments.length; i++) {
		// a separate ByteStorage for each argument
		csoTable = new ByteStorage(0);
		conversionTable.apply(csoTable);
		javaAndCSO8DataConversionTables[i] = csoTable;
	}

	
	ByteStorageUtil.bytesToArgsCso7( bytes, (JavartSerializable[]) arguments, javaAndCSO8DataConversionTables, caller, conversionTable );
	
} // end outputParameters(.., (Object,..))

/**
 * Any failure to get the error container, not only not-found, counts as no error.
 */
private static void checkErrorBlockChannel(Program caller, String traceName,
		Channel channel, CallOptions options) throws JavartException {
	byte[] errorBytes = null;
	try {
		errorBytes = channel.getContainer(ERROR_CONTAINER_NAME).getBITData();
	} catch (ContainerNotFoundException e) {
		// pop back out - no error container means no error
		return;
	} catch (ContainerException e) {
		// pop back out - no error container means no error
		return;
	}
	
	ByteStorage storage = new ByteStorage(errorBytes);
	// the buffer holds an error code, a date and a time
	setByteStorageConversion(caller, storage, options);
	SmallNumericItem parmCode = new SmallNumericItem("code", -2, 5, (byte) 9, "p5;");
	SmallNumericItem dateItem = new SmallNumericItem("date", -2, 7, (byte) 9, "p7;");
	SmallNumericItem timeItem = new SmallNumericItem("time", -2, 7, (byte) 9, "p7;");
	parmCode.loadFromBuffer(storage, caller);
	dateItem.loadFromBuffer(storage, caller);
	timeItem.loadFromBuffer(storage, caller);
	StringBuffer sbDate = new StringBuffer(dateItem.toConcatString(caller));
	StringBuffer sbTime = new StringBuffer(timeItem.toConcatString(caller));

	// pad on the left with zeros as necessary
	while (sbDate.length() < 6) {
		sbDate.insert(0, '0');
	}
	while (sbTime.length() < 6) {
		sbTime.insert(0, '0');
	}
	// insert '/' and ':' delimiters
	sbDate.insert(2, '/');
	// Position 5 already allows for the first '/', so "010203" becomes "01/0203" and then
	// "01/02/03".
	sbDate.insert(5, '/');
	sbTime.insert(2, ':');
	sbTime.insert(5, ':');
	CallerUtil.callError(	traceName,
			"EGL0080E",
			new Object[] { traceName, sbDate, sbTime },	caller	);
} // end checkErrorBlockChannel

	/**
	 * Create a ECI flow channel to be sent to CICS.
	 * 
	 */
	public static Channel createChannel(Program caller, String traceName,
			JavartSerializable[] variables, byte[][] bufferData,
			CallOptions options, ConversionAttributeSet table)
			throws JavartException, ChannelException
	{
		// A header is needed if any argument is a special type. For MethodParameter arrays, a
		// nullable parameter also needs one.
		int buffLen = 0;
		int argLen = variables.length;
		boolean isSomethingPacked = variables instanceof MethodParameter[];
		boolean createHeader = false;
		for (int x = 0; x < argLen; x++) {
			// lengths
			if (isSomethingPacked)
				createHeader |= ByteStorageUtil.isSpecialType(((MethodParameter) variables[x])
								.parameter())
						|| ByteStorageUtil.isNullable(((MethodParameter) variables[x]));
			else
				createHeader |= ByteStorageUtil.isSpecialType(variables[x]);
			buffLen += bufferData[x].length;
		}	// end for
	
		String eglChannelName = traceName;
		String containerName = traceName;
		
		// With a header the channel is named EZECHNL; otherwise it is named after traceName.
		if (createHeader)
			eglChannelName = EGL_CHANNEL_NAME;
	
		Channel channel = new Channel(eglChannelName);
	
		if (createHeader) {
			// add a header container describing the arguments
			ByteStorage conversion  = new ByteStorage(0);
			table.apply(conversion);
			short token = 0;
			buildHeader( caller, traceName, containerName, token, bufferData, conversion,
					variables, 4, options);
			try {
			// The header is stored as a copy of the bytes buildHeader wrote into conversion.
			channel.createContainer(HEADER_CONTAINER_NAME, conversion.getBytesCopy());
			} catch (ContainerException e) {
				CallerUtil.callError(traceName, e, caller);
			}
		}
		// Parameter containers are numbered from 1, so bufferData[0] goes to EGL-PARM-1.
		for (int x = 1; x <= argLen; x++) {
			try {
				String keyName = PARM_CONTAINER_PREFIX + x;
				channel.createContainer(keyName, bufferData[x - 1]);
			} catch (ContainerException e) {
				CallerUtil.callError(traceName, e, caller);
			}
		}	// end for
		return channel;
	} // end createChannel


}
