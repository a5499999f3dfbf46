/*
 * Calls a service over a plain socket using a small request and reply protocol. The caller's call
 * method picks a conversion set, converts the arguments that are sent, builds a header holding the
 * component and function names plus each argument's length, and hands everything to a private call
 * that writes the request, reads either output buffers or error strings, exchanges a closing byte
 * and closes the socket. Returned buffers are then converted back into the output parameters
 * chosen by getInOutOutReturnParams, and failures set sysVar errorCode and raise service
 * invocation exceptions.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.TcpipProxy;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Calls a service over TCP/IP.
 * 
 */
public class ServiceTcpipCaller implements Serializable {
	private static final long serialVersionUID = 70L;

	public void call(String pgmName, String functionName,
			TcpipProxy proxy, MethodParameter[] inputParameters)
		throws JavartException
	{
		//Generic service invocation.

		String serviceFQ = proxy.getComponentName() + "." + pgmName;

		// Program and options come from the proxy rather than the caller, unlike the Java400
		// caller.
		Program program = proxy.getProgram();
		CallOptions options = proxy.getOptions();
		int port;

		//Handle various options -- throw exception if unsupported options found
		options = CallerUtil.finalizeOptions(options, program);
		String tcpipAdd =
			options.getLocation();
		String serverID =
			options.getServerID();

		Trace t = program._runUnit().getTrace();
		boolean traceOn = t.traceIsOn(1);
		if(traceOn)
			t.put("    Call" + "  servicetcpip(" + serviceFQ + ':' + tcpipAdd
				+ ':' + serverID + ')');

			if(t.traceIsOn(32))
			t.put(options);

		port = -1;
		try {
			// The server ID must be a decimal port; for example "abc" sets errorCode to EGL0150E
			// and raises EGL0082E with the ID as insert.
			port = Integer.parseInt(serverID);
		}
		catch (NumberFormatException nfe)
		{
			program.egl__core__SysVar.errorCode.setValue("EGL0150E");
			JavartUtil.throwEglServiceInvocationException(program,
				"EGL0082E",
				new Object[] { serverID } );
		}

		ConversionAttributeSet cas = null;
		// Bidi conversion tables get their own attribute set, marked Unicode; every other table
		// uses the fixed default set built below.
		if(BidiConversion.isBidi(options.getConversionTable())){
			try {
				cas = BidiConversion.getConversionAttrs(options.getConversionTable());
			}
			catch (Exception e) {
				CallerUtil.unsupportedConversionTable(program, options.getConversionTable(), e);
			}
			cas.isUnicode = true;
		}
		else
		{
			cas = new ConversionAttributeSet();
			cas.setConversion(
				(byte) 1,
				null,	// String charsetName
				true,	// boolean flipBits
				false,	// boolean swapEvenBytes
				true,	// boolean negativeClearSignNibbles
				true,	// boolean OSIsNT
				true	// boolean signedString
			);		
		}

		// Only parameters that serialize in the caller are converted and sent, so bytes may be
		// shorter than inputParameters.
		MethodParameter[] convertParms = getInInOutParams(inputParameters);

		ByteStorage[] bsArray = new ByteStorage[convertParms.length];
		byte[][] bytes = new byte[convertParms.length][];
		// Convert arguments to bytes
		if(inputParameters.length > 0){
			try{
				ByteStorageUtil.argsToBytes(
					program,
					convertParms,
					bsArray,
					cas,
					bytes);
			}catch(Exception e){
				program.egl__core__SysVar.errorCode.setValue("EGL0149E");
				JavartUtil.throwEglServiceInvocationException(
					program,
					"EGL0149E",
					new Object[] {serviceFQ},
					e instanceof JavartException ? ((JavartException)e).getMessageID():"",
					"",
					e);
			}
		}

		if (t.traceIsOn(16))
		{
			t.put("Data before the call.");
			for(int i=0; i < bytes.length; i++){
				t.put("Argument Data");
				t.putBytes(bytes[i]);
			}
		}

		//setup the output buffers
		MethodParameter[] outputParameters = getInOutOutReturnParams(inputParameters);
		// One slot per expected output parameter, filled from the socket in the same order.
		byte[][] returnBytes = new byte[outputParameters.length][];

		byte[] tmpHdr =
			buildHeader(
				proxy.getComponentName(),
				functionName,
				bytes,
				convertParms,
				inputParameters.length);

		call(proxy.getComponentName(),
				pgmName,
				serviceFQ,
				program,
				tcpipAdd,
				port,
				tmpHdr,
				bytes,
				returnBytes,
				outputParameters,
				cas);

			if (t.traceIsOn(16))
			{
				t.put("Data after the call.");
				for(int i=0;i<bytes.length;i++){
					t.put("Argument Data");
					t.putBytes(bytes[i]);
				}
			}

		if(outputParameters.length > 0){
			//build empty BS
			bsArray = new ByteStorage[outputParameters.length];
			// Fresh storage is built for the output set because bsArray above was sized for the
			// sent parameters, not the returned ones.
			ByteStorageUtil.initByteStorage(program,outputParameters,bsArray,cas);
			try {
				// Get the return parameters from the buffer and handle move to
				// calling function's linkage area.
				ByteStorageUtil.bytesToArgs(
					returnBytes,
					outputParameters,
					bsArray,
					program);
			}catch(Exception e){
				program.egl__core__SysVar.errorCode.setValue("EGL0149E");
				JavartUtil.throwEglServiceInvocationException(
					program,
					"EGL0149E",
					new Object[] {serviceFQ},
					e instanceof JavartException ? ((JavartException)e).getMessageID():"",
					"",
					e);
			}
		}

		program.egl__core__SysVar.errorCode.setValue("00000000");
		
		if(traceOn)
			t.put("    CALL(" + serviceFQ
				+ ") returned OK");
	}//end call

