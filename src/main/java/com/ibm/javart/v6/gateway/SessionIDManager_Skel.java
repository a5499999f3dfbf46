/*
 * Server side of the remote session-ID calls: dispatch checks that the caller's interface hash
 * matches, then uses the operation number to unmarshal arguments, invoke the matching method on
 * the server object and marshal the result back. Operation numbers are positions in the operations
 * array and must line up with those the client stub sends.
 */
package com.ibm.javart.v6.gateway;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class SessionIDManager_Skel 
implements Skeleton {
    private static final Operation[] operations = {
	new Operation("java.lang.String getSessionID()"),
	new Operation("void releaseSessionID(java.lang.String)")
    };
    
    private static final long interfaceHash = 4230661687559271400L;
    
    public Operation[] getOperations() {
	return operations;
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws RemoteException, java.lang.Exception
    {
	// A stub built against a different interface carries a different hash, so the call is refused
	// before any stream is read.
	if (hash != interfaceHash)
	    throw new SkeletonMismatchException("Hash mismatch");

	SessionIDManager server = (SessionIDManager)obj;
	switch (opnum) {
	case 0: // getSessionID()
	{
	    // verify that there are no arguments
	    call.releaseInputStream();
	    String _result = server.getSessionID();
	    // write out return value
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject(_result);
	    } catch (IOException e) {
		throw new MarshalException("Error marshaling return", e);
	    }
	    break;
	}
			
	case 1: // releaseSessionID(java.lang.String)
	{
	    // unmarshal arguments
	    String id;	    
	    try {
		java.io.ObjectInput in = call.getInputStream();
		id = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.releaseSessionID(id);
	    // verify no return value
	    try {
		// Opening the result stream with nothing written tells the caller the void call returned
		// normally.
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	default:
	    throw new RemoteException("Method number out of range");
	}
    }
}
