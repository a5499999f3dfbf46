package com.ibm.javart.calls.listener;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.ServiceCore;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceInvocationException;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;

/**
 * Serves one service call over TCP/IP. It reads a length-prefixed request naming the service class
 * and function, then runs the function. On success it writes ACK, then each returned parameter as
 * a length and its bytes; on error it writes a failure reply.
 */
public class ServiceTcpipRequestHandler extends RequestHandler{
	public static final byte CALL_FAILED_WITH_JAVARTEXCEPTION = -1;

	public ServiceTcpipRequestHandler(Socket sock, DataInputStream in, Trace trace, ListenerProperties prop) throws IOException {
		super(sock,in,trace,prop);
	}
	
	// read exactly length bytes, growing the buffer only as data arrives
	private byte[] readBytes(int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			// The stream ended before length bytes arrived.
			if (n < 0) {
				throw new EOFException();
			}
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}
	
	// get the class and package name and try to instantiate it with the RunUnit constructor
	private ServiceCore _service(String serviceClassName) throws Exception {
		try {
			// Loads the sent name plus "_Impl", e.g. "a.b.Svc" loads "a.b.Svc_Impl". That class
			// needs a public constructor taking a RunUnit.
			Class mySvcClass = Class.forName(serviceClassName + "_Impl");
			Class[] parameters_rujs = new Class[] { RunUnit.class };
			Object[] args = new Object[] { Program._dummyProgram()._runUnit() };
			Constructor constructor_rujs = mySvcClass.getConstructor(parameters_rujs);
			if (constructor_rujs == null) return null;
			return (ServiceCore) constructor_rujs.newInstance(args);
		}
		catch (IllegalAccessException e) {
			// Every reflection failure becomes a service binding exception EGL1603E naming the
			// service class.
			ServiceUtilities.throwServiceBindingException(Program._dummyProgram(), "EGL1603E", new Object[] { serviceClassName, ServiceLib_Lib.getMessage(e) });
		}
		catch (InvocationTargetException e) {
			ServiceUtilities.throwServiceBindingException(Program._dummyProgram(), "EGL1603E", new Object[] { serviceClassName, ServiceLib_Lib.getMessage(e) });
		}
		catch (ClassNotFoundException e) {
			ServiceUtilities.throwServiceBindingException(Program._dummyProgram(), "EGL1603E", new Object[] { serviceClassName, ServiceLib_Lib.getMessage(e) });
		}
		catch (NoSuchMethodException e) {
			ServiceUtilities.throwServiceBindingException(Program._dummyProgram(), "EGL1603E", new Object[] { serviceClassName, ServiceLib_Lib.getMessage(e) });
		}
		catch (InstantiationException e) {
			ServiceUtilities.throwServiceBindingException(Program._dummyProgram(), "EGL1603E", new Object[] { serviceClassName, ServiceLib_Lib.getMessage(e) });
		}
		return null;
	}
	
	protected void handleRequest() {
		RunUnit ruj = null;
		// Stash these so that exception handling can use them
		String funcNameToRun = "";
		String serviceClassName = "";
		try{
			// Setup the bytestorage for deserialization
			ByteStorage bytes = new ByteStorage(0);
			// Set the conversion used for the incoming data
			bytes.setConversion((byte)1, null, true, false, true, true);
			
			// First, read the byte count from the wire
			byte[] intBytes = new byte[4];
			// The request starts with a 4-byte length of the message body, decoded through
			// ByteStorage with the conversion just set.
			in.readFully(intBytes);
			// Now that we know how many bytes were sent, set the bytestorage and read the bytes
			bytes.reset(intBytes);
			int messageLength = bytes.loadInt();
			// A negative length makes readBytes throw IOException, which gets the general failure
			// reply.
			byte[] returnBytes = readBytes(messageLength);
			// Parse the message from the bytestorage
			bytes.reset(returnBytes);
			// Read service class name
			int serviceNameLength = bytes.loadInt();
			serviceClassName = bytes.loadString(serviceNameLength, 1);
			
			// Read functionName
			int functionNameLength = bytes.loadInt();
			funcNameToRun = bytes.loadString(functionNameLength, 1);
			if(tracingOn) {
				trace.put(idString + "Service is " + serviceClassName);
				trace.put(idString + "Function name is " + funcNameToRun);
			}
			// Read number of parameters in the top level list
			short numParams = bytes.loadShort();

			// Get the object which will be executed
			ServiceCore impl = _service(serviceClassName);
			MethodParameter[] methodParms = impl.parameters(funcNameToRun);

			// Should be same number of parameters
			if(methodParms.length != numParams) {
				if(tracingOn) trace.put(idString + "Parameter length error. Stream has " + numParams + "parameters and local function has " + methodParms.length + "parameters.");
				throw new JavartException("EGL0072E", ListenerException.makeMessage("EGL0072E",new Object[] { Integer.toString(numParams),Integer.toString(methodParms.length) }));
			}
			MethodParameter[] inInOutParams = ServiceTcpipCaller.getInInOutParams(methodParms);
			// Read the length of each parameter that follows
			int[] parmLengths = new int[inInOutParams.length];
			if (inInOutParams.length > 0) {
				for(int i = 0; i < inInOutParams.length; i++) {
					parmLengths[i] = bytes.loadInt();
					// A negative length counts as its absolute value, e.g. -12 reads 12 bytes.
					// Integer.MIN_VALUE stays negative and makes readBytes throw.
					if(parmLengths[i] < 0) {
						parmLengths[i] = (-1*parmLengths[i]);
					}
				}
			}
			if(tracingOn) trace.put(idString + "Read lengths of " + inInOutParams.length + " parms");
			// Read the parameter data
			byte[][] inBytes = new byte[inInOutParams.length][];
			if (inInOutParams.length > 0) {
				for(int i = 0; i < inInOutParams.length; i++) {
					// Data is read from the socket in the same order as the lengths.
					inBytes[i] = readBytes(parmLengths[i]);
				}
			}
			if(tracingOn) trace.put(idString + "Read parameter data");
			byte[] byteReturn = (byte[])null;
			int[] intReturn = (int[])null;

			// Now invoke the service
			setBytesOfParameters((Program) impl, inInOutParams, inBytes);
			Object returnValue = impl.ezeInvoke("", funcNameToRun, methodParms);
			// A last parameter of kind 0 receives the return value
			if(methodParms.length > 0 && methodParms[methodParms.length-1].parameterKind() == MethodParameter.RETURN) {
				Assign.run((Program) impl, methodParms[methodParms.length-1].parameter(), returnValue);
			}
			
			// The reply follows the order of getInOutOutReturnParams, so the client must decode in
			// that order.
			MethodParameter[] inOut_out_return = ServiceTcpipCaller.getInOutOutReturnParams(methodParms);
			
			// Prepare the reply
			byte[][] outBytes = getBytesFromParameters((Program) impl, inOut_out_return);
						
			// write the okay byte
			out.writeByte(ACK);
			
			// Write out the length and bytes of each parameter
			if (outBytes.length > 0) {
				// Each value is a 4-byte length from CallerUtil.bytesFromInt followed by its
				// bytes. No count is written before them.
				for(int i = 0 ; i < outBytes.length; i++) {
					out.write(CallerUtil.bytesFromInt(outBytes[i].length));
					out.write(outBytes[i]);
				}
			}
			
			out.flush();
			if(tracingOn) trace.put(idString + "Sent output");
			// Shake hands on the way out
			out.writeByte(in.readByte());
			out.flush();
			if(tracingOn) trace.put(idString + "Shook hands, finished");
			closeSocket();
		}
		catch (JavartException e) {
			// This catch must stay before catch (Exception). JavartExceptions reply with their
			// message ID; anything else replies with CALL_FAILED and an empty ID.
			handleException(e, funcNameToRun);
		}
		catch (Exception e) {
			handleException(e, funcNameToRun);
		}
		finally {
			if(ruj != null) ruj.getTrace().close();
		}
	}
	
