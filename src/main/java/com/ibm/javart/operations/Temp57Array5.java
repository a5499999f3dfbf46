/*
 * Third array level of the Temp57 chain, created by a Temp57Ref4 and holding Temp57Ref6 elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp57Array5 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp57Ref4 owner;
	
	Temp57Array5(Temp57Ref4 owner, String name,
		Program program, int size, int capacity, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// The element signature "11S;" is the one that Temp57Ref6 passes to the Temp57Array7 it
		// builds, one '1' shorter than this array's.
		return new Temp57Ref6(this, "eze$Temp7", null,  "11S;");
	}

}
