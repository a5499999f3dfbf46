package v6sample;

import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.BigNumberException;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.NumDec;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Main program PAYCALC, in the form the generator gives a main program of the v6 runtime: the
 * items are built in the constructor, the logic is in start, and main runs the program in a
 * ServerRunUnit and ends the run unit with the return code (EZERCODE) as the exit status.
 *
 *   HOURS = first argument (40 if none); RATE = 21.50;
 *   PAY = HOURS * RATE (rounded to cents);
 *   IF PAY > LIMIT (1000.00)  EZERCODE = 4;  ELSE  EZERCODE = 0;
 */
public class PAYCALC extends MainApp {

	public Bin4Int HOURS;
	public NumDec RATE;
	public NumDec PAY;
	public NumDec LIMIT;

	public PAYCALC(ServerRunUnit sru) {
		super(sru, "PAYCALC", 0);
		HOURS = new Bin4Int("HOURS", this, null, 1, 1, 0, 0, 0);
		RATE = new NumDec("RATE", this, null, 1, 1, 0, 0, 0, 5, 2);
		PAY = new NumDec("PAY", this, null, 1, 1, 0, 0, 0, 9, 2);
		LIMIT = new NumDec("LIMIT", this, null, 1, 1, 0, 0, 0, 7, 2);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("PAYCALC");
		// 2150 with 2 decimals is 21.50, and 100000 with 2 decimals is 1000.00.
		RATE.assign(0, new BigNumber(2150L, 2));
		LIMIT.assign(0, new BigNumber(100000L, 2));
		try {
			// For example, 40 hours give 860.00 and return code 0, while 50 hours give 1075.00 and
			// return code 4.
			PAY.assignRounded(0, HOURS.toVGJBigNumber(0).multiply(RATE.toVGJBigNumber(0)));
		} catch (BigNumberException e) {
			// A BigNumberException leaves PAY at 0, which is under LIMIT, so the return code is 0.
			PAY.assign(0, 0L);
		}
		if (PAY.compareTo(0, LIMIT.toVGJBigNumber(0)) > 0) {
			EZERCODE.assign(0, 4L);
		} else {
			EZERCODE.assign(0, 0L);
		}
		funcPop();
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("PAYCALC"));
		PAYCALC program = new PAYCALC(sru);
		// An argument that isn't a number throws NumberFormatException here, before the run unit
		// starts.
		program.HOURS.assign(0, args.length > 0 ? Long.parseLong(args[0]) : 40L);
		sru.appPush(program);
		sru.startApp(program);
		// This is printed before exit, which ends the run unit.
		System.out.println("PAYCALC: HOURS=" + program.HOURS.toString(0) + " PAY=" + program.PAY.toString(0)
			+ " return code " + sru.getReturnCode());
		sru.exit();
	}
}
