package v6sample;

import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.server.CalledApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Called program EJBGREET, in the form the generator gives a called program of the v6 runtime;
 * EJBCALL calls it through its session bean.
 *
 *   PARAMETERS: NAME CHA(20), COUNT BIN(9);
 *   NAME = "HELLO " + NAME;  COUNT = COUNT + 1;
 */
public class EJBGREET extends CalledApp {

	public Cha NAME;
	public Bin4Int COUNT;

	public EJBGREET(ServerRunUnit sru) {
		super(sru, "EJBGREET", 1);
		NAME = new Cha("NAME", this, null, 1, 1, 0, 0, 0, 20);
		COUNT = new Bin4Int("COUNT", this, null, 1, 1, 0, 0, 0);
	}

	public static boolean isJ2EE() {
		return false;
	}

	/**
	 * This is the order of the caller's parameter list, NAME then COUNT. The changed values go
	 * back to the caller in the same order.
	 */
	public CSOParameter[] getCalledParameters() {
		return new CSOParameter[] { NAME, COUNT };
	}

	public void start() throws JavartException {
		funcPush("EJBGREET");
		// For example, ANN becomes "HELLO ANN". NAME holds 20 characters, so a name longer than 14
		// doesn't fit whole.
		NAME.assign(0, "HELLO " + NAME.toString(0).trim());
		COUNT.assign(0, COUNT.intValue(0) + 1L);
		funcPop();
	}
}
