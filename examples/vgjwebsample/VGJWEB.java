package vgjwebsample;

import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.server.VGJWebApp;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUiRecord;

/**
 * Web program VGJWEB, in the form the generator gives a web program of this runtime.
 *
 *   WHILE (1 == 1)
 *     CONVERSE VGJGREET;           // the page; its edit function checks NAME
 *     IF (EZEAID IS PF3) EXIT PROGRAM; END
 *     MESSAGE = "HELLO " + NAME + ", NEXT YEAR YOU WILL BE " + (AGE + 1);
 *   END
 */
public class VGJWEB extends VGJWebApp {

	public VGUirVGJGREET VGJGREET;

	public VGJWEB(VGJServerRunUnit sru) throws VGJException {
		super(sru, "VGJWEB", 0);
		VGJGREET = new VGUirVGJGREET(this);
	}

	public void start() throws VGJException {
		funcPush("VGJWEB");
		// The loop ends only on PF3. Each later pass shows the page with the message set in the
		// pass before.
		while (true) {
			converse(VGJGREET);
			if (EZEAID.getKey() == '3') {	// PF3: EZEAID holds the aid byte the page sent
				break;
			}
			// AGE is read as a long and raised by one; for example WORLD and 41 give HELLO WORLD,
			// NEXT YEAR YOU WILL BE 42.
			VGJGREET.MESSAGE.assign(0, "HELLO " + VGJGREET.NAME.toString(0).trim()
				+ ", NEXT YEAR YOU WILL BE " + (VGJGREET.AGE.longValue(0) + 1));
		}
		funcPop();
	}

	/**
	 * Edit function of VGJGREET: a blank NAME sends the page back with message VGJ901E.
	 */
	public void runEditFunctions(VGJUiRecord uiRec) throws VGJException {
		// Only VGJGREET is checked; any other UI record passes without an edit.
		if (uiRec == VGJGREET && VGJGREET.NAME.toString(0).trim().length() == 0) {
			EZEUIERR(VGJGREET.NAME, 0, "VGJ901E", null);
		}
	}
}
