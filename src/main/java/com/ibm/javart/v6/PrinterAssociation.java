package com.ibm.javart.v6;

/**
 * This class is a part of the JavartPart hierarchy tree.
 * <p>
 * <code>PrinterAssociation</code> is implemented in VGJ Run as a variable-length String 
 */

public class PrinterAssociation extends Cha {

	/**
	 * Holds the whole value in place of the item's byte storage, so it is null until it is first
	 * set.
	 */
	private String value;
	
	public PrinterAssociation(App owner) {
		// Level 77 with one occurrence and a length of 0; the real length follows the string held
		// in value.
		super("printerAssociation", owner, null, LEVEL_77, 1, 0, 0, 0, 0);
	}

	/**
	 * Left empty on purpose, because the value field replaces the Cha cache.
	 */
	protected void allocCache() {}
	
	/**
	 * If a Cha is assigned to this
	 * 
	 * @param index     the index into this item (ie should be 0)
	 * @param source    the Cha to get the value from
	 * @param srcIndex  the index into the source Cha
	 * @throws InvalidIndexException if the source index is not one of the valid values
	 * @throws ResourceAccessException 
	 */
	public void assign(int index, Cha source, int srcIndex) throws com.ibm.javart.v6.InvalidIndexException, com.ibm.javart.v6.ResourceAccessException {
		source.checkIndex(srcIndex);
		
		setPhysicalFileName(source.toString(srcIndex));
	}

	/**
	 * If a Hex is assigned to this
	 * 
	 * @param index     the index into this item (ie should be 0)
	 * @param source    the Hex to get the value from
	 * @param srcIndex  the index into the source Hex
	 * @throws InvalidIndexException if the source index is not one of the valid values
	 * @throws ResourceAccessException 
	 */
	public void assign(int index, Hex source, int srcIndex) throws com.ibm.javart.v6.InvalidIndexException, com.ibm.javart.v6.ResourceAccessException {
		source.checkIndex(srcIndex);
		
		setPhysicalFileName(source.toString(srcIndex));
	}

	/**
	 * If a Mix is assigned to this
	 * 
	 * @param index     the index into this item (ie should be 0)
	 * @param source    the Mix to get the value from
	 * @param srcIndex  the index into the source Mix
	 * @throws InvalidIndexException if the source index is not one of the valid values
	 * @throws ResourceAccessException 
	 */
	public void assign(int index, Mix source, int srcIndex) throws com.ibm.javart.v6.InvalidIndexException, com.ibm.javart.v6.ResourceAccessException {
		source.checkIndex(srcIndex);
		
		setPhysicalFileName(source.toString(srcIndex));
	}

	/**
	 * If a NumInt is assigned to this.
	 * <p>
	 * @param index     the index into this item (ie should be 0)
	 * @param source    the NumInt to get the value from
	 * @param srcIndex  the index into the source NumInt
	 * @throws InvalidIndexException if the source index is not one of the valid values
	 * @throws ResourceAccessException 
	 */
	public void assign(int index, NumInt source, int srcIndex) throws com.ibm.javart.v6.InvalidIndexException, com.ibm.javart.v6.ResourceAccessException {
		source.checkIndex(srcIndex);
		
		setPhysicalFileName(new String(source.toCharArray(srcIndex)));
	}
			
	/**
	 * If a String is assigned to this
	 * 
	 * @param index     the index into this item (ie should be 0)
	 * @param source    the String to get the value from
	 * @throws ResourceAccessException 
	 */
	public void assign(int index, String source) throws com.ibm.javart.v6.ResourceAccessException {
		setPhysicalFileName(source);
	}
	
	/**
	 * If a JavartRecord is assigned to this
	 * 
	 * @param index     the index into this item (ie should be 0)
	 * @param source    the JavartRecord to get the value from
	 * @throws com.ibm.javart.v6.InvalidIndexException if the source index is not one of the valid values
	 * @throws com.ibm.javart.v6.ResourceAccessException 
	 */
	public void assign(int index, JavartRecord source) throws com.ibm.javart.v6.InvalidIndexException, com.ibm.javart.v6.ResourceAccessException {
		// Only the record's bytes from getBytes(3) are used, decoded with the platform default
		// charset.
		setPhysicalFileName(new String(source.getBytes(3)));
	}
				
