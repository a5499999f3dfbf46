package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.wrappers.JavaWrapper;

import java.util.ArrayList;

/**
 * The base class for all EGL dynamic array wrappers.
 */
public abstract class AbstractDynamicArrayWrapper extends JavaWrapper implements JavartSerializable {
	
	// private member that holds a reference to the program in context
	private Program prog;
	
	protected ArrayList elements;
	protected int maxSize;
	
	/**
	 * A negative maxSize means unbounded (Integer.MAX_VALUE). initialSize only sets the list
	 * capacity, so the array always starts empty.
	 */
	public AbstractDynamicArrayWrapper(int maxSize, int initialSize, Program prog) {
		
		elements = new ArrayList(initialSize);
		if ( maxSize < 0 ) maxSize = Integer.MAX_VALUE;
		this.maxSize = maxSize;
		this.prog = prog;
		
	}
	
	// Methods corresponding to the EGL dynamic array functions. Methods that add elements
	// report an error when the maximum size is reached; access by index reports an error
	// when the index is out of bounds.
	
	public void add(int pos, Object rec) throws Exception
	{
		// The array is full once size reaches maxSize. This is checked before the position and the
		// element.
		if ( elements.size() == this.maxSize )
			throwException("EGL2202E", new String[] {this.getClass().getName(), "add(int, Object)."} );
		
		// Valid positions are 0 to size; size appends.
		if ( pos != elements.size() )
			checkIndex(pos);
		
		validateObject(rec);
		
		if ( pos == elements.size() )
			elements.add(rec);
		else
			elements.add(pos, rec);
	}
	
	public void add(Object rec) throws Exception
	{
		if ( elements.size() == this.maxSize )
			throwException("EGL2202E", new String[] {this.getClass().getName(), "add(Object)."} );
		else
		{
			validateObject(rec);
			elements.add(rec);
		}
	}
	
	public void addAll(ArrayList list) throws Exception
	{
		int size = list.size();
		
		// A list that would exceed maxSize is rejected whole. Elements are validated one at a
		// time, so a rejected element leaves the earlier ones already added.
		if ( (elements.size() + size) > this.maxSize )
			throwException("EGL2202E", new String[] {this.getClass().getName(), "addAll(ArrayList)."} );
		else if ( size > 0 )
			for ( int i = 0; i < size; i++ )
			{
				validateObject( list.get(i) );
				elements.add( list.get(i) );
			}
	}
	
	public void checkIndex(int pos) throws Exception 
	{
		if (pos < 0 || pos >= elements.size()) 
		{
			throwException("EGL2203E", new Object[] {Integer.valueOf(pos), this.getClass().getName(), Integer.valueOf(this.maxSize), Integer.valueOf(elements.size())});
		}
	}
	
	public void clear()
	{
		elements.clear();
	}
	
	/**
	 * Returns the live list. Changes made through it skip the maxSize check and validation.
	 */
	public ArrayList get()
	{
		return elements;
	}
	
	public Object get(int pos) throws Exception
	{
		checkIndex(pos);
		return elements.get(pos);
	}
	
	public int maxSize()
	{
		return maxSize;
	}
	
	public void remove(int pos) throws Exception
	{
		checkIndex(pos);
		elements.remove(pos);
	}
	
	/**
	 * Every element is validated before anything changes, so a rejection leaves this array as it
	 * was. The list is adopted by reference and maxSize is not checked.
	 */
	public void set(ArrayList list) throws Exception
	{
		// This method implements the logic needed to assign a dynamic array value as the value for
		// another dynamic array.
		for ( int i = 0; i < list.size(); i++ )
			validateObject(list.get(i));
		
		elements = list;
	}
	
	public void set(int pos, Object rec) throws Exception
	{
		// A type error is reported before a bad index.
		validateObject(rec);
		checkIndex(pos);
		elements.set(pos, rec);
	}
	
	public void setMaxSize(int size) throws Exception 
	{
		// Unlike the constructor, a negative size is reported as EGL2204E instead of meaning
		// unbounded. Lowering the size does not drop elements already stored.
		if ( size < 0 )
			throwException("EGL2204E", new Object[] {Integer.valueOf(size), this.getClass().getName()} );
		maxSize = size;	
	}
	
	public int size()
	{
		return elements.size();
	}
	
	// Convenience methods are below
	
	// Accessors for storing things to the buffer:
	
