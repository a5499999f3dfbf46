/*
 * Outermost reference of the nested reference chain; it has no owner. Its createNewValue builds
 * the top NestedRefArray1, named result, which starts the descent through five array levels.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArrayRef0 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	
	NestedRefArrayRef0(String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedRefArray1(this, "result", program, 0, 10, java.lang.Integer.MAX_VALUE, "111111X2;");		
	}
}
