/*
 * Outer array of the Java2Egl$81 chain, built by Java2Egl$81.createNewValue under the access code
 * "result"; makeNewElement makes each new element a Java2Egl$81$1$1 ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$81$1 extends ReferenceArray {
	final Java2Egl$81 parent;
	Java2Egl$81$1(Java2Egl$81 parent, String accessCode, Program vgProgram, int minimumIndex, int initialSize, int maximumSize, String eglTypeName) throws JavartException {
		super(accessCode, vgProgram, minimumIndex, initialSize, maximumSize, eglTypeName);
		this.parent = parent;
	}
	/**
	 * Hands the new ref this array as its parent and null as its vgPrototype, under "eze$Temp46".
	 */
	public Reference makeNewElement(Program vgProgram) throws JavartException {
		return new Java2Egl$81$1$1(this, "eze$Temp46", null, "11111f;");
	}
	private static final long serialVersionUID = 70L;
}
