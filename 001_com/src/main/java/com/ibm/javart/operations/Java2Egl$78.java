/*
 * A ReferenceArrayRef made with a null value by Java2Egl$77. On createNewValue it takes a new
 * Java2Egl$79 array built for the given program, and it keeps a link to its creating array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$78 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$77 outer;

	Java2Egl$78( Java2Egl$77 outer, String name, ReferenceArray parent, String alias )
	{
		super( name, parent, alias );
		this.outer = outer;
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Sizes 0, 10 and Integer.MAX_VALUE fill the minimumSize, initialSize and maximumSize
		// parameters of Java2Egl$79, in that order.
		this.value = new Java2Egl$79( this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?d32:2;" );
	}
}
