/*
 * Adds a terminal display section to the parent snapshot: after the parent's output it writes
 * three comment lines, then key=value lines prefixed "display.", for example
 * display.errormode=false. The constructor casts the emulator to Tui3270TerminalEmulator, so any
 * other type fails there.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;

import egl.ui.text.TuiForm;

import java.io.File;

public class TextDisplaySnapshot extends TuiDisplaySnapshot {

	private static final long serialVersionUID = 70L;
	
	protected Tui3270TerminalEmulator terminalEmulator;
	
	public TextDisplaySnapshot( File file, GenericEmulator emulator ) throws JavartException
	{
		super( file, emulator );
		
		terminalEmulator = (Tui3270TerminalEmulator)emulator;
	}

	public void writeSnapshot()
	{
		super.writeSnapshot();
		
		String str_pre  = "display.";
		String item;
		
		println( "#" );
		println( "# Terminal display options section" );
		println( "#" );

		Tui3270Field errfld = terminalEmulator.getErrorField();
		// A missing error field is written as the literal text null, so the line appears even when
		// no field is set.
		String errorField = errfld == null ? "null" : errfld.getName();
		item = "errorfield";
		println( str_pre + item + "=" + errorField );

		item = "errormode";
		println( str_pre + item + "=" + terminalEmulator.isErrorMode() );

		item = "helpmode";
		println( str_pre + item + "=" + terminalEmulator.isHelpMode() );

		item = "bypasskeys";
		println( str_pre + item + "=" + terminalEmulator.getBypassKeys() );

		item = "helpkey";
		println( str_pre + item + "=" + terminalEmulator.getHelpKey() );

		item = "helpform";
		println( str_pre + item + "=" + terminalEmulator.getHelpFormName() );

		item = "userkey";
		println( str_pre + item + "=" + terminalEmulator.getUserKey() );

		Tui3270Form converseform = terminalEmulator.getConverseForm();
		// Both steps are null-checked, so a missing converse form or a form without a TuiForm both
		// print null.
		TuiForm tf = converseform == null ? null : converseform.getTuiForm();
		String converseForm = tf == null ? "null" : tf.name();
		item = "converseform";
		println( str_pre + item + "=" + converseForm );
	}

}
