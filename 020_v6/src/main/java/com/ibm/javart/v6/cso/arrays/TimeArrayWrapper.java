package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

import java.sql.Time;

/**
 * Dynamic array of java.sql.Time values.
 */
public class TimeArrayWrapper extends CSODynamicArray {
	
	private static final long serialVersionUID = 70L;
 
	public TimeArrayWrapper(int nbr, int aquireSize) {
	  	this (nbr, aquireSize, null);
	 }
   
	public TimeArrayWrapper(int nbr, int aquireSize, Program p) {
	    super(nbr, aquireSize, p);
	 }
   
	/**
	 * Returns the appropriate Java class that corresponds to the C type of this
	 * CSO array's elements.
	 */
	public Class getElementClass() {
	    return Time.class;
	}
	  
	/**
	 * Returns a new element of the dynamic array as an object reference
	 * (not native type) - mapping to the dynamic array context's type
	 *  
	 * This method should be overridden to return default elements of the appropriate 
	 * type.
	 */
	public Object makeNewElement() {
	    // A new element holds the current time rather than a zero value, so two arrays built at
	    // different moments get different defaults.
	    return new Time(System.currentTimeMillis());
	}
	    
	/**
	 * Store the <code>Time</code> object in the buffer passed in
	 */
	public void storeItem(Object obj, ByteStorage bs, Program p) {
	      // The element must be a java.sql.Time; a plain java.util.Date gives a
	      // ClassCastException.
	      JavaWrapperUtil.storeTimeInBuffer(p, bs, (Time) obj);
	}
    
	/**
	 * Loads the element from the ByteStorage specified, returns it
	 * in the form of a <code>Time</code>.
	 */
	public Object loadItem(ByteStorage bs, int elmLength, Program p) {
	     // The elmLength argument is ignored since a time has a fixed size.
	     return JavaWrapperUtil.loadTimeFromBuffer(p, bs);
	}
	
	public Time[] toArray() {
		// Typed copy of the elements; an element that is not a Time raises ArrayStoreException.
		return (Time[])elements.toArray(new Time[elements.size()]);
	}

	public byte[] getBytesForElement(int nbr, int val, String msgName, byte[] msgBytRec,byte[] msgBytArrData, boolean msgSysU6OrA4GL)throws CSOException{
	    return null;
	 }

	 public Object makeNewElementFromBytes(byte[] b, int startOffset, String msgName, byte[] msgBytRec,byte[] allBytes, boolean msgSysU6OrA4GL){
	 	return null;
	 }
}
