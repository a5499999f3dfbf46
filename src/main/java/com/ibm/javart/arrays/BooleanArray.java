/*
 * Holds a growable, one-based list of BooleanValue items inside a capacity array that grows by
 * half plus one, up to maxSize. Elements are built by makeNewElement from the array's name and
 * null status. Sparse arrays keep slots null until getElement, get or setFromArray creates them.
 * Appends copy values into fresh elements through Assign, and setFromArray, toArray,
 * toPrimitiveArray and toObjectArray move values to and from plain Java arrays. Emptying an
 * element sets it false and, for nullable arrays, clears its null status, and a null slot is
 * stored as a zero byte followed by optional null information.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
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

public class BooleanArray extends DynamicArraySerializable {

	private static final long serialVersionUID = 70L;
	/**
	 * Array of values that must be the capacity size
	 */
	protected BooleanValue[] elements;

	/**
	 * Constructor used for dynamic arrays
	 */
	public BooleanArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus,
			String signature) throws JavartException {
		this(name, program, size, capacity, maxSize, nullStatus, signature, false);
	}

	/**
	 * Constructor used for dynamic arrays
	 */
	public BooleanArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus,
			String signature, boolean sparse) throws JavartException {
		// The capacity array is built before initializeElements, which grows it when size exceeds
		// capacity and, unless sparse, fills the first size slots.
		super(name, size, capacity, maxSize, nullStatus, signature, sparse);
		elements = new BooleanValue[capacity];
		initializeElements(0, size, capacity, program);
	}

	protected Object[] tGetElements() {
		return elements;
	}

	public BooleanValue makeNewElement(Program program) {
		// The element signature drops the first character of the array signature; program is
		// unused, which lets get pass null.
		return new BooleanItem( name(), getNullStatus(), signature().substring(1));
	}

	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}

	protected void initializeElements(int index, int numberToInit, int allocatedCapacity, Program program)
			throws JavartException {
		// Capacity must cover index + numberToInit, e.g. index 2 with 5 new elements needs 7
		// slots.
		if (allocatedCapacity < index + numberToInit)
			allocatedCapacity = index + numberToInit;
		expand(program, allocatedCapacity);
		// Sparse arrays keep these slots null until first read.
		if (index < elements.length && !sparse) {
			while (numberToInit-- > 0) {
				elements[index++] = makeNewElement(program);
			}

		}

	}

	public void appendArray(Program program, DynamicArray array) throws JavartException {
		// Any argument other than a BooleanArray goes to invalidArguments.
		if (!( array instanceof BooleanArray))
			invalidArguments(program);
		appendAll( program, (BooleanArray) array);
	}

	public void appendAll(Program program, BooleanArray array) throws JavartException {

		if (array == null)
			invalidArguments(program);

		expand(program, size + array.size);

		// The source count is fixed before the loop, and each one-based source element is assigned
		// into a new element, so the arrays share no BooleanValue objects.
		for (int index = 0, n = array.size; index < n; index++) {
			BooleanValue element = array.getElement(program, index + 1);
			BooleanValue elementToAppend = makeNewElement(program);
			Assign.run(program, elementToAppend, element);
			appendElement(program, elementToAppend);
		}
	}

	public BooleanArray appendElement(Program program, BooleanValue element) throws JavartException {
		super.appendObject(program, element);
		return this;
	}

	/**
	 * No growth or range check is done, so the caller must already have room for one more slot.
	 */
	public void fixedAppend(BooleanValue element) {
		elements[size++] = element;
	}

	public BooleanArray insertElement(Program program, BooleanValue element, int index) throws JavartException {

		super.insertElement(program, element, index);
		return this;
	}

	public BooleanValue getElement(Program program, int index) throws JavartException {
		// index is one-based, and a null slot is filled before it is returned.
		checkIndexRangeForAccess(program, index);
		BooleanValue element = elements[index - 1];
		if (element == null)
			element = elements[index - 1] = makeNewElement(program);
		return element;
	}

	public Object get(int index) {
		// Zero-based, and only the upper bound is checked here.
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException();
		BooleanValue element = elements[index];
		if (element == null)
			element = elements[index] = makeNewElement(null);
		return element;
	}

	public BooleanArray removeAll(Program program) {
		for (int index = 0; index < size; index++) {
			elements[index] = null;
		}
		size = 0;
		return this;
	}

	public void resize(Program program, int newSize) throws JavartException {

		checkValidSize(program, newSize);

		// Shrinking nulls the dropped slots; growing expands and, unless sparse, creates elements
		// for the new slots before size changes.
		if (newSize < size) {
			for (int index = newSize; index < size; index++) {
				elements[index] = null;
			}
			size = newSize;
		} else if (newSize > size) {
			expand(program, newSize);
			if (!sparse)
				initializeElements(size, newSize - size, newSize, program);
			size = newSize;
		}
	}

	public void setElementsEmpty(Program program) throws JavartException {
		if(size == 0)
			return;
		
		// NULLCHECK elements are only set false, while nullable ones also get null status 0; null
		// slots are skipped in both cases.
		if(getNullStatus() ==NULLCHECK){
			for (int i = 0; i < size; i++) {
				if(elements[i] != null)
					elements[i].setValue(false);
			}
		}else{
			for (int index = 0; index < size; index++) {
				BooleanValue element = elements[index];
				if (element != null) {
					element.setValue(false);
					element.setNullStatus(0);
				}
			}
		}
	}

	protected void expand(Program program, int newLength) throws JavartException {
		if (elements.length >= newLength)
			return;
		checkValidSize(program, newLength);
		// Capacity 10 becomes 16 unless more is requested or maxSize is smaller, and only the
		// first size slots are copied across.
		int newLen = ((elements.length * 3) / 2) + 1;
		if (newLen < newLength)
			newLen = newLength;
		else if (newLen > maxSize)
			newLen = maxSize;
		BooleanValue[] newElements = new BooleanValue[newLen];
		if (elements.length > 0)
			System.arraycopy(elements, 0, newElements, 0, size);
		this.elements = newElements;
	}

	public Object[] toArray() {
		Object[] list = new Object[size];
		// Sparse slots may be null, so get creates them; otherwise the slots are copied directly.
		if (sparse) {
			for (int i = 0; i < size; i++) {
				list[i] = get(i);
			}
		} else {
			System.arraycopy(elements, 0, list, 0, size);
		}
		return list;
	}

	public Object[] toArray(Object[] destinationArray) {
		Object[] array = destinationArray;
		// A destination that is too small is replaced by a new array of the same component type,
		// and a larger one gets null right after the last element.
		if (array.length < size) {
			Class<?> elementClass = array.getClass().getComponentType();
			array = (Object[]) Array.newInstance(elementClass, size);
		}
		if (sparse) {
			for (int i = 0; i < size; i++) {
				array[i] = get(i);
			}
		} else {
			System.arraycopy(elements, 0, array, 0, size);
		}
		if (array.length > size)
			array[size] = null;
		return array;
	}

	public boolean[] toPrimitiveArray() {
		boolean boolArray[] = new boolean[size];
		for (int i = 0; i < size; i++) {
			BooleanValue b = (BooleanValue) get(i);
			// Each entry takes the element's value without consulting its null status, unlike
			// toObjectArray.
			if (b != null) {
				boolArray[i] = b.getValue();
			}
		}
		return boolArray;
	}
	
	public Boolean[] toObjectArray() {
		Boolean boolArray[] = new Boolean[size];
		for (int i = 0; i < size; i++) {
			BooleanValue b = (BooleanValue) get(i);
			if (b == null) {
				boolArray[i] = getNullStatus() == NULLVALUE ? null : Boolean.FALSE;
			}else if (b.getNullStatus() == NULLVALUE) {
				boolArray[i] = null;
			} else {
				boolArray[i] = b.getValue();
			}
		}
		return boolArray;
	}
	
	
	protected boolean isFixedLength() {
		// Fixed-length means full at maxSize with an OverlayValue first element; setFromArray
		// keeps the size of such arrays and serializeSizes reports false for them.
		if (size != 0 && size == maxSize && elements[0] instanceof OverlayValue) {
			return true;
		} else {
			return false;
		}
	}
	
	public int referencePassable() {
		return (!isFixedLength() ? 1 : 0);
	}
	
	public void setFromArray(Program program,Object array) throws JavartException {
		// A null source throws for a NULLCHECK array; otherwise a fixed-length array keeps its
		// size with elements emptied and any other array becomes empty.
		if(array== null || array == Null.NULL ){
			if(getNullStatus() == NULLCHECK)throw new NullPointerException();
			if(isFixedLength()){
				setElementsEmpty(program);
			}else{
				removeAll(program);
			}
			return; 
		}
		int length = Array.getLength(array);
		// A fixed-length array throws on a longer source, and for a shorter one the trailing
		// elements are emptied in the loop; other arrays are resized to match.
		if(length != size){
			if(isFixedLength()){
				if(length > size)throw new ArrayIndexOutOfBoundsException(size);
			}else{
				resize(program, length);
			}
		}
		for(int i = 0 ;i < size; i++){
			BooleanValue next = elements[i];
			if ( next == null ){
				elements[i] = next = makeNewElement(program);
			}
			if(i >= length){
				SetEmpty.run(program,next);
			}else{
				Object o = Array.get(array,i);
				// A null item becomes Null.NULL unless the target element is NULLCHECK, which
				// throws instead.
				if(o == null){
					if(next.getNullStatus() == NULLCHECK)throw new NullPointerException();
					Assign.run(program,next,Null.NULL);
				}else{
					Assign.run(program,next,o);
				}
			}
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the copy gets its own size-length array of
		// cloned elements.
		BooleanArray a = (BooleanArray)super.clone();
		a.elements = new BooleanValue[size];
		for(int i = 0; i < size; i++){
			if(elements[i] != null){
				a.elements[i] = (BooleanValue)elements[i].clone();
			}
		}
		return a;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// No element length needs restoring; only the signature is rebuilt from the restored
		// array.
		in.defaultReadObject();
		this.signature= JavartUtil.signatureFromArray( this);
	}


	protected BooleanValue nullElementInLoad(Program program, int i,ByteStorage buffer, boolean nullable) {
		// A null slot found while loading gets a fresh element; buffer and nullable are not used.
		return elements[i] = makeNewElement(program);
	}
	protected void nullElementInStore(int i, ByteStorage buffer, boolean nullable) {
		// One zero byte stands for the value, followed for nullable arrays by the null status and,
		// unless nullable is true, a zero short.
		buffer.ensureCapacity(buffer.getPosition() + 1 + 4);
		buffer.storeByte(0);
		if(getNullStatus() != NULLCHECK){
			buffer.storeShort((short)getNullStatus());
			if(!nullable)buffer.storeShort((short)0);
		}
	}

	public boolean serializeSizes() { return !isFixedLength();}
}
