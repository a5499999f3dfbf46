/*
 * Array level created by a Temp55Ref4, whose elements are Temp55Ref6 references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp55Array5 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp55Ref4 owner;
	
	Temp55Array5(Temp55Ref4 owner, String originatingArrayName,
		Program jrt, int allocatedSize, int currentSize, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(originatingArrayName, jrt, allocatedSize, currentSize, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program jrt) throws JavartException
	{
		// Each element gets the signature "1q…", one leading '1' fewer than this array's "11q…",
		// and is constructed with a null array under the name eze$Temp48.
		return new Temp55Ref6(this, "eze$Temp48", null,  "1q'dddddddddHHmmssffffff';");
	}

}
