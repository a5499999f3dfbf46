package vgjsample;

import com.ibm.javart.IntItem;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;

/**
 * Called program TALLY of the current runtime, the one that TALLYWrapper
 * calls: it receives the record TALLYREC and the dynamic array amounts
 * (int[], at most 10 elements), puts their sum into total and appends it to
 * amounts if they have fewer than 10 elements.
 */
public class TALLY extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final TALLY ezeProgram = this;

	// parameters
	public TALLYREC rec;
	public IntArray amounts;

	public TALLY(RunUnit ru) throws Exception {
		super("TALLY", "TALLY", ru, false, true);
		rec = new TALLYREC("rec", null, ezeProgram, -2, "Tvgjsample/TALLYREC;");
		// At most 10 elements, the same bound the wrapper uses on the client side.
		amounts = new IntArray("amounts", ezeProgram, 0, 10, 10, -2, "1I;");
	}

	public JavartSerializable[] _parameters() {
		return new JavartSerializable[] { rec, amounts };
	}

	public void _start() throws Exception {
		_funcPush("main");
		int sum = 0;
		// Elements are numbered from 1 to getSize inclusive. An empty array gives a sum of 0.
		for (int i = 1; i <= amounts.getSize(ezeProgram); i++) {
			// sum is an int and wraps around on overflow, like any Java int.
			sum += amounts.getElement(ezeProgram, i).getValue();
		}
		Assign.run(ezeProgram, rec.total, sum);
		// The sum is copied into an item of its own, because appendElement is handed an item.
		IntItem last = new IntItem("last", -2, "I;");
		Assign.run(ezeProgram, last, sum);
		// A full array of 10 is left as it is; otherwise the sum becomes the last element, so [2,
		// 3] becomes [2, 3, 5].
		if (amounts.getSize(ezeProgram) < 10) {
			amounts.appendElement(ezeProgram, last);
		}
		_funcPop();
	}
}
