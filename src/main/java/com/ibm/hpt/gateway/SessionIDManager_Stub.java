/*
 * Client-side RMI stub that turns SessionIDManagerI calls into remote calls through the inherited
 * RemoteRef. Each method opens a call with its operation number and the shared interface hash. It
 * then marshals any argument, invokes the call, unmarshals any result and marks the call done. A
 * checked failure other than RemoteException is wrapped in UnexpectedException.
 */
package com.ibm.hpt.gateway;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SessionIDManager_Stub
extends RemoteStub
implements SessionIDManagerI, Remote
{

	private static Operation[] operations = {
		new Operation("java.lang.String getSessionID()"),
		new Operation("void releaseSessionID(java.lang.String)")
	};

	private static final long interfaceHash = 4230661687559271400L;

	public SessionIDManager_Stub()
	{
	}

	public SessionIDManager_Stub(RemoteRef ref)
	{

		super(ref);

	}

	//getSessionID()
	public java.lang.String getSessionID()
		throws RemoteException
	{
		// Operation 0 is the first entry of operations and matches case 0 in the skeleton's
		// switch.
		int $opnum = 0;

		RemoteRef $reference = ref;

		RemoteCall $call = $reference.newCall(this, operations, $opnum, interfaceHash);
		java.lang.String $result;
		try
		{
			$reference.invoke($call);
		}
		catch(RemoteException $e)
		{
			throw $e;
		}
		catch(Exception $e)
		{
			throw new UnexpectedException("Unexpected exception", $e);
		}
		try
		{
			ObjectInput in = $call.getInputStream();
			$result = (java.lang.String)in.readObject();
		}
		catch(IOException $e)
		{
			throw new UnmarshalException("Error unmarshaling return", $e);
		}
		catch(ClassNotFoundException $e)
		{
			throw new UnmarshalException("Return value class not found", $e);
		}
		catch(Exception $e)
		{
			throw new UnexpectedException("Unexpected exception", $e);
		}
		finally
		{
			// done releases the connection once the result has been read. It sits in finally so
			// the connection is also released when unmarshaling fails.
			$reference.done($call);
		}
		return $result;

	} //end stub.getSessionID()

	//releaseSessionID()
	public void releaseSessionID(String $param_String_1)
		throws RemoteException
	{
		int $opnum = 1;

		RemoteRef $reference = ref;

		RemoteCall $call = $reference.newCall(this, operations, $opnum, interfaceHash);
		try
		{
			ObjectOutput out = $call.getOutputStream();
			// The argument must be written to the output stream before invoke, which sends the
			// call and waits for the reply.
			out.writeObject($param_String_1);
		}
		catch(IOException $e)
		{
			throw new MarshalException("Error marshaling arguments", $e);
		}
		try
		{
			$reference.invoke($call);
		}
		catch(RemoteException $e)
		{
			throw $e;
		}
		catch(Exception $e)
		{
			throw new UnexpectedException("Unexpected exception", $e);
		}
		$reference.done($call);

	}

}
