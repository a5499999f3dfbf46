package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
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

/**
 * A HexArray represents an EGL dynamic array of hex values. This class extends DynamicArraySerializable
 * and holds an array of HexValues. The elementLength is specifically used for serialization.
 */
public class HexArray extends DynamicArraySerializable {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * An array of HexValues
	 */
	protected HexValue[] elements;
	
	/**
	 * The length of HexValue elements. This value is used in serialization.
	 */
	private transient int elementLength;
	
	/**
	 * Creates a new HexArray object.
	 * 
	 * @param name Name of the array object
	 * @param program Program that owns the array object
	 * @param size Initial size of the array
	 * @param capacity Initial array length
	 * @param maxSize Maximum size of the array
	 * @param nullStatus Null status of the elements
	 * @param elementLength Specific length of the Hex elements, used for serialization
	 * @param signature String representing the array's declared type
	 * @throws JavartException
	 */
	public HexArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, int elementLength, String signature) throws JavartException {
		this(name, program, size, capacity, maxSize, nullStatus, elementLength, signature, false);
		}
	
	/**
	 * Creates a new HexArray object.
	 * 
	 * @param name Name of the array object
	 * @param program Program that owns the array object
	 * @param size Initial size of the array
	 * @param capacity Initial length of the array
	 * @param maxSize Maximum size of the array
	 * @param nullStatus Null status of the elements
	 * @param elementLength Specific length of the Hex elements, used for serialization
	 * @param signature String representing the array's declared type
	 * @param sparse Boolean indicating if the array is sparse
	 * @throws JavartException
	 */
	public HexArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, int elementLength, String signature, boolean sparse) throws JavartException {
		super(name, size, capacity,maxSize, nullStatus,signature, sparse);
		elements = new HexValue[capacity];
		this.elementLength = elementLength;
		initializeElements(0, size, capacity, program);
	}
	
	protected Object[] tGetElements() {
		return elements;
	}
	
	/**
	 * Creates a new HexValue element.
	 */
	public HexValue makeNewElement(Program program) {
		// The first character of the array signature is dropped to give the element signature, so
		// the signature must never be empty.
		return new HexItem(name(), getNullStatus(), elementLength, signature().substring(1) );
	}
	
	public Object makeNewElementObject(Program program ) throws JavartException  {
		return this.makeNewElement(program);
	}
	
	protected void initializeElements(int start, int nToBeAdded, int capacity, Program program ) throws JavartException {
		// Capacity is raised to at least start plus the new count, so the fill loop below cannot
		// run past the end of elements.
		if(capacity < start + nToBeAdded) {
			capacity = start + nToBeAdded;
		}
		expand(program, capacity);
		// Sparse arrays leave slots null; getElement and get create each element on first access.
		if(start >= elements.length || sparse) {
			return;
		}
		while(nToBeAdded-- > 0) {
			elements[start++] = makeNewElement(program);
		}
	}
	
	public void appendArray(Program program, DynamicArray _array) throws JavartException {
		if(!(_array instanceof HexArray)) {
			invalidArguments(program);
		}
		appendAll(program, (HexArray)_array);
	}

	/**
	 * Copies a new HexArray into this array. Each element is copied.
	 * 
	 * @param program Program that owns the array copy
	 * @param _array Array of HexValues to be copied
	 * @throws JavartException
	 */
	public void appendAll(Program program, HexArray _array) throws JavartException {			
		if(_array == null) {
			invalidArguments(program);
		}
		// Capacity is grown once up front so the appends below do not each trigger a regrowth.
		expand(program, size + _array.size);
		
		for(int k=0, n=_array.size; k < n; k++) {
			// Source indexes are one-based, hence k+1; each element is copied into a new item
			// rather than shared between arrays.
			HexValue source = _array.getElement(program, k+1);
			HexValue target = makeNewElement(program);
			Assign.run(program, target, source);
			appendElement(program, target);
		}
	}
	
	/**
	 * Appends a new HexValue element to the array and returns the updated array.
	 * 
	 * @param program Program that owns array and element
	 * @param element HexValue to be appended
	 * @throws JavartException 
	 */
	public HexArray appendElement(Program program, HexValue element) throws JavartException {
		super.appendObject(program, element);
		return this;
	}
	
	/**
	 * Appends a new HexValue element to the array. The element is appended without
	 * performing bounds checking.
	 * 
	 * @param element Element to be appended to the array
	 */
	public void fixedAppend(HexValue element) {
		// No capacity or bounds check; the caller must ensure size is below elements.length, or an
		// ArrayIndexOutOfBoundsException follows.
		elements[size++] = element;
	}
	
	/**
	 * Inserts a new HexValue element to the array at the given index and returns the updated array.
	 * 
	 * @param program Program that owns array and element
	 * @param element HexValue element to be inserted
	 * @param index Index at which to insert the element
	 * @throws JavartException
	 */
	public HexArray insertElement(Program program, HexValue element, int index) throws JavartException {
		super.insertElement(program, element, index);
		return this;
	}	
	
	/**
	 * Returns the given element in the array. If that index in the array contains null, a new empty HexItem is created
	 * and returned. <strong>NB:</strong> Input index begins at one, contrary to the array index.
	 * 
	 * @param program Program that owns the array and the obtained element
	 * @param index Index of the desired element. Note that the first index in the array is one and not zero.
	 * @throws JavartException
	 */
	public HexValue getElement(Program program, int index) throws JavartException {
		checkIndexRangeForAccess(program, index);
		HexValue elt = this.elements[index-1];
		if(elt == null) {
			// A null slot is filled in place, so a later call returns the same element.
			elements[index-1] = elt = this.makeNewElement(program);
		}
		return elt;
	}
	
	/**
	 * Returns the element at the given index. If the element at the given index does not exist then a new element is created and stored.
	 * <strong>NB:</strong> Input index begins at zero, unlike the method getElement, which begins at one.
	 */
	public Object get(int index) {
		// Only the upper bound is checked here; a negative index fails on the array access itself.
		if(index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		HexValue elt = elements[index];
		if(elt == null) {
			// No Program is available here, so the element is made with a null resource.
			elements[index] = (elt = makeNewElement(null));
		}
		return elt;
	}
	
	/**
	 * Gets the HexValue element length. This value is used when performing serialization
	 * 
	 * @return The elementLength
	 */
	public int getElementLength() {
		return elementLength;
	}
	
	/**
	 * Removes all the elements from the array. All elements are removed by setting each element to null. After removal, length is set to zero.
	 * 
	 * @param program Program that owns the array and elements
	 * @return Updated array from which all elements are removed
	 */
	public HexArray removeAll(Program program) {
		for(int k=0; k< size; k++) {
			// Slots are nulled, not just hidden by size, so removed elements are no longer
			// referenced; capacity stays the same.
			elements[k] = null;
		}
		size = 0;
		return this;
	}
	
	/**
	 * Resizes the array to the given size. Adding the new elements if the given size is larger, or removing existing elements if smaller.
	 * @param newSize New size of the array
	 * @param program Program associated with array
	 * @throws JavartException
	 */
	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);	
		if(newSize < size) {
			for(int k=newSize; k<size; k++) {
				// Dropped slots are cleared so that growing again later creates fresh elements
				// instead of reusing old ones.
				elements[k] = null;
			}
		}
		else if(newSize > size) {
			expand(program, newSize);
			if(!sparse) {
				initializeElements(size, newSize-size, newSize, program);
			}		
		}
		size = newSize;
	}

	public void setElementsEmpty(Program program) throws JavartException {
		for(int k=0; k<size; k++) {
			if(elements[k] != null) {
				SetEmpty.run(program, elements[k]);
			}
		}
	}
	
	/**
	 * Expands the given array to the given capacity. If the array is already larger than the given size, nothing happens.
	 * 
	 * @param program Program
	 * @param neededSize New capacity of the array
	 * @throws JavartException
	 */
	protected void expand(Program program, int neededSize) throws JavartException {
		if(elements.length >= neededSize) {
			return;
		}
		checkValidSize(program, neededSize);
	
		// Growth is by half plus one, e.g. 10 grows to 16 and 0 grows to 1; a larger need wins
		// outright, otherwise the result is capped at maxSize.
		int newSize = elements.length * 3 / 2 + 1;
		if(newSize < neededSize) {
			newSize = neededSize;
		}
		else if(newSize > maxSize) {
			newSize = maxSize;
		}
	
		HexValue[] newElements = new HexValue[newSize];
		if(elements.length > 0)
			System.arraycopy(elements, 0, newElements, 0, size);
		elements = newElements;		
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
			// As with Collection.toArray, a null after the last element marks the end when the
			// passed array is larger.
			a[size] = null;
		}
		return a;
	}
	
	public byte[][] toPrimitiveArray() {
		return toObjectArray();
	}

	public byte[][] toObjectArray() {
		byte[][] out = new byte[size][];
		for(int k=0; k< size; k++) {
			HexValue val = (HexValue) get(k);
			// A null status of -1 is returned as null; otherwise an absent element becomes a
			// zero-filled array of elementLength bytes.
			out[k] = (val == null) ? 
				(this.getNullStatus() == NULLVALUE ? null : new byte[elementLength]) :
				(val.getNullStatus() == NULLVALUE  ? null : val.getValue());
		}
		return out;
	}
	
	protected boolean isFixedLength() {
		// Counted as fixed length only when full to maxSize and backed by overlay elements; such
		// an array keeps its size.
		if(size != 0 && size == maxSize && elements[0] instanceof OverlayValue) {
			return true;
		}
		return false;
	}
	
	@Override
	public int referencePassable() {
		return isFixedLength() ? 0 : 1;
	}

	public void setFromArray(Program program, Object arrayObject) throws JavartException {
		if(arrayObject == null || arrayObject == Null.NULL) {
			// A null status of -2 means null is not allowed, so a null input fails at once.
			if(getNullStatus() == NULLCHECK) {
				throw new NullPointerException();
			}
			
			if(isFixedLength()) {
				setElementsEmpty(program);
			}
			else {
				removeAll(program);
			}
			return;
		}
		
		int inputSize = Array.getLength(arrayObject);
		HexValue target;
		
		if(inputSize != size) {
			if(isFixedLength()) {
				if(inputSize > size) {
					// A fixed-length array cannot grow; shorter input is accepted and the leftover
					// elements are set empty in the loop below.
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
			
			// Positions past the input's end happen only for fixed-length arrays and are set empty
			// rather than left with old values.
			if(k >= inputSize) {
				SetEmpty.run(program, target);
				continue;
			}
			
			Object element = Array.get(arrayObject, k);
			if(element == null) {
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
		HexArray naya = (HexArray) super.clone();
		// The copy's backing array is trimmed to size, and each element is cloned so the two
		// arrays share no elements.
		naya.elements = new HexValue[size];
		for(int k=0; k < size; k++) {
			if(elements[k] != null) {
				naya.elements[k] = (HexValue) elements[k].clone();
			}
		}
		return naya;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		// Without a first element the length cannot be recovered on read, so it is written explicitly
		if(elements.length == 0 || elements[0] == null) {
			stream.writeInt(elementLength);
		}
	}
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		if(elements.length == 0 || elements[0] == null) {
			elementLength = stream.readInt();
		}
		else {
			// With a first element present, the length is taken from it, so the stream carries no
			// extra int.
			elementLength = elements[0].getLength();
		}
		// The signature is rebuilt from the restored array after reading rather than read back as
		// stored.
		signature = JavartUtil.signatureFromArray(this);
	}

	@Override
	protected HexValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
		return elements[index] = makeNewElement(program);
	}

	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
		// Room is reserved for elementLength zero bytes plus two shorts of four bytes.
		buffer.ensureCapacity(buffer.getPosition() + elementLength + 4);
		byte[] zeroBytes = Constants.HUNDRED_ZERO_BYTES;
		int nPending = elementLength;
		// Zeros are written in chunks of at most 100 bytes, e.g. 250 bytes is written as 100, 100
		// and 50.
		while(nPending >= 100) {
			buffer.storeBytes(zeroBytes, 0, 100);
			nPending -= 100;
		}
		if(nPending > 0) {
			buffer.storeBytes(zeroBytes, 0, nPending);
		}
		// The null status short is written only when nulls are allowed, and the extra zero short
		// only when name resolution is required.
		if(getNullStatus() != NULLCHECK) {
			buffer.storeShort((short)getNullStatus());
			if(!nullable) buffer.storeShort((short)0);
		}
	}

	public boolean serializeSizes() {
		// Fixed-length arrays do not serialize their sizes, since their size cannot change.
		return isFixedLength() ? false : true;
	}
			
}
