package com.ibm.javart.calls.hostsp;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * Connection state for one host proxy; allocate sends the PSB configuration once per allocation.
 */
public class Proxy 
{
	private int port;
	private int proxyId;
	private int proxyIdleTimeout;
	private String psbName = null;
	private boolean psbRecordIsSet = false;
	private ConversionAttributeSet attrs;
	private boolean isAllocated = false;
	private String imsId;
	private boolean hasDli;
	private String procedure;
	
	/**
	 * Resets proxyId to 0 and takes configFile as the PSB name; does not mark the proxy allocated.
	 */
	public void set(int port, int proxyIdleTimeout, String imsId, boolean hasDli, 
			String configFile, ConversionAttributeSet attrs) {
		this.port = port;
		this.proxyIdleTimeout = proxyIdleTimeout;
		proxyId = 0;
		this.hasDli = hasDli;
		this.attrs = attrs;
		this.imsId = imsId;
		this.psbName = configFile;
	}
	
	public void allocate ( String procedure, Program program ) throws JavartException {
		//if we have already allocated, then there is nothing to do
		if ( isAllocated ) return; 

		this.procedure = procedure;

		// A blank or whitespace-only PSB name is treated as unset.
		if ( psbName != null && psbName.trim().length() > 0 ) {
			DliPacket newDliPacket = new DliPacket( imsId );
			newDliPacket.configurePsb( psbName, program );
			// Sends the PSB configuration with an empty payload before any other use of the proxy.
			Utils.executeCommand( this, newDliPacket, new byte[0], true, program );
		} else if ( imsId != null && imsId.trim().length() > 0 ) {
			//psbName was not set but an IMS id was...this is an error condition.
			throw new com.ibm.javart.JavartException ( "EGL2115E", JavartUtil.errorMessage( program, "EGL2115E" ) );
		}
		
	}
	
	public int getPort() {
		return port;
	}
	/**
	 * @return Returns the proxyId.
	 */
	int getProxyId()
	{
		return proxyId;
	}

	/**
	 * @param proxyId
	 *            The proxyId to set.
	 */
	void setProxyId( int proxyId )
	{
		this.proxyId = proxyId;
	}

	/**
	 * @return Returns the proxyIdleTimeout.
	 */
	public int getProxyIdleTimeout()
	{
		return proxyIdleTimeout;
	}

	/**
	 * @param proxyIdleTimeout
	 *            The proxyIdleTimeout to set.
	 */
	void setProxyIdleTimeout( int proxyIdleTimeout )
	{
		this.proxyIdleTimeout = proxyIdleTimeout;
	}

	/**
	 * @return Returns the psbName.
	 */
	public String getPsbName()
	{
		// Never returns null, so callers can compare without a null check.
		return psbName != null?psbName:"";
	}

	/**
	 * @param psbName
	 *            The psbName to set.
	 */
	public void setPsbName( String psbName )
	{
		this.psbName = psbName;
	}

	/**
	 * @return Returns the psbRecordIsSet.
	 */
	boolean isPsbRecordIsSet()
	{
		return psbRecordIsSet;
	}

	/**
	 * @param psbRecordIsSet
	 *            The psbRecordIsSet to set.
	 */
	void setPsbRecordIsSet( boolean psbRecordIsSet )
	{
		this.psbRecordIsSet = psbRecordIsSet;
	}

	/**
	 * @return Returns the isAllocated.
	 */
	public boolean isAllocated()
	{
		return isAllocated;
	}

	/**
	 * @param isAllocated
	 *            The isAllocated to set.
	 */
	void setAllocated( boolean isAllocated )
	{
		this.isAllocated = isAllocated;
		// Releasing clears the connection settings, so a reused proxy needs set again; the stored
		// procedure is kept.
		if (!isAllocated) {
			port = 0;
			proxyIdleTimeout = 0;
			proxyId = 0;
			attrs = null;
			// Cleared to an empty string rather than null, which getImsId returns unchanged.
			imsId = "";
			psbName = null;
			hasDli = false;
		}
	}
	/**
	 * @return Returns the attrs.
	 */
	public ConversionAttributeSet getAttrs()
	{
		return attrs;
	}
	public String getImsId() {
		return imsId != null?imsId:"";
	}
	public boolean hasDli() {
		return hasDli;
	}
	public String getStoredProcedure() {
		return procedure != null?procedure:"";
	}
	public void setStoredProcedure(String procedure) {
		this.procedure = procedure;
	}
}
