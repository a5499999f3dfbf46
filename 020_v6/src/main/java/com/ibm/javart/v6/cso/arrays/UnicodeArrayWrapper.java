package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of Unicode strings with a fixed element length.
 */
public class UnicodeArrayWrapper extends CSODynamicArray {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Element width passed to both store and load, so it must not change once the array holds
	 * data.
	 */
	private int elementLength;
 
	public UnicodeArrayWrapper(int nbr, int aquireSize, int eL) {
	  	this (nbr, aquireSize, eL, null);
	 }
   
	public UnicodeArrayWrapper(int nbr, int aquireSize, int eL, Program p) {
	    super(nbr, aquireSize, p);
	    elementLength = eL;
	 }
   
	/**
	 * Returns the appropriate Java class that corresponds to the C type of this
	 * CSO array's elements.
	 */
	public Class getElementClass() {
	    return String.class;
	}
	  
	/**
	 * Returns a new element of the dynamic array as an object reference
	 * (not native type) - mapping to the dynamic array context's type
	 *  
	 * This method should be overridden to return default elements of the appropriate 
	 * type.
	 */
	public Object makeNewElement() {
	    // The default element is an empty string; storeItem is given elementLength as the fixed
	    // width.
	    return new String();
	}
	    
	/**
	 * Store the String s in the ByteStorage specified, left justified.
	 */
	public void storeItem(Object obj, ByteStorage bs, Program p) {
	      // The element must be a String; any other type gives a ClassCastException.
	      JavaWrapperUtil.storeUnicodeInBuffer(p, bs, (String) obj, elementLength);
	}
    
	/**
	 * Loads the element from the ByteStorage specified, returns it in the form of a String.
	 */
	public Object loadItem(ByteStorage bs, int elmLength, Program p) {
	    // The elmLength argument is ignored in favour of the field set at construction.
	    return JavaWrapperUtil.loadUnicodeFromBuffer(p,bs, elementLength);
	}
	
	public String[] toArray() {
		// Typed copy of the elements; an element that is not a String raises ArrayStoreException.
		return (String[])elements.toArray(new String[elements.size()]);
	}

 	public byte[] getBytesForElement(int nbr, int val, String msgName, byte[] msgBytRec,byte[] msgBytArrData, boolean msgSysU6OrA4GL)throws CSOException{
    	return null;
 	}
	public Object makeNewElementFromBytes(byte[] b, int startOffset, String msgName, byte[] msgBytRec,byte[] allBytes, boolean msgSysU6OrA4GL){
		return null;
	}

}
