package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySecondIntervalItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

/**
 * Class definition for dynamic arrays of SecondInterval items.
 */
public class OverlaySecondIntervalArray extends SecondIntervalArray implements OverlayArray {
	/**
	 * Generated serial version id.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * TRUE if this array in a nested structure is a leaf array (not a structure array).
	 */
	private boolean isLeaf;
	
	/**
	 * TRUE if we are currently caching elements.
	 */
	private boolean cache;
	
	/**
	 * The offset of this array in the container.
	 */
	private int offset;
	
	/**
	 * The max buffer offset.
	 */
	private int maxBufferOffset;
	
	/**
	 * The gap in bytes between two adjacent array element.
	 */
	private int gap;
	
	/**
	 * The container in which this array is defined.
	 */
	private OverlayContainer container;
	

	/**
	 * Creates an array of SecondIntervals
	 * @param name the name of this array of SecondIntervals
	 * @param prog the current program
	 * @param size the size of this array of SecondIntervals
	 * @param container the container in which this element is defined.
	 * @param isLeaf if the specified element is a leaf
	 * @param cache if it was chosen to cache data
	 * @param offset the container offset for this element
	 * @param maxBufferOffset the buffer maximum offset for this element
	 * @param gap the gap between two elements
	 * @param signature the signature of the field
	 */
	public OverlaySecondIntervalArray(String name, Program prog, int size, int elementDays, int elementHours, int elementMinutes, int elementSeconds, int elementFractions, long elementMaxValue, OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
		// The maximum size is used for all the size values.
		super(name, prog, size, size, size, -2, elementDays, elementHours, elementMinutes, elementSeconds, elementFractions, elementMaxValue, signature, true);
		// The fields are set before the empty fill because setOverlayElementsEmpty reads size and
		// gap.
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		if (isLeaf && !cache) {
			// An element takes one sign byte plus one byte per digit across all fields. For
			// example, 2 day, 2 hour, 2 minute, 2 second and 3 fraction digits give 12 bytes.
			int elementStringLength = elementDays + elementHours + elementMinutes + elementSeconds + elementFractions + 1;
			setOverlayElementsEmpty(container.buffer(), offset, elementStringLength);
		}
	}

	/**
	 * @see com.ibm.javart.SecondIntervalStorage#getElement(com.ibm.javart.resources.Program, int)
	 */
	public SecondIntervalValue getElement(Program prog, int i) throws JavartException {
		// The index is 1-based and range-checked. Elements are created once and reused afterwards.
		checkIndexRangeForAccess(prog, i);
		SecondIntervalValue retElement = elements[i - 1];
		if (retElement == null) {
			retElement = elements[i - 1] = createElement(i - 1);
		}
		return retElement;
	}

	/**
	 * @see com.ibm.javart.arrays.DynamicArray#isFixedLength()
	 */
	protected boolean isFixedLength() {
		return true;
	}
		
	/**
	 * Creates an array element.
	 * @param index The index of the element in the array.
	 */
	private OverlaySecondIntervalItem createElement(int index) {
		int days = getElementDays();
		int hours = getElementHours();
		int minutes = getElementMinutes();
		int seconds = getElementSeconds();
		int fractions = getElementFractions();
		// The slot stride is element length + gap. For example, a 12-byte element with a gap of 3
		// at index 2 starts 30 bytes past the array start.
		int elementOffset = index * (days + hours + minutes + seconds + fractions + 1 + gap);
		// The element always gets false as its last argument, whether created on access or during
		// a load. The signature loses its first character.
		return new OverlaySecondIntervalItem(name(), container, -2, days, hours, minutes, seconds, fractions, getElementMaxValue(), isLeaf, cache, offset + elementOffset, maxBufferOffset + elementOffset, signature().substring(1), false);
	}
 
