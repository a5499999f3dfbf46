/*
 * Outermost array of the Temp56 chain, created by Temp56Ref0 under the name result; its elements
 * are Temp56Ref2 references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp56Array1 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp56Ref0 owner;
	
	Temp56Array1(Temp56Ref0 owner, String name,
		Program program, int size, int capacity, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// The element signature "1111C1;" has one leading '1' fewer than this array's "11111C1;".
		// The element's array starts as null.
		return new Temp56Ref2(this, "eze$Temp1", null,  "1111C1;");
	}

}
