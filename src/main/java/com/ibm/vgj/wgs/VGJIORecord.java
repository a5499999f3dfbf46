package com.ibm.vgj.wgs;

/**
 * A record that takes part in I/O (a file or SQL record). The status of
 * its last I/O operation is kept as bits (IO_STATUS_...): e.g. 4098 is an
 * error because no record was found, 12288 a hard error.
 */
public abstract class VGJIORecord extends VGJRecord {

	/**
	 * The status values are bit flags that can be combined. errIsERR and errIsHRD test single
	 * bits, so 4098 (ERR plus NRF) counts as an error, while NRF alone (2) does not.
	 */
	public static final int IO_STATUS_OK = 0;
	public static final int IO_STATUS_EOF = 1;
	public static final int IO_STATUS_NRF = 2;
	public static final int IO_STATUS_FNF = 1024;
	public static final int IO_STATUS_ERR = 4096;
	public static final int IO_STATUS_HRD = 8192;

	/**
	 * A new record starts with no bits set, so both error tests return false until a status is
	 * set.
	 */
	private int ioStatus = IO_STATUS_OK;

	/**
	 * @param name the name of the record
	 * @param app the program that holds the record
	 * @param numItems the number of items of the record
	 * @param logicalSize the size of the record in bytes
	 */
	protected VGJIORecord(String name, VGJApp app, int numItems, int logicalSize) {
		super(name, app, numItems, logicalSize);
	}

	/**
	 * Returns true if the last operation failed (IO_STATUS_ERR is set).
	 */
	public boolean errIsERR() {
		// Only the ERR bit is tested: 12288 (ERR plus HRD) makes both errIsERR and errIsHRD true.
		return (ioStatus & IO_STATUS_ERR) != 0;
	}

	/**
	 * Returns true if the last operation failed with a hard error
	 * (IO_STATUS_HRD is set).
	 */
	public boolean errIsHRD() {
		return (ioStatus & IO_STATUS_HRD) != 0;
	}

	public int getIOStatus() {
		return ioStatus;
	}

	public void setIOStatus(int status) {
		// The whole status is replaced, not combined, so bits left by the previous operation are
		// dropped.
		ioStatus = status;
	}
}
