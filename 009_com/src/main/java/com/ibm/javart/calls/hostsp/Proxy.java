/*
 * Holds the connection settings of one host proxy (port, idle timeout, proxy id, conversion
 * attributes, IMS id, PSB name) and prepares its DLI environment. set fills the settings.
 * allocate, when the proxy is not yet allocated and a PSB name is given, sends a DliPacket through
 * VSEDLI or Utils.executeCommand and then asks for the PCB names with a PsbPcbNames packet. The
 * list it keeps is either the host's reply or the caller's object, and getDbPcbName indexes into
 * it. setAllocated(false) clears the connection settings, so set has to run again before the next
 * allocate.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.vse.VSEDLI;

public class Proxy
{
	private int port;
	private int proxyId;
	private int proxyIdleTimeout;
	private String psbName = null;
	private boolean psbRecordIsSet = false;
	private ConversionAttributeSet attrs;
	private boolean isAllocated; 
	private String imsId;
	private boolean hasDli;
	public boolean isVSE = false;
	private String procedure;
	/**
	 * A value of -1 means the host version is not known yet; setAllocated(false) puts it back to
	 * -1.
	 */
	private int hostVersion = -1;
	private String JobId;
	private PsbPcbNames psb;
	
	/**
	 * When true, populatePcbList skips the VSE PCB-name request and always keeps the caller's
	 * PsbPcbNames.
	 */
	protected boolean aibtdli;
	
	public Proxy()
	{
		super();
		isAllocated = false;
		aibtdli = false;
	}

	/**
	 * Resets proxyId to 0 on every call and leaves isAllocated unchanged.
	 */
	public void set(int port,int proxyTimeout,String imsId,boolean hasDli,String psbName, ConversionAttributeSet attrs)
	{
		this.port = port;
		this.proxyIdleTimeout = proxyTimeout;
		this.proxyId = 0;
		this.hasDli = hasDli;
		this.attrs = attrs;
		this.imsId = imsId;
		this.psbName = psbName;
	}
	
	public void allocate(String procedure, PsbPcbNames obj, Program prog) throws JavartException
	{
		// Only the state of isAllocated decides whether anything runs; allocate never sets it
		// itself, so the caller marks the proxy allocated through setAllocated(true).
		if (!isAllocated)
		{
			this.procedure = procedure;
			// A null or all-blank PSB name skips DLI setup, but an IMS id given without a PSB name
			// is rejected with EGL2415E.
			if (psbName != null && !psbName.trim().equals(""))
			{
				DliPacket pckt = new DliPacket(imsId);
				pckt.configurePsb(psbName, prog);
				if (isVSE)
					VSEDLI.allocate(this, pckt, prog);
				else
					Utils.executeCommand(this, pckt, new byte[0], true, prog);
				// The PCB names are requested only after the PSB has been configured on the host.
				populatePcbList(procedure, psbName, obj, prog);
			}
			else if (imsId != null && !imsId.trim().equals(""))
				throw new JavartException("EGL2415E", JavartUtil.errorMessage(prog, "EGL2415E"));
		}
	}
	
	private void populatePcbList(String procedure, String psbName, PsbPcbNames obj, Program prog) throws JavartException
	{
		// With a null obj nothing is requested and any earlier psb field stays as it was.
		if (obj != null)
		{
			PsbPcbNames psb = new PsbPcbNames(psbName, prog); 
			if (isVSE)
			{
		    	if (!aibtdli)
		    		VSEDLI.getPCBNames(this, psb, prog);
		    }
			else 	
				Utils.executeCommand(this, psb, new byte[0], false, prog);
			
			// The host list wins only if it was really filled by the host. For example, on VSE
			// with aibtdli true no request is sent, the flag keeps its constructor value false,
			// and obj is kept.
			if (!aibtdli && psb.isPcbNamesFromHost())
				this.psb = psb;
			else
				this.psb = obj;
		}
	}
	public int getPort()
	{
		return port;
	}
	int getProxyId()
	{
		return proxyId;
	}
	void setProxyId(int proxyId)
	{
		this.proxyId = proxyId;
	}
	public int getProxyIdleTimeout()
	{
		return proxyIdleTimeout;
	}
	void setProxyIdleTimeout(int proxyIdleTimeout)
	{
		this.proxyIdleTimeout = proxyIdleTimeout;
	}
	public String getPsbName()
	{
		// Null is reported as an empty string here, as in getImsId and getStoredProcedure.
		return psbName == null ? "" : psbName;
	}
	public void setPsbName(String psbName)
	{
		this.psbName = psbName;
	}
	boolean isPsbRecordIsSet()
	{
		return psbRecordIsSet;
	}
	void setPsbRecordIsSet(boolean psbRecordIsSet)
	{
		this.psbRecordIsSet = psbRecordIsSet;
	}
	public boolean isAllocated()
	{
		return isAllocated;
	}
	public void setAllocated(boolean isAllocated)
	{
		this.isAllocated = isAllocated;
		// Clearing leaves the stored procedure, job id and psbRecordIsSet untouched, and sets
		// imsId to "" rather than null.
		if (!isAllocated)
		{
			port = 0;
			proxyIdleTimeout = 0;
			proxyId = 0;
			attrs = null;
			imsId = "";
			psbName = null;
			hasDli = false;
			hostVersion = -1;
			psb = null;
		}
	}
	public ConversionAttributeSet getAttrs()
	{
		return attrs;
	}
	public String getImsId()
	{
		return imsId == null ? "" : imsId;
	}
	public boolean hasDli()
	{
		return hasDli;
	}
	public String getStoredProcedure()
	{
		return procedure == null ? "" : procedure;
	}
	public void setStoredProcedure(String spld) 
	{
		procedure = spld;
	}
	public String getJobID() {
		return JobId;
	}
	public void setJobID(String jobId) 
	{
		JobId = jobId;
	}
 	public int getHostVersion()
	{
		return hostVersion;
	}
 	public void setHostVersion(int version)
 	{
 		this.hostVersion = version;
 	}
	public String getDbPcbName(int i, Program prog) throws JavartException 
			{
 		String dbPcbName = "";
 		if (psb != null)
 		{
 			// The index is zero-based, but the message reports it one-based with the list size;
 			// for example, i = 3 with three names gives "4" and "3".
 			if (i >= 0 && i < psb.getPcbNames().length)
 				dbPcbName = psb.getPcbNames()[i].getValueAsString().trim();
 			else
			    JavartUtil.throwRuntimeException("EGL2418E", JavartUtil.errorMessage(prog, "EGL2418E", new String[]{Integer.toString(i + 1), Integer.toString(psb.getPcbNames().length)}), prog);
 		}
			// Returns "" when no PCB list is kept.
			return dbPcbName;
			}
	
	public PsbPcbNames getPsbPcbNames()
		{
		return psb;
		}
	}
