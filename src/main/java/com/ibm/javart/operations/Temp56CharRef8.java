/*
 * Character array reference at the bottom of the Temp56 chain; createNewValue gives it a fresh
 * CharArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp56CharRef8 extends com.ibm.javart.ref.CharArrayRef {

	private static final long serialVersionUID = 70;
	
	final Temp56Array7 owner;
	
	Temp56CharRef8(Temp56Array7 owner, String name, com.ibm.javart.arrays.CharArray value, String signature)
	{
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// Takes the same sizes as the reference arrays above (0, 10, Integer.MAX_VALUE), followed
		// by two CharArray-specific arguments and the signature.
		super.value = new com.ibm.javart.arrays.CharArray("eze$Temp4", program, 0, 10, Integer.MAX_VALUE, -2, 1, "1C1;");
	}
}
