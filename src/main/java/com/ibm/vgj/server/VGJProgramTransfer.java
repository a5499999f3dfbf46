package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUiRecord;

/**
 * Thrown by a program to transfer control to another program (XFER or
 * DXFR); the run unit catches it, loads the target program and hands on
 * the working storage, the first UI record and the transaction name.
 */
public class VGJProgramTransfer extends VGJException {

	private String appName;
	/**
	 * In the callers shown, DXFR passes the source program name here and XFER passes null.
	 */
	private String transaction;
	/**
	 * The array is stored as given, so later changes to it show through getWorkingStorage.
	 */
	private byte[] workingStorage;
	private VGJUiRecord firstUI;
	private boolean vgRelated;
	private boolean isXFER;

	/**
	 * @param key the kind of transfer ("XFER" or "DXFR")
	 * @param appName the name of the target program
	 * @param transaction the transaction name, or null
	 * @param workingStorage the bytes of the working storage record handed on, or null
	 * @param firstUI the first UI record of the target program, or null
	 * @param vgRelated true if the target is a program of this runtime
	 * @param isXFER true for XFER, false for DXFR
	 */
	public VGJProgramTransfer(String key, String appName, String transaction, byte[] workingStorage,
			VGJUiRecord firstUI, boolean vgRelated, boolean isXFER) {
		// Only the key goes to the superclass. The other values are reached only through the
		// getters.
		super(key);
		this.appName = appName;
		this.transaction = transaction;
		this.workingStorage = workingStorage;
		this.firstUI = firstUI;
		this.vgRelated = vgRelated;
		this.isXFER = isXFER;
	}

	public String getAppName() {
		return appName;
	}

	public VGJUiRecord getFirstUI() {
		return firstUI;
	}

	public String getTransaction() {
		return transaction;
	}

	public byte[] getWorkingStorage() {
		return workingStorage;
	}

	/**
	 * Returns true if the target is a program of this runtime.
	 */
	public boolean isVG() {
		return vgRelated;
	}

	/**
	 * Returns true for XFER, false for DXFR.
	 */
	public boolean isXFER() {
		return isXFER;
	}
}
