/*
 * Hex array reference that builds a fresh HexArray named eze$Temp12 each time createNewValue is
 * called.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp58HexRef8 extends com.ibm.javart.ref.HexArrayRef {

	private static final long serialVersionUID = 70;
	
	final Temp58Array7 owner;
	
	Temp58HexRef8(Temp58Array7 owner, String refersToName, com.ibm.javart.arrays.HexArray array, String signature)
	{
		super(refersToName, array, signature);
		this.owner = owner;
	}

	public void createNewValue(Program jrt) throws com.ibm.javart.JavartException
	{
		// Takes the same three size arguments as the reference arrays above (0, 10,
		// Integer.MAX_VALUE), then two extra HexArray arguments before the signature.
		super.value = new com.ibm.javart.arrays.HexArray("eze$Temp12", jrt, 0, 10, Integer.MAX_VALUE, -2, 2, "1X2;");
	}
}
