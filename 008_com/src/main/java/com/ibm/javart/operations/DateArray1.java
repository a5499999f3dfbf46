/*
 * Array level that DateRef0 creates; each element it makes is a DateRef2, which in turn builds a
 * DateArray3 one level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class DateArray1 extends ReferenceArray {
	final DateRef0 outer;
	DateArray1(DateRef0 outer, String name, Program parent, int lower, int length, int numberOfElements, String stringRep) throws JavartException {
		super(name, parent, lower, length, numberOfElements, stringRep);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * Elements start with a null array. The name eze$Temp71 and the five-'1' signature given here
	 * are reused by DateRef2.createNewValue for the array it builds.
	 */
	public Reference makeNewElement(Program parent) throws JavartException {
		return new DateRef2(this, "eze$Temp71", null, "11111Q'yyyyyyyyyMM';");
	}
	
	}
