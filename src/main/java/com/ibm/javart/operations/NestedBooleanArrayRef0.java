/*
 * Root reference of the boolean chain; it has no owner field. createNewValue puts the top
 * NestedBooleanArray1, owned by this reference, into the inherited value field.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArrayRef0 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	
	/**
	 * This is the root level, so unlike the inner references it takes no owner.
	 */
	NestedBooleanArrayRef0(String name, com.ibm.javart.arrays.ReferenceArray value, String signature){
		super(name, value, signature);
	}

	/**
	 * Outermost boolean array: size 0, 10 initial elements, bounded only by Integer.MAX_VALUE,
	 * named "result".
	 */
	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedBooleanArray1(this, "result", program, 0, 10, java.lang.Integer.MAX_VALUE, "1111110;");		
	}
}
