/*
 * Innermost boolean-chain array. Its elements are BooleanArrayRef references from
 * com.ibm.javart.ref, not another generated Nested class.
 */
package com.ibm.javart.operations;

import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.resources.Program;

class NestedBooleanArray9 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedBooleanArrayRef8 owner;
	
	NestedBooleanArray9(NestedBooleanArrayRef8 owner, String name, Program program, int size, int capacity, int maxSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		// Unlike the outer levels, the element gets no owner link back to this array, only a name,
		// a null array and a signature.
		com.ibm.javart.ref.Reference element = new BooleanArrayRef("eze$Temp20", null, "10;");
		return element;
	}
}
