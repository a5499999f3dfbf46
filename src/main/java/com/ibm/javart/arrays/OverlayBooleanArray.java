package com.ibm.javart.arrays;

import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayBooleanItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Program;

/**
 * BooleanArray where elements can be caches or overlaid as a leaf of a container (
 * @see OverlayContainer )
 *
 */
public class OverlayBooleanArray extends BooleanArray implements OverlayArray {

	private static final long serialVersionUID = 70L;
	
	/** is the array a child of a container? */
	private boolean isLeaf;
	/** are the elements cached? */
	private boolean cache;
	/** offset of the first element of the array within the [parent] container */
	private int offset;
	/** offset relative to a container buffer where data of this array comes from when array is cached */
	private int maxBufferOffset;
	/** number of intermediate reserved bytes between two successive arrays elements in the container */
	private int gap;
	/** the container (nested arrays, structures) where array elements are stored when not cached */
	private OverlayContainer container;
	
	/**
	 * Constructor for TS generated code
	 * @param name system name of the variable in the TS code
	 * @param program reference to the program executing the code, for call to a defaultinializer
	 * @param size dimension
	 * @param container the container (nested arrays, structures) if array is not cached, null otherwise
	 * @param isLeaf is the array a leaf with respect to container hierarchy?
	 * @param cache are the arrays elements cached ?
	 * @param offset of the first array element in the[parent] container
	 * @param maxBufferOffset buffer offset relative to a container buffer where array data should come from when it is uncached
	 * @param gap intermediate reserved bytes between two successive arrays elements
	 * @param signature type signature of the variable in the TS code
	 * @throws JavartException if allocation error occurs
	 */
	public OverlayBooleanArray(String name, Program program, int size, OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
		// allocation is resizable and delayed, ie elements are created on demand
		super(name, program, size, size, size, -2, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache ;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}
	
	/**
	 * @see com.ibm.javart.arrays.BooleanArray#getElement(com.ibm.javart.resources.Program, int)
	 */
	public BooleanValue getElement(Program program, int i) throws JavartException {
          checkIndexRangeForAccess(program, i);
          // The index here is 1-based while elements is 0-based; the element is created on first
          // access.
          BooleanValue elem = elements[i-1];
          if (elem == null) {
               elem = elements[i-1] = createElement(i-1);
          }
          return elem;
	}
	
	/**
	 * @see com.ibm.javart.arrays.BooleanArray#isFixedLength()
	 */
	protected boolean isFixedLength() {
		return true;
	}
	
	/**
	 * Method to create one of this arrays elements
	 * @param i the index for whom an element is created
	 * @return an Overlay element 
	 */
	private OverlayBooleanItem createElement(int i) {
		// Each element takes 1 byte plus gap reserved bytes. For example, with gap 3, element 2
		// starts at offset + 8.
		int length = 1 + gap;
		int offset1 = this.offset + i * length;
		// Same stride, measured from maxBufferOffset: this is where the element's data lives once
		// caching stops.
		int offset2 = this.maxBufferOffset + i * length;
		// The element signature is the array signature minus its first character.
		return new OverlayBooleanItem(name(), container, -2, isLeaf, cache, offset1, offset2, signature().substring(1));
	}
	
	/**
	 * Bulk prologue empty of array
	 * @param program current executing program (context attribute)
	 * @throws JavartException if an element cannot be reset
	 * @see com.ibm.javart.arrays.BooleanArray#setElementsEmpty(com.ibm.javart.resources.Program)
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		if (cache) {
			// set all elements  to false
			for (int i = 0; i < size; i++) {
				// Elements not yet created are left untouched.
				if (elements[i] != null) {
					elements[i].setValue(false);
				}
			}
		} else {
			// mass update of container content 
			byte[] byteArray = container.buffer();
			int start = offset;
			if (gap == 0) {
				// With no gap the elements are contiguous, so size bytes are zeroed in chunks of
				// at most 100. For example, size 250 gives two 100-byte copies and then 50 bytes.
				byte[] empty = Constants.HUNDRED_ZERO_BYTES;
				// copy per block of 100 bytes
				int remainingLength = size;
				while (remainingLength >= 100) {
					System.arraycopy(empty, 0, byteArray, start, 100);
					start += 100;
					remainingLength -= 100;
				}
				if (remainingLength > 0) {
					System.arraycopy(empty, 0, byteArray, start, remainingLength);
				}				
			} else {
				// Only the first byte of each 1 + gap block is zeroed; gap bytes are left
				// untouched.
				int blockLength = 1 + gap;	
				for (int i = 0; i < size; i++) {
					byteArray[start] = 0;
					start += blockLength;
				}
			}
		}
	}
	
	/**
	 * @see com.ibm.javart.types.ArrayValue#loadFromBuffer(com.ibm.javart.ByteStorage)
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException {
		for (int i = 0; i < size; i++) {
			// The gap is skipped before every element except the first, so there is no trailing
			// gap. This matches sizeInBytes.
			if (gap > 0 && i != 0) {
				// intermediate gap bytes not used by cobol between two successive elements
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BooleanValue elem = elements[i];
			if (elem == null) {
				// Returns a new element to be loaded only when cached. Otherwise the byte is
				// copied straight into the container and null is returned, so the element is not
				// loaded twice.
				elem = nullElementInLoad(program, i, byteStorage, false);
			}
			if (elem != null) {
				elem.loadFromBuffer(byteStorage, program);
			}
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.BooleanArray#nullElementInLoad(int, com.ibm.javart.ByteStorage)
	 */
	protected BooleanValue nullElementInLoad(Program program, int i, ByteStorage byteStorage,boolean nullable) {
          if (cache){
               return elements[i] = createElement(i);
          }
          int idx = offset + i * (1 + gap);
          container.buffer()[idx] = byteStorage.loadByte();
          return null;
	}
	
	/**
	 * @see com.ibm.javart.types.ArrayValue#storeInBuffer(com.ibm.javart.ByteStorage)
	 */
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				// intermediate gap bytes not used by cobol between two successive elements
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BooleanValue elem = elements[i];
			if (elem != null) {
				elem.storeInBuffer(byteStorage);
			} else {
				nullElementInStore(i, byteStorage,false);
			} 
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.BooleanArray#nullElementInStore(int, com.ibm.javart.ByteStorage)
	 */
	protected void nullElementInStore(int i, ByteStorage byteStorage, boolean nullable) {
		if (cache) {
			// A cached array with no element object writes a 0 byte for it.
			byteStorage.storeByte((byte) 0);
		} else {
			int index = offset + i * (1 + gap);
			byteStorage.storeByte(container.buffer()[index]);
		}
	}
	
	/**
	 * @return the gap used to overlay array elements
	 */
	public int getGap() {
		return gap;
	}
	
	/**
	 * @return the storage size for this array
	 */
	public int sizeInBytes() {
		// The last element has no trailing gap. For example, size 4 with gap 2 gives 4 * 3 - 2 =
		// 10 bytes.
		return size * (1 + gap) - gap;
	}
	
	/**
	 * @return if the array is the leaf for a parent or represents the parent 
	 */
	public boolean isLeaf() {
		return isLeaf;
	}
	
	/**
	 * Stop caching the array elements
	 * @param byteStorage buffer storage in which to write the array
	 * @throws JavartException if store operation fails
	 */
	public void stopCaching(ByteStorage byteStorage) throws JavartException {
		// keep content of cache if it is a leaf of the container
		if (isLeaf) {
			// A leaf writes its current contents at maxBufferOffset before switching. This must
			// run while cache is still true, so that missing elements go out as zero bytes rather
			// than being read from the container.
			byteStorage.setPosition(maxBufferOffset);
			storeInBuffer(byteStorage);
		}
		// From here on, uncached access reads from maxBufferOffset, which is where the cached
		// contents were just written.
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
	 * @return the container (for nested arrays, structures) or null if array is not uncached.
	 */
	public OverlayContainer getContainer() {
		return container;
	}
	
	/**
	 * set the container  for the array elements.
	 * @param container the parent container.
	 */
	public void setContainer(OverlayContainer container) {
		this.container = container;
		// Every created element must be an OverlayStorage, otherwise the cast throws.
		for (int i = 0; i < size; i++) {
               BooleanValue item = elements[i];
			if (item != null) {
				((OverlayStorage) item).setContainer(container);
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.javart.arrays.BooleanArray#getValueType()
	 */
	public int getValueType() {
		return 25;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.arrays.BooleanArray#get(int)
	 */
	public Object get(int i) {
		// The index here is 0-based. A negative index fails on the array access itself.
		if (i >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		BooleanValue boolValue = elements[i];
		if (boolValue == null) {
			elements[i] = boolValue = createElement(i);
		}
		return boolValue;
	}
	
	/**
	 * @return primitive array where caches elements are reported but not overlay ones
	 */
	public boolean[] toPrimitiveArray() {
		boolean[] elt = new boolean[size];
		for (int i = 0; i < size; i++) {
			// get(i) creates any missing element, so this loop also allocates every element
			// object.
			BooleanValue item = (BooleanValue) get(i);
			if (item != null) {
				elt[i] = item.getValue();
			} else if (!cache) {
				// no element object, so grab value from overlay buffer directly
				elt[i] = (container.byteStorage().getBytes()[offset + i * (1 + gap)]) != 0;
			}
		}
          return elt;
	}
	
	public int referencePassable() {
		return 0; 
		
	}
	
	public boolean serializeSizes() {
		return false; 
	}

}
