/*
 * Client side of the remote session-ID calls: each method opens a call on the remote reference
 * with its operation number and the interface hash, writes any argument, invokes it, then reads
 * any return value. Failures other than RemoteException are wrapped, so callers only see remote
 * exception types.
 */
package com.ibm.javart.v6.gateway;

import java.io.IOException;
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
    private static final Operation[] operations = {
	new Operation("java.lang.String getSessionID()"),
	new Operation("void releaseSessionID(java.lang.String)")
    };
    
    private static final long interfaceHash = 4230661687559271400L;
    
    // constructors
    public SessionIDManager_Stub() {
	super();
    }
    
    public SessionIDManager_Stub(RemoteRef ref) {
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of getSessionID()
    public java.lang.String getSessionID()
	throws RemoteException
    {
	int opnum = 0;
	// Operation 0 matches the first entry in operations and case 0 in the server-side dispatcher.
	RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (java.lang.Exception e) {
	    if (e instanceof RemoteException)
		throw (RemoteException) e;
	    throw new UnexpectedException("Unexpected exception", e);
	}
	// read in return value
	try {
	    java.io.ObjectInput in = call.getInputStream();
	    return (String) in.readObject();
	} catch (IOException e) {
	    throw new UnmarshalException("Error unmarshaling return", e);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new UnmarshalException("Return value class not found", e);
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("Unexpected exception", e);
	} finally {
	    // Runs on success and on every read failure, so the call's resources are released once the
	    // return value is read or given up.
	    ref.done(call);
	}
    }
    
    // implementation of releaseSessionID(java.lang.String)
    public void releaseSessionID(java.lang.String id)
	throws RemoteException
    {
	int opnum = 1;
	RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
	try {
	    java.io.ObjectOutput out = call.getOutputStream();
	    // The argument must be serializable by the object stream; a String is, and a null id is
	    // written as null.
	    out.writeObject(id);
	} catch (IOException e) {
	    throw new MarshalException("Error marshaling arguments", e);
	} 
	try {
	    ref.invoke(call);
	} catch (java.lang.Exception e) {
	    if (e instanceof RemoteException)
		throw (RemoteException) e;
	    throw new UnexpectedException("Unexpected exception", e);
	}
	ref.done(call);
    }
}
