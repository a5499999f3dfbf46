/*
 * Innermost element reference of the chain under Java2Egl$677; it holds a timestamp array instead
 * of another array of references, and createNewValue builds that array empty, named eze$Temp84.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$689 extends TimestampArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$688 array that made this element, stored once by the constructor.
	 */
	final Java2Egl$688 this$12;

	 Java2Egl$689(Java2Egl$688 parent, String name, TimestampArray value, String signature) {
		super(name, value, signature);
		this.this$12 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		// The array gets size 0, capacity 10 and a maximum of Integer.MAX_VALUE, then four further
		// integers and the pattern yyyy-MM-dd HH:mm:ss.SSS, exactly as written.
		this.value = new TimestampArray("eze$Temp84", program, 0, 10, Integer.MAX_VALUE, -2, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1J'yyyyMMddHHmmssfff';");
	}
}
