package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.JavartException;

/**
 * Subroutines implementing some built-in form functions.
 */
public class ConverseLib {
	/** @param app the running application, whose EZERT8 variable is updated. */
	public static void $eglclearScreen(App app) throws JavartException {
		// Erase the screen
		Tui3270Screen.getDisplay().clearScreen();
		// Every routine here resets EZERT8 to eight zero characters after doing its work.
		app.EZERT8.assign(0, "00000000");
	}
    
    /**
     * @param app the running application, whose EZEMNO and EZERT8 variables may be updated.
     */
    public static void $eglvalidationFailed(App app) throws JavartException{
    	// With no message number given, 9999 is stored in EZEMNO.
    	app.EZEMNO.assign(0, 9999L);
		app.EZERT8.assign(0, "00000000"); 	
    }
	public static void $eglpageEject(App app) throws JavartException {
		// page eject for the terminal emulator
		Tui3270PrintJob.ejectPage();
		app.EZERT8.assign(0, "00000000");
	}
	
	public static void $eglvalidationFailed(App app, Bin4Int messageNumber,
			int arrayIndex) throws JavartException {
		// The message number is read from the given occurrence of the array item.
		app.EZEMNO.assign(0, messageNumber.longValue(arrayIndex));
		app.EZERT8.assign(0, "00000000");
	}
	
	public static void $egldisplayMsgNum(App app, Bin4Int messageNumber,
			int arrayIndex) throws JavartException {
		app.EZEMNO.assign(0, messageNumber.longValue(arrayIndex));
		app.EZERT8.assign(0, "00000000");
	}
	
	public static Bin4Int $eglfieldInputLength(App app, TuiField field,
			int arrayIndex) throws JavartException {
		// A fresh one-element item is returned each time, so callers never share the result.
		Bin4Int value = new Bin4Int("fieldInputLength()", app, null, 1, 1, 0, 0, 0);
		value.assign(0, field.getInputLength(arrayIndex));
		return value;
	}
}
