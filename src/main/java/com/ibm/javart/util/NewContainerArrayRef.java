package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.ref.ContainerArrayRef;
import com.ibm.javart.resources.Program;

/**
 * A container array reference whose new value is an empty array
 * that builds its elements from the array's signature.
 */
class NewContainerArrayRef extends ContainerArrayRef
{
	private static final long serialVersionUID = 70L;
	
	/**
	 * Constructor.
	 */
	NewContainerArrayRef(String name, ContainerArray value, String signature)
	{
		super(name, value, signature);
	}
	
	/**
	 * Creates a new array.
	 */
	@Override
	public void createNewValue(Program prog) throws JavartException
	{
		// Each call replaces value with a new empty array, so elements held by the previous value
		// are not carried over.
		value = new ContainerArray("", null, 0, 10, Integer.MAX_VALUE, signature()) {
			private static final long serialVersionUID = 70L;
			
			@Override
			public Container makeNewElement(Program program) throws JavartException {
				// The first character of the signature is dropped before building an element; an
				// empty signature makes substring throw.
				return (Container)JavartUtil.createItemFromSignature(signature.substring(1), program);
			}};
	}
}
