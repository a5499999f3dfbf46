package com.ibm.javart.v6.cso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * This is the abstract superclass for dynamic arrays. 
 * These differ from a normal array in that they are created with a maximum size
 * and hold only the populated elements. 
 */
public abstract class CSODynamicArray implements CSOParameter {

	/**
	 * An ArrayList containing the actual elements in the dynamic array.
	 */
	protected ArrayList elements;
	
	/**
	 * The maximum number of elements the dynamic array can hold.
	 */
	protected int maxSize;
	
	/**
	 * The size of bytes that each element will hold.
	 */
	protected int elementSize;
	
	
	/**
	 * Constructs a new <code>CSODynamicArray</code> with a maximum capacity of 
	 * <code>maxSize</code> and an initial capacity of <code>initialCapacity</code>.
	 * 
	 * @param maxSize the maximum number of entries the dynamic array can hold
	 * @param elementSize the size in bytes of the values that this array will hold
	 * @param initialCapacity the starting capacity of this dynamic array (to improve performance)
	 * 
	 * @see java.util.ArrayList#ArrayList(int)
	 */
	public CSODynamicArray(int maxSize, int elementSize, int initialCapacity) {
		// initialCapacity only sizes the backing list; it does not limit how many elements are
		// held.
		this.elements = new ArrayList(initialCapacity);
		
		// We have a negative size create infinite size
		if (maxSize < 0) {			
			
			// A negative maximum means unbounded; the full-capacity checks then cannot be reached
			// in practice.
			this.maxSize = Integer.MAX_VALUE;
			
		// We have a valid size so use that
		} else {
			
			this.maxSize = maxSize;
			
		}
		
		this.elementSize = elementSize;
	}	
	
	/**
	 * Adds the object <code>ezeToAdd</code> to the dynamic array at position <code>ezeIndex</code>.
	 *
	 * @param ezeIndex the location to add the element
	 * @param ezeToAdd A CSOParameter Object to add to the dynamic array.
	 * @exception CSOException
	 */
	public void add(int ezeIndex, Object ezeToAdd) throws CSOException {
			
		// Capacity is checked before the index, so a full array reports CSO8200E even for a bad
		// index.
		if (elements.size() == this.maxSize) {
			
			CSOException.throwException("CSO8200E", new String[] {getClass().getName(), "add(int, Object)."});
			
		}

		// checkIndex rejects index == size(), so the append branch below cannot be reached through
		// this method.
		checkIndex(ezeIndex);
				
		if (ezeIndex == elements.size())
		{
			validateObject(ezeToAdd);
			this.elements.add( ezeToAdd);
		}
		else
		{
			validateObject(ezeToAdd);
			this.elements.add(ezeIndex, ezeToAdd);
		}
	}
		
	/**
	 * Adds the object <code>ezeToAdd</code> to the dynamic array.
	 * 
	 * @param ezeToAdd A CSOParameter Object to add to the dynamic array.
	 * @exception CSOException
	 */
	public void add(Object ezeToAdd) throws CSOException {
			
		// Make sure we are within our max size and throw exception if not
		if (elements.size() == this.maxSize) {
			CSOException.throwException("CSO8200E", new Object[] {getClass().getName(), "add(Object)."});
			
		} else {
			
			// Add the element to the dynamic array
			validateObject(ezeToAdd);
			this.elements.add(ezeToAdd);
			
		}
	}
	
	/**
	 * Adds all the objects in <code>arrayToAdd</code> to the dynamic array.
	 * 
	 * @param arrayToAdd an array of CSOParameter objects to add to the dynamic array.
	 * @exception CSOException
	 */
	public void addAll(ArrayList arrayToAdd) throws CSOException {
		int sourceSize = arrayToAdd.size();
		
		// The whole batch is refused if it would pass the maximum; nothing is added in that case.
		if ((elements.size() + sourceSize) > this.maxSize) {
			CSOException.throwException("CSO8200E", new String[] {getClass().getName(), "addAll(ArrayList)."});
			
		} else if (sourceSize > 0) {
			
			for (int i = 0; i < sourceSize; i++) {
				// A validation failure partway leaves the earlier elements of the batch already
				// added.
				validateObject(arrayToAdd.get(i));
				this.elements.add(arrayToAdd.get(i));
			}
		}
	}
	
