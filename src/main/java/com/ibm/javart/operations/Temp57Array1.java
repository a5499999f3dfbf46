/*
 * Outermost array of the Temp57 chain, created by Temp57Ref0 as result; its elements are
 * Temp57Ref2 references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp57Array1 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp57Ref0 owner;
	
	Temp57Array1(Temp57Ref0 owner, String name,
		Program program, int size, int capacity, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// The element signature "1111S;" drops one leading '1' from this array's "11111S;". The
		// element's array starts as null.
		return new Temp57Ref2(this, "eze$Temp5", null,  "1111S;");
	}

}
