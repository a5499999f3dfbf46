package v6sample;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Main program FORMDEMO, in the form the generator gives a main program of the v6 runtime that
 * converses a text form: it shows NAMEFORM until the user types a name and presses Enter (or
 * leaves with PF3), then prints what was typed and the key.
 *
 *   CONVERSE NAMEFORM;  (again, with a message, while NAME is blank and the key is not PF3)
 */
public class FORMDEMO extends MainApp {

	public NAMEFORM NAMEFORM;

	public FORMDEMO(ServerRunUnit sru) throws JavartException {
		super(sru, "FORMDEMO", 1);
		NAMEFORM = new NAMEFORM(this);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("FORMDEMO");
		NAMEFORM.MSG.assign(0, "Type your name and city");
		while (true) {
			// Shows NAMEFORM with MSG and waits for a key. Afterwards NAME and CITY hold what was
			// typed.
			NAMEFORM.converse();
			// Only NAME is required, and CITY may stay blank. PF3 leaves even when NAME is blank.
			if (EZEAID.isPF3() || NAMEFORM.NAME.toString(0).trim().length() > 0)
				break;
			// The form is shown again with this message.
			NAMEFORM.MSG.assign(0, "A name, please");
		}
		System.out.println("NAME=" + NAMEFORM.NAME.toString(0).trim() + " CITY=" + NAMEFORM.CITY.toString(0).trim()
			+ " KEY=" + EZEAID);
		funcPop();
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("FORMDEMO"));
		FORMDEMO program = new FORMDEMO(sru);
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
