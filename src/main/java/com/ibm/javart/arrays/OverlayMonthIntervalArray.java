/*
 * Presents a fixed-size array of month-interval values held as fixed-width text in a container's
 * shared overlay buffer. Each element is a sign byte followed by years plus months character
 * bytes, and element i sits at offset plus i times (element length plus gap). getElement and get
 * create elements lazily. Unless the array is caching, empty slots are copied directly between
 * byteStorage and the container buffer. When the storage and the platform differ between ASCII and
 * EBCDIC, those direct copies translate the sign and the digits. stopCaching writes leaf values at
 * maxBufferOffset and turns caching off.
 */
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

public class OverlayMonthIntervalArray extends MonthIntervalArray implements OverlayArray {
	
	private static final long serialVersionUID = 70L;

	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private int gap;
	private OverlayContainer container;
	
	public OverlayMonthIntervalArray(String name, Program program, int size, 
			int elementYears, int elementMonths, long elementMaxValue, OverlayContainer container, 
			boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) 
	throws JavartException {
		
		super(name, program, size, size, size, -2, 
				elementYears, elementMonths, elementMaxValue, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// Only a leaf array that isn't caching initializes its bytes in the container buffer when
		// constructed.
		if (isLeaf && !cache) {
			// Element length is years plus months plus 1 for the sign; 4 years and 2 months give 7
			// bytes.
			setOverlayElementsEmpty(container.buffer(), offset, elementYears + elementMonths + 1);
		}
	}

	public MonthIntervalValue getElement(Program program, int index) 
	throws JavartException {
		
		// index is one-based and maps to slot index - 1; get takes a zero-based index.
		checkIndexRangeForAccess(program, index);
		MonthIntervalValue element = elements[index - 1];
		if (element == null) {
			element = elements[index - 1] = createElement(index - 1);
		}
		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}
	
	private OverlayMonthIntervalItem createElement(int index) {
		
		int elemLength = getElementYears() + getElementMonths() + 1;
		// Example: length 7 and gap 1 put zero-based index 2 at 16 bytes past both offset and
		// maxBufferOffset.
		int newOffset = index * (elemLength + gap);
		return new OverlayMonthIntervalItem(name(), 
											container, 
											-2,
											getElementYears(),
											getElementMonths(),
											getElementMaxValue(),
											isLeaf,
											cache,
											offset + newOffset,
											maxBufferOffset + newOffset,
											signature().substring(1),
											false);
	}

	public void setElementsEmpty(Program program) 
	throws JavartException {
		
		// While caching, only elements already created are set to 0.
		if (cache) {
			for (int i = 0; i < size; ++i) {
				if (elements[i] != null) {
					elements[i].setValue(0L);
				}
			}
			return;
		}
		
		setOverlayElementsEmpty(container.buffer(), offset, getElementYears() + getElementMonths() + 1);
	}
	
	private void setOverlayElementsEmpty(byte[] buffer, int bufferOffset, int elementLength) {
		
		// Only the first element is built, as a plus sign then element length - 1 zero characters.
		// Each later element is copied from it at a stride of element length plus gap, leaving gap
		// bytes unchanged.
		buffer[bufferOffset] = Constants.PLUS_BYTE;
		byte[] zeros = Constants.HUNDRED_ZERO_CHAR_BYTES;
		System.arraycopy(zeros, 0, buffer, bufferOffset + 1, elementLength - 1);
		for (int i = 1; i < size; ++i) {
			System.arraycopy(buffer, bufferOffset, buffer, bufferOffset + (i * (elementLength + gap)), elementLength);
		}
	}

	public void loadFromBuffer(ByteStorage byteStorage, Program program)
	    throws JavartException {
		
		for (int i = 0; i < size; ++i) {
			// Gaps are skipped only between elements, so byteStorage must start at the first
			// element.
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			
			MonthIntervalValue element = elements[i];
			if (element != null || (element = nullElementInLoad(program, i, byteStorage, false)) != null) {
				element.loadFromBuffer(byteStorage, program);
			}
		}
	}

	protected MonthIntervalValue nullElementInLoad(Program program, int index, ByteStorage byteStorage, boolean nullable) {
		
		// When not caching, the bytes go straight into the container buffer and null tells
		// loadFromBuffer there is no element to load.
		if (!cache) {
			int elementLength = getElementYears() + getElementMonths() + 1;
			int newOffset = offset + index * (elementLength + gap);
			byte[] buffer = container.buffer();
			// When the storage's character set differs from the platform's, bytes are translated
			// while copying: a byte equal to the storage's plus byte becomes the platform plus,
			// and anything else becomes minus.
			if (byteStorage.isAscii() != Platform.IS_ASCII) {
				byte[] sourceBytes = byteStorage.getBytes();
				int sourcePos = byteStorage.getPosition();
				buffer[newOffset] = sourceBytes[sourcePos] == byteStorage.getPlusByte() ? Constants.PLUS_BYTE : Constants.MINUS_BYTE;
				// Digits shift by 64 with byte wraparound between EBCDIC 0xF0-0xF9 and ASCII
				// 0x30-0x39; EBCDIC '5' is 0xF5, which as a signed byte is -11, and -11 + 64 = 53,
				// ASCII '5'.
				int byteAdjust = Platform.IS_ASCII ? 64 : -64;
				for (int i = 1; i < elementLength; ++i) {
					buffer[newOffset + i] = (byte)(sourceBytes[sourcePos + i] + byteAdjust);
				}
				// The position is advanced by hand because the bytes were read straight from the
				// storage's array.
				byteStorage.setPosition(sourcePos + elementLength);
			} else {
				// When the character sets match, the bytes are copied unchanged.
				byteStorage.loadBytes(buffer, newOffset, elementLength);
			}
			return null;
		}
		return elements[index] = createElement(index);
	}

	public void storeInBuffer(ByteStorage byteStorage)
	    throws JavartException {
		
		for (int i = 0; i < size; ++i) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			
			MonthIntervalValue element = elements[i];
			if (element != null) {
				element.storeInBuffer(byteStorage);
			} else {
				nullElementInStore(i, byteStorage, false);
			}
		}
	}

