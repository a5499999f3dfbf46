/*
 * Snapshot writer for a print emulator that adds nothing to the parent's output; the constructor
 * casts the emulator to Tui3270PrintEmulator, so any other type fails there.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;

import java.io.File;

public class PrintDisplaySnapshot extends TuiDisplaySnapshot {

	private static final long serialVersionUID = 70L;
	
	protected Tui3270PrintEmulator printEmulator;
	
	public PrintDisplaySnapshot( File file, GenericEmulator emulator ) throws JavartException
	{
		super( file, emulator );
		
		printEmulator = (Tui3270PrintEmulator)emulator;
	}

	public void writeSnapshot()
	{
		super.writeSnapshot();
	}

}
