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
 * Moves call parameters through a CICS channel as containers. Each argument gets one EGL-PARM-n
 * container, numbered from 1. An EGL-HEADER container is added only on the catcher path. An
 * EGL-ERROR container is present when the server failed.
 */
public class CicsCallerChannelUtil extends CicsCallerUtil {
	// Constants
	private static final String HEADER_CONTAINER_NAME = "EGL-HEADER";
	private static final String PARM_CONTAINER_PREFIX = "EGL-PARM-";
	private static final String ERROR_CONTAINER_NAME = "EGL-ERROR";
	/**
	 * A channel with this name marks the catcher path. Returned channel names are matched ignoring
	 * case.
	 */
	private static final String EGL_CHANNEL_NAME = "EZECHNL";

	/**
	 * Copies the returned containers into argsbytes, then converts them into args, whose elements
	 * must be JavartSerializable. The error block is checked first, so a server failure is
	 * reported before any parameter is read.
	 */
	public static void outputParameters( Program caller,
										String calleeName,
										Channel channel,
										Object[] args,
										byte[][] argsbytes,
										byte descriptorByteOrder,
										CallOptions options) throws JavartException {
		boolean usingCatcher = false;
		// Check for an error block returned by the server
		checkErrorBlockChannel(caller, calleeName, channel, options);
		// Get the conversion attributes for the returned arguments
		ConversionAttributeSet attrs = CallerUtil.getConversionAttrs(caller, options.getConversionTable());
		int parmCount = argsbytes.length;
		ByteStorage lengthsBS = new ByteStorage(0);
		ByteStorage dataBS = null;
		// Make conversion set here so that it can read in
		// the lengths with the proper endianness.
		attrs.apply(lengthsBS);
		byte[] data = null;
		if(channel.getName().equalsIgnoreCase(EGL_CHANNEL_NAME)) {
			// The response is coming back through the catcher
			usingCatcher = true;
			try {
				data = channel.getContainer(HEADER_CONTAINER_NAME).getBITData();
			} catch (ContainerNotFoundException e) {
				CallerUtil.callError( calleeName, e, caller);

			} catch (ContainerException e) {
				CallerUtil.callError( calleeName, e, caller);

			}
			dataBS = new ByteStorage(data);
			attrs.apply(dataBS);
			// Re-apply the same attributes to the lengths bytestorage
			attrs.apply(lengthsBS);
			// reset the lengths buffer with the header data
			lengthsBS.reset(data);
			// Move the position to where the parameter lengths are located
			lengthsBS.setPosition(56);
		}

		// Containers are numbered from 1, while argsbytes is indexed from 0.
		for (int index = 1; index <= parmCount; index++){
			try {
				data = channel.getContainer(PARM_CONTAINER_PREFIX + index).getBITData();
			} catch (ContainerNotFoundException e) {
				CallerUtil.callError( calleeName, e, caller);

			} catch (ContainerException e) {
				CallerUtil.callError( calleeName, e, caller);

			}
			dataBS = new ByteStorage(data);
			if(usingCatcher) {
				int parameterLength = lengthsBS.loadInt();
				// A negative length is taken as its magnitude, so -12 and 12 both read 12 bytes.
				if(parameterLength < 0) {
					parameterLength *= -1;
				}
				// The length comes from the header, so a parameter can come back with a different
				// size than it was sent with.
				argsbytes[index-1] = new byte[parameterLength];
				dataBS.loadBytes(argsbytes[index-1]);
			} else {
				// Without a header the sent length is kept, and only that many bytes are taken
				// from the container.
				int parameterLength = argsbytes[index-1].length;
				argsbytes[index-1] = new byte[parameterLength];
				dataBS.loadBytes(argsbytes[index-1]);
			}
		}

		Trace tracer = caller._runUnit().getTrace();
		if (tracer.traceIsOn(16)){
			tracer.put("Data after the call.");
			for(int i = 0; i < argsbytes.length; i++){
				tracer.put("Argument Data");
				tracer.putBytes(argsbytes[i]);
			}
		}

		ByteStorage[] buffers = new ByteStorage[args.length];
		// Cleared only after the lengths are read and before the argument buffers are configured.
		attrs.isIeeeFloat = false;
		for (int i = 0; i < args.length; i++) {
			ByteStorage storage = new ByteStorage(0);
			attrs.apply(storage);
			buffers[i] = storage;
		}

		ByteStorageUtil.bytesToArgsCso7(argsbytes, (JavartSerializable[])args, buffers, caller, attrs);
	}

