package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayNumericDecItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.Value;
import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;

/**
 * Class definition for dynamic arrays of numeric items.
 */
public class OverlayNumericDecArray extends NumericDecArray implements OverlayArray {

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
	 * @param elementDecimals Decimal digits for each element of the dynamic array.
	 * @param elementType Type of the elements of the dynamic array.
	 * @param container The container in which this array is defined.
	 * @param isLeaf True if this array is a leaf array.
	 * @param cache True if elements are cached.
	 * @param offset The offset of this array in the container.
	 * @param maxBufferOffset The max buffer offset.
	 * @param gap The gap between two elements.
	 * @param signature The signature of the field.
	 */
	public OverlayNumericDecArray(String name, Program prog, int size, int elementLength, int elementDecimals, byte elementType, 
			OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
		
		// The maximum size is used for all the size values.
		super(name, prog, size, size, size, -2, elementLength, elementDecimals, elementType, signature, true);
		// The fields are assigned before the empty fill below because setOverlayElementsEmpty
		// reads offset, gap and size.
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// Only a non-caching leaf array keeps its element bytes directly in the container buffer,
		// so only then is that region formatted at construction.
		if (isLeaf && !cache) {
			setOverlayElementsEmpty(container.buffer(), elementLength, elementType);
		}
	}


	/**
	 * @see com.ibm.javart.NumericDecStorage#getElement(com.ibm.javart.resources.Program, int)
	 */
	public NumericDecValue getElement(Program prog, int i)	throws JavartException {
		// The index is 1-based and range-checked first. Elements are created on first access and
		// kept, so repeated calls return the same object.
		checkIndexRangeForAccess(prog, i);
		NumericDecValue retElement = elements[i - 1];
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
	private OverlayNumericDecItem createElement(int index, boolean initCache) {
		// A slot starts at index * (element bytes + gap) past the array start. For example, with
		// 4-byte elements and a gap of 2, index 3 starts at 18.
		int elementOffset = index * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap);
		// The element gets the same relative position under both offset and maxBufferOffset. It
		// also gets the array signature without its first character. initCache only has an effect
		// while caching.
		return new OverlayNumericDecItem(name(), container, -2, getElementLength(), getElementDecimals(), 
				getElementType(), isLeaf, cache, offset + elementOffset, maxBufferOffset + elementOffset, 
				signature().substring(1), cache && initCache);
	}

	/**
	 * Sets all the array elements to empty values.
	 * @param prog The currently running program.
	 */				
	public void setElementsEmpty(Program prog) throws JavartException {
		// While caching, only elements already created are reset, and slots never created are left
		// as they are.
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(BigDecimal.ZERO);
				}
			}
		} else {
			// Without caching, the whole array region in the container buffer is reformatted.
			setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());	
		}
	}

	/**
	 * Sets all the array elements to empty values in the local buffer.
	 * @param buffer The byte buffer which should be modified.
	 */				
	private void setOverlayElementsEmpty(byte[] buffer, int elementLength, byte elementType) {
		int elementLengthInBytes = NumericUtil.getLengthInBytes(elementLength, elementType);
		// The formatter is chosen by element type, and any type not listed gets the decimal form.
		// Only the first slot is formatted here.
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
		// The formatted first slot is copied into every other slot with a stride of element bytes
		// + gap. Gap bytes are never written.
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
		// The gap is skipped before every element but the first, matching the slot layout in
		// createElement. Each element, or nullElementInLoad, must leave the position just past its
		// own bytes.
		for (int ii = 0; ii < size; ii++) {
			// Adding the gap with the real source.
			if (gap > 0 && ii != 0) {
				buffer.setPosition(buffer.getPosition() + gap);
			}
			NumericDecValue element = elements[ii];
			// A missing element without caching is copied straight into the container buffer and
			// comes back null, so the next check skips it. With caching, a new element is created
			// and loaded below.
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
	protected NumericDecValue nullElementInLoad(Program prog, int index, ByteStorage buffer, boolean nullable) {
		NumericDecValue retElement = null;
		if (!cache) {
			// We have to load manually the buffer, translating everything in the local buffer.
			byte elementType = getElementType();
			int elementLengthInBytes = NumericUtil.getLengthInBytes(getElementLength(), elementType);
			int elementOffset = offset + (elementLengthInBytes + gap) * index;
			// Bytes are copied unchanged when the buffer encoding matches the platform, or for
			// types 8, 99 and 9. All other types are converted.
			if (buffer.isAscii() == Platform.IS_ASCII || elementType == 8 || elementType == 99 || elementType == 9) {
				buffer.loadBytes(container.buffer(), elementOffset, elementLengthInBytes);
			} else {
				NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), elementLengthInBytes, elementType == 6, container.buffer(), elementOffset);
				// numToLocal is given an explicit position, so the position is advanced here by
				// one element length.
				buffer.advancePosition(elementLengthInBytes);
			}
		} else {
			// initCache is false because loadFromBuffer fills this element from the buffer right
			// after.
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
			NumericDecValue element = elements[ii];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				// Slots never created are written from the container buffer, or through the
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
			// While caching, a slot that was never created is written by the superclass handling.
			super.nullElementInStore(index, buffer, nullable);
		} else {
			// We have to store manually the local buffer, translating everything in the target buffer.
			int elementOffset = this.offset + (elementLengthInBytes + gap) * index;
			if (buffer.isAscii() == Platform.IS_ASCII || elementType == 8 || elementType == 99 || elementType == 9) {
				buffer.storeBytes(container.buffer(), elementOffset, elementLengthInBytes);
			} else {
				// numToRemote writes at an explicit position, so the position is advanced
				// afterwards by one element length.
				NumericUtil.numToRemote(container.buffer(), elementOffset, elementLengthInBytes, elementType == 6, buffer.getBytes(), buffer.getPosition());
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
		// The last element has no trailing gap. For example, 3 elements of 4 bytes with a gap of 2
		// give 3 * 6 - 2 = 16.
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
		// Storing happens while cache is still true, so cached element values are written. After
		// that, offset moves to maxBufferOffset, and the non-caching paths address the data there.
		// A non-leaf array only switches offset and the flag.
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
		// Every allocated element holds its own container reference, so each one is repointed
		// rather than left on the old buffer.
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
		return 16;
	}

	/**
	 * Returns the element at the given index (starts from 0), creating it if needed.
	 */
	public Object get(int index) {
		// Unlike getElement, this index is 0-based, and an index >= size throws.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		NumericDecValue element = elements[index];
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
