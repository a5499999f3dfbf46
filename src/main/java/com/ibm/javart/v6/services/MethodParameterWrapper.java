/*
 * Encodes and decodes one service call over a byte stream, both the request (service app name,
 * method name and the parameters sent in) and the reply (a status byte followed by either the
 * parameters sent back or error details). The sender builds an instance from names and a
 * MethodParameter array and calls writeInvocationStream, then readReturnStream. The receiver
 * builds an instance from the stream, which reads only the header; it then attaches the parameters
 * with setMethodParameters before calling checkParameterLength, readInvocationStreamParameters and
 * finally writeReturnStream or writeErrorMessage. Every parameter travels as an int length
 * followed by that many bytes.
 */
package com.ibm.javart.v6.services;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicAccessException;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.listener.ServiceTcpipRequestHandler;
import com.ibm.javart.v6.server.ServerRunUnit;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class MethodParameterWrapper {
	/**
	 * Stays null, and methodName stays empty, when the stream constructor fails before reading
	 * that far.
	 */
	private String serviceAppName;
	
	/**
	 * Null until setApp or getApp runs, so errors raised earlier carry no app.
	 */
	private App app = null;
	private String methodName = "";
	private MethodParameter[] methodParameters;
	/**
	 * Holds the full array length written by the sender, which counts any return parameter, not
	 * only the parameters actually serialized.
	 */
	private int numberOfInvocationParametersSent;

	// The service binding call options that hold information about how to make
	// the callout.
	private CSOCallOptions callOptions;
	
	public MethodParameterWrapper(DataInputStream dis,CSOCallOptions callOptions) throws ServiceInvocationException {
		this.callOptions = callOptions;
		try {
			readInvocationStreamHeader(dis);			
		} catch(IOException ioe) {
			// The stream constructor never sets methodParameters, so both parameter-type
			// substitutions here come out as empty strings.
			CSOException csoe = new CSOException("VGJ1534E", new String[] {
					callOptions.getCtgLocation(), callOptions.getCtgPort(),
					serviceAppName,
					MethodParameter.getParameterReturnTypeForError(methodParameters),
					ServiceInvoker.unMangleFunctionName(methodName),
					MethodParameter.getParameterTypesForError(methodParameters),
					ioe.toString()
			});
			throw new ServiceInvocationException(csoe);
		}
	}
	
	/**
	 * Starts with a short, so the caller must already have consumed the leading byte that
	 * writeInvocationStream writes first.
	 */
	private void readInvocationStreamHeader(DataInputStream dis) throws IOException {		
		short nameLength = dis.readShort();
		short methodNameLength = dis.readShort();
		numberOfInvocationParametersSent = dis.readShort();
		serviceAppName = readName(dis, nameLength);
		methodName = readName(dis, methodNameLength);		
	}
	
	public MethodParameterWrapper(
		String serviceAppName, 
		String methodName, 
		MethodParameter[] parameters, 
		CSOCallOptions callOptions) {
		
		this.serviceAppName = serviceAppName;
		methodParameters = parameters;
		this.methodName = methodName;
		this.callOptions = callOptions;
	}
		
	/**
	 * Must run after setMethodParameters, and must read IN and INOUT parameters in array order,
	 * exactly as writeInvocationStream wrote them.
	 */
	public void readInvocationStreamParameters(DataInputStream dis) throws ServiceInvocationException {		
		try {
			for (int i = 0; i < methodParameters.length; i++) {					
				if (methodParameters[i].serializeForInvoke())
					readParameter(methodParameters[i], dis);
			}
		}
		catch (Exception e)  {
			throw new ServiceInvocationException(
				app, 
                "VGJ1536E", 
                new String[] { 
                	callOptions.getCtgLocation(), callOptions.getCtgPort() ,
	                serviceAppName, 
	                MethodParameter.getParameterReturnTypeForError(methodParameters),
	                ServiceInvoker.unMangleFunctionName(methodName),
	                MethodParameter.getParameterTypesForError(methodParameters),
	                e.toString()
                },
                e,
				callOptions);			
		}		
	}
	
	public void writeInvocationStream(DataOutputStream dos) throws ServiceInvocationException, IOException {
		try {
			// byte 1
			dos.writeByte(4);
			
			// shorts (lengths of serviceAppName, methodName, and number of params
			dos.writeShort(serviceAppName.length());
			dos.writeShort(methodName.length());
			dos.writeShort(methodParameters.length);
			
			// data
			writeName(serviceAppName, dos);
			writeName(methodName, dos);
			
			for (int i = 0; i < methodParameters.length; i++) {					
				if (methodParameters[i].serializeForInvoke())
					writeParameter(methodParameters[i], dos);
			}
			dos.flush();
		} 
		catch (IOException ioe) {
			throw ioe;
		}
		catch (Exception e) {
			throw new ServiceInvocationException(
				getServiceApp(), 
				"VGJ1539E",
				new String[] {
					getCallOptions().getCtgLocation(), getCallOptions().getCtgPort(),						
					getServiceAppName(), 
					MethodParameter.getParameterReturnTypeForError(getMethodParameters()), 
					ServiceInvoker.unMangleFunctionName(getMethodName()),
					MethodParameter.getParameterTypesForError(getMethodParameters()),
					e.toString()
				},				
				e,
				getCallOptions());			
		}
	}
	
	public void readReturnStream(DataInputStream dis) throws ServiceInvocationException {		
		// Stays -1 in the error message when the status byte itself cannot be read.
		byte returnCode = -1;
		try {
			returnCode = dis.readByte();
			// Any status other than 1 takes the error path. If readErrorMessage meets an exception
			// type it does not know, it returns without throwing, so this method then returns
			// normally with no parameters read.
			if (returnCode == 1) {
				for (int i = 0; i < methodParameters.length; i++) {					
					if (methodParameters[i].serializeForReturn())
						readParameter(methodParameters[i], dis);
				}
			} else {
				readErrorMessage(dis);
			}
		}
		catch (ServiceInvocationException sie) {
			throw sie;
		}
		catch (Exception e)  {
			throw new ServiceInvocationException(
				getServiceApp(), 
                "VGJ1532E",
                new String[] { 
                	callOptions.getCtgLocation(), callOptions.getCtgPort() ,
	                serviceAppName, 
	                MethodParameter.getParameterReturnTypeForError(methodParameters),
	                ServiceInvoker.unMangleFunctionName(methodName),
	                MethodParameter.getParameterTypesForError(methodParameters),
	                String.valueOf(returnCode),
	                e.toString()
                },
                e,
				callOptions);			
		}
	}

	public void writeReturnStream(DataOutputStream dos) throws Exception {		
		int offset = 1;
		dos.writeByte(1); // Method call was successful
		
		if (methodParameters.length > 0) {
			for (int i = 0; i < methodParameters.length; i++) {					
				if (methodParameters[i].serializeForReturn())
					writeParameter(methodParameters[i], dos);
			}
		}
		dos.flush();
	}	
	
	private void readErrorMessage(DataInputStream dis) throws Exception {
		
		// The string reads below must follow the order in which the matching writeErrorMessage
		// overload writes them.
		int exceptionType = dis.readInt();
		if (exceptionType == ServiceTcpipRequestHandler.EXCEPTION_SERVICE_INVOCATION) {
			String errorID = readString(dis);
			String errorMsg = readString(dis);
			String descriptionStr = readString(dis);
			String faultCodeStr = readString(dis);
			String diagnosticStr = readString(dis);
			String sourceStr = readString(dis);
			String locationStr = readString(dis);
			// The constructor takes source and location before diagnostic, while the stream
			// carries diagnostic first, so the arguments are reordered here.
			throw new ServiceInvocationException(
					errorID,
					errorMsg,
					descriptionStr,
					faultCodeStr,
					sourceStr,
					locationStr,
					diagnosticStr);
		}
		
		if (exceptionType == ServiceTcpipRequestHandler.EXCEPTION_JAVA_RT) {
			String errorID = readString(dis);
			String errorMsg = readString(dis);
			// Builds a location such as "host:1234:MyService.doIt" from the call options and
			// names, since this kind of error sends none.
			String locationStr = 
				getCallOptions().getCtgLocation() + 
				':' + getCallOptions().getCtgPort() + 
				':' + getServiceAppName() + 
				'.' + getMethodName();
			throw new ServiceInvocationException(
					errorID,
					errorMsg,
					errorMsg,
					errorID,
					"EGL",
					locationStr,
					errorMsg);
		}
		
	}	
	
	/**
	 * Decodes with the platform default charset, as writeString encodes with it, so both ends need
	 * the same default for non-ASCII text to survive.
	 */
	private String readString(DataInputStream dis) throws IOException {
		int msgLength = dis.readInt();
		return new String(readBytes(dis, msgLength));
	}
	
	/**
	 * Copies in chunks of at most 8192 bytes instead of allocating the whole length up front. For
	 * example, a length of 20000 uses an 8192-byte buffer and needs at least three reads (8192,
	 * 8192, 3616). A negative length is rejected, and a stream that ends early raises
	 * EOFException.
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * Writes the same error-status byte as the JavartException overload, so the reader takes its
	 * error path; the int type code then selects which set of strings follows.
	 */
	public static void writeErrorMessage(ServiceInvocationException sie, DataOutputStream out) throws IOException {
		out.writeByte(0x141);
		out.writeInt(ServiceTcpipRequestHandler.EXCEPTION_SERVICE_INVOCATION);
		writeString(sie.getMessageID(), out);
		writeString(sie.getMessage(), out);		
		writeString(sie.getDescriptionStr(), out);		
		writeString(sie.getFaultCodeStr(), out);		
		writeString(sie.getDiagnosticStr(), out);		
		writeString(sie.getSourceStr(), out);		
		writeString(sie.getLocationStr(), out);	
		out.flush();
	} 

	public static void writeErrorMessage(JavartException jrte, DataOutputStream out) throws IOException {
		out.writeByte(0x141);
		out.writeInt(ServiceTcpipRequestHandler.EXCEPTION_JAVA_RT);
		writeString(jrte.getMessageID(), out);
		writeString(jrte.getMessage(), out);		
		out.flush();
	} 	
	
	private static void writeString(String msg, DataOutputStream out) throws IOException {
		// The string must not be null, because getBytes is called on it directly.
		byte[] msgBytes = msg.getBytes();
		out.writeInt(msgBytes.length);
		out.write(msgBytes);
	}
	
	private void writeParameter(MethodParameter methodParameter, DataOutputStream dos) throws Exception {
		// Uses the same byte order and encoding as readParameter, so the bytes written here can be
		// decoded by the other end.
		byte[] csoParm = methodParameter.getBytes(3, "CSO BIG UNICODE ");
		dos.writeInt(csoParm.length);
		dos.write(csoParm);
	}
		
	private void readParameter(MethodParameter methodParameter, DataInputStream dis) throws Exception {
		int length = dis.readInt();
		byte[] data = readBytes(dis, length);
		methodParameter.setFromBytes(data, 3, "CSO BIG UNICODE ");
	}

	private void writeName(String name, DataOutputStream dos) throws IOException {
		char[] nameChars = name.toCharArray();
		for (int i = 0; i < name.length(); i++) {
			// Writes the high byte first; readName rebuilds each char in the same order.
			dos.writeByte((byte)(nameChars[i]>>8));
			dos.writeByte((byte)nameChars[i]);
		}
	}
	
	private String readName(DataInputStream dis, int length) throws IOException {
		byte[] data = readBytes(dis, length*2);
		char[] nameChars = new char[length];
		int k=0;
		for (int i = 0, j = 0; i < length; i++, j+=2) {
			// The byte is sign-extended, but the shift and the char cast keep only its 8 bits in
			// the upper half of the char, so the sign does not matter here.
			k = (int)data[j + 0];
			k = k << 8;
			nameChars[i] = (char)k;
			k = (int)data[j + 1];
			// Masks off sign extension. Without it, a low byte of 0xE9 would become -23 and set
			// every upper bit of the char; with it, it becomes 233.
			k = k & 255;
			nameChars[i] |= k;
		}
		return new String(nameChars);
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public String getServiceAppName() {
		return serviceAppName;
	}
	
	public void setMethodParameters(MethodParameter[] methodParameters) {
		this.methodParameters = methodParameters;
	}
	
	public MethodParameter[] getMethodParameters() {
		return methodParameters;
	}
	
	/**
	 * Only a RETURN-mode parameter in the last array slot counts. A reference-type one raises
	 * DynamicAccessException, and null is returned when there is none.
	 */
	public Content getReturnContent() throws DynamicAccessException {
		MethodParameter methodParameter = MethodParameter.getReturnMethodParameter(methodParameters);
		if (methodParameter != null) {
			methodParameter.checkForRefType();
			return (Content)methodParameter.getParameter();
		}
		return null;
	}
	
	public CSOCallOptions getCallOptions() {
		return callOptions;
	}
	
	public App getServiceApp() {
		return app;
	}
	
	/**
	 * Loads the named app in a fresh server run unit, pushes it onto that run unit and stores it,
	 * so later error messages from getServiceApp carry it. A load failure is rethrown as a
	 * ServiceInvocationException built on a new, empty run unit.
	 */
	public App getApp() throws JavartException {
		try {
			app = ServerRunUnit.loadAppByNameInNewSRU(getServiceAppName());
			app.getRunUnit().appPush(app);
		} catch (JavartException jrte) {
			ServerRunUnit sru = new ServerRunUnit(new StartupInfo());
			throw new ServiceInvocationException(
				sru,
				"VGJ1526E",
				new String[]{
                	getServiceAppName(),
					jrte.getMessage()
				}, 
				jrte);
		}
		return app;
	}
	
	public void setApp(App app) {
		this.app = app;
	}
	
	/**
	 * Compares the count the sender wrote against the local array, so both sides must agree on
	 * whether a return parameter is included.
	 */
	public void checkParameterLength() throws ServiceInvocationException {
		if (numberOfInvocationParametersSent != methodParameters.length) {
			throw new ServiceInvocationException(
				app, 
				"VGJ1541E", 
	            new String[]{
	                    	callOptions.getCtgLocation(), callOptions.getCtgPort(),
                            serviceAppName, 
                            MethodParameter.getParameterReturnTypeForError(methodParameters),
                            ServiceInvoker.unMangleFunctionName(methodName),
                            MethodParameter.getParameterTypesForError(methodParameters),
                            String.valueOf(numberOfInvocationParametersSent),
                            String.valueOf(methodParameters.length)});
		}
	}
}
