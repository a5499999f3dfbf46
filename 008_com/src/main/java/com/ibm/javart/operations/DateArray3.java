/*
 * Array level that DateRef2 creates; each element it makes is a DateRef4 reference, one nesting
 * level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class DateArray3 extends ReferenceArray {
	final DateRef2 outer;
	DateArray3(DateRef2 outer, String name, Program parent, int lower, int length, int numberOfElements, String stringRep) throws JavartException {
		super(name, parent, lower, length, numberOfElements, stringRep);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The element signature has one fewer leading '1' than this array's own, and its name
	 * eze$Temp72 moves on from the eze$Temp71 this array was built with.
	 */
	public Reference makeNewElement(Program parent) throws JavartException {
		return new DateRef4(this, "eze$Temp72", null, "1111Q'yyyyyyyyyMM';");
	}
	
	}
