package com.ibm.javart.v6.server;

import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.VGUiRecord;
import com.ibm.javart.v6.WorkingStorageRecord;
import com.ibm.javart.v6.forms.TextForm;
import com.ibm.javart.v6.forms.TuiField;

import java.util.Iterator;

/**
 * Base class of main server programs
 * 
 * 
 */

public abstract class MainApp extends ServerApp {
	/**
	 * Defaults to true, so xfer commits before transferring unless a caller turns this off.
	 */
	protected boolean synchOnTrxTransfer = true;

	protected MainApp(ServerRunUnit ru, String name, int numRecords) {
		super(ru, name, numRecords);
	}

	protected MainApp(ServerRunUnit ru, String name, int numRecords, boolean segmented) {
		super(ru, name, numRecords, segmented);
	}

	/**
	 * @param name
	 *            is the name of the application
	 */
	protected MainApp(String name, StartupInfo startupInfo, int numRecords, boolean segmented) throws JavartException {
		super(name, startupInfo, numRecords, segmented);
	}

	protected MainApp(String name, int numRecords) throws JavartException {
		super(name, numRecords);
	}

	protected MainApp(String name, int numRecords, boolean segmented) throws JavartException {
		super(name, numRecords, segmented);
	}

	public int getType() {
		// Fixed type code for this class, reported together with getTypeInString.
		return 502;
	}

	/**
	 * Returns a special string describing the exact type of subclass
	 */
	public String getTypeInString() {
		return "MainApp";
	}

	// Default implementation: no input form.
	public TextForm getInputTextForm() {
		return null;
	}

	// Converses the input form, if there is one.
	public void finishTransfer() throws JavartException {
		TextForm f = getInputTextForm();
		if (f != null) {
			f.converse();
		}
	}

	/**
	 * Copies the typed information in the tuiForm into the input TextForm, sets the aid key from
	 * the tuiForm's user key, and replaces the field properties of matching variable fields.
	 * 
	 * @param tuiForm
	 * @throws DataFormatException
	 * @throws InputFormException
	 *             if tuiForm name and inputPage do not match
	 */
	public void setInputTextForm(TextForm tuiForm) throws DataFormatException, InputFormException {
		TextForm inputForm = getInputTextForm();
		if (inputForm != null && tuiForm != null) {
			// Forms are matched by name only. A mismatch throws VGJ0064E with this app's name and
			// both form names.
			if (inputForm.getName().equals(tuiForm.getName())) {
				inputForm.assign(tuiForm);
				int aidKey = tuiForm.getUserKey();
				// The aid key and validation bypass come from the incoming form's user key and are
				// set before field properties are copied.
				EZEAID.setKey(aidKey);
				EZEAID.setBypass(tuiForm.isValidationBypassKey(aidKey));

				// Replace the field properties of matching variable fields
				for (Iterator iterTuiFields = tuiForm.getFields().iterator(); iterTuiFields.hasNext();) {
					boolean done = false;
					TuiField tuiField = (TuiField) iterTuiFields.next();
					// Runs only for variable fields, and done stops at the first identifier match,
					// so each incoming field updates at most one input field.
					for (Iterator iterInputFields = inputForm.getFields().iterator(); tuiField.isVariable() && !done && iterInputFields.hasNext();) {
						TuiField inputField = (TuiField) iterInputFields.next();
						if (inputField.isVariable() && tuiField.getIdentifier().equals(inputField.getIdentifier())) {
							done = true;
							inputField.replaceFieldProperties(tuiField.getFieldProperties());
						}
					}
				}
			} else {
				Object[] inserts = new Object[] { getName(), inputForm.getName(), tuiForm.getName() };
				throw new InputFormException(this, "VGJ0064E", inserts);
			}
		}
	}

	/**
	 * Transfer to a program
	 * 
	 * @param programName
	 *            the name of the program to call
	 * @param input
	 *            the record input to the to-program
	 * @param isEGL
	 *            whether called the "EGL" way
	 */
	public void dxfr(String programName, JavartRecord input, boolean isEGL) throws JavartException {

		programName = programName.trim();
		// An unqualified name gets the package of this class. For example, class com.x.A with "B"
		// gives com.x.B. Names containing a dot are kept, and an empty name stays empty.
		if (programName.length() > 0 && programName.indexOf('.') == -1) {
			String className = this.getClass().getName();
			int idx = className.lastIndexOf('.');
			if (idx != -1 && programName.indexOf('.') == -1) {
				programName = className.substring(0, idx) + "." + programName;
			}
		}

		// Trace all information about this call
		if (appTrace.traceIsOn()) {
			String msg = "TRANSFER TO PROGRAM " + programName + ", ";
			if (!isEGL)
				msg += "non-";
			msg += "EGL, with record ";
			if (input == null) {
				msg += "(null)";
			} else {
				msg += input.getName();
			}
			appTrace.put("   " + msg);
		}

		// Unlike xfer, dxfr never commits, and cleanup uses option 2, the program-transfer option.
		sru.transferCleanup(2);

		byte[] inRec = null;
		if (input != null) {
			inRec = input.getBytes(3);
		}
		// Always throws. The transfer is signalled by unwinding to the caller, with this app's
		// name as the transaction and no form.
		throw new ProgramTransfer("TRANSFER_TO_PROGRAM", programName, getName(), (TextForm) null, inRec, isEGL, 2);

	}

