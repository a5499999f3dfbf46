/*
 * Holds a growable array of BigintValue elements on top of the size, maxSize, null-status,
 * signature and sparse bookkeeping inherited from DynamicArraySerializable. The runtime reads
 * elements 1-based through getElement and 0-based through get. The elements buffer can be longer
 * than size. expand grows it by about half, and initializeElements fills new slots unless the
 * array is sparse; in a sparse array, null slots are created on first read. Conversions to
 * Object[], long[] and Long[] and setFromArray bridge to plain Java arrays, while clone,
 * readObject and the nullElementIn hooks cover copying and serialization.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.BigintItem;
import com.ibm.javart.BigintValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;

public class BigintArray extends DynamicArraySerializable {
	private static final long serialVersionUID = 70L;
	/**
	 * Buffer whose length is the capacity; only slots 0 to size-1 are in use, and in a sparse
	 * array any of them may be null until first read.
	 */
	protected BigintValue[] elements;
	
	public BigintArray(String name, Program program, int size, 
			int capacity, int maxSize, int nullStatus, String signature)
		throws JavartException {
		
		// Passes sparse as false, so every slot up to size gets an element at construction.
		this(name, program, size, capacity, maxSize, nullStatus, 
				signature, false);
	}
	
	public BigintArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, 
			String signature, boolean sparse) throws JavartException{
		
		super(name, size, capacity, maxSize, nullStatus, 
				signature, sparse);
		
		// Capacity starts at capacity; initializeElements only grows it when size is larger.
		elements = new BigintValue[capacity];
		initializeElements(0, size, capacity, program);
		return ;
	}

	protected Object[] tGetElements() { return this.elements; }

	public BigintValue makeNewElement(Program program) {
		// Each element takes the array's name and null status, and the signature minus its first
		// character.
		return new BigintItem(name(), getNullStatus(), signature().substring(1));
	}

	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}

	protected void initializeElements(int startIndx, int count, int capacity, Program program) throws JavartException {
		// Raising capacity to startIndx+count before expand keeps the loop below inside the
		// buffer; a sparse array leaves the new slots null for getElement and get to fill.
		if (capacity < startIndx + count)
			capacity = startIndx + count;
		expand(program, capacity);
		if (startIndx >= elements.length || sparse)
			return ;
		BigintValue[] elements = this.elements;
		while (count-- > 0)
			elements[startIndx++] = makeNewElement(program);
	}

	public void appendArray(Program program, DynamicArray array) throws JavartException {
		if (!(array instanceof BigintArray))
			invalidArguments(program);
		appendAll(program, (BigintArray) array);
	}

	public void appendAll(Program program, BigintArray list) throws JavartException {
		if (list == null)
			invalidArguments(program);
		// Grows the buffer once for the combined size, then appends a fresh element per source
		// entry with the value copied by Assign, so the two arrays share no element objects.
		expand(program, size + list.size);
		for (int i = 0, n = list.size; i < n; i++) {
			BigintValue element = list.getElement(program, i+1);
			BigintValue copy = makeNewElement(program);
			com.ibm.javart.operations.Assign.run(program, copy, element);
			appendElement(program, copy);
		}
	}

	@SuppressWarnings("deprecation")
	public BigintArray appendElement(Program program, BigintValue elem) throws JavartException {
		super.appendObject(program, elem);
		return this;
	}

	public void fixedAppend(BigintValue elem) {
		// Writes straight into the next slot with no capacity or maxSize check, so the caller must
		// already have room past size.
		elements[size++] = elem;
	}

	@SuppressWarnings("deprecation")
	public BigintArray insertElement(Program program, BigintValue elem, int index) throws JavartException {
		super.insertElement(program, elem, index);
		return this;
	}

	public BigintValue getElement(Program program, int index) throws JavartException {
		checkIndexRangeForAccess(program, index);
		// Index is 1-based, so index 1 reads elements[0]; a null slot gets a new element stored
		// first, so the result is never null.
		BigintValue retval = elements[index-1];
		if (retval == null)
			elements[index-1] = retval = makeNewElement(program);
		return retval;
	}

	public Object get(int index) {
		// Zero-based counterpart of getElement with only an upper-bound check; an empty slot is
		// filled using a null program.
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException();
		BigintValue v = elements[index];
		if (v == null)
			elements[index] = v = makeNewElement(null);
		return v;
	}

	public BigintArray removeAll(Program program) {
		// Nulls the used slots so the old elements can be collected, but keeps the buffer's
		// capacity.
		for (int i = 0; i < size; i++) { elements[i] = null; }
		size = 0;
		return this;
	}

	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);
		
		// Shrinking nulls the dropped slots. Growing expands the buffer and, unless sparse,
		// creates elements; from size 3 to 5 this calls initializeElements(3, 2, 5), filling slots
		// 3 and 4, before size becomes 5.
		if( newSize < size ){
			int start= newSize;
			BigintValue[] array= elements;
			for( int i= start; i < size; ++i )
				array[i]= null;
		} else if (newSize > size) {
			expand(program, newSize);
			if (!sparse)
				initializeElements(size, newSize - size, newSize, program);
		}

		size= newSize;
	}

	/**
	 * Sets all elements of this array empty. This is the same as Assign all
	 * values within the array to empty. The major difference is that setting an
	 * array empty will also reset the null indicator to the default status of
	 * the field.
	 */
	@SuppressWarnings("deprecation")
	public void setElementsEmpty(Program program) throws JavartException {
		// Null slots are skipped, so in a sparse array they stay null; with NULLCHECK only the
		// value is zeroed, otherwise the null status is also set to 0.
		if (size == 0)
			return;
		int nullStatus = getNullStatus();
		if(  nullStatus == NULLCHECK){
			for( int i = 0; i < size; ++i ) {
				if(elements[i] != null)
					elements[i].setValue(0L);
			}
		}
		else{
			for( int i = 0; i < size; ++i ){
				BigintValue element = elements[i];
				if( element != null )
				{
					element.setValue(0L);
					element.setNullStatus(0);
				}
			}
		}
	}

	protected void expand(Program program, int neededCapacity) throws JavartException {
		if (elements.length >= neededCapacity)
			return ;
		checkValidSize(program, neededCapacity);
		// Grows by half plus one but never below neededCapacity: 4 slots become 4*3/2+1 = 7, or 10
		// if 10 are needed. Only a grown length that already suffices is capped at maxSize.
		int newSize = ((elements.length * 3 / 2) + 1);
		if (newSize < neededCapacity)
			newSize = neededCapacity;
		else if (newSize > this.maxSize)
			newSize = this.maxSize;
		BigintValue[] temp = new BigintValue[newSize];
		if (elements.length > 0)
			System.arraycopy(elements, 0, temp, 0, size);
		elements = temp;
	}

	public Object[] toArray() {
		BigintValue[] result = elements;
		Object[] ret = new Object[size];
		// A sparse array goes through get so null slots are filled first; otherwise the slots are
		// copied as they are.
		if (sparse)
			for (int i = 0; i < size; i++)
				ret[i] = this.get(i);
		else
			System.arraycopy(result, 0, ret, 0, size);
		return ret;
	}

	public Object[] toArray(Object a[]) {
		// Follows the Collection.toArray(T[]) rule: a too-short array is replaced by one of the
		// same component type, and a longer one gets null just after the last element.
		if (a.length < size) {
			@SuppressWarnings("unchecked")
			Object[] newra = (Object[]) Array.newInstance(a.getClass()
					.getComponentType(), size);
			a = newra;
		}
		if (sparse)
			for (int i = 0; i < size; i++)
				a[i] = this.get(i);
		else
			System.arraycopy(elements, 0, a, 0, size);
		if (a.length > size)
			a[size] = null;
		return a;
	}
	
	/**
	 * @return long[] representation of this array.
	 */
	public long[] toPrimitiveArray() {
		long[] ret = new long[size];
		for (int i = 0; i < size; i++) {
			BigintValue wrapper = (BigintValue) this.get(i);
			if (wrapper != null)
				ret[i] = wrapper.getValue();
		}
		return ret;
	}

	/**
	 * @return Long[] representation of this array.
	 */
	public Long[] toObjectArray() {
		Long[] ret = new Long[size];
		for (int i = 0; i < size; i++) {
			BigintValue wrapper = (BigintValue) this.get(i);
			if (wrapper == null) {
				// Elements whose own null status is NULLVALUE map to null; the rest become their
				// value boxed as Long.
				ret[i] = getNullStatus() == NULLVALUE ? null : Long.valueOf(0);
			}
			else if (wrapper.getNullStatus() == NULLVALUE)
				ret[i] = null;
			else 
				ret[i] = (Long) wrapper.getValue();
		}
		return ret;
	}

	protected boolean isFixedLength() {
		// Fixed length means non-empty, filled to maxSize, and backed by an OverlayValue first
		// element.
		if (size != 0 && size == maxSize && elements[0] instanceof OverlayValue)
			return true;
		return false;
	}

	public int referencePassable() {
		return isFixedLength()? 0 : 1;
	}

	/**
	 * Note that the given array must not grow in size.
	 * The program can not change the size of an fixed length array. 
	 */
	public void setFromArray(Program program, Object inArray) throws JavartException {
		// Null input throws NullPointerException for a NULLCHECK array; otherwise a fixed-length
		// array keeps its size and is set empty, and any other array drops to size 0.
		if(inArray == null || inArray == Null.NULL ){
			if( getNullStatus() == NULLCHECK ){
				throw new NullPointerException();
			}
			else if(isFixedLength())
				SetEmpty.run(program, this);
			else
				removeAll(program);
			return;
		}
	
		int inArrayLength = Array.getLength(inArray);
	
		// A fixed-length array cannot change size: a longer input throws
		// ArrayIndexOutOfBoundsException, and a shorter one leaves trailing elements to be set
		// empty below.
		if (inArrayLength != size){
			if( isFixedLength() )
			{
				if( inArrayLength > size )
					throw new ArrayIndexOutOfBoundsException(size);	
			}
			else
				resize(program, inArrayLength);
		}
	
		// With fixed size 5 and an input of length 3, elements 0 to 2 are assigned and 3 to 4 set
		// empty. A null entry throws for a NULLCHECK element and is otherwise assigned Null.NULL.
		for( int i = 0; i < size; ++i ){
			BigintValue elem= elements[i];
			if(elem == null)
				elem = elements[i] = makeNewElement(program);
			if(i >= inArrayLength){
				SetEmpty.run(program, elem);
				continue;
			}
			Object object = Array.get(inArray, i);
			if( object != null){
				Assign.run(program, elem, object);
				continue;
			}
			if( elem.getNullStatus() == NULLCHECK )
				throw new NullPointerException();
			Assign.run(program, elem, Null.NULL);
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
	    BigintArray array = (BigintArray)super.clone();
	    // The copy's buffer is sized to size rather than the capacity, and each non-null element
	    // is cloned so the arrays share no element objects.
	    array.elements = new BigintValue[this.size];
	    for(int i = 0; i < size; ++i) {
	    	if (this.elements[i] != null)
	    		array.elements[i] = (BigintValue)this.elements[i].clone();
	    }
	    return array;
    }

    private void readObject(ObjectInputStream s) throws IOException,
        ClassNotFoundException {

        s.defaultReadObject();
        // The signature is rebuilt from the deserialized array after the default fields are read.
        signature = JavartUtil.signatureFromArray(this);
    }
    
    protected BigintValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
    	// Ignores the buffer and nullable flag and stores a fresh element at the 0-based index.
    	return elements[index] = makeNewElement(program);
    }
    
    protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
		// Reserves 12 bytes: 8 for the value, copied from the start of
		// Constants.HUNDRED_ZERO_BYTES, and room for two shorts. Unless the array is NULLCHECK,
		// its null status is written, then a zero short when nullable is false.
		int newLen = buffer.getPosition() + 12;
		buffer.ensureCapacity(newLen);
		buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 8);
		if(getNullStatus() != NULLCHECK) {
			buffer.storeShort((short)getNullStatus());
			if (!nullable)
				buffer.storeShort((short)0);
		}
    }

	public boolean serializeSizes() {
		return !isFixedLength();
	}
}
