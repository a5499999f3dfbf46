package v6sample;

import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Main program EJBCALL, in the form the generator gives a main program of the v6 runtime. It
 * calls EJBGREET, with REPLY, with the linkage of its table EJBLINK (v6sample/EJBLINK.properties,
 * named in v6sample/EJBCALL.properties), whose entry has the type ejbCall: the call goes through
 * the session bean EjbgreetEJB in the EJB container at the entry's provider URL
 * (ejbsample.EjbHost), which runs EJBGREET there. It prints the return code of the call (EZERT8)
 * and the parameters as they came back.
 *
 *   NAME = first argument (ANN if none); COUNT = 1;
 *   CALL EJBGREET (NAME, COUNT) REPLY;
 */
public class EJBCALL extends MainApp {

	public Cha NAME;
	public Bin4Int COUNT;

	public EJBCALL(ServerRunUnit sru) {
		super(sru, "EJBCALL", 1);
		NAME = new Cha("NAME", this, null, 1, 1, 0, 0, 0, 20);
		COUNT = new Bin4Int("COUNT", this, null, 1, 1, 0, 0, 0);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("EJBCALL");
		// COUNT goes in as 1 and comes back as 2 once EJBGREET has run. NAME is sent as main set
		// it.
		COUNT.assign(0, 1L);
		// The parameters must be in the order of EJBGREET's getCalledParameters: NAME, then COUNT.
		// The linkage comes from table EJBLINK in package v6sample.
		callCSO("EJBGREET", new CSOParameter[] { NAME, COUNT }, new CSOCallOptions("EJBGREET", "EJBLINK", "v6sample"), true);
		System.out.println("EJBCALL: EZERT8=" + EZERT8.toString(0) + " NAME=" + NAME.toString(0).trim()
			+ " COUNT=" + COUNT.intValue(0));
		// Any EZERT8 other than the normal value means the call failed. The exception's
		// description is then printed and the return code becomes 4.
		if (!EZERT8.toString(0).equals(EZERT8_NORMAL_STRING)) {
			System.out.println("EJBCALL: " + getCurrentException().get("description").getContentString());
			EZERCODE.assign(0, 4L);
		}
		funcPop();
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("EJBCALL").propertyFilePath("v6sample/EJBCALL.properties"));
		EJBCALL program = new EJBCALL(sru);
		// This is set before startApp, because start does not assign NAME.
		program.NAME.assign(0, args.length > 0 ? args[0] : "ANN");
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
