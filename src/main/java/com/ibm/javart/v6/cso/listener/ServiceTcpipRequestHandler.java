/*
 * Serves a TCP/IP call to a service. handleRequest builds a MethodParameterWrapper from the input
 * stream and call options describing this listener, has a ServiceInvoker run the method, then
 * sendAck writes the return stream and echoes one handshake byte before the socket is closed.
 * Handshake or write failures in sendAck become a ServiceInvocationException, and each
 * handleException overload sends an error message to the client and then calls fail, which reports
 * and closes the socket.
 */
package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.services.MethodParameter;
import com.ibm.javart.v6.services.MethodParameterWrapper;
import com.ibm.javart.v6.services.ServiceInvocationException;
import com.ibm.javart.v6.services.ServiceInvoker;
import com.ibm.javart.v6.util.TraceFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * The listener calls this class when it detects
 * a remote call to an EGL service.
 */
public class ServiceTcpipRequestHandler extends RequestHandler
{
	// RunUnit related info
	ServerRunUnit sru = null; // reqd by the handleRequest() method

	public static int SERVICE_HEADER_SIZE = 7;
	
	public static int EXCEPTION_SERVICE_INVOCATION = 1;
	public static int EXCEPTION_JAVA_RT = 0;

	private App app = null;


	public ServiceTcpipRequestHandler(Socket socket, DataInputStream in, TraceFile trace, ListenerProperties properties)
		throws IOException
	{
		super(socket, in, trace, properties);
	}

	/**
	 * handle a request
	 */
	protected void handleRequest()
	{
		sru = null;

		try
		{
		    // The wrapper is created from the request stream before anything is traced, so the
		    // trace line can name the service app and method it reports; its app is kept for the
		    // exception sendAck may build.
		    MethodParameterWrapper parameterWrapper = new MethodParameterWrapper (in, createCallOptions());
		    
		    app = parameterWrapper.getApp();
		    
		    if (tracingOn)
		    {
		        trace.put(new StringBuffer().append(idString)
	             .append("Service app:")
	             .append(parameterWrapper.getServiceAppName())
	             .append(" method name:")
	             .append(parameterWrapper.getMethodName())
	             .toString());
		    }
			
		    ServiceInvoker invoker = new ServiceInvoker (tracingOn, trace, idString);
		    
			// A ServiceInvocationException or JavartException thrown here skips sendAck, so the
			// client receives the error message from handleException in place of the return
			// stream.
			invoker.callMethod(parameterWrapper, in);
			
			sendAck(parameterWrapper);
			closeSocket();

		} catch (com.ibm.javart.v6.services.ServiceInvocationException sie)
		{
			handleException(sie);
		} catch (com.ibm.javart.v6.JavartException jrte)
		{
			handleException(jrte);
		} finally
		{
			if (sru != null)
			{
				sru.getTrace().close();
			}
		}
	}
	
	private CSOCallOptions createCallOptions()
	{
		// host starts empty but is always replaced, either by the local host name or by the
		// literal text UnknownHostException when the name cannot be resolved.
		String host = "";
        try 
        {
        	host = InetAddress.getLocalHost().getHostName();
        }
        catch ( UnknownHostException unhe ) 
        {
        	host = "UnknownHostException";
        }

		// The last argument is this socket's local port as a decimal string; port 5024, for
		// example, becomes "5024".
		return new CSOCallOptions (CSOCallOptions.CMST_TCPIP_SERVICE, CSOCallOptions.CMLUW_SERVER, CSOCallOptions.CMLUW_VG, CSOCallOptions.CMPF_COMMDATA,
                "NONE", "", "", "", "", "", null, null, "", "", host, 
                String.valueOf(socket.getLocalPort()));
	}
	
    /**
     * Send a message back to the client if something has gone wrong with the invocation
     */
	protected void handleException(com.ibm.javart.v6.JavartException jrte)
	{
		try
		{
			// The error is written before fail because fail closes the socket; a write failure is
			// ignored so the socket still gets closed.
			MethodParameterWrapper.writeErrorMessage(jrte, out);
		} catch (IOException ioe)
		{ /* ignore */
		}
		this.fail(jrte);
	}

	protected void handleException(com.ibm.javart.v6.services.ServiceInvocationException sie)
	{
		try
		{
			MethodParameterWrapper.writeErrorMessage(sie, out);
		} catch (IOException ioe)
		{ /* ignore */
		}
		this.fail(sie);
	}
	
	/**
	 * Update the client with the return information from the invocation
	 */
	private void sendAck(MethodParameterWrapper parameterWrapper)
		throws com.ibm.javart.v6.services.ServiceInvocationException
	{
		
		try
		{
			parameterWrapper.writeReturnStream(out);
			
			if (tracingOn)
			{
			    trace.put(new StringBuffer().append(idString)
			             .append("Sent output")
			             .toString());
			}
				
			// shake hands with the client
			// if the client sends us something unexpected, so be it
			byte handshake = in.readByte();
			// Whatever byte arrives is echoed unchanged, and the flush pushes it out of the
			// buffered stream to the client.
			out.writeByte(handshake);
			out.flush();
		} catch (Exception e)
		{
			if (tracingOn)
			{
			       trace.put(new StringBuffer().append(idString)
			             .append("Error in handshake")
			             .toString());
			}
			
			// Any failure while writing or shaking hands, an EOF for instance, is rethrown as
			// VGJ1535E with inserts for location, port, service app, return type, unmangled method
			// name, parameter types and the cause's text, so handleRequest's catch reports it to
			// the client.
			throw new ServiceInvocationException(
						app, "VGJ1535E", new String[] {
					parameterWrapper.getCallOptions().getCtgLocation(),
					parameterWrapper.getCallOptions().getCtgPort(),
					parameterWrapper.getServiceAppName(),
					MethodParameter.getParameterReturnTypeForError(parameterWrapper.getMethodParameters()),
					ServiceInvoker.unMangleFunctionName(parameterWrapper.getMethodName()),
					MethodParameter.getParameterTypesForError(parameterWrapper.getMethodParameters()),
					e.toString() // reason
				}, e, parameterWrapper.getCallOptions());
		}

		
        if (tracingOn)
        {
               trace.put(new StringBuffer().append(idString)
                         .append("Shook hands, finished")
                         .toString());
        }  			

	}
}
