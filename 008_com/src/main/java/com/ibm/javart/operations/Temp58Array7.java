/*
 * Reference array whose elements are hex array references (Temp58HexRef8), the last reference
 * level in the Temp58 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp58Array7 extends com.ibm.javart.arrays.ReferenceArray {

	private static final long serialVersionUID = 70;
	
	final Temp58Ref6 owner;

	
	Temp58Array7(Temp58Ref6 owner, String originatingArrayName,
		Program jrt, int allocatedSize, int currentSize, int maxSize, String signature)
		throws com.ibm.javart.JavartException
	{
		super(originatingArrayName, jrt, allocatedSize, currentSize, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program jrt) throws JavartException
	{
		// The element's signature "1X2;" drops one leading '1' from this array's "11X2;". Its name
		// eze$Temp12 is reused for the HexArray it builds.
		return new Temp58HexRef8(this, "eze$Temp12", null,  "1X2;");
	}

}
