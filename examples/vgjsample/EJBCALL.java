package vgjsample;

import com.ibm.vgj.cso.CSOCallOptions;
import com.ibm.vgj.cso.CSOParameter;
import com.ibm.vgj.server.VGJMainApp;
import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.wgs.VGJBin4Int;
import com.ibm.vgj.wgs.VGJCha;
import com.ibm.vgj.wgs.VGJException;

/**
 * Main program EJBCALL, in the form the generator gives a main batch program of this runtime:
 * it calls GREET with the linkage that its run unit's properties (/EJBCALL.properties, in the
 * folder examples/vgjsample/ejb) give GREET, the link type SessionEJB: the call goes through the
 * session bean GreetEJB in the EJB container at the entry's provider URL (ejbsample.EjbHost).
 *
 *   NAME = "WORLD"; COUNT = 1;
 *   CALL GREET NAME, COUNT;
 */
public class EJBCALL extends VGJMainApp {

	public VGJCha NAME;
	public VGJBin4Int COUNT;

	// Call options of CALL GREET: protocol 0 resolves them from the linkage table EJBCALL, or,
	// with no such table, from the run unit's properties.
	private static final CSOCallOptions GREET_OPTIONS = new CSOCallOptions(
		CSOCallOptions.CMST_RUNTIME_BIND, 0, 0, 0, null, null, null, "EJBCALL", null, null);

	public EJBCALL(VGJServerRunUnit sru) {
		super(sru, "EJBCALL", 0);
		// NAME and COUNT are built with the same arguments as GREET's parameters, so the two
		// parameter lists line up item by item on the call.
		NAME = new VGJCha("NAME", this, null, 1, 1, 0, 0, 0, 20);
		COUNT = new VGJBin4Int("COUNT", this, null, 1, 1, 0, 0, 0);
	}

	public int getType() {
		return 503;
	}

	public String getTypeInString() {
		return "VGJMainApp";
	}

	public void start() throws VGJException {
		funcPush("EJBCALL");
		NAME.assign(0, "WORLD");
		COUNT.assign(0, 1L);
		// The order NAME, COUNT must match GREET's getCalledParameters. GREET changes both items
		// in place, so the line below prints its results, HELLO WORLD and COUNT 2.
		callCSO("GREET", new CSOParameter[] {NAME, COUNT}, GREET_OPTIONS, false);
		System.out.println("EJBCALL: GREET returned NAME=" + NAME.toString(0).trim() + " COUNT=" + COUNT.longValue(0));
		funcPop();
	}

	public static void main(String[] args) throws Exception {
		// The run unit is found by the program's name, which ties it to /EJBCALL.properties and so
		// to GREET's linkage.
		VGJServerRunUnit sru = VGJServerRunUnit.getSRU("EJBCALL");
		// No program area is passed; unlike WELCOME, this program takes no argument.
		sru.startMainApp("vgjsample.EJBCALL", null);
		sru.exit();
	}
}
