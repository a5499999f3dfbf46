/*
 * Third level of the nested reference chain. Its elements are NestedRefArrayRef4 references,
 * created with a null array, and each builds a NestedRefArray5 when its createNewValue runs.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArray3 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedRefArrayRef2 owner;
	
	NestedRefArray3(NestedRefArrayRef2 owner, String name, Program program, int offset, int initialSize, int maximumSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, offset, initialSize, maximumSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		// The name and signature match the ones NestedRefArrayRef4.createNewValue gives to the
		// array it builds.
		com.ibm.javart.ref.Reference element = new NestedRefArrayRef4(this, "eze$Temp12", null, "1111X2;");
		return element;
	}
}