	/**
	 * Keeps the original order; an empty input yields an empty array.
	 */
	public static MethodParameter[] getInInOutParams(MethodParameter[] inputParameters)
	{
		Vector v = new Vector();
		for(int i=0;i<inputParameters.length;i++){
			if(inputParameters[i].serializeInCaller()){
				v.add(inputParameters[i]);
			}
		}
		return (MethodParameter [])v.toArray(new MethodParameter[0]);
	}

	public static MethodParameter[] getInOutOutReturnParams(MethodParameter[] inputParameters)
	{
		Vector v = new Vector();
		int i = 0;
		while(i < inputParameters.length){
			// When a non-Reference parameter has kind 2, the index moves past it and the following
			// parameter is tested in its place during the same pass.
			if(!(inputParameters[i].parameter() instanceof Reference))
				//skip parameters of kind 2
				if(inputParameters[i].parameterKind() == 2)
					i++;
			// The bounds check guards the case where the skipped kind 2 parameter was the last
			// one.
			if(i < inputParameters.length && inputParameters[i].deserializeInCaller()){
				v.add(inputParameters[i]);
			}
			i++;
		}
		return (MethodParameter [])v.toArray(new MethodParameter[0]);
	}



	private void call(
		String proxyName,
		String pgmName,
		String serviceFQ,
		Program program,
		String tcpipAdd,
		int port,
		byte[] header,
		byte[][] inputData,
		byte[][] outputData,
		MethodParameter[] outputParameters,
		ConversionAttributeSet cas)
		throws JavartException
	{

		Socket socket;
		DataInputStream input = null;
		DataOutputStream output = null;
		int errorCode = 0;

		try {
			socket = new Socket(tcpipAdd, port);
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

			//send parms
			output.write(header);
			for(int i = 0; i < inputData.length; i++){
				output.write(inputData[i]);
			}
			output.flush();

			//get return value
			ByteStorage bs = new ByteStorage(0);
			// Lengths in the reply are decoded with the same conversion settings the header uses.
			bs.setConversion((byte) 1, null, true, false, true, true);
			byte[] tmpHeader = new byte[4];
			ArrayList errorData = new ArrayList();

			byte retCode;

			retCode = input.readByte();

			// Reply byte 1 means success and each output buffer follows as a 4-byte length and its
			// data; any other byte is followed by an int count and that many UTF strings.
			if (retCode == 1)	{
				//read the 4 byte length of each output parameter, then that many bytes
				for(int i = 0; i < outputData.length; i++){
					//allocate buffer
					input.readFully(tmpHeader);
					bs.reset(tmpHeader);
					// A negative length is used as its absolute value, so -16 reads 16 bytes.
					int arrSize = bs.loadInt();
					//a negative length is taken as its absolute value
					if(arrSize < 0)
						arrSize = arrSize * -1;
					outputData[i] = readBytes(input, arrSize);
				}
			}
			else
			{
				// Code 3 keeps errorCode at 0, which selects the EGL1626E path below; any other
				// failure code selects the remote-supplied message path.
				if(retCode != 3)
					errorCode = 1;
					
				int numStrings = input.readInt();
				for(int i = 0; i < numStrings; i++){
					errorData.add(input.readUTF());
				}
			}

			// An acknowledgement byte is sent and one byte read back before the socket is closed,
			// in both the success and error cases.
			output.writeByte(1);

			output.flush();


			input.readByte();

			socket.close();
			output.close();
			input.close();

			if(errorData.size() > 0)
			{
				// For code 3 the first two strings become the message ID and detail of EGL1626E,
				// with component and program names as inserts.
				if(errorCode == 0){
					program.egl__core__SysVar.errorCode.setValue("EGL0150E");
					JavartUtil.throwEglServiceInvocationException(
						program,
						"EGL1626E",
						new Object[] {proxyName,pgmName},
						(String)errorData.get(0),
						"",
						(String)errorData.get(1));
				}
				else
				{
					//fill blanks to the list
					while(errorData.size() < 5){
						// Padding to five lets the five fixed positions be read even when fewer
						// strings arrived; for example three strings gain two empty ones.
						errorData.add("");
					}
					program.egl__core__SysVar.errorCode.setValue("EGL0150E");
					JavartUtil.throwEglServiceInvocationException(
						program,
						(String)errorData.get(0),
						(String)errorData.get(1),
						(String)errorData.get(2),
						(String)errorData.get(3),
						(String)errorData.get(4));
				}
			}
		}
		catch (UnknownHostException ex)
		{
			program.egl__core__SysVar.errorCode.setValue("EGL0150E");
			JavartUtil.throwEglServiceInvocationException(
				program,
				"EGL0081E", new Object[] { tcpipAdd });
		}
		catch (IOException e)
		{
			program.egl__core__SysVar.errorCode.setValue("EGL0150E");
			JavartUtil.throwEglServiceInvocationException(
				program,
				"EGL0150E",
				new Object[] {serviceFQ, e.toString()});
		}
	}

