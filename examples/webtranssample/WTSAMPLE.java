package webtranssample;

import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.webtrans.VGUiRecord;

/**
 * Web transaction WTSAMPLE, in the form the generator gives a web transaction of this runtime.
 *
 *   WHILE (1 == 1)
 *     CONVERSE WTGREET;            // the page; its edit function checks NAME
 *     IF (EZEAID IS PF3) EXIT PROGRAM; END
 *     MESSAGE = "HELLO " + NAME + ", NEXT YEAR YOU WILL BE " + (AGE + 1);
 *   END
 */
public class WTSAMPLE extends com.ibm.javart.webtrans.VGWebTransaction {

	private static final long serialVersionUID = 70L;

	public final WTSAMPLE ezeProgram = this;

	public VGUirWTGREET WTGREET;

	public WTSAMPLE(RunUnit ru) throws Exception {
		super("WTSAMPLE", "WTSAMPLE", ru);
		WTGREET = new VGUirWTGREET(this);
	}

	public void _start() throws Exception {
		_funcPush("main");
		while (true) {
			_converse(WTGREET);
			// PF3 ends the program. Any other key sets a new MESSAGE and shows the page again.
			if (egl__ui__text__ConverseVar.EZEAID.isPF3()) {
				break;
			}
			// For example WORLD and 41 give HELLO WORLD, NEXT YEAR YOU WILL BE 42. MESSAGE holds
			// 60 characters.
			Assign.run(ezeProgram, WTGREET.MESSAGE, "HELLO " + WTGREET.NAME.getValueAsString().trim()
				+ ", NEXT YEAR YOU WILL BE " + (WTGREET.AGE.getValue(ezeProgram) + 1));
		}
		_funcPop();
	}

	/**
	 * Edit function of WTGREET: a blank NAME sends the page back with message WTS001E.
	 */
	public void _runEditFunctions(VGUiRecord uir) throws Exception {
		// Only WTGREET is checked; any other UI record passes without an edit.
		if (uir == WTGREET && WTGREET.NAME.getValueAsString().trim().length() == 0) {
			_EZEUIERR(WTGREET.NAME, 0, "WTS001E", null);
		}
	}
}
