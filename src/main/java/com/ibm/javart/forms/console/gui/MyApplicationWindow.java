package com.ibm.javart.forms.console.gui;

import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The JFace application window of a standalone console program: a cool bar for the menus, a
 * status line, and the emulator's main composite as its contents.
 */
public class MyApplicationWindow extends ApplicationWindow {

	private ConsoleJfaceEmulator emulator;

	CoolBarManager coolBarManager;

	StatusLineManager statusLineManager;

	public MyApplicationWindow(ConsoleJfaceEmulator emulator) {
		super(null);
		this.emulator = emulator;
		// addCoolBar and addStatusLine must run before the window is created, because JFace builds
		// those managers only for windows configured this way.
		addCoolBar(SWT.FLAT);
		addStatusLine();
	}

	protected Control createContents(Composite parent) {
		// The managers are fetched here, once the window builds its contents, so the fields stay
		// null until then.
		coolBarManager = getCoolBarManager();
		statusLineManager = getStatusLineManager();
		return emulator.createContents(parent);
	}
}
