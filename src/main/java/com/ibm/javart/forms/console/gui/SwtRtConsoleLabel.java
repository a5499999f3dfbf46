package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtConsoleLabel;

import egl.ui.console.EzeConsoleField;

/**
 * A label of a console form on an SWT window; it is painted with the text runs of the window.
 */
public class SwtRtConsoleLabel extends RtConsoleLabel {
	private static final long serialVersionUID = 70L;

	/**
	 * Adds nothing to RtConsoleLabel; the constructor just passes both arguments on.
	 */
	public SwtRtConsoleLabel(RtConsoleForm form, EzeConsoleField consolefield) throws JavartException {
		super(form, consolefield);
	}
}
