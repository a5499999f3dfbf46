package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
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

/**
 * A dynamic array of integers.
 */

public class IntArray extends DynamicArraySerializable {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Elements in the IntArray.
	 */
	protected IntValue[] elements;
	
	/**
	 * Creates an array of the specified size.
	 * @param name The name of the array.
	 * @param program The {@link Program}.
	 * @param size The start size of the array.
	 * @param capacity The start length of the array.
	 * @param maxSize The maximum size of the array.
	 * @param nullStatus The null status of the elements.
	 * @param signature The signature of the array.
	 * @throws JavartException
	 */
	public IntArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, String signature)
	throws JavartException {
		this(name, program,size, capacity, maxSize, nullStatus, signature, false);
	}
	
	/**
	 * Create an array with a specified size.
	 * @param name The name of the array.
	 * @param program The {@link Program}.
	 * @param size The start size of the array.
	 * @param capacity The start length of the array.
	 * @param maxSize The maximum size of the array.
	 * @param nullStatus The null status of the elements.
	 * @param signature The signature of the array.
	 * @param sparse True if the elements of the array are set sparsely.
	 * @throws JavartException
	 */
	public IntArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, String signature, boolean sparse) 
	throws JavartException {
		super(name, size, capacity, maxSize, nullStatus, signature, sparse);
		elements = new IntValue[capacity];
		// Fills the first size slots, growing capacity beyond its given value if size is larger.
		initializeElements(0, size, capacity, program);		
	}
	
	protected Object[] tGetElements() {
		return elements;
	}
	
	public IntValue makeNewElement(Program program) {
		// The element signature is the array signature without its first character.
		return new IntItem(name(), getNullStatus(), signature().substring(1));
	}
	
	public Object makeNewElementObject(Program program) throws JavartException  {
		return this.makeNewElement(program);
	}
	
	protected void initializeElements(int start, int nToBeAdded, int capacity, Program program) throws JavartException {
		// Capacity is raised so the start plus nToBeAdded slots being filled all fit.
		if(start + nToBeAdded > capacity) {
			capacity = start + nToBeAdded;
		}
		expand(program, capacity);
		if(sparse || start >= elements.length) {
			return;
		}
		while(nToBeAdded-- > 0) {
			elements[start++] = makeNewElement(program);
		}
	}
	
	public void appendArray(Program program, DynamicArray _array) throws JavartException {
		if(!(_array instanceof IntArray)) {
			invalidArguments(program);
		}
		appendAll(program, (IntArray)_array);
	}
	
	public void appendAll(Program program, IntArray _array) throws JavartException {			
		if(_array == null) {
			invalidArguments(program);
		}
		expand(program, size + _array.size);
		for(int k=0, n=_array.size; k < n; k++) {
			// Reads through the one-based getElement and copies each value into a new item, so
			// neither array shares elements with the other.
			IntValue source = _array.getElement(program, k+1);
			IntValue target = makeNewElement(program);
			Assign.run(program, target, source);
			appendElement(program, target);
		}
	}

	public IntArray appendElement(Program program, IntValue intValue) throws JavartException {
		super.appendObject(program, intValue);
		return this;
	}

	/**
	 * Appends the given {@link IntValue} without performing array bound checking. 
	 * @param elt An {@link IntValue}.
	 */
	public void fixedAppend(IntValue elt) {
		// No capacity check; the caller must guarantee room for one more element.
		elements[size++] = elt;
	}
	
	public IntArray insertElement(Program program, IntValue intValue, int position) throws JavartException {
		super.insertElement(program, intValue, position);
		return this;
	}	
	
	/**
	 * Returns a  {@link IntValue} at the specified location.
	 * @param program The {@link Program}
	 * @param index The position in the array from which the element is returned.
	 * @return The element.
	 * @throws JavartException 
	 */
	public IntValue getElement(Program program, int index) throws JavartException {
		checkIndexRangeForAccess(program, index);
		IntValue elt = this.elements[index-1];
		if(elt == null) {
			elements[index-1] = elt = this.makeNewElement(program);
		}
		return elt;
	}
	
	public Object get(int index) {
		if(index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		IntValue elt = elements[index];
		if(elt == null) {
			// Created with a null Program, since get has none to pass.
			elements[index] = (elt = makeNewElement(null));
		}
		return elt;
	}
	
	
	/**
	 * Removes all elements in the array.
	 * @param program The {@link Program}.
	 * @return The array with removed element.
	 */
	public IntArray removeAll(Program program) {
		for(int k=0; k<size; k++) {
			elements[k] = null;
		}
		size = 0;
		return this;
	}
	
	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);
		
		if(newSize < size) {
			for(int k=newSize; k<size; k++) {
				elements[k] = null;
			}
		}
		else if(newSize > size) {
			expand(program, newSize);
			if(!sparse) {
				initializeElements(size, newSize - size, newSize, program);
			}
		}
		size = newSize;
	}
	
	public void setElementsEmpty(Program program) throws JavartException {
		if(size == 0) {
			return;
		}
		// When nulls are not allowed, only the value is reset to 0 and the null status is left
		// alone.
		if(getNullStatus() == NULLCHECK) {
			for(int k=0; k<size; k++) {
				if(elements[k] != null) {
					elements[k].setValue(0);
				}
			}
			return;
		}
		
		IntValue ek;
		for(int k=0; k<size; k++) {
			ek = elements[k];
			if(ek != null) {
				ek.setValue(0);
				// Clears both the value and the null status, so emptied elements read as 0 and not
				// null.
				ek.setNullStatus(0);
			}
		}
	}
	
	protected void expand(Program program, int neededSize) throws JavartException {
		if(elements.length >= neededSize) {
			return;
		}
		checkValidSize(program, neededSize);
	
		// Growth is by half plus one, e.g. 4 grows to 7; a larger need overrides this, otherwise
		// the result is capped at maxSize.
		int newSize = elements.length * 3 / 2 + 1;
		if(newSize < neededSize) {
			newSize = neededSize;
		}
		else if(newSize > maxSize) {
			newSize = maxSize;
		}
	
		IntValue[] newElements = new IntValue[newSize];
		if(elements.length > 0)
			System.arraycopy(elements, 0, newElements, 0, size);
		elements = newElements;		
	}
	
	/**
	 * Returns an int array representation of this array.
	 * @return An int array.
	 * @throws JavartException 
	 */
	public int[] toIntArray() throws JavartException {
		return toPrimitiveArray();
	}

	
	@Override
	public Object[] toArray() {
		Object[] out = new Object[size];
		
		if(sparse) {
			for(int k=0; k<size; k++) {
				out[k] = get(k);
			}
			return out;
		}
		System.arraycopy(elements, 0, out, 0, size);
		return out;
	}


	@Override
	public Object[] toArray(Object[] a) {
		if(a.length < size) {
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
		}
		if(sparse) {
			for(int k=0; k<size; k++) {
				a[k] = get(k);
			}
		}
		else {
			System.arraycopy(elements, 0, a, 0, size);
		}
		if(a.length > size) {
			a[size] = null;
		}
		return a;
	}
	
	public int[] toPrimitiveArray() {
		int[] out = new int[size];
		for(int k=0; k<size; k++) {
			IntValue val = (IntValue) get(k);
			if(val != null) {
				// Null elements stay 0, since the int array has no null.
				out[k] = val.getValue();
			}
		}
		return out;
	}

	public Integer[] toObjectArray() {
		Integer[] out = new Integer[size];
		for(int k=0; k< size; k++) {
			IntValue val = (IntValue) get(k);
			// A null status of -1 gives a null Integer; an absent element otherwise gives 0.
			out[k] = (val == null) ? 
				(this.getNullStatus() == NULLVALUE ? null : 0) :
				(val.getNullStatus() == NULLVALUE  ? null : val.getValue());
		}
		return out;
	}
	
	protected boolean isFixedLength() {
		if(size != 0 && size == maxSize && elements[0] instanceof OverlayValue) {
			return true;
		}
		return false;
	}
	
	public int referencePassable() {
		return isFixedLength() ? 0 : 1;
	}
	
	
	public void setFromArray(Program program, Object arrayObject) throws JavartException {
		if(arrayObject == null || arrayObject == Null.NULL) {
			if(getNullStatus() == NULLCHECK) {
				throw new NullPointerException();
			}
			
			if(isFixedLength()) {
				// A fixed-length array keeps its size and is set empty in place; any other array
				// is emptied.
				SetEmpty.run(program, this);
			}
			else {
				removeAll(program);
			}
			return;
		}
		
		
		int inputSize = Array.getLength(arrayObject);
		IntValue target;
		
		if(inputSize != size) {
			if(isFixedLength()) {
				if(inputSize > size) {
					// Only larger input is refused; the elements past a shorter input are set
					// empty below.
					throw new ArrayIndexOutOfBoundsException(size);
				}
			}
			else {
				resize(program, inputSize);
			}
		}
				
		for(int k=0; k<size; k++) {
			target = elements[k];
			if(target == null) {
				target = elements[k] = makeNewElement(program);
			}
			
			if(k >= inputSize) {
				SetEmpty.run(program, target);
				continue;
			}
			
			Object element = Array.get(arrayObject, k);
			if(element == null) {
				// A null element is rejected when the target does not allow null, and is otherwise
				// assigned as NULL.
				if(target.getNullStatus() == NULLCHECK) {
					throw new NullPointerException();
				}
				Assign.run(program, target, Null.NULL);
			} else {
				Assign.run(program, target, element);
			}
		}	
	}
	
	
	
	
	public Object clone() throws CloneNotSupportedException {
		IntArray naya = (IntArray) super.clone();
		naya.elements = new IntValue[size];
		for(int k=0; k < size; k++) {
			if(elements[k] != null) {
				naya.elements[k] = (IntValue) elements[k].clone();
			}
		}
		return naya;
	}
	
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		
		// Only the signature needs rebuilding after reading; the ints need no element length to be
		// restored.
		signature = JavartUtil.signatureFromArray(this);
	}

	@Override
	protected IntValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
		return elements[index] = makeNewElement(program);
	}


	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
		// Eight bytes cover the four zero value bytes plus up to two shorts.
		buffer.ensureCapacity(buffer.getPosition() + 8);
		// Writes four zero bytes, the width of one int, in place of the missing element.
		buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 4);
		if(getNullStatus() != NULLCHECK) {
			buffer.storeShort((short)getNullStatus());
			if(!nullable) buffer.storeShort((short)0);
		}
	}


	public boolean serializeSizes() {
		return isFixedLength() ? false : true;
	}
	
}
