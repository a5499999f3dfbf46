package com.ibm.javart.calls.hostsp;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.vse.VSEDLI;

public class Proxy {
	/**
	 * Communications port used for the requested connection
	 */
	private int port;
	/**
	 * Idle timeout of the proxy
	 */
	private int proxyIdleTimeout;
	/**
	 * Host proxy id
	 */
	private int proxyId;
	/**
	 * PSB name allocated for the proxy
	 */
	private String psbName = null;
	/**
	 * flag to indicate if the psb record has been set
	 */
	private boolean psbRecordIsSet = false;
	/**
	 * ConversionAttributeSet passed in for this connection
	 */
	private ConversionAttributeSet attrs;
	private boolean isAllocated;
	/**
	 * IMS subsystem ID use in this proxy.
	 */
	private String imsId;
	/**
	 * True if this proxy allocated a PSB for IMS DL/I call use
	 */
	private boolean hasDli;



	public boolean isVSE=false;

	/**
	 * Method getStoredProcedure.
	 * 
	 * @return String
	 */
	public String getStoredProcedure() {
		return (procedure == null) ? "" : procedure;
	}

	/**
	 * Method setStoredProcedure.
	 * 
	 * @param procedure
	 */
	public void setStoredProcedure(String procedure) {
		this.procedure = procedure;
	}

	/**
	 * Stored procedure name that owns this proxy
	 */
	private String procedure;
	/**
	 * Host version, -1 when not known
	 */
	private int hostVersion = -1;

	/**
	 * When set, the PCB names are taken from the supplied defaults instead of
	 * the host
	 */
	protected boolean aibtdli = false;

	private PsbPcbNames psbPcbNames;

	/**
	 * Constructor for Proxy.
	 */
	public Proxy() {
		super();
		isAllocated = false;
	}

	/**
	 * Receives the connection information that will be used for the host
	 * connection.
	 * 
	 * @param port
	 *            Communications port used for the requested connection
	 * @param timeout
	 *            Idle timeout of the proxy
	 * @param attrs
	 *            ConversionAttributeSet passed in for this connection
	 */
	public void set(int port, int timeout, String imsId, boolean hasDli,
			String psbName, ConversionAttributeSet attrs) {

		this.port = port;
		proxyIdleTimeout = timeout;
		proxyId = 0;
		this.hasDli = hasDli;
		this.attrs = attrs;
		this.imsId = imsId;
		this.psbName = psbName;

	}

	/**
	 * Allocates the PSB on the host if a PSB name is set and loads the PCB
	 * names.
	 * 
	 * @param procedure
	 *            Stored procedure name that owns this proxy
	 * @param pcbNames
	 *            default PSB and PCB names
	 */
	public void allocate(String procedure, PsbPcbNames pcbNames, Program vg)
			throws JavartException {
		if (!isAllocated) {
			this.procedure = procedure;
			// The PCB list is loaded only after the PSB allocation call returns.
			if (psbName != null && psbName.trim().length() > 0) {
				DliPacket dli = new DliPacket(imsId);
				dli.configurePsb(psbName, vg);
				if(isVSE){
					VSEDLI.allocate(this, dli, vg);
					}
				else
				Utils.executeCommand(this, dli, new byte[0], true, vg);
				populatePcbList(procedure, psbName, pcbNames, vg);
			} else if (imsId != null && imsId.trim().length() > 0) {
				throw new JavartException(
						"EGL2415E",
						JavartUtil.errorMessage(vg, "EGL2415E"));
			}
		}
	}

	private void populatePcbList(String procedure, String psb,
			PsbPcbNames psbDefaults, Program vg) throws JavartException {
		// Nothing is loaded when no defaults are passed, and getDbPcbName then returns "".
		if (psbDefaults != null) {
			PsbPcbNames pcbNames = new PsbPcbNames(psb, vg);
			// On VSE with aibtdli set, no host request is made and the defaults are used.
			if(isVSE){
					if(!aibtdli){
					VSEDLI.getPCBNames(this, pcbNames, vg);
					}
			}else{
			Utils.executeCommand(this, pcbNames, new byte[0], false, vg);
			}
			// When aibtdli is set, or the host supplies no PCB names, the host reply is discarded
			// and the supplied defaults are used instead.
			if (!aibtdli && pcbNames.isPcbNamesFromHost()) {
				psbPcbNames = pcbNames;
			} else {
				// try from the psbDefaults record
				psbPcbNames = psbDefaults;
			}
		}
	}

