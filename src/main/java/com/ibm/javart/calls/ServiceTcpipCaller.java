/*
 * Invokes a service operation over a TCP/IP socket and copies the reply into the caller's
 * parameters. The public call resolves host and port from the proxy's finalized options and picks
 * conversion settings. It serializes the parameters chosen by getInInOutParams and passes a header
 * plus those buffers to the private call. That method writes the request, reads an acknowledgement
 * byte followed by either length-prefixed reply buffers or error messages, and finishes with a
 * one-byte exchange. Reply buffers are then mapped onto the parameters chosen by
 * getInOutOutReturnParams.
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

import egl.core.ServiceLib_Lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

public class ServiceTcpipCaller implements Serializable {

	private static final long serialVersionUID = 70L;

	public void call(String portType, String WSDLreference, TcpipProxy proxy,MethodParameter[] parms) throws JavartException {
		
		String targetNamespace=proxy.getComponentName();  //tns  
		String operation=portType;
		
		Program interpTarget = proxy.getProgram();
		CallOptions callOptions = CallerUtil.finalizeOptions(proxy.getOptions(), interpTarget);

		String hostname = callOptions.getLocation();
		String port  = callOptions.getServerID();
		
		// now I have the options
		Trace trace = interpTarget._runUnit().getTrace();
		boolean traceIsOn = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (traceIsOn) {
			trace.put("    Call  servicetcpip(" + targetNamespace+'.'+operation + ':' + hostname + ':' + port + ')' );
		}
		if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
			trace.put(callOptions);
		}
		// The server ID must parse as a decimal int; a value such as "abc" sets errorCode to
		// EGL0150E and reports EGL0082E with the raw value.
		int portNum=-1;
		try { 
			portNum = Integer.parseInt(port);
		} catch (java.lang.NumberFormatException e) {
			interpTarget.egl__core__SysVar.errorCode.setValue("EGL0150E");
			JavartUtil.throwEglServiceInvocationException(interpTarget,"EGL0082E", new Object[] {port});
		}

		// create conversion table
		ConversionAttributeSet conversionAttrs = null;
		// A bidi table supplies its own attributes, which are then forced to Unicode. For any
		// other table a fixed default set is built and the table name is not used.
		if (BidiConversion.isBidi(callOptions.getConversionTable())) {
			try {
				conversionAttrs = BidiConversion.getConversionAttrs(callOptions.getConversionTable());
			} catch (Exception e) {
				CallerUtil.unsupportedConversionTable(interpTarget, callOptions.getConversionTable(), e);
			}
			conversionAttrs.isUnicode = true; // service calls always use Unicode
		} else {
			conversionAttrs = new ConversionAttributeSet();
			conversionAttrs.setConversion((byte) 1, null, true, false, true, true, true);
		}

		// Separate the IN/INOUT parameters.
		MethodParameter[] inInoutArgs = getInInOutParams(parms);
		
		// Serialize the IN/INOUT parameters into byte arrays.
		ByteStorage[] tempBuffers = new ByteStorage[inInoutArgs.length];
		// Holds one serialized buffer per selected parameter, in inInoutArgs order; buildHeader
		// records their lengths in that same order.
		byte [][] outBufs=new byte[inInoutArgs.length][];
		
		// Any serialization failure, runtime errors included, sets errorCode to EGL0149E. It is
		// reported with the operation name and, when the cause is a JavartException, that
		// exception's message ID.
		if (parms.length > 0) {
			try {
				ByteStorageUtil.argsToBytes(interpTarget,
											inInoutArgs, 
										tempBuffers,
										conversionAttrs, 
										outBufs);
			} catch (Exception e) { // Errors and runtime exceptions
				interpTarget.egl__core__SysVar.errorCode.setValue("EGL0149E");
				JavartUtil.throwEglServiceInvocationException(interpTarget,
						"EGL0149E", new Object[] { targetNamespace+'.'+operation }, e instanceof JavartException ? ((JavartException)e).getMessageID() : "", "", ServiceLib_Lib.getMessage(e));
			}
		}
		if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
			trace.put("Data before the call.");
			for (int i = 0; i < outBufs.length; i++) {
				trace.put("Argument Data");
				trace.putBytes(outBufs[i]);
			}
		}
		
		// Gives one slot per parameter that takes reply data; the private call reads exactly that
		// many length-prefixed blocks into it.
		MethodParameter[] outOutInouts = getInOutOutReturnParams(parms);
		byte [][] inBufs=new byte[outOutInouts.length][];		
		// The header carries the component name, WSDLreference, the request buffer lengths and the
		// total parameter count, which also counts parameters that send no data.
		byte[] head=buildHeader(proxy.getComponentName(),WSDLreference,outBufs, inInoutArgs,parms.length);
		call(proxy.getComponentName(),operation, targetNamespace+'.'+operation, interpTarget, hostname, portNum,head, outBufs, inBufs, outOutInouts, conversionAttrs);
		
		// outBufs still holds the request bytes at this point; the reply data sits in inBufs,
		// which is not traced.
		if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
			trace.put("Data after the call.");
			for (int i = 0; i < outBufs.length; i++) {
				trace.put("Argument Data");
				trace.putBytes(outBufs[i]);
			}
		}
		// Reply bytes are unpacked only when some parameter expects output, and failures are
		// reported as EGL0149E in the same way as serialization failures.
		if (outOutInouts.length > 0) {
			ByteStorage[] tmp = new ByteStorage[outOutInouts.length];
			ByteStorageUtil.initByteStorage(interpTarget, outOutInouts, tmp, conversionAttrs);
			try {
				ByteStorageUtil.bytesToArgs(inBufs, outOutInouts, tmp,interpTarget); 
			} catch (Exception e) {
				interpTarget.egl__core__SysVar.errorCode.setValue("EGL0149E");
				JavartUtil.throwEglServiceInvocationException(interpTarget,
						"EGL0149E", new Object[] { targetNamespace+'.'+operation }, e instanceof JavartException ? ((JavartException)e).getMessageID() : "", "", ServiceLib_Lib.getMessage(e));
			}
		}
		interpTarget.egl__core__SysVar.errorCode.setValue("00000000");
		if (traceIsOn) {
			trace.put("    CALL(" + targetNamespace+'.'+operation + ") returned OK");
		}

	}

	/**
	 * Keeps, in their original order, only the parameters whose serializeInCaller is true; an
	 * empty input gives an empty array.
	 */
	public static MethodParameter[] getInInOutParams(MethodParameter[] parms) {
		Vector v = new Vector();
		for (int i = 0; i < parms.length; i++) {
			
			  if(parms[i].serializeInCaller()){
				 v.add(parms[i]);
			 }

		}
		return (MethodParameter[])v.toArray(new MethodParameter[0]);
	}

	/**
	 * 
	 * @param parms
	 * @return MethodParameter[]
	 */
	public static MethodParameter[] getInOutOutReturnParams(MethodParameter[] parms) {
		Vector v = new Vector();
		// For a non-Reference parameter of kind OUT the index jumps one ahead, so the element
		// after it is the one tested, and the loop then moves past that element. With [A (OUT, not
		// a Reference), B], A is never tested and only B can be added.
		for (int i = 0; i < parms.length; i++) {
			if(! (parms[i].parameter() instanceof Reference))
			 {
				 if (parms[i].parameterKind() == MethodParameter.OUT) {
					// When the kind-2 parameter is last in the array, i++ walks past the end.
					i++;
			 	 }
			 }				
			 if(i < parms.length && parms[i].deserializeInCaller()){
				 v.add(parms[i]);
			 }
		}
		return (MethodParameter[])v.toArray(new MethodParameter[0]);
	}
	
	/**
	 * 
	 * @param serviceNamespace the name of the service component
	 * @param operation the name of the operation  
	 * @param targetNamespace 
	 * @param interpTarget
	 * @param hostname
	 * @param port
	 * @param head the data stream describing the caller
	 * @param inInoutByteArrays
	 * @param outByteArrays
	 * @param outOutReturnParams
	 * @param conversionAttrs
	 * @throws JavartException
	 */
	private void call(String serviceNamespace,String operation, String targetNamespace,
					  Program interpTarget, String hostname, int port,
					  byte[] head,
					  byte[][] inInoutByteArrays,
					  byte[][] outByteArrays,
					  MethodParameter[] outOutReturnParams,
					  ConversionAttributeSet conversionAttrs) throws JavartException {
		Socket socket = null;
		
		DataInputStream in = null;
		DataOutputStream out = null;
		// Each reply length is decoded through helper with the same conversion settings that
		// buildHeader uses, rather than with DataInputStream's big-endian readInt, which is used
		// only for the error message count.
		byte[] inbuf = new byte[4];
		ByteStorage helper = new ByteStorage(0);
		helper.setConversion((byte) 1,null, true, false, true, true);
		boolean error = false;
		ArrayList errMsg=new ArrayList();
		try {
			socket = new Socket(hostname, port);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// write the head data
			out.write(head);
			// write the data from the byte arrays
			for (int i = 0; i < inInoutByteArrays.length; i++){
				out.write(inInoutByteArrays[i]);
			}
			out.flush();

			// read the acknowledgment byte
			byte acknowledgementByte=in.readByte();

			// Acknowledgement 1 fills each output slot from a 4-byte length followed by that many
			// bytes. A negative length counts as its magnitude, so -12 reads 12 bytes.
			if (acknowledgementByte==1) {								
					
					for (int i = 0; i < outByteArrays.length; i++) {
						in.readFully(inbuf);
						helper.reset(inbuf);
						int length = helper.loadInt();
						if (length < 0) {
							length = -length;
						}
						outByteArrays[i] = readBytes(in, length);
					}
				} else {
					// any reply other than 3 carries full error details
					error =acknowledgementByte!=3;
					// Any other acknowledgement is followed by a message count and then that many
					// modified-UTF-8 strings. A value of 3 reports them under EGL1626E with the
					// service and operation names.
					int msgCount = in.readInt();
					for (int i = 0; i < msgCount; i++) {
						errMsg.add(in.readUTF());
					}
				}
			// On both paths the caller sends byte 1 and waits for one byte back before closing; an
			// early end of stream here raises an IOException.
			out.writeByte(1);
			out.flush();
			in.readByte();
			socket.close();
			out.close();
			in.close();
			// Messages are acted on only after the socket is closed. The list is padded with empty
			// strings to five entries so the five-argument call can index it, so two messages
			// become [m0, m1, "", "", ""]. Acknowledgement 3 with zero messages throws nothing.
			if (errMsg.size()>0)
			{
				if (error){
					while (errMsg.size()<5) errMsg.add("");
					interpTarget.egl__core__SysVar.errorCode.setValue("EGL0150E");							
					JavartUtil.throwEglServiceInvocationException(interpTarget,(String) errMsg.get(0),(String) errMsg.get(1),(String) errMsg.get(2),(String) errMsg.get(3),(String) errMsg.get(4));
					return;
				}
				else {
					interpTarget.egl__core__SysVar.errorCode.setValue("EGL0150E");
					JavartUtil.throwEglServiceInvocationException(interpTarget,
							"EGL1626E", new Object[] { serviceNamespace, operation},
							(String) errMsg.get(0),"",(String) errMsg.get(1));					
				}				
				
			}

		} catch (UnknownHostException e) {
			// A host lookup failure maps to EGL0081E and other I/O failures to EGL0150E with the
			// exception text. JavartExceptions raised inside the try pass through unchanged.
			interpTarget.egl__core__SysVar.errorCode.setValue("EGL0150E");
			JavartUtil.throwEglServiceInvocationException(interpTarget,
					"EGL0081E", new Object[] { hostname});			
		} catch (IOException e) {
			interpTarget.egl__core__SysVar.errorCode.setValue("EGL0150E");
			JavartUtil.throwEglServiceInvocationException(interpTarget,
				"EGL0150E", new Object[] { targetNamespace+'.'+operation, e.toString() });
		}
		
	}

	/**
	 * Reads the given number of bytes, growing the buffer as data arrives.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		// Reading in chunks of at most 8192 bytes means a large declared length is not allocated
		// before the data arrives, and short reads simply loop. 20000 bytes take at least three
		// reads, and a length of 0 returns an empty array without reading.
		if (length < 0) {
			throw new IOException("Invalid data length: " + length);
		}
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * Construct the header data.
	 *  
	 */
	private byte[] buildHeader(String serviceNamespace, String operation,byte[][] inInoutByteArrays,MethodParameter[] allparams,int parmCount) {
		
		// Layout: byte 4, then a 4-byte slot reserved at lenPos and filled by storeLength, then
		// the two strings and the total parameter count as a short. After that comes each request
		// buffer's length as an int; the buffers themselves are written separately.
		ByteStorage helper = new ByteStorage(4);
		helper.setConversion((byte) 1, null, true, false, true, true);

		int length = 0;
		for (int i = 0; i < inInoutByteArrays.length; i++) {
			length ++;
		}

		helper.storeByte(4);

		// reserve room for the length
		int lenPos = helper.getPosition();
		helper.setPosition(lenPos + 4);
		ByteStorageUtil.storeString(helper, serviceNamespace, 2);
		ByteStorageUtil.storeString(helper, operation, 2);
		// parm count
		helper.storeShort(parmCount);

		for (int i = 0; i < inInoutByteArrays.length; i++) {
			helper.storeInt(inInoutByteArrays[i].length);
		}
		// store variable length
		ByteStorageUtil.storeLength(helper, lenPos);

		return ByteStorageUtil.getBytes(helper);
	}

	}
