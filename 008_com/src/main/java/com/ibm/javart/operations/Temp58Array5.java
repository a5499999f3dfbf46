/*
 * Reference array whose elements are Temp58Ref6 references, which lead through Temp58Array7 to hex
 * arrays at the innermost level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp58Array5 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp58Ref4 owner;
	
	Temp58Array5(Temp58Ref4 owner, String originatingArrayName,
		Program jrt, int allocatedSize, int currentSize, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(originatingArrayName, jrt, allocatedSize, currentSize, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program jrt) throws JavartException
	{
		// The element signature "11X2;" equals the one Temp58Ref6 passes to its own Temp58Array7.
		// The array handed in here is null.
		return new Temp58Ref6(this, "eze$Temp11", null,  "11X2;");
	}

}
