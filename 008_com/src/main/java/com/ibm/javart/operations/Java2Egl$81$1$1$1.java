/*
 * Array level deep in the Java2Egl$81 chain of nested refs and arrays; makeNewElement below builds
 * each new element.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$81$1$1$1 extends ReferenceArray {
	final Java2Egl$81$1$1 parent;
	Java2Egl$81$1$1$1(Java2Egl$81$1$1 parent, String accessCode, Program vgProgram, int minimumIndex, int initialSize, int maximumSize, String eglTypeName) throws JavartException {
		super(accessCode, vgProgram, minimumIndex, initialSize, maximumSize, eglTypeName);
		this.parent = parent;
	}
	/**
	 * Each element is a Java2Egl$81$1$1$1$1 ref named "eze$Temp47", built with this array as its
	 * first argument and null as its third.
	 */
	public Reference makeNewElement(Program vgProgram) throws JavartException {
		return new Java2Egl$81$1$1$1$1(this, "eze$Temp47", null, "1111f;");
	}
	private static final long serialVersionUID = 70L;
}
