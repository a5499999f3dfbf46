package com.ibm.vgj.cso;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.wrappers.arrays.AbstractDynamicArrayWrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Base for CSO dynamic arrays. Every list operation wraps any failure from the wrapper superclass
 * in a CSOException, so callers catch only that one type.
 */
public abstract class CSODynamicArray extends AbstractDynamicArrayWrapper implements CSOParameter {
    
	protected int elementSize;
	
	/**
	 * Leaves elementSize at 0, so getDescription reports a data length of 8 and an element size of
	 * 0 for arrays built this way.
	 */
	public CSODynamicArray(int maxSize, int initialCapacity, Program ivRuntime) {
	    super(maxSize, initialCapacity, ivRuntime);
	}
	
 
    /**
     * Passes a null Program to the superclass, so throwException here builds its message with a
     * null program.
     */
    public CSODynamicArray(int maxSize, int ivElementSize, int initialCapacity) {
        super(maxSize, initialCapacity,null);
        elementSize = ivElementSize;
    }
	
	public void add(int index, Object obj) throws com.ibm.vgj.cso.CSOException {
		try {
			super.add(index, obj);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
	}
	
	public void add(Object obj) throws com.ibm.vgj.cso.CSOException {
		try {
			super.add(obj);
		} catch (Exception e) {
			CSOException.throwException(e);
		}

	}
	
	public void addAll(ArrayList newElements) throws com.ibm.vgj.cso.CSOException {
	    try {
			super.addAll(newElements);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
		
	}
	
	public void checkIndex(int index) throws com.ibm.vgj.cso.CSOException {
	    try {
			super.checkIndex(index);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
	}
	
	public Object get(int index) throws com.ibm.vgj.cso.CSOException {
	    try {
			return super.get(index);
		} catch (Exception e) {
			CSOException.throwException(e);
			// Never reached, because throwException always throws; it is there only to satisfy the
			// compiler.
			return null;
		}
	}
	
	public void remove(int index) throws com.ibm.vgj.cso.CSOException {
	    try {
			super.remove(index);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
	}
	
	public void set(ArrayList newValue) throws com.ibm.vgj.cso.CSOException {
	    try {
			super.set(newValue);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
	}
	
	public void set(int index, Object newElement) throws com.ibm.vgj.cso.CSOException {
	    try {
			super.set(index,newElement);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
	}
	
	public void setMaxSize(int newMaxSize) throws com.ibm.vgj.cso.CSOException {
	    try {
			super.setMaxSize(newMaxSize);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
	}
	
	public void validateObject(Object newElement) throws com.ibm.vgj.cso.CSOException {
	    try {
			super.validateObject(newElement);
		} catch (Exception e) {
			CSOException.throwException(e);
		}
	}
	
	/**
	 * Always throws; the two type names become the inserts of message EGL2205E.
	 */
	public void throwInvalidObjectTypeException( String type_1, String type_2) throws CSOException { 
	    throwException(
	            "EGL2205E", 
	            new String[] { type_1, type_2 });
	    
	}
	
	 /**
     * Creates an exception for the specified message key and inserts, and throws
     * the exception.
     * @param msgKey  The key for the message, such as "EGL2205E".
     * @param inserts Array containing the inserts to be replaced in the message.
     * @exception com.ibm.vgj.cso.CSOException Always thrown; it carries the message
     *   key and the formatted message.
     */
    protected void throwException(String msgKey, Object[] inserts) throws com.ibm.vgj.cso.CSOException {
    	String msg_no_insert = JavartUtil.errorMessage(_program(), msgKey, inserts);
		throw new com.ibm.vgj.cso.CSOException(msgKey, msg_no_insert);        
    }
	
    public byte[] getBytes(int machineByteOrder) throws Exception
    {
        return getBytes(machineByteOrder, null);
    }
    
    /**
     * Writes the transfer format: a 4-byte element count, a 4-byte maximum size, then each
     * element's bytes in index order. For 3 elements of 10 bytes the result is 8 + 30 = 38 bytes.
     */
    public byte[] getBytes(int machineByteOrder, String locale) throws Exception
    {	
        byte[] elementBytes;
        byte[] tempBytes;
		
        ByteArrayOutputStream wstream = new ByteArrayOutputStream(100);
		
        byte[] localeVals;
        byte[] localeVals2;
        boolean byteSwap;
        if (locale == null)
        {	localeVals =  CSONumConverter.getEncodingVariables(null, false);
            localeVals2 = CSONumConverter.getEncodingVariables(null, true);
            byteSwap = false;
        }
        else
        {
            localeVals =  CSONumConverter.getEncodingVariables(locale, false);
            localeVals2 = CSONumConverter.getEncodingVariables(locale, true);
            // A locale starting with "CSO " turns byteSwap on; a null locale always leaves it off.
            byteSwap = locale.startsWith("CSO ");
        }
	
        // The first four bytes of the transfer data format are the number of
        // items within the dynamic array
        int numElements = elements.size();
        tempBytes = CSOIntConverter.get4Bytes(numElements, machineByteOrder);
        wstream.write(tempBytes, 0, 4);
		
        // The next four bytes of the transfer data format are the maximum
        // number of items the dynamic array can hold.
        tempBytes = CSOIntConverter.get4Bytes(maxSize, machineByteOrder);
        wstream.write(tempBytes, 0, 4);
		
        for (int i = 0; i < numElements; i++)
        {
            elementBytes = getBytesForElement(i, machineByteOrder, locale,
                                              localeVals, localeVals2, byteSwap);
            wstream.write(elementBytes, 0, elementBytes.length);
        }
        
        return wstream.toByteArray();
    }
    
    
    /**
     * Returns the type descriptor for this dynamic array.
     * 
     * @param machineByteOrder The byte order of the local machine; this value
     * 		  comes from the CSOJni.byteOrder() method.
     * 
     * @return byte[] The byte array with a description for this dynamic array.  
     *
     * @exception java.lang.Exception
     */
    public byte[] getDescription(int machineByteOrder) throws Exception
    {
	// Layout is 11 bytes: tag 0xF3, 4-byte total length, type 0x0C, 4-byte element size, end
	// marker -1.
	byte[] desc = new byte[11];
	// the element data plus the eight bytes for the count and the maximum size
	int lengthVal = (elementSize * (elements.size())) + 8;

	desc[0] = (byte) 0xF3;
	// The length counts only the current elements. For 5 elements of 20 bytes it is 5 * 20 + 8 =
	// 108.
	CSOIntConverter.get4Bytes(lengthVal, machineByteOrder, desc, 1);
	desc[5] = 0x0C;
	CSOIntConverter.get4Bytes(elementSize, machineByteOrder, desc, 6);
	desc[10] = -1;
				
	return desc;
    }
    
    
    
    public Class getElementClass(){
        return null;
    }
    
   
    
    public boolean invalidOnCall(){
        return false;
    }
    
    
    /**
     * Subclasses must return exactly one element's bytes. setFromBytes assumes every element has
     * the same length.
     */
    public abstract byte[] getBytesForElement(int index, int machineByteOrder, String locale,
			byte[] localeVals, byte[] localeVals2, boolean byteSwap) throws CSOException;
    
    
    public void setFromBytes(byte[] bytes, int machineByteOrder) throws Exception
    {
		setFromBytes (bytes, machineByteOrder, null);
    }

    /**
     * Replaces the contents with the elements decoded from bytes. The stored maxSize header is
     * skipped and this array's own maxSize is kept.
     */
    public void setFromBytes(byte[] bytes, int machineByteOrder, String locale) throws Exception
    {
        int myPos = 0;
		
        // The first four bytes of the transferred data format are the number of
        // items within the dynamic array
        int numElements = CSOIntConverter.intFrom4Bytes(bytes, myPos, machineByteOrder);
        myPos += 4;
		
        // The next four bytes of the transferred data format are the maxSize
        // value for the dynamic array; it is read but not used.
        CSOIntConverter.intFrom4Bytes(bytes, myPos, machineByteOrder);
        myPos += 4;

        // Checked before clearing, so a bad count leaves the current contents untouched.
        if (numElements < 0 || numElements > maxSize) {
            throw new CSOException("CSO8200E",
				new String[] {this.getClass().getName(), "setFromBytes(byte[], int, String)."}); 	
        }

        elements.clear();
        // An empty buffer leaves the array empty, and the divide by numElements below is never
        // reached with zero.
        if (numElements <= 0) return;  // No data.  We've positioned everything correctly
	
        // Determine the size of an element.  It is the total length of the
        // array minus the eight bytes for <maxMembers> and <memberCount>,
        // divided by the number of elements.
        int elementLength = (bytes.length - (myPos)) / numElements;

        byte[] localeVals;
        byte[] localeVals2;
        boolean byteSwap;
        if (locale == null)
        {
            localeVals =  CSONumConverter.getEncodingVariables(null, false);
            localeVals2 = CSONumConverter.getEncodingVariables(null, true);
            byteSwap = false;
        }
        else
        {
            localeVals =  CSONumConverter.getEncodingVariables(locale, false);
            localeVals2 = CSONumConverter.getEncodingVariables(locale, true);
            byteSwap = locale.startsWith("CSO ");	//Turn NO BYTE SWAP on 
        }
		
        // Now that the number of elements is read into memory, the array
        // itself, in the format of the calling structure, can be created.
        // Loop through the array and add each new record to the array.
        byte[] elementBytes = new byte[elementLength];
        for (int i = 0; i < numElements; i++)
        {
            System.arraycopy(bytes,myPos,elementBytes,0,elementLength);
            myPos += elementLength;
            Object element = makeNewElementFromBytes(elementBytes,
                                                     machineByteOrder,locale, 
                                                     localeVals, localeVals2, byteSwap);
            // Goes through add, so the superclass's validation and maximum-size checks apply to
            // each decoded element.
            this.add(element);
        }		
    }
	
    public Object loadItem(ByteStorage store, int elemSize, Program runtime) throws JavartException {
        return null;
    }
    
    
    /**
     * Creates a new element from the byte array in the transfer data format.
     * Creates a concrete new instance of the element class and sets its
     * value from a byte stream.
     * 
     * @return java.lang.Object a concrete instance of the element
     * @param bytes the byte stream containing the record
     */
    public abstract Object makeNewElementFromBytes(
		byte[] bytes,
		int machineByteOrder,
		String locale,
		byte[] localeValues,
		byte[] localeValues_chageLevel,
		boolean byteSwap);
    
    public void storeItem(Object originalItem, ByteStorage store, Program runtime) throws JavartException {
    }
    
    public Object makeNewElement()
    {
        return null;
    }
 
   
}