	/**
	 * Compares this item at index 0 to a value from another Cha
	 * 
	 * @param index     the index of this element
	 * @param source    the Cha to get the value from
	 * @param srcIndex  the index into the source Cha
	 * @throws InvalidIndexException if the source index is not one of the valid values
	 * @return negative if this < source, 0 if =, or positive if >
	 * @throws ResourceAccessException if anything is wrong with the resource backing the Cha item
	 */
	public int compareTo(int index, Cha source, int srcIndex) 
	throws com.ibm.javart.v6.InvalidIndexException, com.ibm.javart.v6.ResourceAccessException {
		source.checkIndex(srcIndex);
		
		char[] thisValue = getPhysicalFileName().toCharArray(); 
		char[] thatValue = new String(source.getData(srcIndex)).toCharArray();
		
		// Character 32 is the space used to pad the shorter array, so trailing blanks do not
		// affect the result.
		return JavartUtil.compareCharArrays(thisValue,thatValue, (char)32);
		
	}

	/**
	 * Compares this item at index 0 to a String
	 * 
	 * @param index     the index of this element
	 * @param value     the String to compare to
	 * @return negative if this < value, 0 if =, or positive if >
	 * @throws ResourceAccessException if anything is wrong with the resource backing the item
	 */
	public int compareTo(int index, String value) 
	throws ResourceAccessException {
		char[] thisValue = getPhysicalFileName().toCharArray(); 
		char[] thatValue = value.toCharArray();
		
		return JavartUtil.compareCharArrays(thisValue,thatValue, (char)32);
		
	}

	char[] getCharacters(int index) throws com.ibm.javart.v6.ResourceAccessException {
		return getPhysicalFileName().toCharArray();
	}

	/**
	 * Gets the printerAssociation's value, its physical file name
	 * <p>
	 * @return value as a String
	 */
	public String getPhysicalFileName() throws com.ibm.javart.v6.ResourceAccessException {
		return value;
	}
	
	/**
	 * Fully-qualified name 
	 * <p>
	 * @return as a String
	 */
	public String getQualifiedName() {
		return "printerAssociation";
	}	
	
	public boolean isBlank(int index) throws com.ibm.javart.v6.ResourceAccessException {
		// Returns true for an empty string, since no character is found that is not a space.
		final char[] chars = getPhysicalFileName().toCharArray();
		for (int i = 0; i < chars.length; i ++)
			if (chars[i] != 0x20)
				return false;
		return true;
	}

	public void setEmpty() throws com.ibm.javart.v6.ResourceAccessException {
		// Empty is represented as a single space, which isBlank reports as blank.
		setPhysicalFileName(" ");
	}

	/**
	 * Sets the printerAssociation's value, its physical file name
	 * <p>
	 * @param name the new value
	 */
	public void setPhysicalFileName(String name) throws com.ibm.javart.v6.ResourceAccessException {
		value = name;
		// The element is always 0, whatever index the caller passed.
		itemChanged(0);
	}

	protected byte[] getData(int index) throws com.ibm.javart.v6.ResourceAccessException {
		// Encoded with the platform default charset, so the byte length can differ from the
		// character count.
		return getPhysicalFileName().getBytes();
		
	}

	public byte[] toByteArray(int index) throws com.ibm.javart.v6.ResourceAccessException {
		return getPhysicalFileName().getBytes();
	}

	public char[] toCharArray(int index) throws com.ibm.javart.v6.ResourceAccessException {
		return getPhysicalFileName().toCharArray();
	}

	/**
	 * Converts the printerAssociation, a String, to a String, or just returns value 
	 * <p>
	 * @return value as a String
	 */
	public String toString(int index) throws com.ibm.javart.v6.ResourceAccessException {
		return getPhysicalFileName();
	}
	
}
