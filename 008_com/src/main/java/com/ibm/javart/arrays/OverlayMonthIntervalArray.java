package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayMonthIntervalItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

/**
 * This class is instantiated in generated code to represent an
 * array of month intervals that are part of a record that
 * overlaps a buffer. 
 * 
 * It can be in one of two sates: 
 * caching - contains elements of type OverlayMonthIntervalItem
 * not caching - directly references an overlaid buffer
 */
public class OverlayMonthIntervalArray extends MonthIntervalArray implements OverlayArray {

	private static final long serialVersionUID = 70L;
	
	private boolean	isLeaf;
	/**
	 * cache selects the mode. When false, offset is where element 0 sits in container.buffer().
	 * Each element is one sign byte plus the years and months digit bytes, followed by gap bytes.
	 */
	private boolean cache;
	private int		offset;
	private int		maxBufferOffset;
	private int 	gap;
	
	// this is a reference to the container from the top level element
	private OverlayContainer container;

	/**
	 * The parameters are as for MonthIntervalArray, plus:
	 * @param top the top element
	 * @param isLeaf true for if the element in this array are leafs in the
	 * overlay tree structure
	 * @param cache true when this array should be populate with elements,
	 * (used when the record defined with a REDEFINES clause)
	 * @param offset the indicates where elements of this array should overlay a buffer 
	 * initially, also the index of the actual overlay used when the overlay is written
	 * (used when the record defined with a REDEFINES clause)
	 * @param maxBufferOffset the offset used by this array when unoverlayed from its buffer
	 * (used when the record defined with a REDEFINES clause)
	 * @param gap the number of bytes between consecutive elements
	 * @param signature is a signature string with length digits since an OVERLAY element 
	 * signature never has bounds 
	 */
	public OverlayMonthIntervalArray(String identifier, Program program, int elementCount,
		int yearsTotal, int monthsTotal, long maxVal, OverlayContainer top, boolean isLeaf, boolean cache,
		int offset, int maxBufferOffset, int gap, String signature) 
		throws JavartException
	{ 
		super(identifier, program,
			elementCount, elementCount, elementCount, -2,
			yearsTotal, monthsTotal, maxVal, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		container = top;
		// A leaf in direct mode starts with every element set to a positive zero.
		if (isLeaf && !cache) {
			setOverlayElementsEmpty(container.buffer(), offset, 
				yearsTotal + monthsTotal + 1);
		}
	}

	/**
	 * Get an element of the array.
	 * @param program
	 * @param accessIndex this is not normalized
	 * @return the elementValue
	 */
	public MonthIntervalValue getElement(Program program, int accessIndex) throws JavartException {
		checkIndexRangeForAccess(program, accessIndex);
		// accessIndex is one-based. An element is created on first access and then kept.
		MonthIntervalValue result = elements[accessIndex - 1];
		if (result == null) {
			elements[accessIndex - 1] = createElement(accessIndex - 1);
			result = elements[accessIndex - 1];
		}
		return result;
	}
	
	/**
	 * This array always has a fixed number of elements
	 */
	protected boolean isFixedLength() {
		return true;
	}	
	/**
	 * Creates a single-array item and returns it
	 * @param normalizedIndex the index in the array to be used by the created element
	 * @return the created element
	 */
	private OverlayMonthIntervalItem createElement(int normalizedIndex) {
		// For example, 2 year digits, 2 month digits and gap 1 give 6 bytes per step, so index 2
		// starts 12 bytes past both offset and maxBufferOffset.
		int elementYears = getElementYears();
		int elementMonths = getElementMonths();
		// each element is the sign byte plus the years and months digits
		int elementOffset = 
			normalizedIndex * (elementYears + elementMonths + 1 + gap);
		return new OverlayMonthIntervalItem(name(), container, -2, 
			elementYears, elementMonths, getElementMaxValue(), 
			isLeaf, cache,
			offset + elementOffset, maxBufferOffset + elementOffset,
			signature().substring(1), false);
	}

	/**
	 * Fill this fixed-size array with empty elements.
	 * @param program
	 */	
	public void setElementsEmpty(Program program) throws JavartException {
		
		if (cache)
		{
			// Only elements already created are reset. Missing ones are left to nullElementInStore
			// when stored.
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(0L);
				}
			}
		}
		else
		{
			int offset = this.offset;
			int elemLen = getElementYears() + getElementMonths() + 1;
			byte [] bytes = container.buffer();
			setOverlayElementsEmpty(bytes, offset, elemLen);
		}
	}

	/**
	 * This method will embed the zeroed value into the bytes to which offset 
	 * is pointing to, and will copy it over for the consecutive elements,
	 * skipping the gap between items. Items will 
	 * always be considered positive after this method.
	 * @param bytes the buffer that is to be modfied
	 * @param offset the starting offset on which to modify 
	 * @param nibbleLen the length in bytes of one element
	 */	
	private void setOverlayElementsEmpty(byte [] bytes, int offset, int nibbleLen) {
		
		// set first item to zero
		bytes[offset] = Constants.PLUS_BYTE;
		// Only the first element is built here. The loop copies it to each later element, so the
		// first must be complete before the loop runs. Gap bytes are never written.
		System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, bytes, offset + 1, nibbleLen - 1);
		// For example, with 5-byte elements and gap 1, the copies land at offset + 6, offset + 12,
		// and so on.
		for (int i = 1; i < size; i++) {
			System.arraycopy(bytes, offset, bytes, offset + (nibbleLen + gap) * i, nibbleLen);
		}
	}
	
	public void loadFromBuffer(ByteStorage bufferStorage, Program program)
			throws JavartException {
		int currentIndex;
		for (currentIndex = 0; 
			currentIndex < size; 
			currentIndex++
		) {
			// The gap is skipped before every element but the first, so the storage must start at
			// element 0.
			if (gap > 0 && currentIndex != 0) {
				bufferStorage.setPosition(bufferStorage.getPosition() + gap);
			}
			MonthIntervalValue elementValue = elements[currentIndex];
			if (elementValue != null) {
				elementValue.loadFromBuffer(bufferStorage, program);
			}
			else {
				elementValue = nullElementInLoad(program, currentIndex, bufferStorage, false);
				if (elementValue != null) {
					elementValue.loadFromBuffer(bufferStorage, program);
				}
			}
		}		
	}

	/**
	 * Overlay storage version of nullElementInLoad; 
	 * @param currentIndex the current zero-based index of the array element being loaded from a buffer
	 * @param bufferStorage the ByteStorage that contains the buffer being loaded
	 * @param atEndOfBuffer is always false
	 */
	protected MonthIntervalValue nullElementInLoad(
		Program program, int currentIndex, ByteStorage bufferStorage, boolean atEndOfBuffer
	) {
		if (cache)
		{
			elements[currentIndex] = createElement(currentIndex);
			return elements[currentIndex];
		}
		else
		{
			// Load the element's bytes directly into the overlaid buffer
			int elemLen = getElementYears() + getElementMonths() + 1;
			int newpos = 
				offset + (currentIndex * (elemLen + gap));
			// When the storage's character set differs from the platform's, the bytes cannot be
			// copied as they are.
			boolean foreignEnc = bufferStorage.isAscii() != Platform.IS_ASCII; 
			byte [] buf = container.buffer();
			if (foreignEnc)
			{
				// Encoding is opposite to platform,
				// loop over the elements moving byte by byte
				byte[] bytes = bufferStorage.getBytes();
				// The sign maps to the platform plus byte only when it equals the storage's plus
				// byte. Any other value becomes minus.
				int pos = bufferStorage.getPosition();
				
				// move the sign
				buf[newpos] = bytes[pos] ==
					bufferStorage.getPlusByte()
					? Constants.PLUS_BYTE : Constants.MINUS_BYTE;
				// move the units
				int increment = Platform.IS_ASCII
					? ('@') : (-64);
				// Each digit byte is shifted by a fixed increment chosen by the platform.
				for (int i = 1; i < elemLen; i++)
				{
					buf[newpos + i] = (byte)(bytes[pos + i] + increment);
				}
				
				// This path reads the storage bytes by index, so the position is advanced here by
				// hand to keep the gap skip in loadFromBuffer aligned.
				bufferStorage.setPosition(pos + elemLen);
				return null;
			}
			else
			{
				bufferStorage.loadBytes(buf, newpos, elemLen);
				return null;
			}
		}
	}	

	/**
	 * Always store `size` elements - this array is fixed-size
	 */
	public void storeInBuffer(ByteStorage bufferStorage) throws JavartException {
		for (int i = 0;
			i < size; 
			i++
		) {
			if (gap > 0 && i != 0) {
				bufferStorage.setPosition(bufferStorage.getPosition() + gap);
			}
			MonthIntervalValue elementValue = elements[i];
			if (elementValue != null) {
				elementValue.storeInBuffer(bufferStorage);
			}
			else {
				nullElementInStore(i, bufferStorage, false);
			}
		}		
	}	
	
	/**
	 * @param currentIndex the current zero-based index of the array element being 
	 * stored to a buffer
	 * @param atEndOfBuffer is always false
	 */
	protected void nullElementInStore(int currentIndex, ByteStorage bufferStorage, boolean atEndOfBuffer) {
		if (cache) {
			super.nullElementInStore(currentIndex, bufferStorage, atEndOfBuffer);
		}
		else
		{
			// Ensure storage buffer is big enough for element
			int startPos = bufferStorage.getPosition();
			int elemLen = getElementYears() + getElementMonths() + 1;
			// The foreign path writes into getBytes() by index, so capacity must cover the whole
			// element before that array is fetched.
			bufferStorage.ensureCapacity(startPos + elemLen);

			int newpos = 
				offset + (currentIndex * (elemLen + gap));
			boolean foreignEnc = bufferStorage.isAscii() != Platform.IS_ASCII; 
			if (foreignEnc)
			{
				// Encoding is opposite to platform,
				// loop over the elements moving byte by byte
				byte[] bytes = bufferStorage.getBytes();
				
				// Only the platform plus byte maps to the storage plus byte. Any other sign byte
				// is written as the storage minus byte.
				byte[] buf = container.buffer();
				// move the sign
				bytes[startPos] = buf[newpos] == Constants.PLUS_BYTE
					? bufferStorage.getPlusByte()
					: bufferStorage.getMinusByte();
				// move the units
				int increment = Platform.IS_ASCII
					? (-64) : ('@');
				for (int i = 1; i < elemLen; i++)
				{
					bytes[startPos + i] = (byte)(buf[newpos + i] + increment);
				}
				// The bytes were written by index, so the position is moved past the element here.
				bufferStorage.setPosition(startPos + elemLen);
			}
			else
			{
				// Copying over elements already appropriately encoded
				bufferStorage.storeBytes(container.buffer(), newpos, elemLen);
			}
		}
	}
	
	public int sizeInBytes() {
		int nibbleLen = getElementYears() + getElementMonths() + 1;
		// No gap follows the last element, so 3 elements of 5 bytes with gap 1 take 3 * 6 - 1 = 17
		// bytes.
		return size * (nibbleLen + gap) - gap;
	}
	
	/**
	 * @return isLeaf
	 */
	public boolean isLeaf() {
		return isLeaf;
	}
	
	/**
	 * Writes the elements to their unoverlaid position (for leafs) and
	 * switches to direct buffer access.
	 */
	public void stopCaching(ByteStorage bufferStorage) throws JavartException {
		// The cached values are written to the unoverlaid position while cache is still true. Only
		// then does offset move there, so direct access reads what was just written. A non-leaf
		// array only switches mode.
		if (isLeaf) {
			bufferStorage.setPosition(maxBufferOffset);
			storeInBuffer(bufferStorage);
		}
		offset = maxBufferOffset;
		cache = false;
	}
	
	/**
	 * @return maxBufferOffset
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	/**
	 * @return container
	 */
	public OverlayContainer getContainer() {
		return container;
	}	
	
	public void setContainer(OverlayContainer newContainer) {
		// Elements already created are repointed to the new container. Later ones read this field
		// in createElement.
		container = newContainer;
		for (int i = 0; i < size; i++) {
			MonthIntervalValue current = elements[i];
			if (current != null) {
				((OverlayStorage)current).setContainer(container);
			}
		}
	}	

	public int getValueType() {
		return 23;
	}
	
	/**
	 * @param index	the zero based index for which to get the data item
	 * @return the data item at the zero based index parameter
     * @exception ArrayIndexOutOfBoundsException
	 */
	public Object get(int index) {
		// Unlike getElement, index here is zero-based.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		MonthIntervalValue result = elements[index];
		if (result == null) {
			elements[index] = createElement(index);
			result = elements[index];
		}

		return result;
	}	
}
