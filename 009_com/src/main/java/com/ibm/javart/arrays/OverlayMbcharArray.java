/*
 * Presents a fixed-size array of fixed-length multibyte-character elements whose bytes live in a
 * container's shared overlay buffer. Element i sits at offset plus i times (element length plus
 * gap). getElement and get create element objects lazily and keep them in the elements array.
 * loadFromBuffer and storeInBuffer walk the slots in order, skipping gap bytes between elements,
 * and hand empty slots to nullElementInLoad or nullElementInStore. While cache is set, empty slots
 * don't touch the container buffer; stopCaching writes leaf values at maxBufferOffset and turns
 * caching off.
 */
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

public class OverlayMbcharArray extends MbcharArray implements OverlayArray {
	
	private static final long serialVersionUID = 70L;

	private boolean isLeaf;
	/**
	 * When true, empty slots load into new elements and store blanks instead of using the
	 * container buffer; stopCaching clears it.
	 */
	private boolean cache;
	/**
	 * Buffer position of the first element; stopCaching replaces it with maxBufferOffset.
	 */
	private int offset;
	private int maxBufferOffset;
	/**
	 * Bytes between consecutive elements; none follow the last one.
	 */
	private int gap;
	private OverlayContainer container;
	
	public OverlayMbcharArray(String declaredName, Program callingProgram, int size, int elementLength, 
			OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, 
			int gap, String signature) 
	throws JavartException {
		
		super(declaredName, callingProgram, size, size, size, -2, elementLength, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// Only a leaf array that isn't caching blanks its own bytes in the container buffer when
		// constructed.
		if (isLeaf && !cache) {
			setOverlayElementsEmpty(container.buffer(), offset, elementLength);
		}
	}

	public MbcharValue getElement(Program callingProgram, int index) 
	throws JavartException {
		
		// index is one-based here and maps to slot index - 1, whereas get takes a zero-based
		// index.
		checkIndexRangeForAccess(callingProgram, index);
		MbcharValue element = elements[index - 1];
		if (element == null) {
			element = elements[index - 1] = createElement(index - 1, true);
		}
		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}
	
	private OverlayMbcharItem createElement(int index, boolean checkNull) {
		
		// Example: element length 10 and gap 2 put zero-based index 3 at 36 bytes past both offset
		// and maxBufferOffset.
		int newOffset = index * (getElementLength() + gap);
		return new OverlayMbcharItem(name(), 
			container, 
			-2,
			getElementLength(),
			true,
			isLeaf,
			cache,
			offset + newOffset,
			maxBufferOffset + newOffset,
			signature().substring(1),
			cache && checkNull);
	}

	public void setElementsEmpty(Program callingProgram) 
	throws JavartException {
		
		// While caching, only elements already created are emptied.
		if (cache) {
			for (int i = 0; i < size; ++i) {
				if (elements[i] != null) {
					SetEmpty.run(callingProgram, elements[i]);
				}
			}
			return;
		}
		
		setOverlayElementsEmpty(container.buffer(), offset, getElementLength());
	}
	
	private void setOverlayElementsEmpty(byte[] buffer, int bufferOffset, int elementLength) {
		
		// Blanks are copied in chunks of at most 100 bytes, since a run can be longer than the
		// constant.
		byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
		if (gap == 0) {
			// With no gap all elements form one run; 30 elements of 7 bytes are 210 bytes, set as
			// two 100-byte copies and a final 10.
			int bytesToSet = elementLength * size;
			while (bytesToSet >= 100) {
				System.arraycopy(blanks, 0, buffer, bufferOffset, 100);
				bufferOffset += 100;
				bytesToSet -= 100;
			}
			if (bytesToSet > 0) {
				System.arraycopy(blanks, 0, buffer, bufferOffset, bytesToSet);
			}
		} else {
			for (int i = 0; i < size; ++i) {
				int bytesToSet = elementLength;
				while (bytesToSet >= 100) {
					System.arraycopy(blanks, 0, buffer, bufferOffset, 100);
					bufferOffset += 100;
					bytesToSet -= 100;
				}
				if (bytesToSet > 0) {
					System.arraycopy(blanks, 0, buffer, bufferOffset, bytesToSet);
					bufferOffset += bytesToSet;
				}
				// Gap bytes between elements are stepped over and keep their contents.
				bufferOffset += gap;
			}
		}
	}

	public void loadFromBuffer(ByteStorage byteStorage, Program callingProgram)
	    throws JavartException {
		
		for (int i = 0; i < size; ++i) {
			// The gap is skipped only between elements, so byteStorage must start at the first
			// element.
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			
			MbcharValue element = elements[i];
			// A null return means the bytes were already copied into the container buffer, so
			// there is no element to load.
			if (element != null || (element = nullElementInLoad(callingProgram, i, byteStorage, false)) != null) {
				element.loadFromBuffer(byteStorage, callingProgram);
			}
		}
	}

	protected MbcharValue nullElementInLoad(Program callingProgram, int index, ByteStorage byteStorage, boolean checkNull) {
		
		// Raw bytes go straight into the container buffer only when not caching and the storage
		// has no encoding and isn't Unicode; otherwise a new element is kept in the slot and loads
		// the bytes itself.
		if (!cache && byteStorage.getEncoding() == null && !byteStorage.isUnicode()) {
			int elementLength = getElementLength();
			int newOffset = offset + index * (elementLength + gap);
			byteStorage.loadBytes(container.buffer(), newOffset, elementLength);
			return null;
		}
		return elements[index] = createElement(index, false);
	}

	public void storeInBuffer(ByteStorage byteStorage)
	    throws JavartException {
		
		for (int i = 0; i < size; ++i) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			
			MbcharValue element = elements[i];
			if (element != null) {
				element.storeInBuffer(byteStorage);
			} else {
				nullElementInStore(i, byteStorage, false);
			}
		}
	}

