package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of second-interval values held as Strings and laid out by the interval pattern.
 */
public class SecondIntervalArrayWrapper extends CSODynamicArray {
	
	private static final long serialVersionUID = 70L;
 
	/**
	 * Used for both store and load, so one array must keep the same pattern for its buffer to read
	 * back.
	 */
	private String pattern; //Interval pattern
	
	/**
	 * The owning program defaults to null.
	 */
	public SecondIntervalArrayWrapper(int nbr, int aquireSize, String p) {
	  	this (nbr, aquireSize, p, null);
	}
	
	public SecondIntervalArrayWrapper(int nbr, int aquireSize, String p, Program initProgram) {
	    super(nbr, aquireSize, initProgram);
	    pattern = p;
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
	 * Store the interval in the ByteStorage specified, using the interval pattern.
	 */
	public void storeItem(Object obj, ByteStorage bs, Program p) throws JavartException {
	      // Throws ClassCastException if the element is not a String.
	      JavaWrapperUtil.storeSecondIntervalInBuffer(p, bs, (String) obj, pattern);
	}
    
	/**
	 * Loads the element from the ByteStorage specified, returns it in the form of a String.
	 */
	public Object loadItem(ByteStorage src, int offset, Program p) throws JavartException {
	    // The offset argument is ignored; the position comes from the ByteStorage and the pattern
	    // alone.
	    return JavaWrapperUtil.loadSecondIntervalFromBuffer(p, src, pattern);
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
