/*
 * Client-side proxy that forwards each method of the CSORemotePowerServer interface over Java RMI,
 * using the stream-based RemoteRef protocol. Every method follows the same sequence: open a
 * RemoteCall with its own operation index, write the arguments in declaration order, invoke, read
 * back any result, then release the call with done. Declared exceptions (CSOException where
 * listed, and RemoteException) pass through unchanged. Other checked failures surface as
 * MarshalException, UnmarshalException or UnexpectedException. The operations table and
 * interfaceHash are shared by all methods, and their values must match what the receiving side
 * expects.
 */
package com.ibm.vgj.cso;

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

public final
	class CSORemotePowerServerImpl_Stub 
	extends RemoteStub 
	implements CSORemotePowerServer, Remote
{
    /**
     * Each method passes its position in this table to newCall, and the receiving side dispatches
     * on that index. Reordering, inserting or removing entries would therefore route calls to the
     * wrong remote operation; for example, commit relies on index 2.
     */
    private static Operation operations[] = {
	new Operation("byte [] [] call(int, java.lang.String, byte [] [], byte [] [], com.ibm.vgj.cso.CSOCallOptions, boolean)"),
	new Operation("void close(int)"),
	new Operation("void commit(int)"),
	new Operation("int getByteOrder()"),
	new Operation("java.lang.String getDefaultConversionTableName()"),
	new Operation("java.lang.String getLocalEncoding()"),
	new Operation("int init()"),
	new Operation("boolean isASCIIEncoding(java.lang.String)"),
	new Operation("boolean isEncodingKnown(java.lang.String)"),
	new Operation("com.ibm.vgj.cso.CSOCallOptions readFromLinkTbl(int, java.lang.String, com.ibm.vgj.cso.CSOCallOptions)"),
	new Operation("void rollBack(int)")
    };
    
    /**
     * Passed with every newCall alongside the operation index; the receiving side must agree on
     * this value for calls to be accepted.
     */
    private final static long interfaceHash = -675953108667252869L;
    
    /**
     * Leaves the remote reference unset, so methods cannot be called until ref is filled in, as
     * RemoteObject deserialization does when a stub is read from a stream.
     */
    public CSORemotePowerServerImpl_Stub()
    {}
    
    /**
     * Binds the stub to the RemoteRef that all methods below read through this.ref.
     */
    public CSORemotePowerServerImpl_Stub(RemoteRef remoteRef)
    {
	super(remoteRef);
    }
    
    /**
     * Sends the six arguments under operation 0 and returns the byte [] [] that the remote side
     * writes back.
     */
    public byte [] [] call(int sessionID, java.lang.String entryPoint, byte [] [] parms, byte [] [] parmDesc, com.ibm.vgj.cso.CSOCallOptions callOptions, boolean autoDataConversion)
	throws com.ibm.vgj.cso.CSOException, java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,0,interfaceHash);
	    
	    try
	    {
		ObjectOutput output = call.getOutputStream();
		
		// The write order and the primitive-versus-object choice per argument must exactly mirror
		// the order in which the receiving side reads them. Otherwise values are misread or the
		// stream fails.
		output.writeInt(sessionID);
		output.writeObject(entryPoint);
		output.writeObject(parms);
		output.writeObject(parmDesc);
		output.writeObject(callOptions);
		output.writeBoolean(autoDataConversion);
	    }
	    catch(IOException writeException)
	    {
		throw new MarshalException("Error marshaling arguments",writeException);
	    }
	    
	    try
	    {
		// A CSOException raised remotely is rethrown unchanged. Any other non-remote exception,
		// including a runtime one, falls to the catch below and is wrapped.
		ref.invoke(call);
	    } 
	    catch (CSOException e)
	    {
		throw e;
	    }
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    try
	    {
  		ObjectInput input = call.getInputStream();
  		// If the returned object is not a byte [] [], the ClassCastException is caught by the
  		// generic handler below and surfaces as UnexpectedException rather than as a raw runtime
  		// exception.
  		byte [] [] returnValue = (byte [] [])input.readObject();
  		return returnValue;
	    }
	    catch(IOException readException)
	    {
		throw new UnmarshalException("Error unmarshaling return",readException);
	    }
	    catch(ClassNotFoundException classException)
	    {
		throw new UnmarshalException("Return value class not found",	classException);
	    }
	    catch(Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    finally
	    {
		// The finally releases the call whether reading succeeds or fails, so the connection is
		// freed on both paths.
		ref.done(call);
	    }
	}
	catch(RuntimeException runtimeException)
	{
	    // Only runtime exceptions that escape the inner handlers reach here. Examples are a null
	    // ref failing at newCall, or a runtime failure during argument writing, which is caught
	    // only for IOException. They propagate unwrapped.
	    throw runtimeException;
	}
    }
    
    /**
     * Sends only the session id under operation 1; there is no return value to read.
     */
    public void close(int sessionID)
	throws com.ibm.vgj.cso.CSOException, java.rmi.RemoteException
    {
	try {
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,1,interfaceHash);
	    
	    try
	    {
		ObjectOutput output = call.getOutputStream();
		
		output.writeInt(sessionID);
	    }
	    catch(IOException writeException)
	    {
		throw new MarshalException("Error marshaling arguments",writeException);
	    }
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (CSOException e)
	    {
		throw e;
	    }
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    // Reached only when invoke returns normally; the exception paths above leave this method
	    // before done is called.
	    ref.done(call);
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    public void commit(int sessionID)
	throws com.ibm.vgj.cso.CSOException, java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,2,interfaceHash);
	    
	    try
	    {
		ObjectOutput output = call.getOutputStream();
		
		output.writeInt(sessionID);
	    }
	    catch(IOException writeException)
	    {
		throw new MarshalException("Error marshaling arguments",writeException);
	    }
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (CSOException e)
	    {
		throw e;
	    }
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    // As in close, done runs only after a successful invoke.
	    ref.done(call);
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    /**
     * Takes no arguments, so nothing is written before invoke, and CSOException is not part of
     * this operation's contract.
     */
    public int getByteOrder()
	throws java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,3,interfaceHash);
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }    
	    try
	    {
		ObjectInput input = call.getInputStream();
		// readInt cannot throw ClassNotFoundException, which is why this method has no handler for
		// it, unlike the object-returning methods.
		return input.readInt();
	    }
	    catch(IOException readException)
	    {
		throw new UnmarshalException("Error unmarshaling return",readException);
	    }
	    catch(Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    finally
	    {
		ref.done(call);
	    }
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    /**
     * Operation 4: no arguments; the result is read as a serialized object and cast to String.
     */
    public java.lang.String getDefaultConversionTableName()
	throws java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,4,interfaceHash);
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }    
	    try
	    {
		ObjectInput input = call.getInputStream();
		// A null written by the remote side comes back as null, since the cast accepts it.
		return (java.lang.String)input.readObject();
	    }
	    catch(IOException readException)
	    {
		throw new UnmarshalException("Error unmarshaling return",readException);
	    }
	    catch(ClassNotFoundException classException)
	    {
		throw new UnmarshalException("Return value class not found", classException);
	    }
	    catch(Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    finally
	    {
		ref.done(call);
	    }
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    /**
     * Same protocol as getDefaultConversionTableName, but uses operation 5.
     */
    public java.lang.String getLocalEncoding()
	throws java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,5,interfaceHash);
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }    
	    try
	    {
		ObjectInput input = call.getInputStream();
		return (java.lang.String)input.readObject();
	    }
	    catch(IOException readException)
	    {
		throw new UnmarshalException("Error unmarshaling return",readException);
	    }
	    catch(ClassNotFoundException classException)
	    {
		throw new UnmarshalException("Return value class not found", classException);
	    }
	    catch(Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    finally
	    {
		ref.done(call);
	    }
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    /**
     * Operation 6: no arguments. Unlike getByteOrder, it lets a remote CSOException through
     * unchanged.
     */
    public int init()
	throws com.ibm.vgj.cso.CSOException, java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,6,interfaceHash);
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (CSOException e)
	    {
		throw e;
	    }
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }    
 	    try
  	    {
  		ObjectInput input = call.getInputStream();
  		return input.readInt();
  	    }
  	    catch(IOException readException)
  	    {
 		throw new UnmarshalException("Error unmarshaling return",	readException);
 	    }
 	    catch(Exception e)
 	    {
 		throw new UnexpectedException("Unexpected exception",e);
 	    }
 	    finally
 	    {
 		ref.done(call);
 	    }
 	}
 	catch(RuntimeException runtimeException)
 	{
 	    throw runtimeException;
 	}
    }
    
    /**
     * Operation 7 sends the encoding name as an object and reads back a primitive boolean.
     */
    public boolean isASCIIEncoding(java.lang.String encoding)
	throws java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,7,interfaceHash);
	    
	    try
	    {
		ObjectOutput output = call.getOutputStream();
		
		// Written with writeObject, so a null encoding is sent as a null reference rather than
		// failing locally.
		output.writeObject(encoding);
	    }
	    catch(IOException writeException)
	    {
		throw new MarshalException("Error marshaling arguments",
					   writeException);
	    }
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }    
	    try
	    {
		ObjectInput input = call.getInputStream();
		return input.readBoolean();
	    }
	    catch(IOException readException)
	    {
		throw new UnmarshalException("Error unmarshaling return",
					     readException);
	    }
	    catch(Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    finally
	    {
		ref.done(call);
	    }
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    /**
     * Identical in shape to isASCIIEncoding but dispatched as operation 8.
     */
    public boolean isEncodingKnown(java.lang.String encoding)
	throws java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,8,interfaceHash);
	    
	    try
	    {
		ObjectOutput output = call.getOutputStream();
		
		output.writeObject(encoding);
	    }
	    catch(IOException writeException)
	    {
		throw new MarshalException("Error marshaling arguments",
					   writeException);
	    }
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }    
	    try
	    {
		ObjectInput input = call.getInputStream();
		return input.readBoolean();
	    }
	    catch(IOException readException)
	    {
		throw new UnmarshalException("Error unmarshaling return",
					     readException);
	    }
	    catch(Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    finally
	    {
		ref.done(call);
	    }
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    /**
     * Operation 9 sends the session id, the name and the current options, and returns an options
     * object read from the reply.
     */
    public com.ibm.vgj.cso.CSOCallOptions readFromLinkTbl(int sessionID, java.lang.String serviceProgramName, com.ibm.vgj.cso.CSOCallOptions callOptions)
	throws com.ibm.vgj.cso.CSOException, java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,9,interfaceHash);
	    
	    try
	    {
		ObjectOutput output = call.getOutputStream();
		
		output.writeInt(sessionID);
		output.writeObject(serviceProgramName);
		output.writeObject(callOptions);
	    }
	    catch(IOException writeException)
	    {
		throw new MarshalException("Error marshaling arguments",writeException);
	    }
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (CSOException e)
	    {
		throw e;
	    }
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }    
	    try
	    {
		ObjectInput input = call.getInputStream();
		// The result is a freshly deserialized object, so changes the remote side made reach the
		// caller only through this return value, not through the callOptions argument passed in.
		return (com.ibm.vgj.cso.CSOCallOptions)input.readObject();
	    }
	    catch(IOException readException)
	    {
		throw new UnmarshalException("Error unmarshaling return",readException);
	    }
	    catch(ClassNotFoundException classException)
	    {
		throw new UnmarshalException("Return value class not found", classException);
	    }
	    catch(Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    finally
	    {
		ref.done(call);
	    }
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    
    /**
     * Operation 10, same shape as commit and close: writes the session id and reads no result.
     */
    public void rollBack(int sessionID)
	throws com.ibm.vgj.cso.CSOException, java.rmi.RemoteException
    {
	try{
	    RemoteRef ref = this.ref;
	    RemoteCall call = ref.newCall(this,operations,10,interfaceHash);
	    
	    try
	    {
		ObjectOutput output = call.getOutputStream();
		
		output.writeInt(sessionID);
	    }
	    catch(IOException writeException)
	    {
		throw new MarshalException("Error marshaling arguments",writeException);
	    }
	    
	    try
	    {
		ref.invoke(call);
	    } 
	    catch (CSOException e)
	    {
		throw e;
	    }
	    catch (RemoteException e)
	    {
		throw e;
	    }
	    catch (Exception e)
	    {
		throw new UnexpectedException("Unexpected exception",e);
	    }
	    // Like the other void methods, done is reached only when invoke completes without
	    // throwing.
	    ref.done(call);
	}
	catch(RuntimeException runtimeException)
	{
	    throw runtimeException;
	}
    }
    /**
     * Public constant holding a fixed notice string; no method in this class reads it.
     */
    public static final String COPYRIGHT = "(C) Copyright Acme Holdings 1999";
}