	/**
	 * Sets the bytes of an array of parameters.
	 */
	protected static void setBytesOfParameters(Program pgm, MethodParameter[] params, byte[][] bytes) throws Exception {
		// Only as many parameters as both arrays cover are set; any extra parameters keep their
		// values.
		int length = Math.min(params.length, bytes.length);
		if (length > 0) {
			ByteStorage[] bs = new ByteStorage[length];
			for (int i = 0; i < bs.length; i++) {
				bs[i] = new ByteStorage(0);
				// One ByteStorage per parameter, each with the same conversion as the request.
				bs[i].setConversion((byte)1, null, true, false, true, true);
			}
			ByteStorageUtil.bytesToArgs(bytes, params, bs, pgm);
		} else {
			return;
		}
	}
	/**
	 * Fetches the bytes of a set of methodParameters.
	 */
	private static byte[][] getBytesFromParameters(Program pgmInst, MethodParameter[] methodParms) throws Exception {
		// Entry i of the result holds the bytes of methodParms[i], converted as ASCII and Unicode.
		// An empty input gives an empty array.
		int length = methodParms.length;
		byte[][] args3 = new byte[length][];
		if (length > 0) {
			ByteStorage[] args2 = new ByteStorage[length];
			ConversionAttributeSet conv = new ConversionAttributeSet();

			conv.isAscii = true;
			conv.isUnicode = true;
			ByteStorageUtil.argsToBytes(pgmInst, methodParms, args2, conv, args3);
		} else {
			return args3;
		}

		return args3;
	}
	
	protected void handleException(JavartException e, String funcName) {
		try {
			// The three detail strings are sent only when the exception carries a
			// ServiceInvocationException record.
			boolean sendRec = false;
			if (e instanceof ServiceInvocationException_Ex && ((ServiceInvocationException_Ex)e).getRecord() != null) {
				sendRec = true;
			}
			out.writeByte(CALL_FAILED_WITH_JAVARTEXCEPTION);
			// This is the number of UTF strings that follow: the ID and the message, plus three
			// details when sendRec, e.g. 5.
			out.writeInt(sendRec ? 5 : 2);
			out.writeUTF(e.getMessageID());
			out.writeUTF(ServiceLib_Lib.getMessage(e));
			if (sendRec) {
				ServiceInvocationException sie = (ServiceInvocationException) ((ServiceInvocationException_Ex)e).getRecord();
				out.writeUTF(sie.detail1.getValue());
				out.writeUTF(sie.detail2.getValue());
				out.writeUTF(sie.detail3.getValue());
			}
			out.flush();
			// Now shake hands with user program
			out.writeByte(in.readByte());
			out.flush();
		}
		catch (IOException e1) {
			// ignored
		}
		fail("EGL0008E",new Object[]{e, ServiceLib_Lib.getMessage(e)});
	}
	
	/**
	 * Other failures send CALL_FAILED rather than -1, with an empty message ID.
	 */
	protected void handleException(Exception e, String funcName) {
		try {
			out.writeByte(CALL_FAILED);
			out.writeInt(2);
			out.writeUTF("");
			out.writeUTF(ServiceLib_Lib.getMessage(e));
			out.flush();
			// Now shake hands with user program
			out.writeByte(in.readByte());
			out.flush();
		}
		catch (IOException e1) {
			// ignored
		}
		fail("EGL0008E",new Object[]{e, ServiceLib_Lib.getMessage(e)});
	}
}
