/*
 * Text-mode console label that adds nothing of its own, so its construction and materializing come
 * entirely from RtConsoleLabel.
 */
package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtConsoleLabel;

import egl.ui.console.EzeConsoleField;

/**
 * Text implementation of a console label.
 */
public class TextRtConsoleLabel extends RtConsoleLabel
{
	private static final long serialVersionUID = 70L;

	public TextRtConsoleLabel(RtConsoleForm rtform, EzeConsoleField consolefield) throws JavartException
	{
		super(rtform, consolefield);
	}
}
