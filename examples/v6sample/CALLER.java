package v6sample;

import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.PackDec;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.Unicode;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Main program CALLER, in the form the generator gives a main program of the v6 runtime. It calls
 * CUSTCALC, with REPLY, under each program name given on the command line; the linkage table
 * CALLLINK (v6sample/CALLLINK.properties, named in v6sample/CALLER.properties) says how each name
 * is reached: CUSTDIST in a run unit of its own (DISTINCT), CUSTDIR* in this run unit (DIRECT, a
 * prefix entry), CUSTTCP through the TCP/IP listener. After each call it prints the return code
 * of the call (EZERT8) and the parameters as they came back.
 *
 *   java v6sample.CALLER COUNT NAME...   e.g.  java v6sample.CALLER 5 CUSTDIST CUSTDIRECT
 */
public class CALLER extends MainApp {

	public Cha NAME;
	public Bin4Int COUNT;
	public PackDec AMOUNT;
	public Unicode NOTE;
	public CUSTREC CUSTREC;
	public Bin4Int STARTCOUNT;

	/** the program names to call, from the command line */
	String[] called = new String[0];

	public CALLER(ServerRunUnit sru) {
		super(sru, "CALLER", 1);
		NAME = new Cha("NAME", this, null, 1, 1, 0, 0, 0, 20);
		COUNT = new Bin4Int("COUNT", this, null, 1, 1, 0, 0, 0);
		AMOUNT = new PackDec("AMOUNT", this, null, 1, 1, 0, 0, 0, 9, 2);
		NOTE = new Unicode("NOTE", this, null, 1, 1, 0, 0, 0, 10);
		CUSTREC = new CUSTREC(this);
		STARTCOUNT = new Bin4Int("STARTCOUNT", this, null, 1, 1, 0, 0, 0);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("CALLER");
		for (int i = 0; i < called.length; i++) {
			NAME.assign(0, "ANN");
			// All parameters are reset before each call, because the called program changes them
			// and the next call must start from the same values.
			COUNT.assign(0, STARTCOUNT.intValue(0));
			// BigNumber(1250, 2) is 12.50. CUSTCALC doubles it to 25.00.
			AMOUNT.assign(0, new BigNumber(1250L, 2));
			NOTE.assign(0, "NEW");
			CUSTREC.CITY.assign(0, "PARIS");
			CUSTREC.ZIP.assign(0, 75001L);
			// CALL called[i] (NAME, COUNT, AMOUNT, NOTE, CUSTREC) REPLY;
			callCSO(called[i], new CSOParameter[] { NAME, COUNT, AMOUNT, NOTE, CUSTREC },
				new CSOCallOptions(called[i], "CALLLINK", "v6sample"), true);
			System.out.println(called[i] + ": EZERT8=" + EZERT8.toString(0) + " NAME=" + NAME.toString(0).trim()
				+ " COUNT=" + COUNT.intValue(0) + " AMOUNT=" + AMOUNT.toString(0) + " NOTE=" + NOTE.toString(0).trim()
				+ " CITY=" + CUSTREC.CITY.toString(0).trim() + " ZIP=" + CUSTREC.ZIP.intValue(0));
			// On a return code other than normal, the description is printed and EZERCODE is set
			// to 4. The loop goes on with the next name.
			if (!EZERT8.toString(0).equals(EZERT8_NORMAL_STRING)) {
				System.out.println(called[i] + ": " + getCurrentException().get("description").getContentString());
				EZERCODE.assign(0, 4L);
			}
		}
		funcPop();
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("CALLER").propertyFilePath("v6sample/CALLER.properties"));
		CALLER program = new CALLER(sru);
		// The first argument must be a whole number, or Long.parseLong throws. A negative count
		// makes CUSTCALC return 8 and leave the parameters unchanged.
		program.STARTCOUNT.assign(0, args.length > 0 ? Long.parseLong(args[0]) : 1L);
		if (args.length > 1) {
			// Every argument after the first is a program name to call, in the order given.
			program.called = new String[args.length - 1];
			System.arraycopy(args, 1, program.called, 0, args.length - 1);
		}
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
