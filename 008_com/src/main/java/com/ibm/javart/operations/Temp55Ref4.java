/*
 * Element reference of Temp55Array3; its createNewValue builds the Temp55Array5 level beneath it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp55Ref4 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp55Array3 whose makeNewElement created this reference.
	 */
	final Temp55Array3 owner;
	
	Temp55Ref4(Temp55Array3 owner, String refersToName, com.ibm.javart.arrays.ReferenceArray array, String signature)
	{
		super(refersToName, array, signature);
		this.owner = owner;
	}

	public void createNewValue(Program jrt) throws com.ibm.javart.JavartException
	{
		// Each call replaces value with a new Temp55Array5 named eze$Temp47, matching this
		// reference's own name and signature.
		super.value = new Temp55Array5(this, "eze$Temp47", jrt, 0, 10, Integer.MAX_VALUE, "11q'dddddddddHHmmssffffff';");
	}
}
