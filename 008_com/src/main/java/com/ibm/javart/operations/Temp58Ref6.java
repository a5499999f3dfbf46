/*
 * Element reference of Temp58Array5; its createNewValue builds a Temp58Array7 whose elements are
 * hex array references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp58Ref6 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	final Temp58Array5 owner;
	
	Temp58Ref6(Temp58Array5 owner, String refersToName, com.ibm.javart.arrays.ReferenceArray array, String signature)
	{
		super(refersToName, array, signature);
		this.owner = owner;
	}

	public void createNewValue(Program jrt) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp11 and the signature "11X2;" repeat those that Temp58Array5 gave this
		// reference.
		super.value = new Temp58Array7(this, "eze$Temp11", jrt, 0, 10, Integer.MAX_VALUE, "11X2;");
	}
}
