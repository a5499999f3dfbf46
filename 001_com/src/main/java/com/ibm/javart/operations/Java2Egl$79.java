/*
 * A ReferenceArray created by a Java2Egl$78 ref. Its constructor passes every setting straight to
 * ReferenceArray and only records the owning ref, and makeNewElement fills each slot with a
 * Java2Egl$80 ref named eze$Temp2.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$79 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$78 outer;

	Java2Egl$79( Java2Egl$78 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// The element starts with a null value; Java2Egl$80 builds its decimal array in
		// createNewValue.
		return new Java2Egl$80( this, "eze$Temp2", null, "1?d32:2;" );
	}
}
