package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.IoObject;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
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
 * Common base class for all dynamic array types whose elements are
 * containers.
 * 
 * @see javadoc for {@link DynamicArray}
 */
abstract public class ContainerArray extends DynamicArraySerializable
	implements IoObject {
	private static final long serialVersionUID = 70L;

	private Container[] elements;

	/** I/O status of the array */
	private int ioStatus;
	
	private int currentResultSetId;


	/**
	 * @see javadoc for {@link DynamicArray#DynamicArray}
	 */
	public ContainerArray(
		String name,
		Program sysObjects,
		int size,
		int capacity,
		int maxsize,
		String signature)
		throws JavartException {
		// Container arrays always start with null status -2 and are created non-sparse.
		super(name, size, capacity, maxsize, -2, signature, false);
		elements = new Container[capacity];
		initializeElements(0, size, capacity, sysObjects);
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#tGetElements()}
	 */
	protected Object[] tGetElements() {
		return elements;
	}

	/** Return a new element for this array. */
	abstract public Container makeNewElement(Program sysObjects)
		throws JavartException;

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
		// Size is raised so the expansion covers every slot to be filled. Each slot gets a fresh
		// container, and the loop also stops at the end of the array.
		if (capacity < start + count) {
			capacity = start + count;
		}

		// Grow it if necessary.
		expand(sysObjects, capacity);

		// Set it to fresh (not reused) containers.
		while (start < elements.length && count-- > 0) {
			elements[start++] = makeNewElement(sysObjects);
		}
	}

	/**
	 * @see javadoc for {@link DynamicArray#appendArray(Program, DynamicArray)}
	 */
	public void appendArray(Program sysObjects, DynamicArray source)
		throws JavartException {
		if (source instanceof ContainerArray == false)
			invalidArguments(sysObjects);
		appendAll(sysObjects, (ContainerArray) source);
	}

	/**
	 * Add all of another object's elements to the end of this object. This is
	 * like an overloaded <code>appendArray(Program, DynamicArray)</code>,
	 * but does not have to typecheck on the receiver.
	 */
	public void appendAll(Program sysObjects, ContainerArray source)
		throws JavartException {
		if (source == null)
			invalidArguments(sysObjects);

		// Reallocate the array to accept the new elements.
		expand(sysObjects, size + source.size);

		// The count is read once, so appending an array to itself copies only its original
		// elements. Each copy is a fresh container, so no element object is shared.
		for (int i = 0, last = source.size; i < last; ++i) {
			// Append copies of the source elements.
			Container src = source.getElement(sysObjects, i + 1);
			Container dst = makeNewElement(sysObjects);
			Assign.run(sysObjects, dst, src);
			appendElement(sysObjects, dst);
		}
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#appendElement(Program, DynamicValue)}
	 */
	public ContainerArray appendElement(Program sysObjects, Container element)
		throws JavartException {
		super.appendObject(sysObjects, element);
		return this;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#insertElement(Program, DynamicValue, int)}
	 */
	public ContainerArray insertElement(
		Program sysObjects,
		Container element,
		int position)
		throws JavartException {
		super.insertElement(sysObjects, element, position);
		return this;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#getElement(Program, int)}
	 */
	public Container getElement(Program sysObjects, int oneBasedPosition)
		throws JavartException {
		// Range check the access.
		checkIndexRangeForAccess(sysObjects, oneBasedPosition);

		// Unlike the character array, the slot is returned as stored, and no element is created
		// for a null slot.
		return elements[oneBasedPosition - 1];
	}

	/** @see javadoc for {@link DynamicArray#get(int)} */
	public Object get(int zeroBasedPosition) {
		if (zeroBasedPosition >= size)
			throw new ArrayIndexOutOfBoundsException();

		return elements[zeroBasedPosition];
	}

	/** @see javadoc for {@link DynamicArray#removeAll(Program)} */
	public ContainerArray removeAll(Program sysObjects) {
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
	public void resize(Program sysObjects, int newSize) throws JavartException {
		checkValidSize(sysObjects, newSize);

		if (newSize < size) {
			for (int i = newSize; i < size; i++)
				elements[i] = null; // let the GC do the deallocation

			size = newSize;
		}
		else if (newSize > size) {
			// Growing fills the new slots with fresh containers before size is raised.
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
	public void setElementsEmpty(Program sysObjects) throws JavartException {
		// An empty array returns early because the branch below inspects the first element.
		if (size == 0)
			return;

		// The first element decides the branch for all elements. For overlay containers only leaf
		// atoms are set empty.
		if (elements[0] instanceof OverlayContainer) {
			for (int i = 0; i < size; ++i) {
				Container element = elements[i];
				for (int j = 0, last = element.size(); j < last; ++j) {
					OverlayStorage atom = (OverlayStorage) element.content(j);
					if (atom.isLeaf())
						SetEmpty.run(sysObjects, atom);
				}
			}
		}
		else {
			for (int i = 0; i < size; ++i) {
				Container element = elements[i];
				for (int j = 0, last = element.size(); j < last; ++j) {
					SetEmpty.run(sysObjects, element.content(j));
				}
			}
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

		// This uses the same growth rule as the character array: 10 slots become 16, a larger
		// requirement wins, and maxSize caps only an overshoot. Only the first size slots are
		// copied.
		int newSize = (elements.length * 3 / 2) + 1;

		// Coerce it between the required and maximum memory size.
		if (newSize < requiredCapacity)
			newSize = requiredCapacity;
		else if (newSize > maxSize)
			newSize = maxSize;

		Container[] resizedTarget = new Container[newSize];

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
		// Only references are copied, so the result shares its containers with this array.
		System.arraycopy(elements, 0, objectArray, 0, size);
		return objectArray;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#toArray(java.lang.Object[])}
	 */
	public Object[] toArray(Object[] array) {
		if (array.length < size) {
			array = (Object[]) Array.newInstance(array.getClass()
				.getComponentType(), size);
		}
		System.arraycopy(elements, 0, array, 0, size);
		if (array.length > size) {
			// When the given array is longer, the slot after the last element is set to null, as
			// Collection.toArray specifies.
			array[size] = null;
		}
		return array;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#toPrimitiveArray()}
	 */
	public Object toPrimitiveArray(Class componentType) throws JavartException {
		return toObjectArray(componentType);
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#toObjectArray()}
	 */
	public Object toObjectArray(Class arrayType) throws JavartException {
		// arrayType is an array class. The result uses its component type and has exactly size
		// entries.
		Object ret = Array.newInstance(arrayType.getComponentType(), size);

		for (int i = 0; i < size; i++) {
			// Elements whose null status is -1 become null entries; the others are stored as they
			// are.
			if (elements[i].nullStatus() == NULLVALUE) {
				Array.set(ret, i, null);
			}
			else {
				// Record the one-based index in the element
				elements[i].setezeIdx(i + 1);
				Array.set(ret, i, elements[i]);
			}
		}

		return ret;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#setFromArray(Program, Object)}
	 */
	public void setFromArray(Program sysObjects, Object fromArray)
		throws JavartException {
		// A null source clears the array unless its null status is -2, which throws.
		if (fromArray == null || fromArray == Null.NULL) {
			if (getNullStatus() != NULLCHECK)
				removeAll(sysObjects);
			else {
				throw new NullPointerException();
			}
			return;
		}

		int fromSize = Array.getLength(fromArray);

		// Resize to match the source.
		if (fromSize != size) {
			// Resizing first means every index below size has both a source value and a container.
			resize(sysObjects, fromSize);
		}

		// Copy each source element.
		for (int i = 0; i < size; ++i) {
			Object value = Array.get(fromArray, i);
			if (value == null) {
				// A null source value becomes a null element unless the element's null status is
				// -2, in which case it throws.
				if (elements[i].nullStatus() == NULLCHECK) {
					throw new NullPointerException();
				}
				else {
					Assign.run(sysObjects, elements[i], Null.NULL);
				}
			}
			else {
				assignArrayElement(sysObjects, elements[i], value);
			}
			// Every element is tagged with its one-based position, including ones just set to
			// null.
			elements[i].setezeIdx(i+1);
		}
	}

	/**
	 * Assign value from source array into target container object.
	 * 
	 * @param sysObjects
	 *            run-time interface
	 * @param target
	 *            container object
	 * @param source
	 *            value from a source array
	 * @throws JavartException
	 *             if the assignment fails
	 */
	protected void assignArrayElement(
		Program sysObjects,
		Container target,
		Object source)
		throws JavartException {
		// Overriding this changes how each non-null source value is assigned in setFromArray.
		Assign.run(sysObjects, target, source);
	}

	/** @see javadoc for {@link com.ibm.javart.IoObject#ioStatus()} */
	public int ioStatus() {
		return ioStatus;
	}

	/** @see javadoc for {@link com.ibm.javart.IoObject#ioStatus(int)} */
	public void ioStatus(int ioStatus) {
		this.ioStatus = ioStatus;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.IoObject#currentResultSetId()}
	 */
	public int currentResultSetId() {
		return currentResultSetId;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.IoObject#currentResultSetId(int)}
	 */
	public void currentResultSetId(int currentResultSetId) {
		this.currentResultSetId = currentResultSetId;
	}

	/** @see javadoc for {@link java.lang.Object#clone)} */
	public Object clone() throws CloneNotSupportedException {
		ContainerArray clonedVector = (ContainerArray) super.clone();
		// The copy is sized to size, not capacity, and every element is cloned, so the copy shares
		// none.
		clonedVector.elements = new Container[size];

		for (int i = 0; i < size; ++i)
			clonedVector.elements[i] = (Container) elements[i].clone();

		return clonedVector;
	}

	// ////////////////////////////////////////////////////////////
	// java.io.Serializable code
	// ////////////////////////////////////////////////////////////

	/** From java.io.Serializable */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// The signature is written only when there is no first element to rebuild it from.
		// readObject checks the same slot to decide whether to read it.
		if (elements.length == 0 || elements[0] == null) {
			s.writeObject(signature);
		}
	}

	/** From java.io.Serializable */
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException {
		// Read in any hidden serialization magic
		s.defaultReadObject();
		if (elements.length == 0 || elements[0] == null) {
			signature = (String) s.readObject();
		}
		else {
			signature = JavartUtil.signatureFromArray(this);
		}
	}

	// ////////////////////////////////////////////////////////////
	// Parsing code: read in a dynamic array's elements from a buffer,
	// taking different NULL indicator settings into account
	// ////////////////////////////////////////////////////////////

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#nullElementInLoad(Program, int, ByteStorage, boolean)}
	 */
	protected Container nullElementInLoad(
		Program program,
		int bufferBaseIndex,
		ByteStorage buffer,
		boolean nullable) {
		// No element is made for a null entry on load, and nothing is written for one on store.
		return null;
	}

	/**
	 * @see javadoc for
	 *      {@link com.ibm.javart.arrays.DynamicArray#nullElementInStore(int, ByteStorage, boolean)}
	 */
	protected void nullElementInStore(
		int elementIndex,
		ByteStorage buffer,
		boolean nullable) {
		// do nothing
	}
}
