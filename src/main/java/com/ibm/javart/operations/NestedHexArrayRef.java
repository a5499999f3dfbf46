/*
 * Builds the outer array of a two-level hex structure. createNewValue installs a ReferenceArray
 * whose makeNewElement hands out HexArrayRef objects that start with a null value. Each of those
 * fills its own value with a HexArray only when its createNewValue runs. The signature loses one
 * leading "1" per level, from "11?X2;" to "1?X2;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Reference to a two-dimensional hex array whose elements are created lazily.
 */
class NestedHexArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	NestedHexArrayRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		value = new ReferenceArray("result", program, 0, 10, 2147483647, "11?X2;") {

			public Reference makeNewElement(Program program) throws JavartException {
				// Each call returns a new reference, so every element gets its own inner array
				// instead of sharing one.
				return new HexArrayRef("eze$Temp1", null, "1?X2;") {

					public void createNewValue(Program program) throws JavartException {
						value = new HexArray("eze$Temp1", program, 0, 10, 2147483647, -1, 2, "1?X2;");

					}
				};

			}
		};
	}

}
