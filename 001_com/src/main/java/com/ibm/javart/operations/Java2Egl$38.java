/*
 * Array created by Java2Egl$37 as its value named result. makeNewElement returns a Java2Egl$39
 * named eze$Temp1 with a null array. It passes a signature one leading character shorter than the
 * one this array was created with, 11?J… becoming 1?J….
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$38 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$37 outer;

	Java2Egl$38(Java2Egl$37 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$39(this, "eze$Temp1", null, "1?J'yyyyMMddHHmmssfff';");
	}
}
