/*
 * Holds a resizable array of Unicode text elements of one fixed length, building each element from
 * that length, the array's null status and its signature. Sparse arrays leave slots null and fill
 * them on first access through get or getElement; other arrays create every slot up to size at
 * once. expand grows the backing array for appendAll, resize and initializeElements, while
 * setFromArray, toArray and toObjectArray move values to and from Java arrays. nullElementInStore
 * writes a null slot to a byte buffer as a space-filled field of two bytes per character.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.UnicodeValue;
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
 * Array class holding UnicodeValue elements.
 */
public class UnicodeArray extends DynamicArraySerializable {
	private static final long serialVersionUID = 70L;

	protected UnicodeValue[] elements;
	/**
	 * Length of each element in characters; transient, so readObject restores it.
	 */
	private transient int elementLength;

	public UnicodeArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus,
			int elementLength, String signature) throws JavartException {
		this(name, program, size, capacity, maxSize, nullStatus, elementLength, signature, false);
	}

	public UnicodeArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus,
			int elementLength, String signature, boolean sparse) throws JavartException {
		super(name, size, capacity, maxSize, nullStatus, signature, sparse);
		elements = new UnicodeValue[capacity];
		this.elementLength = elementLength;
		initializeElements(0, size, capacity, program);
	}

	protected Object[] tGetElements() {
		return elements;
	}

	public UnicodeValue makeNewElement(Program program) {
		// The signature is the array's signature without its first character. The program argument
		// is not read, so get can pass null.
		return new UnicodeItem(name(), getNullStatus(), elementLength, true, signature().substring(1));
	}

	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}

	/**
	 * Raises capacity to start+count when it is short, then fills count slots from start unless
	 * sparse.
	 */
	protected void initializeElements(int start, int count, int capacity, Program program) throws JavartException {
		if (capacity < start + count) {
			capacity = start + count;
		}
		expand(program, capacity);
		boolean initialize = (start < elements.length) && !sparse;
		while (initialize && count-- > 0) {
			elements[start++] = makeNewElement(program);
		}
	}

	public void appendArray(Program program, DynamicArray array) throws JavartException {
		if (!(array instanceof UnicodeArray)) {
			invalidArguments(program);
		}
		appendAll(program, (UnicodeArray) array);
	}

	/**
	 * Each source value is copied into a new element with Assign, so the arrays share no element
	 * objects. Reading the source with getElement fills its null sparse slots as a side effect.
	 */
	public void appendAll(Program program, UnicodeArray array) throws JavartException {
		if (array == null) {
			invalidArguments(program);
		}
		expand(program, size + array.size);
		for (int i = 0, n = array.size; i < n; i++) {
			UnicodeValue temp = array.getElement(program, i + 1);
			UnicodeValue value = makeNewElement(program);
			Assign.run(program, value, temp);
			appendElement(program, value);
		}
	}

	public UnicodeArray appendElement(Program program, UnicodeValue element) throws JavartException {
		super.appendObject(program, element);
		return this;
	}

	// index unchecked append intended for use only when we know the index is valid
	public void fixedAppend(UnicodeValue element) {
		// The caller must keep size below elements.length; capacity and maxSize are not checked.
		elements[size++] = element;
	}

	public UnicodeArray insertElement(Program program, UnicodeValue element, int index) throws JavartException {
		super.insertElement(program, element, index);
		return this;
	}

	/**
	 * One-based, so index 1 reads elements[0]; a null slot gets a new element that stays in the
	 * array.
	 */
	public UnicodeValue getElement(Program program, int index) throws JavartException {
		checkIndexRangeForAccess(program, index);
		UnicodeValue result = elements[index - 1];
		if (result == null) {
			elements[index - 1] = result = makeNewElement(program);
		}
		return result;
	}

	/**
	 * Zero-based, checked only against size.
	 */
	public Object get(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}

		UnicodeValue result = elements[index];
		if (result == null) {
			result = elements[index] = makeNewElement(null);
		}
		return result;
	}

	public int getElementLength() {
		return elementLength;
	}

	/**
	 * Clears the used slots but keeps the backing capacity.
	 */
	public UnicodeArray removeAll(Program program) {
		for (int i = 0; i < size; i++) {
			elements[i] = null;
		}
		size = 0;
		return this;
	}

	/**
	 * Shrinking nulls the dropped slots. Growing expands, then makes new elements unless sparse,
	 * so size 1 to 4 fills slots 1 to 3.
	 */
	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);
		if (newSize < size) {
			for (int i = newSize; i < size; i++) {
				elements[i] = null;
			}
			size = newSize;
			return;
		}
		if (newSize > size) {
			expand(program, newSize);
			if (!sparse) {
				initializeElements(size, newSize - size, newSize, program);
			}
			size = newSize;
		}
		// otherwise preserve outgoing array size
	}

	/**
	 * Empties each existing element in place; null sparse slots stay null.
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (elements[i] != null) {
				SetEmpty.run(program, elements[i]);
			}
		}
	}

	protected void expand(Program program, int neededCapacity) throws JavartException {
		if (elements.length >= neededCapacity) {
			return;
		}
		checkValidSize(program, neededCapacity);
		// Grows by about half. A length of 10 becomes 16, and 0 becomes 1. The result is raised to
		// neededCapacity if that is larger, and is otherwise capped at maxSize.
		int newSize = ((elements.length * 3) / 2) + 1;
		if (newSize < neededCapacity) {
			newSize = neededCapacity;
		} else if (newSize > maxSize) {
			newSize = maxSize;
		}
		UnicodeValue[] na = new UnicodeValue[newSize];
		if (elements.length > 0) {
			// Only the first size entries are copied.
			System.arraycopy(elements, 0, na, 0, size);
		}
		elements = na;
	}

	/**
	 * Sparse arrays use get so that null slots come back as new elements.
	 */
	public Object[] toArray() {
		Object[] copy = new Object[size];
		if (sparse) {
			for (int i = 0; i < size; i++) {
				copy[i] = get(i);
			}
		} else {
			System.arraycopy(elements, 0, copy, 0, size);
		}
		return copy;
	}

	public Object[] toArray(Object[] a) {
		if (a.length < size) {
			// A too-small target is replaced by one of the same component type, and a larger one
			// gets a null after the last element.
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
		}
		if (sparse) {
			for (int i = 0; i < size; i++) {
				a[i] = get(i);
			}
		} else {
			System.arraycopy(elements, 0, a, 0, size);
		}
		if (a.length > size) {
			a[size] = null;
		}
		return a;
	}

	public String[] toPrimitiveArray() {
		return toObjectArray();
	}

	/**
	 * Gives one String per element, null where the element's null status is NULLVALUE and the
	 * element's text otherwise.
	 */
	public String[] toObjectArray() {
		String[] result = new String[size];
		// buffer of blanks for null elements
		String blanks = null;
		for (int i = 0; i < size; i++) {
			UnicodeValue temp = (UnicodeValue) get(i);
			if (temp == null) { // null index element
				if (getNullStatus() == NULLVALUE) {
					result[i] = null;
				} else {
					if (blanks == null) {
						int bufLen = getElementLength();
						if (bufLen > 50) {
							StringBuilder blanksBuffer = new StringBuilder(bufLen);
							blanksBuffer.append("                                                  ");
							bufLen -= 50;
							while (bufLen >= 50) {
								blanksBuffer.append("                                                  ");
								bufLen -= 50;
							}
							if (bufLen > 0) {
								blanksBuffer.append("                                                  ".substring(0,
										bufLen));
							}
							blanks = blanksBuffer.toString();
						} else {
							blanks = "                                                  ".substring(0, bufLen);
						}
					}
					result[i] = blanks;
				}
			} else if (temp.getNullStatus() == NULLVALUE) {
				result[i] = null;
			} else {
				result[i] = temp.getValue();
			}
		}
		return result;
	}

	// detects if this array can be passed on a by reference call.
	// referencePassable relies on this being true: do not change without addressing
	// that
	protected boolean isFixedLength() {
		// Fixed length means non-empty, filled to maxSize and holding overlay elements, judged by
		// the first element alone.
		if (size == 0 || size != maxSize || !(elements[0] instanceof OverlayValue)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns 0 for a fixed-length array and 1 for any other.
	 */
	public int referencePassable() {
		return !isFixedLength() ? 1 : 0;
	}

	/**
	 * A null source throws under NULLCHECK; otherwise it empties each element of a fixed-length
	 * array or clears any other. Fixed-length arrays keep their size: a longer source throws, and
	 * a shorter one leaves the trailing elements empty. Other arrays resize to the source length
	 * first.
	 */
	public void setFromArray(Program program, Object array) throws JavartException {
		if (array == null || array == Null.NULL) {
			if (getNullStatus() != NULLCHECK) {
				if (isFixedLength()) {
					setElementsEmpty(program);
				} else {
					removeAll(program);
				}
			} else {
				throw new NullPointerException();
			}
			return;
		}
		int len = Array.getLength(array);
		if (len != size) {
			if (isFixedLength()) {
				if (len > size) {
					throw new ArrayIndexOutOfBoundsException(size);
				}
			} else {
				resize(program, len);
			}
		}
		for (int i = 0; i < size; i++) {
			UnicodeValue item = this.elements[i];
			if (item == null) {
				item = this.elements[i] = makeNewElement(program);
			}

			if (i >= len) {
				SetEmpty.run(program, item);
			} else {
				Object temp = Array.get(array, i);
				// A null entry becomes a runtime null unless the element's null status is
				// NULLCHECK, which throws.
				if (temp == null) {
					if (item.getNullStatus() == NULLCHECK) {
						throw new NullPointerException();
					}
					Assign.run(program, item, Null.NULL);
				} else {
					Assign.run(program, item, temp);
				}
			}
		}
	}

	/**
	 * The copy's backing array is trimmed to size, and every non-null element is cloned; null
	 * sparse slots stay null.
	 */
	public Object clone() throws CloneNotSupportedException {
		UnicodeArray clone = (UnicodeArray) super.clone();
		clone.elements = new UnicodeValue[size];
		for (int i = 0; i < size; i++) {
			if (elements[i] != null) {
				clone.elements[i] = (UnicodeValue) elements[i].clone();
			}
		}
		return clone;
	}

	/**
	 * Custom serialization write method.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		// elementLength is transient, so it is written only when no first element exists to
		// recover it from, and readObject tests the same condition.
		if (elements.length == 0 || elements[0] == null) {
			stream.writeInt(elementLength);
		}
	}

	/**
	 * Custom serialization read method.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		if (elements.length == 0 || elements[0] == null) {
			elementLength = stream.readInt();
		} else {
			// Otherwise the length comes from the first element restored by defaultReadObject.
			elementLength = elements[0].getLength();
		}
		// The signature is rebuilt from the restored array.
		signature = JavartUtil.signatureFromArray(this);
	}

	/**
	 * Replaces the null slot at i with a fresh element and returns it.
	 */
	protected UnicodeValue nullElementInLoad(Program program, int i, ByteStorage buffer, boolean nullable) {
		elements[i] = makeNewElement(program);
		return elements[i];
	}

	protected void nullElementInStore(int i, ByteStorage buffer, boolean nullable) {
		int loc = buffer.getPosition();
		// Each character takes two bytes, so elementLength 3 fills 6 bytes; capacity adds 4 bytes
		// for the two shorts that may follow.
		int numChars = elementLength * 2;

		buffer.ensureCapacity(buffer.getPosition() + numChars + 4);
		byte[] bytes = buffer.getBytes();

		// When getByteOrder() returns 2 the space byte comes first in each pair; in any other
		// order the zero byte comes first.
		if (buffer.getByteOrder() != 2) {
			// pad the final string with spaces
			for (int j = 0; j < numChars; j += 2) {
				bytes[loc + j] = '\0';
				bytes[loc + j + 1] = (byte) ' ';
			}
		} else {
			for (int j = 0; j < numChars; j += 2) {
				bytes[loc + j] = (byte) ' ';
				bytes[loc + j + 1] = (byte) '\0';
			}
		}
		buffer.advancePosition(numChars);

		// Unless the null status is -2, a short with that status follows the text. When nullable is
		// false, a zero short is written after it.
		if (getNullStatus() != NULLCHECK) {
			buffer.storeShort((short) getNullStatus());
			if (!nullable) {
				buffer.storeShort((short) 0);
			}
		}
	}

	/**
	 * Sizes are serialized only for arrays that are not fixed-length.
	 */
	public boolean serializeSizes() {
		return !isFixedLength();
	}
}
