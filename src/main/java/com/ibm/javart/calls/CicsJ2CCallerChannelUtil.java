package com.ibm.javart.calls;

import com.ibm.connector2.cics.ECIChannelRecord;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;

import java.util.Iterator;

import javax.resource.ResourceException;

/**
 * Uses the same container layout as the CTG channel variant, but on an ECIChannelRecord, which
 * maps container names to their data.
 */
public class CicsJ2CCallerChannelUtil extends CicsCallerUtil {
	// Constants
	private static final String HEADER_CONTAINER_NAME = "EGL-HEADER";
	private static final String PARM_CONTAINER_PREFIX = "EGL-PARM-";
	private static final String ERROR_CONTAINER_NAME = "EGL-ERROR";
	private static final String EGL_CHANNEL_NAME = "EZECHNL";
	
	
	/**
	 * Writes every container at trace level 16. Each value is cast to byte[], so a record holding
	 * any other value type fails here when this trace level is on.
	 */
	protected static void traceChannelRecord(Program caller, String message, ECIChannelRecord cr) {
		Trace tracer = caller._runUnit().getTrace();
		if (tracer.traceIsOn(Trace.CALL_PARM_TRACE)){
			tracer.put(message);
			tracer.put("Channel " + cr.getRecordName());
			Iterator containerIterator = cr.keySet().iterator();
			while(containerIterator.hasNext()){
				String containerName = (String)containerIterator.next();
				tracer.put("Container " + containerName + ":");
				tracer.putBytes((byte[])cr.get(containerName)); 
			}
		}
		
	}

	/**
	 * Follows the same sequence as the CTG variant. A missing container is reported as EGL0150E,
	 * naming the container and the channel.
	 */
	public static void outputParameters( Program caller,
										String calleeName,
										ECIChannelRecord channel,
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

		// Channel names are compared ignoring case, so any casing of EZECHNL selects the catcher
		// path.
		if(channel.getRecordName().equalsIgnoreCase(EGL_CHANNEL_NAME)) {
			// The response is coming back through the catcher
			usingCatcher = true;
			
			// The header must be present on the catcher path because the parameter lengths are
			// read from it.
			if (!channel.containsKey(HEADER_CONTAINER_NAME)) {
				String[] info = new String [2];
				info[0] = calleeName;
				info[1] = "Expected container " + HEADER_CONTAINER_NAME + " not found in returned channel " + channel.getRecordName();
				CallerUtil.callError( calleeName, "EGL0150E", info, caller);
			}
			data = (byte[])channel.get(HEADER_CONTAINER_NAME);
			dataBS = new ByteStorage(data);
			attrs.apply(dataBS);
			// Re-apply the same attributes to the lengths bytestorage
			attrs.apply(lengthsBS);
			// reset the lengths buffer with the header data
			lengthsBS.reset(data);
			// Move the position to where the parameter lengths are located
			lengthsBS.setPosition(56);
		}

		for (int index = 1; index <= parmCount; index++){
			
			// Every parameter from 1 to parmCount needs its own container. argsbytes is indexed
			// from 0.
			if (!channel.containsKey(PARM_CONTAINER_PREFIX + index)) {
				String[] info = new String [2];
				info[0] = calleeName;
				info[1] = "Expected container " + PARM_CONTAINER_PREFIX + index + " not found in returned channel " + channel.getRecordName();
				CallerUtil.callError( calleeName, "EGL0150E", info, caller);
			}
			data = (byte[])channel.get(PARM_CONTAINER_PREFIX + index);
			dataBS = new ByteStorage(data);
			if(usingCatcher) {
				int parameterLength = lengthsBS.loadInt();
				// A negative length is taken as its magnitude, so -12 and 12 both read 12 bytes.
				if(parameterLength < 0) {
					parameterLength *= -1;
				}
				// The header length replaces the sent length, so a returned parameter can differ
				// in size from what was sent.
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
	private static void checkErrorBlockChannel(Program caller, String calleeName, ECIChannelRecord channel, CallOptions options) throws JavartException{
		
		// Only the presence of the error container signals a server failure. Its content is then
		// read as code, date and time.
		if (!channel.containsKey(ERROR_CONTAINER_NAME)) return;
		
		byte[] errordata = null;
		
		errordata = (byte[])channel.get(ERROR_CONTAINER_NAME);
		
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
	 * Builds the request record. If any argument is a special type, or is nullable on a service
	 * call, the record is named EZECHNL and gets a header container. A ResourceException from
	 * creating the record or adding containers is passed to callError.
	 */
	public static ECIChannelRecord createChannel(Program caller,
											String calleeName,
											JavartSerializable[] args,
											byte[][] argsBytes,
											CallOptions options,
											ConversionAttributeSet attrs) throws JavartException {
		int argCount = args.length;

		// Total length of the parameter data
		int dataLength = 0;

		// Service calls are recognised by the runtime type of the array, not by its elements.
		boolean isService = (args instanceof com.ibm.javart.calls.MethodParameter[]) ? true : false;

		// Channel that is to be sent
		ECIChannelRecord csoChannel = null;
		// Whether or not the Catcher is being used
		boolean containsSpecialType = false;
		// The channel name is changed to EZECHNL when the catcher is used
		String csoChannelname;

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

		if(containsSpecialType){
			csoChannelname = EGL_CHANNEL_NAME;
		} else {
			csoChannelname = calleeName;
		}
		String serverChannel = calleeName; 
			try {
			csoChannel = new ECIChannelRecord(csoChannelname);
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
				csoChannel.put(HEADER_CONTAINER_NAME, headerdata.getBytesCopy());
			}

			// Container n holds argsBytes[n-1].
			for(int i = 1; i <= argCount; i++){
				// put each parameter into a container channel
					csoChannel.put(PARM_CONTAINER_PREFIX + i, argsBytes[i-1]);
			}
			} catch (ResourceException e) {
				CallerUtil.callError( calleeName, e, caller);
			}
		return csoChannel;

	}
}