	/**
	* Check if there was an error in the server, and throw an exception if there was.
	*/
	private static void checkErrorBlockChannel(Program caller, String calleeName, Channel channel, CallOptions options) throws JavartException{
		// A missing or unreadable error container means the call succeeded. Otherwise three
		// numeric fields are read in order: code, date and time. Only date and time go into the
		// message.
		byte[] errordata = null;
		try{
			errordata = channel.getContainer(ERROR_CONTAINER_NAME).getBITData();
		} catch (ContainerNotFoundException e){
			// Container didn't exist for error block - There was no error
			return;
		} catch (ContainerException e) {
			// The error container can't be read, treat it as no error
			return;
		}

		// Apply the conversion to the error block data
		ByteStorage storage = new ByteStorage(errordata);
		setByteStorageConversion(caller, storage, options);

		SmallNumericItem errorCode = new SmallNumericItem("code", -2, 5, (byte) 9, "p5;");
		SmallNumericItem dateItem = new SmallNumericItem("date", -2, 7, (byte) 9, "p7;");
		SmallNumericItem timeItem = new SmallNumericItem("time", -2, 7, (byte) 9, "p7;");

		// get the error ID
		errorCode.loadFromBuffer(storage, caller);
		// get the date
		dateItem.loadFromBuffer(storage, caller);
		// get the time
		timeItem.loadFromBuffer(storage, caller);

		// Both values are left-padded to six digits and split into pairs. For example, date 10203
		// becomes 010203, then 01/02/03. Time 93015 becomes 09:30:15.
		StringBuilder dateBuf = new StringBuilder(((dateItem.toConcatString(caller))));
		StringBuilder timeBuf = new StringBuilder((timeItem.toConcatString(caller)));
		// add zeros to the front if necessary
		while(dateBuf.length() < 6){
			dateBuf.insert(0, '0');
		}
		while(timeBuf.length() < 6){
			timeBuf.insert(0, '0');
		}
		// put in the delimeters
		dateBuf.insert(2, '/');
		// Index 5 counts the slash already inserted at index 2.
		dateBuf.insert(5, '/');
		timeBuf.insert(2, ':');
		timeBuf.insert(5, ':');

		Object[] opts = new Object[3];
		opts[0] = calleeName;
		opts[1] = dateBuf;
		opts[2] = timeBuf;
		CallerUtil.callError(calleeName, "EGL0080E", opts, caller);
	}

	/**
	 * Builds the request channel. If any argument is a special type, or is nullable on a service
	 * call, the channel is named EZECHNL and carries a header built from all argument bytes.
	 * Otherwise the channel is named after the callee.
	 */
	public static Channel createChannel(Program caller,
											String calleeName,
											JavartSerializable[] args,
											byte[][] argsBytes,
											CallOptions options,
											ConversionAttributeSet attrs) throws JavartException, ChannelException {
		int argCount = args.length;

		// Total length of the parameter data
		int dataLength = 0;

		// Service calls are recognised by the runtime type of the array, not by its elements.
		boolean isService = (args instanceof com.ibm.javart.calls.MethodParameter[]) ? true : false;

		// Channel that is to be sent
		Channel csoChannel = null;
		// Whether or not the Catcher is being used
		boolean containsSpecialType = false;

		// Loop through parameters, measuring total data length
		for(int i=0; i < argCount; i++){
			// Only check for FlattenMethod arguments and nullability
			// Reflective calls shouldn't need to check for nullability
			if (isService) {
				containsSpecialType |= ByteStorageUtil.isSpecialType(((MethodParameter)args[i]).parameter())
						|| ByteStorageUtil.isNullable((MethodParameter)args[i]);
			} else {
				containsSpecialType |= ByteStorageUtil.isSpecialType(args[i]);
			}	
			dataLength += argsBytes[i].length;
		}

		// The channel name is changed to EZECHNL when the catcher is used
		String csoChannelname;
		
		if(containsSpecialType){
			csoChannelname = EGL_CHANNEL_NAME;
		} else {
			csoChannelname = calleeName;
		}
		String serverChannel = calleeName; 
			
			csoChannel = new Channel(csoChannelname);
			if(containsSpecialType) {
				// build the header data to be sent with the message
				ByteStorage headerdata = new ByteStorage(0);
				// Apply the same conversion attributes
				attrs.apply(headerdata);
				short psbParmNum = 0;
				buildHeader(caller,
							calleeName,
							serverChannel, 
							psbParmNum,
							argsBytes,
							headerdata,
							args,
							4,
							options);
				try {
					csoChannel.createContainer(HEADER_CONTAINER_NAME, headerdata.getBytesCopy());
				} catch (ContainerException e) {
					CallerUtil.callError( calleeName, e, caller);
				}
			}

			for(int i = 1; i <= argCount; i++){
				// put each parameter into a container channel
				try {
					// Container n holds argsBytes[n-1].
					csoChannel.createContainer(PARM_CONTAINER_PREFIX + i, argsBytes[i-1]);
				} catch (ContainerException e) {
					CallerUtil.callError( calleeName, e, caller);
				}
			}
		return csoChannel;

	}


}
