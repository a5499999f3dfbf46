/*
 * Bottom holder of the Temp45 chain: unlike the levels above, it extends NumericDecArrayRef and
 * holds numeric data directly instead of another owner-linked array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.resources.Program;

class Temp48Ref extends NumericDecArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp48RefArray owner;
	
	Temp48Ref(Temp48RefArray owner, String name, NumericDecArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// The new NumericDecArray gets no owner link, so the chain's back-links stop at this
		// holder.
		value = new NumericDecArray("eze$Temp48", program, 0, 10, Integer.MAX_VALUE, -2, 32, 2, (byte)8, "1d32:2;");
	}
}
