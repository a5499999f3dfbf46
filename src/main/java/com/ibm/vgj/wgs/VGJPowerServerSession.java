/*
 * Wraps one power server proxy as a recoverable resource, creating it only on first use and then
 * sharing it across commit, rollback and cleanup calls. The stored location decides whether that
 * proxy is local or remote.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOLocalPowerServerProxy;
import com.ibm.vgj.cso.CSOPowerServer;
import com.ibm.vgj.cso.CSORemotePowerServerProxy;

import java.util.Properties;

/**
 * Recoverable resource holding a lazily created local or remote
 * power server proxy.
 */
public class VGJPowerServerSession 
	implements VGJRecoverableResource
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION   = "4.5";

	/**
	 * Stays null until the first getPowerServer call, which creates the proxy; every later call
	 * reuses that same instance.
	 */
	CSOPowerServer powerServer;
	String powerServerLocation;
	VGJTrace trace;
	Properties properties;
	String userId;
	String password;

	public VGJPowerServerSession(String powerServerLocation, VGJTrace trace)
		{
		super();
						
		this.powerServerLocation = powerServerLocation;
		this.powerServer = null;
		this.trace = trace;
		}
		
	/**
	 * The two-argument constructor leaves properties null, so a proxy it leads to is built with
	 * null properties.
	 */
	public VGJPowerServerSession(String powerServerLocation, VGJTrace trace, Properties properties)
		{
		super();
				
		this.powerServerLocation = powerServerLocation;
		this.powerServer = null;
		this.trace = trace;
		this.properties = properties;
		}

	/**
	 * Like rollBack and both cleanup methods, this creates the proxy first if none exists yet.
	 */
	public void commit() throws Exception {
		getPowerServer().commit();
	}

	public void exitCleanup() throws Exception {
		getPowerServer().close();	
	}

	String getPassword() {
		return password;
	}
	
	public CSOPowerServer getPowerServer() throws CSOException {
		// A null location selects the local proxy; any other value is used as the remote server's
		// location.
		if (powerServer == null) {
			if (powerServerLocation == null) {
				powerServer = new CSOLocalPowerServerProxy(trace, properties);
			} else {
				powerServer = new CSORemotePowerServerProxy(powerServerLocation, trace, properties);
			}
		}
		return powerServer;
	}
	
	String getUserId() {
		return userId;
	}

	public void rollBack() throws Exception {
		getPowerServer().rollBack();
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void transferCleanup(int transferOperation) throws Exception {
		// Only transfer operation 1 closes the power server
		if (transferOperation == 1) {
			getPowerServer().close();
		}
	}
}
