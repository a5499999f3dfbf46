package vgjsample;

import com.ibm.vgj.cso.CSOParameter;
import com.ibm.vgj.server.VGJServerApp;
import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.wgs.VGJBin4Int;
import com.ibm.vgj.wgs.VGJCha;
import com.ibm.vgj.wgs.VGJException;

/**
 * Called server program GREET, in the form the generator gives a called
 * program of this runtime: the parameters are items built in the
 * constructor and handed to the run unit by getCalledParameters, the
 * logic is in start.
 *
 * CALLED PARMS: NAME CHA(20), COUNT BIN(9)
 *   MOVE "HELLO " + NAME TO NAME;
 *   COUNT = COUNT + 1;
 */
public class GREET extends VGJServerApp {

	public VGJCha NAME;
	public VGJBin4Int COUNT;

	public GREET(VGJServerRunUnit sru) {
		super(sru, "GREET", 0);
		NAME = new VGJCha("NAME", this, null, 1, 1, 0, 0, 0, 20);
		COUNT = new VGJBin4Int("COUNT", this, null, 1, 1, 0, 0, 0);
	}

	/**
	 * The order NAME, COUNT must match the lists that EJBCALL and WELCOME pass to callCSO.
	 */
	public CSOParameter[] getCalledParameters() {
		return new CSOParameter[] {NAME, COUNT};
	}

	public int getType() {
		return 503;
	}

	public String getTypeInString() {
		return "VGJServerApp";
	}

	public void start() throws VGJException {
		funcPush("GREET");
		// trim drops NAME's trailing blanks before the prefix is added; for example WORLD becomes
		// HELLO WORLD.
		NAME.assign(0, "HELLO " + NAME.toString(0).trim());
		COUNT.assign(0, COUNT.longValue(0) + 1);
		funcPop();
	}
}
