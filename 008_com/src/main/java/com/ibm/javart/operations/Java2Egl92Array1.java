/*
 * Array whose elements are Java2Egl92Ref2 references. Java2Egl92Ref0.createNewValue builds it,
 * passing itself as outer and "result" as the name.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl92Array1 extends ReferenceArray
{
	final Java2Egl92Ref0 outer;

	Java2Egl92Array1( Java2Egl92Ref0 outer, String name, Program program, int indexDimsOffset, int indexMaxSum, int totalSum, String egl )
	 throws JavartException
	{
		super(name, program, indexDimsOffset, indexMaxSum, totalSum, egl);
		this.outer = outer;
	}

	/**
	 * Each new element gets the fixed name "eze$Temp25", a null value and the signature
	 * "111111i;", one leading "1" shorter than the "1111111i;" its parent passes in.
	 */
	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		return new Java2Egl92Ref2( this, "eze$Temp25", null, "111111i;" );
	}

	private static final long serialVersionUID = 70L;
}
