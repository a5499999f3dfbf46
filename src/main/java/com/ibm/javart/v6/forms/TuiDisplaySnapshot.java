package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.DisplaySnapshot;
import com.ibm.javart.v6.forms.common.GenericEmulator;

import java.awt.Rectangle;
import java.io.File;

/**
 * This is the EGL V6 Client TUI-specific specialization of the DisplaySnapshot class.
 */


public class TuiDisplaySnapshot extends DisplaySnapshot {
	
	// Our exact object type, so we need not cast every time.
	protected Tui3270EmulatorAdapter tuiEmulator;

	/**
	 *TuiDisplaySnapshot Class Constructor
	 */
	public TuiDisplaySnapshot( File file, GenericEmulator emulator) throws JavartException {
		// The emulator must be a Tui3270EmulatorAdapter, or the cast below throws
		// ClassCastException.
		super(file,emulator);
		tuiEmulator = (Tui3270EmulatorAdapter) emulator;
	}
	
	/**
	 * Generates the snapshot file information.
	 */
	public void writeSnapshot() throws JavartException {
		super.writeSnapshot();
        String prefix = "display.";
		println("#");
		println("# TUI display options section");
		println("#");
        println(prefix+"formgroup="+tuiEmulator.getFormGroup().getAlias());
        Rectangle fab = tuiEmulator.getFloatingAreaBounds();
        // The floating area is written as row, column, height, width.
        println(prefix+"floatingarea=[" + fab.y + "," + fab.x + "," + fab.height + "," + fab.width +  "]");
        // A display with no message field is written as the text "null".
        println(prefix+"messagefield=" + (tuiEmulator.getMessageField() == null ? "null" : tuiEmulator.getMessageField().getName()));
        println(prefix+"messagenumber=" + tuiEmulator.getMsgnum());
        String msg = tuiEmulator.getMessage();
        // A null message is written as the text "null".
        if (msg == null)
        	msg = "null";
        println(prefix+"message=" + msg);
        
	}
}
