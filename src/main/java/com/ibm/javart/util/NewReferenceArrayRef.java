package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * A reference array reference whose new value is an empty array
 * that builds its elements from the array's signature.
 */
class NewReferenceArrayRef extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;
	
	/**
	 * Constructor.
	 */
	NewReferenceArrayRef(String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
	}
	
	/**
	 * Creates a new array.
	 */
	@Override
	public void createNewValue(Program prog) throws JavartException
	{
		// Each call replaces value with a new empty array; unlike the container variant, prog is
		// passed to the array here.
		value = new ReferenceArray("", prog, 0, 10, Integer.MAX_VALUE, signature()) {
			private static final long serialVersionUID = 70L;
			
			@Override
			public Reference makeNewElement(Program program) throws JavartException {
				// The first character of the signature is dropped before building an element; an
				// empty signature makes substring throw.
				return (Reference)JavartUtil.createItemFromSignature(signature.substring(1), program);
			}};
	}
}
