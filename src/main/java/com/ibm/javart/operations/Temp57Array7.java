/*
 * Innermost reference array of the Temp57 chain; unlike the levels above, its elements are plain
 * StringArrayRef instances with no owner link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

class Temp57Array7 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp57Ref6 owner;

	
	Temp57Array7(Temp57Ref6 owner, String name,
		Program program, int size, int capacity, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// Built from the library StringArrayRef directly, so the element has no owner field. Its
		// signature "1S;" is one leading '1' shorter than this array's.
		return new StringArrayRef("eze$Temp8", null,  "1S;");
	}

}
