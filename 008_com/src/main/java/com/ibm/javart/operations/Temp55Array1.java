/*
 * Array level whose elements are Temp55Ref2 references, each of which builds the next inner array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp55Array1 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp55Ref0 owner;
	
	Temp55Array1(Temp55Ref0 owner, String originatingArrayName,
		Program jrt, int allocatedSize, int currentSize, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(originatingArrayName, jrt, allocatedSize, currentSize, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program jrt) throws JavartException
	{
		// The element's signature has one fewer leading '1' than this array's. Its array is null
		// here and comes from Temp55Ref2.createNewValue, which uses the same name.
		return new Temp55Ref2(this, "eze$Temp46", null,  "111q'dddddddddHHmmssffffff';");
	}

}
