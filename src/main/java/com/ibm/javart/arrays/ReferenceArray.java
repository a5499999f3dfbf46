package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.Array;

/**
 * A dynamic array whose elements are references (arrays of arrays, of
 * dictionaries, of services ...). The generated subclass supplies
 * {@link #makeNewElement(Program)}; a plain ReferenceArray (as the Java
 * conversions make) builds its elements from its signature.
 */
public class ReferenceArray extends DynamicArraySerializable {

	/**
	 * Changing this number stops Java serialization from reading arrays written with the old
	 * value.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * Elements in the array; the length of the Java array is the capacity.
	 */
	protected Reference[] elements;

	/**
	 * Creates an array.
	 * @param name The name of the array.
	 * @param program The {@link Program}.
	 * @param size The start size of the array.
	 * @param capacity The start capacity of the array.
	 * @param maxSize The maximum size of the array.
	 * @param signature The signature of the array.
	 * @throws JavartException
	 */
	public ReferenceArray(String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		// A '?' after the first dimension marks nullable elements.
		super(name, size, capacity, maxSize, signature != null && signature.length() > 1 && signature.charAt(1) == '?' ? -1 : -2, signature, false);
		elements = new Reference[capacity];
		// Fills the first size slots with new elements; the rest of the capacity stays null.
		initializeElements(0, size, capacity, program);
	}

