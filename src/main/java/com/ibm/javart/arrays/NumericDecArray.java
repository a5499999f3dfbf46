package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;

/**
 * A dynamic array of numerics with decimal places.
 */
public class NumericDecArray extends DynamicArraySerializable {
	/**
	 * Changing this value makes arrays serialized before the change unreadable by Java
	 * serialization.
	 */
	private static final long serialVersionUID = 70L;
	/**
	 * Elements in the array; the length of the Java array is the capacity.
	 */
	protected NumericDecValue[] elements;
	/**
	 * The number of digits of an element.
	 */
	private int elementLength;
	/**
	 * The number of decimal places of an element.
	 */
	private int elementDecimals;
	/**
	 * The type code of the elements.
	 */
	private byte elementType;
	/**
	 * Creates an array.
	 * @param name The name of the array.
	 * @param program The {@link Program}.
	 * @param size The start size of the array.
	 * @param capacity The start capacity of the array.
	 * @param maxSize The maximum size of the array.
	 * @param nullStatus The null status of the elements (-2 if they are not nullable).
	 * @param elementLength the number of digits of an element
	 * @param elementDecimals the number of decimal places of an element
	 * @param elementType the type code of the elements
	 * @param signature The signature of the array.
	 * @throws JavartException
	 */
	public NumericDecArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, int elementLength, int elementDecimals, byte elementType, String signature)
		throws JavartException {
		this(name, program, size, capacity, maxSize, nullStatus, elementLength, elementDecimals, elementType, signature, false);
	}

	/**
	 * Creates an array whose elements may be created only when first used.
	 * @param sparse True if the elements of the array are set sparsely.
	 */
	public NumericDecArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, int elementLength, int elementDecimals, byte elementType, String signature, boolean sparse)
		throws JavartException {
		super(name, size, capacity, maxSize, nullStatus, signature, sparse);
		// The backing array must exist before initializeElements runs, because expand reads
		// elements.length.
		elements = new NumericDecValue[capacity];
		this.elementLength = elementLength;
		this.elementDecimals = elementDecimals;
		// Length, decimals and type are all set before initializeElements, because newItem reads
		// them for every element.
		this.elementType = elementType;
		// A sparse array leaves every slot null here; getElement and get create an element on
		// first access.
		initializeElements(0, size, capacity, program);
	}

	protected Object[] tGetElements() {
		return elements;
	}

	public NumericDecValue makeNewElement(Program program) {
		return newItem();
	}

	private NumericDecItem newItem() {
		// The element signature is the array signature without its first character.
		return new NumericDecItem(name(), getNullStatus(), elementLength, elementDecimals, elementType, signature().substring(1));
	}

	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}

	protected void initializeElements(int start, int count, int capacity, Program program) throws JavartException {
		// The capacity is raised to cover the whole range. For example, start 2, count 6 and
		// capacity 4 give 8.
		if (start + count > capacity) {
			capacity = start + count;
		}
		expand(program, capacity);
		if (sparse) {
			return;
		}
		while (start < elements.length && count-- > 0) {
			elements[start++] = makeNewElement(program);
		}
	}

	public void appendArray(Program program, DynamicArray array) throws JavartException {
		if (!(array instanceof NumericDecArray)) {
			invalidArguments(program);
		}
		appendAll(program, (NumericDecArray) array);
	}

	public void appendAll(Program program, NumericDecArray array) throws JavartException {
		if (array == null) {
			invalidArguments(program);
		}
		expand(program, size + array.size);
		// n is read once, so appending an array to itself copies only the elements present at the
		// start.
		for (int i = 0, n = array.size; i < n; i++) {
			// Each value is copied into a new element, so the arrays share no elements.
			NumericDecValue target = makeNewElement(program);
			// getElement is one-based and creates any missing element of a sparse source. Assign
			// converts the value to this array's digits and decimals.
			Assign.run(program, target, array.getElement(program, i + 1));
			appendElement(program, target);
		}
	}

	public NumericDecArray appendElement(Program program, NumericDecValue element) throws JavartException {
		super.appendObject(program, element);
		return this;
	}

	/**
	 * Appends an element without checking the capacity.
	 */
	public void fixedAppend(NumericDecValue element) {
		elements[size++] = element;
	}

	public NumericDecArray insertElement(Program program, NumericDecValue element, int index) throws JavartException {
		super.insertElement(program, element, index);
		return this;
	}

	/**
	 * Returns the element at the one-based index.
	 */
	public NumericDecValue getElement(Program program, int index) throws JavartException {
		checkIndexRangeForAccess(program, index);
		NumericDecValue element = elements[index - 1];
		// The new element is stored in its slot, so later reads return the same object.
		if (element == null) {
			elements[index - 1] = element = makeNewElement(program);
		}
		return element;
	}

	/**
	 * Returns the element at the zero-based index.
	 */
	public Object get(int index) {
		// Only the upper bound is checked here; a negative index fails at the Java array access.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		NumericDecValue element = elements[index];
		if (element == null) {
			// No program is at hand here, so null is passed; makeNewElement does not use it.
			elements[index] = element = makeNewElement(null);
		}
		return element;
	}

	public int getElementLength() {
		return elementLength;
	}

	public int getElementDecimals() {
		return elementDecimals;
	}

	public byte getElementType() {
		return elementType;
	}

	public NumericDecArray removeAll(Program program) {
		for (int i = 0; i < size; i++) {
			// The slots are cleared so removed elements are no longer referenced. The capacity
			// stays as it was.
			elements[i] = null;
		}
		size = 0;
		return this;
	}

	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);
		if (newSize < size) {
			// Slots past the new size are cleared, so growing again later creates fresh elements
			// instead of showing old values.
			for (int i = newSize; i < size; i++) {
				elements[i] = null;
			}
			size = newSize;
		}
		else if (newSize > size) {
			expand(program, newSize);
			// A sparse array leaves the new slots null until first access.
			if (!sparse) {
				initializeElements(size, newSize - size, newSize, program);
			}
			size = newSize;
		}
	}

	public void setElementsEmpty(Program program) throws JavartException {
		for (int i = 0; i < size; i++) {
			// Null slots are skipped; they get a new element when first read.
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
		// For example, capacity 4 grows to 7, and a need of 9 gives 9. With maxSize 6 and a need
		// of 5, it gives 6.
		if (newSize < neededSize) {
			newSize = neededSize;
		}
		else if (newSize > maxSize) {
			newSize = maxSize;
		}

		NumericDecValue[] newElements = new NumericDecValue[newSize];
		// Only the first size slots are copied; the rest of the new array is null.
		if (elements.length > 0) {
			System.arraycopy(elements, 0, newElements, 0, size);
		}
		elements = newElements;
	}

	public Object[] toArray() {
		Object[] out = new Object[size];
		for (int i = 0; i < size; i++) {
			out[i] = get(i);
		}
		return out;
	}

	/**
	 * Follows the Collection.toArray contract. An array that is too small is replaced by one of
	 * the same component type, and a longer one gets a null right after the last element.
	 */
	public Object[] toArray(Object[] a) {
		if (a.length < size) {
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
		}
		for (int i = 0; i < size; i++) {
			a[i] = get(i);
		}
		if (a.length > size) {
			a[size] = null;
		}
		return a;
	}

	/**
	 * Returns the values as BigDecimals; a null element gives null.
	 */
	public BigDecimal[] toPrimitiveArray(Program program) throws JavartException {
		return toObjectArray(program);
	}

	/**
	 * Returns the values as BigDecimals; a null element gives null.
	 */
	public BigDecimal[] toObjectArray(Program program) throws JavartException {
		BigDecimal[] out = new BigDecimal[size];
		for (int i = 0; i < size; i++) {
			NumericDecValue element = (NumericDecValue) get(i);
			// get creates missing elements, so element is never null here.
			out[i] = element.getNullStatus() == NULLVALUE ? null : ConvertToBigDecimal.run(program, element);
		}
		return out;
	}

	protected boolean isFixedLength() {
		// size is tested first, so elements[0] is read only when the array has elements. An
		// uncreated sparse first slot is not an OverlayValue.
		return size != 0 && size == maxSize && elements[0] instanceof OverlayValue;
	}

	public int referencePassable() {
		return isFixedLength() ? 0 : 1;
	}

	public boolean serializeSizes() {
		return !isFixedLength();
	}

	public void setFromArray(Program program, Object array) throws JavartException {
		// Null.NULL is handled the same as a Java null.
		if (array == null || array == Null.NULL) {
			if (getNullStatus() == NULLCHECK) {
				throw new NullPointerException();
			}
			if (isFixedLength()) {
				// A fixed-length array keeps its size and is set empty in place.
				SetEmpty.run(program, this);
			}
			else {
				removeAll(program);
			}
			return;
		}

		int inputSize = Array.getLength(array);
		if (inputSize != size) {
			// A fixed-length array keeps its size. A shorter input leaves the trailing elements to
			// be set empty below, and a longer one throws.
			if (isFixedLength()) {
				if (inputSize > size) {
					throw new ArrayIndexOutOfBoundsException(size);
				}
			}
			else {
				// After the resize, size equals inputSize, so the loop below copies every input
				// value.
				resize(program, inputSize);
			}
		}

		for (int i = 0; i < size; i++) {
			NumericDecValue target = elements[i];
			if (target == null) {
				target = elements[i] = makeNewElement(program);
			}
			if (i >= inputSize) {
				SetEmpty.run(program, target);
				continue;
			}
			// Array.get boxes primitive entries, so arrays such as double[] are accepted.
			Object element = Array.get(array, i);
			if (element == null) {
				if (target.getNullStatus() == NULLCHECK) {
					throw new NullPointerException();
				}
				Assign.run(program, target, Null.NULL);
			}
			else {
				Assign.run(program, target, element);
			}
		}
	}

	public Object clone() throws CloneNotSupportedException {
		NumericDecArray copy = (NumericDecArray) super.clone();
		// The copy's capacity equals its size. Null slots stay null and every other element is
		// cloned, so the copy shares no element.
		copy.elements = new NumericDecValue[size];
		for (int i = 0; i < size; i++) {
			if (elements[i] != null) {
				copy.elements[i] = (NumericDecValue) elements[i].clone();
			}
		}
		return copy;
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// The serialized fields are restored before the signature is derived from this array.
		stream.defaultReadObject();
		// The same signature string is shared by all arrays of one type.
		signature = JavartUtil.signatureFromArray(this);
	}

	protected NumericDecValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
		// The new element is stored in the slot before it is returned for loading.
		return elements[index] = makeNewElement(program);
	}

	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
		// A slot without an element is stored as an empty element.
		newItem().storeInBuffer(buffer);
		// A null status short follows the element bytes unless the status is NULLCHECK. A
		// non-nullable slot then gets a further zero short.
		if (getNullStatus() != NULLCHECK) {
			buffer.storeShort((short) getNullStatus());
			if (!nullable) {
				buffer.storeShort((short) 0);
			}
		}
	}
}
