package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.Value;
import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

/**
 * Class definition for dynamic arrays of numeric items.
 */
public class OverlaySmallNumericArray extends SmallNumericArray implements OverlayArray {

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
	 * Creates a dynamic array of items.
	 * @param name Name of this dynamic array.
	 * @param prog The current program.
	 * @param size Size of this dynamic array.
	 * @param elementLength Number of digits for each element of the dynamic array.
	 * @param elementType Type of the elements of the dynamic array.
	 * @param container The container in which this array is defined.
	 * @param isLeaf True if this array is a leaf array.
	 * @param cache True if elements are cached.
	 * @param offset The offset of this array in the container.
	 * @param maxBufferOffset The max buffer offset.
	 * @param gap The gap between two elements.
	 * @param signature The signature of the field.
	 */
	public OverlaySmallNumericArray(String name, Program prog, int size, int elementLength, byte elementType, 
			OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
		
		// The maximum size is used for all the size values.
		super(name, prog, size, size, size, -2, elementLength, elementType, signature, true);
		// The fields are assigned before the empty fill because setOverlayElementsEmpty reads
		// offset, gap and size.
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// Only a non-caching leaf array keeps its element bytes in the container buffer, so only
		// then is that region formatted now.
		if (isLeaf && !cache) {
			setOverlayElementsEmpty(container.buffer(), elementLength, elementType);
		}
	}

	/**
	 * @see com.ibm.javart.SmallNumericStorage#getElement(com.ibm.javart.resources.Program, int)
	 */
	public SmallNumericValue getElement(Program prog, int i)	throws JavartException {
		// The index is 1-based and range-checked. Elements are built on first use and reused
		// afterwards.
		checkIndexRangeForAccess(prog, i);
		SmallNumericValue retElement = elements[i - 1];
		if (retElement == null) {
			retElement = elements[i - 1] = createElement(i - 1, true);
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
	 * @param initCache True to initialize the cached element.
	 */
	private OverlaySmallNumericItem createElement(int index, boolean initCache) {
		// The element start is index * (element bytes + gap). For example, 2-byte elements with a
		// gap of 1 put index 4 at 12.
		int elementOffset = index * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap);
		// Both offsets receive the same relative position. The element signature drops the first
		// character of the array signature.
		return new OverlaySmallNumericItem(name(), container, -2, getElementLength(), getElementType(), isLeaf, cache, offset + elementOffset, maxBufferOffset + elementOffset, signature().substring(1), cache && initCache);
	}

	/**
	 * Sets all the array elements to empty values.
	 * @param prog The currently running program.
	 */				
	public void setElementsEmpty(Program prog) throws JavartException {
		// While caching, only elements already created are set to zero, and uncreated slots stay
		// untouched.
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(0);
				}
			}
		} else {
			setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());	
		}
	}

	/**
	 * Sets all the array elements to empty values in the local buffer.
	 * @param buffer The byte buffer which should be modified.
	 */				
	private void setOverlayElementsEmpty(byte[] buffer, int elementLength, byte elementType) {
		int elementLengthInBytes = NumericUtil.getLengthInBytes(elementLength, elementType);
		// The element type selects the empty formatter, and unlisted types fall back to the
		// decimal form.
		switch(elementType) {
		case 6:
			FlatNumericItem.setNumEmpty(buffer, offset, elementLengthInBytes);
			break;
		case 7:
			FlatNumericItem.setNumcEmpty(buffer, offset, elementLengthInBytes);
			break;
		case 9:
			FlatNumericItem.setPacfEmpty(buffer, offset, elementLengthInBytes);
			break;
		default:
			FlatNumericItem.setDecimalEmpty(buffer, offset, elementLengthInBytes);
			break;
		}
		// Only the first slot is formatted; the others get byte copies of it with a stride of
		// element bytes + gap.
		for (int i = 1; i < size; i++) {
			System.arraycopy(buffer, offset, buffer, offset + i * (elementLengthInBytes + gap), elementLengthInBytes);
		}
	}	
	
	/**
	 * Loads the arrays, and all its elements, from a buffer.
	 * @param buffer The buffer used to read the element data.
	 * @param prog The current program.
	 */
	public void loadFromBuffer(ByteStorage buffer, Program prog) throws JavartException {
		// The gap is skipped before each element after the first, so the buffer position follows
		// the slot layout of createElement.
		for (int ii = 0; ii < size; ii++) {
			// Adding the gap with the real source.
			if (gap > 0 && ii != 0) {
				buffer.setPosition(buffer.getPosition() + gap);
			}
			SmallNumericValue  element = elements[ii];
			// Without caching, nullElementInLoad copies the data itself and returns null. With
			// caching, it returns a new element that is loaded on the next line.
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
	protected SmallNumericValue nullElementInLoad(Program prog, int index, ByteStorage buffer, boolean nullable) {
		SmallNumericValue retElement = null;
		if (!cache) {
			// We have to load manually the buffer, translating everything in the local buffer.
			byte elementType = getElementType();
			int elementLengthInBytes = NumericUtil.getLengthInBytes(getElementLength(), elementType);
			int elementOffset = offset + (elementLengthInBytes + gap) * index;
			// Bytes pass unchanged when the encodings match, or for types 8, 99 and 9. Everything
			// else goes through numToLocal.
			if (buffer.isAscii() == Platform.IS_ASCII || elementType == 8 || elementType == 99 || elementType == 9) {
				buffer.loadBytes(container.buffer(), elementOffset, elementLengthInBytes);
			} else {
				NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), elementLengthInBytes, elementType == 6, container.buffer(), elementOffset);
				// The conversion takes an explicit position, so it is advanced here by one element
				// length.
				buffer.advancePosition(elementLengthInBytes);
			}
		} else {
			// initCache is false because the element is loaded from the buffer straight after.
			retElement = elements[index] = createElement(index, false);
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
			SmallNumericValue element = elements[ii];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				// A slot that was never created is written from the container buffer, or by the
				// superclass while caching.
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
		byte elementType = getElementType();
		int elementLengthInBytes = NumericUtil.getLengthInBytes(getElementLength(), elementType);
		if (cache) {
			super.nullElementInStore(index, buffer, nullable);
		} else {
			// We have to store manually the local buffer, translating everything in the target buffer.
			int elementOffset = this.offset + (elementLengthInBytes + gap) * index;
			if (buffer.isAscii() == Platform.IS_ASCII || elementType == 8 || elementType == 99 || elementType == 9) {
				buffer.storeBytes(container.buffer(), elementOffset, elementLengthInBytes);
			} else {
				NumericUtil.numToRemote(container.buffer(), elementOffset, elementLengthInBytes, elementType == 6, buffer.getBytes(), buffer.getPosition());
				// The position is moved by hand because numToRemote writes at an explicit index.
				buffer.advancePosition(elementLengthInBytes);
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
		// There is no gap after the last element. For example, 4 elements of 2 bytes with a gap of
		// 1 give 4 * 3 - 1 = 11.
		return size * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap) - gap;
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
		// The flush runs before cache is cleared, so cached values reach the buffer at
		// maxBufferOffset. The non-caching paths then use that offset.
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
		// Allocated elements carry their own container, so each one is repointed along with the
		// array.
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
		return 13;
	}
	
	/**
	 * Returns the element at the given index (starts from 0), creating it if needed.
	 */
	public Object get(int index) {
		// This index is 0-based, unlike getElement, and an index >= size throws.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		SmallNumericValue element = elements[index];
		if (element == null) {
			element = elements[index] = createElement(index, true);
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