	/**
	 * Method getPort.
	 * 
	 * @return int
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Method getProxyId.
	 * 
	 * @return int
	 */
	int getProxyId() {
		return proxyId;
	}

	/**
	 * Method setProxyId.
	 * 
	 * @param proxyId
	 */
	void setProxyId(int proxyId) {
		this.proxyId = proxyId;
	}

	/**
	 * Method getProxyIdleTimeout.
	 * 
	 * @return int
	 */
	public int getProxyIdleTimeout() {
		return proxyIdleTimeout;
	}

	/**
	 * Method setProxyIdleTimeout.
	 * 
	 * @param proxyIdleTimeout
	 */
	void setProxyIdleTimeout(int proxyIdleTimeout) {
		this.proxyIdleTimeout = proxyIdleTimeout;
	}

	/**
	 * Method getPsbName.
	 * 
	 * @return String
	 */
	public String getPsbName() {
		return (psbName == null) ? "" : psbName;
	}

	/**
	 * Method setPsbName.
	 * 
	 * @param psbName
	 */
	public void setPsbName(String psbName) {
		this.psbName = psbName;
	}

	/**
	 * Method isPsbRecordIsSet.
	 * 
	 * @return boolean
	 */
	boolean isPsbRecordIsSet() {
		return psbRecordIsSet;
	}

	/**
	 * Method setPsbRecordIsSet.
	 * 
	 * @param psbRecordIsSet
	 */
	void setPsbRecordIsSet(boolean psbRecordIsSet) {
		this.psbRecordIsSet = psbRecordIsSet;
	}

	/**
	 * Method isAllocated.
	 * 
	 * @return boolean
	 */
	public boolean isAllocated() {
		return this.isAllocated;
	}

	/**
	 * Deallocating clears the connection and PSB data so the next allocate starts over; the stored
	 * procedure name and job ID are kept.
	 */
	public void setAllocated(boolean isAllocated) {
		this.isAllocated = isAllocated;
		if (!isAllocated) {
			// clear connection info
			port = 0;
			proxyIdleTimeout = 0;
			proxyId = 0;
			attrs = null;
			imsId = "";
			psbName = null;
			hasDli = false;
			hostVersion = -1;
			psbPcbNames = null;
		}
	}

	/**
	 * Method getAttrs.
	 * 
	 * @return ConversionAttributeSet
	 */
	public ConversionAttributeSet getAttrs() {
		return attrs;
	}

	/**
	 * Method getImsId.
	 * 
	 * @return String
	 */
	public String getImsId() {
		return (imsId == null) ? "" : imsId;
	}

	/**
	 * Method hasDli.
	 * 
	 * @return boolean
	 */
	public boolean hasDli() {
		return hasDli;
	}

	/**
	 * Method getHostVersion.
	 * 
	 * @return int
	 */
	public int getHostVersion() {
		return hostVersion;
	}

	/**
	 * Method setHostVersion.
	 * 
	 * @param hostVersion
	 */
	public void setHostVersion(int hostVersion) {
		this.hostVersion = hostVersion;
	}

	/**
	 * Method getDbPcbName.
	 * 
	 * @param pcb
	 *            int
	 * @return String
	 */
	public String getDbPcbName(int pcb, Program vg) throws JavartException {
		String result = "";
		if (psbPcbNames != null) {
			if (pcb >= 0 && pcb < psbPcbNames.getPcbNames().length) {
				result = psbPcbNames.getPcbNames()[pcb].getValueAsString()
						.trim();
			} else {
				JavartUtil
						.throwRuntimeException(
								"EGL2418E",
								JavartUtil
										.errorMessage(
												vg,
												"EGL2418E",
												new String[] {
														String.valueOf(pcb + 1),
														String.valueOf(psbPcbNames
																.getPcbNames().length) }),
								vg);
			}
		}
		return result;
	}

	/**
	 * Method getJobID.
	 * 
	 * @return String
	 */
	public String getJobID() {
		return jobID;
	}

	/**
	 * Method setJobID.
	 * 
	 * @param jobID
	 */
	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	/**
	 * Method getPsbPcbNames.
	 * 
	 * @return PsbPcbNames
	 */
	public PsbPcbNames getPsbPcbNames() {
		return psbPcbNames;
	}

	private String jobID;

}
