package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of smallint values held as Short objects.
 */
public class SmallintArrayWrapper extends CSODynamicArray {
		
		private static final long serialVersionUID = 70L;
	 
		public SmallintArrayWrapper(int nbr, int aquireSize) {
		  	// The owning program defaults to null.
		  	this (nbr, aquireSize, null);
		}
		
	    public SmallintArrayWrapper(int nbr, int aquireSize, Program p) {
		    super(nbr, aquireSize, p);
		}
	   
		/**
		 * Returns the appropriate Java class that corresponds to the C type of this
		 * CSO array's elements.
		 */
		public Class getElementClass() {
		    return Short.class;
		}
		
		/**
		 * Returns a new element of the dynamic array as an object reference
		 * (not native type) - mapping to the dynamic array context's type
		 *  
		 * This method should be overridden to return default elements of the appropriate 
		 * type.
		 */
		public Object makeNewElement() {
		    return new Short((short)0);
		}
		
		/**
		* Returns a new element of the dynamic array as an object reference
		* (not native type), initialised with the given value.
		*/
		public Object makeNewElement(short shorty) {
		    return new Short(shorty);
		}
		    
		/**
		 * Store the smallint in the ByteStorage specified.
		 */
		public void storeItem(Object obj, ByteStorage bs, Program p) {
		    // The element must be a Short; an Integer here gives a ClassCastException.
		    JavaWrapperUtil.storeSmallintInBuffer(p, bs, (Short) obj);
		}
	    
		/**
		 * Loads the element from the ByteStorage specified, returns it
		 * in the form of a <code>Short</code>.
		 */
		public Object loadItem(ByteStorage bs, int elmLength, Program p) {
		     // The elmLength argument is ignored since a smallint has a fixed size.
		     return new Short(JavaWrapperUtil.loadSmallintFromBuffer(p,bs));
		}
		
		public Short[] toArray() {
			// Typed copy of the elements; an element that is not a Short raises
			// ArrayStoreException.
			return (Short[])elements.toArray(new Short[elements.size()]);
		}

		public byte[] getBytesForElement(int nbr, int val, String msgName, byte[] msgBytRec,byte[] msgBytArrData, boolean msgSysU6OrA4GL)throws CSOException{
			return null;
		}
	    public Object makeNewElementFromBytes(byte[] b, int startOffset, String msgName, byte[] msgBytRec,byte[] allBytes, boolean msgSysU6OrA4GL){
        	return null;
     	}	
}
