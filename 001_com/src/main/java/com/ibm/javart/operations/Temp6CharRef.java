/*
 * Leaf element of the nested arrays: Temp5Array creates it, it keeps a link back to that array,
 * and createNewValue gives it a fresh CharArray value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.resources.Program;

class Temp6CharRef extends CharArrayRef {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Temp5Array owner;

	/** owningCA is generally null **/
	Temp6CharRef(Temp5Array _owner, String _name, CharArray _owningCA, String _type) {
		super(_name, _owningCA, _type);
		owner = _owner;
	}
    public void createNewValue(Program _currentProgram)
            throws JavartException {
        // The value is a plain CharArray, not a package-local array subclass, so no owner link is
        // passed down to it.
        value = new CharArray("eze$Temp6", _currentProgram, 0, 10, Integer.MAX_VALUE, -2, 1, "1C1;");

    }


}
