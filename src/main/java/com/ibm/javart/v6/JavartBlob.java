/*
 * Binary large-object item that can be filled from a string, a character item, an input stream or
 * another blob element. Each assign checks the target index, stores the data and then calls
 * itemChanged. The blob-to-blob form reads the source element as a stream. setContent accepts only
 * blob objects.
 */
package com.ibm.javart.v6;

import java.io.InputStream;

public class JavartBlob extends LargeObjectItem {

	public JavartBlob(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength) {
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
	}

	public int getType() {
		return 57;
	}
	
	public String getAttributes() {
		return("blob");
	}
	
	public byte getCSOType() {
		return 21;
	}
	
	public int getLengthInBytes() {
		return getLength();
	}

	public void assign(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		checkIndex(index);
		setDataString(index, value);
		itemChanged(index);
	}
	
	public void assign(int index, ChaItem source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		// The character item's element is turned into a string and stored through the string
		// overload.
		assign(index, source.toString(sourceIndex));
	}

	public void assign(int index, InputStream value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		checkIndex(index);
		setDataInputStream(index, value);
		itemChanged(index);
	}
	
	public void assign(int index1, JavartBlob aBlob) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		
		assign(index1, aBlob, 0);
	}
	
	public void assign(int index1, JavartBlob aBlob, int index2) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		
		if (trcOn())
			trcWrite("   ---> " + getName() + ".assign( " + index1 + 
					" )   from: " + aBlob.getName() + " ( " + index2 + " )");
		
		checkIndex(index1);
		// The stream overload repeats the index check and the change notice, so itemChanged runs
		// twice for this copy.
		assign(index1, aBlob.getDataInputStream(index2));
		itemChanged(index1);

		if (trcOn())
			trcWrite("   <--- " + getName() + ".assign() ");
	}
	
	public void setInputValue(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		assign(index, value);
	}
	
	public void setContent(int index, Object obj) throws JavartException {
		// Any other object, including null, fails instanceof and raises DynamicAccessException
		// with the item name and the object's text.
		if (obj instanceof JavartBlob)
			assign(index, (JavartBlob)obj, 0);
		else
			throw new DynamicAccessException(this, "VGJ0010E", new Object[] { getName(), JavartUtil.asString(obj) });
	}

}
