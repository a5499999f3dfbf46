package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtConsoleLabel;

import egl.ui.console.EzeConsoleField;
import java.util.Objects;

/**
 * EGL Console runtime form label
 */
public class TextRtConsoleLabel extends RtConsoleLabel {

	private static final long serialVersionUID = 70;

	/**
	 * Construction given parent and label definition
	 * 
	 * @param form
	 *            the parent form
	 * @param fld
	 *            the label definition
	 * @throws JavartException
	 */
	public TextRtConsoleLabel(RtConsoleForm form, EzeConsoleField fld) throws JavartException {
		super(form, fld);

	}

	public void setFormOrientation(String value, boolean doSymSwap) {
		// Same direction rules as the field version, but a label is only reshaped and swapped
		// here, not redrawn.
		boolean changed = (!Objects.equals(this.formOrientation, value) && (!isLogicalValue));
		this.formOrientation = value;
		if (changed) {
			boolean isReverseLTRorRTL = this.formOrientation.equalsIgnoreCase("RTL");
			if (isFieldReversed())
				isReverseLTRorRTL = !isReverseLTRorRTL;
			reshape(isReverseLTRorRTL ? "RTL" : "LTR");
			if (doSymSwap)
				doSwapping();
		}
	}

}
