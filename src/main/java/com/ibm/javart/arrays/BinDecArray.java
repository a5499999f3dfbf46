/*
 * Holds a growable array of BinDecValue decimal elements, each built with the array's
 * elementLength and elementDecimals on top of the bookkeeping inherited from
 * DynamicArraySerializable. Elements are reached 1-based through getElement or 0-based through
 * get. In a sparse array, null slots are filled on first read; otherwise initializeElements fills
 * them when the buffer grows in expand or resize. The array converts to Object[] and BigDecimal[]
 * and is filled from plain Java arrays by setFromArray. getElementLengthInBytes sizes the
 * placeholder written by nullElementInStore. writeObject and readObject carry the transient length
 * and decimals through serialization when no first element holds them.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.BinDecItem;
import com.ibm.javart.BinDecValue;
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
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;

public class BinDecArray extends DynamicArraySerializable {
	private static final long serialVersionUID = 70L;
	/**
	 * Buffer whose length is the capacity; slots 0 to size-1 are in use and may be null in a
	 * sparse array.
	 */
	protected BinDecValue[] elements;
	/**
	 * Transient, so serialization restores it either from the first element or from the extra int
	 * written by writeObject.
	 */
	private transient int elementLength;
	private transient int elementDecimals;

	public BinDecArray(String name, Program program, int size, int capacity, int maxSize, 
			int nullStatus, int elementLength, int elementDecimals, String signature) throws JavartException {
		this(name, program, size, capacity, maxSize, 
				nullStatus, elementLength, elementDecimals, signature, false);
	}
	
	public BinDecArray(String name, Program program, int size, int capacity, int maxSize, 
						int nullStatus, int elementLength, int elementDecimals, 
						String signature, boolean sparse) throws JavartException {
							    	
		super(name, size, capacity, maxSize, nullStatus, 
				signature, sparse);
		this.elements = new BinDecValue[capacity];
		// Length and decimals must be set before initializeElements, since makeNewElement reads
		// them to build each element.
		this.elementLength = elementLength;
		this.elementDecimals = elementDecimals;
		initializeElements(0, size, capacity, program);
		return ;
	}

	protected Object[] tGetElements() { return this.elements; }
	
	public BinDecValue makeNewElement(Program program) {
		// Each element takes the array's name, null status, length and decimals, and the signature
		// minus its first character.
		return new BinDecItem(name(), getNullStatus(), elementLength, elementDecimals, signature().substring(1));
	}

	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}
	
	protected void initializeElements(int startIndx, int count, int capacity, Program program) throws JavartException {
		// Capacity is raised to cover startIndx+count before expand; a sparse array returns with
		// the new slots left null.
		if(capacity < startIndx + count)
			capacity = startIndx + count;
		expand(program, capacity);
		if (startIndx >= elements.length || sparse)
			return ;
		BinDecValue elements[] = this.elements;
		while (count-- > 0)
			elements[startIndx++] = makeNewElement(program);
	}
	
	public void appendArray(Program program, DynamicArray array) throws JavartException {
		if( !(array instanceof BinDecArray ))
			invalidArguments(program);
		appendAll(program, (BinDecArray)array);
	}

	public void appendAll(Program program, BinDecArray array) throws JavartException {
		if( array == null )
			invalidArguments(program);
		// Pre-grows the buffer once, then appends a fresh element per source entry with its value
		// copied by Assign, so no element objects are shared.
		expand(program, size + array.size);
		for( int i = 0, n = array.size; i < n; ++i ) {
			BinDecValue element = array.getElement(program, i+1);
			BinDecValue copy = makeNewElement(program);
			com.ibm.javart.operations.Assign.run(program, copy, element);
			appendElement(program, copy);
		}
	}
	
	@SuppressWarnings("deprecation")
	public BinDecArray appendElement(Program program, BinDecValue element) throws JavartException {
		super.appendObject(program, element);
		return this;
	}
	
	public void fixedAppend(BinDecValue p) {
		// Stores into the next slot without any capacity check; the buffer must already have room
		// past size.
		elements[size++] = p;
	}

	@SuppressWarnings("deprecation")
	public BinDecArray insertElement(Program program, BinDecValue element, int index) throws JavartException {
		super.insertElement(program, element, index);
		return this;
	}

	public BinDecValue getElement(Program program, int index) throws JavartException {
		// Index is 1-based; a null slot is filled with a new element before returning, so the
		// result is never null.
		checkIndexRangeForAccess(program, index);
		BinDecValue retval= elements[index-1];
		if(retval == null)
			elements[index-1] = retval = makeNewElement(program);
		return retval;
	}
	
	public Object get(int index) {
		// Zero-based read that checks only the upper bound and fills an empty slot using a null
		// program.
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException();
		BinDecValue v = elements[index];
		if (v == null)
			elements[index] = v = makeNewElement(null);
		return v;
	}

	public int getElementLengthInBytes(){
	    // Maps elementLength to a byte width: below 5 gives 2, 5 to 9 gives 4, 10 or more gives 8;
	    // a length of 7 gives 4.
	    if(elementLength < 5){
	        return 2;
	    }
	    if(elementLength < 10){
	    	return 4;
	    }
		return 8;
	}

	public BinDecArray removeAll(Program program) {
		for(int i = 0; i < size; i++) { elements[i] = null; }
		size = 0;
		return this;
	}

	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);

		// Shrinking nulls the dropped slots; growing expands and, unless sparse, creates elements
		// for slots size to newSize-1 before size is updated.
		if (newSize < size) {
			int start = newSize;
			BinDecValue[] array = elements;
			for (int i = start; i < size; ++i)
				array[i] = null;
		} else if (newSize > size) {
			expand(program, newSize);
			if (!sparse) {
				initializeElements(size, newSize - size, newSize, program);
			}
		}

		size = newSize;
		return;
	}

	/**
	 * Sets all elements of this array empty. This is the same as Assign all
	 * values within the array to empty. The major difference is that setting an
	 * array empty will also reset the null indicator to the default status of
	 * the field.
	 */
	@SuppressWarnings("deprecation")
	public void setElementsEmpty(Program program) throws JavartException {
		// Null slots are skipped; with NULLCHECK only the value is set to zero, otherwise the null
		// status is also reset to 0.
		if(size == 0)
			return;
		int nullStatus = getNullStatus();
		if(nullStatus == NULLCHECK){
			for( int i = 0; i < size; ++i ) {
				if(elements[i] != null)
					elements[i].setValue(Constants.BIG_DECIMAL_ZERO);
			}
		}
		else{
			for( int i = 0; i < size; ++i ) {
				BinDecValue element = elements[i];
				if( element != null )
				{
					element.setValue(Constants.BIG_DECIMAL_ZERO);
					element.setNullStatus(0);
				}
			}
		}
	}
	
	protected void expand(Program program, int neededCapacity) throws JavartException {
		if(elements.length >= neededCapacity) {
			return;
		}
		checkValidSize(program, neededCapacity);
		// A buffer of 6 grows to 6*3/2+1 = 10, raised to neededCapacity if that is larger; only a
		// grown length that already suffices is capped at maxSize.
		int newSize= (elements.length * 3 / 2) + 1;
		if(newSize < neededCapacity)
			newSize= neededCapacity;
		else if(newSize > this.maxSize)
			newSize= this.maxSize;
		BinDecValue temp[]= new BinDecValue[newSize];
		if(elements.length > 0)
			System.arraycopy(elements, 0, temp, 0, size);
		elements= temp;
	}
	
	public Object[] toArray() {
		BinDecValue[] result= elements;
		Object ret[]= new Object[size];
		// Sparse arrays go through get so empty slots are filled; others copy the slots directly.
		if (sparse)
			for (int i = 0; i < size; i++)
				ret[i] = this.get(i);
		else
			System.arraycopy(result, 0, ret, 0, size);
		return ret;
	}
	
	public Object[] toArray(Object a[]) {
		// A too-short target is replaced by one of the same component type; a longer one gets null
		// just after the last element.
		if(a.length < size) {
			@SuppressWarnings("unchecked")
			Object[] newra = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
			a = newra;
		}
		if (sparse)
			for (int i = 0; i < size; i++)
				a[i] = this.get(i);
		else
			System.arraycopy(elements, 0, a, 0, size);
		if(a.length > size)
			a[size] = null;
		return a;
	}

	/**
	 * @return BigDecimal[] representation of this array.
	 */
	public BigDecimal[] toPrimitiveArray() {
		// Same result as toObjectArray, since BigDecimal has no primitive form.
		return toObjectArray();
	}

	/**
	 * @return BigDecimal[] representation of this array.
	 */
	public BigDecimal[] toObjectArray() {
		BigDecimal[] ret = new BigDecimal[size];
		for (int i = 0; i < size; i++) {
			BinDecValue s = (BinDecValue) this.get(i);
			// An element with NULLVALUE status maps to null; the rest map to their BigDecimal
			// value.
			if (s == null)
				ret[i] = getNullStatus() == NULLVALUE ? null : BigDecimal.ZERO;
			else if (s.getNullStatus() == NULLVALUE)
				ret[i] = null;
			else 
				ret[i] = s.getValue();
		}
		return ret;
	}
	
	protected boolean isFixedLength() {
		// True only for a non-empty array filled to maxSize whose first element is an
		// OverlayValue.
		if (size != 0 && size == maxSize && elements[0] instanceof OverlayValue)
			return true;
		return false;
	}

	public int referencePassable() {
		return isFixedLength() ? 0 : 1;
	}
	
	/**
	 * Note that the given array must not grow in size.
	 * The program can not change the size of an fixed length array. 
	 */
	public void setFromArray(Program program, Object inArray) throws JavartException {
		// Null input throws NullPointerException for a NULLCHECK array; otherwise a fixed-length
		// array is set empty in place and any other array is emptied to size 0.
		if (inArray == null || inArray == Null.NULL) {
			if (getNullStatus() == NULLCHECK) {
				throw new NullPointerException();
			}
			else if(isFixedLength())
				SetEmpty.run(program, this);
			else
				removeAll(program);
			return;
		}
		
		int inArrayLength = Array.getLength(inArray);
		// A fixed-length array keeps its size: longer input throws ArrayIndexOutOfBoundsException,
		// shorter input leaves trailing elements to be set empty; other arrays are resized to
		// match.
		if (inArrayLength != size) {
			if( isFixedLength() )
			{
				if( inArrayLength > size )
					throw new ArrayIndexOutOfBoundsException(size);	
			}
			else
				resize(program, inArrayLength);
		}

		// Each slot is created if null; positions past the input are set empty, non-null entries
		// are assigned, and a null entry throws for a NULLCHECK element or is assigned Null.NULL.
		for (int i = 0; i < size; ++i) {
			BinDecValue elem = elements[i];
			if(elem == null)
				elem = elements[i] = makeNewElement(program);
			if(i >= inArrayLength) {
				SetEmpty.run(program, elem);
				continue;
			}
			Object object = Array.get(inArray, i);
			if (object != null) {
				Assign.run(program, elem, object);
				continue;
			}
			if (elem.getNullStatus() == NULLCHECK)
				throw new NullPointerException();
			Assign.run(program, elem, Null.NULL);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		BinDecArray array= (BinDecArray) super.clone();
		// The copy's buffer holds exactly size slots, and non-null elements are cloned one by one.
		array.elements= new BinDecValue[size];
		for(int i= 0; i < size; ++i) {
			if (elements[i] != null)
				array.elements[i]= (BinDecValue)this.elements[i].clone();
		}
		return array;
	}

	public int getElementLength(){
		return elementLength;
	}
	
	public int getElementDecimals(){
		return elementDecimals;
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		// defaultWriteObject skips the transient length and decimals, so they follow as two ints
		// only when the first slot cannot supply them.
		s.defaultWriteObject();
		// without a first element the length and decimals can not be read back from it
		if (elements.length == 0 || elements[0] == null) {
			s.writeInt(elementLength);
			s.writeInt(elementDecimals);
		}
	}

	private void readObject(ObjectInputStream s) throws IOException,
		ClassNotFoundException {

		s.defaultReadObject();
		// Tests the restored elements exactly as writeObject did, so the two ints are read only
		// when they were written; otherwise they come from the first element.
		if (elements.length == 0 || elements[0] == null) {
			elementLength = s.readInt();
			elementDecimals = s.readInt();
		} else {
			elementLength = elements[0].getLength();
			elementDecimals = elements[0].getDecimals();
		}
		// Rebuilt last, once length and decimals are known again.
		signature = JavartUtil.signatureFromArray(this);
	}
	
	protected BinDecValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
		// Ignores the buffer and nullable flag and stores a fresh element at the 0-based index.
		return elements[index] = makeNewElement(program);
	}
	
	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
	    final int elementLengthInBytes = getElementLengthInBytes();
	    // Reserves the element's byte width plus 4 for two shorts; with elementLength 7 that is 4
	    // + 4 = 8 bytes past the current position.
	    final int newLen = buffer.getPosition() + elementLengthInBytes + 4;
	    buffer.ensureCapacity(newLen);
		buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, elementLengthInBytes);
		// Unless the array is NULLCHECK, its null status follows the zero bytes, then a zero short
		// when nullable is false.
		if(getNullStatus() != NULLCHECK) {
			buffer.storeShort((short)getNullStatus());
			if (!nullable)
				buffer.storeShort((short)0);
		}
	}

	public boolean serializeSizes() {
		// Sizes are serialized only for arrays that are not fixed length.
		return !isFixedLength();
	}
}
