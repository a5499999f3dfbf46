package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ITabbable;
import com.ibm.javart.forms.console.OpenuiCommand;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtConsoleLabel;

import egl.ui.console.ConsoleForm;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.OpenuiOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A console form on an SWT window: the labels are painted as text runs of the window, the
 * fields are text widgets. The form tells the key listeners of its widgets which keys the
 * console handles instead of the widget.
 */
public class SwtRtConsoleForm extends RtConsoleForm {
	private static final long serialVersionUID = 70L;

	/** The item whose widget is losing the focus. */
	private transient ITabbable leavingItem;

	/** Focus events of the widgets count only while this is set. */
	private boolean fireFocusEvents = true;

	public SwtRtConsoleForm(ConsoleForm form) throws JavartException {
		super(form);
	}

	/**
	 * The runs of the labels; the fields paint themselves.
	 */
	public List getTextRuns() throws JavartException {
		ArrayList list = new ArrayList();
		for (Iterator it = labels.iterator(); it.hasNext();) {
			// A label with no runs is skipped, so the result may be empty but never holds nulls.
			List runs = ((RtConsoleLabel)it.next()).getTextRuns();
			if (runs != null) {
				list.addAll(runs);
			}
		}
		return list;
	}

	public void addTextRun(TextRun textrun) throws JavartException {
		getWindow().addTextRun(textrun);
	}

	public void addTextRuns(List list) throws JavartException {
		getWindow().addTextRuns(list);
	}

	/**
	 * Disposes of the widgets of the fields.
	 */
	public void dispose() {
		// Both the plain fields and the array fields are disposed, and every one of them must be
		// an SwtRtConsoleField or the cast fails.
		for (Iterator it = fields.iterator(); it.hasNext();) {
			((SwtRtConsoleField)it.next()).dispose();
		}
		for (Iterator it = getArrayFields().iterator(); it.hasNext();) {
			((SwtRtConsoleField)it.next()).dispose();
		}
	}

	/**
	 * Sizes and places the widgets again, after the font or window changed.
	 */
	public void resizeWidgets() {
		// Covers array fields too, so screen-array rows move with the window like plain fields.
		for (Iterator it = fields.iterator(); it.hasNext();) {
			((SwtRtConsoleField)it.next()).resize();
		}
		for (Iterator it = getArrayFields().iterator(); it.hasNext();) {
			((SwtRtConsoleField)it.next()).resize();
		}
	}

	/**
	 * Starts reading the form: the widgets of the fields read listen for the keys and moves of
	 * the read, and take input.
	 */
	public OpenuiCommand read(List models, List items, OpenuiOptions options) throws JavartException {
		// Listeners are attached only after the base read has set up the input items, and only
		// items that are SWT fields get them.
		OpenuiCommand command = super.read(models, items, options);
		for (Iterator it = getInputItems().iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof SwtRtConsoleField) {
				((SwtRtConsoleField)item).setReadFormEventListeners();
			}
		}
		// Enabled here before the command is returned, so the widgets accept typing as soon as the
		// read begins.
		enableWidgets(true);
		return command;
	}

	/**
	 * The widgets of the fields read take input only while the read goes on, not while a
	 * handler of it runs.
	 */
	public void enableWidgets(boolean enable) {
		for (Iterator it = getInputItems().iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof SwtRtConsoleField) {
				((SwtRtConsoleField)item).enableWidgets(enable, false);
			}
		}
	}

	public ITabbable getLeavingItem() {
		return leavingItem;
	}

	public void setLeavingItem(SwtRtConsoleField item) {
		leavingItem = item;
	}

	public boolean isFireFocusEvents() {
		return fireFocusEvents;
	}

	public void setFireFocusEvents(boolean fire) {
		fireFocusEvents = fire;
	}

	/**
	 * Keys that the console handles rather than the widget: interrupt and quit, hot keys of the
	 * statement, the help and accept keys, and the Enter key that moves to the next field (Tab
	 * moves through the widget's traversal).
	 */
	public boolean isSpecialKey(KeyObject key) {
		try {
			// The checks run in order and the first match returns true.
			if (key.equals(ConsoleOptions.getInterruptKey()) || key.equals(ConsoleOptions.getQuitKey())) {
				return true;
			}
			// A nonzero handler means the statement defines a hot key for this key; with no
			// options set this check is skipped.
			if (getOpenuiOptions() != null && getOpenuiOptions().getHotkeyHandler(key) != 0) {
				return true;
			}
			if (key.equals(ConsoleOptions.getHelpKey()) || key.equals(ConsoleOptions.getAcceptKey())) {
				return true;
			}
			// A virtual key that matched none of the checks above is never special.
			if (!key.isVirtualKey) {
				char c = key.getCookedChar();
				return c == KeyObject.NEWLINE || c == '\r';
			}
		}
		catch (JavartException e) {
			// A lookup failure is only logged, and the key is then treated as an ordinary key.
			Utility.logmsg(e.getMessage());
		}
		return false;
	}
}
