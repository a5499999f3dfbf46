package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of smallfloat values held as Float objects.
 */
public class SmallfloatArrayWrapper extends CSODynamicArray {
	
	private static final long serialVersionUID = 70L;
 
	public SmallfloatArrayWrapper(int nbr, int aquireSize) {
	  	// The owning program defaults to null.
	  	this (nbr, aquireSize, null);
	 }
   
	public SmallfloatArrayWrapper(int nbr, int aquireSize, Program p) {
	    super(nbr, aquireSize, p);
	 }
   
	/**
	 * Returns the appropriate Java class that corresponds to the C type of this
	 * CSO array's elements.
	 */
	public Class getElementClass() {
	    return Float.class;
	}
	  
	/**
	 * Returns a new element of the dynamic array as an object reference
	 * (not native type) - mapping to the dynamic array context's type
	 *  
	 * This method should be overridden to return default elements of the appropriate 
	 * type.
	 */
	public Object makeNewElement() {
	    return new Float(0);
	}
	    
	/**
	 * Returns a new element of the dynamic array as an object reference
	 * (not native type), initialised with the given value.
	 */
	public Object makeNewElement(long amount) {
	    // A long converts to float by widening, so values above 2^24 can lose low digits, e.g.
	    // 16777217 becomes 16777216.0.
	    return new Float(amount);
	}
	    
	/**
	 * Store the smallfloat in the ByteStorage specified.
	 */
	public void storeItem(Object obj, ByteStorage bs, Program p) {
	      // The element must be a Float; any other Number type gives a ClassCastException.
	      JavaWrapperUtil.storeSmallfloatInBuffer(p, bs, (Float) obj);
	}
    
	/**
	 * Loads the element from the ByteStorage specified, returns it
	 * in the form of a <code>Float</code>.
	 */
	public Object loadItem(ByteStorage bs, int elmLength, Program p) {
	     // The elmLength argument is ignored since a smallfloat has a fixed size.
	     return new Float(JavaWrapperUtil.loadSmallfloatFromBuffer(p,bs));
	}
	
	public Float[] toArray() {
		// Typed copy of the elements; an element that is not a Float raises ArrayStoreException.
		return (Float[])elements.toArray(new Float[elements.size()]);
	}

	public byte[] getBytesForElement(int nbr, int val, String msgName, byte[] msgBytRec,byte[] msgBytArrData, boolean msgSysU6OrA4GL)throws CSOException{
	return null;
	}
	
	public Object makeNewElementFromBytes(byte[] b, int startOffset, String msgName, byte[] msgBytRec,byte[] allBytes, boolean msgSysU6OrA4GL){
	return null;
	}
}