	/**
	 * Serialization of a dynamic array differs between dynamic array types-- arrays
	 * of floats, arrays of arrays, and arrays of structs, for example.  Therefore,
	 * there is a shared method for storing these wrappers in buffers, and shared
	 * helper methods that are overridden in each of the subclasses to finish the process.
	 * 
	 * @param buf The ByteStorage buffer to place the serialized data in
	 */
	public void storeInBuffer(ByteStorage buf) throws JavartException {
		// Store the number of entries filled in the array (known as 'size' or 'count') and
		// the maximum size of the array ('maxSize').
		int sz = elements.size();
		// Layout: int count, int maxSize, then each element, prefixed by an int length only when
		// elements are variable length. Two variable-length elements of 3 and 5 bytes take
		// 4+4+(4+3)+(4+5)=24 bytes.
		buf.storeInt( sz );
		buf.storeInt( maxSize );
		
		boolean isVarLen = isElementVarLength();
		
		// For each element in the array, store the size of the element, along with the element itself:
		for( int i = 0; i < sz; i++ ) {
			// Store a placeholder for the length, so that as the correct data is saved
			// the buffer position is properly managed:
			int startPos = buf.getPosition();
			
			// If this array consists of variable length elements, increase the buffer position
			// to store a placeholder.
			if( isVarLen ) buf.setPosition( startPos + 4 );
			
			// Store the individual element:
			storeItem( elements.get(i), buf, _program() );
			
			// In the event that the array's elements are variable length, store the length
			// of the element in the placeholder before moving the buffer past the
			// data that was stored:
			if( isVarLen ) {
				// len counts only the bytes storeItem wrote. With startPos 8 and the position
				// ending at 15, len is 3. It is written at 8, and the position moves back to 15.
				int len = buf.getPosition() - startPos - 4;
				buf.setPosition(startPos);
				buf.storeInt(len);
				buf.setPosition(startPos + len + 4);
			}
		}
	}
	
	// Mutators to take things from the buffer:
	public void loadFromBuffer(ByteStorage buf, Program prog) throws JavartException {
		// Retrieve the number of entries in the array and the maximum size of the array:
		int sz = buf.loadInt();
		// Fields are read in the order storeInBuffer wrote them. A negative maxSize is rejected
		// before the existing elements are cleared. A count of 0 or less leaves the array empty.
		int max = buf.loadInt();
		
		if( max < 0 ) {
			String msg = JavartUtil.errorMessage(this._program(), "EGL2204E", new Object[] {Integer.valueOf(max), this.getClass().getName()});
			throw new JavartException("EGL2204E", msg);
		}
		else
			maxSize = max;	
		
		// Clear out any pre-existing elements that may exist in the array:
		elements.clear();
		
		boolean isVarLen = isElementVarLength();
		
		for(int i = 0; i < sz; i++) {
			int len = 0;
			
			// For all variable length elements, there will be a length that
			// has been placed on the buffer:
			if( isVarLen ) len = buf.loadInt();
			
			// Retrieve the value, add it to the elements array:
			elements.add( loadItem( buf, len, prog ) );
		}
	}
	
	/**
	 * The length of the data in a dynamic array is not fixed, so this method
	 * always returns 0; see isVariableDataLength().
	 */
	public int sizeInBytes() {
		return 0;
	}
	
	/**
	 * Dynamic array types are stored as variable-length data, so this
	 * always returns true.
	 */
	public boolean isVariableDataLength() {
		return true;
	}
	
	// Because the element value of the container is a generic Object,
	// the only type check that can tell us to some level of certainty if it should be
	// accepted is to compare the expected class and the element class:
	public void validateObject(Object item) throws Exception {
		// Null is always accepted, whatever the element class.
		if ( item != null && !getElementClass().isInstance(item) )
			throwException("EGL2205E", new String[] {item.getClass().getName(), getElementClass().getName()} );
	}
	
	// Methods that must be overridden in a subclass.
	
	public abstract Class getElementClass();
	/**
	 * Defaults to fixed length, so no length prefixes are written. Subclasses return true to get
	 * them.
	 */
	public boolean isElementVarLength() {
		return false;
	}
	public abstract Object makeNewElement();
	
	protected abstract void throwException(String msgKey, Object[] args) throws Exception;
	
	// Accessors for storing elements in the buffer:
	public abstract void storeItem(Object item, ByteStorage buf, Program prog) throws JavartException;
	// Accessors for retrieving elements from the buffer:
	public abstract Object loadItem(ByteStorage buf, int len, Program prog) throws JavartException;
	
	// Simple accessor to the associated Program object.
	
	/**
	 * _program: recovers the associated program object, creating a dummy program
	 * if none was given. The '_' at the beginning of this method's identifier is
	 * intended to prevent conflicts with other identifiers.
	 * 
	 * @return the program in context to which this container belongs
	 */
	public Program _program() {
		if(prog == null) {
			try {
				prog = Program._dummyProgram();
			} catch(JavartException jex) {
				throw new RuntimeException(jex);
			}
		}
		
		return prog;
	}

	public boolean equals(Object obj) {
		
		// If the item being compared to this instance is not an array type,
		// immediately return false.
		if( !( obj instanceof DynamicArrayWrapper ) ) return false;
		
		/* If the other array has a different size or a different maximum size,
		 * return false. */
		DynamicArrayWrapper dW = (DynamicArrayWrapper) obj;
		// Arrays are equal only when the other is a DynamicArrayWrapper with the same size and
		// maxSize and pairwise equal elements.
		if(!(dW.size() == this.size())) return false; /* size */
		if(!(dW.maxSize() == this.maxSize)) return false; /* maxsize */
		
		/* If they are equal up to here, the final check is a comparison
		 * of the actual ArrayList elements. */
		else return this.elements.equals(dW.get());
	}
	
}
