/*
 * Array whose elements are Temp1Ref instances, each of which keeps this array as its parent; the
 * parent field here holds the Java2Egl$43 instance passed to the constructor, set only after the
 * superclass constructor has run.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp1Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Java2Egl$43 parent;

    Temp1Array(Java2Egl$43 parent, String name, Program enclosingProgram,
			int lowerBound, int upperBound, int appendThreshold,
			String typeStr) throws JavartException {
		super(name, enclosingProgram, lowerBound, upperBound, appendThreshold,
				typeStr);
        this.parent = parent;
	}

    public Reference makeNewElement(Program enclosingProgram)
			throws JavartException {
		// Elements start with a null value, so an element holds no SecondIntervalArray until its
		// createNewValue is called.
		return new Temp1Ref(this, "eze$Temp1", null,
				"1?q'dddddddddHHmmssffffff';");
	}
}
