/*
 * Makes the elements of one level in the month chain. Each element is a MonthChainRef8, whose
 * createNewValue builds a MonthChainArray9, the next level down, with this object's element as its
 * parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthChainArray7	extends ReferenceArray {



	private static final long serialVersionUID = 70L;

	final MonthChainRef6 parent;


	MonthChainArray7(MonthChainRef6 parent, String name, Program program, int loBound, int hiBound, int maxArraySize, String specialRegister)	throws JavartException {
		super(name, program, loBound, hiBound, maxArraySize, specialRegister);
		this.parent = parent;
	}

	/**
	 * The element is created with a null array. Its name and signature match the MonthChainArray9
	 * that its createNewValue builds, so each level's array carries the name of the element that
	 * owns it.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new MonthChainRef8(this, "eze$Temp74", null, "11Q'yyyyyyyyyMM';");
	}
}
