package vgjsample;

import com.ibm.vgj.cso.CSOLocalPowerServerProxy;
import com.ibm.vgj.cso.CSOPowerServer;

/**
 * A plain Java program that calls TALLY through its wrapper: the first
 * argument is the name, the others the amounts.
 */
public class WrapperClient {

	public static void main(String[] args) throws Exception {
		CSOPowerServer powerServer = new CSOLocalPowerServerProxy();
		TALLYWrapper tally = new TALLYWrapper(powerServer);
		// With no arguments the name is empty and no amounts are added.
		tally.getRec().setName(args.length > 0 ? args[0] : "");
		for (int i = 1; i < args.length; i++) {
			// An amount that is not a number throws NumberFormatException before TALLY is called.
			tally.getAmounts().add(Integer.valueOf(args[i]));
		}
		tally.execute();
		// The results stay in the wrapper objects, so they can still be read after the power
		// server is closed.
		powerServer.close();
		System.out.println("TALLY: name=" + tally.getRec().getName().trim() + " total=" + tally.getRec().getTotal()
			+ " amounts=" + tally.getAmounts().get());
	}
}