	/**
	 * Transfer to a transaction
	 * 
	 * @param trName
	 *            the name of the transaction to call
	 * @param inputForm
	 *            the form used as the to-program's initial user interface
	 * @param input
	 *            the record input to the to-program
	 * @param isEGL
	 *            whether called the "EGL" way
	 */
	public void xfer(String trName, TextForm inputForm, JavartRecord input, boolean isEGL) throws JavartException {
		trName = trName.trim();
		if (trName.length() > 0 && trName.indexOf('.') == -1) {
			String className = this.getClass().getName();
			int idx = className.lastIndexOf('.');
			if (idx != -1) {
				trName = className.substring(0, idx) + "." + trName;
			}
		}

		// Trace all information about this call
		if (appTrace.traceIsOn()) {
			String msg = "TRANSFER TO TRANSACTION " + trName + ", ";
			if (!isEGL)
				msg += "non-";
			msg += "EGL, with record ";
			if (input == null) {
				msg += "(null)";
			} else {
				msg += input.getName();
			}
			msg += " and form ";
			if (inputForm == null) {
				msg += "(null)";
			} else {
				msg += inputForm.getName();
			}
			appTrace.put("   " + msg);
		}

		// The commit happens before transferCleanup, so pending work is synchronized before
		// resources are released.
		if (getSynchOnTrxTransfer()) {
			commit();
		}
		sru.transferCleanup(1);

		// Build up the data used in the call before calling the transaction.
		byte[] inRec = null;
		if (input != null) {
			inRec = input.getBytes(3);
		}
		// The transaction is null here, unlike dxfr, which passes the current app's name.
		throw new ProgramTransfer("TRANSFER_TO_TRANSACTION", trName, null, inputForm, inRec, isEGL, 1);
	}

	/**
	 * VG UI version of xfer().
	 * 
	 * @param trName
	 *            the name of the transaction to call
	 * @param record
	 *            is the working storage
	 * @param ui
	 *            is the virtual user interface
	 * @param isEzeCall
	 *            whether called the "EGL" way
	 */
	public void xfer(String trName, WorkingStorageRecord record, VGUiRecord ui, boolean isEzeCall) throws JavartException {
		trName = trName.trim();
		if (trName.length() > 0 && trName.indexOf('.') == -1) {
			String className = this.getClass().getName();
			int idx = className.lastIndexOf('.');
			if (idx != -1) {
				trName = className.substring(0, idx) + "." + trName;
			}
		}

		// Trace all information about this call
		if (appTrace.traceIsOn()) {
			String msg = "TRANSFER TO TRANSACTION " + trName + ", ";
			if (!isEzeCall)
				msg += "non-";
			msg += "EGL, with record ";
			if (record == null) {
				msg += "(null)";
			} else {
				msg += record.getName();
			}
			msg += " and ui ";
			if (ui == null) {
				msg += "(null)";
			} else {
				msg += ui.getName() + " (" + ui.getRecordBeanName() + ")";
			}
			appTrace.put("   " + msg);
		}

		if (getSynchOnTrxTransfer()) {
			commit();
		}
		sru.transferCleanup(1);

		byte[] wsRecordData = null;
		if (record != null)
			wsRecordData = record.getBytes(3);
		// Uses the VG UI constructor, so getInputRecord returns ui and getInputForm returns null.
		throw new ProgramTransfer("TRANSFER_TO_TRANSACTION", trName, null, wsRecordData, ui, isEzeCall, 1);
	}

	/**
	 * Indicates whether transfers to transactions result in an implicit commit.
	 */
	public boolean getSynchOnTrxTransfer() {
		return synchOnTrxTransfer;
	}

	/**
	 * Sets whether transfers to transactions result in an implicit commit (default is ON).
	 */
	public void setSynchOnTrxTransfer(boolean newValue) {
		synchOnTrxTransfer = newValue;
	}
}
