/*
 * Element reference of Temp55Array1; its createNewValue builds the Temp55Array3 level beneath it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp55Ref2 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp55Array1 whose makeNewElement created this reference.
	 */
	final Temp55Array1 owner;
	
	Temp55Ref2(Temp55Array1 owner, String refersToName, com.ibm.javart.arrays.ReferenceArray array, String signature)
	{
		super(refersToName, array, signature);
		this.owner = owner;
	}

	public void createNewValue(Program jrt) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp46 and the signature "111q…" match what Temp55Array1 gave this
		// reference.
		super.value = new Temp55Array3(this, "eze$Temp46", jrt, 0, 10, Integer.MAX_VALUE, "111q'dddddddddHHmmssffffff';");
	}
}
