/*
 * Sends one service method invocation to a CTG PowerServer over a plain TCP socket and reads the
 * reply back into the same parameter wrapper. callMethod opens the socket to the location and port
 * in the call options. The wrapper then writes the request and parses the response, and a one-byte
 * handshake follows before the socket is closed. An unresolvable host becomes CSO7488E, and any
 * other I/O failure becomes VGJ1538E, both thrown as ServiceInvocationException.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.services.MethodParameter;
import com.ibm.javart.v6.services.MethodParameterWrapper;
import com.ibm.javart.v6.services.ServiceInvocationException;
import com.ibm.javart.v6.services.ServiceInvoker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class CSOServiceTcpipDriver extends CSOJavaTcpipDriver {

public void callMethod(MethodParameterWrapper parameterWrapper) throws ServiceInvocationException {

	Socket ctgPowerServer;
	DataInputStream dis;
	DataOutputStream dos;

	try{
		ctgPowerServer = new Socket(
				parameterWrapper.getCallOptions().getCtgLocation(), Integer
						.parseInt(parameterWrapper.getCallOptions()
								.getCtgPort()));
		
		// Both streams are buffered, so the flush below pushes out the closing byte together with
		// anything the wrapper left in the buffer.
		dis = new DataInputStream(new BufferedInputStream(ctgPowerServer
				.getInputStream()));
		dos = new DataOutputStream(new BufferedOutputStream(ctgPowerServer
				.getOutputStream()));

	
		/*
		 * write the invocation and read the returned data
		 */		
		parameterWrapper.writeInvocationStream(dos);
		parameterWrapper.readReturnStream(dis);
		
		/*
		 * Notify the ctg that we are done and close streams.
		 */	
		dos.writeByte(1);
		dos.flush();
		// Blocks until the server answers the closing byte, so the socket is closed only after the
		// server has acknowledged the end of the call.
		dis.readByte();

		ctgPowerServer.close();
		dos.close();
		dis.close();
	}catch(UnknownHostException uhe){
		CSOException csoe = new CSOException("CSO7488E", new Object[]{parameterWrapper.getCallOptions().getCtgLocation()+":"+parameterWrapper.getCallOptions().getCtgPort()});
		throw new ServiceInvocationException(csoe);
	}catch(IOException ioe){
		// The inserts name host, port, service, return type, unmangled method name and parameter
		// types, followed by the I/O error text.
		throw new ServiceInvocationException(
				parameterWrapper.getServiceApp(),
				"VGJ1538E",
				new String[]{
						parameterWrapper.getCallOptions()
								.getCtgLocation(),
						parameterWrapper.getCallOptions()
								.getCtgPort(),
						parameterWrapper.getServiceAppName(),
						MethodParameter.getParameterReturnTypeForError(parameterWrapper.getMethodParameters()),
						ServiceInvoker.unMangleFunctionName(parameterWrapper.getMethodName()),
						MethodParameter.getParameterTypesForError(parameterWrapper.getMethodParameters()),
						ioe.toString()},
			ioe,
			parameterWrapper.getCallOptions());
	}

}
}
