/*
 * A ReferenceArray whose slots come from makeNewElement: each slot is a Java2Egl$78 ref, which
 * builds a Java2Egl$79 array, whose own slots are Java2Egl$80 refs holding decimal arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$77 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$76 outer;

	Java2Egl$77( Java2Egl$76 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Each call returns a new ref with a null value. Its signature literal must match the
		// descriptor Java2Egl$78 later passes to Java2Egl$79.
		return new Java2Egl$78( this, "eze$Temp1", null, "11?d32:2;" );
	}
}
