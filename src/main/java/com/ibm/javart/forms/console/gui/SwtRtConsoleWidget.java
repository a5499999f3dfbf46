package com.ibm.javart.forms.console.gui;

import com.ibm.javart.forms.console.RtConsoleWidget;

import egl.ui.console.EzeConsoleWidget;

/**
 * Base of the runtime widgets of a console form on an SWT window; it knows its form, whose
 * special keys decide which keys the key listener of the widget takes from it.
 */
public abstract class SwtRtConsoleWidget extends RtConsoleWidget {
	private static final long serialVersionUID = 70L;

	SwtRtConsoleForm swtform;

	public SwtRtConsoleWidget(EzeConsoleWidget widget, SwtRtConsoleForm form) {
		super(widget, form);
		// swtform holds the same form the base receives, kept with its SWT type.
		swtform = form;
	}
}
