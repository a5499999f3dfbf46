/*
 * Creates and holds a console help display: newInstance picks a GUI-backed implementation when the
 * emulator's display type is JFace or RCP and a text implementation otherwise. Each instance keeps
 * the emulator and help text it was built with, and reaches the program's console library through
 * that emulator, while subclasses supply execute.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.console.gui.SwtRtHelp;
import com.ibm.javart.forms.console.text.TextRtHelp;
import com.ibm.javart.resources.Program;

import egl.ui.console.ConsoleLib_Lib;

import java.io.Serializable;

public abstract class RtHelp implements Serializable {

	protected static final String HELP_WINDOW_NAME = "__EGL_HELP__";
	protected static final String SCROLL_NAME = "scroll";
	protected static final String RESUME_NAME = "resume";
	
	protected ConsoleEmulator emulator = null;
	protected String helpText = null;

	public static RtHelp newInstance(ConsoleEmulator emulator, String helpText)
		throws JavartException {
		
		switch (GenericEmulator.getDisplayType()) {
		case GenericEmulator.DISPLAYTYPE_JFACE:
		case GenericEmulator.DISPLAYTYPE_RCP:
			return new SwtRtHelp(emulator, helpText);
		default:
			return new TextRtHelp(emulator, helpText);
		}
	}

	public RtHelp(ConsoleEmulator emulator, String helpText) {
		this.emulator = emulator;
		this.helpText = helpText;
	}

	public Program getApp() {
		return emulator.getApp();
	}

	public ConsoleLib_Lib getConsoleLib() {
		return getApp().egl__ui__console__ConsoleLib;
	}
	
	/**
	 * Removes the help window by its fixed name, so it acts only on a window created under
	 * HELP_WINDOW_NAME.
	 */
	public void destroyWindow() throws JavartException {
		getConsoleLib().destroyWindow(HELP_WINDOW_NAME);
	}
	
	public abstract void execute() throws JavartException;

}
