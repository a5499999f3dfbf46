/*
 * Innermost array built by this reference chain. Each new element is a NestedRefArrayRef10,
 * constructed with this array, a name, null and a signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArray9 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedRefArrayRef8 owner;
	
	NestedRefArray9(NestedRefArrayRef8 owner, String name, Program program, int offset, int initialSize, int maximumSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, offset, initialSize, maximumSize, signature);
		// Back-reference to the NestedRefArrayRef8 that created this array.
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		com.ibm.javart.ref.Reference element = new NestedRefArrayRef10(this, "eze$Temp15", null, "1X2;");
		return element;
	}
}
