package com.ibm.vgj.wgs;

/**
 * Base class of the programs that have a graphical user interface. The
 * system word EZESYS gives the GUI form of the system name for them.
 */
public abstract class VGJGuiApp extends VGJApp {

	protected VGJGuiApp(VGJRunUnit runUnit, String name, int noRecords) {
		// All arguments go to VGJApp unchanged; nothing else is set up here.
		super(runUnit, name, noRecords);
	}
}