	protected void nullElementInStore(int index, ByteStorage byteStorage, boolean nullable) {
		
		if (cache) {
			// A caching array leaves empty-slot output to the inherited handling.
			super.nullElementInStore(index, byteStorage, nullable);
		} else {
			int startPosition = byteStorage.getPosition();
			int elemLength = getElementYears() + getElementMonths() + 1;
			// Capacity is ensured first because the translating branch writes straight into the
			// storage's byte array.
			byteStorage.ensureCapacity(startPosition + elemLength);
			int newOffset = offset + index * (elemLength + gap);
			if (byteStorage.isAscii() != Platform.IS_ASCII) {
				byte[] targetBytes = byteStorage.getBytes();
				byte[] sourceBytes = container.buffer();
				// This reverses the load translation: the buffer's plus maps to the storage's plus
				// byte and anything else to its minus byte, and digits shift by -64 or 64.
				targetBytes[startPosition] = sourceBytes[newOffset] == Constants.PLUS_BYTE ? byteStorage.getPlusByte() : byteStorage.getMinusByte();
				int byteAdjust = Platform.IS_ASCII ? -64 : 64;
				for (int i = 1; i < elemLength; ++i) {
					targetBytes[startPosition + i] = (byte)(sourceBytes[newOffset + i] + byteAdjust);
				}
				byteStorage.advancePosition(elemLength);
			} else {
				byteStorage.storeBytes(container.buffer(), newOffset, elemLength);
			}
		}
	}

	public int getGap() {
		return gap;
	}
	
	public int sizeInBytes() {
		// No trailing gap: 3 elements of 7 bytes with gap 1 take 3 * 8 - 1 = 23 bytes.
		return (size * (getElementYears() + getElementMonths() + 1 + gap)) - gap;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public void stopCaching(ByteStorage buffer) throws JavartException {
		
		// Leaf arrays write their current values at maxBufferOffset before offset moves there and
		// caching stops.
		if (isLeaf) {
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);
		}
		offset = maxBufferOffset;
		cache = false;
	}

	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	public OverlayContainer getContainer() {
		return container;
	}
	
	public void setContainer(OverlayContainer newContainer) {
		
		container = newContainer;
		// Only created elements need the new container; later ones read the field when created.
		for (int i = 0; i < size; ++i) {
			MonthIntervalValue element = elements[i];
			if (element != null) {
				((OverlayStorage)element).setContainer(newContainer);
			}
		}
	}

	/**
     * Accesses and returns an item as an object.
     */
	public Object get(int index) {
		
		// Zero-based; creates and keeps an element for an empty slot just as getElement does.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		MonthIntervalValue element = elements[index];
		if (element == null) {
			element = elements[index] = createElement(index);
		}
		return element;
	}

	public int getValueType() {
		return 23;
	}
	
	public boolean serializeSizes() {
		return false;
	}
	
	public int referencePassable() {
		return 0;
	}
}
