/*
 * Third array level of the Temp56 chain, created by a Temp56Ref4 and holding Temp56Ref6 elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp56Array5 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp56Ref4 owner;
	
	Temp56Array5(Temp56Ref4 owner, String name,
		Program program, int size, int capacity, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// The element signature "11C1;" is the one that Temp56Ref6 passes to the Temp56Array7 it
		// builds, one '1' shorter than this array's.
		return new Temp56Ref6(this, "eze$Temp3", null,  "11C1;");
	}

}