	/**
	 * Verifies that the value of <code>ezeIndex</code> is in range of the dynamic array.
	 * 
	 * @param ezeIndex the location to verify
	 * @exception CSOException
	 */
	public void checkIndex(int ezeIndex) throws CSOException {
		// Valid indexes are 0 to size()-1; an empty array rejects every index.
		if (ezeIndex < 0 || ezeIndex >= this.elements.size()) {
			
			CSOException.throwException("CSO8201E", new Object[] {new Integer(ezeIndex), getClass().getName(), new Integer(this.maxSize), new Integer(this.elements.size())});
		}
	}
	
	/**
	 * 
	 * @return the CSOParameter objects in the dynamic array in an ArrayList.
	 */
	public ArrayList get() {
		// Returns the live list, so changes to it bypass the size and type checks.
		return this.elements;
	}

	/**
	 * Returns the element at the specified position in the dynamic array.
	 * 
	 * @param ezeIndex the index of the element to return
	 */
	public Object get(int ezeIndex) throws CSOException {
		checkIndex( ezeIndex);
		return this.elements.get( ezeIndex);
	}
	
	/**
	 * Returns the dynamic array as a byte array in 'csoval' format.
	 *
	 * @param byteOrder the byteOrder to use for binary objects
	 * @return byte[] containing the dynamic array in 'csoval' format
	 */
	public byte[] getBytes(int byteOrder) throws CSOException {
		return getBytes(byteOrder, null);
	}
	
	
	/**
	 * Return the dynamic array as a byte array in 'csoval' format.
	 * 
	 * @param byteOrder the byteOrder to use for binary objects
	 * @param encodingID value of optional 'encodingid'
	 * @return byte[] containing the dynamic array in 'csoval' format
	 */
	public byte[] getBytes(int byteOrder, String encodingID) throws CSOException {
		
		// Initialize the buffer
		ByteArrayOutputStream out = new ByteArrayOutputStream(100);

		//Number conversion variables
		byte[] numEncodingVars;
		byte[] numcEncodingVars;
		boolean remoteEncodingIsUnicode;

		// Get the number encoding variables.
		if (encodingID == null) {
			numEncodingVars = CSONumConverter.getEncodingVariables(null, false);
			numcEncodingVars = CSONumConverter.getEncodingVariables(null, true);
			remoteEncodingIsUnicode = false;
		} else {
			numEncodingVars = CSONumConverter.getEncodingVariables(encodingID, false);
			numcEncodingVars = CSONumConverter.getEncodingVariables(encodingID, true);
			// A "CSO " prefix on the encoding ID marks the remote side as Unicode.
			remoteEncodingIsUnicode = encodingID.startsWith("CSO ");
		}
	
		byte[] elementData;
	
		
		int size = this.elements.size();
		
		// Layout: 4-byte count, 4-byte maximum, then each element's bytes. For 2 elements with
		// maximum 10 the header encodes 2 then 10.
		out.write(CSOIntConverter.get4Bytes(size, byteOrder), 0, 4);
		out.write(CSOIntConverter.get4Bytes(this.maxSize, byteOrder), 0, 4);
						
		
		for (int i = 0; i < size; i++) {
				
			elementData = getBytesForElement(i, byteOrder, encodingID, numEncodingVars, numcEncodingVars, remoteEncodingIsUnicode);
				
			out.write(elementData, 0, elementData.length);
		}
		return out.toByteArray();
		
	}	
	
