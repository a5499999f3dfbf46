package com.ibm.javart.v6.cso;

import com.ibm.connector2.ims.ico.IMSConnection;
import com.ibm.connector2.ims.ico.IMSConnectionFactory;
import com.ibm.connector2.ims.ico.IMSInteraction;
import com.ibm.connector2.ims.ico.IMSInteractionSpec;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;

/**
 * 
 * This class is a variant of CSOIMSTcpDriver that looks up its
 * connection factory through JNDI
 * 
 * 
 */
public class CSOIMSJ2CDriver extends CSOIMSTcpDriver {
	/**
	 * Set only by initializeDriver. createConnectionFactory relies on call having run
	 * initializeDriver first.
	 */
	private InitialContext ctx;
	private static final String J2C_TIMEOUT_VARIABLE_NAME = "java:comp/env/cso.cicsj2c.timeout";

	/**
	 * Creates an instance of CSOIMSJ2CDriver
	 * 
	 * @param trace 
	 * 			CSO Trace instance           
	 */
	public CSOIMSJ2CDriver(CSOTrace trace) {
		super(trace);
	}

	/**
	 * Retrieves an instance of ConnectionFactory
	 * 
	 * @param callOptions an instance of CSOCallOptions
	 * @return the ConnectionFactory instance
	 * @throws CSOException
	 */
	protected ConnectionFactory createConnectionFactory(CSOCallOptions callOptions) throws CSOException {
		ConnectionFactory cf = null;
		
		try {
			// Here the location is a JNDI name and is trimmed before lookup. A failed lookup, or a
			// bound object that is not an IMSConnectionFactory, becomes CSO8100E.
			cf = (IMSConnectionFactory) ctx.lookup(callOptions.getLocation().trim());
		} catch (Exception ex) {
			CSOException.throwException("CSO8100E", new Object[] { ex.getMessage() });
		}
		return cf;
	}

	/**
	 * Retrieves an instance of IMSInteractionSpec
	 * 
	 * @param imsConnection an instance of IMSConnection
	 * @param imsInteraction an instance of IMSInteraction
	 * @return the IMSInteractionSpec instance
	 * @throws CSOException
	 */
	@Override
	protected IMSInteractionSpec getIMSInteractionSpec(
			IMSConnection imsConnection, IMSInteraction imsInteraction)
			throws CSOException {
		IMSInteractionSpec newSpec = super.getIMSInteractionSpec(imsConnection, imsInteraction);
		try {
			newSpec.setExecutionTimeout(timeout);
		} catch (ResourceException re) {
			CSOException.throwException(re);
		}
		return newSpec;
	}

	@Override
	protected void initializeDriver(CSOCallOptions callOptions) throws CSOException {
		// Runs once per driver instance. The timeout is fixed on the first call, and later call
		// options' timeouts are never read.
		if (ctx == null) {
			try {
				ctx = CSOUtil.getInitialContext();
			} catch (NamingException ne) {
				CSOException.throwException("CSO7979E", new Object[]{ne.getMessage()});
			}
			
			try {
				Integer timeoutSetting = (Integer)ctx.lookup(J2C_TIMEOUT_VARIABLE_NAME);
				timeout = timeoutSetting.intValue();
			} catch (NamingException nx) {
				// With no environment entry, fall back to the call options' timeout.
				timeout = callOptions.getTimeout();
			}
		}	
	}
}
