package v6sample;

import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.BigNumberException;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.PackDec;
import com.ibm.javart.v6.Unicode;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.server.CalledApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Called program CUSTCALC, in the form the generator gives a called program of the v6 runtime:
 * its parameters are built in the constructor and handed to the caller's bytes through
 * getCalledParameters, in the order of the parameter list.
 *
 *   PARAMETERS: NAME CHA(20), COUNT BIN(9), AMOUNT PACK(9,2), NOTE UNICODE(10), CUSTREC;
 *   IF COUNT < 0  EZERCODE = 8;  (the parameters come back as they were)
 *   ELSE  NAME = "HELLO " + NAME;  COUNT = COUNT + 1;  AMOUNT = AMOUNT * 2;
 *         NOTE = "DONE";  CITY = "<" + CITY + ">";  ZIP = ZIP + 1;
 */
public class CUSTCALC extends CalledApp {

	public Cha NAME;
	public Bin4Int COUNT;
	public PackDec AMOUNT;
	public Unicode NOTE;
	public CUSTREC CUSTREC;

	public CUSTCALC(ServerRunUnit sru) {
		super(sru, "CUSTCALC", 1);
		NAME = new Cha("NAME", this, null, 1, 1, 0, 0, 0, 20);
		COUNT = new Bin4Int("COUNT", this, null, 1, 1, 0, 0, 0);
		AMOUNT = new PackDec("AMOUNT", this, null, 1, 1, 0, 0, 0, 9, 2);
		NOTE = new Unicode("NOTE", this, null, 1, 1, 0, 0, 0, 10);
		CUSTREC = new CUSTREC(this);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public CSOParameter[] getCalledParameters() {
		// The order must match the caller's parameter list, since each parameter takes the
		// caller's bytes in this order.
		return new CSOParameter[] { NAME, COUNT, AMOUNT, NOTE, CUSTREC };
	}

	public void start() throws JavartException {
		funcPush("CUSTCALC");
		// A negative count changes no parameter; only EZERCODE is set, to 8.
		if (COUNT.intValue(0) < 0) {
			EZERCODE.assign(0, 8L);
		} else {
			// With NAME "ANN", the result is "HELLO ANN".
			NAME.assign(0, "HELLO " + NAME.toString(0).trim());
			COUNT.assign(0, COUNT.intValue(0) + 1L);
			try {
				// 12.50 becomes 25.00. If the multiply raises BigNumberException, AMOUNT is set to
				// 0.
				AMOUNT.assign(0, AMOUNT.toVGJBigNumber(0).multiply(new BigNumber(2L)));
			} catch (BigNumberException e) {
				AMOUNT.assign(0, 0L);
			}
			NOTE.assign(0, "DONE");
			// "PARIS" becomes "<PARIS>".
			CUSTREC.CITY.assign(0, "<" + CUSTREC.CITY.toString(0).trim() + ">");
			// 75001 becomes 75002.
			CUSTREC.ZIP.assign(0, CUSTREC.ZIP.intValue(0) + 1L);
		}
		funcPop();
	}
}