	/**
	 * Returns the data of the <code>elementIndex</code> object in the dynamic
	 * array in 'csoval' format.
	 *
	 * @param elementIndex the index of the object in the array
	 * @param byteOrder the byte order of the elementData
	 * @param encodingID current encodingID
	 * @param numEncodingVars current number encoding variables
	 * @param numcEncodingVars current numC encoding variables
	 * @param remoteEncodingIsUnicode flag indicating whether the encodingID is Unicode
	 * @return byte[] - the byte[] representation of the element (including length bytes)
	 * @throws CSOException thrown if there is an error converting the data to a byte[]
	 */
	public abstract byte[] getBytesForElement(int elementIndex, int byteOrder, String encodingID, byte[] numEncodingVars, byte[] numcEncodingVars, boolean remoteEncodingIsUnicode) throws CSOException;
	
	/**
	 * Returns the dynamic array description in 'csoval' format.
	 *
	 * @param byteOrder The byte order to use when generating the description
	 * @return byte[] containing the dynamic array description in 'csoval' format
	 */
	public byte[] getDescription(int byteOrder) {
		byte desc[] = new byte[11];
		desc[0] = (byte)0xf3;
		// Total length is elementSize times the current count plus the 8-byte header; 3 elements
		// of 12 bytes give 44.
		CSOIntConverter.get4Bytes((this.elementSize * this.elements.size()) + 8, byteOrder, desc, 1);
	    desc[5] = 0x0c;
		CSOIntConverter.get4Bytes(this.elementSize, byteOrder, desc, 6);
		desc[10] = (byte)0xff;
		return desc;
	}
	
	/**
	 * 
	 * @return a new instance of the dynamic array's element type
	 * @exception CSOException thrown if there is an error creating the new element
	 */
	public abstract Object makeNewElement() throws CSOException;
	
	/**
	 * 
	 * @return a new instance of the dynamic array element type that is populated from <code>byte[] buffer</code>
	 */
	public abstract Object makeNewElementFromBytes(byte[] buffer, int byteOrder, String encodingID, byte[] numEncodingVars, byte[] numcEncodingVars, boolean remoteEncodingIsUnicode);
	
	/**
	 * 
	 * @return the maximum size of the dynamic array
	 */
	public int maxSize() {
		return this.maxSize;
	}	
	
	/**
	 * Removes the element at <code>ezeIndex</code> in the dynamic array.
	 *
	 * @param ezeIndex the index of the element to remove
	 * @exception CSOException
	 */
	public void remove(int ezeIndex) throws CSOException {
		
		checkIndex(ezeIndex);

		this.elements.remove(ezeIndex);
	}
	
	/**
	 * Sets the elements in the dynamic array.
	 *
	 * @param newObjects An ArrayList of CSOParameter objects
	 */
	public void set(ArrayList newObjects) throws CSOException {
		
		for (int i = 0; i < newObjects.size(); i++) {
			validateObject(newObjects.get( i));
		}
		
		// The list is taken as given rather than copied, and its size is not checked against the
		// maximum.
		this.elements = newObjects;
	}
	
	/**
	 * Sets an element into the dynamic array
	 *
	 * @param ezeIndex the index of the element being set
	 * @param newObject the CSOParameter object to be set into the array
	 * @exception CSOException thrown when the object type being set is invalid in the array
	 */
	public void set(int ezeIndex, Object newObject) throws CSOException {

		// Type is checked before the index, so a wrong type is reported even at a bad index.
		validateObject(newObject);
			
		checkIndex(ezeIndex);
		
		this.elements.set(ezeIndex, newObject);
		
	}	
	
	/**
	 * Populates the dynamic array from the data in <code>byte[] buffer</code>.
	 * @param buffer containing the data to populate from.
	 * @exception CSOException thrown if there is an error populating the dynamic array
	 */
	public void setFromBytes(byte[] buffer, int byteOrder) throws CSOException {
		setFromBytes(buffer, byteOrder, null);
	}	
	
