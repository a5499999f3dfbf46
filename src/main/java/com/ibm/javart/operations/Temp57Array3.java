/*
 * Second array level of the Temp57 chain, created by a Temp57Ref2 and holding Temp57Ref4 elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp57Array3 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp57Ref2 owner;

	
	Temp57Array3(Temp57Ref2 owner, String name,
		Program program, int size, int capacity, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// eze$Temp6 is also the name of the Temp57Array5 that each such element builds, and the
		// signature loses one leading '1'.
		return new Temp57Ref4(this, "eze$Temp6", null,  "111S;");
	}

}
