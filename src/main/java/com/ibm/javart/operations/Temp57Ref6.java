/*
 * Element reference of Temp57Array5; its createNewValue builds Temp57Array7, whose elements are
 * string array references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp57Ref6 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp57Array5 whose makeNewElement created this reference.
	 */
	final Temp57Array5 owner;
	
	Temp57Ref6(Temp57Array5 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp7 and the signature "11S;" repeat what Temp57Array5 gave this
		// reference.
		super.value = new Temp57Array7(this, "eze$Temp7", program, 0, 10, Integer.MAX_VALUE, "11S;");
	}
}