	/**
	 * Creates an array with the given null status (-1 nullable, -2 not).
	 */
	public ReferenceArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, String signature)
		throws JavartException {
		super(name, size, capacity, maxSize, nullStatus, signature, false);
		elements = new Reference[capacity];
		initializeElements(0, size, capacity, program);
	}

	/**
	 * Returns a new element of the array, made from the signature of the
	 * elements (the array's signature without its first dimension).
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		// The first signature character is the array's own dimension. Both constructors call this
		// through initializeElements, so an override runs before any field initializers of its
		// subclass.
		return (Reference) JavartUtil.createItemFromSignature(signature.substring(1), program);
	}

	/**
	 * Returns a new array for a reference: size elements, each made by the
	 * reference's createReferenceValue.
	 */
	public static ReferenceArray initializeReferenceArrayValue(final ReferenceArrayRef ref, Program program, int size,
		int maxSize, String signature) throws JavartException {
		// Size is also the capacity, so the array starts full. Every element comes from
		// ref.createReferenceValue, including those getElement makes later.
		return new ReferenceArray(ref.name(), program, size, size, maxSize, signature) {
			public Reference makeNewElement(Program program) throws JavartException {
				return ref.createReferenceValue(program);
			}
		};
	}

	protected Object[] tGetElements() {
		return elements;
	}

	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}

	/**
	 * Makes count elements from index start, first growing the capacity to at least start + count.
	 * For example, start 3, count 4 and capacity 5 grows to 7. Slots past the filled range stay
	 * null.
	 */
	protected void initializeElements(int start, int count, int capacity, Program program) throws JavartException {
		if (start + count > capacity) {
			capacity = start + count;
		}
		expand(program, capacity);
		while (start < elements.length && count-- > 0) {
			elements[start++] = makeNewElement(program);
		}
	}

	/**
	 * Only another ReferenceArray can be appended.
	 */
	public void appendArray(Program program, DynamicArray array) throws JavartException {
		if (!(array instanceof ReferenceArray)) {
			invalidArguments(program);
		}
		appendAll(program, (ReferenceArray) array);
	}

	public void appendAll(Program program, ReferenceArray array) throws JavartException {
		if (array == null) {
			invalidArguments(program);
		}
		// The count is read once, so appending an array to itself copies only its original
		// elements and does not chase the growing size.
		int count = array.size;
		// Growing once up front avoids regrowing on every append.
		expand(program, size + count);
		for (int i = 0; i < count; i++) {
			// The new element refers to what the source element refers to.
			Reference target = makeNewElement(program);
			Assign.run(program, target, array.getElement(program, i + 1));
			appendElement(program, target);
		}
	}

	public ReferenceArray appendElement(Program program, Reference element) throws JavartException {
		super.appendObject(program, element);
		return this;
	}

	/**
	 * Appends an element without checking the capacity.
	 */
	public void fixedAppend(Reference element) {
		// The caller must have made room; a full array throws ArrayIndexOutOfBoundsException here
		// instead of growing.
		elements[size++] = element;
	}

	public ReferenceArray insertElement(Program program, Reference element, int index) throws JavartException {
		super.insertElement(program, element, index);
		return this;
	}

	/**
	 * Returns the element at the one-based index.
	 */
	public Reference getElement(Program program, int index) throws JavartException {
		// The one-based index is checked before it is used, so index - 1 lies within the size.
		checkIndexRangeForAccess(program, index);
		Reference element = elements[index - 1];
		// A null slot gets its element on first access, so this never returns null.
		if (element == null) {
			elements[index - 1] = element = makeNewElement(program);
		}
		return element;
	}

	/**
	 * Returns the element at the zero-based index.
	 */
	public Reference get(int index) {
		// Only the upper bound is checked, so a negative index fails on the Java array itself.
		// Unlike getElement, a null slot is returned as null.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return elements[index];
	}

	public ReferenceArray removeAll(Program program) {
		// Cleared slots let the old elements be collected; the capacity is kept.
		for (int i = 0; i < size; i++) {
			elements[i] = null;
		}
		size = 0;
		return this;
	}

	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);
		// Shrinking nulls the slots that are cut off. Growing makes new elements and may raise the
		// capacity.
		if (newSize < size) {
			for (int i = newSize; i < size; i++) {
				elements[i] = null;
			}
			size = newSize;
		}
		else if (newSize > size) {
			initializeElements(size, newSize - size, newSize, program);
			size = newSize;
		}
	}

	public void setElementsEmpty(Program program) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (elements[i] != null) {
				SetEmpty.run(program, elements[i]);
			}
		}
	}

	protected void expand(Program program, int neededSize) throws JavartException {
		if (elements.length >= neededSize) {
			return;
		}
		checkValidSize(program, neededSize);

		// Grow by half plus one; a larger need wins, otherwise maxSize caps the growth.
		int newSize = elements.length * 3 / 2 + 1;
		// For example, capacity 10 grows to 16, but a need of 20 takes 20. Capacity 0 grows to 1.
		if (newSize < neededSize) {
			newSize = neededSize;
		}
		else if (newSize > maxSize) {
			newSize = maxSize;
		}

		Reference[] newElements = new Reference[newSize];
		// Only the first size slots are copied; the rest of the new array starts null.
		if (elements.length > 0) {
			System.arraycopy(elements, 0, newElements, 0, size);
		}
		elements = newElements;
	}

	public Object[] toArray() {
		Object[] out = new Object[size];
		System.arraycopy(elements, 0, out, 0, size);
		return out;
	}

	public Object[] toArray(Object[] a) {
		if (a.length < size) {
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
		}
		System.arraycopy(elements, 0, a, 0, size);
		// As in Collection.toArray, a larger array gets a null right after the last element.
		if (a.length > size) {
			a[size] = null;
		}
		return a;
	}

	/**
	 * Returns a Java array of the referenced values, each converted by the
	 * toObjectArray of the value when it is an array itself.
	 */
	public Object toObjectArray(Program program, Class arrayType) throws JavartException {
		// For String[][], elements become String[], and a nested ReferenceArray is converted with
		// String[], whose own component is String. A non-array type is used as the component type
		// itself.
		Class componentType = arrayType.isArray() ? arrayType.getComponentType() : arrayType;
		Object out = Array.newInstance(componentType, size);
		for (int i = 0; i < size; i++) {
			Object value = elements[i] == null ? null : elements[i].valueObject();
			if (value instanceof ReferenceArray && componentType.isArray()) {
				value = ((ReferenceArray) value).toObjectArray(program, componentType);
			}
			Array.set(out, i, value);
		}
		return out;
	}

	public Object toPrimitiveArray(Program program, Class arrayType) throws JavartException {
		return toObjectArray(program, arrayType);
	}

	public void setFromArray(Program program, Object array) throws JavartException {
		// Both null and Null.NULL clear the array, except that NULLCHECK elements throw instead.
		if (array == null || array == Null.NULL) {
			if (getNullStatus() == NULLCHECK) {
				throw new NullPointerException();
			}
			removeAll(program);
			return;
		}

		int inputSize = Array.getLength(array);
		if (inputSize != size) {
			// Resizing first makes size match the input length, so every index below is in range.
			resize(program, inputSize);
		}
		for (int i = 0; i < size; i++) {
			Reference target = getElement(program, i + 1);
			Object element = Array.get(array, i);
			if (element == null) {
				Assign.run(program, target, Null.NULL);
				continue;
			}
			// A Java array goes into the referenced array; anything else is assigned.
			if (element.getClass().isArray()) {
				// A reference without a value gets one before the nested Java array is copied into
				// it.
				if (target.valueObject() == null) {
					target.createNewValue(program);
				}
				((DynamicArray) target.valueObject()).setFromArray(program, element);
			}
			else {
				Assign.run(program, target, element);
			}
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ReferenceArray copy = (ReferenceArray) super.clone();
		// The copy's capacity equals the size. Each element is cloned, and null slots stay null.
		copy.elements = new Reference[size];
		for (int i = 0; i < size; i++) {
			if (elements[i] != null) {
				copy.elements[i] = (Reference) elements[i].clone();
			}
		}
		return copy;
	}

	protected Reference nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) throws JavartException {
		// Loading a missing element puts a new element in its slot.
		return elements[index] = makeNewElement(program);
	}

	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
		// A missing element is stored as a null reference.
		buffer.storeByte((byte) 0);
	}
}
