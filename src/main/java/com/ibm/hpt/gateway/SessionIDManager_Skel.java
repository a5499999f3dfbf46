/*
 * Server-side RMI skeleton that receives calls for a SessionIDManager. It checks the interface
 * hash, chooses the method by operation number, reads any argument from the call's input stream,
 * invokes the server object and writes the result back. The operation numbers follow the order of
 * the operations array and must match the numbers used by SessionIDManager_Stub.
 */
package com.ibm.hpt.gateway;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

//RMI skeleton for SessionIDManager
public final class SessionIDManager_Skel
implements Skeleton
{

	private static Operation[] operations = {
		new Operation("java.lang.String getSessionID()"),
		new Operation("void releaseSessionID(java.lang.String)")
	};

	private static final long interfaceHash = 4230661687559271400L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
		throws Exception
	{

		// A different hash means the client stub and this skeleton were built from different
		// interface definitions, so the call is refused before any argument is read.
		if(hash != interfaceHash)
			throw new SkeletonMismatchException("Hash mismatch");

		SessionIDManager server = (SessionIDManager)obj;

		switch(opnum)
		{

		case 0: // getSessionID()

			{
				//No arguments to read; release the input stream
				call.releaseInputStream();
				java.lang.String $result = server.getSessionID();
				try
				{
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				}
				catch(IOException e)
				{
					throw new MarshalException("Error marshaling return", e);
				}
			}
			break;

		case 1: // releaseSessionID(java.lang.String)
			{
				String $param_String_1;
				try
				{
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String)in.readObject();
				}
				catch(IOException e)
				{
					throw new UnmarshalException("Error unmarshaling arguments", e);
				}
				finally
				{
					call.releaseInputStream();
				}
				server.releaseSessionID($param_String_1);
				// The result stream is still opened for this void method because opening it is
				// what sends the normal-return header to the client.
				try
				{
					ObjectOutput out = call.getResultStream(true);
				}
				catch(IOException e)
				{
					throw new MarshalException("Error marshaling return", e);
				}
			}
			break;

		default:
			throw new RemoteException("Method number out of range");
		}

	}

	public Operation[] getOperations()
	{

		return operations;

	}

}
