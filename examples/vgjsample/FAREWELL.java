package vgjsample;

import com.ibm.vgj.server.VGJMainApp;
import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJWorkingStorageRecord;

/**
 * Main program FAREWELL, started by the transfer from WELCOME: its working
 * storage WELCWS arrives with the values WELCOME left in it.
 *
 *   COUNT = COUNT + 1;
 */
public class FAREWELL extends VGJMainApp {

	public WELCWS WELCWS;

	public FAREWELL(VGJServerRunUnit sru) {
		super(sru, "FAREWELL", 1);
		WELCWS = new WELCWS(this);
	}

	/**
	 * Returning WELCWS is what lets the transfer from WELCOME fill this record before start runs.
	 */
	public VGJWorkingStorageRecord getWorkingStorage() {
		return WELCWS;
	}

	public void start() throws VGJException {
		funcPush("FAREWELL");
		// COUNT already holds the value GREET returned to WELCOME, so it goes up once more here;
		// for example 1 becomes 2.
		WELCWS.COUNT.assign(0, WELCWS.COUNT.longValue(0) + 1);
		System.out.println("FAREWELL: working storage NAME=" + WELCWS.NAME.toString(0).trim()
			+ " COUNT=" + WELCWS.COUNT.longValue(0));
		funcPop();
	}
}
