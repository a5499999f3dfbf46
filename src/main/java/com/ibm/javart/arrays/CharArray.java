package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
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
 * Runtime representation of a dynamic array whose element type is character.
 * 
 * @see javadoc for {@link DynamicArray}
 */
public class CharArray extends DynamicArraySerializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Used for classes which need to maintain an array of elements, one element
	 * per array entry
	 */
	protected CharValue[] elements;

	/**
	 * Length of each item
	 */
	private transient int elementLength;

	/** @see javadoc for {@link DynamicArray#DynamicArray()} */
	public CharArray(
		String name,
		Program sysObjects,
		int size,
		int capacity,
		int maxsize,
		int nullStatus,
		int elementLength,
		String signature)
		throws JavartException {
		this(name, sysObjects, size, capacity, maxsize,
			nullStatus, elementLength, signature, false);
	}

	/** @see javadoc for {@link DynamicArray#DynamicArray()} */
	public CharArray(
		String name,
		Program sysObjects,
		int size,
		int capacity,
		int maxsize,
		int nullStatus,
		int elementLength,
		String signature,
		boolean sparse)
		throws JavartException {
		super(name, size, capacity, maxsize, nullStatus, signature, sparse);
		elements = new CharValue[capacity];
		this.elementLength = elementLength;
		initializeElements(0, size, capacity, sysObjects);
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#tGetElements()}
	 */
	protected Object[] tGetElements() {
		return elements;
	}

	/**
	 * Return a new element having the same length and NULL status as this.
	 */
	public CharValue makeNewElement(Program sysObjects) {
		// The element signature is the array signature without its first character. sysObjects is
		// not read, which is why get can pass null.
		return new CharItem(name(), getNullStatus(), elementLength, true,
			signature().substring(1));
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#makeNewElementObject(Program)}
	 */
	public Object makeNewElementObject(Program sysObjects)
		throws JavartException {
		return makeNewElement(sysObjects);
	}

	/**
	 * Prepare index positions <code>[start, start + count]</code>, by setting
	 * each to a newly-created element, after verifying that the array is big
	 * enough.
	 * 
	 * @param start
	 *            the start index
	 * @param count
	 *            how many spots to initialize
	 * @param capacity
	 *            capacity needed
	 * @param sysObjects
	 *            runtime objects, if we have to create new elements
	 * 
	 * @exception JavartException
	 *                if the array has to grow but this fails
	 */
	protected void initializeElements(
		int start,
		int count,
		int capacity,
		Program sysObjects)
		throws JavartException {
		// Capacity is raised so the expansion covers every slot to be filled. For example, start 3,
		// count 4 and capacity 5 give 7.
		if (capacity < start + count) {
			capacity = start + count;
		}

		// Grow it if necessary.
		expand(sysObjects, capacity);

		// Fill the positions with new elements unless the array is sparse.
		if (start < elements.length && !sparse) {
			// Sparse arrays leave these slots null; getElement and get create them on first
			// access.
			while (count-- > 0)
				elements[start++] = makeNewElement(sysObjects);
		}
	}

	/** @see javadoc for {@link DynamicArray#appendArray(Program, DynamicArray)} */
	public void appendArray(Program sysObjects, DynamicArray source)
		throws JavartException {
		if (source instanceof CharArray == false)
			invalidArguments(sysObjects);
		appendAll(sysObjects, (CharArray) source);
	}

	/**
	 * Add all of another object's elements to the end of this object. This is
	 * like an overloaded <code>appendArray(Program, DynamicArray)</code>,
	 * but does not have to typecheck on the receiver.
	 */
	public void appendAll(Program sysObjects, CharArray source)
		throws JavartException {
		if (source == null)
			invalidArguments(sysObjects);

		// Do all the growing up front.
		expand(sysObjects, size + source.size);

		// Capacity was grown once above, so appendElement does not regrow on each pass. Each
		// source element is assigned into a new element, so the two arrays share no element
		// objects.
		for (int i = 0, n = source.size; i < n; ++i) {
			// Append copies of the source elements.
			CharValue src = source.getElement(sysObjects, i + 1);
			CharValue dst = makeNewElement(sysObjects);
			Assign.run(sysObjects, dst, src);
			appendElement(sysObjects, dst);
		}
	}

	/** @see javadoc for {@link DynamicArray#appendElement(Program, DynamicValue)} */
	public CharArray appendElement(Program sysObjects, CharValue element)
		throws JavartException {
		super.appendObject(sysObjects, element);
		return this;
	}

	/** Just do (size++) without any checking. */
	public void fixedAppend(CharValue element) {
		// There is no capacity or maxSize check, so the caller must already have made
		// elements.length greater than size.
		elements[size++] = element;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#insertElement(Program, DynamicValue, int)}
	 */
	public CharArray insertElement(
		Program sysObjects,
		CharValue element,
		int position)
		throws JavartException {
		super.insertElement(sysObjects, element, position);
		return this;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#getElement(Program, int)}
	 */
	public CharValue getElement(Program sysObjects, int oneBasedPosition)
		throws JavartException {
		// Range check the access.
		checkIndexRangeForAccess(sysObjects, oneBasedPosition);

		// Elements in the expand area may be null!
		CharValue item = elements[oneBasedPosition - 1];
		// Sparse or unfilled slots hold null. The new element is stored, so later reads return the
		// same object.
		if (item == null) {
			CharValue[] elements = this.elements;
			item = makeNewElement(sysObjects);
			elements[oneBasedPosition - 1] = item;
		}

		return item;
	}

	/** @see javadoc for {@link DynamicArray#get(int)} */
	public Object get(int zeroBasedPosition) {
		// Only the upper bound is checked here; a negative index fails on the array access itself.
		if (zeroBasedPosition >= size)
			throw new ArrayIndexOutOfBoundsException();

		CharValue item = elements[zeroBasedPosition];

		if (item == null) {
			elements[zeroBasedPosition] = item = makeNewElement(null);
		}

		return item;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#getElementLength()}
	 */
	public int getElementLength() {
		return elementLength;
	}

	/** @see javadoc for {@link DynamicArray#removeAll(Program)} */
	public CharArray removeAll(Program sysObjects) {
		// Capacity is kept; only the references below size are cleared.
		for (int i = 0; i < size; i++)
			elements[i] = null; // let the GC do the deallocation

		// Delete the element references from the vector. This does not realize
		// the elements themselves.
		size = 0;

		return this;
	}

	/**
	 * Resize array to the requested size (which must be between 0 and maxsize)
	 * 
	 * @param sysObjects
	 *            run-time system interface
	 * @param newSize
	 *            requested size for the dynamic array
	 * 
	 * @exception JavartException
	 *                if the requested size is invalid for this dynamic array
	 */
	public void resize(Program sysObjects, int newSize)
		throws JavartException {
		checkValidSize(sysObjects, newSize);

		if (newSize < size) {
			for (int i = newSize; i < size; i++)
				elements[i] = null; // let the GC do the deallocation
			size = newSize;
		}
		else if (newSize > size) {
			expand(sysObjects, newSize);
			// Sparse arrays leave the new slots null until they are accessed.
			if (!sparse)
				initializeElements(size, newSize - size, newSize, sysObjects);
			size = newSize;
		}
	}

	/**
	 * Prepare for assignment to the array.
	 * 
	 * @param sysObjects
	 *            run-time system interface
	 */
	public void setElementsEmpty(Program sysObjects)
		throws JavartException {
		for (int i = 0; i < size; ++i) {
			// Null slots are skipped; a new element is made for them on first access.
			if (elements[i] != null)
				SetEmpty.run(sysObjects, elements[i]);
		}
	}

	/**
	 * Expand the underlying storage to requested size between the current
	 * storage size and the maximum memory size. There is no return value: if
	 * successful, then capacity will be greater than or equal to the required
	 * capacity.
	 * 
	 * @exception JavartException
	 *                if expansion fails for any reason
	 */
	protected void expand(Program sysObjects, int requiredCapacity)
		throws JavartException {
		if (elements.length >= requiredCapacity)
			return;

		// The current array is too small; grow by a ratio of 1.5.
		checkValidSize(sysObjects, requiredCapacity);

		// The array grows to one and a half times its length plus one, so 10 slots become 16 and 0
		// becomes 1. A larger required capacity wins over this figure, and maxSize caps it only
		// when the growth overshoots. Only the first size slots are copied across.
		int newSize = (elements.length * 3 / 2) + 1;

		// Coerce it between the required and maximum memory size.
		if (newSize < requiredCapacity)
			newSize = requiredCapacity;
		else if (newSize > maxSize)
			newSize = maxSize;

		// Create a new (larger) array.
		CharValue[] resizedTarget = new CharValue[newSize];

		// Move the original elements, placing them at the beginning of the new
		// array.
		if (elements.length > 0)
			System.arraycopy(elements, 0, resizedTarget, 0, size);

		// use the new array as the place to store the elements
		elements = resizedTarget;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#toArray()}
	 */
	public Object[] toArray() {
		Object[] objectArray = new Object[size];
		// get fills null slots before they are copied out, so a sparse result holds no nulls.
		if (sparse) {
			for (int i = 0; i < size; i++) {
				objectArray[i] = get(i);
			}
		}
		else {
			System.arraycopy(elements, 0, objectArray, 0, size);
		}
		return objectArray;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#toArray(java.lang.Object[])}
	 */
	public Object[] toArray(Object[] array) {
		if (array.length < size) {
			array = (Object[]) Array.newInstance(
				array.getClass().getComponentType(), size);
		}
		if (sparse) {
			for (int i = 0; i < size; i++) {
				array[i] = get(i);
			}
		}
		else {
			System.arraycopy(elements, 0, array, 0, size);
		}
		// When the given array is longer, the slot after the last element is set to null, as
		// Collection.toArray specifies.
		if (array.length > size) {
			array[size] = null;
		}
		return array;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#toPrimitiveArray()}
	 */
	public String[] toPrimitiveArray() {
		return toObjectArray();
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#toObjectArray()}
	 */
	public String[] toObjectArray() {
		String ret[];

		ret = new String[size];

		String blank = null;

		for (int i = 0; i < size; i++) {
			if (elements[i] == null) {
				// A missing element is null when the null status says so,
				// otherwise it is all blanks.
				if (getNullStatus() == NULLVALUE) {
					ret[i] = null;
				}
				else {
					if (blank != null) {
						ret[i] = blank;
					}
					else {
						// The blank string is built once and reused for every missing element. For
						// a length of 120 it takes the first 50 blanks, one more 50 in the loop,
						// then a 20-blank tail.
						int length = getElementLength();
						if (length > 50) {
							StringBuilder sb = new StringBuilder(length);
							String str50 = "                                                  ";
							sb.append(str50); // first 50
							for (length -= 50; length >= 50; length -= 50) {
								sb.append(str50);
							}
							if (length > 0) {
								sb.append(str50.substring(0, length));
							}
							blank = sb.toString();
						}
						else {
							blank = "                                                  ".substring(
								0, length);
						}
						ret[i] = blank;
					}
				}
			}
			else {
				// A present element converts to null only when its own null status is -1.
				if (elements[i].getNullStatus() == NULLVALUE) {
					ret[i] = null;
				}
				else {
					ret[i] = elements[i].getValueAsString();
				}
			}
		}

		return ret;
	}

	// methods about external types
	protected boolean isFixedLength() {
		// Fixed length means the array is filled to maxSize with OverlayValue elements.
		// setFromArray empties such arrays instead of removing their elements, and never resizes
		// them.
		if (size == 0 || size != maxSize
			|| (elements[0] instanceof OverlayValue == false))
			return false;
		return true;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#setFromArray(Program, Object)}
	 */
	public void setFromArray(Program sysObjects, Object fromArray)
		throws JavartException {
		// A null source empties a fixed-length array and clears any other one, but throws when the
		// null status is -2.
		if (fromArray == null || fromArray == Null.NULL) {
			if (getNullStatus() != NULLCHECK)
				if (isFixedLength()) {
					setElementsEmpty(sysObjects);
				}
				else {
					removeAll(sysObjects);
				}
			else {
				throw new NullPointerException();
			}
			return;
		}

		int fromSize = Array.getLength(fromArray);

		// Resize to match the source.
		if (fromSize != size) {
			// A fixed-length array cannot grow. A larger source throws with the current size, and
			// for a smaller one the extra elements are set empty below.
			if (isFixedLength()) {
				if (fromSize > size) {
					throw new ArrayIndexOutOfBoundsException(size);
				}
			}
			else {
				resize(sysObjects, fromSize);
			}
		}

		// Copy each source element.
		for (int i = 0; i < size; ++i) {
			CharValue item = elements[i];

			// create the element if necessary
			if (item == null) {
				item = elements[i] = makeNewElement(sysObjects);
			}

			if (i >= fromSize) {
				SetEmpty.run(sysObjects, item);
			}
			else {
				Object value = Array.get(fromArray, i);
				// A null source value becomes a null element unless the element's null status is
				// -2, in which case it throws.
				if (value == null) {
					if (item.getNullStatus() == NULLCHECK) {
						throw new NullPointerException();
					}
					else {
						Assign.run(sysObjects, item, Null.NULL);
					}
				}
				else {
					Assign.run(sysObjects, item, value);
				}
			}
		}
	}

	/** @see javadoc for {@link java.lang.Object#clone)} */
	public Object clone() throws CloneNotSupportedException {
		CharArray clonedVector = (CharArray) super.clone();
		// The copy is sized to size, not capacity. Null slots stay null and the rest are cloned,
		// so no element is shared.
		clonedVector.elements = new CharValue[size];

		for (int i = 0; i < size; ++i) {
			if (elements[i] != null)
				clonedVector.elements[i] = (CharValue) elements[i].clone();
		}

		return clonedVector;
	}

	// ////////////////////////////////////////////////////////////
	// java.io.Serializable code
	// ////////////////////////////////////////////////////////////

	/** From java.io.Serializable */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// elementLength is transient, so it is written only when there is no first element to
		// recover it from. readObject tests the same slot, which defaultWriteObject has restored,
		// so both sides agree on whether the extra int is present.
		if (elements.length == 0 || elements[0] == null) {
			s.writeInt(elementLength);
		}
	}

	/** From java.io.Serializable */
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException {
		// Read in any hidden serialization magic
		s.defaultReadObject();
		// This mirrors writeObject: the extra int is present only when the first slot was null.
		// Otherwise the length is taken from that element.
		if (elements.length == 0 || elements[0] == null) {
			elementLength = s.readInt();
		}
		else {
			elementLength = elements[0].getLength();
		}
		signature = JavartUtil.signatureFromArray(this);
	}

	// ////////////////////////////////////////////////////////////
	// Parsing code: read in a dynamic array's elements from a buffer,
	// taking different NULL indicator settings into account
	// ////////////////////////////////////////////////////////////

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#nullElementInLoad(Program, int, ByteStorage, boolean)}
	 */
	protected CharValue nullElementInLoad(
		Program program,
		int bufferBaseIndex,
		ByteStorage buffer,
		boolean nullable) {
		// bufferBaseIndex is used directly as the slot index, and the new element replaces
		// whatever was there.
		CharValue result = (elements[bufferBaseIndex] =
			makeNewElement(program));
		return result;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#nullElementInStore(int, ByteStorage, boolean)}
	 */
	protected void nullElementInStore(
		int elementIndex,
		ByteStorage buffer,
		boolean nullable) {
		// This reserves the blank element plus two shorts, so an element length of 10 needs 14
		// bytes. With null status -2 no indicator is written, and the trailing zero short is
		// written only when the length is not fixed.
		buffer.ensureCapacity(buffer.getPosition()
			+ elementLength
			+ 4);
		buffer.storeBlanks(elementLength);
		if (getNullStatus() != NULLCHECK) {
			buffer.storeShort((short) getNullStatus());
			if (!nullable) {
				buffer.storeShort((short) 0);
			}
		}
	}
}
