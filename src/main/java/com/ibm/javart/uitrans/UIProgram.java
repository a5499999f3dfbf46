package com.ibm.javart.uitrans;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * Abstract superclass for all generated programs.
 * 
 */
public abstract class UIProgram extends Program {

	private static final long serialVersionUID = 70L;

	/**
	 * All arguments pass unchanged to Program; this class adds no state of its own.
	 */
	public UIProgram(String progName, String alias,
			RunUnit runUnit, boolean segmented, boolean roLob,
			int flags) throws JavartException {
		super(progName, alias, runUnit, segmented,
				roLob, flags);
	}

	/**
	 * Converses the container 'forms' through the run unit's UI driver,
	 * tracing entry and exit when tracing is on.
	 */
	public void _converse(Container forms, String formName)
			throws JavartException {

		// Tracing state is read once, so the exit line is written only if the entry line was, even
		// if tracing is switched during the conversation.
		boolean trace2 = this._runUnit().getTrace().traceIsOn();

		if (trace2) {
			this._runUnit().getTrace().put(
					"   --> CONVERSE " + forms.name());
		}
		// If the driver throws, no exit trace is written and the exception propagates unchanged.
		this._runUnit().getUiDriver().converse(this, forms, formName);

		if (trace2) {
			this._runUnit().getTrace().put(
					"   <-- CONVERSE " + forms.name());
		}
	}

	/**
	 * Fills the container 'forms' with input data through the run unit's
	 * UI driver, tracing entry and exit when tracing is on.
	 */
	public void _getInputData(Container forms) throws JavartException {

		// Same single read as in _converse keeps entry and exit trace lines paired.
		boolean trace2 = this._runUnit().getTrace().traceIsOn();
		if (trace2) {
			this._runUnit().getTrace().put(
					"   --> GETINPUT ");
		}

		this._runUnit().getUiDriver().getInputData(forms);

		if (trace2) {
			this._runUnit().getTrace().put(
					"   <-- GETINPUT ");
		}

	}

}
