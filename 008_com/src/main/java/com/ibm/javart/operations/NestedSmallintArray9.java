/*
 * Innermost level of the smallint chain. Its elements are SmallintArrayRef references from
 * com.ibm.javart.ref rather than another generated Nested class.
 */
package com.ibm.javart.operations;

import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.resources.Program;

class NestedSmallintArray9 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedSmallintArrayRef8 owner;
	
	NestedSmallintArray9(NestedSmallintArrayRef8 owner, String name, Program program, int offset, int initialSize, int maximumSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, offset, initialSize, maximumSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		// Unlike the outer levels, the element gets no link back to this array, only a name, a
		// null array and a signature.
		com.ibm.javart.ref.Reference element = new SmallintArrayRef("eze$Temp25", null, "1i;");
		return element;
	}
}