	//read the given number of bytes, growing the buffer as the data arrives
	private static byte[] readBytes(DataInputStream in, int length) throws IOException
	{
		if (length < 0)
			throw new IOException("Invalid length " + length);
		// Reads at most 8192 bytes at a time; a length of 20000 reads 8192, 8192 and 3616, and a
		// length of 0 returns an empty array without reading.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	//build header
	private byte[] buildHeader(
		String proxyName,
		String functionName,
		byte[][] inputData,
		MethodParameter[] theParms,
		int returnParm)
	{
		// Layout is version byte 4, a 4-byte total length filled in at the end, service name,
		// function name, a short parameter count, then an int length per sent argument.
		ByteStorage bs = new ByteStorage(4);
		bs.setConversion((byte) 1, null, true, false, true, true);

		int totalSize = 0;
		for(int i = 0; i < inputData.length; i++) {
			totalSize++;
		}
		bs.storeByte(4);//version
		int posLoc = bs.getPosition();
		// Leaves four bytes for the message length, which storeLength writes back at posLoc once
		// everything is stored.
		bs.setPosition(posLoc + 4);//put length here later
		//write service name
		ByteStorageUtil.storeString(bs, proxyName, 2);

		//write function name as operation
		ByteStorageUtil.storeString(bs, functionName, 2);

		//write number of parms
		bs.storeShort(returnParm);
		//write the length of each parm
		for(int i = 0; i < inputData.length; i++){
			// Only the lengths go into the header; the argument bytes themselves are written after
			// it by call.
			bs.storeInt(inputData[i].length);
		}
		//store the length of the message
		ByteStorageUtil.storeLength(bs, posLoc);
		return ByteStorageUtil.getBytes(bs);
	}
}
