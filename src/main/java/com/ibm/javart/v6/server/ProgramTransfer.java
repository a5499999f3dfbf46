package com.ibm.javart.v6.server;

import com.ibm.javart.v6.EGLUIRecord;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.VGUiRecord;
import com.ibm.javart.v6.forms.TextForm;

/**
 * Signals a dxfer or xfer action
 * 
 */

public class ProgramTransfer extends JavartException {
	/**
	 * Each constructor sets only one of inputForm, inputRecord or inputPage, and the other two
	 * stay null.
	 */
	private String appName;
	private String transaction;
	private TextForm inputForm;
	private VGUiRecord inputRecord = null;
	private EGLUIRecord inputPage;
	private byte[] inputRecordData;
	private boolean isEGL;
	/**
	 * Compared against the constants below. MainApp passes the literals 1 and 2, which match
	 * TRANSFER_TO_TRANSACTION and TRANSFER_TO_PROGRAM.
	 */
	private int transferOption;

	/**
	 * Signals a transfer to a transaction
	 */
	public static final int TRANSFER_TO_TRANSACTION = 1;
	/**
	 * Signals a transfer to a program
	 */
	public static final int TRANSFER_TO_PROGRAM = 2;
	/**
	 * Signals a forward
	 */
	public static final int FORWARD = 3;

	/**
	 * Build this exception, using a text form UI
	 */
	public ProgramTransfer(String key, String appName, String transaction, TextForm inputForm, byte[] inputRecordData, boolean isEGL,
			int transferOption) {
		// The key is handed to JavartException and is the string name of the transfer kind.
		super(key);
		this.appName = appName;
		this.transaction = transaction;
		this.inputForm = inputForm;
		this.inputRecordData = inputRecordData;
		this.isEGL = isEGL;
		this.transferOption = transferOption;
	}

	/**
	 * Build this exception, using a VG UI
	 */
	public ProgramTransfer(String key, String appName, String transaction, byte[] inputRecordData, VGUiRecord inputRecord, boolean isEGL,
			int transferOption) {
		super(key);
		this.appName = appName;
		this.transaction = transaction;
		this.inputRecord = inputRecord;
		this.inputRecordData = inputRecordData;
		this.isEGL = isEGL;
		this.transferOption = transferOption;
	}

	/**
	 * Variant that carries an EGL UI record as the next program's page.
	 */
	public ProgramTransfer(String key, String appName, String transaction, EGLUIRecord inputPage, byte[] inputRecordData, boolean isEGL,
			int transferOption) {
		super(key);
		this.appName = appName;
		this.transaction = transaction;
		this.inputPage = inputPage;
		this.inputRecordData = inputRecordData;
		this.isEGL = isEGL;
		this.transferOption = transferOption;
	}

	/**
	 * @return Returns the appName.
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @return Returns the inputForm.
	 */
	public TextForm getInputForm() {
		return inputForm;
	}

	public EGLUIRecord getInputPage() {
		return inputPage;
	}

	/**
	 * @return Returns the transaction.
	 */
	public String getTransaction() {
		return transaction;
	}

	/**
	 * @return Returns the inputRecordData
	 */
	public byte[] getInputRecordData() {
		return inputRecordData;
	}

	/**
	 * @return Returns the isEGL.
	 */
	public boolean isEGL() {
		return isEGL;
	}

	/**
	 * @return Returns whether this is a transfer to a program.
	 */
	public boolean isTransferToProgram() {
		return transferOption == TRANSFER_TO_PROGRAM;
	}

	public boolean isTransferToTransaction() {
		return transferOption == TRANSFER_TO_TRANSACTION;
	}

	/**
	 * True only when transferOption equals FORWARD.
	 */
	public boolean isFORWARD() {
		return transferOption == FORWARD;
	}

	/**
	 * @return Returns the inputRecord if using a VGui
	 */
	public VGUiRecord getInputRecord() {
		return inputRecord;
	}

}
