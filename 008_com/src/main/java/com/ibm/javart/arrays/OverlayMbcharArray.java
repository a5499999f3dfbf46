package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayMbcharItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

/**
 * This class is instantiated in generated code to represent an
 * array of multibyte character items that are part of a record that
 * overlaps a buffer. 
 * 
 * It can be in one of two sates: 
 * caching - contains elements of type OverlayMbcharItem
 * not caching - directly references an overlaid buffer
 */
public class OverlayMbcharArray extends MbcharArray implements OverlayArray {
	
	private static final long serialVersionUID = 70L;
	
	private boolean	isLeaf;
	/**
	 * cache selects the mode. When true, values live in OverlayMbcharItem elements. When false,
	 * offset is where element 0 sits in container.buffer(), and each element is getElementLength()
	 * bytes followed by gap bytes.
	 */
	private boolean cache;
	private int		offset;
	private int		maxBufferOffset;
	private int 	gap;
	
	// this is a reference to the container from the top level element
	private OverlayContainer container;

	/**
	 * @param elementCount the number of elements in this array
	 * @param elementLength the length of array elements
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
	public OverlayMbcharArray(String identifier, Program program,
		int elementCount, int elementLength, OverlayContainer top, boolean isLeaf, boolean cache,
		int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
		super(identifier, program,
			elementCount, elementCount, elementCount, -2, elementLength, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		container = top;
		// A leaf that reads the buffer directly starts with its whole region blanked.
		if (isLeaf && !cache) {
			setOverlayElementsEmpty(container.buffer(), offset, elementLength);
		}
	}

	/**
	 * Get an element of the array.
	 * @param program
	 * @param accessIndex this is not normalized
	 * @return the elementValue
	 */
	public MbcharValue getElement(Program program, int accessIndex) throws JavartException {
		checkIndexRangeForAccess(program, accessIndex);
		// accessIndex is one-based. An element is created on first access and then kept.
		MbcharValue result = elements[accessIndex - 1];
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
	private OverlayMbcharItem createElement(int normalizedIndex) {
		int elementLen = getElementLength();
		// For example, element length 10, gap 2 and index 3 start 3 * 12 = 36 bytes past both
		// offset and maxBufferOffset.
		int elementBaseOffset = normalizedIndex * (elementLen + gap);
		return new OverlayMbcharItem(name(), container, -2, elementLen, true,
				isLeaf, cache, offset + elementBaseOffset, maxBufferOffset + elementBaseOffset,
				signature().substring(1), false);
	}	

	/**
	 * Fill this fixed-size array with empty elements.
	 * @param program
	 */	
	public void setElementsEmpty(Program program) throws JavartException {
		// Only elements already created are reset. A missing cached element is stored as blanks by
		// nullElementInStore.
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					SetEmpty.run(program, elements[i]);
				}
			}
		}
		else {
			int elementLen = getElementLength();
			byte [] bytes = container.buffer();
			setOverlayElementsEmpty(bytes, offset, elementLen);
		}
	}	
	
	/**
	 * @param bytes the buffer to modify
	 * @param startAt the starting offset within the buffer
	 * @param elementLen the length in bytes of one element
	 */
	private void setOverlayElementsEmpty(byte [] bytes, int startAt, int elementLen) {
		int totalLength;
		// A chunked copy over all elements is only possible when there
		// is no gap between consecutive elements.
		byte[] empty;
		
		if (gap == 0) {
			// For example, 4 elements of 30 bytes with no gap blank 120 bytes as 100 + 20.
			totalLength = elementLen * size;
			empty = Constants.HUNDRED_BLANK_BYTES;
			// Do the array copy in 100-byte chunks
			while (totalLength >= 100) {
				System.arraycopy(empty, 0, bytes, startAt, 100);
				startAt += 100;
				totalLength -= 100;
			}
			// Do a single arraycopy for the remainder
			if (totalLength > 0) {
				System.arraycopy(empty, 0, bytes, startAt, totalLength);
			}
		}
		else {
			// The gap bytes are never written. For example, element length 250 with gap 3 fills
			// 100, 100 and 50 bytes, then skips 3, so the next element starts 253 bytes later.
			for (int i = 0; i < size; i++) {
				totalLength = elementLen;
				// Do the array copy in 100-byte chunks
				empty = Constants.HUNDRED_BLANK_BYTES;
				while (totalLength >= 100) {
					System.arraycopy(empty, 0, bytes, startAt, 100);
					startAt += 100;
					totalLength -= 100;
				}
				// Do a single arraycopy for the remainder
				if (totalLength > 0) {
					System.arraycopy(empty, 0, bytes, startAt, totalLength);
					startAt += totalLength;
				}
				startAt += gap;
			}			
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
			MbcharValue elementValue = elements[currentIndex];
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
	protected MbcharValue nullElementInLoad(
		Program program, int currentIndex, ByteStorage bufferStorage, boolean atEndOfBuffer
	) {
		// A raw byte copy is used only when the storage has no encoding and is not Unicode.
		// Otherwise an element is created so that its own loadFromBuffer does the conversion, and
		// that element stays in place even in direct mode.
		if (cache || bufferStorage.getEncoding() != null || bufferStorage.isUnicode()) {
			elements[currentIndex] = createElement(currentIndex);
			return elements[currentIndex];
		}
		else {
			// Load the element's bytes directly into the overlaid buffer
			int elementLen = getElementLength();
			int newpos =
				offset + (currentIndex * (elementLen + gap));
			bufferStorage.loadBytes(container.buffer(), newpos, elementLen);
			return null;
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
			MbcharValue elementValue = elements[i];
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
			bufferStorage.storeBlanks(getElementLength());
		}
		else {
			int elementLen = getElementLength();
			int newpos = 
				offset + (currentIndex * (elementLen + gap));
			// This is the same test as in nullElementInLoad: raw bytes are used only when no
			// conversion is needed.
			if (bufferStorage.getEncoding() == null && !bufferStorage.isUnicode()) {
				bufferStorage.storeBytes(container.buffer(), newpos, elementLen);
			}
			else {
				String str;
				try {
					// The overlaid bytes are decoded with DebugSupport.codepage and stored as a
					// string. If that codepage is unsupported, an empty string is stored.
					str = new String(container.buffer(), newpos, elementLen, DebugSupport.codepage);
				} catch (UnsupportedEncodingException e) {
					str = "";
				}
				int pos = bufferStorage.getPosition();
				bufferStorage.storeString(str);
				// For bidi storage, a shorter result is padded up to elementLen with a fill byte
				// chosen by isAscii(). The position is then set past the element so the next one
				// starts in the right place.
				if (bufferStorage.isBidi() && bufferStorage.getPosition() - pos < elementLen) {
					byte[] bytes = bufferStorage.getBytes();
					int FV = (bufferStorage.isAscii() ? ' ' : 64);
					for (int i = bufferStorage.getPosition(); i < pos + elementLen; i++) {
						bytes[i] = (byte)FV;
					}
					bufferStorage.setPosition(pos + elementLen);
				}
			}
		}
	}
	
	public int sizeInBytes() {
		// No gap follows the last element, so 3 elements of 10 bytes with gap 2 take 3 * 12 - 2 =
		// 34 bytes.
		return size * (getElementLength() + gap) - gap;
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
			MbcharValue current = elements[i];
			if (current != null) {
				((OverlayStorage)current).setContainer(container);
			}
		}
	}	
	
	public int getValueType() {
		return 3;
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
		
		MbcharValue result = elements[index];
		if (result == null) {
			elements[index] = createElement(index);
			result = elements[index];
		}

		return result;
	}
}
