/*
 * Innermost reference array of the Temp56 chain: its elements are character array references
 * (Temp56CharRef8) instead of further reference arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp56Array7 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp56Ref6 owner;

	
	Temp56Array7(Temp56Ref6 owner, String name,
		Program program, int size, int capacity, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// The element's name eze$Temp4 and signature "1C1;" are reused by the CharArray that
		// Temp56CharRef8 builds.
		return new Temp56CharRef8(this, "eze$Temp4", null,  "1C1;");
	}

}