	protected void nullElementInStore(int index, ByteStorage byteStorage, boolean checkNull) {
		
		// A caching array writes element-length blanks for an empty slot.
		if (cache) {
			byteStorage.storeBlanks(getElementLength());
		} else {
			int elementLength = getElementLength();
			int newOffset = offset + index * (elementLength + gap);
			if (byteStorage.getEncoding() == null && !byteStorage.isUnicode()) {
				byteStorage.storeBytes(container.buffer(), newOffset, elementLength);
			} else {
				String blankString;
				try {
					// With an encoding or Unicode storage, the buffer bytes are decoded with the
					// debug codepage and stored as a string; an unsupported codepage yields an
					// empty string.
					blankString = new String(container.buffer(), newOffset, elementLength, DebugSupport.codepage);
				} catch (UnsupportedEncodingException e) {
					blankString = "";
				}
				int initialPosition = byteStorage.getPosition();
				byteStorage.storeString(blankString);
				int spacesAdded = byteStorage.getPosition() - initialPosition;
				// Bidi storage is padded to the full element length with spaces, 32 in ASCII and
				// 64 in EBCDIC; a 10-byte element whose string wrote 7 bytes gets 3 pad bytes.
				if (byteStorage.isBidi() && spacesAdded < elementLength) {
					byte[] buffer = byteStorage.getBytes();
					byte padByte = (byte)(byteStorage.isAscii() ? 32 : 64);
					for (int i = byteStorage.getPosition(); i < initialPosition + elementLength; i++) {
						buffer[i] = padByte;
					}
					byteStorage.setPosition(initialPosition + elementLength);
				}
			}
		}
	}

	public int getGap() {
		return gap;
	}
	
	public int sizeInBytes() {
		// No trailing gap is counted: 3 elements of 10 bytes with gap 2 take 3 * 12 - 2 = 34
		// bytes.
		return (size * (getElementLength() + gap)) - gap;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public void stopCaching(ByteStorage bufferStorage) throws JavartException {
		
		// Leaf arrays copy their current values into the buffer at maxBufferOffset before offset
		// moves there, so later direct buffer access finds them.
		if (isLeaf) {
			bufferStorage.setPosition(maxBufferOffset);
			storeInBuffer(bufferStorage);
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
		// Only created elements need the new container; empty slots read the field when created
		// later.
		for (int i = 0; i < size; ++i) {
			MbcharValue element = elements[i];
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
		
		MbcharValue element = elements[index];
		if (element == null) {
			element = elements[index] = createElement(index, true);
		}
		return element;
	}

	public int getValueType() {
		return 3;
	}
	
	public boolean serializeSizes() {
		return false;
	}
	
	public int referencePassable() {
		return 0;
	}
}
