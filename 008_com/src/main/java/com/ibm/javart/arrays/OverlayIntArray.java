package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Program;

/**
 * This class is instantiated in generated code to represent an
 * array of binary integers that are part of a record that
 * overlaps a buffer. 
 * 
 * It can be in one of two sates: 
 * caching - contains elements of type OverlayIntItem
 * not caching - directly references an overlaid buffer
 */
public class OverlayIntArray extends IntArray implements OverlayArray {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * cache selects the mode. When true, values live in OverlayIntItem elements. When false,
	 * offset is where element 0 sits in container.buffer(), and each element is 4 bytes followed
	 * by gap bytes.
	 */
	private boolean	isLeaf;
	private boolean cache;
	private int		offset;
	private int		maxBufferOffset;
	private int 	gap;
	
	// this is a reference to the container from the top level element
	private OverlayContainer container;
	
	/**
	 * @param elementCount the number of elements in this array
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
	public OverlayIntArray(String identifier, Program program, int elementCount, 
		OverlayContainer top, boolean isLeaf, boolean cache, int offset, int maxBufferOffset,
		int gap, String signature) throws JavartException {
		super(identifier, program, elementCount, elementCount, elementCount, 
						-2, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		container = top;
	}

	/**
	 * Get an element of the array.
	 * @param program
	 * @param accessIndex this is not normalized
	 * @return the elementValue
	 */
	public IntValue getElement(Program program, int accessIndex) throws JavartException {
		checkIndexRangeForAccess(program, accessIndex);
		// accessIndex is one-based. An element is created on first access and then kept, so later
		// calls return the same item.
		IntValue result = elements[accessIndex - 1];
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
	private OverlayIntItem createElement(int normalizedIndex) {
		// Each int takes 4 bytes plus the gap after it. For example, index 2 with gap 2 starts 2 *
		// 6 = 12 bytes past both offset and maxBufferOffset. The element signature is the array
		// signature without its first character.
		int elementBaseOffset = normalizedIndex * (4 + gap);
		return new OverlayIntItem(name(), container, -2, 
				isLeaf, cache, offset + elementBaseOffset, maxBufferOffset + elementBaseOffset,
				signature().substring(1));
	}	

	/**
	 * Fill this fixed-size array with empty elements.
	 * @param program
	 */	
	public void setElementsEmpty(Program program) throws JavartException {
		// In caching mode only elements already created are reset. A missing element is written as
		// four zero bytes by nullElementInStore when stored.
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(0);
				}
			}
		}
		else {
			byte [] bytes = container.buffer();
			int startAt = offset;
			byte[] empty;
			
			// A chunked copy is only possible when there is no gap
			// between consecutive elements.
			if (gap == 0) {
				// For example, 30 ints with no gap clear 120 bytes as one 100-byte chunk and a
				// 20-byte remainder.
				int totalLength = 4 * size;
				empty = Constants.HUNDRED_ZERO_BYTES;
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
				// With a gap, only the 4 value bytes of each element are zeroed, and the gap bytes
				// are left as they are.
				for (int i = 0; i < size; i++) {
					empty = Constants.HUNDRED_ZERO_BYTES;
					System.arraycopy(empty, 0, bytes, startAt, 4);
					startAt += (4 + gap);
				}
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
			// The gap is skipped before every element but the first. The storage must therefore be
			// positioned at element 0, and each element step must leave it just past that
			// element's 4 bytes.
			if (gap > 0 && currentIndex != 0) {
				bufferStorage.setPosition(bufferStorage.getPosition() + gap);
			}
			IntValue elementValue = elements[currentIndex];
			if (elementValue != null) {
				elementValue.loadFromBuffer(bufferStorage, program);
			}
			else {
				// In direct mode this copies the value into the overlaid buffer and returns null,
				// so the element is not loaded a second time.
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
	protected IntValue nullElementInLoad(
		Program program, int currentIndex, ByteStorage bufferStorage, boolean atEndOfBuffer
	) {
		if (cache) {
			elements[currentIndex] = createElement(currentIndex);
			return elements[currentIndex];
		}
		else {
			// Load the element directly into the overlaid buffer
			int newpos = 
				offset + (currentIndex * (4 + gap));
			bufferStorage.loadInt(container.buffer(), newpos);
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
			IntValue elementValue = elements[i];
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
			bufferStorage.storeBytes(
				Constants.HUNDRED_ZERO_BYTES, 0, 4);
		}
		else {
			int newpos = 
				offset + currentIndex * (4 + gap);
			bufferStorage.storeInt(container.buffer(), newpos);
		}
	}
	
	public int sizeInBytes() {
		// No gap follows the last element, so 3 ints with gap 2 take 3 * 6 - 2 = 16 bytes.
		return size * (4 + gap) - gap;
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
		if (isLeaf) {
			// The cached values are written to the unoverlaid position while cache is still true.
			// Only then does offset move there, so that direct access reads what was just written.
			// A non-leaf array only switches mode.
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
		// Elements already created are repointed to the new container. Elements created later pick
		// it up from this field in createElement.
		container = newContainer;
		for (int i = 0; i < size; i++) {
			IntValue current = elements[i];
			if (current != null) {
				((OverlayStorage)current).setContainer(container);
			}
		}
	}
	
	public int getValueType() {
		return 8;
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
		
		IntValue result = elements[index];
		if (result == null) {
			elements[index] = createElement(index);
			result = elements[index];
		}

		return result;
	}	
	
	/**
	 * copies the array elements to an int array
	 * @return the new array
	 */
	public int[] toPrimitiveArray() {		
		int[] target = new int[size];
		for (int i = 0; i < size; i++) {
			// An entry with no element stays 0 in caching mode. In direct mode it is read from the
			// container's own byte storage, whose position this moves.
			if (elements[i] != null) {
				target[i] = elements[i].getValue();
			}
			else  if (!cache){
				ByteStorage bufferStorage = container.byteStorage();
				bufferStorage.setPosition(offset + i * (4 + gap));
				target[i] = bufferStorage.loadInt();
			}
		}
		return target;
	}
}
