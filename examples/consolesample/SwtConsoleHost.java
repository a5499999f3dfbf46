package consolesample;

import com.ibm.javart.forms.common.GenericEmulator;

/**
 * The host's part for the SWT console window: it chooses the JFace display (display type 2)
 * before the console program starts, so ConsoleDemo runs in an SWT window instead of the Swing
 * one.
 */
public class SwtConsoleHost {

	public static void main(String[] args) throws Exception {
		// This must come before ConsoleDemo.main, which opens the console window when the program
		// starts.
		GenericEmulator.setDisplayType(GenericEmulator.DISPLAYTYPE_JFACE);
		ConsoleDemo.main(args);
	}
}
