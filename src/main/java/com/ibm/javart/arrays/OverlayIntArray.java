/*
 * Presents a fixed-size array of 4-byte integers whose bytes sit in a container's shared overlay
 * buffer, element i at offset plus i times (4 plus gap). getElement and get create element objects
 * lazily and keep them in the elements array. Empty slots are read or written directly against the
 * container buffer, unless the array is caching; then they load into new elements or store zeros.
 * loadFromBuffer and storeInBuffer walk the slots in order and skip gap bytes between elements.
 * stopCaching writes leaf values at maxBufferOffset and turns caching off.
 */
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

public class OverlayIntArray extends IntArray implements OverlayArray {
	
	private static final long serialVersionUID = 70L;

	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private int gap;
	private OverlayContainer container;
	
	public OverlayIntArray(String name, Program program, int size, OverlayContainer container,
			boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) 
	throws JavartException {
		
		super(name, program, size, size, size, -2, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}

	public IntValue getElement(Program program, int index) 
	throws JavartException {
		
		// index is one-based and maps to slot index - 1; get takes a zero-based index.
		checkIndexRangeForAccess(program, index);
		IntValue element = elements[index - 1];
		if (element == null) {
			element = elements[index - 1] = createElement(index - 1);
		}
		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}
	
	private OverlayIntItem createElement(int zeroOrigin) {
		// Example: gap 2 puts zero-based index 5 at 5 * 6 = 30 bytes past both offset and
		// maxBufferOffset.
		int newOffset = zeroOrigin * (4 + gap);
		return new OverlayIntItem(name(), 
										  container, 
										  -2,
										  isLeaf,
										  cache,
										  offset + newOffset,
										  maxBufferOffset + newOffset,
										  signature().substring(1));
	}

	public void setElementsEmpty(Program program) 
	throws JavartException {
		
		// While caching, only elements already created are set to 0.
		if (cache) {
			for (int i = 0; i < size; ++i) {
				if (elements[i] != null) {
					elements[i].setValue(0);
				}
			}
			return;
		}
		
		byte[] buffer = container.buffer();
		int bufferOffset = offset;
		byte[] zeros = Constants.HUNDRED_ZERO_BYTES;
		// With no gap the array is one run of size * 4 bytes, zeroed in copies of at most 100
		// bytes; 30 elements are 120 bytes, one copy of 100 and one of 20.
		if (gap == 0) {
			int bytesToSet = size * 4;
			while (bytesToSet >= 100) {
				System.arraycopy(zeros, 0, buffer, bufferOffset, 100);
				bufferOffset += 100;
				bytesToSet -= 100;
			}
			if (bytesToSet > 0) {
				System.arraycopy(zeros, 0, buffer, bufferOffset, bytesToSet);
			}
		} else {
			// With a gap, each element's 4 bytes are zeroed and the gap bytes are stepped over
			// unchanged.
			int increment = 4 + gap;
			for (int i = 0; i < size; ++i) {
				System.arraycopy(zeros, 0, buffer, bufferOffset, 4);
				bufferOffset += increment;
			}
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
			
			IntValue element = elements[i];
			if (element != null || (element = nullElementInLoad(program, i, byteStorage, false)) != null) {
				element.loadFromBuffer(byteStorage, program);
			}
		}
	}

	protected IntValue nullElementInLoad(Program program, int index, ByteStorage byteStorage, boolean nullable) {
		
		// When not caching, the int is copied into the container buffer at the element's position,
		// and null tells loadFromBuffer there is no element to load.
		if (!cache) {
			int newOffset = offset + index * (4 + gap);
			byteStorage.loadInt(container.buffer(), newOffset);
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
			
			IntValue element = elements[i];
			if (element != null) {
				element.storeInBuffer(byteStorage);
			} else {
				nullElementInStore(i, byteStorage, false);
			}
		}
	}
	
	protected void nullElementInStore(int index, ByteStorage byteStorage, boolean nullable) {
		
		// A caching array writes four zero bytes for an empty slot.
		if (cache) {
			byteStorage.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 4);
		} else {
			int newOffset = offset + index * (4 + gap);
			byteStorage.storeInt(container.buffer(), newOffset);
		}
	}

	public int getGap() {
		return gap;
	}
	
	public int sizeInBytes() {
		// No trailing gap: 3 ints with gap 2 take 3 * 6 - 2 = 16 bytes.
		return (size * (4 + gap)) - gap;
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
			IntValue element = elements[i];
			if (element != null) {
				((OverlayStorage)element).setContainer(newContainer);
			}
		}
	}

	/**
     * Accesses and returns an item as an object.
     */
	public Object get(int index) {
		
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		IntValue element = elements[index];
		if (element == null) {
			element = elements[index] = createElement(index);
		}
		return element;
	}

	public int getValueType() {
		return 8;
	}
	
	public boolean serializeSizes() {
		return false;
	}
	
	public int referencePassable() {
		return 0;
	}
	
	public int[] toPrimitiveArray() {
		
		// Each value is read through get, which creates and keeps an element for every empty slot.
		int[] toReturn = new int[size];
		for (int i = 0; i < size; ++i) {
			IntValue element = (IntValue)get(i);
			if (element != null) {
				toReturn[i] = element.getValue();
			} else if (!cache) {
				ByteStorage buffer = container.byteStorage();
				buffer.setPosition(offset + i * (4 + gap));
				toReturn[i] = buffer.loadInt();
			}
		}
		return toReturn;
	}
}
