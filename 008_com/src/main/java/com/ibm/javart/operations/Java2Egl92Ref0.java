/*
 * Reference that holds a Java2Egl92Array1; createNewValue replaces its value with a fresh array
 * that points back to this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl92Ref0 extends ReferenceArrayRef
{

	Java2Egl92Ref0( String name, ReferenceArray referenceValue, String egl )
	{
		super( name, referenceValue, egl );
	}

	public void createNewValue(Program program)
	 throws JavartException
	{
		// The arguments 0, 10 and Integer.MAX_VALUE fill indexDimsOffset, indexMaxSum and
		// totalSum, in that order.
		value = new Java2Egl92Array1( this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111i;" );
	}

	private static final long serialVersionUID = 70L;
}
