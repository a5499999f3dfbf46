/*
 * Container array that NewContainerArrayRef creates empty, with size 0, capacity 10 and maximum
 * Integer.MAX_VALUE, and whose new elements are built from the array's own signature.
 */
package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;

final class NewContainerArray extends ContainerArray {
	private static final long serialVersionUID = 70L;
	final NewContainerArrayRef owner;

	/**
	 * Create a new linked resizeable array object.
	 */
	NewContainerArray(NewContainerArrayRef owner, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxsize, String signature) throws JavartException{
		super(name, program, size, capacity, maxsize, signature);
		this.owner = owner;
	}
	
	/** Creates a new element of the array */
	public Container makeNewElement(com.ibm.javart.resources.Program rununit) throws JavartException{
		// Drops the first signature character to get the element signature; an empty signature
		// makes substring throw.
		return (Container) JavartUtil.createItemFromSignature(signature.substring(1), rununit);
	}
}
