/*
 * Reference level under Chain90Level9Array. Its createNewValue fills it with a Chain90Level11Array
 * that links back to it, reusing the eze$Temp17 name and 11X2; signature that Chain90Level9Array
 * gives it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Chain90Level10Ref extends ReferenceArrayRef {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	final Chain90Level9Array parent;
	
	Chain90Level10Ref(Chain90Level9Array parent, String pName, ReferenceArray pValue, String pSignature) {
		super(pName, pValue, pSignature);
		this.parent = parent;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		value = new Chain90Level11Array(this, "eze$Temp17", program, 0, 10, Integer.MAX_VALUE, "11X2;");
	}
}
