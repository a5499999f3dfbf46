/*
 * Middle array level of the Temp55 chain, created by a Temp55Ref2 and filled with Temp55Ref4
 * elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp55Array3 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp55Ref2 owner;

	
	Temp55Array3(Temp55Ref2 owner, String originatingArrayName,
		Program jrt, int allocatedSize, int currentSize, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(originatingArrayName, jrt, allocatedSize, currentSize, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program jrt) throws JavartException
	{
		// The signature "11q…" is one '1' shorter than this array's "111q…". The name eze$Temp47
		// is reused by the array that Temp55Ref4 creates.
		return new Temp55Ref4(this, "eze$Temp47", null,  "11q'dddddddddHHmmssffffff';");
	}

}
