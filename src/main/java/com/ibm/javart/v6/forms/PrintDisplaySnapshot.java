package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericEmulator;

import java.io.File;

/**
 * The snapshot of a print emulator: the TUI display section followed by the pages of the print
 * job and the page being shown.
 */
public class PrintDisplaySnapshot extends TuiDisplaySnapshot {

	protected Tui3270PrintEmulator printEmulator;

	public PrintDisplaySnapshot(File dumpFile, GenericEmulator emulator) throws JavartException {
		super(dumpFile, emulator);
		// The cast fails if the emulator is not a Tui3270PrintEmulator.
		printEmulator = (Tui3270PrintEmulator) emulator;
	}

	public void writeSnapshot() throws JavartException {
		// The print section follows the TUI display section, and its keys use the same "display."
		// prefix.
		super.writeSnapshot();
		String prefix = "display.";
		println("#");
		println("# Print display options section");
		println("#");
		println(prefix + "numpages=" + printEmulator.getNumPages());
		println(prefix + "pagenumber=" + printEmulator.getCurrentPageNumber());
	}
}
