/*
 * Holds a resizable array of timestamp elements, building each element from the array's field
 * codes, element length, pattern and null status, and keeping those settings so new, appended and
 * deserialized elements share one format. Sparse arrays leave slots null and fill them on first
 * access through get or getElement, while other arrays create every slot up to size at once.
 * expand grows the backing array for appendAll, resize and initializeElements. Values move to and
 * from Java arrays through setFromArray, toArray and toObjectArray, and nullElementInStore writes
 * a null slot to a byte buffer as the default timestamp in digits through storeInBuffer.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.Calendar;

public class TimestampArray extends DynamicArraySerializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Backing store whose length is the capacity; only the first size entries are in use. It is
	 * serialized, while the format fields below are not.
	 */
	protected TimestampValue[] elements;

	/**
	 * startCode through endCode choose which fields storeInBuffer writes, with 0 to 6 standing for
	 * year, month, day, hour, minute, second and fraction. These fields are transient, so
	 * readObject restores them.
	 */
	private transient int startCode;
	private transient int endCode;
	private transient int elementLength;
	private transient String pattern;
	/**
	 * Made lazily by defaultValue() and shared by every null slot written to a buffer; transient,
	 * so it is rebuilt after deserialization.
	 */
	private transient TimestampData defaultValue;

	/**
	 * Delegates with sparse set to false, so every slot up to size gets an element.
	 */
	public TimestampArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus,
			int startCode, int endCode, int elementLength, String pattern, String signature) throws JavartException {
		this(name, program, size, capacity, maxSize, nullStatus, startCode, endCode, elementLength, pattern,
				signature, false);
	}

	public TimestampArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus,
			int startCode, int endCode, int elementLength, String pattern, String signature, boolean sparse)
			throws JavartException {
		super(name, size, capacity, maxSize, nullStatus, signature, sparse);
		// The backing array must exist before initializeElements runs, because that method reads
		// its length, grows it when size exceeds capacity and fills the first size slots unless
		// sparse.
		elements = new TimestampValue[capacity];
		this.startCode = startCode;
		this.endCode = endCode;
		this.elementLength = elementLength;
		this.pattern = pattern;
		initializeElements(0, size, capacity, program);
	}

	protected Object[] tGetElements() {
		return elements;
	}

	/**
	 * Each element takes the array's null status and format, and a signature equal to the array's
	 * signature without its first character. The program argument is not read, which is why get
	 * can pass null.
	 */
	public TimestampValue makeNewElement(Program program) {
		return new TimestampItem(name(), getNullStatus(), startCode, endCode, elementLength, pattern,
				signature().substring(1));
	}

	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}

	protected void initializeElements(int start, int count, int capacity, Program program) throws JavartException {
		// Makes the capacity cover start+count: start 3, count 4 and capacity 5 give 7. Sparse
		// arrays leave the new slots null.
		if (capacity < start + count) {
			capacity = start + count;
		}

		expand(program, capacity);

		boolean initialize = (start < elements.length) && !sparse;
		while (initialize && count-- > 0) {
			elements[start++] = makeNewElement(program);
		}
	}

	/**
	 * Only another TimestampArray is accepted; any other type goes to invalidArguments before the
	 * cast.
	 */
	public void appendArray(Program program, DynamicArray array) throws JavartException {
		if (!(array instanceof TimestampArray)) {
			invalidArguments(program);
		}
		appendAll(program, (TimestampArray) array);
	}

	/**
	 * Each source value is copied into a freshly made element with Assign, so the two arrays never
	 * share element objects. Reading the source through getElement fills any of its null sparse
	 * slots as a side effect. Capacity for all the new elements is reserved once before the loop.
	 */
	public void appendAll(Program program, TimestampArray array) throws JavartException {
		if (array == null) {
			invalidArguments(program);
		}
		expand(program, size + array.size);
		for (int i = 0, n = array.size; i < n; i++) {
			TimestampValue temp = array.getElement(program, i + 1);
			TimestampValue value = makeNewElement(program);
			Assign.run(program, value, temp);
			appendElement(program, value);
		}
	}

	public TimestampArray appendElement(Program program, TimestampValue element) throws JavartException {
		super.appendObject(program, element);
		return this;
	}

	// index unchecked append intended for use only when we know the index is valid
	public void fixedAppend(TimestampValue element) {
		// The caller must keep size below elements.length; nothing here checks capacity or
		// maxSize.
		elements[size++] = element;
	}

	public TimestampArray insertElement(Program program, TimestampValue element, int index) throws JavartException {
		super.insertElement(program, element, index);
		return this;
	}

	/**
	 * The index is one-based, so index 1 reads elements[0]. A null slot, as a sparse array leaves,
	 * gets a new element that stays in the array.
	 */
	public TimestampValue getElement(Program program, int index) throws JavartException {
		checkIndexRangeForAccess(program, index);
		TimestampValue result = elements[index - 1];
		if (result == null) {
			elements[index - 1] = result = makeNewElement(program);
		}
		return result;
	}

	/**
	 * Zero-based counterpart of getElement, checked only against size; index 2 reads elements[2].
	 */
	public Object get(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		TimestampValue result = elements[index];
		if (result == null) {
			result = elements[index] = makeNewElement(null);
		}
		return result;
	}

	/**
	 * Drops the references in the used slots but keeps the backing capacity.
	 */
	public TimestampArray removeAll(Program program) {
		for (int i = 0; i < size; i++) {
			elements[i] = null;
		}
		size = 0;
		return this;
	}

	/**
	 * Shrinking clears the dropped slots so the array holds nothing past size. Growing expands
	 * first, then fills the new slots unless sparse: size 2 to 5 on a non-sparse array makes
	 * elements at slots 2, 3 and 4.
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
	 * Empties each value in place; null sparse slots are skipped rather than created.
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
		TimestampValue[] na = new TimestampValue[newSize];
		if (elements.length > 0) {
			// Only the first size entries are copied, so any slots between size and the old length
			// are dropped.
			System.arraycopy(elements, 0, na, 0, size);
		}
		elements = na;
	}

	/**
	 * Sparse arrays go through get so that null slots come back as new elements; non-sparse arrays
	 * copy the references directly.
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
			// Follows the Collection.toArray contract: a too-small array is replaced by a new one
			// of the same component type and length size, and a larger one gets a null just after
			// the last element.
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

	public Calendar[] toPrimitiveArray(Program program) throws JavartException {
		return toObjectArray(program);
	}

	/**
	 * Each element becomes a new Calendar, or null when the element's null status is NULLVALUE.
	 * The element's calendar is cloned so the caller cannot change it, and the millisecond field
	 * is set from the microseconds, so 123456 microseconds gives 123 ms.
	 */
	public Calendar[] toObjectArray(Program program) throws JavartException {
		Calendar[] result = new Calendar[size];
		for (int i = 0; i < size; i++) {
			TimestampValue temp = (TimestampValue) get(i);
			if (temp == null) { // null index element
				if (getNullStatus() == NULLVALUE) {
					result[i] = null;
				} else {
					TimestampData value = defaultValue();
					result[i] = (Calendar) value.calendar.clone();
					result[i].set(Calendar.MILLISECOND, value.microseconds / 1000);
				}
			} else if (temp.getNullStatus() == NULLVALUE) {
				result[i] = null;
			} else {
				TimestampData value = temp.getValue(program);
				result[i] = (Calendar) value.calendar.clone();
				result[i].set(Calendar.MILLISECOND, value.microseconds / 1000);
			}
		}
		return result;
	}

	// detects if this array can be passed on a by reference call.
	// referencePassable relies on this being true: do not change without addressing
	// that
	protected boolean isFixedLength() {
		// Fixed length means the array is non-empty, filled to maxSize, and holds overlay
		// elements, judged by the first element alone.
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
	 * A null source throws under NULLCHECK; otherwise it empties a fixed-length array in place or
	 * clears any other. Fixed-length arrays keep their size: a longer source throws, and a shorter
	 * one leaves the trailing elements empty, so size 5 from 3 values assigns slots 0 to 2 and
	 * empties 3 and 4. Other arrays first resize to the source length, read through reflection.
	 */
	public void setFromArray(Program program, Object array) throws JavartException {
		if (array == null || array == Null.NULL) {
			if (getNullStatus() != NULLCHECK) {
				if (isFixedLength()) {
					SetEmpty.run(program, this);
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
			TimestampValue item = this.elements[i];
			if (item == null) {
				item = this.elements[i] = makeNewElement(program);
			}
			if (i >= len) {
				SetEmpty.run(program, item);
			} else {
				Object temp = Array.get(array, i);
				// A null entry becomes a runtime null, unless the element's null status is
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
	 * The copy's backing array is trimmed to size, and each non-null element is cloned so the copy
	 * shares no elements; null sparse slots stay null.
	 */
	public Object clone() throws CloneNotSupportedException {
		TimestampArray clone = (TimestampArray) super.clone();
		clone.elements = new TimestampValue[size];
		for (int i = 0; i < size; i++) {
			if (elements[i] != null) {
				clone.elements[i] = (TimestampValue) elements[i].clone();
			}
		}
		return clone;
	}

	public String getPattern() {
		return pattern;
	}

	public int getElementLength() {
		return elementLength;
	}

	public int getEndCode() {
		return endCode;
	}

	public int getStartCode() {
		return startCode;
	}

	/**
	 * Custom serialization write method.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The format fields are transient, so they are written only when there is no first element
		// to recover them from. readObject tests the same condition and must read them in this
		// order.
		stream.defaultWriteObject();
		if (elements.length == 0 || elements[0] == null) {
			stream.writeInt(startCode);
			stream.writeInt(endCode);
			stream.writeInt(elementLength);
			stream.writeObject(pattern);
		}
	}

	/**
	 * Custom serialization read method.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// defaultReadObject has already restored elements, so this test sees the same state
		// writeObject saw.
		if (elements.length == 0 || elements[0] == null) {
			startCode = stream.readInt();
			endCode = stream.readInt();
			elementLength = stream.readInt();
			pattern = (String) stream.readObject();
		} else {
			// Otherwise the format comes from the first element, with elementLength taken from its
			// sizeInBytes.
			startCode = elements[0].getStartCode();
			endCode = elements[0].getEndCode();
			elementLength = elements[0].sizeInBytes();
			pattern = elements[0].getFormattingPattern();
		}
		// The signature is rebuilt from the restored array.
		signature = JavartUtil.signatureFromArray(this);
	}

	/**
	 * Replaces the null slot at i with a fresh element and returns it.
	 */
	protected TimestampValue nullElementInLoad(Program program, int i, ByteStorage buffer, boolean nullable) {
		elements[i] = makeNewElement(program);
		return elements[i];
	}

	protected void nullElementInStore(int i, ByteStorage buffer, boolean nullable) {
		// Writes the digits of the shared default timestamp, then, unless the null status is -2, a
		// short with that status. When nullable is false, a zero short follows.
		TimestampData defaultTs = defaultValue();
		storeInBuffer(buffer, defaultTs);
		if (getNullStatus() != NULLCHECK) {
			buffer.storeShort((short) getNullStatus());
			if (!nullable) {
				buffer.storeShort((short) 0);
			}
		}
	}

	/**
	 * Writes each field from startCode through endCode as decimal digits at the buffer position,
	 * then moves the position past them. elementLength bytes are reserved first, so elementLength
	 * must cover every field written.
	 */
	protected void storeInBuffer(ByteStorage buffer, TimestampData timestamp) {
		int loc = buffer.getPosition();
		buffer.ensureCapacity(loc + elementLength);
		byte[] bytes = buffer.getBytes();

		// Digits are offset from '0' in an ASCII buffer and from 0xf0 otherwise.
		int zeroOffset = (buffer.isAscii()) ? '0' : 0xf0;

		int sec, micro;
		boolean negative = false;

		int timeValue = timestamp.microseconds;
		// A negative fraction borrows a second: -250000 microseconds becomes 750000 and the
		// calendar moves one second back until the end of the method. The caller's calendar is
		// changed while this runs.
		if (timestamp.microseconds < 0) {
			negative = true;
			timestamp.calendar.add(Calendar.SECOND, -1);
			timeValue += 1000000;
		}

		loop: for (int i = startCode; i <= endCode; i++) {

			switch (i) {
			case 0: // year
				int year = timestamp.calendar.get(Calendar.YEAR);
				// The year is written as four digits, most significant first.
				bytes[loc] = (byte) (year / 1000 + zeroOffset);
				bytes[loc + 1] = (byte) (year / 100 % 10 + zeroOffset);
				bytes[loc + 2] = (byte) (year / 10 % 10 + zeroOffset);
				bytes[loc + 3] = (byte) (year % 10 + zeroOffset);
				loc += 4;
				break;
			case 1: // month
				// Calendar.MONTH counts from zero, so one is added.
				int month = timestamp.calendar.get(Calendar.MONTH) + 1;
				bytes[loc] = (byte) (month / 10 + zeroOffset);
				bytes[loc + 1] = (byte) (month % 10 + zeroOffset);
				loc += 2;
				break;
			case 2: // day
				int day = timestamp.calendar.get(Calendar.DATE);
				bytes[loc] = (byte) (day / 10 + zeroOffset);
				bytes[loc + 1] = (byte) (day % 10 + zeroOffset);
				loc += 2;
				break;
			case 3: // hour
				int hour = timestamp.calendar.get(Calendar.HOUR_OF_DAY);
				bytes[loc] = (byte) (hour / 10 + zeroOffset);
				bytes[loc + 1] = (byte) (hour % 10 + zeroOffset);
				loc += 2;
				break;
			case 4: // minute
				int minute = timestamp.calendar.get(Calendar.MINUTE);
				bytes[loc] = (byte) (minute / 10 + zeroOffset);
				bytes[loc + 1] = (byte) (minute % 10 + zeroOffset);
				loc += 2;
				break;
			case 5: // second
				sec = timestamp.calendar.get(Calendar.SECOND);
				bytes[loc] = (byte) (sec / 10 + zeroOffset);
				bytes[loc + 1] = (byte) (sec % 10 + zeroOffset);
				loc += 2;
				break;
			case 6: // fraction of a second
				// The fraction uses every code from 6 through endCode, one digit each, so endCode
				// 8 gives 3 digits. With fewer than six digits the low ones are dropped, so 123456
				// becomes 123; with six or more the whole value is written right to left, with
				// leading zeros filling any extra digits.
				int digits = endCode + 1 - 6;
				if (digits < 6) {
					micro = timeValue;
					for (int j = digits; j < 6; j++) {
						micro /= 10;
					}
				} else {
					micro = timeValue;
				}
				for (int j = digits - 1; j >= 0; j--) {
					bytes[loc + j] = (byte) (micro % 10 + zeroOffset);
					micro /= 10;
				}
				loc += digits;
				// The fraction is always the last field, so the loop ends here.
				break loop;
			}

		}

		if (negative) {
			// Gives back the second borrowed for a negative fraction.
			timestamp.calendar.add(Calendar.SECOND, 1);
		}
		buffer.setPosition(loc);
	}

	protected TimestampData defaultValue() {
		if (defaultValue == null) {
			defaultValue = new TimestampData();
		}

		return defaultValue;
	}

	/**
	 * Sizes are serialized only for arrays that are not fixed-length.
	 */
	public boolean serializeSizes() {
		return !isFixedLength();
	}
}
