/*
 * Reference array that NewReferenceArrayRef creates empty, passing its program, with size 0,
 * capacity 10 and maximum Integer.MAX_VALUE; new elements come from the array's signature.
 */
package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;

final class NewReferenceArray extends ReferenceArray{
	private static final long serialVersionUID = 70L;
	final NewReferenceArrayRef owner;
	
	/**
	 * Create a new linked resizeable reference array
	 */
	NewReferenceArray(NewReferenceArrayRef owner, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	/** Creates a new element of the array */
	public Reference makeNewElement(com.ibm.javart.resources.Program program) throws JavartException {
		// The element signature is the array signature minus its first character; an item that is
		// not a Reference fails the cast.
		return (Reference) JavartUtil.createItemFromSignature(signature.substring(1), program);
	}
}
