/*
 * Extends the base display snapshot by writing a section of terminal display settings after the
 * base content is written. Each setting is one line prefixed with "display.", built from the
 * terminal emulator's current state.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericEmulator;

import java.io.File;

public class TextDisplaySnapshot extends TuiDisplaySnapshot {
	
	protected Tui3270TerminalEmulator terminalEmulator;
	
	public TextDisplaySnapshot(File dumpFile, GenericEmulator emulator)
	throws JavartException
	{
		super(dumpFile, emulator);
		// The cast assumes the emulator passed in is a 3270 terminal emulator; any other emulator
		// type fails here with a ClassCastException.
		terminalEmulator = (Tui3270TerminalEmulator) emulator;
	}
	
	public void writeSnapshot() throws JavartException
	{
		super.writeSnapshot();
		String prefix = "display.";
		println("#");
		println("# Terminal display options section");
		println("#");
		Tui3270Field fld = terminalEmulator.getErrorField();
		// With no error field, the literal text "null" is written so the key still appears in the
		// output.
		String str = fld == null ? "null" : fld.getName();
		println(prefix + "errorfield=" + str);
		println(prefix + "errormode="
				+ terminalEmulator.isErrorMode());
		println(prefix + "helpmode="
				+ terminalEmulator.isHelpMode());
		println(prefix + "bypasskeys="
				+ terminalEmulator.getBypassKeys());
		println(prefix + "helpkey="
				+ terminalEmulator.getHelpKey());
		println(prefix + "helpform="
				+ terminalEmulator.GetHelpFormName());
		println(prefix + "userkey="
				+ terminalEmulator.getUserKey());
		Tui3270Form form = terminalEmulator.getConverseForm();
		// A converse form without an attached TuiForm is written as "null", the same as having no
		// converse form at all.
		TuiForm tuiform = form == null ? null : form.getTuiForm();
		str = tuiform == null ? "null" : tuiform.getName();
		println(prefix + "converseform=" + str);
	}

}
