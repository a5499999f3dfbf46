package vgjsample;

import com.ibm.vgj.cso.CSOCallOptions;
import com.ibm.vgj.cso.CSOParameter;
import com.ibm.vgj.server.VGJMainApp;
import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJWorkingStorageRecord;

/**
 * Main program WELCOME, in the form the generator gives a main batch program
 * of this runtime: the working storage record is built in the constructor,
 * the logic is in start, and main runs the program in the run unit of
 * /WELCOME.properties and ends the JVM with the run unit's return code
 * (0, or 1 when an error ended the run unit).
 *
 * WORKING STORAGE WELCWS (NAME CHA(20), COUNT BIN(9)); the program area
 * given to main (its first argument) lays over NAME, which is WORLD when
 * blank.
 *   CALL GREET NAME, COUNT;    the linkage of GREET comes from the linkage
 *                              table WELCOME.lkg or from /WELCOME.properties
 *   XFER FAREWELL WELCWS;
 */
public class WELCOME extends VGJMainApp {

	public WELCWS WELCWS;

	// Call options of CALL GREET: protocol 0 resolves them from the linkage
	// table named WELCOME.
	private static final CSOCallOptions GREET_OPTIONS = new CSOCallOptions(
		CSOCallOptions.CMST_RUNTIME_BIND, 0, 0, 0, null, null, null, "WELCOME", null, null);

	public WELCOME(VGJServerRunUnit sru) {
		super(sru, "WELCOME", 1);
		WELCWS = new WELCWS(this);
	}

	public VGJWorkingStorageRecord getWorkingStorage() {
		return WELCWS;
	}

	public void start() throws VGJException {
		funcPush("WELCOME");
		// A blank NAME, which includes running without an argument, becomes WORLD before GREET
		// sees it.
		if (WELCWS.NAME.toString(0).trim().length() == 0) {
			WELCWS.NAME.assign(0, "WORLD");
		}
		// GREET updates NAME and COUNT of WELCWS in place, so the print and the transfer below
		// both see its results.
		callCSO("GREET", new CSOParameter[] {WELCWS.NAME, WELCWS.COUNT}, GREET_OPTIONS, false);
		System.out.println("WELCOME: GREET returned NAME=" + WELCWS.NAME.toString(0).trim()
			+ " COUNT=" + WELCWS.COUNT.longValue(0));
		// funcPop comes before xfer, so the funcPush above is matched while this program is still
		// running.
		funcPop();
		xfer("FAREWELL", WELCWS, null, true);
	}

	public static void main(String[] args) throws Exception {
		VGJServerRunUnit sru = VGJServerRunUnit.getSRU("WELCOME");
		// The argument's bytes use the platform's default charset. Without an argument null is
		// passed and NAME stays blank.
		sru.startMainApp("vgjsample.WELCOME", args.length > 0 ? args[0].getBytes() : null);
		sru.exit();
	}
}
