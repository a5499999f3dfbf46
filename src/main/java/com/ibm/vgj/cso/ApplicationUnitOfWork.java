package com.ibm.vgj.cso;

/**
 * The proxy for managing a server unit of work in a VisualGen Application.
 */
public class ApplicationUnitOfWork extends CSOLocalPowerServerProxy implements UnitOfWork{
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
public
ApplicationUnitOfWork() throws CSOException
{
	// No host is given, since this proxy runs the server work in the same process.
	super(null, null);
}


public
void finalize() throws CSOException, Throwable {
	super.finalize();
}
public void
rollback() throws CSOException {
  // Delegates to the inherited rollBack so the UnitOfWork spelling reaches the proxy.
  rollBack();
}
}
