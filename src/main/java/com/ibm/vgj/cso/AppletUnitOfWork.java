package com.ibm.vgj.cso;

import java.applet.Applet;

/**
 * The proxy for managing a server unit of work in a VisualGen applet.
 */
public class AppletUnitOfWork extends CSORemotePowerServerProxy implements UnitOfWork
{
	CSOPowerServer server;
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
public
AppletUnitOfWork(Applet applet) throws CSOException {
  // Connect to the host the applet was loaded from.
  super(applet.getCodeBase().getHost(), null, null);
}

public
AppletUnitOfWork(Applet applet, String URLString) throws CSOException {
  // Connect to the host the applet was loaded from; the URL string is not used.
  super(applet.getCodeBase().getHost(), null, null);
}

public
AppletUnitOfWork(String host) throws CSOException {
    super(host,null, null);
}

/**
 * The URL string is accepted but not used; only the host is passed on.
 */
public
AppletUnitOfWork(String host,String URLString) throws CSOException {
    super(host,null, null);
}
public
void finalize() throws CSOException, Throwable {
  super.finalize();
}
public void
rollback() throws CSOException {
  // Delegates to the inherited rollBack so the UnitOfWork spelling and the proxy spelling do the
  // same work.
  rollBack();
}
}
