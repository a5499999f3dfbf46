package vgjsample;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.vgj.cso.CSOCallOptions;
import com.ibm.vgj.cso.CSOPowerServer;
import com.ibm.vgj.cso.arrays.IntArrayWrapper;

/**
 * Java wrapper of the program TALLY, in the form the generator gives a
 * program wrapper: one wrapper object for each parameter (the record
 * wrapper TALLYRECWrapper and an IntArrayWrapper of at most 10 elements for
 * amounts), and execute, which calls TALLY through the power server with
 * the program's linkage (DIRECT, package vgjsample) and leaves the returned
 * values in the same objects.
 */
public class TALLYWrapper {

	private final CSOPowerServer powerServer;
	private final Program program;
	private final TALLYRECWrapper rec;
	private final IntArrayWrapper amounts;

	private static final CSOCallOptions CALL_OPTIONS = new CSOCallOptions(
		CSOCallOptions.CMST_DIRECT, CSOCallOptions.CMLUW_SERVER, CSOCallOptions.CMLUW_VGJAVA,
		CSOCallOptions.CMPF_COMMDATA, null, null, null, null, null, null, null, null, null, "vgjsample");

	public TALLYWrapper(CSOPowerServer powerServer) throws JavartException {
		this.powerServer = powerServer;
		// One program object is shared by both parameter wrappers and by the call.
		program = Program._dummyProgram();
		rec = new TALLYRECWrapper(program);
		// At most 10 elements, the bound TALLY gives amounts.
		amounts = new IntArrayWrapper(10, 4, program);
	}

	public TALLYRECWrapper getRec() {
		return rec;
	}

	public IntArrayWrapper getAmounts() {
		return amounts;
	}

	public void execute() throws Exception {
		// The parameters go in TALLY's order, rec then amounts; the results come back in these
		// objects, which getRec and getAmounts return.
		powerServer.call("TALLY", new JavartSerializable[] { rec, amounts }, CALL_OPTIONS, program);
	}
}
