package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

import java.sql.Timestamp;

/**
 * CSO dynamic array of Timestamps.
 */
public class TimestampArrayWrapper extends CSODynamicArray {
		
	/**
	 * Kept at the value shared by the sibling wrappers.
	 */
	private static final long serialVersionUID = 70L;
 
	/**
	 * Used for both store and load, so it must stay fixed for the array's lifetime.
	 */
	private String pattern; //Timestamp pattern
	
	public TimestampArrayWrapper(int nbr, int aquireSize, String p) {
	  	this (nbr, aquireSize, p, null);
	}
	
	public TimestampArrayWrapper(int nbr, int aquireSize, String p, Program initProgram) {
	    super(nbr, aquireSize, initProgram);
	    pattern = p;
	}
   
	/**
	 * Returns the appropriate Java class that corresponds to the C type of this
	 * CSO array's elements.
	 */
	public Class getElementClass() {
	    return Timestamp.class;
	}
	  
	/**
	 * Returns a new element of the dynamic array as an object reference
	 * (not native type) - mapping to the dynamic array context's type
	 *  
	 * This method should be overridden to return default elements of the appropriate 
	 * type.
	 */
	public Object makeNewElement() {
	    // A new element holds the current time rather than a zero value.
	    return new Timestamp(System.currentTimeMillis());
	}
	    
	/**
	 * Store the <code>Timestamp</code> object in the buffer passed in
	 */
	public void storeItem(Object obj, ByteStorage bs, Program p) {
		// The element must be a java.sql.Timestamp; any other type gives a ClassCastException.
		JavaWrapperUtil.storeTimestampInBuffer(p, bs, (Timestamp)obj, pattern);
	}
    
	public Object loadItem(ByteStorage bs, int elmLength, Program p) throws JavartException {
	     // The elmLength argument is ignored; the layout comes from the pattern.
	     return JavaWrapperUtil.loadTimestampFromBuffer(p, bs, pattern);
	}
	
	public Timestamp[] toArray() {
		// Typed copy of the elements; an element that is not a Timestamp raises
		// ArrayStoreException.
		return (Timestamp[])elements.toArray(new Timestamp[elements.size()]);
	}

	 public byte[] getBytesForElement(int nbr, int val, String msgName, byte[] msgBytRec,byte[] msgBytArrData, boolean msgSysU6OrA4GL)throws CSOException{
    	return null;
	 }
	 public Object makeNewElementFromBytes(byte[] b, int startOffset, String msgName, byte[] msgBytRec,byte[] allBytes, boolean msgSysU6OrA4GL){
	 	return null;
	 }


	
}
