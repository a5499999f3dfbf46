package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Leaf holder whose value is a CharArray, which ends the char nesting chain.
 */
class CharRef12 extends CharArrayRef
{
	final CharArray11 outer;
	CharRef12(CharArray11 outer, String name, CharArray value, String signature)
	{
		super(name, value, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}

	private static final long serialVersionUID = 70L;

	public void createNewValue(Program program)throws JavartException
	{
		// Same bounds as the outer levels; -2 and 1 are passed to CharArray as the shape of each
		// element.
		value = new CharArray("eze$Temp6", program, 0, 10, 2147483647, -2, 1, "1C1;");
	}

}