	/**
	 * Populates dynamic array from the data in <code>byte[] buffer</code>.
	 * @param buffer containing the data to populate from.
	 * @exception CSOException thrown if there is an error populating the dynamic array
	 */
	public void setFromBytes(byte[] buffer, int byteOrder, String encodingID) throws CSOException {
		byte[] elementData;
		int numberOfElements;		

		// Initialize position.
		int i = 0;
		
		// Get the number of elements in this array.
		numberOfElements = CSOIntConverter.intFrom4Bytes( buffer, i, byteOrder);
		// Read past the maximum size; its value is not used.
		CSOIntConverter.intFrom4Bytes( buffer, i + 4, byteOrder);
		// Skip the 8-byte header; the sender's maximum is ignored and this array's own maximum
		// applies.
		i += 8;
		
		// Rejected before clearing, so a bad count leaves the current elements intact.
		if (numberOfElements < 0 || numberOfElements > this.maxSize) {
			CSOException.throwException("CSO8200E", new String[] {getClass().getName(), "setFromBytes(byte[], int, String)."});
		}

		// Remove all the elements from this array.
		this.elements.clear();
		
		// Check for no elements returned.
		if (numberOfElements > 0) {

			// Get the element size.
			int tempElementSize = (buffer.length - 8) / numberOfElements;
			
			//Number conversion variables
			byte[] numEncodingVars;
			byte[] numcEncodingVars;
			boolean remoteEncodingIsUnicode;

			// Get the number encoding variables.
			if (encodingID == null) {
				numEncodingVars = CSONumConverter.getEncodingVariables(null, false);
				numcEncodingVars = CSONumConverter.getEncodingVariables(null, true);
				remoteEncodingIsUnicode = false;
			} else {
				numEncodingVars = CSONumConverter.getEncodingVariables(encodingID, false);
				numcEncodingVars = CSONumConverter.getEncodingVariables(encodingID, true);
				remoteEncodingIsUnicode = encodingID.startsWith("CSO ");
			}
			
			// Create the element data array.
			elementData = new byte[tempElementSize];
			
			Object newElement;
			
			for (int j = 0; j < numberOfElements; j++, i += tempElementSize) {
				System.arraycopy(buffer, i, elementData, 0, tempElementSize);
				
				newElement = makeNewElementFromBytes(elementData, byteOrder, encodingID, numEncodingVars, numcEncodingVars, remoteEncodingIsUnicode);
				
				// add enforces the maximum and validates each element's type.
				add(newElement);
				
			}
		}	
	}	
	
	
	/**
	 * Sets a new maximum size for the array.
	 * 
	 * @param newMaxSize new maximum size for the array
	 * @exception CSOException
	 */
	public void setMaxSize(int newMaxSize) throws CSOException {
		
		
		// Check the current maximum size.
		if (this.maxSize < 0) {
			// Only fails when the current maximum is negative, which the constructor never stores;
			// the new value itself is not checked.
			CSOException.throwException("CSO8202E", new Object[] { new Integer(newMaxSize), getClass().getName()});
		}
		this.maxSize = newMaxSize;
	}
	
	/**
	 * 
	 * @return the number of elements in the dynamic array
	 */
	public int size() {
		return this.elements.size();
	}	
	
	/**
	 * Checks if we should invalidate this CSODynamicArray on call.
	 * 
	 * @return boolean
	 */
	public boolean invalidOnCall() {
		return false;
	}
	
	/**
	 * Throws an exception that an invalid object type has been added to the dynamic array.
	 * 
	 * @param received - Class Name of the object being added
	 * @param expected - name of the class expected
	 * @exception CSOException
	 */
	public void throwInvalidObjectTypeException(String received, String expected) throws CSOException {

		CSOException.throwException("CSO8203E", new String[] { received, expected });
}
	
	/**
	 * Verifies that the object being added is the correct type for this class.
	 * 
	 * @param object object to be added to the dynamic array
	 * @exception CSOException
	 */
	public abstract void validateObject(Object object) throws CSOException;

}
