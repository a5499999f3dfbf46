package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.OverlayUnicodeItem;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.resources.Program;


/**
 * UnicodeArray an array of Unicode items that can overlay a larger structure such as a record.
 */
public class OverlayUnicodeArray extends UnicodeArray implements OverlayArray {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * Array is subordinate structure at leaf level of buffer view.
	 */
	private boolean isLeaf;

	/**
	 * Array is available to be cached on demand.
	 */
	private boolean cache;

	/**
	 * Offset of array in buffer view.
	 */
	private int offset;

	/**
	 * Maximum offset of array in future buffer.
	 */
	private int maxBufferOffset;
	
	/**
	 * Gap between elements.
	 */
	private int gap;	

	/**
	 * Data buffer used as a byte storage.
	 */
	private OverlayContainer container;

	
	/**
	 * Construct a runtime array.
	 * @param program active program
	 * @param size maximum number of elements array will hold
	 * @param elementLength number of characters in each element 
	 * @param	container		user storage area
	 * @param	isLeaf transient array that does not store in persistent buffer outside of record
 	* @param 	cache false if already allocated persistent buffer offset
 	* @param 	offset element data start within container
	 * @param	maxBufferOffset of current or future container (for initial maxima)
	 * @param	gap	number of bytes between elements
	 */
	public OverlayUnicodeArray(String name, Program program, int size, int elementLength, OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {

		super(name, program, size, size, size, -2, elementLength, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// Only a non-cached leaf blanks its container bytes at construction.
		if (!isLeaf || cache) return;
		setOverlayElementsEmpty(container.buffer(), offset, elementLength);
	}

  /**
   * Fetch the specified item.
   * Fill in empty entries as they are encountered.
   *
   * @param	index    fetch the given item
   * @return resulting single array item
   */
   
	public UnicodeValue getElement(Program program, int index)
		throws JavartException {

		// getElement takes a 1-based index, while get below takes a 0-based one.
		this.checkIndexRangeForAccess(program, index);
		if (this.elements[index - 1] != null)
			return this.elements[index - 1];
		else // slot is uninitialized
			return this.elements[index - 1] = this.createElement(index - 1, true);
	}

	/**
	 * Fixed-length data.
	 */
	protected boolean isFixedLength() {
		return true;
	}	


	/**
	 * Creates an item wrapper for the given element offset,
	 */
	private OverlayUnicodeItem createElement(int index, boolean isCreate) {
		// Each character takes two bytes, so the stride is 2 * elementLength + gap. Example: with
		// 10 characters and gap 4, index 2 starts 48 bytes in.
		int deltaOffset =  index * (2 * this.getElementLength() + gap);
		return new OverlayUnicodeItem(this.name(), container, -2, this.getElementLength(), true, isLeaf, cache, offset + deltaOffset, maxBufferOffset + deltaOffset, this.signature().substring(1), cache && isCreate);
	}
	

	/**
	 * Set Item to empty value, uninitializing if there is no wrapper item
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		// Cached wrappers are emptied through SetEmpty, and slots without a wrapper stay null.
		if (cache) {
			for (int ii = 0; ii < size; ii++)
				if (elements[ii] != null) SetEmpty.run(program, elements[ii]);
		}
		else setOverlayElementsEmpty(container.buffer(), offset, getElementLength());
	}

	/**
	 * The offset parameter shadows the field and is only advanced locally; the field is not
	 * changed.
	 */
	private void setOverlayElementsEmpty(byte[] data, int offset, int elementLength) {
		// Blanks are copied at most 100 bytes per call from the shared constant, so longer runs
		// are filled in chunks.
		byte[] blank = Constants.FIFTY_UNICODE_BLANK_BYTES;
		int segmentLength = 100;
		
		// default gap or short cut, set contiguously
		if (gap == 0) {
			// With no gap the whole array is one contiguous run, and elementLength is reused as
			// its byte count. Example: 3 elements of 20 characters make 120 bytes, filled as one
			// 100-byte chunk and then 20.
			elementLength = elementLength * size * 2;
			while (elementLength >= segmentLength) {
				System.arraycopy(blank, 0, data, offset, segmentLength);
				offset += segmentLength;
				elementLength -= segmentLength;
			}
			if (elementLength > 0) {
				System.arraycopy(blank, 0, data, offset, elementLength);
			}
		}
			
		// set element and gap
		else {
			// With a gap, each element is blanked separately and the gap bytes are skipped, not
			// overwritten.
			for (int ii = 0; ii < size; ii++) {
				int length = elementLength * 2;
				while (length >= segmentLength) {
					System.arraycopy(blank, 0, data, offset, segmentLength);
					offset += segmentLength;
					length -= segmentLength;
				}		
				if (length > 0) {
					System.arraycopy(blank, 0, data, offset, length);
					offset += length;
				}
				offset += gap;
			}		
		}	
	}	
	
	/**
	 * Load the array from a buffer.
	 * @param	store  the byte buffer to load from
	 * @param	program  the active run unit
	 * @ if an error occurs during loading
	 */
	public void loadFromBuffer(ByteStorage store, Program program)
		throws JavartException {

		// for each element (upto max size)
		for (int index = 0; index < size; ++index) {
			
			// skip the gap between elements
			if (gap > 0 && index != 0) store.setPosition(store.getPosition() + gap);

			// retrieve element (lazy init)
			UnicodeValue element = this.elements[index];
			if (element == null) {
				// A null result means the bytes were copied straight into the container and the
				// position was already advanced.
				if ((element = nullElementInLoad(program, index, store, false)) == null) continue;
			}
				
			// load into element
			element.loadFromBuffer(store, program);
		}
	}		
	
	/**
	 * Element to load is null. 
	 * @param	index	  index of element to load
	 * @param 	store	  byte storage to load from
	 */
	protected UnicodeValue nullElementInLoad(Program program, int index, ByteStorage store, boolean nullable) {

		// if caching or byte order 2 allocate a wrapper, otherwise transfer data and adjust position
		if (cache || store.getByteOrder() == 2) return elements[index] = createElement(index, false);
		// A raw copy happens only for a non-cached array whose store byte order is not 2. The
		// bytes are copied without swapping, and the caller gets null.
		int length = 2 * getElementLength();
		int deltaOffset =  index * (length + gap);
		store.loadBytes(container.buffer(), offset + deltaOffset, length);
		return null;
	}

	/**
	 * Store into the buffer.
	 * @param	store  the byte buffer to be stored into
	 * @ if an error occurs during execution
	 */
	public void storeInBuffer(ByteStorage store) throws JavartException {

		for (int index = 0; index < size; ++index) {

			// skip the gap between elements
			if (index > 0 && gap > 0) store.setPosition(store.getPosition() + gap);

			// retrieve source element 
			UnicodeValue element = elements[index];

			// if element is allocated, store to buffer, otherwise store null state
			if (element != null) element.storeInBuffer(store);
			else nullElementInStore(index, store, false);
		}
	}	

	/**
	 * Element to store is null. 
	 * @param	index	  index of element to store
	 * @param	 	store			byte storage to store into
	 * @param 		nullable		true for the nullable layout
	 */
	protected void nullElementInStore(int index, ByteStorage store, boolean nullable) {
		
		// if caching super class manages else transfer and swap if required
		if (cache) super.nullElementInStore(index, store, nullable);
		else {
			final int length = 2 * getElementLength();
			final int deltaOffset =  index * (length + gap);
			final int newPosition = store.getPosition() + length;
			// Capacity must be ensured before writing directly into the array returned by
			// getBytes.
			store.ensureCapacity(newPosition);
			// Byte order 2 swaps each two-byte pair between the view and the store; other orders
			// copy the bytes as they are.
			if (store.getByteOrder() == 2) {
				int position = store.getPosition();
				byte[] bufferBytes = store.getBytes();
				byte[] data = container.buffer();		
				for (int ii = 0; ii < length; ii+=2) {
					bufferBytes[position + ii] = data[offset + deltaOffset + ii + 1];
					bufferBytes[position + ii + 1] = data[offset + deltaOffset + ii];
				}
				store.advancePosition(length);			
			}
			else store.storeBytes(container.buffer(), offset + deltaOffset, length);											
		}	
	}


	/**
	 * Gap from one element's data to the next.
	 */
	public int getGap() {
		return gap;
	}


	/**
	 * Size of array in bytes, including gap size.
	 */
	public int sizeInBytes() {
		// No gap follows the last element. Example: 3 elements of 10 characters with gap 4 take 3
		// * 24 - 4 = 68 bytes.
		return size * (2 * getElementLength() + gap) - gap;
	}
	

	/**
	 * Is array a leaf of record.
	 */
	public boolean isLeaf() {
		return isLeaf;
	}


	/**
	 * Stop caching of wrapped items.
	 * @param	store  the byte buffer to store into
	 */
	public void stopCaching(ByteStorage store)
		throws JavartException {

		// if is leaf array, store contents into file buffer
		if (isLeaf) {
			// This store runs while cache is still true, so missing elements take the superclass
			// path. Only afterwards does offset move to maxBufferOffset.
			store.setPosition(maxBufferOffset);
			this.storeInBuffer(store);
		}
		
		// indicate no cacheing
		offset = maxBufferOffset;
		cache = false;
	}
	

  	/**
	 * Maximum offset of array in future data buffer.
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	

	/**
	 * Byte storage object.
	 */
	public OverlayContainer getContainer() {
		return container;
	}
	

	/**
	 * Set the byte storage object.
	 */
	public void setContainer(OverlayContainer newContainer) {
		container = newContainer;
		// Existing wrappers are repointed as well, so they share the new buffer with the array.
		for (int ii = 0; ii < size; ii++) {
			UnicodeValue element = this.elements[ii];
			if (element == null) continue;
			((OverlayStorage)element).setContainer(newContainer);	
		}
	}


	/**
	 * Value type
	 */
	public int getValueType() { return 5; }  
	
  

	/**
	 * Get item.
	 * @param	 index index of item to fetch
	 * @return	item at the given index
	 */
	public Object get(final int index) {
		// Only the upper bound is checked; a negative index fails on the array access itself.
		if (index >= size) throw new ArrayIndexOutOfBoundsException();
		UnicodeValue e = elements[index];
		if (e == null) e = elements[index] = createElement(index, true);
		return e;
	}

	public int referencePassable() { return 0; }
	/**
	 * Array sizes are fixed.
	 * @return	true if RLH and SLH must be serialized
	 */
	public boolean serializeSizes() { return false; }
}