	/**
	 * Sets all the array elements to empty values.
	 * @param prog The currently running program.
	 */					
	public void setElementsEmpty(Program prog) throws JavartException {
		// While caching, only elements already created are zeroed.
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(0L, 0L);
				}
			}
		} else {
			// We need to compute the length.
			int length = getElementDays() + getElementHours() + getElementMinutes() + getElementSeconds() + getElementFractions() + 1;
			// The length must match the element layout: a sign byte plus all digit positions.
			setOverlayElementsEmpty(container.buffer(), offset, length);	
		}
	}

	/**
	 * Sets all the array elements to empty values in the local buffer.
	 * @param buffer The byte buffer which should be modified.
	 * @param insertAt The offset where the elements have to be inserted.
	 * @param length The length of the field.
	 */					
	private void setOverlayElementsEmpty(byte[] buffer, int insertAt, int length) {
		// The first slot becomes a plus sign followed by zero characters. It is then copied into
		// each later slot, leaving gap bytes untouched.
		buffer[insertAt] = Constants.PLUS_BYTE;
		// length - 1 digits are taken from HUNDRED_ZERO_CHAR_BYTES, so the digit total must stay
		// within its length.
		System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, buffer, insertAt + 1, length - 1);
		for (int i = 1; i < size; i++) {
			System.arraycopy(buffer, insertAt, buffer, insertAt + i * (length + gap), length);
		}
	}	

	/**
	 * Loads the arrays, and all its elements, from a buffer.
	 * @param buffer The buffer used to read the element data.
	 * @param prog The current program.
	 */
	public void loadFromBuffer(ByteStorage buffer, Program prog) throws JavartException {
		// The gap is skipped before every element except the first, matching the offsets in
		// createElement.
		for (int ii = 0; ii < size; ii++) {
			// Adding the gap with the real source.
			if (gap > 0 && ii != 0) {
				buffer.setPosition(buffer.getPosition() + gap);
			}
			SecondIntervalValue element = elements[ii];
			// Without caching, a missing element is copied into the container buffer and null
			// comes back. With caching, a new element is created and loaded from the buffer below.
			if (element == null) {
				element = nullElementInLoad(prog, ii, buffer, false);
			}
			if (element != null) {
				element.loadFromBuffer(buffer, prog);
			}
		}
	}

	/**
	 * Called to get an array element in the loadFromBuffer method.
	 * @param prog The current program.
	 * @param index The array index of the null item (starts from 0).
	 * @param buffer The buffer where the array is loaded from.
	 * @return The new element when caching, otherwise null.
	 */
	protected SecondIntervalValue nullElementInLoad(Program prog, int index, ByteStorage buffer, boolean nullable) {
		SecondIntervalValue retElement = null;
		if (!cache) {
			// We need to compute the length to load the field.
			int elementStringLength = getElementDays() + getElementHours() + getElementMinutes() + getElementSeconds() + getElementFractions() + 1;
			int insertAt = offset+ (elementStringLength + gap) * index;
			byte[] rec = container.buffer();
			// When the buffer encoding differs from the platform, each byte is translated here;
			// otherwise the bytes are copied as they are.
			if (buffer.isAscii() != Platform.IS_ASCII) {
				byte[] data = buffer.getBytes();
				int pos = buffer.getPosition();
				// Only the buffer's own plus byte maps to a plus sign. Every other sign byte is
				// read as minus.
				rec[insertAt] = data[pos] == buffer.getPlusByte() ? Constants.PLUS_BYTE : Constants.MINUS_BYTE;
				byte diff = Platform.IS_ASCII ? (byte) 64 : (byte) 192;
				for (int i = 1; i < elementStringLength; i++) {
					// The sum is cast back to a byte, so it wraps modulo 256. For example, 100 +
					// 192 = 292 is stored as 36.
					rec[insertAt + i] = (byte) (data[pos + i] + diff);
				}
				// The raw array is written directly, so the position is moved past the element by
				// hand.
				buffer.setPosition(pos + elementStringLength);
			} else {
				buffer.loadBytes(rec, insertAt, elementStringLength);
			}
		} else {
			retElement = elements[index] = createElement(index);
		}
		return retElement;
	}

	/**
	 * Stores the arrays, and all its elements, in a buffer.
	 * @param buffer The buffer used to store the element data.
	 */
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		for (int ii = 0; ii < size; ii++) {
			// Adding the gap with the real source.
			if (gap > 0 && ii != 0) {
				buffer.setPosition(buffer.getPosition() + gap);
			}
			SecondIntervalValue element = elements[ii];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				// A slot that was never created is written from the container buffer, or through
				// the superclass while caching.
				nullElementInStore(ii, buffer, false);
			}
		}
	}
	
	/**
	 * Called to store a null array element in the storeInBuffer method.
	 * @param index The array index of the null item (starts from 0).
	 * @param buffer The buffer where the array is stored.
	 */
	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
		if (cache) {
			super.nullElementInStore(index, buffer, nullable);
		} else {
			int bufferPosition = buffer.getPosition();
			// We need to compute the length to store the field.
			int elementStringLength = getElementDays() + getElementHours() + getElementMinutes() + getElementSeconds() + getElementFractions() + 1;
        	 // Capacity is ensured before getBytes so that the array written below has room for
        	 // the whole element.
        	 buffer.ensureCapacity(bufferPosition + elementStringLength);
			int insertAt = offset + (elementStringLength + gap) * index;
       	 	if (buffer.isAscii() != Platform.IS_ASCII) {
				byte[] data = buffer.getBytes();
				byte[] rec = container.buffer();
				// Only a local plus sign is written as the buffer's plus byte. Any other value
				// becomes its minus byte.
				data[bufferPosition] = rec[insertAt] == Constants.PLUS_BYTE ? buffer.getPlusByte() : buffer.getMinusByte(); 
				byte diff = Platform.IS_ASCII ? (byte) 192 : (byte) 64;
				for (int i = 1; i < elementStringLength; i++) {
					// The opposite offset to loading is added, and the value wraps modulo 256
					// through the byte cast.
					data[bufferPosition + i] = (byte) (rec[insertAt + i] + diff);
				}
				buffer.advancePosition(elementStringLength);
			} else {
				buffer.storeBytes(container.buffer(), insertAt, elementStringLength);
			}

		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.NestedArrayInterface#getGap()
	 */
	public int getGap() {
		return gap;
	}
	
	/**
	 * @see com.ibm.javart.NestedStorage#sizeInBytes()
	 */
	public int sizeInBytes() {
		// The last element has no trailing gap. For example, 3 elements of 12 bytes with a gap of
		// 3 give 3 * 15 - 3 = 42.
		return size * (getElementDays() + getElementHours() + getElementMinutes() + getElementSeconds() + getElementFractions() + 1 + gap) - gap;
	}

	/**
	 * @see com.ibm.javart.OverlayArray#isLeaf()
	 */
	public boolean isLeaf() {
		return isLeaf;
	}
	/**
	 * @see com.ibm.javart.OverlayArray#stopCaching(com.ibm.javart.ByteStorage)
	 */
	public void stopCaching(ByteStorage buffer) throws JavartException {
		// The store runs while cache is still true, so cached values are written. Only then do
		// offset and the flag switch to the non-caching layout at maxBufferOffset.
		if (isLeaf) {
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);
		}
		offset = maxBufferOffset;
		cache = false;
	}

	/**
	 * @see com.ibm.javart.OverlayArray#getMaxBufferOffset()
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	/**
	 * Returns the container in which this array is defined.
	 */
	public OverlayContainer getContainer() {
		return container;
	}
	
	/**
	 * Sets the container of this array and of its allocated elements.
	 */
	public void setContainer(OverlayContainer container) {
		// Each allocated element keeps its own container reference and must follow the array to
		// the new one.
		this.container = container;
		// We have to change also the containers of all the alredy allocated elements.
		for (int i = 0; i < size; i++) {
			Value element = elements[i];
			if (element != null) {
				((OverlayStorage) element).setContainer(container);
			}
		}
	}
	/**
	 * Returns the value type code of this array.
	 */
	public int getValueType() {
		return 24;
	}

	/**
	 * Returns the element at the given index (starts from 0), creating it if needed.
	 */
	public Object get(int index) {
		// The index is 0-based here, unlike getElement, and an index >= size throws.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		SecondIntervalValue element = elements[index];
		if (element == null) {
			element = elements[index] = createElement(index);
		}
		return element;
	}
	/**
	 * This array cannot be passed by reference.
	 */
	public int referencePassable() {
		return 0;
	}

	/**
	 * Sizes are not serialized.
	 */
	public boolean serializeSizes() {
		return false;
	}
}
