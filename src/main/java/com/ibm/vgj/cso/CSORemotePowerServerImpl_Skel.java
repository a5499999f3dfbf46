/*
 * Receives remote method invocations on the server side and turns each into a local call on a
 * CSORemotePowerServerImpl. The RMI runtime hands dispatch an operation number and interface hash;
 * dispatch checks the hash, reads the arguments from the call's input stream, invokes the matching
 * server method and writes any return value to the result stream. Each branch follows the same
 * order: read every argument, release the input stream, run the method, then open the result
 * stream.
 */
package com.ibm.vgj.cso;

public final class CSORemotePowerServerImpl_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * The order of these signatures defines the operation numbers: index 0 is call, index 10 is
     * rollBack, and each case label in dispatch uses the same index, so entries cannot be
     * reordered or inserted without renumbering the cases.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("byte [] [] call(int, java.lang.String, byte [] [], byte [] [], com.ibm.vgj.cso.CSOCallOptions, boolean)"),
	new java.rmi.server.Operation("void close(int)"),
	new java.rmi.server.Operation("void commit(int)"),
	new java.rmi.server.Operation("int getByteOrder()"),
	new java.rmi.server.Operation("java.lang.String getDefaultConversionTableName()"),
	new java.rmi.server.Operation("java.lang.String getLocalEncoding()"),
	new java.rmi.server.Operation("int init()"),
	new java.rmi.server.Operation("boolean isASCIIEncoding(java.lang.String)"),
	new java.rmi.server.Operation("boolean isEncodingKnown(java.lang.String)"),
	new java.rmi.server.Operation("com.ibm.vgj.cso.CSOCallOptions readFromLinkTbl(int, java.lang.String, com.ibm.vgj.cso.CSOCallOptions)"),
	new java.rmi.server.Operation("void rollBack(int)")
    };
    
    /**
     * Compared against the hash each incoming call carries, so a caller built against a different
     * operation table is rejected in dispatch.
     */
    private static final long interfaceHash = -675953108667252869L;

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
 
    /**
     * Returns the shared static array itself, so a caller that changes its elements changes the
     * table for every instance.
     */
    public java.rmi.server.Operation[] getOperations() {
	return operations;
    }
    
    /**
     * Exceptions thrown by the server methods are not caught here and leave dispatch before any
     * result stream is opened.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.rmi.RemoteException, java.lang.Exception
    {
	// Checked before any argument is read, so a mismatched caller leaves its input stream unread.
	if (hash != interfaceHash)
	    throw new java.rmi.server.SkeletonMismatchException("Hash mismatch");

	// A remote object of any other class fails this cast with a ClassCastException before any
	// argument is read.
	CSORemotePowerServerImpl server = (CSORemotePowerServerImpl) obj;
	switch (opnum) {
	case 0: /* call(int, String, byte[][], byte[][], CSOCallOptions, boolean) */
	{
	    // Unmarshal arguments
	    int symNum;
	    String string;
	    byte[][] bytes1;
	    byte[][] bytes2;
	    com.ibm.vgj.cso.CSOCallOptions cSOCallOptions;
	    boolean bool;
	    try {
		// Arguments are read in exactly the order the caller wrote them: int, String, two byte
		// array arrays, options, boolean. Changing this order misaligns every later read.
		java.io.ObjectInput in = call.getInputStream();
		symNum = in.readInt();
		string = (String) in.readObject();
		bytes1 = (byte[][]) in.readObject();
		bytes2 = (byte[][]) in.readObject();
		cSOCallOptions = (com.ibm.vgj.cso.CSOCallOptions) in.readObject();
		// Only IOException is wrapped below; a ClassNotFoundException from readObject leaves
		// dispatch unchanged.
		bool = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		// Runs whether reading succeeded or not, so the input stream is always released before the
		// server method runs or the exception leaves.
		call.releaseInputStream();
	    }
	    
	    // Perform operation
	    byte[][] result = server.call(symNum, string, bytes1, bytes2, cSOCallOptions, bool);

	    // Marshal result
	    try {
		// Passing true marks a normal return; the returned byte array array, which may be null, is
		// then serialized as one object.
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 1: /* close(int) */
	{
	    // Unmarshal arguments
	    int symNum;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		symNum = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Perform operation
	    server.close(symNum);

	    // Marshal result
	    try {
		// A void method writes no value but still opens the result stream, which tells the caller
		// the call completed normally.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 2: /* commit(int) */
	{
	    // Unmarshal arguments
	    int symNum;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		symNum = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Perform operation
	    server.commit(symNum);

	    // Marshal result
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 3: /* getByteOrder() */
	{
	    // With no arguments to read, the input stream is released at once, before the method runs.
	    call.releaseInputStream();
	    
	    // Perform operation
	    int result = server.getByteOrder();

	    // Marshal result
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// Written with writeInt rather than writeObject, so the caller must read a primitive int,
		// not an Integer.
		out.writeInt(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 4: /* getDefaultConversionTableName() */
	{
	    call.releaseInputStream();
	    
	    // Perform operation
	    String result = server.getDefaultConversionTableName();

	    // Marshal result
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 5: /* getLocalEncoding() */
	{
	    call.releaseInputStream();
	    
	    // Perform operation
	    String result = server.getLocalEncoding();

	    // Marshal result
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	// Takes no arguments, so, like the getters above, it releases the input stream immediately.
	case 6: /* init() */
	{
	    call.releaseInputStream();
	    
	    // Perform operation
	    int result = server.init();

	    // Marshal result
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeInt(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 7: /* isASCIIEncoding(String) */
	{
	    // Unmarshal arguments
	    String string;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		string = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Perform operation
	    boolean result = server.isASCIIEncoding(string);

	    // Marshal result
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// The boolean goes out as a primitive, matching a readBoolean on the calling side.
		out.writeBoolean(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 8: /* isEncodingKnown(String) */
	{
	    // Unmarshal arguments
	    String string;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		string = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Perform operation
	    boolean result = server.isEncodingKnown(string);

	    // Marshal result
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeBoolean(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	case 9: /* readFromLinkTbl(int, String, CSOCallOptions) */
	{
	    // Unmarshal arguments
	    int symNum;
	    String string;
	    com.ibm.vgj.cso.CSOCallOptions cSOCallOptions1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		symNum = in.readInt();
		string = (String) in.readObject();
		// The options object is read last, after the int and the String, in the same order the
		// caller wrote them.
		cSOCallOptions1 = (com.ibm.vgj.cso.CSOCallOptions) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Perform operation
	    CSOCallOptions result = server.readFromLinkTbl(symNum, string, cSOCallOptions1);

	    // Marshal result
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// The options object returned by the server is serialized back as a whole, so the caller
		// receives a copy rather than its own argument.
		out.writeObject(result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	// Shares its read-release-run pattern with close and commit and differs only in the server
	// method it invokes.
	case 10: /* rollBack(int) */
	{
	    // Unmarshal arguments
	    int symNum;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		symNum = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Perform operation
	    server.rollBack(symNum);

	    // Marshal result
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}

	default:
	    // Reached for any number outside 0 to 10, after the hash has already matched.
	    throw new java.rmi.RemoteException("Method number out of range");
	}
    }
}
