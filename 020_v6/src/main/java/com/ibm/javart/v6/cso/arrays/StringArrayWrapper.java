package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of Strings with variable-length elements, limited by maxStringLength.
 */
public class StringArrayWrapper extends CSODynamicArray {
 
 	private static final long serialVersionUID = 70L;
  
	/**
	 * Stays 0 when a constructor without mSL is used, and that 0 is what storeItem and loadItem
	 * then receive.
	 */
	private int maxStringLength;

	public StringArrayWrapper(int nbr, int aquireSize, int mSL) {
	  	this (nbr, aquireSize, mSL, null);
	}
	
	/**
	 * Goes to the Program overload, so maxStringLength is left at 0.
	 */
	public StringArrayWrapper(int nbr, int aquireSize) {
	  	this (nbr, aquireSize, null);
	}
	
	public StringArrayWrapper(int nbr, int aquireSize, int mSL, Program initProgram) {
	    super(nbr, aquireSize, initProgram);
	    maxStringLength = mSL;
	}

	public StringArrayWrapper(int nbr, int aquireSize, Program initProgram) {
	    super(nbr, aquireSize, initProgram);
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
	    return new String();
	}
	    
	/**
	 * Store the String s in the ByteStorage specified, left justified.
	 */
	public void storeItem(Object obj, ByteStorage bs, Program p) {
	      // The element must be a String; any other type gives a ClassCastException.
	      JavaWrapperUtil.storeStringInBuffer(p, bs, (String) obj, maxStringLength);
	}
    
	/**
	 * Loads the element from the ByteStorage specified, returns it in the form of a String.
	 */
	public Object loadItem(ByteStorage src, int offset, Program p) {
	    // Unlike the fixed-width wrappers, this uses the offset argument, since elements vary in
	    // length.
	    return JavaWrapperUtil.loadStringFromBuffer(p, src, offset, maxStringLength);
	}
	
	public boolean isElementVarLength() {
		// Tells the base array that element sizes differ, so it cannot assume a fixed stride.
		return true;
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
