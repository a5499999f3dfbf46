/*
 * The last ref in the Java2Egl$77 chain: createNewValue replaces value with a new NumericDecArray
 * named eze$Temp2, using the same descriptor literal this ref got from Java2Egl$79.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$80 extends NumericDecArrayRef
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$79 outer;

	Java2Egl$80( Java2Egl$79 outer, String name, NumericDecArray parent, String alias )
	{
		super( name, parent, alias );
		this.outer = outer;
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// No ReferenceArray subclass is built here, so the nesting stops at this level.
		this.value = new NumericDecArray( "eze$Temp2", program, 0, 10, Integer.MAX_VALUE, -1, 32, 2, (byte)8, "1?d32:2;" );
	}
}
